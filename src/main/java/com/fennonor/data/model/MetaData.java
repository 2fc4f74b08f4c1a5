/*
 * Holds one meta entry as an int id with a string key and a string value.
 */
package com.fennonor.data.model;

public class MetaData {

    private int metaId;

    private String metaKey;

    private String metaValue;

    /**
     * Delegates to the full constructor with id 0 and an empty key and value, so a fresh instance
     * returns empty strings rather than null until set.
     */
    public MetaData() {
        this(0,"","");
    }

    public int getMetaId() {
        return metaId;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public String getMetaValue() {
        return metaValue;
    }

    public void setMetaId(int metaId) {
        this.metaId = metaId;
    }

    public void setMetaKey(String metaKey) {
        this.metaKey = metaKey;
    }

    public void setMetaValue(String metaValue) {
        this.metaValue = metaValue;
    }

    public MetaData(int metaId, String metaKey, String metaValue) {
        this.metaId = metaId;
        this.metaKey = metaKey;
        this.metaValue = metaValue;
    }
}

package com.fennonor.data.model;

/**
 * One row of the temp table: a key/value pair with the name of the class it belongs to. The id is
 * assigned by the database on insert, so the id passed to the constructor is not stored there.
 */
public class Temp {

    private int id;
    private String key;
    private String value;
    /**
     * Stored in the "class" column.
     */
    private String className;

    public Temp() {
    }

    public Temp(int id, String key, String value, String className) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

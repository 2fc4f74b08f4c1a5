/*
 * Holds one metadata key/value pair, both as strings, read from JSON and passed between Android
 * components as a Parcelable.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaJSON implements Parcelable {

    private String meta_key;
    private String meta_value;

    public MetaJSON() {
    }

    public String getMeta_key() {
        return meta_key;
    }

    public String getMeta_value() {
        return meta_value;
    }

    public void setMeta_key(String meta_key) {
        this.meta_key = meta_key;
    }

    public void setMeta_value(String meta_value) {
        this.meta_value = meta_value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, and the Parcel constructor reads them in that
        // order. Swapping either side would exchange the two strings without any error, because
        // both are strings.
        dest.writeString(this.meta_key);
        dest.writeString(this.meta_value);
    }

    protected MetaJSON(Parcel in) {
        this.meta_key = in.readString();
        this.meta_value = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild pairs, including inside typed lists of MetaJSON.
     */
    public static final Creator<MetaJSON> CREATOR = new Creator<MetaJSON>() {
        @Override
        public MetaJSON createFromParcel(Parcel source) {
            return new MetaJSON(source);
        }

        @Override
        public MetaJSON[] newArray(int size) {
            return new MetaJSON[size];
        }
    };
}

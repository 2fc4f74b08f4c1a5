/*
 * Holds five color strings: primary, secondary, primary text, secondary text and background. They
 * move in three ways. Jackson maps the snake_case JSON keys onto the fields, and Java
 * serialization covers the object through Serializable. Android parceling goes through
 * writeToParcel and the protected Parcel constructor reached via CREATOR. The strings are stored
 * as given and never parsed as colors here.
 */
package com.fennonor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * ignoreUnknown makes Jackson skip JSON keys other than the five mapped ones instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Theme implements Serializable, Parcelable {

    @JsonProperty("primary_color")
    String primaryColor;

    @JsonProperty("secondary_color")
    String secondaryColor;

    @JsonProperty("primary_text_color")
    String primaryTextColor;

    @JsonProperty("secondary_text_color")
    String secondaryTextColor;

    @JsonProperty("background_color")
    String backgroundColor;

    /**
     * Jackson uses this public no-argument constructor to create an instance before filling the
     * annotated fields.
     */
    public Theme() {

    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public void setPrimaryTextColor(String primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public void setSecondaryTextColor(String secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the colors in field declaration order, and the Parcel constructor must read them in
     * exactly this order. Swapping two readString calls would silently exchange, say, primaryColor
     * and secondaryColor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.primaryColor);
        dest.writeString(this.secondaryColor);
        dest.writeString(this.primaryTextColor);
        dest.writeString(this.secondaryTextColor);
        dest.writeString(this.backgroundColor);
    }

    public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    protected Theme(Parcel in) {
        this.primaryColor = in.readString();
        this.secondaryColor = in.readString();
        this.primaryTextColor = in.readString();
        this.secondaryTextColor = in.readString();
        this.backgroundColor = in.readString();
    }
}

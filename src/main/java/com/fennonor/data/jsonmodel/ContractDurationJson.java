/*
 * Describes one contract-length option: the text shown for the months, the month value as a
 * string, and a gift string. It is read from JSON and passed between Android components as a
 * Parcelable.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContractDurationJson implements Parcelable {

    String month_text;
    /**
     * month_value is text rather than a number, so callers that need a count of months must parse
     * it.
     */
    String month_value;
    String gift;

    /**
     * No-arg constructor that Jackson uses before applying the setters.
     */
    public ContractDurationJson() {
    }


    public String getGift() {
        return gift;
    }

    public String getMonth_text() {
        return month_text;
    }

    public String getMonth_value() {
        return month_value;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setMonth_text(String month_text) {
        this.month_text = month_text;
    }

    public void setMonth_value(String month_value) {
        this.month_value = month_value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order month_text, month_value, gift defines the parcel layout, and the constructor
        // below repeats it.
        dest.writeString(this.month_text);
        dest.writeString(this.month_value);
        dest.writeString(this.gift);
    }

    /**
     * Reading out of order would swap the strings without any error, because all three fields have
     * the same type.
     */
    protected ContractDurationJson(Parcel in) {
        this.month_text = in.readString();
        this.month_value = in.readString();
        this.gift = in.readString();
    }

    public static final Creator<ContractDurationJson> CREATOR = new Creator<ContractDurationJson>() {
        @Override
        public ContractDurationJson createFromParcel(Parcel source) {
            return new ContractDurationJson(source);
        }

        @Override
        public ContractDurationJson[] newArray(int size) {
            return new ContractDurationJson[size];
        }
    };
}

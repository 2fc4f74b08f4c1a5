/*
 * Carries a business-card contract request: first and last name, location and category ids, a
 * marketer code and a duration. @JsonProperty maps each camelCase field to a snake_case JSON key
 * for Jackson. The Parcelable methods let the same object move between Android components.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order and with
 * the same types.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCardContractRequest implements Parcelable {

    /**
     * Explicit names are needed because the JSON keys use underscores while the fields are
     * camelCase. Renaming a field leaves its JSON key unchanged as long as the annotation stays.
     */
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    /**
     * locationId, categoryId and duration are primitives, so if they are never set they are sent
     * as 0.
     */
    @JsonProperty("location_id")
    private int locationId;
    @JsonProperty("category_id")
    private int categoryId;
    @JsonProperty("marketer_code")
    private String marketerCode;
    @JsonProperty("duration")
    private int duration;

    public BusinessCardContractRequest() {

    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getDuration() {
        return duration;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getMarketerCode() {
        return marketerCode;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setMarketerCode(String marketerCode) {
        this.marketerCode = marketerCode;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: firstName, lastName, locationId, categoryId, marketerCode,
     * duration, mixing strings and ints. The reading constructor repeats exactly that sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.locationId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.marketerCode);
        dest.writeInt(this.duration);
    }

    /**
     * Reads back in exactly the write order. Adding a field to one method but not the other shifts
     * every later value; for example, categoryId would be read from the slot holding marketerCode.
     */
    protected BusinessCardContractRequest(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.locationId = in.readInt();
        this.categoryId = in.readInt();
        this.marketerCode = in.readString();
        this.duration = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. newArray supplies typed
     * arrays when several instances are unparceled together.
     */
    public static final Creator<BusinessCardContractRequest> CREATOR = new Creator<BusinessCardContractRequest>() {
        @Override
        public BusinessCardContractRequest createFromParcel(Parcel source) {
            return new BusinessCardContractRequest(source);
        }

        @Override
        public BusinessCardContractRequest[] newArray(int size) {
            return new BusinessCardContractRequest[size];
        }
    };
}

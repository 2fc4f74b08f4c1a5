/*
 * Carries six strings (full name, store name, store category, contract type, contract duration and
 * global service area) and lets Android pass them between components as a Parcelable.
 * writeToParcel writes the six values in a fixed order. The protected Parcel constructor, reached
 * through CREATOR, reads them back in the same order. Getters and setters expose the fields
 * otherwise.
 */
package com.fennonor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreContractData implements Parcelable {
    private String full_name;
    private String contract_duration;
    private String contract_type;
    private String global_service_area;
    private String store_category;
    private String store_name;

    public StoreContractData() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The write order here differs from the field declaration order: full_name, store_name,
     * store_category, contract_type, contract_duration, then global_service_area. It must stay
     * identical to the read order in the Parcel constructor. Every value is a String, so a
     * mismatch would not fail; it would, for example, put the store name into full_name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.full_name);
        dest.writeString(this.store_name);
        dest.writeString(this.store_category);
        dest.writeString(this.contract_type);
        dest.writeString(this.contract_duration);
        dest.writeString(this.global_service_area);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel; newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<StoreContractData> CREATOR = new Parcelable.Creator<StoreContractData>() {
        @Override
        public StoreContractData createFromParcel(Parcel source) {
            return new StoreContractData(source);
        }

        @Override
        public StoreContractData[] newArray(int size) {
            return new StoreContractData[size];
        }
    };

    protected StoreContractData(Parcel in) {
        this.full_name = in.readString();
        this.store_name = in.readString();
        this.store_category = in.readString();
        this.contract_type = in.readString();
        this.contract_duration = in.readString();
        this.global_service_area = in.readString();
    }

    public String getContract_duration() {
        return contract_duration;
    }

    public void setContract_duration(String contract_duration) {
        this.contract_duration = contract_duration;
    }

    public String getContract_type() {
        return contract_type;
    }

    public void setContract_type(String contract_type) {
        this.contract_type = contract_type;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getGlobal_service_area() {
        return global_service_area;
    }

    public void setGlobal_service_area(String global_service_area) {
        this.global_service_area = global_service_area;
    }

    public String getStore_category() {
        return store_category;
    }

    public void setStore_category(String store_category) {
        this.store_category = store_category;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }
}

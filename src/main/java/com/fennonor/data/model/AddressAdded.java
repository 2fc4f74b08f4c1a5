/*
 * Bundles a picked location with its map coordinates and an address text, and lets Android pass
 * the bundle between components as a Parcelable. writeToParcel and the Parcel constructor must
 * stay in step, because the parcel carries no field names.
 */
package com.fennonor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.data.jsonmodel.LocationJSON;

public class AddressAdded implements Parcelable {


    private LocationJSON location;
    private LatLng latLng;
    private String address;

    public AddressAdded() {
    }

    public AddressAdded(LocationJSON location, LatLng latLng, String address) {
        this.location = location;
        this.latLng = latLng;
        this.address = address;
    }

    /**
     * Must read in the same order writeToParcel writes: the location, the LatLng, then the address
     * string. The LatLng class loader is needed to rebuild the nested Parcelable.
     */
    protected AddressAdded(Parcel in) {
        location = (LocationJSON) in.readSerializable();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        address = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty typed array.
     */
    public static final Creator<AddressAdded> CREATOR = new Creator<AddressAdded>() {
        @Override
        public AddressAdded createFromParcel(Parcel in) {
            return new AddressAdded(in);
        }

        @Override
        public AddressAdded[] newArray(int size) {
            return new AddressAdded[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LocationJSON getLocation() {
        return location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setLocation(LocationJSON location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeSerializable accepts only a Serializable, so LocationJSON must implement it for
        // this line to compile. The flags are passed on to the nested LatLng.
        dest.writeSerializable(location);
        dest.writeParcelable(latLng, flags);
        dest.writeString(address);
    }
}

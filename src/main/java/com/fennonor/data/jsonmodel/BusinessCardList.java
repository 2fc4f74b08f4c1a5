package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fennonor.data.model.Theme;

/**
 * One business card in a list response: the summary fields a card row shows. It is passed to the
 * home screen as a Parcelable. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCardList implements Parcelable {

    private int id;
    private String slug;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("work_place_name")
    private String workPlaceName;
    private String address;
    @JsonProperty("image_name")
    private String imageName;
    /**
     * The same name-and-parent location type that StoreListJSON uses. Null when the key is absent.
     */
    private StoreListJSON.Location location;
    /**
     * Null when the key is absent; its colors may be null too.
     */
    private Theme theme;
    private boolean trusted;
    private boolean online;

    public BusinessCardList() {
    }

    public String getAddress() {
        return address;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getLastName() {
        return lastName;
    }

    public StoreListJSON.Location getLocation() {
        return location;
    }

    public String getSlug() {
        return slug;
    }

    public Theme getTheme() {
        return theme;
    }

    public String getWorkPlaceName() {
        return workPlaceName;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocation(StoreListJSON.Location location) {
        this.location = location;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public void setWorkPlaceName(String workPlaceName) {
        this.workPlaceName = workPlaceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel format. The Parcel constructor must read the same types
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.slug);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.workPlaceName);
        dest.writeString(this.address);
        dest.writeString(this.imageName);
        // A null location or theme is written as a null marker and read back as null.
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.theme, flags);
        dest.writeByte(this.trusted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
    }

    protected BusinessCardList(Parcel in) {
        this.id = in.readInt();
        this.slug = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.workPlaceName = in.readString();
        this.address = in.readString();
        this.imageName = in.readString();
        this.location = in.readParcelable(StoreListJSON.Location.class.getClassLoader());
        this.theme = in.readParcelable(Theme.class.getClassLoader());
        this.trusted = in.readByte() != 0;
        this.online = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BusinessCardList> CREATOR = new Parcelable.Creator<BusinessCardList>() {
        @Override
        public BusinessCardList createFromParcel(Parcel source) {
            return new BusinessCardList(source);
        }

        @Override
        public BusinessCardList[] newArray(int size) {
            return new BusinessCardList[size];
        }
    };
}

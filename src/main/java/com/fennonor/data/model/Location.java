/*
 * Describes a location with an id, a parent id, ranking and state numbers, coordinates, a radius,
 * a name and a slug. It can travel both through Java serialization and through Android parcels.
 * Fields are filled by setters, by the eleven-argument constructor, or by reading a Parcel that
 * writeToParcel produced.
 */
package com.fennonor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields changes that value and stops older serialized forms from being read.
 */
public class Location implements Serializable,Parcelable {

    private int id;
    private int parentId;
    private int priority;
    private int radius;
    /**
     * Held as an int rather than a boolean; this class does not restrict its values.
     */
    private int isNew;
    private int level;
    private int status;
    private double latitude;
    private double longitude;
    private String name;
    private String slug;

    public Location() {
    }

    /**
     * Reads seven ints, two doubles and two strings in exactly the order writeToParcel writes
     * them. A parcel has no field names, so any field added to one method must be added at the
     * same position in the other, or every later value shifts.
     */
    protected Location(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        priority = in.readInt();
        radius = in.readInt();
        isNew = in.readInt();
        level = in.readInt();
        status = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        slug = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getIsNew() {
        return isNew;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLevel() {
        return level;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPriority() {
        return priority;
    }

    public int getRadius() {
        return radius;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeInt(priority);
        dest.writeInt(radius);
        dest.writeInt(isNew);
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(slug);
    }


    /**
     * Parameters follow the field declaration order. The seven leading ints can be swapped without
     * a compile error.
     */
    public Location(int id, int parentId, int priority, int radius, int isNew, int level, int status, double latitude,
                    double longitude, String name, String slug) {
        this.id = id;
        this.parentId = parentId;
        this.priority = priority;
        this.radius = radius;
        this.isNew = isNew;
        this.level = level;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.slug = slug;
    }
}

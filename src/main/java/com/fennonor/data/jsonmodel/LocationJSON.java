/*
 * Holds one location record from JSON: ids, level, priority, radius, status and is_new as ints,
 * coordinates as doubles, plus name and slug. Jackson builds it with the no-arg constructor and
 * setters, while the all-args constructor lets code create a location directly. It implements
 * Serializable rather than Parcelable, so it moves through Java serialization of its private
 * fields.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationJSON implements Serializable {

    /**
     * parent_id is an int here, unlike the string parent_id in the store product tree. All these
     * ints read as 0 when the JSON leaves them out, and the doubles read as 0.0.
     */
    private int id, parent_id, level, priority, radius, status, is_new;
    private double longitude, latitude;
    private String name, slug;

    /**
     * No-arg constructor required by Jackson, because an all-args constructor is also declared.
     */
    public LocationJSON() {
    }

    public int getId() {
        return id;
    }

    public int getIs_new() {
        return is_new;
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

    public int getParent_id() {
        return parent_id;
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

    public void setIs_new(int is_new) {
        this.is_new = is_new;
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

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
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

    /**
     * The argument order is id, parent_id, level, priority, radius, status, is_new, longitude,
     * latitude, name, slug. Longitude comes before latitude, so swapping the two doubles compiles
     * without error and moves the point.
     */
    public LocationJSON(int id, int parent_id, int level, int priority, int radius, int status, int is_new, double longitude, double latitude, String name, String slug) {
        this.id = id;
        this.parent_id = parent_id;
        this.level = level;
        this.priority = priority;
        this.radius = radius;
        this.status = status;
        this.is_new = is_new;
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.slug = slug;
    }
}

package com.fennonor.data.model;

/**
 * Plain mutable holder for an address, contact numbers, name, full name, comment, contract type
 * and duration, and a type string. It also holds int category, location and related card ids and a
 * latitude/longitude pair. It has only the implicit no-argument constructor and a getter and
 * setter per field, with no validation or derived values.
 */
public class StoreInfo {
    private String address;
    /**
     * category_id, location_id and related_card default to 0 until set. The accessor names keep
     * the underscore, for example getCategory_id, so bean property names derived from them are
     * category_id and so on.
     */
    private int category_id;
    private String comment;
    private String contract_duration;
    private String contract_type;
    private String full_name;
    /**
     * Latitude and longitude are doubles that default to 0.0, so an instance whose coordinates
     * were never set reports the point 0,0 rather than an absent location.
     */
    private double latitude;
    private int location_id;
    private double longitude;
    private String mobile;
    private String name;
    private String phone;
    private int related_card;
    private String type;

    public String getAddress() {
        return address;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getComment() {
        return comment;
    }

    public String getContract_duration() {
        return contract_duration;
    }

    public String getContract_type() {
        return contract_type;
    }

    public String getFull_name() {
        return full_name;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocation_id() {
        return location_id;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getRelated_card() {
        return related_card;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContract_duration(String contract_duration) {
        this.contract_duration = contract_duration;
    }

    public void setContract_type(String contract_type) {
        this.contract_type = contract_type;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRelated_card(int related_card) {
        this.related_card = related_card;
    }

    public void setType(String type) {
        this.type = type;
    }
}

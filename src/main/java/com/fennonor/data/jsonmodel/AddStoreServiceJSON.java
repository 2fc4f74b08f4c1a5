/*
 * Jackson data object for a service store payload, close to AddStoreJSON but without the
 * coordinate, minimum price, transfer cost, no_delivery, seller user and related card fields, and
 * with service area fields added. It borrows AddStoreJSON's holiday and open/close nested types,
 * so both payloads share those list shapes. JSON keys come from the snake_case accessor names.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * There is no explicit constructor, so Jackson relies on the implicit public no-argument one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddStoreServiceJSON {

    private String address;
    private int category_id;
    private String comment;
    private String delivery_delay;
    /**
     * global_service_area is an int that stays 0 unless set. It sits beside the service_area list,
     * and nothing here ties the two together.
     */
    private int global_service_area;
    private List<AddStoreJSON.AddStoreJsonHolidayDate> holiday_date;
    private int location_id;
    /**
     * Meta entries are raw maps, written as nested objects with whatever keys the caller supplied.
     */
    private List<Map<String,Object>> meta;
    private String mobile;
    private String name;
    private List<AddStoreJSON.AddStoreJsonOpenCloseTime> open_close_time;
    private String phone;
    /**
     * A boxed Integer list that stays null until set and is held by reference.
     */
    private List<Integer> service_area;
    private String type;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDelivery_delay() {
        return delivery_delay;
    }

    public void setDelivery_delay(String delivery_delay) {
        this.delivery_delay = delivery_delay;
    }

    public int getGlobal_service_area() {
        return global_service_area;
    }

    public void setGlobal_service_area(int global_service_area) {
        this.global_service_area = global_service_area;
    }

    public List<AddStoreJSON.AddStoreJsonHolidayDate> getHoliday_date() {
        return holiday_date;
    }

    public void setHoliday_date(List<AddStoreJSON.AddStoreJsonHolidayDate> holiday_date) {
        this.holiday_date = holiday_date;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public List<Map<String, Object>> getMeta() {
        return meta;
    }

    public void setMeta(List<Map<String, Object>> meta) {
        this.meta = meta;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AddStoreJSON.AddStoreJsonOpenCloseTime> getOpen_close_time() {
        return open_close_time;
    }

    public void setOpen_close_time(List<AddStoreJSON.AddStoreJsonOpenCloseTime> open_close_time) {
        this.open_close_time = open_close_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Integer> getService_area() {
        return service_area;
    }

    public void setService_area(List<Integer> service_area) {
        this.service_area = service_area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

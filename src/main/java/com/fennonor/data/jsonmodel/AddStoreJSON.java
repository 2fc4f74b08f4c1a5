/*
 * Jackson data object for a store payload: scalar store details, plus lists of holiday ranges,
 * open/close times, seller user ids and free-form meta maps. AddStoreServiceJSON also uses the
 * nested holiday and open/close types, so changing their fields changes both payloads. Property
 * names come from the snake_case getter and setter names, except relatedBusinessCardId, which
 * @JsonProperty maps to related_business_card_id.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Every class here, nested ones included, ignores unknown JSON keys when read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddStoreJSON {

    /**
     * Wraps a single user id, so seller_user serializes as a list of objects like {"id": 5} rather
     * than bare numbers.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddStoreJsonSellerUser {
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Product entry whose prices and ids are ints, with meta as a typed MetaJSON list rather than
     * the raw maps the outer class uses.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddStoreJsonProduct {
        /**
         * Package-private fields with no explicit constructor; Jackson uses the implicit
         * no-argument constructor and the public accessors.
         */
        int brand_id;
        int category_id;
        int last_price;
        List<MetaJSON> meta;
        int product_id;
        int product_price_taxonomy_id;
        int status;

        public int getBrand_id() {
            return brand_id;
        }

        public int getCategory_id() {
            return category_id;
        }

        public int getLast_price() {
            return last_price;
        }

        public List<MetaJSON> getMeta() {
            return meta;
        }

        public int getProduct_id() {
            return product_id;
        }

        public int getProduct_price_taxonomy_id() {
            return product_price_taxonomy_id;
        }

        public int getStatus() {
            return status;
        }

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setLast_price(int last_price) {
            this.last_price = last_price;
        }

        public void setMeta(List<MetaJSON> meta) {
            this.meta = meta;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public void setProduct_price_taxonomy_id(int product_price_taxonomy_id) {
            this.product_price_taxonomy_id = product_price_taxonomy_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Start and end of one holiday as unparsed strings; nothing here checks that the start comes
     * before the end.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddStoreJsonHolidayDate {
        String end_holiday;
        String start_holiday;

        public String getEnd_holiday() {
            return end_holiday;
        }

        public String getStart_holiday() {
            return start_holiday;
        }

        public void setEnd_holiday(String end_holiday) {
            this.end_holiday = end_holiday;
        }

        public void setStart_holiday(String start_holiday) {
            this.start_holiday = start_holiday;
        }
    }

    /**
     * One open/close pair kept as raw strings, with no format check.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddStoreJsonOpenCloseTime {
        String close_time;
        String open_time;

        public String getClose_time() {
            return close_time;
        }

        public String getOpen_time() {
            return open_time;
        }

        public void setClose_time(String close_time) {
            this.close_time = close_time;
        }

        public void setOpen_time(String open_time) {
            this.open_time = open_time;
        }
    }

    private String address;
    private int category_id;
    private String comment;
    /**
     * delivery_delay is kept as a String, so its units and format are up to the caller.
     */
    private String delivery_delay;
    private List<AddStoreJsonHolidayDate> holiday_date;
    /**
     * Coordinates are primitive doubles that default to 0.0.
     */
    private double latitude;
    private int location_id;
    private double longitude;
    /**
     * Each meta entry is an untyped map, so whatever keys and values the caller puts in are
     * serialized as a nested JSON object, with no validation here.
     */
    private List<Map<String,Object>> meta;
    /**
     * min_order_price and transfer_cost are whole-number ints that stay 0 when unset.
     */
    private int min_order_price;
    private String mobile;
    private String name;
    /**
     * no_delivery is declared int rather than boolean, so it is written as a number, 0 when never
     * set.
     */
    private int no_delivery;
    private List<AddStoreJsonOpenCloseTime> open_close_time;
    private String phone;
    /**
     * The annotation renames the field and its accessors together, so the JSON uses
     * related_business_card_id while Java code calls getRelatedBusinessCardId.
     */
    @JsonProperty("related_business_card_id")
    private int relatedBusinessCardId;
    /**
     * Lists stay null until their setter is called and are held by reference, not copied.
     */
    private List<AddStoreJsonSellerUser> seller_user;
    private int transfer_cost;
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

    public List<AddStoreJsonHolidayDate> getHoliday_date() {
        return holiday_date;
    }

    public void setHoliday_date(List<AddStoreJsonHolidayDate> holiday_date) {
        this.holiday_date = holiday_date;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<Map<String, Object>> getMeta() {
        return meta;
    }

    public void setMeta(List<Map<String, Object>> meta) {
        this.meta = meta;
    }

    public int getMin_order_price() {
        return min_order_price;
    }

    public void setMin_order_price(int min_order_price) {
        this.min_order_price = min_order_price;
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

    public int getNo_delivery() {
        return no_delivery;
    }

    public void setNo_delivery(int no_delivery) {
        this.no_delivery = no_delivery;
    }

    public List<AddStoreJsonOpenCloseTime> getOpen_close_time() {
        return open_close_time;
    }

    public void setOpen_close_time(List<AddStoreJsonOpenCloseTime> open_close_time) {
        this.open_close_time = open_close_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRelatedBusinessCardId() {
        return relatedBusinessCardId;
    }

    public void setRelatedBusinessCardId(int relatedBusinessCardId) {
        this.relatedBusinessCardId = relatedBusinessCardId;
    }

    public List<AddStoreJsonSellerUser> getSeller_user() {
        return seller_user;
    }

    public void setSeller_user(List<AddStoreJsonSellerUser> seller_user) {
        this.seller_user = seller_user;
    }

    public int getTransfer_cost() {
        return transfer_cost;
    }

    public void setTransfer_cost(int transfer_cost) {
        this.transfer_cost = transfer_cost;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

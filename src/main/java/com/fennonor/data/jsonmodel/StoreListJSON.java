/*
 * Jackson data holder for one entry in a store listing: contact and ordering details, an is_open
 * flag, a nested Location chain, rating entries with a Pivot, discount figures, and meta entries
 * of a type taken from StoreJson. Each nested type also ignores unknown keys, so extra JSON fields
 * at any depth are dropped rather than failing the read. Only Location implements Parcelable; the
 * outer class does not.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreListJSON {

    private int id;
    private String name;
    private String comment;

    /**
     * Primitive, so a missing key reads as false. Jackson reaches it through isIs_open and
     * setIs_open, and both strip down to the key is_open.
     */
    private boolean is_open;
    /**
     * These ordering values are kept as the raw JSON strings; nothing here parses them into
     * numbers.
     */
    private String transfer_cost;
    private String min_order_price;
    private String slug;

    private String delivery_delay;
    private String address;
    private String phone;
    private String mobile;
    /**
     * last_active and current_date stay as unparsed strings, not date objects.
     */
    private String last_active;
    private String current_date;
    private Location location;

    private int type;
    /**
     * Null when the JSON omits store_rates; Jackson builds each element as a StoreRateJson.
     */
    private List<StoreRateJson> store_rates;


    /**
     * One rating entry. Every value, average and total included, is kept as text, and pivot holds
     * a nested object with its own id and store_id.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreRateJson {
        String average;
        Pivot pivot;
        String rate_type;
        String review_id;
        String total;
        public String getAverage() {
            return average;
        }

        public Pivot getPivot() {
            return pivot;
        }

        public String getRate_type() {
            return rate_type;
        }

        public String getReview_id() {
            return review_id;
        }

        public String getTotal() {
            return total;
        }

        public void setAverage(String average) {
            this.average = average;
        }

        public void setPivot(Pivot pivot) {
            this.pivot = pivot;
        }

        public void setRate_type(String rate_type) {
            this.rate_type = rate_type;
        }

        public void setReview_id(String review_id) {
            this.review_id = review_id;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Nested object inside a rating entry; id is a primitive and reads as 0 when absent, while
     * store_id stays a string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pivot {
        int id;
        String store_id;

        public int getId() {
            return id;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
    }

    /**
     * Null when the key is missing; when it is present, any count the JSON leaves out reads as 0.
     */
    private HasDiscount has_discount;
    /**
     * The element type is the meta class nested in StoreJson; null when the key is absent.
     */
    private List<StoreJson.StoreJsonMeta> meta;


    /**
     * Three integer discount figures; any that the JSON leaves out stay 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HasDiscount {

        int discount_category_count;
        int low_discount;
        int top_discount;

        public int getDiscount_category_count() {
            return discount_category_count;
        }

        public int getLow_discount() {
            return low_discount;
        }

        public int getTop_discount() {
            return top_discount;
        }

        public void setDiscount_category_count(int discount_category_count) {
            this.discount_category_count = discount_category_count;
        }

        public void setLow_discount(int low_discount) {
            this.low_discount = low_discount;
        }

        public void setTop_discount(int top_discount) {
            this.top_discount = top_discount;
        }
    }

    public String getAddress() {
        return address;
    }

    public String getComment() {
        return comment;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public String getDelivery_delay() {
        return delivery_delay;
    }

    public HasDiscount getHas_discount() {
        return has_discount;
    }

    public int getId() {
        return id;
    }

    public String getLast_active() {
        return last_active;
    }

    public Location getLocation() {
        return location;
    }

    public List<StoreJson.StoreJsonMeta> getMeta() {
        return meta;
    }

    public String getMin_order_price() {
        return min_order_price;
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

    public String getSlug() {
        return slug;
    }

    public List<StoreRateJson> getStore_rates() {
        return store_rates;
    }

    public String getTransfer_cost() {
        return transfer_cost;
    }

    public int getType() {
        return type;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public void setDelivery_delay(String delivery_delay) {
        this.delivery_delay = delivery_delay;
    }

    public void setHas_discount(HasDiscount has_discount) {
        this.has_discount = has_discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public void setLast_active(String last_active) {
        this.last_active = last_active;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMeta(List<StoreJson.StoreJsonMeta> meta) {
        this.meta = meta;
    }

    public void setMin_order_price(String min_order_price) {
        this.min_order_price = min_order_price;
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

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStore_rates(List<StoreRateJson> store_rates) {
        this.store_rates = store_rates;
    }

    public void setTransfer_cost(String transfer_cost) {
        this.transfer_cost = transfer_cost;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A name with an optional parent of the same type, so nested JSON builds a linked chain of
     * Location objects, each pointing to its parent and ending where parent is null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Location implements Parcelable {
        private String name;
        private Location parent;

        public Location() {
        }

        /**
         * Reads name and then parent, the order writeToParcel writes them. readParcelable rebuilds
         * the parent through this same Creator and recurses down the whole chain. The Location
         * class loader is passed so the nested object's class can be found.
         */
        protected Location(Parcel in) {
            name = in.readString();
            parent = in.readParcelable(Location.class.getClassLoader());
        }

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

        public String getName() {
            return name;
        }

        public Location getParent() {
            return parent;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent(Location parent) {
            this.parent = parent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            // Writes the parent recursively with the same flags, so a chain of three Locations
            // produces three nested entries; a null parent is written as a null marker and read
            // back as null.
            dest.writeParcelable(parent, flags);
        }

    }

}

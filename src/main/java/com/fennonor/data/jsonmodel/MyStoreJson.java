/*
 * Maps a store's JSON payload onto plain Java objects for Jackson. The top-level class holds the
 * store's scalar fields plus lists of nested records, and each record is a static nested class
 * with its own getters and setters. Jackson builds the tree top-down: it creates each object
 * through its no-arg constructor and fills it through setters whose names give the JSON keys.
 * Every class ignores unknown keys, so extra server fields do not stop parsing. Several nested
 * records also implement Parcelable so a single record can travel between Android components,
 * writing its fields to a Parcel and reading them back in the same order.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Unknown JSON keys are skipped instead of raising an exception. Keys missing from the payload
 * leave fields at their Java defaults: null for strings, objects and lists, and 0 for the int
 * fields id, service_area_limit and status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyStoreJson {

    /**
     * Jackson derives each JSON key from the accessor names: it drops "get"/"set" and lowercases
     * the leading capital, so getCategory_id and setCategory_id bind to "category_id". Renaming an
     * accessor therefore changes which key it reads, even if the field name stays the same.
     */
    private String address;
    private MyStoreJsonCategory category;
    private String category_id;
    private String comment;
    /**
     * delivery_delay, min_order_price, no_delivery and transfer_cost are kept as String, so any
     * arithmetic or flag test must parse the text first and allow for null when the key is absent.
     */
    private String delivery_delay;
    /**
     * Without this annotation the accessors would bind to the key "extensionMessage". The field,
     * getter and setter share one logical property, so the annotation renames all of them at once
     * and setExtensionMessage receives the value of "extension_message".
     */
    @JsonProperty("extension_message")
    private String extensionMessage;
    private List<MyStoreJsonGalleryImage> gallery;
    private List<MyStoreJsonHoliday> holiday;
    /**
     * An int cannot be null, so a payload without "id" and a payload with "id": 0 produce the same
     * value here.
     */
    private int id;
    private String last_active;
    private MyStoreJsonLocation location;
    private String location_id;
    private List<MetaJSON> meta;
    private String min_order_price;
    private String mobile;
    private String name;

    private String no_delivery;
    private List<MyStoreJsonOpenCloseTime>  open_close_time;
    private List<MyStoreJsonPaymentMethod> payment_method;
    private String phone;
    /**
     * Holds only the top level of the product tree. Deeper levels are reached through each entry's
     * child list, and a null or empty child list marks a leaf.
     */
    private List<MyStoreJsonProduct> product;
    private List<MyStoreJsonSellerUser> seller_user;
    private List<MyStoreJsonServiceArea> service_area;
    /**
     * Stays 0 when the key is missing, so callers cannot tell "no limit sent" from a limit of
     * zero.
     */
    private int service_area_limit;
    private String slug;
    private int status;
    private List<MyStoreJsonStoreRates> store_rates;
    /**
     * Only this list and the gallery, holiday, opening time, payment method and seller user lists
     * hold Parcelable elements. The outer object and its other records are not Parcelable.
     */
    private List<MyStoreStatistic> store_statistic;
    private List<ContractDurationJson> total_contract_duration;
    private String transfer_cost;
    private String type;
    private List<MyStoreJsonUserComments> user_comments;
    private InvoiceListJson invoice;

    public InvoiceListJson getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceListJson invoice) {
        this.invoice = invoice;
    }

    public String getAddress() {
        return address;
    }

    public MyStoreJsonCategory getCategory() {
        return category;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getComment() {
        return comment;
    }

    public String getDelivery_delay() {
        return delivery_delay;
    }

    public String getExtensionMessage() {
        return extensionMessage;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     * This holds for every list getter in the file.
     */
    public List<MyStoreJsonGalleryImage> getGallery() {
        return gallery;
    }

    public List<MyStoreJsonHoliday> getHoliday() {
        return holiday;
    }

    public int getId() {
        return id;
    }

    public String getLast_active() {
        return last_active;
    }

    public MyStoreJsonLocation getLocation() {
        return location;
    }

    public String getLocation_id() {
        return location_id;
    }

    public List<MetaJSON> getMeta() {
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

    public String getNo_delivery() {
        return no_delivery;
    }

    public List<MyStoreJsonOpenCloseTime> getOpen_close_time() {
        return open_close_time;
    }

    public List<MyStoreJsonPaymentMethod> getPayment_method() {
        return payment_method;
    }

    public String getPhone() {
        return phone;
    }

    public List<MyStoreJsonProduct> getProduct() {
        return product;
    }

    public List<MyStoreJsonSellerUser> getSeller_user() {
        return seller_user;
    }

    public List<MyStoreJsonServiceArea> getService_area() {
        return service_area;
    }

    public int getService_area_limit() {
        return service_area_limit;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public List<MyStoreJsonStoreRates> getStore_rates() {
        return store_rates;
    }

    public List<MyStoreStatistic> getStore_statistic() {
        return store_statistic;
    }

    public List<ContractDurationJson> getTotal_contract_duration() {
        return total_contract_duration;
    }

    public String getTransfer_cost() {
        return transfer_cost;
    }

    public String getType() {
        return type;
    }

    public List<MyStoreJsonUserComments> getUser_comments() {
        return user_comments;
    }

    /**
     * Jackson calls the setters while parsing, in the order the keys appear in the payload.
     * Nothing runs after parsing to check that related fields such as category and category_id
     * agree.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(MyStoreJsonCategory category) {
        this.category = category;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDelivery_delay(String delivery_delay) {
        this.delivery_delay = delivery_delay;
    }

    public void setExtensionMessage(String extensionMessage) {
        this.extensionMessage = extensionMessage;
    }

    public void setGallery(List<MyStoreJsonGalleryImage> gallery) {
        this.gallery = gallery;
    }

    public void setHoliday(List<MyStoreJsonHoliday> holiday) {
        this.holiday = holiday;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_active(String last_active) {
        this.last_active = last_active;
    }

    public void setLocation(MyStoreJsonLocation location) {
        this.location = location;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setMeta(List<MetaJSON> meta) {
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

    public void setNo_delivery(String no_delivery) {
        this.no_delivery = no_delivery;
    }

    public void setOpen_close_time(List<MyStoreJsonOpenCloseTime> open_close_time) {
        this.open_close_time = open_close_time;
    }

    public void setPayment_method(List<MyStoreJsonPaymentMethod> payment_method) {
        this.payment_method = payment_method;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct(List<MyStoreJsonProduct> product) {
        this.product = product;
    }

    public void setSeller_user(List<MyStoreJsonSellerUser> seller_user) {
        this.seller_user = seller_user;
    }

    public void setService_area(List<MyStoreJsonServiceArea> service_area) {
        this.service_area = service_area;
    }

    public void setService_area_limit(int service_area_limit) {
        this.service_area_limit = service_area_limit;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStore_rates(List<MyStoreJsonStoreRates> store_rates) {
        this.store_rates = store_rates;
    }

    public void setStore_statistic(List<MyStoreStatistic> store_statistic) {
        this.store_statistic = store_statistic;
    }

    public void setTotal_contract_duration(List<ContractDurationJson> total_contract_duration) {
        this.total_contract_duration = total_contract_duration;
    }

    public void setTransfer_cost(String transfer_cost) {
        this.transfer_cost = transfer_cost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_comments(List<MyStoreJsonUserComments> user_comments) {
        this.user_comments = user_comments;
    }

    /**
     * Nested types are static so Jackson can create them without an enclosing MyStoreJson
     * instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonGalleryImage implements Parcelable {
        /**
         * Declaring the protected Parcel constructor removes Java's implicit default constructor.
         * This explicit no-arg one keeps Jackson able to instantiate the class.
         */
        public MyStoreJsonGalleryImage() {
        }

        /**
         * The fields are package-private, which Jackson's default visibility does not detect on
         * its own, so binding goes through the public setters below.
         */
        int id;
        int priority;
        String image_name;

        public int getId() {
            return id;
        }

        public String getImage_name() {
            return image_name;
        }

        public int getPriority() {
            return priority;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage_name(String image_name) {
            this.image_name = image_name;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the flattened form carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel is an untyped sequence, so the read order in the Parcel constructor must
            // match this write order exactly. For example, with id 7 and priority 2, swapping the
            // first two reads would rebuild id as 2 and priority as 7.
            dest.writeInt(this.id);
            dest.writeInt(this.priority);
            // writeString accepts null and readString returns it, so a missing image name
            // round-trips as null.
            dest.writeString(this.image_name);
        }

        /**
         * Only CREATOR calls this constructor. It consumes the fields in the same order
         * writeToParcel produced them.
         */
        protected MyStoreJsonGalleryImage(Parcel in) {
            this.id = in.readInt();
            this.priority = in.readInt();
            this.image_name = in.readString();
        }

        /**
         * Android looks up a public static final field named exactly CREATOR by reflection when it
         * reads this type from a Parcel. Renaming or removing it breaks unparceling.
         */
        public static final Parcelable.Creator<MyStoreJsonGalleryImage> CREATOR = new Parcelable.Creator<MyStoreJsonGalleryImage>() {
            @Override
            public MyStoreJsonGalleryImage createFromParcel(Parcel source) {
                return new MyStoreJsonGalleryImage(source);
            }

            @Override
            public MyStoreJsonGalleryImage[] newArray(int size) {
                // Returns an array of nulls of the requested length. Android uses it when reading
                // typed Parcelable arrays.
                return new MyStoreJsonGalleryImage[size];
            }
        };
    }

    /**
     * A titled integer value paired with a color string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreStatistic implements Parcelable {
        public MyStoreStatistic() {
        }

        /**
         * Fields sit on both sides of the accessors. Declaration order affects neither Java nor
         * Jackson; only writeToParcel fixes the parcel layout.
         */
        String title;

        public String getColor() {
            return color;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(int value) {
            this.value = value;
        }

        String color;
        int value;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as title, color, value. The Parcel constructor below must read them back in
            // that same sequence.
            dest.writeString(this.title);
            dest.writeString(this.color);
            dest.writeInt(this.value);
        }

        /**
         * Reads mirror the writes: two strings, then the int.
         */
        protected MyStoreStatistic(Parcel in) {
            this.title = in.readString();
            this.color = in.readString();
            this.value = in.readInt();
        }

        public static final Parcelable.Creator<MyStoreStatistic> CREATOR = new Parcelable.Creator<MyStoreStatistic>() {
            @Override
            public MyStoreStatistic createFromParcel(Parcel source) {
                return new MyStoreStatistic(source);
            }

            @Override
            public MyStoreStatistic[] newArray(int size) {
                return new MyStoreStatistic[size];
            }
        };
    }

    /**
     * No constructor is declared, so the implicit no-arg one is enough for Jackson. This type is
     * not Parcelable and is reached only through a price entry's product_brand.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonProductBrand {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A product as offered, holding its per-store price entries. is_new and unit_weight stay as
     * raw strings, so callers interpret them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonGlobalProduct {
        int id;
        String is_new;
        String name;
        String slug;
        /**
         * One entry per price record. A missing key leaves this null rather than empty, so loops
         * over it need a null check.
         */
        List<MyStoreJsonStoreProductPrice> store_product_price;
        String unit_weight;

        public int getId() {
            return id;
        }

        public String getIs_new() {
            return is_new;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public List<MyStoreJsonStoreProductPrice> getStore_product_price() {
            return store_product_price;
        }

        public String getUnit_weight() {
            return unit_weight;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setStore_product_price(List<MyStoreJsonStoreProductPrice> store_product_price) {
            this.store_product_price = store_product_price;
        }

        public void setUnit_weight(String unit_weight) {
            this.unit_weight = unit_weight;
        }
    }

    /**
     * The id and name of a location as nested inside a service area entry. It is a separate class
     * from MyStoreJsonLocation, which also carries a slug.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonLocationServiceArea {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Links the store to one location. The entry's own id is an int, while location_id and
     * store_id arrive as strings, so comparing them with int ids needs a parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonServiceArea {
        int id;

        public int getId() {
            return id;
        }

        public MyStoreJsonLocationServiceArea getLocation() {
            return location;
        }

        public String getLocation_id() {
            return location_id;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLocation(MyStoreJsonLocationServiceArea location) {
            this.location = location;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        /**
         * Declared after the accessors; Jackson still binds them through setLocation,
         * setLocation_id and setStore_id.
         */
        MyStoreJsonLocationServiceArea location;
        String location_id;
        String store_id;
    }

    /**
     * An id paired with a text value. Both are parcelled in the order id, then value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonPaymentMethod implements Parcelable {
        public MyStoreJsonPaymentMethod() {
        }

        int id;
        String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the int first and then the string, matching this order.
            dest.writeInt(this.id);
            dest.writeString(this.value);
        }

        protected MyStoreJsonPaymentMethod(Parcel in) {
            this.id = in.readInt();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<MyStoreJsonPaymentMethod> CREATOR = new Parcelable.Creator<MyStoreJsonPaymentMethod>() {
            @Override
            public MyStoreJsonPaymentMethod createFromParcel(Parcel source) {
                return new MyStoreJsonPaymentMethod(source);
            }

            @Override
            public MyStoreJsonPaymentMethod[] newArray(int size) {
                return new MyStoreJsonPaymentMethod[size];
            }
        };
    }

    /**
     * Wraps one nested user object. Jackson fills it through setUser.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonSellerUser implements Parcelable {
        public MyStoreJsonSellerUser() {
        }

        MyStoreJsonUserInSellerUser user;

        public MyStoreJsonUserInSellerUser getUser() {
            return user;
        }

        public void setUser(MyStoreJsonUserInSellerUser user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        protected MyStoreJsonSellerUser(Parcel in) {
        }

        public static final Parcelable.Creator<MyStoreJsonSellerUser> CREATOR = new Parcelable.Creator<MyStoreJsonSellerUser>() {
            @Override
            public MyStoreJsonSellerUser createFromParcel(Parcel source) {
                return new MyStoreJsonSellerUser(source);
            }

            @Override
            public MyStoreJsonSellerUser[] newArray(int size) {
                return new MyStoreJsonSellerUser[size];
            }
        };
    }

    /**
     * Every field, including average and total, is a String, so numeric use requires parsing and a
     * null check for absent keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonStoreRates {

        String average;
        String rate_type;
        String review_id;
        String total;

        public String getAverage() {
            return average;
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
     * A comment with its author. user_id holds the author's id as a string, while the nested user
     * object holds it as an int.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonUserComments {
        String comment;
        int id;
        String store_id;
        MyStoreJsonUser user;
        String user_id;

        public String getComment() {
            return comment;
        }

        public int getId() {
            return id;
        }

        public String getStore_id() {
            return store_id;
        }

        public MyStoreJsonUser getUser() {
            return user;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setUser(MyStoreJsonUser user) {
            this.user = user;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * Parcelled as id, then user_name. The Parcel constructor reads them back in that same order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonUserInSellerUser implements Parcelable {
        public MyStoreJsonUserInSellerUser() {
        }

        int id;
        String user_name;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the same order the Parcel constructor reads them; adding a field means
            // appending it to both places at the same position.
            dest.writeInt(this.id);
            dest.writeString(this.user_name);
        }

        protected MyStoreJsonUserInSellerUser(Parcel in) {
            this.id = in.readInt();
            this.user_name = in.readString();
        }

        public static final Parcelable.Creator<MyStoreJsonUserInSellerUser> CREATOR = new Parcelable.Creator<MyStoreJsonUserInSellerUser>() {
            @Override
            public MyStoreJsonUserInSellerUser createFromParcel(Parcel source) {
                return new MyStoreJsonUserInSellerUser(source);
            }

            @Override
            public MyStoreJsonUserInSellerUser[] newArray(int size) {
                return new MyStoreJsonUserInSellerUser[size];
            }
        };
    }

    /**
     * The author object nested inside a comment. It is not Parcelable and relies on the implicit
     * no-arg constructor.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonUser {

        public String getFull_name() {
            return full_name;
        }

        public int getId() {
            return id;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Declared after the accessors; Jackson binds through setFull_name and setId.
         */
        String full_name;
        int id;
    }

    /**
     * One store's price record for a product. Apart from id, every scalar here is a raw String,
     * including the prices and the created, updated and price-update stamps; no parsing or date
     * handling happens in this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonStoreProductPrice {
        String brand_id;
        String category_id;
        String change_type;
        String created_at;
        int id;
        String last_change_price_user_id;
        String last_price;
        String last_price_update;
        /**
         * Its own meta list, separate from the store-level meta on MyStoreJson.
         */
        List<MetaJSON> meta;
        String priority;
        /**
         * A nested object that holds the brand id as an int, while brand_id above carries it as a
         * string.
         */
        MyStoreJsonProductBrand product_brand;
        String product_id;
        String product_price_taxonomy_id;
        String status;
        String store_id;
        String updated_at;

        public String getBrand_id() {
            return brand_id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getChange_type() {
            return change_type;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getId() {
            return id;
        }

        public String getLast_change_price_user_id() {
            return last_change_price_user_id;
        }

        public String getLast_price() {
            return last_price;
        }

        public String getLast_price_update() {
            return last_price_update;
        }

        public List<MetaJSON> getMeta() {
            return meta;
        }

        public String getPriority() {
            return priority;
        }

        public MyStoreJsonProductBrand getProduct_brand() {
            return product_brand;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_price_taxonomy_id() {
            return product_price_taxonomy_id;
        }

        public String getStatus() {
            return status;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setChange_type(String change_type) {
            this.change_type = change_type;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLast_change_price_user_id(String last_change_price_user_id) {
            this.last_change_price_user_id = last_change_price_user_id;
        }

        public void setLast_price(String last_price) {
            this.last_price = last_price;
        }

        public void setLast_price_update(String last_price_update) {
            this.last_price_update = last_price_update;
        }

        public void setMeta(List<MetaJSON> meta) {
            this.meta = meta;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setProduct_brand(MyStoreJsonProductBrand product_brand) {
            this.product_brand = product_brand;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_price_taxonomy_id(String product_price_taxonomy_id) {
            this.product_price_taxonomy_id = product_price_taxonomy_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }

    /**
     * A node in the product tree. Jackson recurses through child with the same class, so nesting
     * depth follows the JSON. For example, a root with two children whose own child keys are
     * absent yields a tree of three nodes with two null-child leaves.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonProduct {
        /**
         * A null list and an empty list both mean the node has no children; code walking the tree
         * should accept either.
         */
        List<MyStoreJsonProduct> child;
        List<MyStoreJsonGlobalProduct> global_product;
        int id;
        String is_new;
        /**
         * level and parent_id arrive as strings, so comparing parent_id with a parent's int id
         * requires a parse.
         */
        String level;
        String name;
        String parent_id;
        String priority;
        /**
         * show_price is kept as text. Any flag meaning must be decided by the caller.
         */
        String show_price;
        String slug;
        String status;
        /**
         * Reuses the discount type nested in StoreJson instead of declaring its own.
         */
        StoreJson.StoreCategoryDiscountJson store_category_discount;

        public List<MyStoreJsonProduct> getChild() {
            return child;
        }

        public List<MyStoreJsonGlobalProduct> getGlobal_product() {
            return global_product;
        }

        public int getId() {
            return id;
        }

        public String getIs_new() {
            return is_new;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getPriority() {
            return priority;
        }

        public String getShow_price() {
            return show_price;
        }

        public String getSlug() {
            return slug;
        }

        public String getStatus() {
            return status;
        }

        public StoreJson.StoreCategoryDiscountJson getStore_category_discount() {
            return store_category_discount;
        }

        public void setChild(List<MyStoreJsonProduct> child) {
            this.child = child;
        }

        public void setGlobal_product(List<MyStoreJsonGlobalProduct> global_product) {
            this.global_product = global_product;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStore_category_discount(StoreJson.StoreCategoryDiscountJson store_category_discount) {
            this.store_category_discount = store_category_discount;
        }
    }

    /**
     * The store's category as an id, name and slug, set through setCategory on the outer object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonCategory {
        int id;
        String name;
        String slug;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }
    }

    /**
     * The store's location as an id, name and slug. It sits beside the separate string location_id
     * on the outer object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonLocation {
        int id;
        String name;
        String slug;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }
    }

    /**
     * Opening and closing times are kept as raw strings; nothing here parses or compares them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonOpenCloseTime implements Parcelable {
        public MyStoreJsonOpenCloseTime() {
        }

        String open_time;


        String close_time;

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written open_time first. The Parcel constructor reads open_time before close_time to
            // match.
            dest.writeString(this.open_time);
            dest.writeString(this.close_time);
        }

        protected MyStoreJsonOpenCloseTime(Parcel in) {
            this.open_time = in.readString();
            this.close_time = in.readString();
        }

        /**
         * The unqualified Creator resolves to Parcelable.Creator, a member type inherited from the
         * implemented interface.
         */
        public static final Creator<MyStoreJsonOpenCloseTime> CREATOR = new Creator<MyStoreJsonOpenCloseTime>() {
            @Override
            public MyStoreJsonOpenCloseTime createFromParcel(Parcel source) {
                return new MyStoreJsonOpenCloseTime(source);
            }

            @Override
            public MyStoreJsonOpenCloseTime[] newArray(int size) {
                return new MyStoreJsonOpenCloseTime[size];
            }
        };
    }

    /**
     * Start and end stay as raw strings, and nothing checks that the end falls after the start.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyStoreJsonHoliday implements Parcelable {
        public MyStoreJsonHoliday() {
        }

        String start_holiday;
        String end_holiday;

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written start first. The Parcel constructor reads them back in the same order.
            dest.writeString(this.start_holiday);
            dest.writeString(this.end_holiday);
        }

        protected MyStoreJsonHoliday(Parcel in) {
            this.start_holiday = in.readString();
            this.end_holiday = in.readString();
        }

        /**
         * Looked up by name during unparceling, like the other CREATOR fields in this file.
         */
        public static final Creator<MyStoreJsonHoliday> CREATOR = new Creator<MyStoreJsonHoliday>() {
            @Override
            public MyStoreJsonHoliday createFromParcel(Parcel source) {
                return new MyStoreJsonHoliday(source);
            }

            @Override
            public MyStoreJsonHoliday[] newArray(int size) {
                return new MyStoreJsonHoliday[size];
            }
        };
    }
}

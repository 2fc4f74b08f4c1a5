/*
 * Holds one store record as it arrives in JSON, together with the nested types for its category,
 * location, opening times, holidays, gallery, ratings, comments, service areas and a product tree.
 * Jackson builds each object with its no-arg constructor and then calls the snake_case setters,
 * whose names match the JSON keys, so a key is bound only if a matching setter exists. Keys with
 * no matching setter are dropped, and absent keys leave Java defaults: null for objects and lists,
 * 0 for numbers, false for booleans. Several nested types also implement Android Parcelable,
 * writing and reading their fields in one fixed order. The outer class adds two getters that
 * return masked copies of its phone numbers.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON keys are ignored instead of failing the whole parse, so extra fields from the
 * server do not break reading; every nested type below carries the same annotation for the same
 * reason.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreJson {

    /**
     * Jackson needs this no-arg constructor to create the instance before it applies the setters
     * one key at a time.
     */
    public StoreJson()
    {

    }

    private String address;
    /**
     * Bound through isCan_call and setCan_call to the key can_call; a missing key leaves it false,
     * which looks the same as an explicit false.
     */
    private boolean can_call;
    private StoreJsonCategory category;
    private String category_id;
    private String comment;
    /**
     * Kept as raw text; nothing here parses it, so any time format checks belong to the caller.
     */
    private String current_time;
    private String delivery_delay;
    private String favorite;
    private List<StoreJsonGalleryImage> gallery;
    private List<StoreJsonHoliday> holiday;
    /**
     * A primitive, so a record without an id reads back as 0 rather than null.
     */
    private int id;
    /**
     * Bound through isIs_open, which Jackson maps to the key is_open; absent means false, the same
     * as closed.
     */
    private boolean is_open;
    private String last_active;
    /**
     * Latitude and longitude default to 0.0 when missing, so a caller cannot tell a missing
     * coordinate from a real zero by value alone.
     */
    private double latitude;
    private StoreJsonLocation location;
    private String location_id;
    private double longitude;
    private List<StoreJsonMeta> meta;
    /**
     * Like transfer_cost and delivery_delay, this value is stored as a String; Jackson accepts a
     * JSON number here as text, and callers must parse it themselves.
     */
    private String min_order_price;
    private String mobile;
    private String name;
    private String no_delivery;
    private List<StoreJsonOpenCloseTime> open_close_time;
    private String phone;
    private List<StoreJsonProduct> product;
    /**
     * Stored as a long, and 0 when the key is absent.
     */
    private long radius;
    private List<StoreJsonServiceArea> service_area;
    private String slug;
    private List<StoreJsonStoreRates> store_rates;
    private String transfer_cost;
    private String type;
    private List<StoreJsonUser> user;
    private List<StoreJsonUserComments> user_comments;

    // Masks the last four characters of the number.
    private String createSecurePhoneNumber(String phoneNumber){
        // A blank field stays blank instead of showing asterisks, so the UI can tell that no
        // number exists.
        if(phoneNumber == null || phoneNumber.equals("")){
            return "";
        }

        // Numbers shorter than four characters are fully replaced, because length minus four would
        // be negative and substring would throw.
        if(phoneNumber.length()< 4){
            return "****";
        }

        // The kept prefix is length minus four characters long, so the output always has the same
        // length as the input whenever the input has at least four characters.
        return phoneNumber.substring(0,phoneNumber.length()-4)+"****";
    }
    public String getAddress() {
        return address;
    }

    public StoreJsonCategory getCategory() {
        return category;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getComment() {
        return comment;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public String getDelivery_delay() {
        return delivery_delay;
    }

    public String getFavorite() {
        return favorite;
    }

    public List<StoreJsonGalleryImage> getGallery() {
        return gallery;
    }

    public List<StoreJsonHoliday> getHoliday() {
        return holiday;
    }

    public int getId() {
        return id;
    }

    public String getLast_active() {
        return last_active;
    }

    public double getLatitude() {
        return latitude;
    }

    public StoreJsonLocation getLocation() {
        return location;
    }

    public String getLocation_id() {
        return location_id;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<StoreJsonMeta> getMeta() {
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

    public List<StoreJsonOpenCloseTime> getOpen_close_time() {
        return open_close_time;
    }

    public String getPhone() {
        return phone;
    }

    public List<StoreJsonProduct> getProduct() {
        return product;
    }

    public long getRadius() {
        return radius;
    }

    /**
     * Computed from mobile on every call and never stored. Under Jackson's default getter
     * detection, serializing this object would also write a secureMobile property. On reading that
     * key has no setter and is skipped because unknown keys are ignored.
     */
    public String getSecureMobile(){
        return createSecurePhoneNumber(mobile);
    }

    /**
     * Same masking as getSecureMobile, applied to phone instead of mobile.
     */
    public String getSecurePhone(){
        return createSecurePhoneNumber(phone);
    }

    public List<StoreJsonServiceArea> getService_area() {
        return service_area;
    }

    public String getSlug() {
        return slug;
    }

    public List<StoreJsonStoreRates> getStore_rates() {
        return store_rates;
    }

    public String getTransfer_cost() {
        return transfer_cost;
    }

    public String getType() {
        return type;
    }

    public List<StoreJsonUser> getUser() {
        return user;
    }

    public List<StoreJsonUserComments> getUser_comments() {
        return user_comments;
    }

    public boolean isCan_call() {
        return can_call;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCan_call(boolean can_call) {
        this.can_call = can_call;
    }

    public void setCategory(StoreJsonCategory category) {
        this.category = category;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public void setDelivery_delay(String delivery_delay) {
        this.delivery_delay = delivery_delay;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setGallery(List<StoreJsonGalleryImage> gallery) {
        this.gallery = gallery;
    }

    public void setHoliday(List<StoreJsonHoliday> holiday) {
        this.holiday = holiday;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(StoreJsonLocation location) {
        this.location = location;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMeta(List<StoreJsonMeta> meta) {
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

    public void setOpen_close_time(List<StoreJsonOpenCloseTime> open_close_time) {
        this.open_close_time = open_close_time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct(List<StoreJsonProduct> product) {
        this.product = product;
    }

    public void setRadius(long radius) {
        this.radius = radius;
    }

    public void setService_area(List<StoreJsonServiceArea> service_area) {
        this.service_area = service_area;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStore_rates(List<StoreJsonStoreRates> store_rates) {
        this.store_rates = store_rates;
    }

    public void setTransfer_cost(String transfer_cost) {
        this.transfer_cost = transfer_cost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(List<StoreJsonUser> user) {
        this.user = user;
    }

    public void setUser_comments(List<StoreJsonUserComments> user_comments) {
        this.user_comments = user_comments;
    }

    /**
     * One gallery image entry in StoreJson.gallery, carrying the image name and a priority value
     * that this code passes on without using.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonGalleryImage implements Parcelable{
        /**
         * Declaring the protected Parcel constructor removes Java's implicit default constructor,
         * so this explicit no-arg one is what lets Jackson still build the object.
         */
        public StoreJsonGalleryImage(){}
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

        /**
         * Reads id, priority, image_name in exactly the order writeToParcel writes them; adding or
         * reordering a field in one method without the other shifts every later value.
         */
        protected StoreJsonGalleryImage(Parcel in) {
            id = in.readInt();
            priority = in.readInt();
            image_name = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only ints and strings, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here is the contract the Parcel constructor depends on.
            dest.writeInt(id);
            dest.writeInt(priority);
            dest.writeString(image_name);
        }

        /**
         * Android finds this public static field by name when rebuilding the object from a Parcel;
         * createFromParcel hands off to the protected constructor, and newArray backs typed array
         * creation.
         */
        public static final Creator<StoreJsonGalleryImage> CREATOR = new Creator<StoreJsonGalleryImage>() {
            @Override
            public StoreJsonGalleryImage createFromParcel(Parcel in) {
                return new StoreJsonGalleryImage(in);
            }

            @Override
            public StoreJsonGalleryImage[] newArray(int size) {
                return new StoreJsonGalleryImage[size];
            }
        };
    }

    /**
     * One rating summary in StoreJson.store_rates; all four values, including total and average,
     * are Strings, so arithmetic needs parsing first.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonStoreRates implements Parcelable{

        /**
         * Needed for Jackson because the Parcel constructor below removes the implicit default
         * constructor.
         */
        public StoreJsonStoreRates(){}
        String review_id;
        String rate_type;
        String total;
        String average;

        /**
         * Order is review_id, rate_type, total, average, the same as writeToParcel.
         */
        protected StoreJsonStoreRates(Parcel in) {
            review_id = in.readString();
            rate_type = in.readString();
            total = in.readString();
            average = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the reading order in the Parcel constructor.
            dest.writeString(review_id);
            dest.writeString(rate_type);
            dest.writeString(total);
            dest.writeString(average);
        }

        /**
         * Android uses this field to rebuild rating entries and arrays of them from a Parcel.
         */
        public static final Creator<StoreJsonStoreRates> CREATOR = new Creator<StoreJsonStoreRates>() {
            @Override
            public StoreJsonStoreRates createFromParcel(Parcel in) {
                return new StoreJsonStoreRates(in);
            }

            @Override
            public StoreJsonStoreRates[] newArray(int size) {
                return new StoreJsonStoreRates[size];
            }
        };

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
     * One user comment on the store, with the commenter's ids and an optional nested user object
     * for display data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonUserComments implements Parcelable{
        /**
         * Jackson needs this constructor, since the Parcel constructor removes the implicit one.
         */
        public StoreJsonUserComments(){}
        int id;
        String store_id;
        String user_id;
        String comment;
        StoreJsonUser user;

        /**
         * Only id, store_id, user_id and comment are read here. The nested user is not carried in
         * the parcel, so an instance rebuilt from a Parcel has user set to null even if the
         * original had one.
         */
        protected StoreJsonUserComments(Parcel in) {
            id = in.readInt();
            store_id = in.readString();
            user_id = in.readString();
            comment = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the same four fields in the same order the Parcel constructor reads them;
            // user is left out.
            dest.writeInt(id);
            dest.writeString(store_id);
            dest.writeString(user_id);
            dest.writeString(comment);
        }

        /**
         * Android uses this field to rebuild comments from a Parcel; the rebuilt object comes
         * through the protected constructor above.
         */
        public static final Creator<StoreJsonUserComments> CREATOR = new Creator<StoreJsonUserComments>() {
            @Override
            public StoreJsonUserComments createFromParcel(Parcel in) {
                return new StoreJsonUserComments(in);
            }

            @Override
            public StoreJsonUserComments[] newArray(int size) {
                return new StoreJsonUserComments[size];
            }
        };

        public String getComment() {
            return comment;
        }

        public int getId() {
            return id;
        }

        public String getStore_id() {
            return store_id;
        }

        public StoreJsonUser getUser() {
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

        public void setUser(StoreJsonUser user) {
            this.user = user;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * A minimal user record with an id and a full name, used both in StoreJson.user and as the
     * nested user of a comment.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonUser implements Parcelable{
        /**
         * Kept for Jackson, which cannot use the Parcel constructor.
         */
        public StoreJsonUser(){}
        int id;
        String full_name;

        /**
         * Reads id and then full_name, in the order writeToParcel uses.
         */
        protected StoreJsonUser(Parcel in) {
            id = in.readInt();
            full_name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(full_name);
        }

        /**
         * Android uses this field to rebuild users and typed arrays of them from a Parcel.
         */
        public static final Creator<StoreJsonUser> CREATOR = new Creator<StoreJsonUser>() {
            @Override
            public StoreJsonUser createFromParcel(Parcel in) {
                return new StoreJsonUser(in);
            }

            @Override
            public StoreJsonUser[] newArray(int size) {
                return new StoreJsonUser[size];
            }
        };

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
    }

    /**
     * One price row for a global product, reached through
     * StoreJsonGlobalProduct.store_product_price. It is not Parcelable and declares no
     * constructor, so Jackson uses the implicit default one. Every value except id is a String,
     * including prices, quantities and timestamps, and is kept unparsed.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonStoreProductPrice{
        int id;
        String store_id;
        String product_id;
        String last_change_price_user_id;
        String quantity_range;
        String last_price_update;
        String last_price;
        String quantity_base;
        String category_id;
        String brand_id;
        String product_price_taxonomy_id;
        List<MetaJSON> meta;
        /**
         * Nested brand object; null when the key is absent or the JSON value is null.
         */
        StoreJsonProductBrand product_brand;
        String change_type;
        String status;
        String priority;
        String created_at;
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

        public StoreJsonProductBrand getProduct_brand() {
            return product_brand;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_price_taxonomy_id() {
            return product_price_taxonomy_id;
        }

        public String getQuantity_base() {
            return quantity_base;
        }

        public String getQuantity_range() {
            return quantity_range;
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

        public void setProduct_brand(StoreJsonProductBrand product_brand) {
            this.product_brand = product_brand;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_price_taxonomy_id(String product_price_taxonomy_id) {
            this.product_price_taxonomy_id = product_price_taxonomy_id;
        }

        public void setQuantity_base(String quantity_base) {
            this.quantity_base = quantity_base;
        }

        public void setQuantity_range(String quantity_range) {
            this.quantity_range = quantity_range;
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
     * Brand id and name attached to a price row, with no other behaviour.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonProductBrand{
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
     * A plain key and value pair in StoreJson.meta. The list keeps the JSON array order, so
     * finding a value means scanning for its key; if a key appears twice, both entries remain in
     * the list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonMeta implements Parcelable{
        /**
         * Needed for Jackson because the Parcel constructor removes the implicit default
         * constructor.
         */
        public StoreJsonMeta(){}
        String meta_key;
        String meta_value;

        /**
         * Reads meta_key and then meta_value, matching writeToParcel.
         */
        protected StoreJsonMeta(Parcel in) {
            meta_key = in.readString();
            meta_value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(meta_key);
            dest.writeString(meta_value);
        }

        /**
         * Android uses this field to rebuild meta pairs from a Parcel.
         */
        public static final Creator<StoreJsonMeta> CREATOR = new Creator<StoreJsonMeta>() {
            @Override
            public StoreJsonMeta createFromParcel(Parcel in) {
                return new StoreJsonMeta(in);
            }

            @Override
            public StoreJsonMeta[] newArray(int size) {
                return new StoreJsonMeta[size];
            }
        };

        public String getMeta_key() {
            return meta_key;
        }

        public String getMeta_value() {
            return meta_value;
        }

        public void setMeta_key(String meta_key) {
            this.meta_key = meta_key;
        }

        public void setMeta_value(String meta_value) {
            this.meta_value = meta_value;
        }
    }

    /**
     * The level under a product node: StoreJsonProduct.global_product holds these, and each one
     * holds its own price rows. Its meta field is private, unlike the others in this class, but
     * Jackson still fills it through setMeta.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonGlobalProduct{
        int id;
        String name;
        String slug;
        String unit_weight;
        String is_new;
        /**
         * Null when the key is missing, so callers need a null check before they iterate.
         */
        List<StoreJsonStoreProductPrice> store_product_price;
        private List<MetaJSON> meta;

        public int getId() {
            return id;
        }

        public String getIs_new() {
            return is_new;
        }

        public List<MetaJSON> getMeta() {
            return meta;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public List<StoreJsonStoreProductPrice> getStore_product_price() {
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

        public void setMeta(List<MetaJSON> meta) {
            this.meta = meta;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setStore_product_price(List<StoreJsonStoreProductPrice> store_product_price) {
            this.store_product_price = store_product_price;
        }

        public void setUnit_weight(String unit_weight) {
            this.unit_weight = unit_weight;
        }
    }

    /**
     * Wraps a single discount value as a String; the whole object is null when the product node
     * has no discount key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreCategoryDiscountJson{
        String discount;

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }

    /**
     * A node in a recursive product tree whose roots are StoreJson.product; child holds nodes of
     * the same type, as deep as the JSON nests. A leaf without a child key has child null rather
     * than an empty list, so recursive walks must check for null. parent_id and level are Strings
     * taken as sent, and nothing here checks them against the actual nesting.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonProduct{
        int id;
        String name;
        String slug;
        String parent_id;
        String priority;
        String level;
        String status;
        String show_price;
        String is_new;
        List<StoreJsonProduct> child;
        /**
         * Global products hang off this node; this list is null when absent, like child.
         */
        List<StoreJsonGlobalProduct> global_product;
        StoreCategoryDiscountJson store_category_discount;

        public List<StoreJsonProduct> getChild() {
            return child;
        }

        public List<StoreJsonGlobalProduct> getGlobal_product() {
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

        public StoreCategoryDiscountJson getStore_category_discount() {
            return store_category_discount;
        }

        public void setChild(List<StoreJsonProduct> child) {
            this.child = child;
        }

        public void setGlobal_product(List<StoreJsonGlobalProduct> global_product) {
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

        public void setStore_category_discount(StoreCategoryDiscountJson store_category_discount) {
            this.store_category_discount = store_category_discount;
        }
    }

    /**
     * Groups a list of product tree roots under a category id, name and slug; the list is null
     * when the key is absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonProductCategory{
        int id;
        String name;
        String slug;
        List<StoreJsonProduct> product;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<StoreJsonProduct> getProduct() {
            return product;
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

        public void setProduct(List<StoreJsonProduct> product) {
            this.product = product;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }
    }

    /**
     * The single category object in StoreJson.category; StoreJson.category_id is a separate String
     * and is not checked against this id.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonCategory{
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
     * The store's location object in StoreJson.location; as with category, location_id is held
     * separately as a String and is not tied to this id by any code here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonLocation{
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
     * One opening window in StoreJson.open_close_time; both times stay as unparsed Strings in
     * whatever format the server sends.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonOpenCloseTime implements Parcelable{
        /**
         * Jackson needs this constructor because the Parcel constructor removes the implicit
         * default one.
         */
        public StoreJsonOpenCloseTime(){}
        String open_time;
        String close_time;

        /**
         * Reads open_time before close_time; swapping the order here or in writeToParcel would
         * swap the two values.
         */
        protected StoreJsonOpenCloseTime(Parcel in) {
            open_time = in.readString();
            close_time = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(open_time);
            dest.writeString(close_time);
        }

        /**
         * Android uses this field to rebuild time windows from a Parcel.
         */
        public static final Creator<StoreJsonOpenCloseTime> CREATOR = new Creator<StoreJsonOpenCloseTime>() {
            @Override
            public StoreJsonOpenCloseTime createFromParcel(Parcel in) {
                return new StoreJsonOpenCloseTime(in);
            }

            @Override
            public StoreJsonOpenCloseTime[] newArray(int size) {
                return new StoreJsonOpenCloseTime[size];
            }
        };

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

    /**
     * One holiday range in StoreJson.holiday, with start and end kept as unparsed Strings; nothing
     * here checks that the start comes before the end.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonHoliday implements Parcelable{
        /**
         * Kept for Jackson, since the Parcel constructor removes the implicit constructor.
         */
        public StoreJsonHoliday(){}
        String start_holiday;
        String end_holiday;

        /**
         * start_holiday is read first and end_holiday second, the same order writeToParcel writes.
         */
        protected StoreJsonHoliday(Parcel in) {
            start_holiday = in.readString();
            end_holiday = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(start_holiday);
            dest.writeString(end_holiday);
        }

        /**
         * Android uses this field to rebuild holiday ranges from a Parcel.
         */
        public static final Creator<StoreJsonHoliday> CREATOR = new Creator<StoreJsonHoliday>() {
            @Override
            public StoreJsonHoliday createFromParcel(Parcel in) {
                return new StoreJsonHoliday(in);
            }

            @Override
            public StoreJsonHoliday[] newArray(int size) {
                return new StoreJsonHoliday[size];
            }
        };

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
     * The location nested inside a service area entry; it has an id and a name, but unlike
     * StoreJsonLocation it has no slug.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonLocationServiceArea{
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
     * One area the store serves, in StoreJson.service_area. Its own id is an int while store_id
     * and location_id are Strings, so comparing them with int ids needs a conversion. The nested
     * location is null when the key is absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJsonServiceArea{
        int id;
        String store_id;
        String location_id;
        StoreJsonLocationServiceArea location;

        public int getId() {
            return id;
        }

        public StoreJsonLocationServiceArea getLocation() {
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

        public void setLocation(StoreJsonLocationServiceArea location) {
            this.location = location;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
    }
}

/*
 * Jackson data model for one store order and everything nested inside it. The top-level object
 * carries the order's totals, dates, flags and reference ids, and nests the delivery address,
 * payment method, status, store, buyer and a list of line items. Each line item points to a store
 * product, which in turn points to its global product and its brand. The order, its items and its
 * store products may each carry a list of key/value meta pairs. Every class here skips JSON keys
 * it does not declare, and Jackson matches the snake_case keys through the get/set/is method
 * names, so a field, its accessors and its JSON key must be renamed together.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown keys are dropped instead of raising an error, so extra fields in the payload do not stop
 * parsing of the rest.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreOrderJson {
    /**
     * This is the nested StoreOrderJson.AddressJson, which holds coordinates and no receiver name
     * or phone; it is a different type from UserJson.AddressJson, and the two cannot be swapped.
     */
    AddressJson address;
    /**
     * Reference ids such as address_id and store_id are kept as String, while the nested objects'
     * own ids are int, so matching one against the other needs a conversion.
     */
    String address_id;
    /**
     * Money values are text: amount here, modification_price below, and store_product_price on
     * items. Nothing in these classes parses them, so callers must convert them before doing
     * arithmetic.
     */
    String amount;
    /**
     * Primitive flag: when the key is absent it reads false, which cannot be told apart from an
     * explicit false.
     */
    boolean can_modification_order;
    String comment;
    /**
     * Both dates are raw strings, and no format is checked or parsed here.
     */
    String current_date;
    String delivery_date;
    /**
     * Primitive int, so a missing id reads as 0 rather than null.
     */
    int id;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    List<MetaJson> meta;
    String modification_price;
    /**
     * Line items of the order. Each is an OrderJson with its own quantity, price, status and
     * product chain.
     */
    List<OrderJson> order_item;
    PaymentMethodJson payment_method;
    /**
     * Uses the StoreOrderStatus nested in this class, which is a separate type from
     * StoreOrderListJson.StoreOrderStatus even though both hold an int id and a String value.
     */
    StoreOrderStatus status;
    StoreJson store;
    String store_id;
    /**
     * Buyer summary of type StoreOrderJsonUser, a smaller shape than UserJson with no contact
     * fields or addresses.
     */
    StoreOrderJsonUser user;

    public AddressJson getAddress() {
        return address;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public int getId() {
        return id;
    }

    public List<MetaJson> getMeta() {
        return meta;
    }

    public String getModification_price() {
        return modification_price;
    }

    public List<OrderJson> getOrder_item() {
        return order_item;
    }

    public PaymentMethodJson getPayment_method() {
        return payment_method;
    }

    public StoreOrderStatus getStatus() {
        return status;
    }

    public StoreJson getStore() {
        return store;
    }

    public String getStore_id() {
        return store_id;
    }

    public StoreOrderJsonUser getUser() {
        return user;
    }

    /**
     * The is-prefix lets Jackson map this boolean to the can_modification_order key.
     */
    public boolean isCan_modification_order() {
        return can_modification_order;
    }

    public void setAddress(AddressJson address) {
        this.address = address;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCan_modification_order(boolean can_modification_order) {
        this.can_modification_order = can_modification_order;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeta(List<MetaJson> meta) {
        this.meta = meta;
    }

    public void setModification_price(String modification_price) {
        this.modification_price = modification_price;
    }

    public void setOrder_item(List<OrderJson> order_item) {
        this.order_item = order_item;
    }

    public void setPayment_method(PaymentMethodJson payment_method) {
        this.payment_method = payment_method;
    }

    public void setStatus(StoreOrderStatus status) {
        this.status = status;
    }

    public void setStore(StoreJson store) {
        this.store = store;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setUser(StoreOrderJsonUser user) {
        this.user = user;
    }

    /**
     * Order status as a pair: a numeric id and its text value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreOrderStatus {
        private int id;
        private String value;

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
    }

    /**
     * Product record reached through OrderItemStoreProductJson.global_product; unit_weight is kept
     * as text, so it must be parsed before any arithmetic.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GlobalProductJson {
        int id;
        String name;
        String unit_weight;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUnit_weight() {
            return unit_weight;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit_weight(String unit_weight) {
            this.unit_weight = unit_weight;
        }
    }

    /**
     * Key/value pair reused by the order, its items and store products. Both sides are strings, so
     * a numeric meta value must be parsed by whoever reads it. Because the lists are plain List
     * rather than maps, duplicate keys survive as separate entries in payload order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MetaJson {
        String meta_key;
        String meta_value;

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
     * Brand as an id and a name, reached through OrderItemStoreProductJson.product_brand.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductBrandJson {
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
     * Store product behind a line item. brand_id and product_id are string references, while
     * product_brand and global_product carry the nested objects; either object is null when the
     * payload omits it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderItemStoreProductJson {
        String brand_id;
        GlobalProductJson global_product;
        int id;
        List<MetaJson> meta;
        ProductBrandJson product_brand;
        String product_id;

        public String getBrand_id() {
            return brand_id;
        }

        public GlobalProductJson getGlobal_product() {
            return global_product;
        }

        public int getId() {
            return id;
        }

        public List<MetaJson> getMeta() {
            return meta;
        }

        public ProductBrandJson getProduct_brand() {
            return product_brand;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public void setGlobal_product(GlobalProductJson global_product) {
            this.global_product = global_product;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMeta(List<MetaJson> meta) {
            this.meta = meta;
        }

        public void setProduct_brand(ProductBrandJson product_brand) {
            this.product_brand = product_brand;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }

    /**
     * Payment method as an id plus a text value; it has the same shape as StoreOrderStatus but is
     * a distinct type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentMethodJson {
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
    }

    /**
     * One line item of an order. quantity and store_product_price are both strings, so computing a
     * line total means parsing both. status here is a plain string, unlike the order-level
     * StoreOrderStatus object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderJson {
        /**
         * False when the key is absent, just like the order-level can_modification_order flag.
         */
        boolean can_modification_quantity;
        int id;
        String item_type;
        List<MetaJson> meta;
        String order_id;
        OrderItemStoreProductJson order_item_store_product;
        String quantity;
        String status;
        String store_product_id;
        String store_product_price;

        public int getId() {
            return id;
        }

        public String getItem_type() {
            return item_type;
        }

        public List<MetaJson> getMeta() {
            return meta;
        }

        public String getOrder_id() {
            return order_id;
        }

        public OrderItemStoreProductJson getOrder_item_store_product() {
            return order_item_store_product;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStatus() {
            return status;
        }

        public String getStore_product_id() {
            return store_product_id;
        }

        public String getStore_product_price() {
            return store_product_price;
        }

        /**
         * Jackson maps this is-getter to the can_modification_quantity key.
         */
        public boolean isCan_modification_quantity() {
            return can_modification_quantity;
        }

        public void setCan_modification_quantity(boolean can_modification_quantity) {
            this.can_modification_quantity = can_modification_quantity;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public void setMeta(List<MetaJson> meta) {
            this.meta = meta;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOrder_item_store_product(OrderItemStoreProductJson order_item_store_product) {
            this.order_item_store_product = order_item_store_product;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStore_product_id(String store_product_id) {
            this.store_product_id = store_product_id;
        }

        public void setStore_product_price(String store_product_price) {
            this.store_product_price = store_product_price;
        }
    }

    /**
     * Store attached to the order: an int id with a name and a phone kept as plain text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJson {
        int id;
        String name;
        String phone;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Holds only a subscription code. UserJson has its own SubscriptionUserJson of the same shape,
     * and the two are not interchangeable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubscriptionUser {
        String subscription_code;

        public String getSubscription_code() {
            return subscription_code;
        }

        public void setSubscription_code(String subscription_code) {
            this.subscription_code = subscription_code;
        }
    }

    /**
     * Buyer as embedded in an order: an id, names and an optional subscription_user, which stays
     * null when the key is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreOrderJsonUser {
        String full_name;
        int id;
        SubscriptionUser subscription_user;
        String user_name;

        public String getFull_name() {
            return full_name;
        }

        public int getId() {
            return id;
        }

        public SubscriptionUser getSubscription_user() {
            return subscription_user;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSubscription_user(SubscriptionUser subscription_user) {
            this.subscription_user = subscription_user;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * Delivery address of the order. latitude and longitude are primitive doubles, so a missing
     * coordinate reads as 0.0 and cannot be told apart from a real 0.0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddressJson {
        String address_title;
        int id;
        double latitude;
        double longitude;
        String receiver_address;

        public String getAddress_title() {
            return address_title;
        }

        public int getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public void setAddress_title(String address_title) {
            this.address_title = address_title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }
    }

}

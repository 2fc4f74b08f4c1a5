/*
 * Models the full detail of one order as Jackson decodes it: the delivery address, store, payment
 * method, status, free-form meta pairs and the list of ordered lines. Each line leads to a store
 * product, which in turn holds a global product and a brand. Every class is a plain bean with no
 * parceling, and each nested class carries its own ignoreUnknown annotation, so extra keys are
 * skipped at any depth. Jackson reaches the package-private fields through the public getters and
 * setters, whose names keep the JSON's snake_case keys. Money, quantities and most ids are held as
 * strings, so any arithmetic needs a parse first.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSingleJson {
    /**
     * Delivery address with coordinates; latitude and longitude default to 0.0 when their keys are
     * missing, which looks the same as a real point at 0,0.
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

        public void setAddress_title(String address_title) {
            this.address_title = address_title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }
    }

    /**
     * Store reference for this order that carries a phone as well as id and name; it is a separate
     * type from OrderListJson.StoreJson even though the names match.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJson {
        int id;
        String name;
        String phone;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * One line of the order; quantity and store_product_price are strings, so a line total needs
     * both parsed first, e.g. "2" and "15.50" give 31.0 only after conversion.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderJson {
        int id;
        String item_type;
        List<MetaJson> meta;
        String order_id;
        /**
         * Nested product record for this line; it is null when the JSON omits it, so reading the
         * brand or product name through it needs a null check at each level.
         */
        OrderItemStoreProductJson order_item_store_product;
        String quantity;
        String status;
        String store_product_id;
        String store_product_price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getItem_type() {
            return item_type;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public List<MetaJson> getMeta() {
            return meta;
        }

        public void setMeta(List<MetaJson> meta) {
            this.meta = meta;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public OrderItemStoreProductJson getOrder_item_store_product() {
            return order_item_store_product;
        }

        public void setOrder_item_store_product(OrderItemStoreProductJson order_item_store_product) {
            this.order_item_store_product = order_item_store_product;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStore_product_id() {
            return store_product_id;
        }

        public void setStore_product_id(String store_product_id) {
            this.store_product_id = store_product_id;
        }

        public String getStore_product_price() {
            return store_product_price;
        }

        public void setStore_product_price(String store_product_price) {
            this.store_product_price = store_product_price;
        }
    }

    /**
     * Key/value pair used by the order, line and product meta lists; both parts are strings and
     * there is no lookup helper, so finding a key means scanning the list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MetaJson {
        String meta_key;
        String meta_value;

        public String getMeta_key() {
            return meta_key;
        }

        public void setMeta_key(String meta_key) {
            this.meta_key = meta_key;
        }

        public String getMeta_value() {
            return meta_value;
        }

        public void setMeta_value(String meta_value) {
            this.meta_value = meta_value;
        }
    }

    /**
     * Store-side product that links a global product and a brand; brand_id and product_id are
     * strings while the embedded objects carry int ids, so comparing them needs a conversion.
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

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public GlobalProductJson getGlobal_product() {
            return global_product;
        }

        public void setGlobal_product(GlobalProductJson global_product) {
            this.global_product = global_product;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<MetaJson> getMeta() {
            return meta;
        }

        public void setMeta(List<MetaJson> meta) {
            this.meta = meta;
        }

        public ProductBrandJson getProduct_brand() {
            return product_brand;
        }

        public void setProduct_brand(ProductBrandJson product_brand) {
            this.product_brand = product_brand;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }

    /**
     * unit_weight is kept as the text that was sent, with no unit handling or numeric parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GlobalProductJson {
        int id;
        String name;
        String unit_weight;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit_weight() {
            return unit_weight;
        }

        public void setUnit_weight(String unit_weight) {
            this.unit_weight = unit_weight;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductBrandJson {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Same shape as OrderListJson.StoreOrderStatus but a separate type, so an instance of one
     * cannot be assigned to the other.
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
     * Payment method as an id with a text value taken directly from the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentMethodJson {
        int id;
        String value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Absent object keys leave these fields null, and an absent order_item leaves the list null
     * rather than empty.
     */
    private AddressJson address;
    private String address_id;
    private String amount;
    private String comment;
    private String created_at;
    /**
     * current_time and created_at stay raw strings; no date parsing or time-zone handling happens
     * in this class.
     */
    private String current_time;
    private String delivery_date;
    /**
     * Package-private, unlike its neighbours, but still bound through setId like the rest; it
     * stays 0 when the key is missing.
     */
    int id;
    private List<MetaJson> meta;
    private String modification_price;
    /**
     * Each element is one ordered line, kept in the order of the JSON array.
     */
    private List<OrderJson> order_item;
    private PaymentMethodJson payment_method;
    private StoreOrderStatus status;
    private StoreJson store;
    private String store_id;

    public AddressJson getAddress() {
        return address;
    }

    public void setAddress(AddressJson address) {
        this.address = address;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<MetaJson> getMeta() {
        return meta;
    }

    public void setMeta(List<MetaJson> meta) {
        this.meta = meta;
    }

    public String getModification_price() {
        return modification_price;
    }

    public void setModification_price(String modification_price) {
        this.modification_price = modification_price;
    }

    public List<OrderJson> getOrder_item() {
        return order_item;
    }

    public void setOrder_item(List<OrderJson> order_item) {
        this.order_item = order_item;
    }

    public PaymentMethodJson getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(PaymentMethodJson payment_method) {
        this.payment_method = payment_method;
    }

    public StoreOrderStatus getStatus() {
        return status;
    }

    public void setStatus(StoreOrderStatus status) {
        this.status = status;
    }

    public StoreJson getStore() {
        return store;
    }

    public void setStore(StoreJson store) {
        this.store = store;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}

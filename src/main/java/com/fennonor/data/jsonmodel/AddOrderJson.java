/*
 * Jackson data object for an order payload: the outer class carries delivery, address, payment and
 * store details, and order_item holds one OrderItem per product line. Field names are already
 * snake_case, so JSON keys come straight from the getter and setter names, with getDelivery_date
 * mapping to delivery_date. No @JsonProperty is needed.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderJson {

    /**
     * Per-line values use mixed types: last_price is a long, quantity is a double so fractional
     * amounts fit, and store_product_id is an int.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderItem {

        /**
         * The fields are package-private and unannotated; Jackson reaches them through the public
         * getters and setters below.
         */
        long last_price;
        double quantity;
        int store_product_id;

        public OrderItem () {
        }

        public long getLast_price () {
            return this.last_price;
        }

        public double getQuantity () {
            return this.quantity;
        }

        public int getStore_product_id () {
            return this.store_product_id;
        }

        public void setLast_price (long last_price) {
            this.last_price = last_price;
        }

        public void setQuantity (double quantity) {
            this.quantity = quantity;
        }

        public void setStore_product_id (int store_product_id) {
            this.store_product_id = store_product_id;
        }
    }



    /**
     * address_id, parent_id and store_id are Strings, even though store_product_id in OrderItem is
     * an int, so callers pass these outer ids as text.
     */
    private String address_id;
    private String address_title;
    /**
     * amount is text rather than a number, so any formatting is up to the caller; this class does
     * no conversion.
     */
    private String amount;
    private String comment;
    private String delivery_date;
    private String delivery_type;
    private String domain;
    private String invoice_comment;
    /**
     * Coordinates are primitives that stay 0.0 until set, unlike the String fields, which stay
     * null.
     */
    private double latitude;
    private double longitude;
    /**
     * The item list is stored and returned by reference, without copying.
     */
    private List<OrderItem> order_item;
    private String parent_id;
    private String payment_method;
    private String receiver_address;
    private String store_id;
    private String type;

    public AddOrderJson () {
    }

    public String getAddress_id () {
        return this.address_id;
    }

    public String getAddress_title () {
        return this.address_title;
    }

    public String getAmount () {
        return this.amount;
    }

    public String getComment () {
        return this.comment;
    }

    public String getDelivery_date () {
        return this.delivery_date;
    }

    public String getDelivery_type () {
        return this.delivery_type;
    }

    public String getDomain () {
        return this.domain;
    }

    public String getInvoice_comment () {
        return this.invoice_comment;
    }

    public double getLatitude () {
        return this.latitude;
    }

    public double getLongitude () {
        return this.longitude;
    }

    public List<OrderItem> getOrder_item () {
        return this.order_item;
    }

    public String getParent_id () {
        return this.parent_id;
    }

    public String getPayment_method () {
        return this.payment_method;
    }

    public String getReceiver_address () {
        return this.receiver_address;
    }

    public String getStore_id () {
        return this.store_id;
    }

    public String getType () {
        return this.type;
    }

    public void setAddress_id (String address_id) {
        this.address_id = address_id;
    }

    public void setAddress_title (String address_title) {
        this.address_title = address_title;
    }

    public void setAmount (String amount) {
        this.amount = amount;
    }

    public void setComment (String comment) {
        this.comment = comment;
    }

    public void setDelivery_date (String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setDelivery_type (String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setDomain (String domain) {
        this.domain = domain;
    }

    public void setInvoice_comment (String invoice_comment) {
        this.invoice_comment = invoice_comment;
    }

    public void setLatitude (double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude (double longitude) {
        this.longitude = longitude;
    }

    public void setOrder_item (List<OrderItem> order_item) {
        this.order_item = order_item;
    }

    public void setParent_id (String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPayment_method (String payment_method) {
        this.payment_method = payment_method;
    }

    public void setReceiver_address (String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public void setStore_id (String store_id) {
        this.store_id = store_id;
    }

    public void setType (String type) {
        this.type = type;
    }
}

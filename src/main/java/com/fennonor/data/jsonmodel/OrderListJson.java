/*
 * Models one entry of an order list as Jackson decodes it from JSON, with the store, status and an
 * optional chain of parent orders as nested objects. It is a plain bean with no parceling. Each
 * nested class carries its own ignoreUnknown annotation, so unknown keys are skipped at every
 * level.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListJson {
    /**
     * Amount, delivery date and the foreign ids come through as raw strings, while id is an int
     * that stays 0 when its key is missing.
     */
    private String amount;
    private String delivery_date;
    private int id;
    private String parent_id;
    private StoreOrderParentOrder parent_order;
    private StoreOrderStatus status;
    private StoreJson store;
    private String store_id;

    public String getAmount() {
        return amount;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public int getId() {
        return id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public StoreOrderParentOrder getParent_order() {
        return parent_order;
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

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setParent_order(StoreOrderParentOrder parent_order) {
        this.parent_order = parent_order;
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

    /**
     * Minimal store reference that holds only an id and a name; OrderSingleJson declares its own
     * StoreJson that adds a phone, and the two are separate types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreJson {
        private int id;
        private String name;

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
     * Refers to itself through parent_order, so Jackson builds a chain as deep as the JSON nests
     * it, ending in null where the key is absent; code walking the chain has to stop on null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreOrderParentOrder {
        private int id;
        private String parent_id;
        private StoreOrderParentOrder parent_order;

        public int getId() {
            return id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public StoreOrderParentOrder getParent_order() {
            return parent_order;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setParent_order(StoreOrderParentOrder parent_order) {
            this.parent_order = parent_order;
        }
    }

    /**
     * Status as an id paired with a text value, both read straight from the JSON with no mapping
     * to an enum.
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
}

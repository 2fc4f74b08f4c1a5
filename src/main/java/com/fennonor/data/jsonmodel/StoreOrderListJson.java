/*
 * Jackson model for one row of an order list: a lighter view of an order with its amount, delivery
 * date, status and a link to a parent order. The parent is given both as a string parent_id and as
 * a nested StoreOrderParentOrder, which can nest another parent in turn. The depth of the JSON
 * therefore sets how far that chain goes, and unknown keys are ignored at every level.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreOrderListJson {
    String amount;
    String delivery_date;
    int id;
    /**
     * A String here while id is int, so matching a row to its parent needs a conversion.
     */
    String parent_id;
    StoreOrderParentOrder parent_order;
    StoreOrderStatus status;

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

    /**
     * Self-referencing type: each parent may hold its own parent_order, and a null parent_order
     * ends the chain. Jackson builds a fresh object for each nested JSON object, so a chain read
     * from JSON cannot loop back on itself.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreOrderParentOrder {
        int id;
        String parent_id;
        StoreOrderParentOrder parent_order;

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
     * Same shape as StoreOrderJson.StoreOrderStatus but a separate type, so values do not pass
     * between the two without copying.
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

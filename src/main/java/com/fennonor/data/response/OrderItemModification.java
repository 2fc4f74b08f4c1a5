/*
 * Holds one order item's id, its modified quantity as a double and a status string, through plain
 * accessors; a StoreOrderItemsModificationResponse carries a list of these.
 */
package com.fennonor.data.response;

public class OrderItemModification {

    private String id;
    private double modification_quantity;
    private String status;

    public String getId() {
        return id;
    }

    public double getModification_quantity() {
        return modification_quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModification_quantity(double modification_quantity) {
        this.modification_quantity = modification_quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

package com.fennonor.data.response;

/**
 * The new status of one order line, as the store sends it back. Its simple name is the same as
 * AddOrderJson.OrderItem, a different class.
 */
public class OrderItem {

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

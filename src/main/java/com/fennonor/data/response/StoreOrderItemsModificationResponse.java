/*
 * Extends the store order response with a modification price kept as a string and a list of
 * modified items, so one object carries the comment, store id, price and per-item changes.
 */
package com.fennonor.data.response;

import java.util.List;

public class StoreOrderItemsModificationResponse extends StoreOrderItemsResponse {

    private String modification_price;

    private List<OrderItemModification> order_item;

    public String getModification_price() {
        return modification_price;
    }

    public List<OrderItemModification> getOrder_item() {
        return order_item;
    }

    public void setModification_price(String modification_price) {
        this.modification_price = modification_price;
    }

    public void setOrder_item(List<OrderItemModification> order_item) {
        this.order_item = order_item;
    }
}

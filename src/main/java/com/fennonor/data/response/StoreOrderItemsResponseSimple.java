package com.fennonor.data.response;

import java.util.List;

/**
 * The store's answer to an order without quantity changes: like
 * StoreOrderItemsModificationResponse, but with no modification price and with plain order lines.
 */
public class StoreOrderItemsResponseSimple extends StoreOrderItemsResponse {

    private List<OrderItem> order_item;

    public List<OrderItem> getOrder_item() {
        return order_item;
    }

    public void setOrder_item(List<OrderItem> order_item) {
        this.order_item = order_item;
    }
}

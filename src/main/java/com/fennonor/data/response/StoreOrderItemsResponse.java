/*
 * Base response holding a store id and a comment, both plain strings;
 * StoreOrderItemsModificationResponse adds modification data on top.
 */
package com.fennonor.data.response;

public class StoreOrderItemsResponse {

    private String comment;
    private String store_id;

    public String getComment() {
        return comment;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}

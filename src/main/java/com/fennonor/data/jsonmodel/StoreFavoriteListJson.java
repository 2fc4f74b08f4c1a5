package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One favourite store of the user. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreFavoriteListJson {

    private String store_id;
    /**
     * The same id-and-name store type that OrderListJson uses. Null when the key is absent.
     */
    private OrderListJson.StoreJson store;

    public StoreFavoriteListJson() {
    }

    public OrderListJson.StoreJson getStore() {
        return store;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore(OrderListJson.StoreJson store) {
        this.store = store;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}

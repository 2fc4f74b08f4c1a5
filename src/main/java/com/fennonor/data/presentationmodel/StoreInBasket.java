/*
 * Holds a store's id and name as strings with an int total quantity. Values come from the
 * three-argument constructor or from the setters after the no-arg one, which leaves both strings
 * null and the total at 0.
 */
package com.fennonor.data.presentationmodel;

public class StoreInBasket {

    String storeId;
    String storeName;
    int totalQuantity;

    public StoreInBasket(String storeId, String storeName, int totalQuantity) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.totalQuantity = totalQuantity;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public StoreInBasket() {
    }
}

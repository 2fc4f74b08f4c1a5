package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One invoice of the user. The same shape is nested in a store or business card under "invoice".
 * Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceListJson {

    private int id;
    /**
     * Kept as the string sent; parse it before any arithmetic.
     */
    private String amount;
    /**
     * What the invoice is for, for example "ORDER".
     */
    private String type;
    /**
     * The id of the thing the invoice is for, such as the order id when type is "ORDER". Null
     * when the key is absent.
     */
    private String related_id;
    /**
     * The same id-and-name store type that OrderListJson uses. Null when the key is absent.
     */
    private OrderListJson.StoreJson store;

    public InvoiceListJson() {
    }

    public String getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }

    public String getRelated_id() {
        return related_id;
    }

    public OrderListJson.StoreJson getStore() {
        return store;
    }

    public String getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRelated_id(String related_id) {
        this.related_id = related_id;
    }

    public void setStore(OrderListJson.StoreJson store) {
        this.store = store;
    }

    public void setType(String type) {
        this.type = type;
    }
}

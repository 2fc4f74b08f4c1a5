package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One payment method a store can offer: an int id plus a value string, the same shape as
 * MyStoreJson.MyStoreJsonPaymentMethod. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethodJson {

    private int id;
    private String value;

    public PaymentMethodJson() {
    }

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

package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One invoice of a store: the fields of InvoiceListJson plus the creation time. Unknown keys are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreInvoiceListJson extends InvoiceListJson {

    /**
     * Kept as the text the server sends; nothing here parses it.
     */
    private String created_at;

    public StoreInvoiceListJson() {
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}

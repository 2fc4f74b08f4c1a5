package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's answer to a request to add a new product. No caller reads any of its fields, so
 * none are mapped; every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestProductJson {

    public RequestProductJson() {
    }
}

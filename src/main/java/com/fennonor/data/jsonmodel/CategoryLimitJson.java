/*
 * Reads one limit entry from JSON: a category id, a contract type string, a numeric limit and a
 * type, all filled by Jackson through the setters.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryLimitJson {

   /**
    * The three int fields default to 0 when their key is missing, so a real 0 cannot be told apart
    * from an absent value.
    */
   int category;
   String contract_type;
   int limit;
   int type;

    public int getCategory() {
        return category;
    }

    public String getContract_type() {
        return contract_type;
    }

    public int getLimit() {
        return limit;
    }

    public int getType() {
        return type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setContract_type(String contract_type) {
        this.contract_type = contract_type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setType(int type) {
        this.type = type;
    }
}

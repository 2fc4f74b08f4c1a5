package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One unit a product can be sold in. The value is the unit's display text, which is also what a
 * new product stores as its unit_weight. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductUnitWeightJSON {

    private String value;

    public ProductUnitWeightJSON() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

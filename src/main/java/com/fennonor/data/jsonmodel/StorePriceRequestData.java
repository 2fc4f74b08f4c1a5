/*
 * Jackson model of a price request: three int ids and a free-form meta list. Each @JsonProperty
 * renames the whole property, so both reading and writing use category_id, location_id and
 * related_business_card_id, while Java code goes through the camelCase accessors.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StorePriceRequestData {
    @JsonProperty("category_id")
    private int categoryId;
    @JsonProperty("location_id")
    private int locationId;
    /**
     * No annotation is needed because the key is already meta. Each entry is one JSON object held
     * as a map of Jackson's generic values: strings, numbers, booleans, nested maps or lists.
     */
    private List<Map<String, Object>> meta;
    @JsonProperty("related_business_card_id")
    private int relatedBusinessCardId;

    public int getCategoryId() {
        return categoryId;
    }

    public int getLocationId() {
        return locationId;
    }

    public List<Map<String, Object>> getMeta() {
        return meta;
    }

    public int getRelatedBusinessCardId() {
        return relatedBusinessCardId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setMeta(List<Map<String, Object>> meta) {
        this.meta = meta;
    }

    public void setRelatedBusinessCardId(int relatedBusinessCardId) {
        this.relatedBusinessCardId = relatedBusinessCardId;
    }
}

/*
 * Holds the JSON body for asking a business-card price: category, location, marketer code, a
 * related store id and a duration. Each field is mapped to a snake_case key through @JsonProperty.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCardPriceRequestData {

    @JsonProperty("category_id")
    private int categoryId;
    @JsonProperty("location_id")
    private int locationId;
    @JsonProperty("marketer_code")
    private String marketerCode;
    /**
     * relatedStore is an int, so if it is never set it is sent as 0.
     */
    @JsonProperty("related_store")
    private int relatedStore;
    /**
     * duration is a String here, unlike the int duration in the contract request, so it is written
     * as a JSON string.
     */
    @JsonProperty("duration")
    private String duration;

    public int getCategoryId() {
        return categoryId;
    }

    public String getDuration() {
        return duration;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getMarketerCode() {
        return marketerCode;
    }

    public int getRelatedStore() {
        return relatedStore;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setMarketerCode(String marketerCode) {
        this.marketerCode = marketerCode;
    }

    public void setRelatedStore(int relatedStore) {
        this.relatedStore = relatedStore;
    }
}

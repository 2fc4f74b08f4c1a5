package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A business card category. The server sends a list of these, and the same shape is nested in a
 * business card under "category". Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCardCategory {

    private int id;
    private String name;
    @JsonProperty("parent_id")
    private int parentId;

    /**
     * Jackson needs this constructor because the one below also exists.
     */
    public BusinessCardCategory() {
    }

    public BusinessCardCategory(int id, String name, int parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}

package com.fennonor.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A store that can be linked to a business card, as listed by the related-stores request. Only id
 * and name are read; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreRelated {

    private int id;
    private String name;

    public StoreRelated() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the category skills list. No caller reads any of its fields, so none are mapped;
 * every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCardCategorySkills {

    public BusinessCardCategorySkills() {
    }
}

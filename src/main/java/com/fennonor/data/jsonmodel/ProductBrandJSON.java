/*
 * Jackson data holder for one brand record, filled through its setters; JSON keys with no matching
 * setter are skipped rather than failing the read.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductBrandJSON {
    /**
     * Stays 0 when the JSON has no id, since it is a primitive int.
     */
    int id;
    String is_new;
    String name;
    String priority;
    String slug;
    String status;

    public int getId() {
        return id;
    }

    /**
     * Jackson drops the get or set prefix to find the key, so this pair binds is_new; renaming it
     * breaks the mapping.
     */
    public String getIs_new() {
        return is_new;
    }

    public String getName() {
        return name;
    }

    public String getPriority() {
        return priority;
    }

    public String getSlug() {
        return slug;
    }

    public String getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

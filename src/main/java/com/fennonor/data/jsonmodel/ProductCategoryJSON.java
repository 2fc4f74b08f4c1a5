/*
 * Jackson data holder for one product category that can nest: each node's child list holds more
 * nodes of the same type, so a single read builds the whole tree. Keys without a matching setter
 * are skipped. Most values, including level and parent_id, are kept as the raw strings from the
 * JSON.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCategoryJSON {
    /**
     * Null when the JSON has no child key, so code walking the tree must check it before
     * iterating; Jackson fills nested entries recursively with this same class.
     */
    List<ProductCategoryJSON> child;
    int id;
    String is_new;
    String level;
    String name;
    String parent_id;
    String priority;
    String show_price;
    String slug;
    String status;

    public List<ProductCategoryJSON> getChild() {
        return child;
    }

    public int getId() {
        return id;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * The getter and setter names keep the underscore because Jackson derives the key parent_id
     * from them.
     */
    public String getParent_id() {
        return parent_id;
    }

    public String getPriority() {
        return priority;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getSlug() {
        return slug;
    }

    public String getStatus() {
        return status;
    }

    public void setChild(List<ProductCategoryJSON> child) {
        this.child = child;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

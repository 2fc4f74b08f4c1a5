/*
 * Holds one product category as plain mutable fields, with a no-argument constructor and a getter
 * and setter for each of its seven fields, so a parser can build it empty and fill it one field at
 * a time.
 */
package com.fennonor.data.model;

/**
 * A product category as JsonResponseParser reads it. It is a different class from
 * presentationmodel.ProductCategory, which keeps parent_id as a String and has no slug.
 */
public class ProductCategory {

    private int id;
    /**
     * An int, so a category whose parent is never set reads back 0.
     */
    private int parentId;
    private int priority;
    private int level;
    private int status;
    private String name;
    private String slug;

    /**
     * Leaves every int at 0 and name and slug null until the setters run.
     */
    public ProductCategory() {
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPriority() {
        return priority;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

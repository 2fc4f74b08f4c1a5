package com.fennonor.data.model;

/**
 * One row of the store_category table, the camelCase twin of StoreCategoryJSON. The table has no
 * image column, so a category read back from the database has a null imageUrl.
 */
public class StoreCategory {

    private int id;
    private int parentId;
    private int priority;
    /**
     * Kept as an int, not a boolean.
     */
    private int isNew;
    private int status;
    private int type;
    private int level;
    private String name;
    private String slug;
    private String imageUrl;

    public StoreCategory() {
    }

    /**
     * The ints come first, in the order id, parentId, priority, isNew, status, type, level. They
     * are all int, so swapped arguments still compile.
     */
    public StoreCategory(int id, int parentId, int priority, int isNew, int status, int type, int level,
                         String name, String slug, String imageUrl) {
        this.id = id;
        this.parentId = parentId;
        this.priority = priority;
        this.isNew = isNew;
        this.status = status;
        this.type = type;
        this.level = level;
        this.name = name;
        this.slug = slug;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsNew() {
        return isNew;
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

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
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

    public void setType(int type) {
        this.type = type;
    }
}

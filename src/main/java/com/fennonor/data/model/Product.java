/*
 * Mutable record of one product: numeric ids for itself, its category and its brand, ranking and
 * state numbers, descriptive strings, a list of meta entries, a list of ProductPrice rows and a
 * checked flag. It can be built empty or filled at once by the fifteen-argument constructor. Lists
 * are stored and returned by reference, so changes made through a returned list show up in the
 * product.
 */
package com.fennonor.data.model;

import java.util.List;

public class Product {

    private int id;

    private int catId;

    private int brandId;

    private int priority;

    /**
     * An int rather than a boolean; no values are enforced here.
     */
    private int isNew;

    private int status;

    private String name;

    private String slug;

    private String imageUrl;

    private String category;

    private String unit;

    private String priceCurrency;

    private List <MetaData> productMeta;
    /**
     * Unlike the other fields this one has no access modifier, so classes in this package can
     * change it without setChecked.
     */
    boolean isChecked;
    private List<ProductPrice> productPriceList ;

    /**
     * Leaves both lists null and every int at 0, so callers must check getProductMeta and
     * getProductPriceList for null before iterating.
     */
    public Product() {

    }

    public int getBrandId() {
        return brandId;
    }

    public int getCatId() {
        return catId;
    }

    public String getCategory() {
        return category;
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

    public String getName() {
        return name;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public int getPriority() {
        return priority;
    }

    public List <MetaData> getProductMeta() {
        return productMeta;
    }

    public List<ProductPrice> getProductPriceList() {
        return productPriceList;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Writes the isChecked field, which the isChecked() getter reads.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductMeta(List <MetaData> productMeta) {
        this.productMeta = productMeta;
    }

    public void setProductPriceList(List<ProductPrice> productPriceList) {
        this.productPriceList = productPriceList;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Parameter order matches the field declarations: six ints come first, then six Strings, so a
     * swap between neighbours of the same type compiles without warning.
     */
    public Product(int id, int catId, int brandId, int priority, int isNew, int status, String name, String slug,
                   String imageUrl, String category, String unit, String priceCurrency, List <MetaData> productMeta,
                   boolean isChecked, List<ProductPrice> productPriceList) {
        this.id = id;
        this.catId = catId;
        this.brandId = brandId;
        this.priority = priority;
        this.isNew = isNew;
        this.status = status;
        this.name = name;
        this.slug = slug;
        this.imageUrl = imageUrl;
        this.category = category;
        this.unit = unit;
        this.priceCurrency = priceCurrency;
        this.productMeta = productMeta;
        this.isChecked = isChecked;
        this.productPriceList = productPriceList;
    }
}

/*
 * Maps a store product-category tree from JSON. Each node has its own identifying and display
 * fields, a child list of nested nodes of the same type, and a global_product list. Each global
 * product holds a product_price list, and each price entry embeds one brand object, so data runs
 * node → global product → price → brand. Jackson fills every level through the public setters,
 * whose underscore names match the JSON keys. Keys that no class declares are skipped. Most flags,
 * such as status, priority, level and is_new, are kept as strings, while id is an int.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * ignoreUnknown drops extra keys in the response instead of failing the whole parse; the same
 * annotation on each nested class gives them the same tolerance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableStoreProductJson {

    /**
     * This is a primitive int, so a node whose JSON lacks id ends up with 0 rather than null.
     */
    int id;
    String name;
    String slug;
    String level;
    String priority;
    String status;
    String is_new;
    /**
     * parent_id is a string even though id is an int, so matching a child to its parent needs a
     * conversion on one side.
     */
    String parent_id;
    String show_price;

    /**
     * Each child is a full node that can hold its own child and global_product lists, so the tree
     * can be any depth. The field stays null when the key is absent, so code walking the tree must
     * check before iterating.
     */
    List<AvailableStoreProductJson> child;
    /**
     * This is null when the key is missing, in the same way as child; an empty JSON array gives an
     * empty list instead.
     */
    List<AvailableGlobalProduct> global_product;


    /**
     * Brand data reached through a price entry's product_brand. It has no further nesting, and all
     * its fields except id are strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AvailableProductBrand {

        int id;
        String is_new;
        String name;
        String priority;
        String slug;
        String status;

        public int getId() {
            return id;
        }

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

    /**
     * One price row of a global product. brand_id and product_id are strings, while product_brand
     * embeds the whole brand object, so the brand id and the full brand can both be present.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AvailableProductPrice {

        String brand_id;
        String category_id;
        /**
         * The price is kept as text, so any arithmetic or formatting as a number needs parsing by
         * the caller.
         */
        String price;
        AvailableProductBrand product_brand;
        String product_id;
        String product_price_taxonomy_id;

        public String getBrand_id() {
            return brand_id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getPrice() {
            return price;
        }

        public AvailableProductBrand getProduct_brand() {
            return product_brand;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_price_taxonomy_id() {
            return product_price_taxonomy_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_brand(AvailableProductBrand product_brand) {
            this.product_brand = product_brand;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_price_taxonomy_id(String product_price_taxonomy_id) {
            this.product_price_taxonomy_id = product_price_taxonomy_id;
        }
    }

    /**
     * A product listed under a category node. Its prices come as a list, so one product can carry
     * several price rows, each with its own brand.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AvailableGlobalProduct {
        int id;
        String name;
        String slug;
        String is_new;
        /**
         * unit_weight is a string, with no unit or number type given here.
         */
        String unit_weight;
        List<AvailableProductPrice> product_price;

        public int getId() {
            return id;
        }

        public String getIs_new() {
            return is_new;
        }

        public String getName() {
            return name;
        }

        public List<AvailableProductPrice> getProduct_price() {
            return product_price;
        }

        public String getSlug() {
            return slug;
        }

        public String getUnit_weight() {
            return unit_weight;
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

        public void setProduct_price(List<AvailableProductPrice> product_price) {
            this.product_price = product_price;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setUnit_weight(String unit_weight) {
            this.unit_weight = unit_weight;
        }
    }

    /**
     * No-arg constructor that Jackson calls before applying the setters.
     */
    public AvailableStoreProductJson() {
    }

    public List<AvailableStoreProductJson> getChild() {
        return child;
    }

    public List<AvailableGlobalProduct> getGlobal_product() {
        return global_product;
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

    public void setChild(List<AvailableStoreProductJson> child) {
        this.child = child;
    }

    public void setGlobal_product(List<AvailableGlobalProduct> global_product) {
        this.global_product = global_product;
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

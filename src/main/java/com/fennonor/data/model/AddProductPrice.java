package com.fennonor.data.model;

/**
 * One price entry of a product being added. It is serialized to JSON as part of AddProduct, and
 * the getter names give the keys category_id, brand_id and price.
 */
public class AddProductPrice {

    private int category_id;
    private int brand_id;
    /**
     * Kept as the text the user typed; nothing here parses it.
     */
    private String price;

    public AddProductPrice() {
    }

    public int getBrand_id() {
        return brand_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getPrice() {
        return price;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

/*
 * One price option for a product: an id, a brand id and name, a quantity, a price and unit weight
 * kept as strings, and a checked flag. Only the seven-argument constructor exists, so every
 * instance is created with all values supplied.
 */
package com.fennonor.data.model;

public class ProductPrice {

    private boolean isChecked;

    private int priceId;

    private int brand_id;

    private int quantity;

    /**
     * Kept as a String, so no arithmetic or rounding happens in this class.
     */
    private String price;

    private String brandName;

    private String unitWeight;

    /**
     * The flag comes first, then three ints and three Strings. priceId, brand_id and quantity can
     * be swapped without a compile error.
     */
    public ProductPrice(boolean isChecked, int priceId, int brand_id, int quantity, String price, String brandName, String unitWeight) {
        this.isChecked = isChecked;
        this.priceId = priceId;
        this.brand_id = brand_id;
        this.quantity = quantity;
        this.price = price;
        this.brandName = brandName;
        this.unitWeight = unitWeight;
    }

    public String getBrandName ( ) {
        return brandName ;
    }

    public int getBrand_id ( ) {
        return brand_id ;
    }

    public String getPrice ( ) {
        return price ;
    }

    public int getPriceId ( ) {
        return priceId ;
    }

    public int getQuantity ( ) {
        return quantity ;
    }

    public String getUnitWeight ( ) {
        return unitWeight ;
    }

    public boolean isChecked ( ) {
        return isChecked ;
    }

    public void setBrandName ( String brandName ) {
        this.brandName = brandName ;
    }

    public void setBrand_id ( int brand_id ) {
        this.brand_id = brand_id ;
    }

    public void setChecked ( boolean checked ) {
        isChecked = checked ;
    }

    public void setPrice ( String price ) {
        this.price = price ;
    }

    public void setPriceId ( int priceId ) {
        this.priceId = priceId ;
    }

    public void setQuantity ( int quantity ) {
        this.quantity = quantity ;
    }

    public void setUnitWeight ( String unitWeight ) {
        this.unitWeight = unitWeight ;
    }
}

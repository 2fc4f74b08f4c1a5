/*
 * Mutable holder for a product to be added: a name, an image name, a unit weight, a store id, and
 * lists of category ids, meta entries and prices. There is no explicit constructor, so a new
 * instance has every reference null and store_id at 0, and callers fill it through the setters.
 */
package com.fennonor.data.model;

import com.fennonor.data.jsonmodel.MetaJSON;

import java.util.List;

public class AddProduct {
    private String image_name ;

    private List<MetaJSON> meta ;

    private String name ;

    private List<AddProductPrice> price ;

    private List <Integer> store_category_id ;

    /**
     * Primitive int, so it cannot be null and reads as 0 until setStore_id is called.
     */
    private int store_id ;

    private String unit_weight ;

    public String getImage_name ( ) {
        return image_name ;
    }

    public List <MetaJSON> getMeta ( ) {
        return meta ;
    }

    public String getName ( ) {
        return name ;
    }

    public List <AddProductPrice> getPrice ( ) {
        return price ;
    }

    public List <Integer> getStore_category_id ( ) {
        return store_category_id ;
    }

    public int getStore_id ( ) {
        return store_id ;
    }

    public String getUnit_weight ( ) {
        return unit_weight ;
    }

    public void setImage_name ( String image_name ) {
        this.image_name = image_name ;
    }

    public void setMeta ( List <MetaJSON> meta ) {
        this.meta = meta ;
    }

    public void setName ( String name ) {
        this.name = name ;
    }

    public void setPrice ( List <AddProductPrice> price ) {
        this.price = price ;
    }

    public void setStore_category_id ( List <Integer> store_category_id ) {
        this.store_category_id = store_category_id ;
    }

    public void setStore_id ( int store_id ) {
        this.store_id = store_id ;
    }

    public void setUnit_weight ( String unit_weight ) {
        this.unit_weight = unit_weight ;
    }
}

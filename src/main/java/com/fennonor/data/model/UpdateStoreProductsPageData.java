/*
 * Mutable holder for a list of products and per-category discounts, with the store id kept as a
 * String rather than the int used by the other Update classes.
 */
package com.fennonor.data.model;

import com.fennonor.data.jsonmodel.AddStoreJSON;

import java.util.List;

public class UpdateStoreProductsPageData
{
    /**
     * Both lists start null until their setters are called.
     */
    private List<CategoryDiscount> category_discount;
    private List<AddStoreJSON.AddStoreJsonProduct> products;
    private String store_id;


    public List<CategoryDiscount> getCategory_discount ()
    {
        return this.category_discount;
    }

    public List<AddStoreJSON.AddStoreJsonProduct> getProducts ()
    {
        return this.products;
    }

    public String getStore_id ()
    {
        return this.store_id;
    }


    public void setCategory_discount (List<CategoryDiscount> category_discount)
    {
        this.category_discount = category_discount;
    }

    public void setProducts (List<AddStoreJSON.AddStoreJsonProduct> products)
    {
        this.products = products;
    }

    public void setStore_id (String store_id)
    {
        this.store_id = store_id;
    }




    /**
     * One category's discount as two ints; the unit of discount is not fixed by this code, and
     * both values default to 0 when unset.
     */
    public static class CategoryDiscount
    {


        private int category_id;
        private int discount;


        public int getCategory_id ()
        {
            return this.category_id;
        }

        public int getDiscount ()
        {
            return this.discount;
        }


        public void setCategory_id (int category_id)
        {
            this.category_id = category_id;
        }


        public void setDiscount (int discount)
        {
            this.discount = discount;
        }
    }


}

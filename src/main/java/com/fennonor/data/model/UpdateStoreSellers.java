/*
 * Mutable holder pairing an int store id with a list of AddStoreJSON seller users.
 */
package com.fennonor.data.model;

import com.fennonor.data.jsonmodel.AddStoreJSON;

import java.util.List;

public class UpdateStoreSellers
{

    /**
     * Unlike store_id, this field has no access modifier, so other classes in the package can
     * reach it directly.
     */
    List<AddStoreJSON.AddStoreJsonSellerUser> seller_user;
    private int store_id;


    public List<AddStoreJSON.AddStoreJsonSellerUser> getSeller_user ()
    {
        return this.seller_user;
    }

    public int getStore_id ()
    {
        return this.store_id;
    }


    public void setSeller_user (List<AddStoreJSON.AddStoreJsonSellerUser> seller_user)
    {
        this.seller_user = seller_user;
    }

    public void setStore_id (int store_id)
    {
        this.store_id = store_id;
    }
}

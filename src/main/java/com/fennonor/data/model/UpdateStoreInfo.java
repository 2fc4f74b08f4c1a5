/*
 * Mutable holder for a store's comment, phone, mobile and meta entries, addressed by the int
 * store_id.
 */
package com.fennonor.data.model;

import java.util.List;
import java.util.Map;

public class UpdateStoreInfo
{
    private String comment;
    /**
     * Unlike the payment and business card holders, meta maps here hold String values only, so
     * numbers or nested data must be turned into strings before being added.
     */
    private List<Map<String, String>> meta;
    private String mobile;
    private String phone;
    private int store_id;


    public String getComment ()
    {
        return this.comment;
    }

    public List<Map<String, String>> getMeta ()
    {
        return this.meta;
    }

    public String getMobile ()
    {
        return this.mobile;
    }

    public String getPhone ()
    {
        return this.phone;
    }

    public int getStore_id ()
    {
        return this.store_id;
    }


    public void setComment (String comment)
    {
        this.comment = comment;
    }

    public void setMeta (List<Map<String, String>> meta)
    {
        this.meta = meta;
    }

    public void setMobile (String mobile)
    {
        this.mobile = mobile;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    public void setStore_id (int store_id)
    {
        this.store_id = store_id;
    }
}

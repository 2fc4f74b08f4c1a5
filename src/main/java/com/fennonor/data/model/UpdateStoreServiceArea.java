/*
 * Mutable holder pairing an int store_id with a list of integer service_area values; the list is
 * null until setService_area is called.
 */
package com.fennonor.data.model;

import java.util.List;

public class UpdateStoreServiceArea
{
    private List<Integer> service_area;
    private int store_id;


    public List<Integer> getService_area ()
    {
        return this.service_area;
    }

    public int getStore_id ()
    {
        return this.store_id;
    }



    public void setService_area (List<Integer> service_area)
    {
        this.service_area = service_area;
    }

    public void setStore_id (int store_id)
    {
        this.store_id = store_id;
    }
}

/*
 * Mutable holder for payment settings tied to an int store_id: delivery delay, minimum order
 * price, no_delivery and transfer cost. It also holds a list of free-form meta maps, each value
 * with a plain getter and setter.
 */
package com.fennonor.data.model;

import java.util.List;
import java.util.Map;

public class UpdatePaymentPageData
{
    private String delivery_delay;
    private List<Map<String, Object>> meta;
    /**
     * The int fields default to 0 when not set, so an instance built without calling setStore_id
     * or setMin_order_price carries 0 for them.
     */
    private int min_order_price;
    private int no_delivery;
    private int store_id;
    private int transfer_cost;


    public String getDelivery_delay ()
    {
        return this.delivery_delay;
    }

    public List<Map<String, Object>> getMeta ()
    {
        return this.meta;
    }

    public int getMin_order_price ()
    {
        return this.min_order_price;
    }

    public int getNo_delivery ()
    {
        return this.no_delivery;
    }

    public int getStore_id ()
    {
        return this.store_id;
    }

    public int getTransfer_cost ()
    {
        return this.transfer_cost;
    }


    public void setDelivery_delay (String delivery_delay)
    {
        this.delivery_delay = delivery_delay;
    }

    public void setMeta (List<Map<String, Object>> meta)
    {
        this.meta = meta;
    }

    public void setMin_order_price (int min_order_price)
    {
        this.min_order_price = min_order_price;
    }

    public void setNo_delivery (int no_delivery)
    {
        this.no_delivery = no_delivery;
    }

    public void setStore_id (int store_id)
    {
        this.store_id = store_id;
    }

    public void setTransfer_cost (int transfer_cost)
    {
        this.transfer_cost = transfer_cost;
    }
}

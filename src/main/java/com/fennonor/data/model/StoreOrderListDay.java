package com.fennonor.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fennonor.data.jsonmodel.StoreOrderListJson;

import java.util.List;

/**
 * Holds a collection of orders grouped under a title.
 * <p>
 * Unknown properties are ignored during JSON conversion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreOrderListDay
{


    /**
     * These fields are package-private and have no initializer. orders is null, not an empty list,
     * until set, so callers check for null before iterating.
     */
    List<StoreOrderListJson> orders;
    String title;


    /**
     * Get list of all orders for {@link #title} time period
     *
     * @return list of orders
     */
    public List<StoreOrderListJson> getOrders ()
    {
        return this.orders;
    }

    /**
     * Get title of time period for the list of orders
     *
     * @return short string indicate the time period
     */
    public String getTitle ()
    {
        return this.title;
    }


    public void setOrders (List<StoreOrderListJson> orders)
    {
        this.orders = orders;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

}

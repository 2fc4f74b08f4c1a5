/*
 * Groups a list of orders under one title.
 */
package com.fennonor.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fennonor.data.jsonmodel.OrderListJson;

import java.util.List;

/**
 * Tells Jackson to skip JSON properties that match no field or setter here, instead of failing the
 * whole read.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class OrderListDay {

    List <OrderListJson> orders ;

    String title ;

    public List <OrderListJson> getOrders ( ) {
        return orders ;
    }

    public String getTitle ( ) {
        return title ;
    }

    public void setOrders ( List <OrderListJson> orders ) {
        this.orders = orders ;
    }

    public void setTitle ( String title ) {
        this.title = title ;
    }

}

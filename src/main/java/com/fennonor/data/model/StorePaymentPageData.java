package com.fennonor.data.model;

/**
 * Mutable holder for payment page values, each with a getter and setter. It keeps cart_number,
 * contract type, contract duration and delivery delay as strings, minimum order price, no_delivery
 * and transfer cost as ints, and a pay-on-delivery flag.
 */
public class StorePaymentPageData {
    /**
     * Fields have no access modifier, so any class in com.fennonor.data.model can read or write
     * them directly without going through the setters.
     */
    String cart_number ;
    String contract_duration ;
    String contract_type ;
    String delivery_delay ;
    /**
     * The int fields start at 0 and payOnDelivery at false, so an unset instance reads as a zero
     * price and cost with pay on delivery off.
     */
    int min_order_price ;
    int no_delivery ;
    int transfer_cost ;
    boolean payOnDelivery ;

    public String getCart_number() {
        return cart_number;
    }

    public String getContract_duration() {
        return contract_duration;
    }

    public String getContract_type() {
        return contract_type;
    }

    public String getDelivery_delay() {
        return delivery_delay;
    }

    public int getMin_order_price() {
        return min_order_price;
    }

    public int getNo_delivery() {
        return no_delivery;
    }

    public int getTransfer_cost() {
        return transfer_cost;
    }

    public boolean isPayOnDelivery() {
        return payOnDelivery;
    }

    public void setCart_number(String cart_number) {
        this.cart_number = cart_number;
    }

    public void setContract_duration(String contract_duration) {
        this.contract_duration = contract_duration;
    }

    public void setContract_type(String contract_type) {
        this.contract_type = contract_type;
    }

    public void setDelivery_delay(String delivery_delay) {
        this.delivery_delay = delivery_delay;
    }

    public void setMin_order_price(int min_order_price) {
        this.min_order_price = min_order_price;
    }

    public void setNo_delivery(int no_delivery) {
        this.no_delivery = no_delivery;
    }

    public void setPayOnDelivery(boolean payOnDelivery) {
        this.payOnDelivery = payOnDelivery;
    }

    public void setTransfer_cost(int transfer_cost) {
        this.transfer_cost = transfer_cost;
    }
}

/*
 * Operations a store-order screen calls on its presenter: loading, updating, sending and
 * cancelling an order, plus an availability check and an address lookup.
 */
package app.order.store;

import com.fennonor.data.jsonmodel.StoreOrderJson;

import app.core.Startable;

import java.util.List;

public interface StoreOrderPresenter extends Startable {
    boolean allAvailable(List<StoreOrderJson.OrderJson> orderList);

    void detachView();

    StoreOrderJson.AddressJson getAddress();

    void cancelOrder();

    void loadOrder();

    void updateOrder();

    void sendOrder();
}

/*
 * Actions an order detail screen asks of its presenter, in addition to being startable.
 */
package order.detail;

import app.core.Startable;

import com.fennonor.data.jsonmodel.OrderSingleJson;

public interface OrderPresenter extends Startable {

    void submitPaymentInfo();

    void reorderBasket();

    void detachView();

    OrderSingleJson.AddressJson getAddress();

    void requestCancelOrder();

    void loadOrder();

}

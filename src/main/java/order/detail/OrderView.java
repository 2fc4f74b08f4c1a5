/*
 * Operations the order detail presenter calls on its screen: reading the payment number and
 * strings, switching loading, error and content visibility, enabling cancel and payment controls,
 * showing messages and progress, and navigating to the basket or a store.
 */
package order.detail;

import com.fennonor.data.jsonmodel.OrderSingleJson;

public interface OrderView {


    void disableCancelButton();

    String getPaymentInfoNumber();

    void showOrder(OrderSingleJson order);

    void setLoadingVisible(boolean isVisible);

    void setCancelVisible(boolean visible);

    void showAddress(OrderSingleJson.AddressJson address);

    void setContentVisible(boolean isVisible);

    void setPaymentVisible(boolean isVisible);

    void showMessage(String message);

    String getString(int stringId);

    void navigateToBasket();

    void showProgressDialog();

    void setPaymentInputEnabled(boolean enabled);

    void showStore(String storeId);

    void hideProgressDialog();

    void clearMessages();

    void setErrorVisible(boolean isVisible);

    void setCancelEnabled(boolean enabled);

}

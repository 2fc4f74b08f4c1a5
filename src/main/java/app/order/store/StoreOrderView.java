/*
 * Screen contract the store-order presenter drives. It toggles loading, error and content
 * visibility, switches between editable and read-only modes, shows or hides progress and actions,
 * and displays messages and order data. It also supplies the edited items, comment, modification
 * price and mode.
 */
package app.order.store;

import com.fennonor.data.jsonmodel.StoreOrderJson;

import java.util.List;

public interface StoreOrderView {
    void hideProgress();

    void showEditable();

    void showReadOnly();

    void showAddress(StoreOrderJson.AddressJson address);

    void setLoadingVisible(boolean isVisible);

    void clearMessages();

    void setContentVisible(boolean isVisible);

    List<StoreOrderJson.OrderJson> getOrderItems();

    String getModificationPrice();

    void showOrder(StoreOrderJson response);

    void showMessage(String message);

    String getStringResource(int resId);

    void navigateToLogin();

    void hideActions();

    String getErrorText(int resId);

    void enableActions();

    String getComment();

    void showProgress();

    void setErrorVisible(boolean isVisible);

    /**
     * Chooses between the modification request body and the simple request body when the order
     * JSON is built.
     */
    boolean isModificationMode();
}

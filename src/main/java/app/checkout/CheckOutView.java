/*
 * Calls the checkout presenter makes on its screen; getString resolves resource ids for messages,
 * and showTotal receives text that is already formatted.
 */
package app.checkout;

import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.model.BasketProduct;

import java.util.List;

public interface CheckOutView {

    void showRetry();

    void disableSubmit();

    void showProgress();

    void hideProgress();

    void showMessage(String str);

    void onOrderPlaced(String feedUrl);

    String getString(int StringRes);

    void showBasket(List<BasketProduct> products);

    void showTotal(String total);

    void closeView();

    void showPaymentMethods(List<CheckOutInfoJson.StorePaymentMethodJson> storePaymentMethods, String number);

    void showCartNumber(String str);
}

/*
 * Defines the screen operations the checkout presenter calls: showing the basket, messages and
 * errors, reading strings, and supplying the order amount and minimum-order text.
 */
package checkout;

import android.text.Spanned;

import com.fennonor.data.model.BasketProduct;

import java.util.List;

public interface CheckoutView {
    void showBasketProducts(List<BasketProduct> products, String deliveryType);
    void showOrderSuccess(boolean backToBasket);
    void showMessage(String message);
    String getString(int resId);
    double getMinOrderAmount();
    /**
     * Parsed by the presenter; null or non-numeric text counts as 0.
     */
    String getMinOrderText();
    void showOrderFailure();
    void showLoginRequired();
    void showErrorHtml(Spanned errorHtml);
    void onDataLoaded();
}

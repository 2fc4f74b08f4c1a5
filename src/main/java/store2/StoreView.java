/*
 * Store screen the presenter drives: loading, content and empty states, store details, total
 * price, favorite button state and messages.
 */
package store2;

import com.fennonor.data.jsonmodel.StoreJson;

public interface StoreView {
    void showStoreContent();
    void hideContent();
    void resetContent();

    void showLoading();

    void hideLoading();

    void showEmptyState();

    void showMessage(String w);

    void showStoreInfo(StoreJson store);

    void showStoreProducts(StoreJson store);

    void showTotalPrice(String price);

    /**
     * Takes a string resource id and returns its text.
     */
    String getString(int warning_user_not_logged_in);

    void setFavoriteButtonEnabled(boolean enable);
    void setFavoriteLoading(boolean enable);

    void showFavoriteRemoved();

    void showFavoriteAdded();


}

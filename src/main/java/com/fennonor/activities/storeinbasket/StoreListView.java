/*
 * Screen operations the basket store presenter calls to show or clear stores, toggle the spinner
 * and hide update controls.
 */
package com.fennonor.activities.storeinbasket;

import com.fennonor.data.presentationmodel.StoreInBasket;

import java.util.List;

interface StoreListView {
    void refreshAdapter();
    void hideUpdateViews();
    void clearStores();
    void setRefreshing(boolean refresh);
    void showRecycler();
    void showStores(List<StoreInBasket> storeInBaskets);
}

/*
 * Calls the presenter makes on the store list screen to reset and fill the list, toggle the
 * spinner and retry views, and show messages.
 */
package com.fennonor.activities.store.list;

import com.fennonor.data.jsonmodel.StoreListJSON;
import com.fennonor.data.model.FilterStore;

import java.util.List;

interface StoreListView {

    void resetStoreList();

    void showToast(String s);

    String getStringResource(int stringResource);

    void hideUpdateViews();

    void setRefreshing(boolean b);

    void showStoreList();

    void showStores(List<StoreListJSON> allStores, FilterStore filter, int page, int pageCount, String when);

    void showUpdateViews();
}

package app.storeorder;

import com.fennonor.data.jsonmodel.StoreOrderListJson;

import java.util.List;

interface OrderView {
    void finishActivity();

    void hideUpdateViews();

    /**
     * Shows the retry views that hideUpdateViews hides; tapping them refreshes.
     */
    void showUpdateViews();

    void setRefreshing(boolean refreshing);

    void showRecyclerView();

    /**
     * Page 1 replaces the current list; later pages are appended.
     */
    void showOrders(List<StoreOrderListJson> orders, int page, int totalPages, String orderBy);
}

/*
 * Display contract that the order presenter drives: the list, the spinner, the update controls,
 * and closing.
 */
package app.storeorder2;

import com.fennonor.data.model.StoreOrderListDay;

import java.util.List;

interface StoreOrderView {

    void showOrders(List<StoreOrderListDay> orderListDays);

    void hideUpdateViews();

    void setRefreshing(boolean status);

    void showList();

    void close();

}

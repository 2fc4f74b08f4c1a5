/*
 * Callbacks the invoice list screen offers its presenter: showing pages, progress and messages,
 * removing rows, toggling refresh and closing the screen.
 */
package app.invoices;

import com.fennonor.data.jsonmodel.InvoiceListJson;

import java.util.List;

interface InvoiceListView {

    void closeView();

    String getStringRes(int resId);

    void hideProgress();

    void hideUpdateViews();

    void removeInvoice(InvoiceListJson invoiceListJson, int i);

    void setRefreshing(boolean isRefreshing);

    void showInvoices(List<InvoiceListJson> list, int page, int totalPage);

    void showList();

    void showMessage(String message);

    void showProgress();
}

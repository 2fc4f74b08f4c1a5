package app.invoice;

import com.fennonor.data.jsonmodel.StoreInvoiceListJson;

import java.util.List;

/**
 * View layer of the store invoice list.
 * Implemented by StoreInvoiceListFragment.
 */
interface StoreInvoiceListView {

    void finish6();

    void hideLoading();

    void setRefreshing(boolean b);

    void showList();

    /**
     * pageToLoad is the page just loaded, and pageCount is the total page count delivered with it.
     */
    void showInvoices(List<StoreInvoiceListJson> invoices, int pageToLoad, int pageCount);

}

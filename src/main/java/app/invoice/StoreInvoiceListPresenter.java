package app.invoice;

import app.core.Startable;

/**
 * Presenter for the store invoice list.
 * Responsible for loading store's invoices.
 * view = StoreInvoiceListView (i.e. StoreInvoiceListFragment)
 */
interface StoreInvoiceListPresenter extends Startable {

    /**
     * Pages start at 1, and loading page 1 replaces the shown list.
     */
    void loadPage(int page);

    void detach();

    void refresh();
}

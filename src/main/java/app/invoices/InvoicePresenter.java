/*
 * Actions the invoice screen sends its presenter: full load, next page, invoice click and release.
 */
package app.invoices;

import com.fennonor.data.jsonmodel.InvoiceListJson;

import app.core.Startable;

interface InvoicePresenter extends Startable {

    void loadInvoices();

    void loadNextPage(int page);

    void onInvoiceClick(int position, InvoiceListJson invoice);

    void release();
}

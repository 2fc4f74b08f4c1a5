/*
 * Requests invoices: refresh restarts from page one, loadPage fetches any page.
 */
package com.fennonor.activities.orderandinvoice.invoicelist;

import app.core.Startable;

interface InvoiceListPresenter extends Startable {

    void refresh();

    void loadPage(int page);

}

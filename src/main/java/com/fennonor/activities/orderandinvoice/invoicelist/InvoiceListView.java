/*
 * Operations the invoice presenter uses to drive its screen: loading indicators, messages, string
 * lookup and closing, plus delivery of each fetched page with its number and the last page.
 */
package com.fennonor.activities.orderandinvoice.invoicelist;

import com.fennonor.data.jsonmodel.InvoiceListJson;

import java.util.List;

interface InvoiceListView {
    public void showLoading();

    public void hideLoading();

    public void showToast(String msg);

    public String getStringResource(int res);

    public void closeScreen();

    public void hideEmptyState();

    void setRefreshing(boolean b);

    void showList();

    void appendInvoices(List<InvoiceListJson> invoices,int page,int lastPage);
}

/*
 * Fetches invoice pages from the remote source for the invoice screen, using the token of the user
 * read from local storage. refresh resets the screen and loads page 1. loadPage checks for a user
 * and a token before it calls loadInvoices. The success callback hands the page to the view, and
 * the failure callbacks stop the spinner.
 */
package com.fennonor.activities.orderandinvoice.invoicelist;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class InvoiceListPresenterImpl implements InvoiceListPresenter {

    InvoiceListView view;
    int currentPage;
    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private User user;

    public InvoiceListPresenterImpl(ProgramDataSource.Local localDataSource,
                                    InvoiceListView view) {
        this.view = view;
        this.localDataSource = localDataSource;
        // Only the local source comes from the caller, and the remote one is created here.
        this.remoteDataSource = new ProgramRemoteDataSource();
        // Fills user, which loadPage checks before any request; if no user is available the screen
        // is closed.
        loadUser();
    }

    private void loadInvoices(final int page) {


        remoteDataSource.getInvoiceOrderLoadMore(new ProgramDataSource.GetInvoicesOrderLoadMoreCallback() {
            @Override
            public void onGetInvoicesLoadMoreSuccessful(List<InvoiceListJson> invoices,int lastPage) {
                if (view != null) {
                    // An empty page skips hideLoading, but setRefreshing(false) below still stops
                    // the spinner.
                    if(invoices.size() > 0) {
                        view.hideLoading();
                    }
                    currentPage = lastPage;
                    // The view uses the requested page, not lastPage, to decide whether to clear
                    // its list.
                    view.appendInvoices(invoices,page,lastPage);
                    view.setRefreshing(false);
                }
            }
            // Every failure stops the spinner; the current list stays.
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setRefreshing(false);
                    // Auth failures and response errors show a toast, while timeouts and
                    // connection failures only stop the spinner.
                    view.showToast(view.getStringResource(R.string.error_you_should_login));
                }
            }
            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                }
            }
            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                }
            }
            @Override
            public void onResponseError(String msg) {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showToast(msg);
                }
            }
        },page,user.getUserToken());
    }


    private void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User newuser) {
                user = newuser;
            }

            @Override
            public void onUserNotAvailable() {
                // With no stored user nothing can be loaded, so the screen shows the login message
                // and closes.
                view.showToast(view.getStringResource(R.string.error_you_should_login));
                view.closeScreen();
            }
        });
    }

    /**
     * The first load is the same as a refresh: page 1.
     */
    @Override
    public void start() {
        refresh();
    }

    @Override
    public void refresh() {
        // Hides the empty state and shows the list before the request, so a retry started from the
        // empty-state views switches back to the list.
        view.hideEmptyState();
        view.showList();
        view.setRefreshing(true);
        loadPage(1);
    }

    @Override
    public void loadPage(final int page) {
        // A missing user or token closes the screen instead of sending a request.
        if (user == null || user.getUserToken() == null) {
            view.showToast(view.getStringResource(R.string.error_you_should_login));
            view.closeScreen();
        } else {
            view.showLoading();
            loadInvoices(page);
        }
    }
}

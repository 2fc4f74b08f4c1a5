/*
 * Drives a paged invoice list for one view: it fetches either paid or unpaid invoices from a
 * remote source and deletes an invoice when it is clicked. The constructor asks the local source
 * for the user and stores its token, which every remote call then passes along; if no user is
 * available, the view is closed. start and loadInvoices put the view into its list state and
 * request page 1, and loadNextPage picks the request by the invoice type string. Callbacks check
 * view against null because release clears it while requests may still be pending, and successful
 * loads record the server's next page in currentPage.
 */
package app.invoices;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class InvoicePresenter2 implements InvoicePresenter {

    InvoiceListView view;
    private final ProgramDataSource.Local localSource;
    private final ProgramDataSource.Remote remoteSource;
    /**
     * Next page number last reported by a successful load; it is set only in the two success
     * callbacks.
     */
    int currentPage;
    /**
     * Filled in by the getUser callback in the constructor; until then it is null and is passed
     * unchanged to each remote call.
     */
    private String userToken;
    /**
     * Selects the request in loadNextPage; values other than "paid" and "needPay" make
     * loadNextPage do nothing.
     */
    private final String invoiceType;


    public InvoicePresenter2(ProgramDataSource.Local localSource, InvoiceListView adView, String invoiceType) {
        view = adView;
        this.localSource = localSource;
        this.remoteSource = new ProgramRemoteDataSource();
        this.invoiceType = invoiceType;

        // The token lookup happens only here; a missing user closes the view passed in instead of
        // leaving it to show an empty list.
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                adView.closeView();
            }
        });
    }

    @Override
    public void loadNextPage(int nextPage) {
        // The match is exact and case-sensitive, so "Paid" matches neither branch, no request is
        // made and the refreshing indicator is never switched on.
        if (invoiceType.equals("paid")) {
            loadPaidInvoices(nextPage);

        } else if (invoiceType.equals("needPay")) {
            loadNeedPayInvoices(nextPage);
        }
    }

    /**
     * The requested page goes to the server and, with the server's next page, to showInvoices;
     * e.g. loadInvoices requests 1, and a reply carrying nextPage 2 calls showInvoices(list, 1,
     * 2).
     */
    private void loadNeedPayInvoices(final int prevPage) {
        // The spinner is switched on before the request, and every callback below switches it off
        // again.
        view.setRefreshing(true);
        remoteSource.getNeedPayInvoiceLoadMore(new ProgramDataSource.GetInvoicesOrderLoadMoreCallback() {
            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setRefreshing(false);
                }

            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                }
            }

            // Only this failure path shows text; connection, auth and timeout failures just stop
            // the spinner.
            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showMessage(error);
                }
            }

            @Override
            public void onGetInvoicesLoadMoreSuccessful(List<InvoiceListJson> invoiceListJson, int nextPage) {
                if (view != null) {
                    // currentPage changes only inside the null check, so a reply that arrives
                    // after release leaves it as it was.
                    currentPage = nextPage;
                    view.showInvoices(invoiceListJson, prevPage, nextPage);
                    view.setRefreshing(false);
                }
            }

        }, prevPage, userToken);

    }

    /**
     * Mirrors loadNeedPayInvoices but calls the paid-invoices request; keep the two callback sets
     * in step when changing either.
     */
    private void loadPaidInvoices(final int prevPage) {
        view.setRefreshing(true);
        remoteSource.getPaidInvoiceLoadMore(new ProgramDataSource.GetInvoicesOrderLoadMoreCallback() {
            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setRefreshing(false);
                }

            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showMessage(error);
                }
            }

            @Override
            public void onGetInvoicesLoadMoreSuccessful(List<InvoiceListJson> invoiceListJsonList, int nextPage) {
                if (view != null) {
                    currentPage = nextPage;
                    view.showInvoices(invoiceListJsonList, prevPage, nextPage);
                    view.setRefreshing(false);
                }
            }

        }, prevPage, userToken);

    }

    /**
     * A click deletes the invoice on the server by its id; the view drops the row at position only
     * on success, so any failure leaves the list unchanged.
     */
    @Override
    public void onInvoiceClick(final int position, final InvoiceListJson invoiceListJson) {
        view.showProgress();
        remoteSource.removeInvoice(new ProgramDataSource.DeleteCallback() {
            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    // Connection, auth and timeout failures all show the same no-internet string.
                    view.showMessage(view.getStringRes(R.string.error_no_internet));
                    view.hideProgress();
                }
            }

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showMessage(view.getStringRes(R.string.error_no_internet));
                    view.hideProgress();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getStringRes(R.string.error_no_internet));
                    view.hideProgress();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    view.showMessage(error);
                    view.hideProgress();
                }
            }

            @Override
            public void onSuccess(String message) {
                if (view != null) {
                    view.showMessage(message);
                    view.removeInvoice(invoiceListJson, position);
                    view.hideProgress();
                }
            }
        }, userToken, invoiceListJson.getId());
    }

    /**
     * Loads the first page, as loadInvoices does.
     */
    @Override
    public void start() {
        loadInvoices();
    }

    /**
     * Callbacks that arrive afterwards find view null and return without touching it.
     */
    @Override
    public void release() {
        this.view = null;
    }

    @Override
    public void loadInvoices() {
        // The list state is restored before page 1 is requested, so a reload starts from the list
        // even if update views were showing.
        view.hideUpdateViews();
        view.showList();

        loadNextPage(1);

    }
}

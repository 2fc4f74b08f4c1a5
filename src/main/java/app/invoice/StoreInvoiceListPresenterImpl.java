/*
 * Fetches a store's invoices one page at a time for a StoreInvoiceListView. The constructor keeps
 * the store id and type and reads the user token from local storage. loadPage then chooses the
 * my-store or seller-store remote call by the type string and passes the page, token and store id.
 * Both calls show the refresh spinner and stop it on every outcome, but only success reaches the
 * view, with the list, the requested page number and the server's page count. detach nulls the
 * view, after which the callbacks skip their work.
 */
package app.invoice;

import com.fennonor.data.jsonmodel.StoreInvoiceListJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

/**
 * Loads invoices from data store.
 * Provide feedback for fragment.
 */
public class StoreInvoiceListPresenterImpl implements StoreInvoiceListPresenter{

    StoreInvoiceListView view;
    private final ProgramDataSource.Remote remoteDataSource;
    private final ProgramDataSource.Local localDataSource;
    private String userToken, storeId,storeType;
    /**
     * Total page count from the latest successful response; the view receives the same value to
     * decide whether to load more.
     */
    int pageCount;

    public StoreInvoiceListPresenterImpl(final ProgramDataSource.Local localDataSource, StoreInvoiceListView view, String storeId, String storeType) {
        this.view = view;
        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.storeId=storeId;
        this.storeType=storeType;
        // userToken stays null until a user is loaded, and both load calls send it as it stands;
        // with no stored user, finish6 closes the activity.
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                view.finish6();
            }
        });
    }

    private void loadMyStoreInvoices(final int page) {
        // The spinner is switched on before the request; each of the five callbacks switches it
        // off again, and the failures give no other feedback.
        view.setRefreshing(true);
        remoteDataSource.getStoreInvoiceLoadMore(new ProgramDataSource.GetStoreInvoicesLoadMoreCallback() {
            @Override
            public void onAuthFailureError() {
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
            public void onGetStoreInvoicesLoadMoreSuccessful(final List<StoreInvoiceListJson> list, final int pageCount) {
                if (view != null) {
                    StoreInvoiceListPresenterImpl.this.pageCount=pageCount;
                    view.showInvoices(list,page,pageCount);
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
                }
            }
        },page,userToken,storeId);
    }

    /**
     * Same flow as loadMyStoreInvoices, but using the seller-store remote call, with identical
     * callback handling.
     */
    private void loadSellerStoreInvoices(final int page) {
        view.setRefreshing(true);
        remoteDataSource.getStoreInvoiceSellerLoadMore(new ProgramDataSource.GetStoreInvoicesLoadMoreCallback() {
            @Override
            public void onAuthFailureError() {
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
            public void onGetStoreInvoicesLoadMoreSuccessful(final List<StoreInvoiceListJson> list, final int pageCount) {
                if (view != null) {
                    StoreInvoiceListPresenterImpl.this.pageCount=pageCount;
                    view.showInvoices(list,page,pageCount);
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
                }
            }
        },page,userToken,storeId);
    }

    /**
     * Loads the first page, as refresh does.
     */
    @Override
    public void start() {
        refresh();
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void refresh() {
        // Hides the update controls and shows the list before reloading from page 1, which makes
        // the view drop its old rows.
        view.hideLoading();
        view.showList();
        loadPage(1);
    }

    @Override
    public void loadPage(int page) {
        // Only the exact strings myStore and sellerStore load anything; any other type value makes
        // loadPage do nothing.
        if(storeType.equals("myStore")) {
            loadMyStoreInvoices(page);
        }
        else if(storeType.equals("sellerStore")){
            loadSellerStoreInvoices(page);
        }
    }
}

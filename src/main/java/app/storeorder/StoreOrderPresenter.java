/*
 * Loads store orders page by page from a remote source and pushes them into an OrderView. The
 * constructor reads the stored user through the local source to get the token, and finishes the
 * activity if there is none. loadPage picks the my-store or seller-store request by sourceType.
 * Each of those picks the see or archive endpoint by orderType, turns the refresh indicator on,
 * and on success hands the orders with their page number and page count to showOrders. Every
 * failure callback stops the indicator and shows the retry views; detach clears the view, and each
 * callback checks it first.
 */
package app.storeorder;

import com.fennonor.data.jsonmodel.StoreOrderListJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

/**
 * Listens to user actions from the UI ({@link StoreOrderListFragment}), retrieves the data and updates
 * the UI as required.
 */
public class StoreOrderPresenter implements OrderPresenter {

    int currentPage;

    private String orderType;

    /**
     * Filled in by the getUser callback and sent with every request.
     */
    private String userToken;

    private String storeId;

    private String sourceType;

    /**
     * Set to null by detach; network callbacks may arrive afterwards, so each one checks it before
     * use.
     */
    OrderView view;

    private final ProgramDataSource.Remote remoteDataSource;

    private final ProgramDataSource.Local localDataSource;

    /**
     * The remote source is created here rather than passed in; only the local source and the view
     * come from the caller.
     */
    public StoreOrderPresenter(ProgramDataSource.Local localDataSource, OrderView view, String storeId, String sourceType, String orderType) {
        this.view = view;
        this.localDataSource = localDataSource;
        remoteDataSource = new ProgramRemoteDataSource();
        this.storeId = storeId;
        this.sourceType = sourceType;
        this.orderType = orderType;

        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                // No stored user means no token, so the screen is closed.
                view.finishActivity();
            }
        });
    }

    private void loadMyStoreOrders(int page) {

        // Stays empty when orderType is neither "see" nor "archive", and is then sent as is.
        String url = "";

        if (orderType.equals("see")) {
            url = "https://core.storefront.example/api/v3/shop-manager/store-order-list-see";
        } else if (orderType.equals("archive")) {
            url = "https://core.storefront.example/api/v3/shop-manager/store-order-list-archive";
        }

        // Each request turns the indicator on; every callback below turns it off again while a
        // view is still attached, and a failure shows the retry views.
        view.setRefreshing(true);

        remoteDataSource.getMyStoreOrdersLoadMore(new ProgramDataSource.GetMyStoreOrdersLoadMoreCallback() {

            @Override
            public void onGetStoreOrdersLoadMoreSuccessful(List<StoreOrderListJson> orders, int totalPages, String orderBy) {
                if (view != null) {
                    currentPage = totalPages;
                    // page is the requested page, not one reported by the server; showOrders
                    // relies on it to decide between replacing and appending.
                    view.showOrders(orders, page, totalPages, orderBy);
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }
        }, page, userToken, storeId, url);
    }

    /**
     * Same flow as loadMyStoreOrders, but with the seller-user endpoints and the seller callback
     * type.
     */
    private void loadSellerStoreOrders(int page) {

        String url = "";

        if (orderType.equals("see")) {
            url = "https://core.storefront.example/api/v3/seller-user/store-order-list-see";
        } else if (orderType.equals("archive")) {
            url = "https://core.storefront.example/api/v3/seller-user/store-order-list-archive";
        }

        view.setRefreshing(true);

        remoteDataSource.getSellerStoreOrdersLoadMore(new ProgramDataSource.GetSellerStoreOrdersLoadMoreCallback() {

            @Override
            public void onGetSellerStoreOrdersLoadMoreSuccessful(List<StoreOrderListJson> orders, int totalPages, String orderBy) {
                if (view != null) {
                    currentPage = totalPages;
                    view.showOrders(orders, page, totalPages, orderBy);
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showUpdateViews();
                }
            }
        }, page, userToken, storeId, url);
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
        // The fragment calls this from onDestroy so that callbacks arriving later leave the
        // destroyed view alone.
        view = null;
    }

    @Override
    public void refresh() {

        //Clear the previous error messages
        view.hideUpdateViews();
        // Makes the list visible again before page 1 is requested.
        view.showRecyclerView();

        loadPage(1);
    }

    @Override
    public void loadPage(int page) {
        // Any sourceType other than "myStore" or "sellerStore" sends no request and leaves the
        // indicator as it was.
        if (sourceType.equals("myStore")) {
            loadMyStoreOrders(page);
        } else if (sourceType.equals("sellerStore")) {
            loadSellerStoreOrders(page);
        }
    }

}

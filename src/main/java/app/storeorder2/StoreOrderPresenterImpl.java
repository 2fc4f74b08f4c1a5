/*
 * Loads a store's orders, grouped by day, for a StoreOrderView. The constructor reads the user
 * token from local storage and closes the view when no user is stored. refresh and start both
 * reset the view and fetch from the remote source. Its callbacks stop the spinner and, on success,
 * pass the list on. detachView nulls the view, and each callback checks for that.
 */
package app.storeorder2;

import com.fennonor.data.model.StoreOrderListDay;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

/**
 * Listens to user actions from the UI ({@link StoreOrderFragment}), retrieves the data and updates
 * the UI as required.
 */
public class StoreOrderPresenterImpl implements StoreOrderPresenter {
    /**
     * Nulled by detachView. The callbacks check it, but refresh needs it to be attached.
     */
    StoreOrderView view;
    private String userToken;
    private String storeId;
    private String storeType;
    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;

    public StoreOrderPresenterImpl(ProgramDataSource.Local localDataSource, StoreOrderView view,
                                   String storeId, String storeType) {
        this.view = view;
        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.storeId = storeId;
        this.storeType = storeType;

        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                view.close();
            }
        });
    }

    /**
     * Picks the endpoint by store type: "myStore" uses the shop-manager list and "sellerStore" the
     * seller-user list; any other type leaves the URL empty. Each failure only stops the spinner,
     * so the previous list stays on screen. The date passed with a success is not used.
     */
    private void loadOrders(String storeType) {
        String url = "";
        if (storeType.equals("myStore")) {
            url = "https://core.shop-api.example/api/v3/shop-manager/store-order-list-do";
        } else if (storeType.equals("sellerStore")) {
            url = "https://core.shop-api.example/api/v3/seller-user/store-order-list-do";
        }
        view.setRefreshing(true);
        remoteDataSource.getMyStoreOrdersByDate(new ProgramDataSource.GetMyStoreOrdersByDateCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null)
                    view.setRefreshing(false);
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null)
                    view.setRefreshing(false);
            }

            @Override
            public void onRequestTimeout() {
                if (view != null)
                    view.setRefreshing(false);
            }

            @Override
            public void onResponseError(String error) {
                if (view != null)
                    view.setRefreshing(false);
            }

            @Override
            public void onGetStoreOrdersByDaySuccessful(List<StoreOrderListDay> orders, String date) {
                if (view != null) {
                    view.showOrders(orders);
                    view.setRefreshing(false);
                }
            }
        }, userToken, storeId, url);
    }

    public void reload() {
        loadOrders(storeType);
    }

    /**
     * Loads the orders, as refresh does.
     */
    @Override
    public void start() {
        refresh();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Hides the update controls and shows the list before fetching, so it needs an attached view.
     */
    @Override
    public void refresh() {
        view.hideUpdateViews();
        view.showList();
        reload();
    }
}

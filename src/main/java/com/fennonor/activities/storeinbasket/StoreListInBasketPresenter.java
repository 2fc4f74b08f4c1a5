/*
 * Shows the basket's stores by reading them from local storage and pushing them to a
 * StoreListView. refresh hides the update views, shows the list, starts the refresh spinner and
 * requests the stores. The callback either shows them or clears the list, and in both cases stops
 * the spinner.
 */
package com.fennonor.activities.storeinbasket;

import com.fennonor.data.presentationmodel.StoreInBasket;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class StoreListInBasketPresenter implements StoreListPresenter {

    StoreListView view;

    private final ProgramDataSource.Local localSource;
    private final ProgramDataSource.Remote remoteSource;

    public StoreListInBasketPresenter(ProgramDataSource.Local localSource,StoreListView view){
        this.view = view;
        this.localSource = localSource;
        this.remoteSource = new ProgramRemoteDataSource();
    }

    public void fetchStoreList(){
        localSource.getStoreListInBasket(new ProgramDataSource.GetStoreListInBasketCallBack() {
            @Override
            public void onStoreListInBasketLoaded(List<StoreInBasket> stores) {
                view.showStores(stores);
                view.setRefreshing(false);
            }

            @Override
            public void onStoreListInBasketNotAvailable(String error) {
                // On failure the list is emptied and the adapter notified, so no stale stores stay
                // visible.
                view.clearStores();
                view.refreshAdapter();
                view.setRefreshing(false);
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * The first load is the same as a refresh.
     */
    @Override
    public void start() {
        refresh();
    }

    @Override
    public void refresh() {
        view.hideUpdateViews();
        view.showRecycler();
        view.setRefreshing(true);
        fetchStoreList();
    }
}

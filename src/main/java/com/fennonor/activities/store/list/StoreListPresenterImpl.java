/*
 * Fetches pages of stores from the remote data source for a filter and pushes the results or
 * errors back to the list view. applyFilter prepares the view for a fresh list and requests page
 * 1. loadStores requests any page, and the view's load-more hook calls it with later page numbers.
 * detachView clears the view reference, and each callback checks it, so responses that arrive
 * after the screen is gone are dropped.
 */
package com.fennonor.activities.store.list;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StoreListJSON;
import com.fennonor.data.model.FilterStore;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.Constant;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class StoreListPresenterImpl implements StoreListPresenter {


    /**
     * Null after detachView; the request callbacks test it before use.
     */
    StoreListView view;
    private final ProgramDataSource.Remote remoteDataSource;
    private SharedPreferencesDataSource localDataSource;
    /**
     * Starting location from the intent, replaced by saveLocation.
     */
    private LatLng location;
    private StoreCategoryJSON storeCategory;
    private int currentPage = 0;

    int pageCount;

    public StoreListPresenterImpl(ProgramDataSource.Local p_localDataSource, SharedPreferencesDataSource shredPreferencesDataSource, StoreListView p_view, LatLng p_location, StoreCategoryJSON p_storeCategory) {
        view = p_view;
        // The remote source is created here rather than passed in by the caller.
        remoteDataSource = new ProgramRemoteDataSource();
        localDataSource = shredPreferencesDataSource;
        location = p_location;
        storeCategory = p_storeCategory;
    }

    /**
     * Nothing to load here: the screen builds the filter and sends it through applyFilter.
     */
    @Override
    public void start() {
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Persists the point through shared preferences and keeps it, so getLocation returns it
     * afterwards.
     */
    @Override
    public void saveLocation(LatLng p_latLng) {
        localDataSource.saveLatlng(p_latLng);
        location = p_latLng;
    }

    @Override
    public LatLng getLocation() {
        return location;
    }

    @Override
    public StoreCategoryJSON getStoreCategory() {
        return storeCategory;
    }

    @Override
    public void loadStores(final FilterStore p_filterStore, final int page) {
        // Asynchronous request for up to PAGE_LIMIT stores on the given page. Each outcome stops
        // the refresh spinner.
        remoteDataSource.getStoresLoadMore(new ProgramDataSource.GetStoresLoadMoreCallback() {
            @Override
            public void onGetStoresLoadMoreSuccessful(List<StoreListJSON> storeListJSON, int pageCount, String p_lastModified) {
                if (view != null) {
                    StoreListPresenterImpl.this.pageCount = pageCount;
                    view.showStores(storeListJSON, p_filterStore, page, pageCount, p_lastModified);
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setRefreshing(false);
                    // Only a failed first page shows the retry views, since the list is empty
                    // then. A failed later page leaves the stores already shown in place.
                    if (page == 1)
                        view.showUpdateViews();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showToast(view.getStringResource(R.string.error_no_internet));
                    if (page == 1)
                        view.showUpdateViews();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showToast(view.getStringResource(R.string.error_no_internet));
                    if (page == 1)
                        view.showUpdateViews();
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setRefreshing(false);
                    // The server's message is not passed on; a fixed string resource is shown
                    // instead.
                    view.showToast(view.getStringResource(R.string.connecting_to_server));
                    if (page == 1)
                        view.showUpdateViews();
                }
            }
        }, p_filterStore, Constant.PAGE_LIMIT, page);
    }

    @Override
    public void applyFilter(FilterStore p_filterStore) {
        // Needs an attached view: unlike the callbacks, these calls do not check for null, so
        // applyFilter must not run after detachView.
        view.hideUpdateViews();
        view.showStoreList();
        view.setRefreshing(true);
        // The list is reset before the request, so page 1 lands in an empty list.
        view.resetStoreList();

        loadStores(p_filterStore, 1);

    }

}

/*
 * Loads store categories from the remote source and hands them, with the user's location list and
 * selected location from local storage, to a StoreCategoryView. start first asks local storage for
 * the user metadata, which names the selected location, and for the location list, then fetches
 * the categories. Category results and errors arrive through callbacks that first check the view
 * is still attached, since detachView clears it when the screen is destroyed. Any failure switches
 * the screen to its empty state with a toast whose text depends on the kind of failure.
 */
package com.fennonor.activities.storecategory;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.store4.StoreCategoryView;
import app.core.Startable;

import java.util.ArrayList;
import java.util.List;

public class StoreCategoryPresenter implements Startable {

    private StoreCategoryView view;

    private final ProgramDataSource.Local localSource;
    private final ProgramDataSource.Remote remoteSource;

    private List<StoreCategoryJSON> categories;
    private Location location;
    /**
     * locations and location stay null until their local callbacks run; showCategories passes
     * whatever they hold at the moment categories arrive.
     */
    private List<Location> locations;

    StoreCategoryPresenter(ProgramDataSource.Local localSource, StoreCategoryView view){
        this.view = view;
        this.localSource = localSource;
        this.remoteSource = new ProgramRemoteDataSource();
    }

    private void loadLocations(){

        localSource.getLocation(new ProgramDataSource.GetLocationCallback() {
            @Override
            public void onLocationListLoaded(List<Location> locationList) {
                locations = locationList;
            }

            @Override
            public void onLocationListNotAvailable(String error) {
                // A failed lookup becomes an empty list, so once this callback has run the view
                // receives a non-null list.
                locations = new ArrayList<Location>();
            }
        }, 0, 0);
    }

    private void loadLocationById(String id){
        localSource.getLocationById(new ProgramDataSource.GetLocationByIdCallback() {
            @Override
            public void onLocationLoaded(Location mLocation) {
                location = mLocation;
            }

            @Override
            public void onLocationNotAvailable() {

            }
        },id);
    }

    private void loadUserMeta(){
        localSource.getUserMeta(new ProgramDataSource.GetUserMetaListCallback() {
            @Override
            public void onUserMetaListLoaded(List<MetaData> metaDataList) {
                for (int i = 0; i < metaDataList.size(); i++) {
                    // Each entry with key "location_id" starts its own lookup; if there are
                    // several, the last lookup to report back decides location.
                    if(metaDataList.get(i).getMetaKey().equals("location_id")){
                        loadLocationById(metaDataList.get(i).getMetaValue());
                    }
                }
            }

            @Override
            public void onUserMetaListNotAvailable() {

            }
        });

    }

    /**
     * Hides the list and shows the retry image and text, whose taps call refresh again.
     */
    private void showError(String message){
        view.setRecyclerVisible(false);
        view.setEmptyState(true);
        view.showError(message);
        view.setLoading(false);
    }

    private void fetchCategories() {

        view.setEmptyState(false);
        view.setLoading(true);

        remoteSource.updateStoreCategory(new ProgramDataSource.UpdateCategoryCallback() {
            @Override
            public void onCategoryLoaded(List<StoreCategoryJSON> categories,String lang, String country) {
                // The view may be detached between the request and its reply, so each callback
                // checks for null before using it.
                if(view != null) {
                    view.setRecyclerVisible(true);
                    view.setEmptyState(false);
                    // The results are copied into a new list so the presenter holds its own list,
                    // not the callback's.
                    StoreCategoryPresenter.this.categories = new ArrayList<>();
                    StoreCategoryPresenter.this.categories.addAll(categories);
                    // An empty result skips showCategories, so the screen keeps whatever list it
                    // showed before.
                    if (StoreCategoryPresenter.this.categories.size() > 0) {
                        showCategories(StoreCategoryPresenter.this.categories, locations, location);
                    }
                    view.setLoading(false);
                }
            }

            @Override
            public void onCategoryUpdateNotAvailable(String error) {
                if(view != null) {
                    showError(view.getString(R.string.error_server_connection));
                }
            }

            @Override
            public void onAuthFailureError() {
                if(view != null) {
                    showError(view.getString(R.string.error_server_connection));
                }
            }

            // Timeouts and failed connections report the no-internet message, while auth, response
            // and availability failures report the server-connection message.
            @Override
            public void onRequestTimeout() {
                if(view != null) {
                    showError(view.getString(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String error) {
                if(view != null) {
                    showError(view.getString(R.string.error_server_connection));
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if(view != null) {
                    showError(view.getString(R.string.error_no_internet));
                }
            }
        },"");
    }

    public void detachView(){
        view = null;
    }

    public void showCategories(List<StoreCategoryJSON> categories,List<Location> locations,Location seletedLocation) {
        view.showStoreCategories(categories,locations,seletedLocation);
    }

    public void refresh() {
        view.setLoading(true);
        fetchCategories();
    }

    @Override
    public void start() {
        loadUserMeta();
        loadLocations();
        // refresh is also what the retry controls call, so the first load takes the same path as a
        // retry.
        refresh();
    }
}

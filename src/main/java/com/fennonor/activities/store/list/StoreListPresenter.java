/*
 * Calls the store list screen makes on its presenter: it keeps the starting location and category,
 * saves picked locations, and loads pages of stores for a filter.
 */
package com.fennonor.activities.store.list;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.FilterStore;

import app.core.Startable;

interface StoreListPresenter extends Startable {

    void detachView();

    void saveLocation(LatLng location);

    LatLng getLocation();

    StoreCategoryJSON getStoreCategory();

    void loadStores(FilterStore filter, int page);

    void applyFilter(FilterStore filter);

}

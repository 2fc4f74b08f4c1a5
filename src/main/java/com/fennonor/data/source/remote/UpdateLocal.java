/*
 * Copies store categories and locations from the remote source into local storage. Each public
 * update method reads a last-update stamp from local setting meta and sends it to the remote
 * source, using an empty string when none is stored. On success it maps the JSON items to models
 * and writes them, with a bulk insert or an insert-or-update. It then saves the server's new stamp
 * under the same key. Every step runs through callbacks, and nothing is reported back to the
 * caller.
 */
package com.fennonor.data.source.remote;

import android.util.Log;

import com.fennonor.data.ObjectMapper;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.StoreCategory;
import com.fennonor.data.source.ProgramDataSource;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocal {

    /**
     * Supplied by the caller and used for setting meta, category and location storage.
     */
    private final ProgramDataSource.Local mLocalDataSource;
    /**
     * Created in the constructor rather than passed in, so each instance talks to its own remote
     * source.
     */
    private final ProgramDataSource.Remote mRemoteDataSource;

    /**
     * The stamp write below runs on every construction, before any update method can be called on
     * this instance.
     */
    public UpdateLocal(ProgramDataSource.Local localDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = new ProgramRemoteDataSource();
        // reset the store category last update to a fixed date
        saveLastUpdate("store_category_last_update", "2017-10-12 10:50:54");
    }

    /**
     * The category sync is keyed on store_category_last_update; a missing stamp is sent to the
     * server as an empty string.
     */
    public void updateStoreCategory() {
        mLocalDataSource.getSettingMeta(new ProgramDataSource.GetSettingMetaCallback() {
            @Override
            public void onSettingMetaLoaded(String value) {
                Log.d("tag", "store_category_last_update = " + value);
                remoteUpdateCategory(value);
            }

            @Override
            public void onSettingMetaNotAvailable() {
                Log.d("tag", "(onSettingMetaNotAvailables),tore_category_last_update = ");
                remoteUpdateCategory("");
            }
        }, "store_category_last_update");
    }

    /**
     * On success the categories are handed to local storage first and the new stamp is written
     * right after, without waiting for the storage callbacks. The insert-or-update choice uses the
     * third callback argument, not the value passed in here.
     */
    private void remoteUpdateCategory(String value) {
        mRemoteDataSource.updateStoreCategory(new ProgramDataSource.UpdateCategoryCallback() {
            @Override
            public void onCategoryLoaded(List<StoreCategoryJSON> storeCategoryJSONS, String lastUpdate, String lastUpdateLocal) {
                saveCategoryInLocal(storeCategoryJSONS, lastUpdateLocal);
                saveLastUpdate("store_category_last_update", lastUpdate);
            }

            // These failure callbacks leave the stored stamp unchanged, so the next sync sends the
            // server the same stamp again.
            @Override
            public void onResponseError(String error) {

            }

            @Override
            public void onAuthFailureError() {

            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onFailedToConnectServer() {

            }

            // Only logs; no local data or stamp is written when the server reports nothing to
            // update.
            @Override
            public void onCategoryUpdateNotAvailable(String message) {
                Log.d("tag", "error : " + message);
            }
        }, value);
    }

    /**
     * The outcome of the write is only logged, so callers cannot tell whether the stamp was saved.
     */
    private void saveLastUpdate(String key, String value) {
        mLocalDataSource.addOrUpdateSettingMeta(new ProgramDataSource.AddOrUpdateSettingMetaCallback() {
            @Override
            public void onSettingMetaAddedOrUpdated() {
                Log.d("tag", "onSettingMetaAddedOrUpdated");
            }

            @Override
            public void onSettingMetaNotAddedOrUpdated() {
                Log.d("tag", "onSettingMetaNotAddedOrUpdated");
            }
        }, key, value);
    }

    /**
     * Maps every JSON item in order, so an empty input still reaches local storage as an empty
     * list. An empty current value selects the bulk transaction insert, and any other value
     * selects insert-or-update. A null value throws NullPointerException at the equals check.
     */
    private void saveCategoryInLocal(List<StoreCategoryJSON> storeCategoryJSONS, String SettingMetaLocalCurrentValue) {
        List<StoreCategory> storeCategoryList = new ArrayList<>();
        //map json list to general store category list
        for (int i = 0; i < storeCategoryJSONS.size(); ++i) {
            StoreCategoryJSON storeCategoryJSON = storeCategoryJSONS.get(i);
            storeCategoryList.add(ObjectMapper.JsonStoreCategoryToStoreCategory(storeCategoryJSON));
        }
        //insert or update the store category database in the local
        if (SettingMetaLocalCurrentValue.equals("")) {
            //Insert store category
            insertCategoryTransactionLocal(storeCategoryList);
        } else {
            //Update store category
            insertOrUpdateCategoryLocal(storeCategoryList);
        }
    }

    /**
     * Used for the first full load, when no local stamp existed. Both result callbacks do nothing.
     */
    private void insertCategoryTransactionLocal(List<StoreCategory> storeCategoryList) {
        mLocalDataSource.insertCategoryTransaction(new ProgramDataSource.InsertCategoryTransactionCallback() {
            @Override
            public void onCategoryTransactionInserted() {
            }

            @Override
            public void onCategoryTransactionNotInserted() {

            }
        }, storeCategoryList);
    }

    /**
     * Used when a local stamp already existed. The count passed on failure is not used.
     */
    private void insertOrUpdateCategoryLocal(List<StoreCategory> storeCategoryList) {
        mLocalDataSource.insertOrUpdateCategory(new ProgramDataSource.InsertOrUpdateCategoryCallback() {
            @Override
            public void onCategoryInsertedOrUpdated() {
            }

            @Override
            public void onCategoryNotInsertedOrUpdated(int storeCategoryListSize) {

            }
        }, storeCategoryList);
    }

    /**
     * Works like updateStoreCategory but is keyed on location_last_update. The constructor does
     * not reset this key, so a stamp saved by an earlier sync is reused.
     */
    public void updateLocation() {
        mLocalDataSource.getSettingMeta(new ProgramDataSource.GetSettingMetaCallback() {
            @Override
            public void onSettingMetaLoaded(String value) {
                remoteUpdateLocation(value);
            }

            @Override
            public void onSettingMetaNotAvailable() {
                remoteUpdateLocation("");
            }
        }, "location_last_update");
    }

    /**
     * As with categories, only the success path writes data and a new stamp; every other callback
     * leaves the stamp as it was.
     */
    private void remoteUpdateLocation(String value) {
        mRemoteDataSource.updateLocation(new ProgramDataSource.UpdateLocationCallback() {
            @Override
            public void onLocationUpdateLoaded(List<LocationJSON> locationJSONS, String lastUpdate, String settingMetaLocalCurrentValue) {
                saveLocationInLocal(locationJSONS, settingMetaLocalCurrentValue);
                saveLastUpdate("location_last_update", lastUpdate);
            }

            @Override
            public void onResponseError(String error) {

            }

            @Override
            public void onAuthFailureError() {

            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onFailedToConnectServer() {

            }

            @Override
            public void onLocationUpdateNotAvailable(String message) {
                Log.d("tag", "error : " + message);
            }
        }, value);
    }

    /**
     * Works the same way as saveCategoryInLocal: an empty current value means a bulk insert,
     * anything else means insert-or-update, and a null value throws at equals.
     */
    private void saveLocationInLocal(List<LocationJSON> locationJSONList, String SettingMetaLocalCurrentValue) {
        List<Location> locationList = new ArrayList<>();
        //map json list to general location list
        for (int i = 0; i < locationJSONList.size(); ++i) {
            LocationJSON locationJSON = locationJSONList.get(i);
            locationList.add(ObjectMapper.JsonLocationToLocation(locationJSON));
        }

        Log.d("tag", "locationList size = " + locationList.size());

        //insert or update the locations in the local
        if (SettingMetaLocalCurrentValue.equals("")) {
            //Insert location
            insertLocationTransactionLocal(locationList);
        } else {
            //Update location
            insertOrUpdateLocationLocal(locationList);
        }
    }

    /**
     * Both result callbacks do nothing, so partial failures are not visible to the caller.
     */
    private void insertOrUpdateLocationLocal(List<Location> locationList) {
        mLocalDataSource.insertOrUpdateLocation(new ProgramDataSource.InsertOrUpdateLocationCallback() {
            @Override
            public void onLocationInsertedOrUpdated() {

            }

            @Override
            public void onLocationNotInsertedOrUpdated(int size) {

            }
        }, locationList);
    }

    /**
     * Both result callbacks do nothing.
     */
    private void insertLocationTransactionLocal(List<Location> locationList) {
        mLocalDataSource.insertLocationTransaction(new ProgramDataSource.InsertLocationTransactionCallback() {
            @Override
            public void onLocationTransactionInserted() {

            }

            @Override
            public void onLocationTransactionNotInserted() {

            }
        }, locationList);
    }

}

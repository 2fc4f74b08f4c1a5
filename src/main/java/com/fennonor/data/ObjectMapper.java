/*
 * Static converters: parsed JSON models become app models (location, store category, user), a
 * Location goes back to a LocationJSON, and a slider JSONArray becomes image URL strings. No state
 * is shared, so calls can come in any order. Each method builds its result from its argument's
 * getters, so a null argument throws NullPointerException.
 */
package com.fennonor.data;

import android.util.Log;

import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.UserJson;
import com.fennonor.data.model.Address;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.StoreCategory;
import com.fennonor.data.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ObjectMapper {

    /**
     * isNew is always 0 here and in LocationToJsonLocation, so it does not survive a round trip
     * between the two types.
     */
    public static Location JsonLocationToLocation(LocationJSON locationJSON){
        return new Location(locationJSON.getId(),locationJSON.getParent_id(),locationJSON.getPriority(),locationJSON.getRadius(),0,locationJSON.getLevel(),locationJSON.getStatus(),locationJSON.getLatitude(),locationJSON.getLongitude(),locationJSON.getName(),locationJSON.getSlug());
    }

    /**
     * Argument order differs from the Location call above: level comes before priority and radius,
     * and longitude before latitude, so each position follows LocationJSON's own constructor.
     */
    public static LocationJSON LocationToJsonLocation(Location location){
        return new LocationJSON(location.getId(),location.getParentId(),location.getLevel(),location.getPriority(),location.getRadius(),location.getStatus(),0,location.getLongitude(),location.getLatitude(),location.getName(),location.getSlug());
    }


    public static StoreCategory JsonStoreCategoryToStoreCategory(StoreCategoryJSON storeCategoryJSON){
        // The fourth argument is fixed at 0 rather than read from the JSON model.
        return new StoreCategory(storeCategoryJSON.getId(),storeCategoryJSON.getParent_id(),storeCategoryJSON.getPriority(),0,storeCategoryJSON.getStatus(),storeCategoryJSON.getType(),storeCategoryJSON.getLevel(),storeCategoryJSON.getName(),storeCategoryJSON.getSlug(),storeCategoryJSON.getImage_url());
    }



    /**
     * Returns one URL per element, in order, by appending "/800" to the element's "content"
     * string, so content "a/b" gives "a/b/800". An empty array yields an empty array. org.json
     * throws JSONException when an element is not an object or has no "content".
     */
    public static String[] JsonSliderToImageArray(JSONArray jsonArray) throws JSONException {

        String[] imageUrlArray = new String[jsonArray.length()];

        for (int i=0 ; i<jsonArray.length() ; i++){
            imageUrlArray[i] = jsonArray.getJSONObject(i).getString("content") + "/800";
            Log.d("tag", "JsonSliderToImageArray: url = " + imageUrlArray[i]);
        }

        return imageUrlArray;

    }



    /**
     * Meta entries come first, then full_name, nick_name, email and phone are appended with id 0
     * even when their values are null. A user whose meta holds two entries therefore has six
     * metadata items before the optional subscription code.
     */
    public static User JsonUserToUser(UserJson userJson) {
        List<MetaData> metaDataList = getMetaDatas(userJson.getMeta());
        metaDataList.add(new MetaData(0, "full_name", userJson.getFull_name()));
        metaDataList.add(new MetaData(0, "nick_name", userJson.getNick_name()));
        metaDataList.add(new MetaData(0, "email", userJson.getEmail()));
        metaDataList.add(new MetaData(0, "phone", userJson.getPhone()));


        List<UserJson.AddressJson> addressJsonList = userJson.getAddress();
        List<Address> addressList = new ArrayList<>();
        // A missing address list becomes an empty list, and an address without a location gets an
        // empty location name instead of null.
        if (addressJsonList != null) {
            for (int i = 0; i < addressJsonList.size(); i++) {
                UserJson.AddressJson addressJson = addressJsonList.get(i);
                Address address;
                address = new Address(addressJson.getId(), addressJson.getUser_id(),
                        addressJson.getAddress_title(), addressJson.getReceiver_name(),
                        addressJson.getReceiver_phone(), addressJson.getReceiver_location(),
                        addressJson.getLocation() != null ? addressJson.getLocation().getName() : "",
                        addressJson.getReceiver_address(), addressJson.getDefault_receiver_address());
                addressList.add(address);
            }
        }

        // The subscription code is added only when both the subscription object and its code are
        // present.
        if (userJson.getSubscription_user() != null) {
            if (userJson.getSubscription_user().getSubscription_code() != null) {
                metaDataList.add(new MetaData(0, "subscription_code", userJson.getSubscription_user().getSubscription_code()));
            }
        }

        // The user id fills both the first and third arguments; the second (1), fifth ("") and
        // seventh (null) are fixed.
        return new User(userJson.getId(), 1, userJson.getId(), userJson.getUser_name(), "",
                userJson.getLast_active(), null, metaDataList, addressList);
    }

    /**
     * Metadata ids are list positions 0..n-1, so the entries JsonUserToUser appends with id 0
     * share the first entry's id. A null list throws at the size() call.
     */
    private static List<MetaData> getMetaDatas(List<UserJson.MetaJson> metaJsonList) {
        List<MetaData> metaDataList = new ArrayList<>();
        Log.d("tag", "metaJsonList.size() = " + metaJsonList.size());
        for (int i = 0; i < metaJsonList.size(); i++) {
            metaDataList.add(new MetaData(i, metaJsonList.get(i).getMeta_key(), metaJsonList.get(i).getMeta_value()));
            Log.d("tag", "i = " + i + "  key" + metaJsonList.get(i).getMeta_key() + " value = " + metaJsonList.get(i).getMeta_value());
        }
        return metaDataList;
    }

}

/*
 * Stores app strings in the private shared preferences file mypref. save, get and remove each wrap
 * a single edit, and the location and password helpers build on them with fixed keys, so every
 * value is kept as a string.
 */
package com.fennonor.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

public class SharedPreferencesDataSource {

    public static final String MY_PREFERENCE = "mypref";
    public static final String PASSWORD_KEY = "pass_key";

    SharedPreferences sharedpreferences;
    public SharedPreferencesDataSource(Context context) {
        sharedpreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a get
     * right after sees the new value.
     */
    public void save(String key, String value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public String get(String key) {
       // A missing key returns the empty string.
       return sharedpreferences.getString(key, "");
    }
    public void remove(String key) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Each coordinate goes through its own save, so the two are written as separate edits.
     */
    public void saveLatlng(LatLng latLng) {

        save("lat", String.valueOf(latLng.latitude));
        save("lng", String.valueOf(latLng.longitude));



    }
    public LatLng getLatLng() {

        String lat = get("lat");
        String lng = get("lng");

        // Both keys must hold non-empty text; a stored value that is not a number makes
        // parseDouble throw.
        if (lat != null && ! lat.equals("")
                && lng != null && ! lng.equals("")
                ) {
            return new LatLng(Double.parseDouble(get("lat")), Double.parseDouble(get("lng")));
        } else {
            return null;
        }
    }

    public void savePassword(String password) {

        save(PASSWORD_KEY, password);

    }
    public String getPassword() {

        return get(PASSWORD_KEY);

    }

    public void removePassword() {

        remove(PASSWORD_KEY);

    }
}

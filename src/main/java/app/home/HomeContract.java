/*
 * Home-screen presenter contract for loading and saving the chosen location.
 */
package app.home;

import app.core.Startable;

import com.google.android.gms.maps.model.LatLng;

public interface HomeContract extends Startable {
    LatLng getLatLng();
    void detach();

    void saveLatLng(LatLng latLng);
}

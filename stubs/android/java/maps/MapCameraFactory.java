// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK), under the name the app uses.
package maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera moves for {@link MapController#moveCamera(CameraUpdate)}.
 */
public final class MapCameraFactory {

    private MapCameraFactory() {
    }

    /**
     * A move that centres the map on latLng at the given zoom level. The levels are the usual web
     * map ones (0 shows the whole world, each step doubles the scale), which osmdroid shares.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}

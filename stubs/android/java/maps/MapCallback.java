// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK), under the name the app uses.
package maps;

/**
 * Told once the map of a {@link MapFragment} can be used.
 */
public interface MapCallback {

    /**
     * Called on the main thread with the map's controller.
     */
    void onMapReady(MapController mapController);
}

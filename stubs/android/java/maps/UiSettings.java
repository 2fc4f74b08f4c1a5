// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK): the map's buttons and gestures.
package maps;

import org.osmdroid.views.CustomZoomButtonsController;

/**
 * Switches the map's own buttons and gestures on and off. The defaults are the Google map's:
 * everything on except the zoom buttons.
 */
public final class UiSettings {
    private final MapController map;
    boolean myLocationButtonEnabled = true;
    boolean compassEnabled = true;
    boolean mapToolbarEnabled = true;

    UiSettings(MapController map) {
        this.map = map;
    }

    /**
     * The button that centres the map on the device; it shows only while the my-location layer is
     * on (MapController.setMyLocationEnabled).
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.updateButtons();
    }

    /**
     * The compass button, which shows only while the map is rotated and turns it back to north.
     */
    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
        map.updateButtons();
    }

    /**
     * The button that appears after a marker is tapped and opens its point in a maps app.
     */
    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        map.updateButtons();
    }

    /**
     * The + and - zoom buttons (osmdroid's zoom controller).
     */
    public void setZoomControlsEnabled(boolean enabled) {
        map.mapView.getZoomController().setVisibility(enabled
                ? CustomZoomButtonsController.Visibility.ALWAYS
                : CustomZoomButtonsController.Visibility.NEVER);
    }

    /**
     * Zooming with two fingers.
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        map.mapView.setMultiTouchControls(enabled);
    }

    /**
     * Turning the map with two fingers.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        map.setRotateGesturesEnabled(enabled);
    }
}

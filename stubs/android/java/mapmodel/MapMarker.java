// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK), under the name the app
// uses: one marker on the osmdroid map of maps.MapController.
package mapmodel;

import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A marker that maps.MapController.addMarker has put on a map. It can carry one tag object for
 * the app.
 */
public class MapMarker {
    private final Marker marker;
    private final MapView mapView;
    private Object tag;

    public MapMarker(Marker marker, MapView mapView) {
        this.marker = marker;
        this.mapView = mapView;
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public String getSnippet() {
        return marker.getSnippet();
    }

    public LatLng getPosition() {
        GeoPoint position = marker.getPosition();
        return new LatLng(position.getLatitude(), position.getLongitude());
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Takes the marker and its info window off the map. Removing it again does nothing.
     */
    public void remove() {
        marker.remove(mapView);
        mapView.invalidate();
    }

    /**
     * Opens the bubble with the title and snippet above the marker. A marker with neither, or one
     * that has been removed, shows none.
     */
    public void showInfoWindow() {
        if ((marker.getTitle() != null || marker.getSnippet() != null) && mapView.getOverlays().contains(marker)) {
            marker.showInfoWindow();
        }
    }
}

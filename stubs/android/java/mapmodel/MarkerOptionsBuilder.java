// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps SDK), under the name the app uses.
package mapmodel;

import com.google.android.gms.maps.model.LatLng;

/**
 * What a new marker looks like, for maps.MapController.addMarker. Each setter returns this.
 */
public class MarkerOptionsBuilder {
    private LatLng position;
    private String title;
    private String snippet;
    private MarkerIcon icon;

    public MarkerOptionsBuilder position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The first line of the marker's info window. */
    public MarkerOptionsBuilder title(String title) {
        this.title = title;
        return this;
    }

    /** The text under the title in the info window. */
    public MarkerOptionsBuilder snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** The marker's picture; without one the map uses the default red pin. */
    public MarkerOptionsBuilder icon(MarkerIcon icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public MarkerIcon getIcon() {
        return icon;
    }
}

// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK), under the name the app uses.
package mapmodel;

/**
 * Makes marker pictures for {@link MarkerOptionsBuilder#icon(MarkerIcon)}.
 */
public final class MarkerIconFactory {

    private MarkerIconFactory() {
    }

    /**
     * The drawable resource resourceId.
     */
    public static MarkerIcon fromResource(int resourceId) {
        return new MarkerIcon(resourceId, 0f);
    }

    /**
     * The default pin in the given hue, in degrees: 0 red, 60 yellow, 120 green, 180 cyan, 240
     * blue, 300 magenta.
     */
    public static MarkerIcon defaultMarker(float hue) {
        return new MarkerIcon(0, hue);
    }
}

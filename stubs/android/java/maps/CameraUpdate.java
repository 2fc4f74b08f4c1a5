// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK), as made by MapCameraFactory.
package maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: the point to centre on and the zoom level. MapController.moveCamera applies it.
 */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

// Stand-in for com.google.android.gms.location.LocationCallback (Play services location), under
// the package the app uses, for FusedLocationClient.
package location;

import com.google.android.gms.location.LocationResult;

/**
 * Receives the fixes that {@link FusedLocationClient#requestLocationUpdates} asks for.
 */
public abstract class LocationCallback {

    /**
     * Called on the request's looper with each new fix (one location per result).
     */
    public abstract void onLocationResult(LocationResult locationResult);
}

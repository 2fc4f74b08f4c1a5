// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Play services location),
// under the package the app uses: the result of a settings check that passed.
package location;

/**
 * The answer of {@link SettingsClient#checkLocationSettings} when the device's location settings
 * meet every request; when they don't, the task fails instead.
 */
public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}

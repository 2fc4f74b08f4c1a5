// Stand-in for com.google.android.gms.location.LocationServices (Play services location, which
// needs Play services on the device): the entry point to the LocationManager-based clients.
package location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/**
 * Makes the location clients.
 */
public final class LocationServices {

    /**
     * Play services' own location API, for code that still adds it to a GoogleApiClient. The
     * stand-in clients don't use it.
     */
    public static final Api<Api.ApiOptions.NoOptions> API = com.google.android.gms.location.LocationServices.API;

    private LocationServices() {
    }

    public static FusedLocationClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}

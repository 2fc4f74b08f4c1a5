package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.fennonor.R;

import java.util.List;

import org.osmdroid.views.MapView;

/**
 * Dialog where the user centres the map on a spot and taps to pick it. After a confirmation, the
 * chosen LatLng goes to OnLocationPickedListener. Permission request code 34 and settings request
 * code 33 must match the checks in onRequestPermissionsResult and onActivityResult.
 */
public class LocationPickerFragment extends DialogFragment {
    private static final String TAG = "l";

    private MapView mapView;
    private b8.d_2 locationOverlay;
    private LatLng defaultLocation = new LatLng(29.591768264770508, 52.58369827270508);
    private p7.b_2 mapController;
    private double zoomLevel = 17;
    private c2.b_2 fusedLocationClient;
    LocationRequest locationRequest;
    private c2.e_2 locationCallback;
    /**
     * The geographical location where the device is currently located. That is, the last-known
     * location retrieved by the Fused Location Provider.
     */
    private Location lastLocation;
    Location savedLocation = null;
    private boolean locationPermissionGranted = false;
    private LatLng place;
    private LatLng pickedLocation;
    private LocationPickerFragment.OnLocationPickedListener listener;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView markerImage;

    public LocationPickerFragment() {
        super();
    }

    private z7.c_2 createMarker(MapView mapView, x7.e_2 location) {
        z7.c_2 startMarker = new z7.c_2(mapView);
        startMarker.Q(location);
        startMarker.L(0.5f, 1.0f);

        Drawable userLocationPin = androidx.core.content.res.i_2.f(mapView.getContext().getResources(), R.drawable.ic_user_in_map, null);
        startMarker.N(userLocationPin);

        return startMarker;
    }

    /**
     * Does nothing while locationPermissionGranted is false. A failed or empty task recentres on
     * defaultLocation instead.
     */
    private void getLastLocation() {

        try {
            if (locationPermissionGranted) {
                l2.g_2<Location> locationResult = fusedLocationClient.e();
                locationResult.c(new l2.c_2<Location>() {
                    @Override
                    public void a(l2.g_2<Location> task) {
                        if (task.m() && task.i() != null) {
                            lastLocation = (Location) task.i();
                            if (lastLocation != null) {
                                mapView.getController().g(new x7.e_2(lastLocation.getLatitude(), lastLocation.getLongitude()));
                            }
                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.h());
                            mapView.getController().g(new x7.e_2(defaultLocation.l, defaultLocation.m));
                            locationOverlay.C();
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Exception: %s" + e.getMessage());
        }
    }

    /**
     * When permission is missing, the flag stays false and the request uses code 34. The answer
     * arrives in onRequestPermissionsResult, which is the only place that handles 34.
     */
    private void checkLocationPermission() {
        if (androidx.core.content.a_2.a(d2(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true;
            Log.d(TAG, "getLocationPermission = " + locationPermissionGranted);
        } else {
            Log.d(TAG, "getLocationPermission = requestPermissions");
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);

        }
    }

    public static LocationPickerFragment newInstance(LatLng location) {
        LocationPickerFragment locationPickerFragment = new LocationPickerFragment();
        if (location != null) {
            Bundle args = new Bundle();
            args.putParcelable("place", location);
            locationPickerFragment.l4(args);
        }

        return locationPickerFragment;
    }

    /**
     * Requests the {@code Manifest.permission.ACCESS_FINE_LOCATION} permission.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a SnackBar that includes additional information.
     */
    private void requestLocationPermission(final int requestCode) {
        // When a rationale is due, the system request is postponed until the user taps the
        // snackbar action.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showSnackbar("برای برای پیدا کردن مکان فعلی شما بر روی نقشه نیاز به دسترسی مکان یاب می باشد",
                    D2(R.string.submit), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);

                        }
                    });
        } else {
            Log.d(TAG, "startLocationPermissionRequest(requestCode)");
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }
    }

    private void showConfirmDialog() {

        Dialog dlg = new AlertDialog.Builder(d2())
                .g("از انتخاب نقطه مورد نظر اطمینان دارید؟")
                .e(android.R.drawable.ic_dialog_alert)
                .l(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener gets pickedLocation before the dismissal clears it. The
                        // dismiss listener below runs on OK as well as on cancel, so
                        // pickedLocation is null afterwards either way.
                        if (listener != null) {
                            listener.onLocationSelected(pickedLocation);
                        }

                        if (fusedLocationClient != null && locationCallback != null) {
                            fusedLocationClient.a(locationCallback);
                        }
                        Log.d(TAG, "removeLocationUpdates");
                        G4();
                    }
                })
                .h(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        clearPickedMarker();
                    }
                })
                .a();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();

        // With Gravity.BOTTOM, y is an offset in pixels up from the bottom edge, so the dialog
        // sits 100 px above it and leaves the picked spot visible.
        wmlp.y = 100;   //y position
        wmlp.gravity = Gravity.BOTTOM;

        dlg.show();
    }

    private void showSnackbar(final String text, final String actionText,
                              final View.OnClickListener listener) {
        Snackbar.make(markerImage.findViewById(android.R.id.content),
                text, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, listener).W();
    }

    /**
     * Returns early before onCreateView has built the map. With permission it starts updates.
     * Without it, it clears lastLocation and asks again.
     */
    private void updateLocationUi() {
        if (mapView == null) {
            return;
        }
        try {
            Log.d(TAG, "mLocationPermissionGranted = " + locationPermissionGranted);
            if (locationPermissionGranted) {
                locationOverlay.C();
                startLocationUpdates();
            } else {
                locationOverlay.z();
                lastLocation = null;
                checkLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Exception: %s" + e.getMessage());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void W2(Bundle savedInstanceState) {
        super.W2(savedInstanceState);

        Bundle arguments = b2();
        if (arguments != null) {
            if (arguments.containsKey("place")) {
                LatLng l = arguments.getParcelable("place");
                if (l != null) {
                    place = l;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // Only a successful return from the settings resolution started with code 33 reruns
        // updateLocationUi. A refusal leaves the map as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) { //SETTINGS_REQUEST_CODE
            Log.d(TAG, "onActivityResult SETTINGS_REQUEST_CODE");
            updateLocationUi();
        }
    }

    @Override
    public void c3(Bundle savedInstanceState) {
        super.c3(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = V1().getApplicationContext();
        q7.a_2 configProvider = q7.a_2.a();
        // This runs before the layout holding the MapView is inflated.
        configProvider.D(context, PreferenceManager.getDefaultSharedPreferences(context));
        View view = inflater.inflate(R.layout.activity_maps, container, false);

        if (savedInstanceState != null) {
            savedLocation = savedInstanceState.getParcelable("location");
        }

        markerImage = (ImageView) view.findViewById(R.id.imageview_marker);
        titleView = (TextView) view.findViewById(R.id.textview_dialog_title);
        titleView.setText(R.string.pick_address);
        closeButton = (ImageView) view.findViewById(R.id.imageview_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G4();
            }
        });

        // The client must exist before updateLocationUi and getLastLocation run at the end of this
        // method.
        fusedLocationClient = c2.g_2.a(d2());

        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.setTileSource(v7.d_2.a);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        locationOverlay = new b8.d_2(new b8.a_2(V1()), mapView);


        mapController = mapView.getController();

        mapController.e(zoomLevel);

        // Without a place the map opens on defaultLocation at zoom 14. With one, it opens at zoom
        // 17 with a marker on place.
        if (place == null) {
            mapController.g(new x7.e_2(defaultLocation.l, defaultLocation.m));
            mapController.e(14.0);
        } else {
            mapController.g(new x7.e_2(place.l, place.m));
            mapController.e(zoomLevel);
            mapView.getOverlays().add(createMarker(mapView, new x7.e_2(place.l, place.m)));
        }

        mapView.getOverlays().add(new z7.b_2(new r7.a_2() {
            @Override
            public boolean a(x7.e_2 p) {
                return false;
            }

            @Override
            public boolean b(x7.e_2 p) {

                // The tapped point p is ignored. The pick is always the current map centre, so the
                // user aims by panning rather than by tapping.
                pickedLocation = new LatLng(mapView.getMapCenter().e(), mapView.getMapCenter().a());

                z7.c_2 marker = createMarker(mapView, new x7.e_2(mapView.getMapCenter().e(), mapView.getMapCenter().a()));
                marker.P(new z7.c_2.a_2() {
                    @Override
                    public boolean a(z7.c_2 marker, MapView view) {
                        // Tapping an existing marker picks that marker's position, adds another
                        // marker there and asks for confirmation again.
                        pickedLocation = new LatLng(marker.G().e(), marker.G().a());
                        List<z7.d_2> overlays = mapView.getOverlays();
                        overlays.add(createMarker(mapView, marker.G()));
                        mapView.invalidate();
                        markerImage.setVisibility(View.GONE);

                        showConfirmDialog();
                        return false;
                    }
                });

                mapView.getOverlays().add(marker);
                mapView.invalidate();
                markerImage.setVisibility(View.GONE);

                showConfirmDialog();

                // Returning false leaves the tap unconsumed, so other overlays still see it.
                return false;
            }
        }));

        // updateLocationUi branches on the flag this call sets, and getLastLocation is skipped
        // while it is false.
        checkLocationPermission();

        updateLocationUi();

        getLastLocation();

        return view;
    }

    /**
     * Requests location updates from the fused location provider.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        try {
            // Without permission, this only requests it with code 34. Updates start from
            // onRequestPermissionsResult through updateLocationUi.
            if (!locationPermissionGranted) {
                requestLocationPermission(34);
                return;
            }
            Log.d(TAG, "permission grant");
            // checkLocationSettings assigns locationRequest, so it must run before
            // requestLocationUpdates below, which would otherwise receive null.
            checkLocationSettings();

            // A new callback is made on every call and replaces the one held for removal in
            // showConfirmDialog.
            locationCallback = new c2.e_2() {
                @Override
                public void b(LocationResult locationResult) {
                    android.location.Location location = locationResult.P();
                    savedLocation = location;
                    String logMessage = "Current Location Latitude is " + savedLocation.getLatitude() + "\n" +
                            "Current location Longitude is " + savedLocation.getLongitude();
                    Log.d(TAG, logMessage);
                    x7.e_2 ll = new x7.e_2(savedLocation.getLatitude(), savedLocation.getLongitude());
                    // Each update recentres the map and resets the zoom to 17, overriding any zoom
                    // the user chose.
                    mapView.getController().g(ll);
                    mapView.getController().e(zoomLevel);
                }
            };

            Log.d(TAG, "requestLocationUpdates");
            fusedLocationClient.d(locationRequest, locationCallback, null);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void checkLocationSettings() {

        new GoogleApiClient.Builder(d2())
                .a((Api) c2.g_2.a)
                .b().d();

        // The request asks for high-accuracy priority, and the same object is reused by
        // startLocationUpdates.
        locationRequest = LocationRequest.P();
        locationRequest.c0(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            c2.h_2.a_2 builder = new c2.h_2.a_2()
                    .a(locationRequest);
            builder.c(true);

            l2.g_2<c2.i_2> task =
                    c2.g_2.b(d2())
                            .b(builder.b());

            task.c(new l2.c_2<c2.i_2>() {
                @Override
                public void a(l2.g_2<c2.i_2> task) {

                    try {
                        c2.i_2 response = task.j(ApiException.class);
                        // All location requests can be satisfied.

                    } catch (ApiException exception) {
                        exception.printStackTrace();
                        switch (exception.b()) {
                            // Only RESOLUTION_REQUIRED is acted on. Its dialog reports back
                            // through onActivityResult with code 33. Other status codes are only
                            // printed.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the
                                // user a dialog...
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog and check the result in onActivityResult().
                                    startIntentSenderForResult(resolvable.c().getIntentSender(), 33,
                                            (Intent) null, 0, 0, 0, null);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                    // Ignore the error.
                                }
                                break;
                        }
                    }
                }
            });


        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every z7.c_2 overlay, including a marker added for place. Then it shows the centre
     * pin again so a new pick can be made.
     */
    void clearPickedMarker() {

        pickedLocation = null;

        for (int i = 0; i < mapView.getOverlays().size(); i++) {
            z7.d_2 overlay = mapView.getOverlays().get(i);
            if (overlay instanceof z7.c_2) {
                mapView.getOverlays().remove(overlay);
                // Stepping back keeps the overlay that shifted into slot i from being skipped.
                // With [tap, M1, M2], removing M1 moves M2 to index 1, and i-- makes the next pass
                // check index 1 again.
                i--;
            }
        }
        mapView.invalidate();
        markerImage.setVisibility(View.VISIBLE);
    }

    public void setListener(OnLocationPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void s3() {
        super.s3();
        mapView.D();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult....");
        // The flag is cleared first, so a denial or an empty result (a cancelled request) leaves
        // it false.
        locationPermissionGranted = false;
        if (requestCode == 34) { // PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onRequestPermissionsResult = " + locationPermissionGranted);
                // Permission granted.
                locationPermissionGranted = true;

                updateLocationUi();
            }
        }
    }

    @Override
    public void x3() {
        super.x3();
        mapView.E();
    }

    public interface OnLocationPickedListener {
        void onLocationSelected(LatLng location);
    }
}

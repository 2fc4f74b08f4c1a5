/*
 * Map dialog in which the user picks a point that is passed to an OnLocationPickedListener after
 * confirmation. onCreate takes an optional starting place from the arguments. onCreateView builds
 * the osmdroid map centred on that place, or on a default point, and adds a tap overlay. A tap
 * records the map centre, marks it and opens a confirmation dialog whose dismissal clears the
 * markers again. The fine-location permission is checked or requested; once it is granted, the
 * location settings are checked and fused updates move the map to each fix. Request codes 34 and
 * 33 tie the permission and settings results back to updateLocationUi.
 */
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
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.fennonor.R;

import java.util.List;

import location.FusedLocationClient;
import location.LocationCallback;
import location.LocationServices;
import location.LocationSettingsRequest;
import location.LocationSettingsResponse;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class LocationPickerFragment extends DialogFragment {
    private static final String TAG = "l";

    private MapView mapView;
    private MyLocationNewOverlay locationOverlay;
    /**
     * Fallback centre, used when no place was passed and when the last-known location cannot be
     * read.
     */
    private LatLng defaultLocation = new LatLng(29.591768264770508, 52.58369827270508);
    private IMapController mapController;
    /**
     * Zoom for a passed place and for each live fix; the start without a place uses 14 instead.
     */
    private double zoomLevel = 17;
    private FusedLocationClient fusedLocationClient;
    /**
     * Built by checkLocationSettings, which startLocationUpdates calls before passing this request
     * to requestLocationUpdates.
     */
    LocationRequest locationRequest;
    /**
     * Kept so the active update subscription can be removed on confirm and in onDestroyView.
     */
    private LocationCallback locationCallback;
    /**
     * Replaced on every settings check, with the previous client disconnected first.
     */
    private GoogleApiClient apiClient;
    /**
     * The geographical location where the device is currently located. That is, the last-known
     * location retrieved by the Fused Location Provider.
     */
    private Location lastLocation;
    /**
     * Restored from the saved-state key location and overwritten by every location fix.
     */
    Location savedLocation = null;
    /**
     * Set by checkLocationPermission or onRequestPermissionsResult; it gates live updates, the
     * last-location lookup and the my-location overlay.
     */
    private boolean locationPermissionGranted = false;
    private LatLng place;
    /**
     * Set on a tap or a marker click, passed to the listener on confirm, and reset to null by
     * clearPickedMarker.
     */
    private LatLng pickedLocation;
    private LocationPickerFragment.OnLocationPickedListener listener;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView markerImage;

    public LocationPickerFragment() {
        super();
    }

    /**
     * Anchor 0.5/1.0 puts the bottom centre of the icon on the point, so the tip of the pin marks
     * it.
     */
    private Marker createMarker(MapView mapView, GeoPoint location) {
        Marker startMarker = new Marker(mapView);
        startMarker.setPosition(location);
        startMarker.setAnchor(0.5f, 1.0f);

        Drawable userLocationPin = ResourcesCompat.getDrawable(mapView.getContext().getResources(), R.drawable.ic_user_in_map, null);
        startMarker.setIcon(userLocationPin);

        return startMarker;
    }

    /**
     * Does nothing unless permission is already granted. On success the map animates to the fix.
     * On failure or a null result it animates to defaultLocation and turns on the my-location
     * overlay instead.
     */
    private void getLastLocation() {

        try {
            if (locationPermissionGranted) {
                Task<Location> locationResult = fusedLocationClient.getLastLocation();
                locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            lastLocation = (Location) task.getResult();
                            if (lastLocation != null) {
                                mapView.getController().animateTo(new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()));
                            }
                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.getException());
                            mapView.getController().animateTo(new GeoPoint(defaultLocation.latitude, defaultLocation.longitude));
                            locationOverlay.enableMyLocation();
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Exception: %s" + e.getMessage());
        }
    }

    /**
     * Only records a grant that already exists; a refusal or a later grant arrives asynchronously
     * in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true;
            Log.d(TAG, "getLocationPermission = " + locationPermissionGranted);
        } else {
            Log.d(TAG, "getLocationPermission = requestPermissions");
            // 34 is the code onRequestPermissionsResult checks for; a result under any other code
            // is ignored there.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);

        }
    }

    /**
     * A null location leaves the fragment without arguments, so the map opens on defaultLocation
     * with no marker.
     */
    public static LocationPickerFragment newInstance(LatLng location) {
        LocationPickerFragment locationPickerFragment = new LocationPickerFragment();
        if (location != null) {
            Bundle args = new Bundle();
            args.putParcelable("place", location);
            locationPickerFragment.setArguments(args);
        }

        return locationPickerFragment;
    }

    /**
     * Requests the {@code Manifest.permission.ACCESS_FINE_LOCATION} permission.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a SnackBar that includes additional information.
     */
    private void requestLocationPermission(final int requestCode) {
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showSnackbar("برای برای پیدا کردن مکان فعلی شما بر روی نقشه نیاز به دسترسی مکان یاب می باشد",
                    getString(R.string.submit), new View.OnClickListener() {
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

    /**
     * Asks the user to confirm pickedLocation, in a dialog placed at the bottom of the screen.
     */
    private void showConfirmDialog() {

        Dialog dlg = new AlertDialog.Builder(requireContext())
                .setMessage("از انتخاب نقطه مورد نظر اطمینان دارید؟")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called before dismissal because the onDismiss below
                        // clears pickedLocation.
                        if (listener != null) {
                            listener.onLocationSelected(pickedLocation);
                        }

                        // Live updates are stopped only on confirm; cancelling keeps them running.
                        if (fusedLocationClient != null && locationCallback != null) {
                            fusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                        Log.d(TAG, "removeLocationUpdates");
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    // Runs after OK, Cancel or back alike, so every exit removes the markers and
                    // brings back the centre pin for another pick.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        clearPickedMarker();
                    }
                })
                .create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();

        // With bottom gravity, y is the gap above the bottom edge, here 100 pixels.
        wmlp.y = 100;   //y position
        wmlp.gravity = Gravity.BOTTOM;

        dlg.show();
    }

    private void showSnackbar(final String text, final String actionText,
                              final View.OnClickListener listener) {
        // Indefinite length, so the rationale stays until its action is tapped; markerImage only
        // serves to find a parent view for the bar.
        Snackbar.make(markerImage,
                text, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, listener).show();
    }

    /**
     * Returns early if the map does not exist yet. With permission it turns on the overlay and
     * starts updates; without it, it clears lastLocation and checks for the permission or requests
     * it again.
     */
    private void updateLocationUi() {
        if (mapView == null) {
            return;
        }
        try {
            Log.d(TAG, "mLocationPermissionGranted = " + locationPermissionGranted);
            if (locationPermissionGranted) {
                locationOverlay.enableMyLocation();
                startLocationUpdates();
            } else {
                locationOverlay.disableMyLocation();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // 33 is the code checkLocationSettings passes when it launches the settings resolution;
        // only an accepted resolution restarts the location flow.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) { //SETTINGS_REQUEST_CODE
            Log.d(TAG, "onActivityResult SETTINGS_REQUEST_CODE");
            updateLocationUi();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_NoActionBar);
        // Read here, before onCreateView centres the map on it.
        Bundle arguments = getArguments();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The osmdroid configuration is loaded from the default preferences before the layout is
        // inflated, so it is in place when the MapView is built.
        Context context = requireActivity().getApplicationContext();
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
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
                dismiss();
            }
        });

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());

        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        locationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(requireActivity()), mapView);


        mapController = mapView.getController();

        mapController.setZoom(zoomLevel);

        // Without a place the map opens wider, at zoom 14 on the default point. With a place it
        // zooms to 17 and marks the place with the same pin createMarker uses for picks.
        if (place == null) {
            mapController.animateTo(new GeoPoint(defaultLocation.latitude, defaultLocation.longitude));
            mapController.setZoom(14.0);
        } else {
            mapController.animateTo(new GeoPoint(place.latitude, place.longitude));
            mapController.setZoom(zoomLevel);
            mapView.getOverlays().add(createMarker(mapView, new GeoPoint(place.latitude, place.longitude)));
        }

        // Receives map taps; both handlers return false, which leaves the event to other overlays.
        mapView.getOverlays().add(new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }

            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {

                // The pick is the current map centre, where the fixed centre pin sits, not the
                // tapped point p.
                pickedLocation = new LatLng(mapView.getMapCenter().getLatitude(), mapView.getMapCenter().getLongitude());

                Marker marker = createMarker(mapView, new GeoPoint(mapView.getMapCenter().getLatitude(), mapView.getMapCenter().getLongitude()));
                // Clicking this marker re-picks its own position, adds one more marker on it and
                // reopens the confirmation.
                marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView view) {
                        pickedLocation = new LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
                        List<Overlay> overlays = mapView.getOverlays();
                        overlays.add(createMarker(mapView, marker.getPosition()));
                        mapView.invalidate();
                        markerImage.setVisibility(View.GONE);

                        showConfirmDialog();
                        return false;
                    }
                });

                mapView.getOverlays().add(marker);
                mapView.invalidate();
                // Hiding the centre pin leaves only the dropped marker visible until
                // clearPickedMarker shows the pin again.
                markerImage.setVisibility(View.GONE);

                showConfirmDialog();

                return false;
            }
        }));

        // The order is permission check, then UI update, then last location. If permission is
        // missing, getLastLocation here does nothing, and the grant comes back later through
        // onRequestPermissionsResult.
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
            // Without permission it asks again under code 34 and stops; the grant handler calls
            // updateLocationUi, which comes back here.
            if (!locationPermissionGranted) {
                requestLocationPermission(34);
                return;
            }
            Log.d(TAG, "permission grant");
            // Builds locationRequest synchronously, so the request exists before
            // requestLocationUpdates below. The settings check itself completes asynchronously.
            checkLocationSettings();

            // A new callback is made on every call and replaces the one held for removal in
            // showConfirmDialog. The previous one is unregistered first.
            if (locationCallback != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    android.location.Location location = locationResult.getLastLocation();
                    savedLocation = location;
                    String logMessage = "Current Location Latitude is " + savedLocation.getLatitude() + "\n" +
                            "Current location Longitude is " + savedLocation.getLongitude();
                    Log.d(TAG, logMessage);
                    GeoPoint ll = new GeoPoint(savedLocation.getLatitude(), savedLocation.getLongitude());
                    mapView.getController().animateTo(ll);
                    mapView.getController().setZoom(zoomLevel);
                }
            };

            Log.d(TAG, "requestLocationUpdates");
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds a high-accuracy request and asks the settings client whether the device can serve
     * it. Success needs no action. When the user can fix the settings, the resolution dialog is
     * launched under code 33 and its outcome arrives in onActivityResult.
     */
    public void checkLocationSettings() {

        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(requireContext())
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);

            Task<LocationSettingsResponse> task =
                    LocationServices.getSettingsClient(requireContext())
                            .checkLocationSettings(builder.build());

            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {

                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location requests can be satisfied.

                    } catch (ApiException exception) {
                        exception.printStackTrace();
                        // Only RESOLUTION_REQUIRED is acted on; any other status code is just
                        // printed.
                        switch (exception.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the
                                // user a dialog...
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog and check the result in onActivityResult().
                                    startIntentSenderForResult(resolvable.getResolution().getIntentSender(), 33,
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
     * Removes every Marker overlay, including a marker added for place. Then it shows the centre
     * pin again so a new pick can be made.
     */
    void clearPickedMarker() {

        pickedLocation = null;

        // Stepping i back after a removal keeps the next overlay from being skipped. With [events,
        // M1, M2], removing M1 at i=1 shifts M2 to index 1, and i-- followed by i++ checks index 1
        // again. The MapEventsOverlay is not a Marker and stays, so taps keep working.
        for (int i = 0; i < mapView.getOverlays().size(); i++) {
            Overlay overlay = mapView.getOverlays().get(i);
            if (overlay instanceof Marker) {
                mapView.getOverlays().remove(overlay);
                i--;
            }
        }
        mapView.invalidate();
        markerImage.setVisibility(View.VISIBLE);
    }

    /**
     * With no listener set, confirming only stops updates and closes the dialog.
     */
    public void setListener(OnLocationPickedListener listener) {
        this.listener = listener;
    }

    /**
     * The my-location overlay is turned off in onPause and turned back on here only while
     * permission is held.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (locationPermissionGranted) {
            locationOverlay.enableMyLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult....");
        // The flag is cleared first, so a denial, an empty result from a cancelled request or any
        // other request code leaves it false.
        locationPermissionGranted = false;
        if (requestCode == 34) { // PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onRequestPermissionsResult = " + locationPermissionGranted);
                // Permission granted.
                locationPermissionGranted = true;

                // A grant restarts the flow: the overlay, the settings check and live updates.
                updateLocationUi();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        locationOverlay.disableMyLocation();
        mapView.onPause();
    }

    /**
     * Unregisters location updates and disconnects the API client before the view, and with it
     * mapView, is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroyView();
    }

    /**
     * Receives the confirmed point, once per confirmation and just before the dialog closes.
     */
    public interface OnLocationPickedListener {
        void onLocationSelected(LatLng location);
    }
}

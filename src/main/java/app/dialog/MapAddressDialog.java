/*
 * Lets the user pick a delivery point on a map and turn it into an address object for a listener.
 * The user either taps the map to drop a pin at the camera center or taps one of the saved-address
 * markers, then types a receiver address and picks a title. Arguments written by newInstance are
 * read back in onActivityCreated. onCreateView builds the views and asks for the map
 * asynchronously, and onMapReady draws the store area, the saved addresses and any preselected
 * address before starting the location permission chain. The pair selectedMarker and
 * selectedLocation records whether a point is picked; selectLocation sets it and clearSelection or
 * the out-of-range dialog empties it. Permission request codes 34 and 35 and settings code 33 come
 * back through onRequestPermissionsResult and onActivityResult.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;

import app.adapter.SpinnerAdapter;
import maps.MapCallback;
import maps.MapCameraFactory;
import maps.MapController;
import maps.MapFragment;
import location.FusedLocationClient;
import location.LocationCallback;
import location.LocationServices;
import location.LocationSettingsRequest;
import location.LocationSettingsResponse;
import mapmodel.CircleOptionsBuilder;
import mapmodel.MapMarker;
import mapmodel.MarkerIconFactory;
import mapmodel.MarkerOptionsBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the map callback through getMapAsync(this) in onCreateView, so onMapReady runs
 * once the map is available and map stays null until then.
 */
public class MapAddressDialog extends DialogFragment implements MapCallback{

    private static final String TAG = "i";
    /**
     * Used only when no store location was passed in, and then with zoom 12 instead of the zoom
     * field.
     */
    private LatLng defaultLocation = new LatLng(29.591768264770508,52.58369827270508);
    /**
     * Camera zoom applied when the map centers on the store location.
     */
    private int zoom = 15;
    private MapController map;
    private ImageView markerImage;
    private TextView titleView;
    private ImageView closeButton;
    private Spinner titleSpinner;
    private List<String> addressTitles;
    private Button nextButton;
    private EditText addressEditText;
    /**
     * Non-null exactly while a point is picked; onBackPressed uses it to choose between clearing
     * the pick and closing the dialog.
     */
    private LatLng selectedLocation;
    /**
     * Marker for the picked point; its tag is a saved-address index or null, and buildUserAddress
     * turns that tag into the address id.
     */
    private MapMarker selectedMarker;
    private FusedLocationClient mFusedLocationClient;
    private Location currentLocation = null;
    private LocationCallback mLocationCallback;
    /**
     * Created by checkLocationSettings, which startLocationUpdates calls before passing this
     * request to requestLocationUpdates.
     */
    LocationRequest mLocationRequest;
    private OnAddressSelectedListener listener;
    /**
     * Set when fine location is already granted or when a request with code 34 is granted; it
     * gates the my-location layer and the last-location fetch.
     */
    private boolean locationPermissionGranted = false;
    /**
     * Set only by a granted request with code 35, so the first call to startLocationUpdates always
     * asks for permission and returns.
     */
    private boolean locationUpdatesPermissionGranted = false;
    private LatLng storeLocation;
    private LatLng userLocation;
    /**
     * Service radius in meters around storeLocation; it stays 0 without arguments, and then any
     * pick farther than 0 m from the store counts as out of range.
     */
    private long radius =0;
    /**
     * Markers for saved addresses, each tagged with its index into userAddresses.
     */
    private List<MapMarker> userAddressMarkers = new ArrayList<>();
    List<CheckOutInfoJson.UserAddressJson> userAddresses;
    CheckOutInfoJson.UserAddressJson selectedAddress;

    private Location lastLocation;
    private GoogleApiClient googleApiClient;


    /**
     * Shown when a pick lies outside the service circle; the dismiss listener undoes the pick so
     * the user can choose again.
     */
    private void showOutOfRangeDialog(){
        Dialog mLocationRationaleDialog = new AlertDialog.Builder(requireContext())
                .setMessage("مکان انتخاب شده خارج از منطقه سرویس دهی کسب و کار می باشد")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Removing the marker and nulling both fields restores the no-pick state
                        // that onBackPressed and validateAddress test for.
                        if (selectedMarker != null)
                            selectedMarker.remove();
                        selectedMarker = null;
                        selectedLocation = null;
                        markerImage.setVisibility(View.VISIBLE);
                    }
                })
                .create();
        // The window feature has to be requested before show() adds the content.
        mLocationRationaleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams mParams;
        mParams = mLocationRationaleDialog.getWindow().getAttributes();
        // With bottom gravity, y is an offset up from the bottom edge of the screen, so the dialog
        // sits slightly above it.
        mParams.y = 100;

        mParams.gravity = Gravity.BOTTOM;
        mLocationRationaleDialog.show();
    }

    private void showRationaleDialog(String message, String buttonText, View.OnClickListener listener) {
    }

    /**
     * The result comes back to onRequestPermissionsResult under the given request code.
     */
    private void requestCoarseLocationPermission(int requestCode) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * Does nothing until onMapReady has stored the map, so calls made earlier have no effect.
     */
    private void applyLocationPermission() {
        if (map == null) {
            return;
        }


        try {
            Log.d("tag", "mPermissionLastKnownLocationGranted = " + locationPermissionGranted);
            // With permission, the my-location layer and button are enabled and the last known
            // location is fetched, which leads on to location updates.
            if (locationPermissionGranted) {

                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                ensureLastLocation();
            } else {
                // Without permission, the button is hidden, the old fix is dropped, and
                // checkFineLocationPermission either sets the flag or prompts with code 34.
                map.getUiSettings().setMyLocationButtonEnabled(false);
                lastLocation = null;
                checkFineLocationPermission();
            }

        } catch (SecurityException e)  {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Called from onMapReady and again from clearSelection; each call adds one new marker per
     * saved address to the map and to userAddressMarkers.
     */
    private void addUserAddressMarkers(){
        if (userAddresses != null) {
            MarkerOptionsBuilder m;
            for (int i = 0; i < userAddresses.size(); i++) {
                m = new MarkerOptionsBuilder();
                m.position(new LatLng(userAddresses.get(i).getLatitude(), userAddresses.get(i).getLongitude()));
                m.title(userAddresses.get(i).getAddress_title());
                m.snippet(userAddresses.get(i).getReceiver_address());
                MapMarker marker = map.addMarker(m);
                // The list index as tag lets the marker click handler and buildUserAddress look up
                // the matching saved record.
                marker.setTag(i);
                userAddressMarkers.add(marker);
            }
        }
    }
    /**
     * Expects validateAddress to have passed, so selectedMarker and selectedLocation are non-null.
     */
    private CheckOutInfoJson.UserAddressJson buildUserAddress(){
        CheckOutInfoJson.UserAddressJson addressJson = new CheckOutInfoJson.UserAddressJson();
        // A null tag (a center pick or a preselected address) gives id 0; a tag of 2 gives the id
        // of userAddresses.get(2).
        addressJson.setId(selectedMarker.getTag() == null ? 0 : userAddresses.get((int)selectedMarker.getTag()).getId());
        addressJson.setReceiver_address(addressEditText.getText().toString());
        // Spinner position 0 is the first title in the list and is stored as an empty title;
        // position 1 stores the second entry's text.
        addressJson.setAddress_title(titleSpinner.getSelectedItemPosition() == 0 ? "" : addressTitles.get(titleSpinner.getSelectedItemPosition()));
        addressJson.setLatitude(selectedLocation.latitude);
        addressJson.setLongitude(selectedLocation.longitude);
        return addressJson;
    }
    /**
     * distanceBetween writes the distance in meters to results[0] and the initial bearing to
     * results[1]; only the distance is used.
     */
    private float distanceMeters(LatLng a, LatLng b){
        float[] results = new float[2];
        android.location.Location.distanceBetween(a.latitude, a.longitude,b.latitude,b.longitude,results);
        return results[0];
    }
    /**
     * Whether or not a last fix exists, control moves on to startLocationUpdates; lastLocation
     * changes only on a successful, non-null result.
     */
    private void fetchLastLocation() {
        Log.d("mFusedLocationClient","getLastLocation");
        mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    lastLocation = task.getResult();
                    String message = "Last known Location Latitude is " + lastLocation.getLatitude() + "\nLast known longitude Longitude is " + lastLocation.getLongitude();
                    Log.d(TAG, message);
                    startLocationUpdates();
                }else {
                    Log.d(TAG, "No Last known location found. Try current location..!");
                    startLocationUpdates();

                }
            }
        });
    }

    /**
     * Only ever sets the flag to true; if fine location is not granted, it asks with code 34 and
     * the result arrives later.
     */
    private void checkFineLocationPermission() {
        if(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED){
            locationPermissionGranted = true;
        }
        else {
            requestLocationPermission(34);
        }
    }
    /**
     * Rejects the address when no point is picked or the receiver text is under 5 characters, so
     * "abcd" fails and "abcde" passes.
     */
    private boolean validateAddress(){
        if (selectedMarker == null) {
            Toast.makeText(requireContext(), "لطفا مکان خود را بر روی نقشه مشخص کنید", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (addressEditText.getText().toString().length() < 5) {
            Toast.makeText(requireContext(), R.string.error_reciver_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A tap on the center pin image acts like a tap on the map: it picks the center point or
     * clears the current pick.
     */
    private void onMarkerClicked(View view){

        selectLocation(null);
    }
    /**
     * Arguments are written only when storeLocation is non-null; otherwise the dialog opens with
     * no store, radius, saved addresses or preselection.
     */
    public static MapAddressDialog newInstance(List<CheckOutInfoJson.UserAddressJson> userAddresses, CheckOutInfoJson.UserAddressJson selectedAddress, LatLng userLocation, LatLng storeLocation, long distanceMeter) {
        MapAddressDialog fragment = new MapAddressDialog();
        if (storeLocation != null){
            Bundle args = new Bundle();
            args.putParcelable("selectedAddress", selectedAddress);
            args.putParcelable("storeLocation", storeLocation);
            args.putParcelable("userLocation", userLocation);
            args.putLong("radius",distanceMeter);
            // Copying into an ArrayList requires userAddresses to be non-null whenever
            // storeLocation is given.
            args.putParcelableArrayList("userAddress", new ArrayList<>(userAddresses));
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * For a saved-address marker, fills in its receiver text and title and locks both fields; a
     * null marker (a center pick) leaves them editable.
     */
    private void applySelectedAddress(MapMarker marker) {
        if (marker!=null){

            addressEditText.setText(marker.getSnippet());
            addressEditText.setEnabled(false);
            selectAddressTitle(marker.getTitle());

        }
    }

    /**
     * Replaces the default back handling so a back press goes through onBackPressed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Only a back press on key down is handled; other keys on key down pass through,
                // and every other action is consumed, including the back key's key up.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            onBackPressed();
                            return true;
                        }
                        return false;
                }

                return true;
            }
        });
        return dialog;
    }

    /**
     * Removes the saved-address markers from the map while a pick is shown.
     */
    private void hideUserAddressMarkers(){
        for (int i =0; i< userAddressMarkers.size(); i++){
            userAddressMarkers.get(i).remove();
        }
    }
    /**
     * The request code, 34 or 35, decides which branch of onRequestPermissionsResult handles the
     * answer.
     */
    private void requestLocationPermission(int requestCode) {
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showRationaleDialog("برای برای پیدا کردن مکان فعلی شما بر روی نقشه نیاز به دسترسی مکان یاب می باشد",
                    getString(R.string.submit),
                    (v -> requestCoarseLocationPermission(requestCode)));
        } else {
            requestCoarseLocationPermission(requestCode);
        }
    }

    /**
     * Selects the entry whose text equals the marker title; with no match the current selection
     * stays, and the spinner is locked either way.
     */
    private void selectAddressTitle(String title) {
        for (int i = 0; i < addressTitles.size(); i++) {
            if (addressTitles.get(i).equals(title)) {
                titleSpinner.setSelection(i);
            }
        }
        titleSpinner.setEnabled(false);
    }

    /**
     * Copies the newInstance arguments into fields; a null stored store location leaves
     * storeLocation unchanged.
     */
    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);

        Bundle data = getArguments();
        if (data != null){
            if (data.containsKey("storeLocation")){
                LatLng tempLocation = data.getParcelable("storeLocation");
                if (tempLocation != null)
                    storeLocation = tempLocation;

            }
            if (data.containsKey("radius")) {
                radius = data.getLong("radius");
            }
            if (data.containsKey("userLocation")) {
                userLocation = data.getParcelable("userLocation");
            }
            if (data.containsKey("userAddress")) {
                userAddresses = data.getParcelableArrayList("userAddress");
            }
            if (data.containsKey("selectedAddress")) {
                selectedAddress = data.getParcelable("selectedAddress");
            }
        }
    }

    /**
     * Code 33 is the location-settings resolution started in checkLocationSettings; once the user
     * accepts, location setup is applied again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 33:
                    applyLocationPermission();
                    break;
            }
        }
    }

    /**
     * Runs once the map is available and builds every map layer before the permission chain
     * starts.
     */
    @Override
    public void onMapReady(MapController mapController) {
        this.map = mapController;
        markerImage.setVisibility(View.VISIBLE);
        markerImage.setOnClickListener(v -> onMarkerClicked(v));
        // Without a store, the map shows only the default area at zoom 12, with no circles and no
        // range check later.
        if (storeLocation == null)
            map.moveCamera(MapCameraFactory.newLatLngZoom(defaultLocation, 12));
        else {
            map.moveCamera(MapCameraFactory.newLatLngZoom(storeLocation, zoom));
            // The user's pin shows only when a location was saved (the store list's location picker).
            if (userLocation != null) {
                MarkerOptionsBuilder pinMarkerOptions = new MarkerOptionsBuilder().position(userLocation);
                pinMarkerOptions.icon(MarkerIconFactory.fromResource(R.drawable.ic_user_in_map));
                map.addMarker(pinMarkerOptions);
            }

            // Service-area circle; its radius in meters is the same value selectLocation compares
            // distances against.
            CircleOptionsBuilder c = new CircleOptionsBuilder()
                    .center(storeLocation)
                    .radius(radius)
                    .strokeColor(ResourcesCompat.getColor(getResources(),R.color.material_grey_400,null))
                    .fillColor(ResourcesCompat.getColor(getResources(),R.color.grey_transparent_light,null));
            map.addCircle(c);

            // A 20-meter filled cyan circle marks the store itself.
            c = new CircleOptionsBuilder()
                    .center(storeLocation)
                    .radius(20)
                    .strokeColor(Color.CYAN)
                    .fillColor(Color.CYAN);
            map.addCircle(c);
        }
        // Order matters: saved markers first, then the permission check sets the flag or prompts,
        // then applyLocationPermission acts on that flag.
        addUserAddressMarkers();
        checkFineLocationPermission();
        applyLocationPermission();
        // Set map event listeners
        map.setOnMapClickListener(new MapController.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                selectLocation(null);
            }
        });

        // Only tagged markers (saved addresses) start a pick; the user pin and the selected marker
        // have null tags and are ignored.
        map.setOnMarkerClickListener(new MapController.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MapMarker marker) {
                if (marker.getTag() != null) {
                    int n = (int) marker.getTag();
                    Log.d("tag", "address tag=" + marker.getTag());
                    Log.d("tag", "address" + userAddresses.get(n).getAddress_title());
                    selectLocation(marker);
                }
                // Returning false lets the map's default marker handling, such as showing the info
                // window, still run.
                return false;
            }
        });
        // A preselected address is shown as an already picked point with locked fields; its null
        // tag makes buildUserAddress give id 0.
        if (selectedAddress != null) {


            MarkerOptionsBuilder m = new MarkerOptionsBuilder();
            m.title(selectedAddress.getAddress_title());
            m.snippet(selectedAddress.getReceiver_address());
            m.position(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()));
            selectedLocation = new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude());
            m.position(selectedLocation);
            // A hue of 180 tints the picked marker so it differs from the default saved-address
            // markers.
            m.icon(MarkerIconFactory.defaultMarker(180));
            selectedMarker = map.addMarker(m);
            selectedMarker.showInfoWindow();
            selectedMarker.setTag(null);
            markerImage.setVisibility(View.GONE);
            closeButton.setImageResource(R.drawable.ic_close);
            hideUserAddressMarkers();
            applySelectedAddress(selectedMarker);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app theme without an action bar, which makes the dialog fill the screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar);
    }

    @Override
    public void onDestroy() {
        // The client is created lazily in checkLocationSettings, so it exists only if location
        // updates were started.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_map_address, container, false);
        // Restores the last fix saved under the "location" key when the fragment is recreated.
        if (savedInstanceState != null){
            currentLocation = savedInstanceState.getParcelable("location");
        }


        // Initialize views
        markerImage = view.findViewById(R.id.imageview_marker);
        addressEditText = view.findViewById(R.id.edittext_address);
        titleView = view.findViewById(R.id.textview_dialog_title);
        titleView.setText(R.string.reciver_address);
        closeButton = view.findViewById(R.id.imageview_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleSpinner = view.findViewById(R.id.spinner_address_title);
        // The order of the titles matters: index 0 means no title in buildUserAddress, and
        // clearSelection resets the spinner to it.
        addressTitles = new ArrayList<>();
        addressTitles.add("آدرس موقت");
        addressTitles.add("خانه");
        addressTitles.add("اداره");
        addressTitles.add("دفتر کار");
        addressTitles.add("کارگاه");
        addressTitles.add("باغ و ویلا");


        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(requireContext(), addressTitles);
        titleSpinner.setAdapter(spinnerAdapter);

        nextButton = view.findViewById(R.id.button_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location updates are removed only when a callback was registered.
                if (validateAddress()) {
                    if (listener != null) listener.onAddressSelected(buildUserAddress());
                    if (mLocationCallback != null) {
                        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    }
                    dismiss();
                }
            }
        });

        final FragmentManager fm = getChildFragmentManager();
        // Reuses a map fragment that already exists under the "placePicker" tag, for example after
        // recreation, so a second map is not added.
        MapFragment mapFragment = (MapFragment) fm.findFragmentByTag("placePicker");
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.map_container, mapFragment, "placePicker");
            ft.commit();
            // Running the transaction at once attaches the new map fragment before getMapAsync is
            // called on it.
            fm.executePendingTransactions();
        }
        mapFragment.getMapAsync(this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        return view;
    }


    /**
     * Each call replaces any earlier callback, so at most one update callback is registered.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        try {
            if (!locationUpdatesPermissionGranted) {
                requestLocationPermission(35);
                return;
            }
            Log.d(TAG,"permission grant");
            // Also creates mLocationRequest, which requestLocationUpdates below needs.
            checkLocationSettings();
            if (mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Keeps only the newest fix from each batch as currentLocation.
                    currentLocation = locationResult.getLastLocation();
                    String message = "Current Location Latitude is " + currentLocation.getLatitude() + "\nCurrent location Longitude is " + currentLocation.getLongitude();
                    Log.d(TAG, message);

                }
            };
            Log.d("mFusedLocationClient","requestLocationUpdates");

            mFusedLocationClient.requestLocationUpdates(mLocationRequest,mLocationCallback, null // Looper
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks with code 34 when permission is missing; once granted, onRequestPermissionsResult calls
     * applyLocationPermission, which comes back here.
     */
    public void ensureLastLocation() {
        try {
            if (!locationPermissionGranted) {
                requestLocationPermission(34);
                return;
            }
            fetchLastLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a high-accuracy request and checks whether device settings allow it; success needs no
     * action.
     */
    public void checkLocationSettings() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(requireContext()).addApi(LocationServices.API).build();
            googleApiClient.connect();
        }
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            // Always shows the system prompt for enabling location, rather than letting it be
            // skipped.
            settingsBuilder.setAlwaysShow(true);

            Task<LocationSettingsResponse> result =
                    LocationServices.getSettingsClient(requireContext()).checkLocationSettings(settingsBuilder.build());

            result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        // Only RESOLUTION_REQUIRED is acted on; other status codes are only
                        // printed.
                        switch (e.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    // Show the resolution dialog; the result arrives in onActivityResult().
                                    startIntentSenderForResult(resolvable.getResolution().getIntentSender(), 33, null, 0, 0, 0, null);
                                } catch (IntentSender.SendIntentException sendEx) {
                                    // Ignore the error.
                                    sendEx.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first back press clears a picked point, and only a back press with nothing picked
     * reaches dismiss().
     */
    void onBackPressed() {
        if (selectedLocation == null){
            // Stops updates before closing so no callback stays registered with the location
            // client.
            if (mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
            dismiss();
        }
        else
            clearSelection();
    }

    /**
     * Works as a toggle: with a pick present, any tap clears it; otherwise it picks the tapped
     * saved marker's position or the camera center.
     */
    void selectLocation(MapMarker cm) {
        if (selectedMarker != null)
            clearSelection();
        else {
            MarkerOptionsBuilder m = new MarkerOptionsBuilder();
            if (cm != null) {
                m.title(cm.getTitle());
                m.snippet(cm.getSnippet());
                selectedLocation = new LatLng(cm.getPosition().latitude, cm.getPosition().longitude);
            } else
                selectedLocation = map.getCenter().target;
            m.position(selectedLocation);
            m.icon(MarkerIconFactory.defaultMarker(180));
            selectedMarker = map.addMarker(m);
            selectedMarker.showInfoWindow();
            // Copying the saved marker's index tag lets buildUserAddress recover the saved id;
            // center picks keep a null tag.
            selectedMarker.setTag(cm == null ? null : cm.getTag());
            markerImage.setVisibility(View.GONE);
            // For example, with radius 1000 a point 1200 m from the store opens the out-of-range
            // dialog, and a point 800 m away is accepted.
            if (storeLocation != null && distanceMeters(storeLocation,selectedLocation) > radius){
                showOutOfRangeDialog();

            }
            else {
                // An accepted pick shows a close icon, hides the saved markers and locks the
                // fields for a saved address.
                closeButton.setImageResource(R.drawable.ic_close);
                hideUserAddressMarkers();
                applySelectedAddress(cm);
            }
        }
    }
    /**
     * Code 34 covers permission for the map layer and last location, and code 35 covers continuous
     * updates; a denial leaves both flags false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult....");
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                locationPermissionGranted = true;

                // Now that the flag is set, this enables the my-location layer and goes on to
                // fetch the last location.
                applyLocationPermission();
            }
        }
        if (requestCode == 35) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationUpdatesPermissionGranted = true;
                startLocationUpdates();
            }
        }
    }
    /**
     * Brings the dialog back to the no-pick state: the center pin shows again, the back icon
     * returns and the saved markers are added again.
     */
    void clearSelection() {
        selectedLocation = null;
        selectedAddress = null;
        if (selectedMarker != null) {
            selectedMarker.remove();
            selectedMarker = null;
        }
        markerImage.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_arrow_back);
        addUserAddressMarkers();
        // Resetting to index 0 and re-enabling both fields undoes the locking done by
        // applySelectedAddress.
        titleSpinner.setSelection(0);
        titleSpinner.setEnabled(true);
        addressEditText.setEnabled(true);
        addressEditText.setText("");
    }

    /**
     * Without a listener, Next still validates, stops updates and dismisses, but no address is
     * delivered.
     */
    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the address built from the picked point, the receiver text and the chosen title
     * when Next passes validation.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(CheckOutInfoJson.UserAddressJson address);
    }

}

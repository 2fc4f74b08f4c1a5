/*
 * Display-only map dialog that centres on one location and marks it with a user icon plus a text
 * label showing a name. newInstance and newTitledInstance pack location, radius, name, address
 * and, for the titled one, a title into the arguments, but only when a location is given. Without
 * arguments the map falls back to a default point. onCreateView reads the arguments itself because
 * the map is built there. onActivityCreated reads them again later so a passed title can replace
 * the default title. The fragment forwards its pause and resume to the map.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.simplefastpoint.LabelledGeoPoint;

public class ServiceAreaFragment extends DialogFragment {

    private MapView mapView;
    private LatLng location;
    /**
     * Zero unless the arguments carry radius.
     */
    private long radius;
    private IMapController mapController;
    private LatLng defaultLocation = new LatLng(29.591768264770508, 52.58369827270508);
    private double zoomLevel = 17;
    private ImageView markerImage;
    private ImageView closeButton;
    private String name;
    private String address;
    private TextView titleView;

    public ServiceAreaFragment() {
        super();
        radius = 0;
    }

    /**
     * Marker drawn with ic_user_in_map at the given point. The anchor is 0.5/0.5 here, while
     * LocationPickerFragment.createMarker passes 0.5/1.0 for the same drawable.
     */
    private Marker createUserMarker(MapView mapView, GeoPoint location) {
        Marker startMarker = new Marker(mapView);
        startMarker.setPosition(location);
        startMarker.setAnchor(0.5f, 0.5f);
        Drawable userDrawable = ResourcesCompat.getDrawable(mapView.getContext().getResources(), R.drawable.ic_user_in_map, null);
        startMarker.setIcon(userDrawable);

        return startMarker;
    }

    /**
     * Text-only marker carrying the name, placed just north of the given point so that it sits
     * above the user icon rather than on it.
     */
    private Marker createNameMarker(MapView mapView, GeoPoint location) {
        Marker nameMarker = new Marker(mapView);
        // 0.0005 degrees of latitude is roughly 55 m on the ground: a point at latitude 10.0000
        // gets its label at 10.0005.
        GeoPoint nameLocation = new GeoPoint(location.getLatitude() + 0.0005, location.getLongitude());
        nameMarker.setPosition(nameLocation);
        // Anchor 0.5/0.0 hangs the label from its top centre, so the text runs downward from the
        // raised point.
        nameMarker.setAnchor(0.5f, 0.0f);
        nameMarker.setTextLabelFontSize(26);
        // A null name falls back to a single space.
        nameMarker.setTextIcon(name != null ? name : " ");

        return nameMarker;
    }

    /**
     * All values are stored only when location is non-null. Otherwise the arguments stay empty and
     * the map shows defaultLocation with a blank label.
     */
    public static ServiceAreaFragment newInstance(LatLng location, long radius, String name, String address) {
        ServiceAreaFragment serviceAreaFragment = new ServiceAreaFragment();
        if (location != null) {
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("address", address);
            args.putParcelable("location", location);
            args.putLong("radius", radius);
            serviceAreaFragment.setArguments(args);
        }

        return serviceAreaFragment;
    }

    /**
     * The same as newInstance, plus a title that onActivityCreated puts in place of the default
     * one.
     */
    public static ServiceAreaFragment newTitledInstance(String title, LatLng location, long radius, String name, String address) {
        ServiceAreaFragment serviceAreaFragment = new ServiceAreaFragment();
        if (location != null) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("name", name);
            args.putString("address", address);
            args.putParcelable("location", location);
            args.putLong("radius", radius);
            serviceAreaFragment.setArguments(args);
        }

        return serviceAreaFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Runs after onCreateView, which is why the title can be set here. titleView already holds
     * R.string.service_area and is overwritten only when a title was passed. The other fields are
     * read again and get the same values.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("location")) {
                LatLng l = arguments.getParcelable("location");
                if (l != null) {
                    location = l;
                }
            }
            if (arguments.containsKey("radius")) {
                radius = arguments.getLong("radius");
            }
            if (arguments.containsKey("name")) {
                name = arguments.getString("name");
            }
            if (arguments.containsKey("title")) {
                titleView.setText(arguments.getString("title"));
            }
            if (arguments.containsKey("address")) {
                address = arguments.getString("address");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireActivity().getApplicationContext();
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        View view = inflater.inflate(R.layout.activity_maps, container, false);

        // The map is built in this method, before onActivityCreated runs, so location, radius and
        // name are read here as well.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("location")) {
                LatLng l = arguments.getParcelable("location");
                if (l != null) {
                    location = l;
                }
            }
            if (arguments.containsKey("radius")) {
                radius = arguments.getLong("radius");
            }
            if (arguments.containsKey("name")) {
                name = arguments.getString("name");
            }
            arguments.containsKey("title");
            if (arguments.containsKey("address")) {
                address = arguments.getString("address");
            }
        }

        markerImage = (ImageView) view.findViewById(R.id.imageview_marker);
        // This view has no centre pin; the location is shown by markers instead.
        markerImage.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.textview_dialog_title);
        titleView.setText(R.string.service_area);
        closeButton = (ImageView) view.findViewById(R.id.imageview_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        // Multi-touch gestures are off, so zooming is left to the built-in controls.
        mapView.setMultiTouchControls(false);

        mapController = mapView.getController();
        mapController.setZoom(zoomLevel);

        // Without a location the map centres on defaultLocation.
        LabelledGeoPoint currentLocation = null;
        if (location != null)
            currentLocation = new LabelledGeoPoint(location.latitude, location.longitude, name);
        else {
            currentLocation = new LabelledGeoPoint(defaultLocation.latitude, defaultLocation.longitude, "");
        }

        // Applied in both branches, so the label is name even when the default point was used.
        currentLocation.setLabel(name);

        // setCenter jumps straight to the point, unlike the animateTo used in
        // LocationPickerFragment.
        mapController.setCenter(currentLocation);

        // Both markers share one point; the name marker shifts itself north.
        Marker userMarker = createUserMarker(mapView, currentLocation);
        mapView.getOverlays().add(userMarker);
        Marker nameMarker = createNameMarker(mapView, currentLocation);
        mapView.getOverlays().add(nameMarker);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover the case where the view was never created.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }
}

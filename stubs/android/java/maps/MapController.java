// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, whose renderer needs Play
// services and an API key): the same calls drawn on an osmdroid MapView. Offline the tiles stay
// blank; markers, circles, the camera and taps work.
package maps;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import java.util.Locale;

import mapmodel.CircleOptionsBuilder;
import mapmodel.MapMarker;
import mapmodel.MarkerIconFactory;
import mapmodel.MarkerOptionsBuilder;

/**
 * One map: an osmdroid MapView (OpenStreetMap tiles) with the map's own buttons over it. Overlays
 * stack as on the Google map: the tap catcher at the bottom, circles above it, then the rest
 * (markers, the device position) in the order they were added.
 */
public class MapController {
    /** Width of a circle's outline, in pixels (the Google map's default). */
    private static final float CIRCLE_STROKE_WIDTH = 10f;

    final MapView mapView;
    private final FrameLayout view;
    private final ImageButton myLocationButton;
    private final ImageButton compassButton;
    private final ImageButton toolbarButton;
    private final UiSettings uiSettings;
    private MyLocationNewOverlay myLocationOverlay;
    private RotationGestureOverlay rotationOverlay;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    /** The point of the last marker tapped, which the toolbar button opens; null hides the button. */
    private GeoPoint toolbarTarget;
    private int circleCount;

    MapController(Context context) {
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        mapView = new MapView(context);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mapView.getOverlays().add(new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                return onMapTap(p);
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        }));

        view = new FrameLayout(context);
        view.addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myLocationButton = addButton(android.R.drawable.ic_menu_mylocation, Gravity.TOP | Gravity.END);
        myLocationButton.setOnClickListener(v -> centreOnMyLocation());
        compassButton = addButton(android.R.drawable.ic_menu_compass, Gravity.TOP | Gravity.START);
        compassButton.setOnClickListener(v -> {
            mapView.setMapOrientation(0);
            updateButtons();
        });
        toolbarButton = addButton(android.R.drawable.ic_menu_directions, Gravity.BOTTOM | Gravity.START);
        toolbarButton.setOnClickListener(v -> openInMapsApp());

        uiSettings = new UiSettings(this);
        setRotateGesturesEnabled(true);
        updateButtons();
    }

    /**
     * Centres the map on the update's point at its zoom level, without animation.
     */
    public void moveCamera(CameraUpdate update) {
        mapView.getController().setZoom((double) update.zoom);
        mapView.getController().setCenter(toGeoPoint(update.target));
    }

    /**
     * Where the camera is now: the map centre as target, the zoom level and the bearing (tilt is
     * always 0).
     */
    public CameraPosition getCenter() {
        IGeoPoint centre = mapView.getMapCenter();
        return new CameraPosition(new LatLng(centre.getLatitude(), centre.getLongitude()),
                (float) mapView.getZoomLevelDouble(), 0f, -mapView.getMapOrientation());
    }

    /**
     * Keeps the map from zooming out beyond the given level.
     */
    public void setMinZoomPreference(float minZoom) {
        mapView.setMinZoomLevel((double) minZoom);
    }

    /**
     * Puts a marker on the map, anchored at the bottom centre of its icon (the default red pin when
     * the options give none). A tap on it goes to the OnMarkerClickListener.
     */
    public MapMarker addMarker(MarkerOptionsBuilder options) {
        Marker marker = new Marker(mapView);
        marker.setPosition(toGeoPoint(options.getPosition()));
        marker.setTitle(options.getTitle());
        marker.setSnippet(options.getSnippet());
        marker.setIcon((options.getIcon() != null ? options.getIcon() : MarkerIconFactory.defaultMarker(0))
                .toDrawable(mapView.getContext()));
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        final MapMarker mapMarker = new MapMarker(marker, mapView);
        marker.setOnMarkerClickListener((m, v) -> {
            onMarkerTap(mapMarker);
            return true;
        });
        mapView.getOverlays().add(marker);
        mapView.invalidate();
        return mapMarker;
    }

    /**
     * Draws a circle of the given radius in metres around its centre, under every marker. It
     * takes no taps: they reach the map below.
     */
    public void addCircle(CircleOptionsBuilder options) {
        Polygon circle = new Polygon();
        circle.setPoints(Polygon.pointsAsCircle(toGeoPoint(options.getCenter()), options.getRadius()));
        circle.setFillColor(options.getFillColor());
        circle.setStrokeColor(options.getStrokeColor());
        circle.setStrokeWidth(CIRCLE_STROKE_WIDTH);
        circle.setOnClickListener((polygon, map, point) -> false);
        // Index 0 is the tap catcher; circles go above it in the order they are added.
        mapView.getOverlays().add(1 + circleCount++, circle);
        mapView.invalidate();
    }

    /**
     * Shows or hides the device's position (osmdroid's my-location layer, fed by GPS and network
     * fixes) and with it the my-location button.
     *
     * @throws SecurityException when turning it on while neither location permission is granted
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            Context context = mapView.getContext();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            if (myLocationOverlay == null) {
                myLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(context), mapView);
                myLocationOverlay.enableMyLocation();
                mapView.getOverlays().add(myLocationOverlay);
            }
        } else if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
            mapView.getOverlays().remove(myLocationOverlay);
            myLocationOverlay = null;
        }
        updateButtons();
        mapView.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    View getView() {
        return view;
    }

    void onResume() {
        mapView.onResume();
        if (myLocationOverlay != null) {
            myLocationOverlay.enableMyLocation();
        }
    }

    void onPause() {
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }
        mapView.onPause();
    }

    void onDestroy() {
        mapView.onDetach();
    }

    void setRotateGesturesEnabled(boolean enabled) {
        if (enabled && rotationOverlay == null) {
            rotationOverlay = new RotationGestureOverlay(mapView) {
                @Override
                public void onRotate(float deltaAngle) {
                    super.onRotate(deltaAngle);
                    updateButtons();
                }
            };
            rotationOverlay.setEnabled(true);
            mapView.getOverlays().add(rotationOverlay);
        } else if (!enabled && rotationOverlay != null) {
            mapView.getOverlays().remove(rotationOverlay);
            rotationOverlay = null;
        }
    }

    /**
     * Shows each button only when its setting is on and it has something to do.
     */
    void updateButtons() {
        myLocationButton.setVisibility(uiSettings.myLocationButtonEnabled && myLocationOverlay != null ? View.VISIBLE : View.GONE);
        compassButton.setVisibility(uiSettings.compassEnabled && mapView.getMapOrientation() % 360 != 0 ? View.VISIBLE : View.GONE);
        toolbarButton.setVisibility(uiSettings.mapToolbarEnabled && toolbarTarget != null ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on the map (not on a marker) closes the open info windows and the toolbar, then goes
     * to the OnMapClickListener.
     */
    private boolean onMapTap(GeoPoint p) {
        InfoWindow.closeAllInfoWindowsOn(mapView);
        toolbarTarget = null;
        updateButtons();
        if (onMapClickListener == null) {
            return false;
        }
        onMapClickListener.onMapClick(new LatLng(p.getLatitude(), p.getLongitude()));
        return true;
    }

    /**
     * Unless the listener consumes the tap (returns true), the marker's info window opens, the
     * camera moves to it and the toolbar offers its point, as on the Google map.
     */
    private void onMarkerTap(MapMarker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        GeoPoint point = toGeoPoint(marker.getPosition());
        mapView.getController().animateTo(point);
        toolbarTarget = point;
        updateButtons();
    }

    private void centreOnMyLocation() {
        GeoPoint here = myLocationOverlay != null ? myLocationOverlay.getMyLocation() : null;
        if (here != null) {
            mapView.getController().animateTo(here);
        }
    }

    /**
     * Hands the toolbar's point to a maps app through a geo: link; without one nothing opens.
     */
    private void openInMapsApp() {
        if (toolbarTarget == null) {
            return;
        }
        String point = String.format(Locale.US, "%f,%f", toolbarTarget.getLatitude(), toolbarTarget.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        try {
            view.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            toolbarTarget = null;
            updateButtons();
        }
    }

    private ImageButton addButton(int iconId, int gravity) {
        ImageButton button = new ImageButton(view.getContext());
        button.setImageResource(iconId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        view.addView(button, params);
        return button;
    }

    private static GeoPoint toGeoPoint(LatLng latLng) {
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Told of taps on the map outside markers.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /**
     * Told of taps on markers; returning true stops the default (info window, camera move).
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(MapMarker marker);
    }
}

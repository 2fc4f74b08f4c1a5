// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK, whose renderer needs
// Play services and an API key): a fragment that shows an osmdroid map (MapController).
package maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding one map. The map exists while the fragment has its view; callbacks given to
 * {@link #getMapAsync(MapCallback)} before that wait for it.
 */
public class MapFragment extends Fragment {
    private final List<MapCallback> waiting = new ArrayList<>();
    private MapController controller;

    /**
     * Hands the map to callback on the main thread, always posted: at once when the view exists,
     * else as soon as it has been created.
     */
    public void getMapAsync(final MapCallback callback) {
        final MapController ready = controller;
        if (ready != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        } else {
            waiting.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        controller = new MapController(requireContext());
        return controller.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<MapCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        // Posted, as the SDK does: the host's own view and activity setup finish first.
        for (MapCallback callback : callbacks) {
            getMapAsync(callback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.onDestroy();
        controller = null;
    }
}

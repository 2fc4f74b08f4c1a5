/*
 * Home-screen presenter that keeps the chosen location in memory, backed by
 * SharedPreferencesDataSource. The constructor loads the saved value, and getLatLng loads it again
 * while it is still null. saveLatLng writes through to preferences and updates the cached copy.
 * detach nulls the view reference after the fragment is destroyed.
 */
package app.home;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

public class HomePresenterImpl implements HomeContract {
    HomeView view;
    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private final SharedPreferencesDataSource preferences;
    private LatLng latLng;
    public HomePresenterImpl( ProgramDataSource.Local localDataSource, SharedPreferencesDataSource preferences,HomeView view) {
        this.view = view;
        this.localDataSource = localDataSource;
         this.remoteDataSource = new ProgramRemoteDataSource();
        this.preferences = preferences;
        this.latLng = preferences.getLatLng();

    }


    @Override
    public LatLng getLatLng() {
        // A null cache makes each call read preferences again, so a location saved after
        // construction is picked up here.
        if (latLng == null) {
            latLng = preferences.getLatLng();
        }
        return latLng;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void saveLatLng(LatLng latLng) {
        // Persists the location and updates the cached latLng so getLatLng returns it.
        preferences.saveLatlng(latLng);
        this.latLng = latLng;
    }

    /**
     * The saved location is read in the constructor, so there is nothing left to start.
     */
    @Override
    public void start() {
    }


}

/*
 * Turns a tap on a store category into opening StoreListActivity for that category and its
 * subcategories at the user's chosen location. The location is read from
 * SharedPreferencesDataSource at construction and kept in selectedLatLng. When it is null, a
 * LocationPickerFragment dialog asks for one, saves it to preferences and then opens the list. The
 * categories list must stay index-aligned with the positions passed to onItemClick, since both
 * paths call categories.get(position).
 */
package storeui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.activities.store.list.StoreListActivity;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.source.local.SharedPreferencesDataSource;

import app.dialog.LocationPickerFragment;

import java.util.ArrayList;
import java.util.List;

public class StoreCategoryPicker {

    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Indexed by the click position; a position outside the list throws IndexOutOfBoundsException
     * when the list is opened.
     */
    private  List<StoreCategoryJSON> categories;
    private final SharedPreferencesDataSource preferences;
    private LatLng selectedLatLng;

    public StoreCategoryPicker(
            Context context,
            FragmentManager fragmentManager,
            List<StoreCategoryJSON> categories) {
        this.context = context;
        this.fragmentManager = fragmentManager;
               this.categories= categories;
        preferences = new SharedPreferencesDataSource(context.getApplicationContext());
               // A null here sends clicks through pickLocation until a location has been picked.
               selectedLatLng = preferences.getLatLng();
    }

    private void openStoreList(StoreCategoryJSON category, List<StoreCategoryJSON> subCategories) {
        Intent storeListIntent = new Intent(context, StoreListActivity.class);
               storeListIntent.putExtra("category", category);
               // Needs selectedLatLng to be non-null; onItemClick checks it and the picker
               // listener sets it before calling here.
               storeListIntent.putExtra("lat", selectedLatLng.latitude);
               storeListIntent.putExtra("lng", selectedLatLng.longitude);
               // Copied into an ArrayList because putParcelableArrayListExtra requires that type,
               // so any List can be passed in.
               storeListIntent.putParcelableArrayListExtra("subStoreCategory", new ArrayList<>(subCategories));
        context.startActivity(storeListIntent);
       }

    private void pickLocation(int position,final List<StoreCategoryJSON> subCategories) {
        LocationPickerFragment pickerFragment = LocationPickerFragment
                .newInstance(selectedLatLng);
           pickerFragment.show(fragmentManager, "place_picker_fragment");
           pickerFragment.setListener(new LocationPickerFragment.OnLocationPickedListener() {

               @Override
                public void onLocationSelected(LatLng latLng) {
                    Log.d("tag", "lat = " + latLng.latitude + " lng = " + latLng.longitude);
                    // Saving to preferences lets pickers built later skip the dialog, and updating
                    // the field sends further clicks on this instance straight to openStoreList.
                    preferences.saveLatlng(latLng);
                   selectedLatLng = latLng;
                   // position and subCategories are captured from the original click, so the list
                   // opened is for the category that was tapped.
                   openStoreList(categories.get(position), subCategories);
                          }
            });
    }


    public void onItemClick(int position, List<StoreCategoryJSON> subCategories) {
        // subCategories must not be null, since its size is read before any other check.
        Log.d("TAG", "onItemClick:=>>>> subCategoryList size = "+subCategories.size());
        if (selectedLatLng == null) {
                   pickLocation(position,subCategories);
        } else {
                   openStoreList(categories.get(position),subCategories);
        }
    }
}

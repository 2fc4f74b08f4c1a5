/*
 * Lets the user edit a store filter made of a location, a category and two discount options, then
 * hands the result back. The constructor works on a copy of the given FilterStore, so the caller's
 * object stays unchanged. show builds the views, wires the pickers and checkboxes to that copy,
 * and fills the fields from it. Choosing a location only updates the separate location field,
 * which is written into the filter and saved to preferences when the user submits. Remove reports
 * onCancel and drops the edits.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.FilterStore;
import com.fennonor.data.source.local.SharedPreferencesDataSource;

public class FilterDialog {

    private final Activity activity;
    /**
     * Receives the edited copy through onFilter on submit, or onCancel when the user removes the
     * filter.
     */
    FilterCallbacks.FilterStoreCallback listener;
    private TextView submitView;
    private TextView titleView;
    private TextView locationView;
    private TextView categoryView;
    private TextView removeView;
    private CheckBox discountCheckBox;
    private CheckBox sortCheckBox;
    /**
     * Working copy edited by the checkboxes and the category picker. The caller sees it only
     * through onFilter.
     */
    private FilterStore filter;
    private final FragmentManager fragmentManager;
    /**
     * Location picked in this dialog. It is kept apart from the filter until submit, so the
     * filter's own location stays as it was until then.
     */
    private LatLng location;

    private SharedPreferencesDataSource preferences;

    /**
     * The given filter must not be null, because copyFilter reads its fields straight away. The
     * starting location is read from the copy.
     */
    public FilterDialog(Activity activity, FragmentManager fragmentManager, FilterCallbacks.FilterStoreCallback listener, FilterStore filter) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.filter = copyFilter(filter);
        this.location = this.filter.getLocation();
        preferences = new SharedPreferencesDataSource(activity.getApplicationContext());
    }

    /**
     * Fills the views from the working copy. The location and category text are set only when
     * those values exist, so the layout's defaults stay otherwise.
     */
    private void fillFields() {
        if (filter != null) {
            if (filter.getLocation() != null)
                locationView.setText(formatLatLng(filter.getLocation()));
            if (filter.getStoreCategory() != null)
                categoryView.setText(filter.getStoreCategory().getName());
            discountCheckBox.setChecked(filter.isDiscountStoreShowing());
            // This runs after the checkbox listeners are attached, so setChecked writes the same
            // values back into the filter, leaving it unchanged.
            sortCheckBox.setChecked(filter.isSortByDiscountStore());
        }
    }

    private void pickLocation() {
        // Opens the picker at the current filter location. A picked point updates only the
        // location field and its label until submit.
        LocationPickerFragment locationPickerFragment = LocationPickerFragment.newInstance(filter.getLocation());
        locationPickerFragment.show(fragmentManager, "place_picker_fragment");
        locationPickerFragment.setListener(new LocationPickerFragment.OnLocationPickedListener() {
            @Override
            public void onLocationSelected(LatLng latLng) {
                Log.d("tag", "lat = "+latLng.latitude+" lng = "+latLng.longitude);
                location = latLng;
                locationView.setText(formatLatLng(latLng));
            }
        });

    }

    /**
     * Opens the category prompt. A chosen result is cast to StoreCategoryJSON and set on the
     * working copy straight away, while onClear finishes the host activity.
     */
    private void pickCategory() {
        new AppDialogs(activity, new FilterCallbacks() {
            @Override
            public void onResult(Object result) {
                StoreCategoryJSON category = (StoreCategoryJSON) result;
                categoryView.setText(category.getName());
                filter.setStoreCategory(category);
            }

            @Override
            public void onClear() {
                activity.finish();
            }
        }).showPromptDialog();
    }

    /**
     * Creates a new LatLng for the location while sharing the category object, then copies the two
     * flags and the search text.
     */
    FilterStore copyFilter(FilterStore filter) {
        return new FilterStore(copyLatLng(filter.getLocation()), filter.getStoreCategory(), filter.isDiscountStoreShowing(),
                filter.isSortByDiscountStore(), filter.getSearchText());
    }

    LatLng copyLatLng(LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);}

     /**
      * Keeps the first five characters of each coordinate's decimal string. For example, 35.6892
      * and 51.389 become "35.68 - 51.38", and -122.41 becomes "-122.", so the sign takes up one of
      * the five characters.
      */
     String formatLatLng(LatLng latLng) {
        return String.valueOf(latLng.latitude).substring(0, 5) + " - " + String.valueOf(latLng.longitude).substring(0, 5);
    }

    /**
     * Creates a new dialog on each call. The view fields are reassigned each time, so fillFields
     * and the handlers always refer to the views of the latest dialog.
     */
    public void show() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        titleView = dialog.findViewById(R.id.textview_filter_store_title);
        titleView.setText(activity.getString(R.string.store_category_filter));
        locationView = dialog.findViewById(R.id.textview_location_selected);
        categoryView = dialog.findViewById(R.id.textview_cat_selected);
        submitView = dialog.findViewById(R.id.textview_submit);
        removeView = dialog.findViewById(R.id.textview_remove_filter);
        discountCheckBox = dialog.findViewById(R.id.checkBox_show_has_discount_store);
        sortCheckBox = dialog.findViewById(R.id.checkBox_sort_discount_store);
        RelativeLayout catLayout = dialog.findViewById(R.id.relative_layout_cat);
        catLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCategory();
            }
        });
        RelativeLayout locationLayout = dialog.findViewById(R.id.relative_layout_location);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLocation();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // The location is saved to preferences and copied into the filter only at
                        // this point. This is why a picked location has no effect if the dialog is
                        // left in any other way.
                        preferences.saveLatlng(location);
                        filter.setLocation(location);
                        listener.onFilter(filter);
                        dialog.dismiss();
            }
        });
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The working copy is simply dropped, and the caller is told to clear its filter
                // instead.
                listener.onCancel();
                dialog.dismiss();
            }
        });
        sortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.setSortByDiscountStore(isChecked);
            }
        });
        discountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.setDiscountStoreShowing(isChecked);
            }
        });
        fillFields();

        dialog.show();
        titleView.requestFocus();
    }
}

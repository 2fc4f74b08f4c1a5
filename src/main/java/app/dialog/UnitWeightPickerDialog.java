/*
 * Fetches unit-weight entries for one store and language into a list dialog that can be searched,
 * and reports the tapped entry to the listener. Rows show each entry's value, and search matches
 * on that value as well. showDialog stores the views and calls loadUnitWeights. A successful load
 * runs showUnitWeights, which keeps the full list in unitWeights and the shown subset in
 * filteredUnitWeights, index-aligned with itemNames. Back first clears a query, then closes the
 * dialog; failures go through showError, and refresh or the update controls reload.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.ProductUnitWeightJSON;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.HtmlTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class UnitWeightPickerDialog {

    private final Activity activity;
    private final ProgramRemoteDataSource remoteSource;
    /**
     * Receives the chosen entry through onResult, just before the dialog is dismissed.
     */
    FilterCallbacks listener;
    private int storeId;
    /**
     * Full list from the last successful load; null until then, which makes showError show the
     * update controls.
     */
    List<ProductUnitWeightJSON> unitWeights;
    /**
     * Shown subset, always a separate ArrayList from unitWeights, so clearing it never empties the
     * full list; tap positions index into it.
     */
    List<ProductUnitWeightJSON> filteredUnitWeights;
    private String langCode;
    private TextView titleView;
    
    /**
     * Labels for the current adapter, index-aligned with filteredUnitWeights.
     */
    private String[] itemNames;

    private SwipeRefreshLayout refreshLayout;
    private TextView updateText;
    private ImageView updateImage;
    private Animation slideInRight;
    /**
     * Loaded once and reused: slideInRight when a loaded list appears, slideInLeft when back
     * restores the unfiltered list.
     */
    private Animation slideInLeft;

    public UnitWeightPickerDialog(Activity activity, String langCode, FilterCallbacks listener, int storeId) {
        this.langCode = langCode;
        this.activity = activity;
        this.remoteSource = new ProgramRemoteDataSource();
        this.listener = listener;
        this.storeId = storeId;

        this.slideInRight = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_right);

        this.slideInLeft = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_left);
    }

    /**
     * Labels come from getValue, kept in list order so row i shows entry i.
     */
    private String[] toNames(List<ProductUnitWeightJSON> list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            items[i] = list.get(i).getValue();
        return items;
    }

    /**
     * Runs on every successful load, so it also installs the search, click and key listeners
     * again, each replacing the one set by an earlier load.
     */
    private void showUnitWeights(Dialog dialog, List<ProductUnitWeightJSON> unitWeights) {
        this.unitWeights = unitWeights;
        this.filteredUnitWeights = new ArrayList<>();
        this.filteredUnitWeights.addAll(this.unitWeights);
        itemNames = toNames(this.unitWeights);


        final SearchView searchView = (SearchView) dialog.findViewById(R.id.search_view_list);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // A non-empty query narrows the list to entries whose value contains it; an empty
                // one restores them all.
                if (query.length() > 0) {
                    filteredUnitWeights.clear();
                    filteredUnitWeights.addAll(filterByName(UnitWeightPickerDialog.this.unitWeights, query));
                    itemNames = toNames(filteredUnitWeights);
                } else {
                    filteredUnitWeights.clear();
                    filteredUnitWeights.addAll(UnitWeightPickerDialog.this.unitWeights);
                    itemNames = toNames(UnitWeightPickerDialog.this.unitWeights);
                }

				// A new adapter over the new labels replaces the old one on every text change.
				ListView list = (ListView) dialog.findViewById(R.id.list);
                HtmlTextAdapter adapter = new HtmlTextAdapter(activity, itemNames);
                list.setAdapter(adapter);
				
                return false;
            }
        });

        final ListView list = (ListView) dialog.findViewById(R.id.list);

        HtmlTextAdapter adapter = new HtmlTextAdapter(this.activity, itemNames);
        list.setAdapter(adapter);

        list.startAnimation(slideInRight);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus moves to the title; then the entry at the tapped row, taken from the same
                // index in filteredUnitWeights, goes to the listener.
                titleView.requestFocus();

                listener.onResult(filteredUnitWeights.get(position));
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Prevent dialog close on back press button
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                // With a query typed, back clears it and restores every entry, sliding in from the
                // left; only with an empty query does back close the dialog. Either way the event
                // is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (searchView.getQuery().toString().length() > 0) {
                        searchView.setQuery("", false);
                        filteredUnitWeights.clear();
                        filteredUnitWeights.addAll(UnitWeightPickerDialog.this.unitWeights);
                        itemNames = toNames(UnitWeightPickerDialog.this.unitWeights);

						HtmlTextAdapter adapter = new HtmlTextAdapter(activity, itemNames);
                        ListView list = (ListView) dialog.findViewById(R.id.list);
                        list.setAdapter(adapter);
                        list.startAnimation(slideInLeft);
                    } else {
                        titleView.requestFocus();

                        dialogInterface.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Stops the spinner and shows the message. The update controls appear only if no load has
     * succeeded yet, so a list already shown stays in use.
     */
    private void showError(String errorMessage) {
        refreshLayout.setRefreshing(false);

        if (unitWeights == null)
            setUpdateVisible(true);

        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Case-sensitive substring match on each value, in list order. For values 250, 1250 and 500
     * with the query 25, it returns 250 and 1250.
     */
    private List<ProductUnitWeightJSON> filterByName(List<ProductUnitWeightJSON> unitWeights, String name) {
        List<ProductUnitWeightJSON> filteredUnitWeights = new ArrayList<>();

        for (int i = 0; i < unitWeights.size(); i++) {
            if (unitWeights.get(i).getValue().contains(name)) {
                filteredUnitWeights.add(unitWeights.get(i));
            }
        }

        return filteredUnitWeights;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden controls take no space in the layout.
     */
    private void setUpdateVisible(boolean visible) {
        if (visible) {
            this.updateText.setVisibility(View.VISIBLE);
            this.updateImage.setVisibility(View.VISIBLE);
        } else {
            this.updateText.setVisibility(View.GONE);
            this.updateImage.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the spinner on and hides the update controls, then requests entries for langCode and
     * storeId; each callback turns the spinner off, directly on success or through showError.
     */
    private void loadUnitWeights(Dialog dialog) {
        refreshLayout.setRefreshing(true);
        setUpdateVisible(false);
        remoteSource.getProductUnitWeight(new ProgramDataSource.GetProductUnitWeightCallback() {

            @Override
            public void onProductUnitWeightLoaded(List<ProductUnitWeightJSON> unitWeights) {
                refreshLayout.setRefreshing(false);
                showUnitWeights(dialog, unitWeights);
            }

            @Override
            public void onResponseError(String error) {
                // The raw server error goes only to the log; the user sees a generic connection
                // message.
                Log.d("tag", "error2 = " + error);
                showError(activity.getString(R.string.error_server_connection));
            }

            @Override
            public void onFailedToConnectServer() {
                showError(activity.getString(R.string.error_no_internet));
            }

            @Override
            public void onAuthFailureError() {
                showError(activity.getString(R.string.error_you_should_login));
            }

            @Override
            public void onRequestTimeout() {
                showError(activity.getString(R.string.error_no_internet));
            }

        }, langCode, storeId);
    }

    /**
     * The content view is set before any lookup, and the views loadUnitWeights uses are stored
     * before it runs. The load starts before show, and its result arrives through the callbacks.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_search);

        titleView = dialog.findViewById(R.id.textview_business_card_title);
        titleView.setText(R.string.pick_unit_weight);

        refreshLayout = dialog.findViewById(R.id.swipeRefreshLayout);
        updateText = dialog.findViewById(R.id.textview_update);
        updateImage = dialog.findViewById(R.id.imageview_update);

        // Pull-to-refresh, the update text and the update image all start the same reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUnitWeights(dialog);
            }
        });

        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUnitWeights(dialog);
            }
        });

        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUnitWeights(dialog);
            }
        });

        // getWindow can return null, so it is checked before the window background is made
        // transparent.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        loadUnitWeights(dialog);
        dialog.show();

        // After show, focus goes to the title, keeping it off the search field.
        titleView.requestFocus();
    }

}

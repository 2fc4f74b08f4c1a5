/*
 * Fetches brands from the remote source into a list dialog that can be searched, and hands the
 * tapped brand to the listener. showDialog builds the dialog, stores its views and starts
 * loadBrands. A successful load runs showBrands, which keeps the full list in brands, the shown
 * subset in filteredBrands and their labels at the same indexes in itemNames. Search text, item
 * taps and the back key all rebuild that subset or act on it. Failures go through showError, and
 * pull-to-refresh or the update controls call loadBrands again.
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
import com.fennonor.data.jsonmodel.ProductBrandJSON;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.HtmlTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that loads brands for one store and language. The user can narrow them by
 * name, and the tapped brand is reported through the listener. showDialog must run before any other
 * method, because it looks up the views they use.
 */
public class BrandPickerDialog {

    private final Activity activity;
    private final ProgramRemoteDataSource remoteSource;
    /**
     * Receives the chosen brand through onResult, once per pick, just before the dialog is
     * dismissed.
     */
    FilterCallbacks listener;
    int storeId;
    /**
     * Full list from the last successful load. It stays null until then, which is how showError
     * decides whether to offer the update controls.
     */
    List<ProductBrandJSON> brands;
    /**
     * Subset currently on screen, kept as a separate ArrayList from brands so that clear() here
     * never empties the full list. Tap positions index into this list.
     */
    List<ProductBrandJSON> filteredBrands;
    private String langCode;
    private TextView titleView;


    /**
     * Labels for the current adapter, built by toNames, so entry i here is the name of
     * filteredBrands at index i.
     */
    private String[] itemNames;

    private SwipeRefreshLayout refreshLayout;
    private TextView updateText;
    private ImageView updateImage;
    /**
     * Both animations are loaded once and reused: slideInRight plays when a loaded list appears,
     * and slideInLeft plays when the back key restores the unfiltered list.
     */
    private Animation slideInRight;
    private Animation slideInLeft;

    public BrandPickerDialog(Activity activity, String langCode, FilterCallbacks listener, int storeId) {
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
     * Keeps list order so adapter rows and list positions line up; an empty list gives an empty
     * array.
     */
    private String[] toNames(List<ProductBrandJSON> list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            items[i] = list.get(i).getName();
        return items;
    }

    /**
     * Runs on every successful load, so it also installs the search, click and key listeners
     * again, each replacing the one set by an earlier load.
     */
    private void showBrands(Dialog dialog, List<ProductBrandJSON> brands) {
        this.brands = brands;
        this.filteredBrands = new ArrayList<>();
        this.filteredBrands.addAll(this.brands);
        itemNames = toNames(this.brands);


        final SearchView searchView = (SearchView) dialog.findViewById(R.id.search_view_list);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // A non-empty query narrows the list to brands whose name contains it; an empty
                // one, as after the text is cleared, restores every brand.
                if (query.length() > 0) {
                    filteredBrands.clear();
                    filteredBrands.addAll(filterByName(BrandPickerDialog.this.brands, query));
                    itemNames = toNames(filteredBrands);
                } else {
                    filteredBrands.clear();
                    filteredBrands.addAll(BrandPickerDialog.this.brands);
                    itemNames = toNames(BrandPickerDialog.this.brands);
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
                // Focus moves from the search field to the title before the result is reported and
                // the dialog closes.
                searchView.clearFocus();
                titleView.requestFocus();

                // position comes from the adapter built on itemNames, which matches filteredBrands
                // index for index, so this is the brand the user saw.
                listener.onResult(filteredBrands.get(position));
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Prevent dialog close on back press button
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                // With a query typed, back clears it and shows every brand again, sliding in from
                // the left; only with an empty query does back close the dialog. Either way the
                // event is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (searchView.getQuery().toString().length() > 0) {
                        searchView.setQuery("", false);
                        filteredBrands.clear();
                        filteredBrands.addAll(BrandPickerDialog.this.brands);
                        itemNames = toNames(BrandPickerDialog.this.brands);

                        HtmlTextAdapter adapter = new HtmlTextAdapter(activity, itemNames);
                        ListView list = (ListView) dialog.findViewById(R.id.list);
                        list.setAdapter(adapter);
                        list.startAnimation(slideInLeft);
                    } else {
                        searchView.clearFocus();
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
     * Stops the spinner and shows the message. The update text and image appear only when no load
     * has succeeded yet, so a list already shown stays in use after a failed refresh.
     */
    private void showError(String errorMessage) {
        refreshLayout.setRefreshing(false);

        if (brands == null)
            setUpdateVisible(true);

        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Case-sensitive substring match, kept in list order. For names Acme, acme and Bac with the
     * query ac, it returns acme and Bac but not Acme.
     */
    private List<ProductBrandJSON> filterByName(List<ProductBrandJSON> brands, String name) {
        List<ProductBrandJSON> filteredBrands = new ArrayList<>();

        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).getName().contains(name)) {
                filteredBrands.add(brands.get(i));
            }
        }

        return filteredBrands;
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
     * Turns the spinner on and hides the update controls, then requests brands for langCode and
     * storeId. Each callback turns the spinner off, directly on success or through showError.
     */
    private void loadBrands(Dialog dialog) {
        refreshLayout.setRefreshing(true);
        setUpdateVisible(false);
        remoteSource.getProductBrand(new ProgramDataSource.GetProductBrandCallback() {

            @Override
            public void onProductBrandLoaded(List<ProductBrandJSON> brands) {
                refreshLayout.setRefreshing(false);
                showBrands(dialog, brands);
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
                // No connection and a timeout share one message.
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
     * Order matters: the content view is set before any lookup, and refreshLayout and the update
     * views are stored before loadBrands, which uses them at once. The load starts before show,
     * and its result arrives later through the callbacks.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_search);
        
		titleView = dialog.findViewById(R.id.textview_business_card_title);
        titleView.setText(activity.getString(R.string.pick_product_brand));

        refreshLayout = dialog.findViewById(R.id.swipeRefreshLayout);
        updateText = dialog.findViewById(R.id.textview_update);
        updateImage = dialog.findViewById(R.id.imageview_update);

        // Pull-to-refresh, the update text and the update image all start the same reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBrands(dialog);
            }
        });

        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBrands(dialog);
            }
        });

        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBrands(dialog);
            }
        });

        // getWindow can return null, so it is checked before the window background is made
        // transparent.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        loadBrands(dialog);
        dialog.show();

        // After show, focus goes to the title, keeping it off the search field.
        titleView.requestFocus();
    }

}

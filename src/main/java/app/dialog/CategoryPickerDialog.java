/*
 * Builds a full-screen dialog that fetches business card categories from the remote source, lists
 * their names and lets the user narrow them with a search box before picking one. show2 inflates
 * the layout, binds the views into fields and starts loadCategories. Those fields must be bound
 * before any load, because loadCategories and showError use them. On success, showCategories keeps
 * the full list and a filtered copy whose order matches the adapter rows. On failure, retry text
 * and an image appear, and tapping either calls loadCategories again. A tap on a row reports the
 * filtered entry at that position to the CategoryListener and dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.HtmlTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPickerDialog {
    private final Activity activity;
    private final ProgramRemoteDataSource remoteDataSource;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView updateText;
    private ImageView updateImage;
    private TextView titleText;
    /**
     * The full server list; the search filter always rebuilds from this list, never from the
     * previous result.
     */
    private List<BusinessCardCategory> allCategories;
    /**
     * Mirrors the rows currently shown, so a row position indexes straight into it.
     */
    private List<BusinessCardCategory> filteredCategories;
    /**
     * Names in the same order as filteredCategories; each new array is wrapped in a fresh adapter.
     */
    private String[] categoryNames;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private CategoryListener listener;

    public CategoryPickerDialog(Activity activity, CategoryListener listener) {
        this.activity = activity;
        remoteDataSource = new ProgramRemoteDataSource();
        this.listener = listener;
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
    }

    /**
     * Shows the spinner and hides the retry controls before the request. Each failure callback
     * goes through showError, which swaps them back. The list view is made visible only on
     * success.
     */
    private void loadCategories(Dialog dialog) {
        progressBar.setVisibility(View.VISIBLE);
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
        remoteDataSource.getBusinessCardCategoryList(new ProgramDataSource.GetBusinessCardCategoryListCallback() {
            @Override
            public void onAuthFailureError() {
                showError(activity.getString(R.string.error_server_connection));
            }

            @Override
            public void onCategoryLoaded(List<BusinessCardCategory> categoryList) {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                showCategories(dialog, categoryList);
            }

            @Override
            public void onFailedToConnectServer() {
                showError(activity.getString(R.string.error_no_internet));
            }

            @Override
            public void onRequestTimeout() {
                showError(activity.getString(R.string.error_no_internet));
            }

            @Override
            public void onResponseError(String errorMessage) {
                Log.d("tag", "error2 = " + errorMessage);
                showError(activity.getString(R.string.error_server_connection));
            }
        });
    }

    private void showCategories(Dialog dialog, List<BusinessCardCategory> categoryList) {
        Log.d("CatList", "list size=" + categoryList.size());
        allCategories = categoryList;
        // A separate list rather than the same reference, because the search listener clears it;
        // clearing a shared reference would also empty allCategories.
        filteredCategories = new ArrayList<>();
        filteredCategories.addAll(allCategories);
        categoryNames = toNameArray(allCategories);
        final SearchView searchView = (SearchView) dialog.findViewById(R.id.search_view_list);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query restores every category. Any other query refilters from the full
                // list, so deleting characters widens the result again. Example: with Bakery, Bank
                // and Cafe, typing "Ba" leaves two rows, and clearing the box brings back all
                // three.
                if (query.length() > 0) {
                    filteredCategories.clear();
                    filteredCategories.addAll(filterCategories(allCategories, query));
                    categoryNames = toNameArray(filteredCategories);
                } else {
                    filteredCategories.clear();
                    filteredCategories.addAll(allCategories);
                    categoryNames = toNameArray(allCategories);
                }
                ListView list = (ListView) dialog.findViewById(R.id.list);
                // A new adapter is built from the fresh name array on each text change. Returning
                // false leaves default query handling to the SearchView.
                list.setAdapter(new HtmlTextAdapter(activity, categoryNames));
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        ListView list = (ListView) dialog.findViewById(R.id.list);
        list.setAdapter(new HtmlTextAdapter(activity, categoryNames));
        list.startAnimation(slideInAnimation);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchView.clearFocus();
                titleText.requestFocus();
                // position indexes filteredCategories, which holds the same items in the same
                // order as the names on screen, so the reported category is the row that was
                // tapped.
                listener.onCategorySelected(filteredCategories.get(position));
                dialog.dismiss();
                // The query is reset so the next opening starts without a filter; false means the
                // empty query is not submitted.
                searchView.setQuery("", false);
            }
        });
    }

    /**
     * Keeps list order, so array index i names categories.get(i).
     */
    private String[] toNameArray(List<BusinessCardCategory> categories) {
        String[] array = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            array[i] = categories.get(i).getName();
        }
        return array;
    }

    /**
     * Hides the list as well, so rows from an earlier load are not shown beside the retry
     * controls.
     */
    private void showError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        updateText.setVisibility(View.VISIBLE);
        updateImage.setVisibility(View.VISIBLE);
        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Matching is a case-sensitive substring test on the name. Every entry would match an empty
     * query, but the caller only passes non-empty ones.
     */
    private List<BusinessCardCategory> filterCategories(List<BusinessCardCategory> categories, String query) {
        List<BusinessCardCategory> filteredList = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().contains(query)) {
                filteredList.add(categories.get(i));
            }
        }
        return filteredList;
    }

    public void show2() {
        // custom dialog
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_search_update);
        updateText = (TextView) dialog.findViewById(R.id.textview_update);
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories(dialog);
            }
        });
        updateImage = (ImageView) dialog.findViewById(R.id.imageview_update);
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories(dialog);
            }
        });
        titleText = (TextView) dialog.findViewById(R.id.textview_business_card_title);
        titleText.setText(activity.getString(R.string.category));
        listView = (ListView) dialog.findViewById(R.id.list);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // getWindow may return null, hence the check; the transparent background lets the layout's
        // own shape show at the edges.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Loading starts before show. Its callbacks later touch the views bound above, so they
        // must stay bound first.
        loadCategories(dialog);
        dialog.show();
        // Focus goes to the title so the search field is not focused on entry.
        titleText.requestFocus();
    }

    public interface CategoryListener {
        void onCategorySelected(BusinessCardCategory category);
    }
}

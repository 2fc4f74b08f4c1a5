/*
 * Loads a product category tree from the remote source and lets the user walk it one level at a
 * time in a list dialog that can be searched, reporting a category without children to the
 * listener. showDialog stores the views and starts loadCategories. A successful load runs
 * showCategories, which starts at the entries whose parent id is "0". The categories field holds
 * the level on screen, filteredCategories the searched subset of it and itemNames their labels at
 * the same indexes. Tapping a parent moves down into its children; the back key climbs up through
 * the full loaded list and closes the dialog at the root level.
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
import com.fennonor.data.jsonmodel.ProductCategoryJSON;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.HtmlTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPickerDialog2 {

    private final Activity activity;
    private final ProgramRemoteDataSource remoteSource;
    FilterCallbacks listener;
    /**
     * The level on screen, not the whole tree: the root subset after a load, then the child list
     * of whichever category was tapped. It stays null until the first successful load.
     */
    List<ProductCategoryJSON> categories;
    /**
     * Searched subset of the current level. It is always its own ArrayList, never the same object
     * as categories, so clearing it before refilling it from categories leaves that level intact.
     */
    List<ProductCategoryJSON> filteredCategories;
    private String langCode;
    private int storeId;
    private TextView titleView;
	
    /**
     * Labels for the current adapter, index-aligned with filteredCategories, so a tapped row maps
     * straight to its category.
     */
    private String[] itemNames;

    private SwipeRefreshLayout refreshLayout;
    private TextView updateText;
    private ImageView updateImage;
    private Animation slideInRight;
    private Animation slideInLeft;

    public CategoryPickerDialog2(Activity activity, String langCode, FilterCallbacks listener, int storeId) {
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

    private String[] toNames(List<ProductCategoryJSON> list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            items[i] = list.get(i).getName();
        return items;
    }

    /**
     * Depth-first search by id, comparing categoryId with the id turned into a string. For A (id
     * 1) holding B (id 5) holding C (id 9), a search for 9 checks A, goes into A's children,
     * checks B, goes into B's children and returns C up through each call. With no match the
     * result is null.
     */
    private ProductCategoryJSON findCategoryById(List<ProductCategoryJSON> categories, String categoryId) {
        ProductCategoryJSON returnedCategory = null;

        for (int i = 0; i < categories.size(); i++) {
            if (categoryId.equals("" + categories.get(i).getId()))
                return categories.get(i);

            if (categories.get(i).getChild() != null && categories.get(i).getChild().size() > 0) {
                returnedCategory = findCategoryById(categories.get(i).getChild(), categoryId);
                if (returnedCategory != null)
                    return returnedCategory;
            }
        }

        return returnedCategory;
    }

    /**
     * Looks only at the given list itself, not at nested children, and keeps the entries whose
     * parent id string equals parentId; "0" selects the root level.
     */
    private List<ProductCategoryJSON> filterByParentId(List<ProductCategoryJSON> categories, String parentId) {
        List<ProductCategoryJSON> filteredCategories = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getParent_id().equals(parentId)) {
                filteredCategories.add(categories.get(i));
            }
        }

        return filteredCategories;
    }

    /**
     * The categories parameter is the whole loaded list. The back-key listener below captures it
     * to find ancestors, while only the field is narrowed to the root level.
     */
    private void showCategories(Dialog dialog, List<ProductCategoryJSON> categories) {
        this.categories = filterByParentId(categories, "0");
        this.filteredCategories = new ArrayList<>();
        this.filteredCategories.addAll(this.categories);
        itemNames = toNames(this.categories);


        final SearchView searchView = (SearchView) dialog.findViewById(R.id.search_view_list);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Search narrows only the current level, not the whole tree; an empty query shows
                // that level in full.
                if (query.length() > 0) {
                    filteredCategories.clear();
                    filteredCategories.addAll(filterByName(CategoryPickerDialog2.this.categories, query));
                    itemNames = toNames(filteredCategories);
                } else {
                    filteredCategories.clear();
                    filteredCategories.addAll(CategoryPickerDialog2.this.categories);
                    itemNames = toNames(CategoryPickerDialog2.this.categories);
                }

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

                // A category with null or empty children is a final choice: it is reported and the
                // dialog closes. Any other row opens its children as the new level, sliding them
                // in from the right.
                if (filteredCategories.get(position).getChild() == null || filteredCategories.get(position).getChild().size() == 0) {
                    searchView.clearFocus();
                    titleView.requestFocus();
                    listener.onResult(filteredCategories.get(position));
                    dialog.dismiss();
                } else {
                    // The field now points at the model's own child list; filteredCategories
                    // receives a copy of its entries.
                    CategoryPickerDialog2.this.categories = filteredCategories.get(position).getChild();

                    filteredCategories.clear();
                    filteredCategories.addAll(CategoryPickerDialog2.this.categories);

                    itemNames = toNames(filteredCategories);

                    HtmlTextAdapter adapter = new HtmlTextAdapter(activity, itemNames);
                    ListView list = (ListView) dialog.findViewById(R.id.list);
                    list.setAdapter(adapter);
                    list.startAnimation(slideInRight);
                }

                // Clears any query after every tap, so a newly opened level is not shown under the
                // old search text; false means the text is not submitted.
                searchView.setQuery("", false);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Prevent dialog close on back press button
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // The first entry's parent id stands for the whole level, since each level is
                    // either one category's children or the root filter. A parent id of "0" means
                    // the root, where back closes the dialog; a null or empty level closes it too.
                    if (CategoryPickerDialog2.this.categories != null && CategoryPickerDialog2.this.categories.size() != 0) {
                        if (CategoryPickerDialog2.this.categories.get(0).getParent_id().equals("0")) {
                            searchView.clearFocus();
                            titleView.requestFocus();

                            dialogInterface.dismiss();
                        } else {

                            // Go back one level: the siblings of the current level's parent,
                            // that is the children of its grandparent, or the root level. The
                            // categories parameter is the full loaded tree; when the level found
                            // is empty, the dialog closes instead of showing an empty list.
                            ProductCategoryJSON grandParent = findCategoryById(categories, findCategoryById(categories, CategoryPickerDialog2.this.categories.get(0).getParent_id()).getParent_id());
                            // Trace: the level shows B's children, so its parent id is 5. B is
                            // found, B's parent id is 1, A is found and the level becomes A's
                            // children, that is B and its siblings. When B is at the top, its
                            // parent id is 0, grandParent is null unless some category has id 0,
                            // and the root level is rebuilt.
                            CategoryPickerDialog2.this.categories = grandParent == null ? filterByParentId(categories, "0") : grandParent.getChild();
                            filteredCategories.clear();
                            filteredCategories.addAll(CategoryPickerDialog2.this.categories);

                            if (CategoryPickerDialog2.this.categories.size() == 0) {
                                searchView.clearFocus();
                                titleView.requestFocus();

                                dialogInterface.dismiss();
                            } else {
                                // The query is cleared before the labels are rebuilt, so the level
                                // reached by going back shows in full, sliding in from the left.
                                searchView.setQuery("", false);
                                itemNames = toNames(CategoryPickerDialog2.this.categories);

                                HtmlTextAdapter adapter = new HtmlTextAdapter(activity, itemNames);
                                ListView list = (ListView) dialog.findViewById(R.id.list);
                                list.setAdapter(adapter);
                                list.startAnimation(slideInLeft);
                            }
                        }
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

        // Once the list is ready, focus ends on the title rather than the search field.
        searchView.clearFocus();
        titleView.requestFocus();
    }

    /**
     * Stops the spinner and shows the message. The update controls appear only when categories is
     * still null, that is before any load has succeeded.
     */
    private void showError(String errorMessage) {
        refreshLayout.setRefreshing(false);

        if (categories == null)
            setUpdateVisible(true);

        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Case-sensitive substring match on names within the level it is given, in list order; for
     * Tea, tea and Steak with the query tea, it returns tea and Steak.
     */
    private List<ProductCategoryJSON> filterByName(List<ProductCategoryJSON> categories, String name) {
        List<ProductCategoryJSON> filteredCategories = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().contains(name)) {
                filteredCategories.add(categories.get(i));
            }
        }

        return filteredCategories;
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
     * Turns the spinner on and hides the update controls, then requests categories for langCode
     * and storeId. Each of the six callbacks turns the spinner off, the success one directly and
     * the others through showError.
     */
    private void loadCategories(Dialog dialog) {
        refreshLayout.setRefreshing(true);
        setUpdateVisible(false);
        remoteSource.getProductCategory(new ProgramDataSource.GetProductCategoryCallback() {
            @Override
            public void onProductCategoryLoaded(List<ProductCategoryJSON> categories) {
                refreshLayout.setRefreshing(false);
                showCategories(dialog, categories);
            }

            @Override
            public void onProductCategoryNotAvailable(String error) {
                // A missing category list and a response error both log the raw text and show the
                // same server-connection message.
                Log.d("tag", "error = " + error);
                showError(activity.getString(R.string.error_server_connection));
            }

            @Override
            public void onResponseError(String error) {
                Log.d("tag", "error2 = " + error);
                showError(activity.getString(R.string.error_server_connection));
            }

            @Override
            public void onFailedToConnectServer() {
                // No connection and a timeout share one message; an auth failure asks the user to
                // log in.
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
     * The title is focused before show and again after it. The views stored here are used by
     * loadCategories and showError, so they are kept before the first load starts.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_search);
        
		titleView = dialog.findViewById(R.id.textview_business_card_title);
        titleView.setText(activity.getString(R.string.pick_product_category));
        titleView.requestFocus();

        refreshLayout = dialog.findViewById(R.id.swipeRefreshLayout);
        updateText = dialog.findViewById(R.id.textview_update);
        updateImage = dialog.findViewById(R.id.imageview_update);

        // Any reload runs showCategories again, which resets the view to the root level.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories(dialog);
            }
        });

        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories(dialog);
            }
        });

        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories(dialog);
            }
        });

        // getWindow can return null, so it is checked before the window background is made
        // transparent.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        loadCategories(dialog);
        dialog.show();

        titleView.requestFocus();
    }

}

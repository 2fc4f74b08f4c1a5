/*
 * Presents a searchable, drill-down list of store categories and returns the leaf category the
 * user picks. showDialog first reads the categories from local storage and fetches them from the
 * server through updateCategories only when the local list is empty or unavailable. Both sources
 * lead to showCategoryList, which receives the full flat list and shows only the items whose
 * parent id matches the current level, starting at "0". The fields filteredCategories,
 * searchResults and names hold the current level, the rows on screen and their labels. Item clicks
 * move one level down and the back key moves one level up, and these three fields must change
 * together so that list positions still match the adapter rows.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.StoreCategory;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.HtmlTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryListDialog {

    private final Activity activity;
    private final ProgramRemoteDataSource remoteDataSource;
    /**
     * Receives the picked StoreCategoryJSON through onResult when the user taps a category that
     * has no children.
     */
    FilterCallbacks listener;
    ProgressBar progressBar;
    private ProgramLocalDataSource localDataSource;
    private ImageView updateImage;
    private TextView updateText;
    private TextView titleView;
    private ListView listView;
    private Animation slideInRightAnim;
    private Animation slideInLeftAnim;
    /**
     * Labels of the rows currently shown, kept in the same order as searchResults.
     */
    private String[] names;
    /**
     * Id of the level shown first. It is always "0", the value that top-level categories carry as
     * their parent id.
     */
    private String parentId;
    /**
     * Children of the level currently being browsed. The back key and the search filter use it as
     * their base list.
     */
    List<StoreCategoryJSON> filteredCategories;
    /**
     * Rows currently visible, either the whole level or its search matches. The click handler maps
     * a row position to an item through this list, so it must always match the adapter contents.
     */
    List<StoreCategoryJSON> searchResults;

    public CategoryListDialog(Activity activity, FilterCallbacks listener) {
        this.activity = activity;
        remoteDataSource = new ProgramRemoteDataSource();
        this.listener = listener;
        localDataSource = new ProgramLocalDataSource(activity);
        slideInRightAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        slideInLeftAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        parentId = "0";
    }

    /**
     * Returns the first category whose id, compared as a string, equals id, or null if none
     * matches. The "" + concatenation lets the numeric id be compared with the string.
     */
    private StoreCategoryJSON findCategoryById(List<StoreCategoryJSON> ljs, String id) {
        for (int i = 0; i < ljs.size(); i++) {
            if (id.equals("" + ljs.get(i).getId())) {
                return ljs.get(i);
            }
        }
        return null;
    }

    /**
     * Returns a new list of the categories whose parent id, as a string, equals id, keeping their
     * original order. Passing "0" gives the top level.
     */
    private List<StoreCategoryJSON> filterByParentId(List<StoreCategoryJSON> ljs, String id) {
        List<StoreCategoryJSON> filtered = new ArrayList<>();

        for (int i = 0; i < ljs.size(); i++) {
            if (id.equals("" + ljs.get(i).getParent_id())) {
                filtered.add(ljs.get(i));

            }
        }
        return filtered;
    }

    /**
     * Shows the spinner and hides the retry views, then asks the server for the categories. A
     * successful load shows the top level, and every failure goes through showError, which brings
     * the retry views back.
     */
    private void updateCategories(Dialog dialog) {
        progressBar.setVisibility(View.VISIBLE);
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
        remoteDataSource.updateStoreCategory(new ProgramDataSource.UpdateCategoryCallback() {
            @Override
            public void onAuthFailureError() {
                showError(activity.getString(R.string.error_server_connection));
            }

            @Override
            public void onCategoryLoaded(List<StoreCategoryJSON> ljs, String bc, String lu) {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Reuses parentId ("0"), so a reload always starts again from the top level.
                showCategoryList(dialog, ljs, parentId);

            }

            @Override
            public void onCategoryUpdateNotAvailable(String message) {
                Log.d("tag", "error = " + message);
                showError(activity.getString(R.string.error_server_connection));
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
            public void onResponseError(String message) {
                Log.d("tag", "error2 = " + message);
                showError(activity.getString(R.string.error_server_connection));

            }
        }, "");
    }

    /**
     * Builds the label array in the same order as the list, so row i of the adapter is item i of
     * the list.
     */
    private String[] toNames(List<StoreCategoryJSON> ljs) {
        String[] names = new String[ljs.size()];
        for (int i = 0; i < ljs.size(); i++) {
            names[i] = ljs.get(i).getName();
        }

        return names;
    }

    /**
     * Turns stored categories into the JSON model that the list code works with, copying each
     * field in the order the constructor expects.
     */
    private List<StoreCategoryJSON> toJsonCategories(List<StoreCategory> categories) {
        List<StoreCategoryJSON> ljs = new ArrayList<>();

        for (StoreCategory category:categories) {
            ljs.add(new StoreCategoryJSON(category.getId(), category.getParentId(), category.getPriority(), category.getStatus(), category.getType(),
                    category.getLevel(), category.getIsNew(), category.getName(), category.getSlug(), category.getImageUrl(), 1));
        }
        return ljs;
    }

     /**
      * Shows the children of parentId from the full flat list and sets up the search, item-click
      * and back-key handlers. All three handlers keep the full list, so later navigation never
      * needs to reload it. This runs again on each successful load and replaces the previous
      * handlers.
      */
     private void showCategoryList(Dialog dialog, List<StoreCategoryJSON> categories, String parentId) {
         Log.d("CatList", "list size=" + categories.size());
         filteredCategories = filterByParentId(categories, parentId);

         // The list is copied rather than shared, because the search handler clears searchResults
         // and would otherwise empty filteredCategories too.
         searchResults = new ArrayList<>();
         searchResults.addAll(filteredCategories);
         names = toNames(filteredCategories);

         SearchView searchView = (SearchView) dialog.findViewById(R.id.search_view_list);
         searchView.clearFocus();

         searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
             @Override
             public boolean onQueryTextSubmit(String query) {

                 return false;
             }

             @Override
             public boolean onQueryTextChange(String newText) {
                 if (newText.length() > 0) {
                     searchResults.clear();
                     searchResults.addAll(filterByName(filteredCategories, newText));
                     names = toNames(searchResults);

                 } else {
                     searchResults.clear();
                     searchResults.addAll(filteredCategories);
                     names = toNames(filteredCategories);

                 }
                 HtmlTextAdapter adapter = new HtmlTextAdapter(activity, names);
                 ListView listView2 = dialog.findViewById(R.id.list);
                 listView2.setAdapter(adapter);
                 return false;
             }
         });

         ListView listView2 = (ListView) dialog.findViewById(R.id.list);
         listView2.setAdapter(new HtmlTextAdapter(activity,
                 names));
         listView2.startAnimation(slideInRightAnim);
         listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 // The tapped row's id becomes the parent filter. An empty result marks a leaf,
                 // which is returned to the listener, while a non-empty result becomes the new
                 // level. For example, tapping id 7 when categories 15 and 16 have parent id 7
                 // shows those two.
                 List<StoreCategoryJSON> filtered2 = filterByParentId(categories, "" + searchResults.get(i).getId());
                 if (filtered2 == null || filtered2.size() == 0) {
                     searchView.clearFocus();
                     titleView.requestFocus();
                     listener.onResult(searchResults.get(i));
                     dialog.dismiss();
                 } else {
                     filteredCategories = filtered2;
                     searchResults.clear();

                     searchResults.addAll(filteredCategories);
                     names = toNames(searchResults);
                     HtmlTextAdapter adapter2 = new HtmlTextAdapter(activity, names);
                     ListView listView3 = dialog.findViewById(R.id.list);
                     listView3.setAdapter(adapter2);
                     listView3.startAnimation(slideInRightAnim);
                 }
                 // Clearing the query after each move keeps a search from carrying over to the new
                 // level or to the next time the dialog is shown.
                 searchView.setQuery("", false);
             }
         });

         dialog.setOnKeyListener(new Dialog.OnKeyListener() {
             @Override
             public boolean onKey(DialogInterface dI, int keyCode, KeyEvent event) {
                 if (event.getAction() == KeyEvent.ACTION_DOWN) {
                     if (keyCode == KeyEvent.KEYCODE_BACK) {
                         // Every item on one level shares the same parent, so the first item's
                         // parent id tells which level is showing. A parent id of "0" means the
                         // top level, and back closes the dialog.
                         if (("" + filteredCategories.get(0).getParent_id()).equals("0")) {
                             searchView.clearFocus();
                             titleView.requestFocus();
                             dI.dismiss();
                         } else {
                             // Moves up one level by finding the current level's parent and
                             // listing the siblings of that parent. For example, if this level has
                             // parent id 12 and category 12 has parent id 3, the list shows the
                             // children of 3.
                             filteredCategories = filterByParentId(categories, ""+findCategoryById(categories, ""+filteredCategories.get(0).getParent_id()).getParent_id());
                             searchResults.clear();
                             searchResults.addAll(filteredCategories);
                             if (filteredCategories.size() == 0) {
                                 searchView.clearFocus();
                                 titleView.requestFocus();
                                 dI.dismiss();
                             } else {
                                 searchView.setQuery("", false);
                                 names = toNames(filteredCategories);
                                 HtmlTextAdapter adapter2 = new HtmlTextAdapter(activity, names);
                                 ListView listView3 = dialog.findViewById(R.id.list);
                                 listView3.setAdapter(adapter2);
                                 listView3.startAnimation(slideInLeftAnim);
                             }
                         }
                         // A key press of the back key is always consumed here, so the dialog
                         // decides between going up a level and closing.
                         return true;
                     }
                     return false;
                 }
                 // Any event other than a key press, such as a key release, is also consumed.
                 return true;
             }
         });
     }

    /**
     * Hides both the spinner and the list, and shows the retry text and image, whose click
     * handlers call updateCategories again.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        updateText.setVisibility(View.VISIBLE);
        updateImage.setVisibility(View.VISIBLE);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the categories whose name contains the query as a substring. The match is
     * case-sensitive and keeps the list order.
     */
    private List<StoreCategoryJSON> filterByName(List<StoreCategoryJSON> ljs, String name) {
        List<StoreCategoryJSON> finalList = new ArrayList<>();
        for (int i = 0; i < ljs.size(); i++) {
            if (ljs.get(i).getName().contains(name)) {
                finalList.add(ljs.get(i));
            }
        }
        return finalList;
    }

    /**
     * Sets up the views and the retry handlers before loading, so updateCategories and showError
     * can use them whichever data source answers.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_search_update);

        updateText = dialog.findViewById(R.id.textview_update);
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCategories(dialog);
            }
        });
        updateImage = dialog.findViewById(R.id.imageview_update);
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCategories(dialog);
            }
        });

        titleView = dialog.findViewById(R.id.textview_business_card_title);
        titleView.setText(activity.getString(R.string.category));
        listView = dialog.findViewById(R.id.list);
        progressBar = dialog.findViewById(R.id.progressBar);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressBar.setVisibility(View.VISIBLE);
        localDataSource.getAllStoreCategory(new ProgramDataSource.GetLocalStoreCategoryCallBack() {
            @Override
            public void onStoreCategoryLoaded(List<StoreCategory> storeCategories) {
                // A missing or empty local list falls back to the server, so the dialog never
                // opens onto an empty level.
                if (storeCategories == null || storeCategories.size() <= 0)
                    updateCategories(dialog);
                else{
                    showCategoryList(dialog, toJsonCategories(storeCategories), parentId);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStoreCategoryNotAvailable(String error) {
                updateCategories(dialog);
            }
        });
        dialog.show();
        // Focus goes to the title so the search field does not take focus and raise the keyboard
        // when the dialog opens.
        titleView.requestFocus();
    }
}

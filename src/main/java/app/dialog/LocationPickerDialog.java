/*
 * Lets the user pick a location from a tree in which each entry points at its parent by id and
 * root entries have parent id "0". showDialog binds the views and loads the stored list. When that
 * list is empty or unavailable it falls back to a server fetch through updateLocations, and both
 * paths end in showList with the whole tree kept in rootLocations. showList shows the children of
 * one parent id and re-registers the search, row-click and back-key listeners for that level.
 * Tapping an entry with children descends, a leaf goes back through the callback, and back climbs
 * one level by looking up the parent of the first shown entry.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.model.Location;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.HtmlTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocationPickerDialog {

    private final Activity context;
    private final ProgramRemoteDataSource remoteDataSource;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Receives the chosen entry through onResult; every selection path calls it just before
     * dismissing the dialog.
     */
    FilterCallbacks callback;
    /**
     * Names handed to the list adapter; index i always matches entry i of filteredLocations,
     * because every assignment rebuilds both from the same list.
     */
    private String[] locationNames;
    /**
     * Unfiltered children of the level on screen. The back handlers read its first entry's parent
     * id to know which level that is.
     */
    List<LocationJSON> locations;

    private TextView updateTextView;
    private ImageView updateButton;
    private ListView listView;
    private TextView titleText;
    private TextView pickCityText;
    /**
     * Search result for the current level. Row positions index into this list, not into locations.
     */
    List<LocationJSON> filteredLocations;
    private RelativeLayout backLayout;
    private SearchView searchView;

    private ProgramLocalDataSource localDataSource;
    /**
     * Whole tree as last loaded, either the stored copy or the active entries from the server;
     * every level is cut out of it by filterByParent.
     */
    private List<LocationJSON> rootLocations;
    /**
     * Parent id of the level shown after each load. Only the constructor sets it, so every load
     * opens at the root.
     */
    private String currentParentId;
    /**
     * When true, the pick-city row appears below the root so the parent of the shown level can
     * itself be chosen.
     */
    private boolean showPickCity;
    ProgressBar progressBar;

    /**
     * Only prepares the data sources and animations; no views exist until showDialog inflates the
     * layout.
     */
    public LocationPickerDialog(Activity context, FilterCallbacks callback, boolean showPickCity) {
        this.context = context;
        this.showPickCity = showPickCity;
        remoteDataSource = new ProgramRemoteDataSource();
        this.callback = callback;
        localDataSource = new ProgramLocalDataSource(context);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        // slideInAnimation plays when a level is shown or entered, slideOutAnimation when climbing
        // back a level.
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);

        currentParentId = "0";
    }

    /**
     * Keeps only entries whose status is 1. It is applied to server results only; the stored list
     * from showDialog is shown without it.
     */
    private List<LocationJSON> filterActive(List<LocationJSON> originalList) {

        List<LocationJSON> activeList = new ArrayList<>();

        for (LocationJSON location : originalList) {

            if (location.getStatus() == 1) {
                activeList.add(location);
            }
        }

        return activeList;
    }

    /**
     * Shows the children of parentId and rewires the listeners for that level. showDialog must
     * have bound backLayout, pickCityText, searchView and titleText first. Each call replaces the
     * previous listeners, so their closures always see the level being shown.
     */
    private void showList(final Dialog dialog, final List<LocationJSON> originalLocationList, String parentId) {

        // Root level: there is nothing to go back to and no parent to pick.
        if (parentId.equals("0")) {
            backLayout.setVisibility(View.GONE);
            pickCityText.setVisibility(View.GONE);
        } else {
            backLayout.setVisibility(View.VISIBLE);

            // Below the root the back row always appears, the pick-city row only when the caller
            // asked for it.
            if (showPickCity) {
                pickCityText.setVisibility(View.VISIBLE);
            }
        }

        locations = filterByParent(originalLocationList, parentId);
        filteredLocations = new ArrayList<>();

        filteredLocations.addAll(locations);

        locationNames = toNameArray(locations);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // A non-empty query narrows the level by substring match; an empty one restores
                // the full level. Example: with North and Northeast shown, the query "east" leaves
                // only Northeast, at position 0.
                if (query.length() > 0) {

                    filteredLocations.clear();
                    filteredLocations.addAll(filterByName(locations, query));
                    locationNames = toNameArray(filteredLocations);
                } else {

                    filteredLocations.clear();
                    filteredLocations.addAll(locations);
                    locationNames = toNameArray(locations);
                }

                // A new adapter is built on each change from locationNames, which keeps the rows
                // aligned with filteredLocations.
                ListView listView = dialog.findViewById(R.id.list);
                HtmlTextAdapter adapter = new HtmlTextAdapter(context, locationNames);
                listView.setAdapter(adapter);
                return false;
            }
        });

        ListView listView = dialog.findViewById(R.id.list);
        HtmlTextAdapter adapter = new HtmlTextAdapter(context, locationNames);
        listView.setAdapter(adapter);
        listView.startAnimation(slideInAnimation);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {

                // Position indexes filteredLocations, so a tap on a search result picks that
                // result. Its id becomes the parent id of the next level to look for.
                String childParentId = "" + filteredLocations.get(position).getId();
                searchView.clearFocus();
                titleText.requestFocus();
                // An entry with children opens their level; an entry without children is the
                // choice and closes the dialog.
                if (filterByParent(originalLocationList, childParentId).size() > 0) {
                    // Clears the search text so the child level does not open with the old query
                    // still in the field.
                    searchView.setQuery("", false);
                    showList(dialog, originalLocationList, childParentId);
                    return;
                }
                callback.onResult(filteredLocations.get(position));
                dialog.dismiss();
                searchView.setQuery("", false);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // Returning true for every non-down event means only the down event of a press
                // does any work, and the matching up event is consumed as well.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                switch (keyCode) {

                    case KeyEvent.KEYCODE_BACK:

                        // The first shown entry's parent id identifies the current level. At the
                        // root a back press closes the dialog.
                        if (locations.size() > 0 && ("" + locations.get(0).getParent_id()).equals("0")) {
                            searchView.clearFocus();
                            titleText.requestFocus();
                            arg0.dismiss();
                        } else {
                            // Otherwise climb: find the entry whose children are shown and show
                            // its siblings. Example: with A (id 5, parent 0) and B (id 9, parent
                            // 5), the level under B has parent id 9. findById gives B, whose
                            // parent 5 selects B and its siblings.
                            String initialId = "" + locations.get(0).getParent_id();
                            LocationJSON initialLocation = findById(originalLocationList, initialId);
                            String parentId = "" + initialLocation.getParent_id();

                            // Reaching the root again hides the back and pick-city rows.
                            if (parentId.equals("0")) {
                                backLayout.setVisibility(View.GONE);
                                pickCityText.setVisibility(View.GONE);
                            }

                            locations = filterByParent(originalLocationList, parentId);
                            filteredLocations.clear();
                            filteredLocations.addAll(locations);

                            // An empty sibling level closes the dialog instead of showing an empty
                            // list.
                            if (locations.size() == 0) {
                                searchView.clearFocus();
                                titleText.requestFocus();
                                arg0.dismiss();
                            } else {
                                searchView.setQuery("", false);
                                locationNames = toNameArray(locations);
                                HtmlTextAdapter adapter = new HtmlTextAdapter(context,
                                        locationNames);
                                ListView listView = dialog.findViewById(R.id.list);
                                listView.setAdapter(adapter);
                                listView.startAnimation(slideOutAnimation);
                            }
                        }

                        // While this listener is installed, the back key never reaches the
                        // dialog's default cancel handling.
                        return true;
                }

                return false;
            }
        });

        // Ends with focus on the title so the search field is not focused when a level appears.
        searchView.clearFocus();
        titleText.requestFocus();
    }

    /**
     * Switches to the retry state: the list and spinner are hidden and the update text and button
     * appear, both of which call updateLocations again.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        updateTextView.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Case-sensitive substring match through String.contains, in list order. An empty name would
     * match every entry, but the search listener never passes one.
     */
    private List<LocationJSON> filterByName(List<LocationJSON> locations, String name) {

        List<LocationJSON> filteredLocations = new ArrayList<>();

        for (int i = 0; i < locations.size(); i++) {

            if (locations.get(i).getName().contains(name)) {
                filteredLocations.add(locations.get(i));
            }
        }

        return filteredLocations;
    }

    /**
     * Compares ids as strings, as parent ids are compared elsewhere. Returns the first match, or
     * null when no entry has that id.
     */
    private LocationJSON findById(List<LocationJSON> locationList, String initialId) {

        for (int i = 0; i < locationList.size(); i++) {

            if (initialId.equals("" + locationList.get(i).getId())) {
                return locationList.get(i);
            }
        }

        return null;
    }

    /**
     * Copies each stored Location field by field into a LocationJSON, so stored and server data
     * share one type in the tree code.
     */
    private List<LocationJSON> toJsonList(List<Location> locationList) {

        List<LocationJSON> jsonList = new ArrayList<>();

        for (Location r : locationList) {
            LocationJSON json = new LocationJSON(r.getId(), r.getParentId(), r.getLevel(), r.getPriority(),
                    r.getRadius(), r.getStatus(), r.getIsNew(), r.getLongitude(), r.getLatitude(), r.getName(),
                    r.getSlug());

            jsonList.add(json);
        }

        return jsonList;
    }

    /**
     * Collects entries whose parent id, as a string, equals parent, in list order. "0" gives the
     * root entries. An id with no children gives an empty list, which the row click treats as a
     * leaf.
     */
    private List<LocationJSON> filterByParent(List<LocationJSON> categoryJSONList, String parent) {

        Log.d("tag", "categoryJSONList size=" + categoryJSONList.size() + "  parent= " + parent);

        List<LocationJSON> filteredLocations = new ArrayList<>();

        for (int i = 0; i < categoryJSONList.size(); i++) {

            if (parent.equals("" + categoryJSONList.get(i).getParent_id())) {
                filteredLocations.add(categoryJSONList.get(i));
            }
        }

        return filteredLocations;
    }

    /**
     * Fetches the tree from the server. Connection failure and timeout report the no-internet
     * text; auth, response and not-available errors report the server-connection text. Every
     * failure goes through showError.
     */
    private void updateLocations(final Dialog dialog) {
        progressBar.setVisibility(View.VISIBLE);
        updateTextView.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);

        remoteDataSource.updateLocation(new ProgramDataSource.UpdateLocationCallback() {

            @Override
            public void onFailedToConnectServer() {
                showError(context.getString(R.string.error_no_internet));
            }

            @Override
            public void onRequestTimeout() {
                showError(context.getString(R.string.error_no_internet));
            }

            @Override
            public void onLocationUpdateLoaded(List<LocationJSON> locationList, String postParam,
                                               String postData) {

                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Only active entries replace the tree, and the root level is shown again.
                rootLocations = filterActive(locationList);
                showList(dialog,rootLocations,currentParentId);
            }

            @Override
            public void onAuthFailureError() {
                showError(context.getString(R.string.error_server_connection));
            }

            @Override
            public void onResponseError(String message) {
                Log.d("tag","error2 = "+message);
                showError(context.getString(R.string.error_server_connection));
            }

            @Override
            public void onLocationUpdateNotAvailable(String message) {
                Log.d("tag","error = "+message);
                showError(context.getString(R.string.error_server_connection));
            }
        },"");
    }

    /**
     * Builds the names in list order so adapter position i maps to entry i of the same list.
     */
    private String[] toNameArray(List<LocationJSON> list) {

        String[] nameArray = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            nameArray[i] = list.get(i).getName();
        }

        return nameArray;
    }

    /**
     * Builds and shows the dialog. The views are looked up and stored in fields before any load
     * starts, because showList and showError use them. A stored list with entries is used
     * directly; a null, empty or unavailable list triggers a server fetch.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(context, R.style.AppTheme_NoActionBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_list_search_update_back);
        searchView = dialog.findViewById(R.id.search_view_list);
        pickCityText = dialog.findViewById(R.id.textview_pick_city);
        // Until a level is shown the pick-city row follows showPickCity; showList then hides it at
        // the root.
        if (showPickCity) {
            pickCityText.setVisibility(View.VISIBLE);
        }
        pickCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearFocus();
                titleText.requestFocus();
                // The parent of the shown level is the location being picked, looked up in
                // rootLocations. Example: while B's children are listed, their parent id 9 selects
                // B itself.
                String parentId = "" + locations.get(0).getParent_id();

                LocationJSON cityLocation = findById(rootLocations,parentId);
                callback.onResult(cityLocation);
                dialog.dismiss();
            }
        });
        backLayout = dialog.findViewById(R.id.relative_layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Mirrors the back-key handler and uses rootLocations as the tree. Both handlers
                // walk the same list, since showList is only ever handed rootLocations.
                if (("" + locations.get(0).getParent_id()).equals("0")) {
                    searchView.clearFocus();
                    titleText.requestFocus();
                    dialog.dismiss();
                } else {
                    String initialId = "" + locations.get(0).getParent_id();
                    LocationJSON initialLocation = findById(rootLocations, initialId);
                    String parentId = "" + initialLocation.getParent_id();
                    if (parentId.equals("0")) {
                        backLayout.setVisibility(View.GONE);
                        pickCityText.setVisibility(View.GONE);
                    }
                    locations = filterByParent(rootLocations,parentId);
                    filteredLocations.clear();
                    filteredLocations.addAll(locations);

                    if (locations.size() == 0) {
                        searchView.clearFocus();
                        titleText.requestFocus();
                        dialog.dismiss();
                    } else {
                        searchView.setQuery("",false);
                        locationNames = toNameArray(locations);
                        HtmlTextAdapter adapter = new HtmlTextAdapter(context,
                                locationNames);
                        ListView listView = dialog.findViewById(R.id.list);
                        listView.setAdapter(adapter);
                        listView.startAnimation(slideOutAnimation);
                    }
                }
            }
        });
        // Both retry controls refetch from the server.
        updateTextView = dialog.findViewById(R.id.textview_update);
        updateTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateLocations(dialog);
            }
        });
        updateButton = dialog.findViewById(R.id.imageview_update);
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateLocations(dialog);
            }
        });

        titleText = dialog.findViewById(R.id.textview_business_card_title);
        titleText.setText(context.getString(R.string.location));

        titleText.requestFocus();

        listView = dialog.findViewById(R.id.list);
        progressBar = dialog.findViewById(R.id.progressBar);

        if (dialog.getWindow() != null) {
            // Transparent window background, so only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The spinner stays until a level is shown or showError replaces it.
        progressBar.setVisibility(View.VISIBLE);
        localDataSource.getLocationList(new ProgramDataSource.GetLocationCallback() {

            @Override
            public void onLocationListLoaded(List<Location> locationList) {

                if (locationList != null && locationList.size() > 0) {
                    rootLocations = toJsonList(locationList);
                    showList(dialog,rootLocations,currentParentId);
                    progressBar.setVisibility(View.GONE);
                } else {
                    updateLocations(dialog);
                }
            }

            @Override
            public void onLocationListNotAvailable(String message) {
                updateLocations(dialog);
            }
        });
        dialog.show();
        titleText.requestFocus();
    }

}

/*
 * Shows a paged list of stores filtered by category, location, discount and search text, and acts
 * as the view half of a presenter pair. Each user change (category chip, filter dialog, map pick,
 * search submit, swipe or retry tap) updates the shared filter and calls reloadStores, which hands
 * the filter to the presenter's applyFilter. The presenter empties the list through
 * resetStoreList, then feeds pages back into showStores. showStores appends each page and wires
 * the request for the next page to the adapter's load-more hook. The activity owns the filter
 * object, but showStores replaces it with the filter each response was requested with.
 */
package com.fennonor.activities.store.list;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StoreListJSON;
import com.fennonor.data.model.FilterStore;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;

import app.adapter.HorizontalCategoryAdapter;
import app.adapter.StoreListAdapter;
import app.adapter.ItemCallback;
import app.adapter.OnLoadMoreListener;

import app.dialog.FilterCallbacks;
import app.dialog.LocationPickerFragment;
import app.dialog.FilterDialog;

import java.util.ArrayList;
import java.util.List;

import resources.LocaleHelper;

public class StoreListActivity extends AppCompatActivity implements StoreListView {

    /**
     * Current filter state. The filter dialog and every showStores call replace the whole object,
     * so listeners must read this field at call time rather than keep a reference.
     */
    private FilterStore filter = new FilterStore();
    /**
     * Chips for the horizontal bar. They are filled in onCreate only when the intent carries a
     * sub-category list, and the parent category goes first.
     */
    private List<StoreCategoryJSON> subCategories;

    private TextView filterText;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView updateImage;
    private TextView updateText;
    private TextView emptyText;
    private HorizontalCategoryAdapter categoryAdapter;

    private String categoryName;
    private String discountLabel;
    private FloatingActionButton fabMap;

    private StoreListPresenter presenter;
    private RecyclerView storeRecyclerView;
    private StoreListAdapter storeAdapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, so the adapter
     * built over it sees the changes once notifyDataSetChanged runs.
     */
    private List<StoreListJSON> displayedStores;
    /**
     * Every store received since the last first page, kept in step with displayedStores.
     */
    private List<StoreListJSON> allStores;

    private SearchView searchView;

    private RecyclerView categoryRecyclerView;
    /**
     * Parent category from the intent, or one built here when only sub-categories arrive. It is
     * passed to the presenter as the starting category.
     */
    StoreCategoryJSON storeCategory;

    private ImageView filterImage;
    /**
     * Stays null unless the intent carries both lat and lng.
     */
    private LatLng location;


    /**
     * The list is created before onCreate, so subCategories is never null when the extras are
     * read.
     */
    public StoreListActivity() {
        subCategories = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrap(context));
    }

    @Override
    public void onCreate(Bundle p_savedInstanceState) {
        super.onCreate(p_savedInstanceState);
        setContentView(R.layout.activity_store_list);

        // get extras
        Bundle bundle = getIntent().getExtras();
        // Extras are optional. Without them, storeCategory and location stay null, and
        // reloadStores sends nothing until both are set.
        if (bundle != null) {
            if (bundle.containsKey("category")) {
                storeCategory = bundle.getParcelable("category");
            }
            if (bundle.containsKey("lat") && bundle.containsKey("lng")) {
                location = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
            }
            // With a sub-category list, the parent category (or a new one with the fixed id 21)
            // takes the fixed label and goes to position 0, ahead of the sub-categories. The first
            // chip therefore selects the parent category itself.
            if (bundle.containsKey("subStoreCategory")) {
                if (storeCategory == null) {
                    storeCategory = new StoreCategoryJSON();
                    storeCategory.setId(21);
                }
                storeCategory.setName("همه");
                subCategories.add(storeCategory);
                subCategories.addAll(bundle.getParcelableArrayList("subStoreCategory"));
            }
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupActionBar();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        updateText = (TextView) findViewById(R.id.textview_update);
        emptyText = findViewById(R.id.textview_empty_list);
        filterText = (TextView) findViewById(R.id.textview_filter);

        // set map floating button
        fabMap = findViewById(R.id.fab_map);
        fabMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlacePicker();
            }
        });

        updateImage = (ImageView) findViewById(R.id.imageview_update);
        RelativeLayout filterBounds =
                (RelativeLayout) findViewById(R.id.relative_layout_filter);
        filterBounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        categoryRecyclerView =
                (RecyclerView) findViewById(R.id.recycler_view_category);
        categoryRecyclerView.setHasFixedSize(true);
        LinearLayoutManager categoryLayoutManager =
                new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);

        if (subCategories != null)
            Log.d("StoreListActivity", "onCreate: subCategoryList = " + subCategories.size());
        categoryAdapter = new HorizontalCategoryAdapter(
                getApplicationContext(),
                getSupportFragmentManager(),
                subCategories,
                categoryRecyclerView,
                null,
                new ArrayList<>()
        );

        // Tapping a chip swaps only the category in the filter; location, discount and search text
        // carry over to the reload.
        categoryAdapter.setOnCategoryClickListener(new ItemCallback<StoreCategoryJSON>() {
            @Override
            public void onItemEvent(int p_position, StoreCategoryJSON p_item) {
                filter.setStoreCategory(p_item);
                updateFilterText();
                StoreListActivity.this.reloadStores();
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);

        storeRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        storeRecyclerView.setHasFixedSize(true);
        displayedStores = new ArrayList<>();
        allStores = new ArrayList<>();

        // Built after the extras are read, so the presenter starts with the intent's location and
        // category. The two lines after the adapter then copy both back into the filter.
        presenter = new StoreListPresenterImpl(new ProgramLocalDataSource(getApplicationContext()), new SharedPreferencesDataSource(getApplicationContext()), this, location, storeCategory);
        // The date string stays empty until the first page supplies one through setCurrentDate.
        storeAdapter = new StoreListAdapter(storeRecyclerView, this, displayedStores, "");
        storeRecyclerView.setAdapter(storeAdapter);
        filter.setLocation(presenter.getLocation());
        filter.setStoreCategory(presenter.getStoreCategory());

        categoryName = getString(R.string.category);
        // Placeholder label, used until updateFilterText finds discount stores switched on.
        discountLabel = "...";
        updateFilterText();
        // First load. With no location or no category from the intent, this call does nothing.
        reloadStores();

        // A column count above 1 from resources switches the list to a two-column grid; otherwise
        // it is a single vertical list.
        if (this.getResources().getInteger(R.integer.column_count_category_list) > 1)
            storeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        else
            storeRecyclerView.setLayoutManager(
                    new LinearLayoutManager(this)
            );
        // Swiping, tapping the update text and tapping the update image all run the same reload.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadStores();
                    }
                }
        );

        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadStores();
            }
        });

        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadStores();
            }
        });

        filterText.requestFocus();

        filterImage = findViewById(R.id.imageview_filter);

        // Pulses the filter icon three times, at 1000, 3000 and 5000 ms after creation.
        int imageAnimationDelay = 1000;
        scheduleImageAnimation(imageAnimationDelay);
        imageAnimationDelay += 2000;
        scheduleImageAnimation(imageAnimationDelay);
        imageAnimationDelay += 2000;
        scheduleImageAnimation(imageAnimationDelay);
    }

    /**
     * Handler() binds to the calling thread's looper. Called from onCreate, that is the main
     * thread, so animateImage runs on the UI thread.
     */
    private void scheduleImageAnimation(int p_delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateImage(filterImage);
            }
        }, p_delay);
    }

    private void setupActionBar() {
        // The title is cleared so only the logo shows in the bar.
        setTitle("");
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayUseLogoEnabled(true);
            supportActionBar.setLogo(
                    R.drawable.logotype
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu p_menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, p_menu);

        MenuItem searchItem = p_menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Reset first, so a menu without the search item leaves searchView null; onPause checks
        // for that.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String p_newText) {
                    // Emptying the box reloads only when a search was applied. For example, with
                    // the filter text "abc", clearing the box sets the filter text to "" and
                    // reloads. Clearing while the filter text is already empty does nothing.
                    // Returning false keeps the SearchView's default handling.
                    if ((p_newText == null || p_newText.equals("")) && filter.getSearchText() != null && filter.getSearchText().length() > 0) {
                        filter.setSearchText("");
                        reloadStores();
                    }
                    return false;
                }

                // The search applies only on submit; typing alone never reloads. The keyboard is
                // hidden before the request starts.
                @Override
                public boolean onQueryTextSubmit(String p_query) {
                    hideKeyboard(searchView.getWindowToken());
                    filter.setSearchText(p_query);
                    reloadStores();
                    return false;
                }
            });
            // Focus is cleared so the search field is not active when the menu first appears.
            searchView.clearFocus();
        }
        return super.onCreateOptionsMenu(p_menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching makes network callbacks that arrive after destruction see a null view and skip
        // updating this screen.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem p_item) {
        int id = p_item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(p_item);
        }
    }


    private void hideKeyboard(IBinder windowToken) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    @Override
    protected void onPause() {
        // the options menu may not have been created yet
        if (searchView != null)
            searchView.clearFocus();
        // Parks focus on the filter label so the search field gives up focus when the screen
        // pauses.
        filterText.requestFocus();
        super.onPause();
    }

    /**
     * The dialog receives the current filter to show. Confirming replaces the whole filter with
     * the dialog's. Cancelling keeps the filter but turns off both discount options, so a cancel
     * also triggers a reload.
     */
    private void showFilterDialog() {
        new FilterDialog(
                this,
                getSupportFragmentManager(),
                new FilterCallbacks.FilterStoreCallback() {
                    @Override
                    public void onFilter(FilterStore p_filterStore) {
                        filter = p_filterStore;
                        updateFilterText();
                        reloadStores();
                    }

                    @Override
                    public void onCancel() {
                        filter.setDiscountStoreShowing(false);
                        filter.setSortByDiscountStore(false);
                        updateFilterText();
                        reloadStores();
                    }
                },
                filter
        ).show();
    }

    /**
     * Plays the fall-down animation on the next layout pass; showStores calls it when page 1
     * arrives.
     */
    private void runLayoutAnimation() {
        final Context context = getApplicationContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.layout_animation_fall_down
                );
        storeRecyclerView.setLayoutAnimation(controller);
        storeRecyclerView.scheduleLayoutAnimation();
    }

    private void animateImage(final ImageView imageView) {
        // Grows from zero to full size around its own centre in 300 ms. The overshoot interpolator
        // briefly takes it past full size before settling.
        Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon is tinted green while it scales and set back to white when the
                // animation ends.
                imageView.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(animation);
    }

    /**
     * The category label keeps its previous value when the filter has no category, starting from
     * the generic category string set in onCreate. For example, a category named X with discount
     * stores shown produces the text with X and the discount label inside the parentheses.
     */
    void updateFilterText() {
        if (filter.getStoreCategory() != null) {
            categoryName = filter.getStoreCategory().getName();
        }
        if (filter.isDiscountStoreShowing()) {
            discountLabel = "تخفیف";
        } else {
            discountLabel = "...";
        }
        filterText.setText("فیلتر ( "
                + categoryName + " ، "
                + discountLabel
                + " )"
        );
    }


    /**
     * The picker opens at the filter's current location. A picked point is saved through the
     * presenter (persisted and kept as its location) before the filter changes and the list
     * reloads.
     */
    public void showPlacePicker() {
        LocationPickerFragment frag =
                LocationPickerFragment.newInstance(filter.getLocation());
        frag.show(getSupportFragmentManager(), "place_picker_fragment");
        frag.setListener(new LocationPickerFragment.OnLocationPickedListener() {
            @Override
            public void onLocationSelected(LatLng latLng) {
                Log.d("tag", "lat = " + latLng.latitude + " lng = " + latLng.longitude);

                presenter.saveLocation(latLng);
                filter.setLocation(latLng);
                updateFilterText();
                reloadStores();
            }
        });
    }

    /**
     * Both location and category are required. If either is null, the call returns without
     * contacting the presenter.
     */
    void reloadStores() {
        if (filter.getLocation() != null)
            if (filter.getStoreCategory() != null)
                presenter.applyFilter(filter);
    }

    /**
     * The presenter calls this before requesting page 1. It empties both lists, hides the empty
     * text and binds a fresh adapter, so the adapter's state starts over.
     */
    @Override
    public void resetStoreList() {
        allStores.clear();
        displayedStores.clear();
        emptyText.setVisibility(View.GONE);
        storeAdapter = new StoreListAdapter(
                storeRecyclerView,
                this,
                displayedStores,
                ""
        );
        storeRecyclerView.setAdapter(storeAdapter);
    }

    @Override
    public void showToast(String p_message) {
        Toast.makeText(
                getApplicationContext(),
                p_message, Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Lets the presenter look up strings by resource id through the view.
     */
    @Override
    public String getStringResource(int p_stringResource) {
        return getString(p_stringResource);
    }

    @Override
    public void hideUpdateViews() {
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean p_isRefreshing) {
        swipeRefresh.setRefreshing(p_isRefreshing);
    }

    @Override
    public void showStoreList() {
        storeRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStores(List<StoreListJSON> p_storeList, FilterStore p_filter, int page, int p_pageCount, String p_lastModified) {
        Log.d("tag", "load page :" + page);
        filter = p_filter;
        if (page == 1) {
            allStores.clear();
            displayedStores.clear();
            storeAdapter = new StoreListAdapter(storeRecyclerView, this, displayedStores, "");
            storeRecyclerView.setAdapter(storeAdapter);
            runLayoutAnimation();
        }
        storeAdapter.setCurrentDate(p_lastModified);
        allStores.addAll(p_storeList);
        displayedStores.addAll(p_storeList);
        storeAdapter.notifyDataSetChanged();
        // No store at all for this filter: the empty text shows in place of the list.
        emptyText.setVisibility(displayedStores.isEmpty() ? View.VISIBLE : View.GONE);
        storeAdapter.resetLoading();
        // The listener is set again for every page, so it captures this page's number and page
        // count.
        storeAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < p_pageCount) {
                    presenter.loadStores(filter, page + 1);
                }
            }
        });
    }

    /**
     * Retry text and image. The presenter shows them when page 1 fails, and tapping either one
     * reloads.
     */
    @Override
    public void showUpdateViews() {
        updateText.setVisibility(View.VISIBLE);
        updateImage.setVisibility(View.VISIBLE);
    }
}

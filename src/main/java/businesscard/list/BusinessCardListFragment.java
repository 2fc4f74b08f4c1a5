/*
 * Shows a paged, filterable list of business cards under a horizontal strip of categories, and
 * serves as the view that BusinessCardListPresenterImpl drives. onCreateView finds the widgets and
 * creates the card list. onActivityCreated then reads the optional location and category position
 * from the arguments, builds the presenter and both adapters, and starts the first refresh. User
 * actions (category taps, the skill and location pickers, search, swipe and the retry views) edit
 * the presenter's shared filter and call refresh. The presenter answers through the show/hide
 * methods here. The category and card lists live here and are given to the adapters, so they are
 * changed in place and the adapters notified.
 */
package businesscard.list;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.activities.businesscard.add.AddBusinessCardActivity;
import com.fennonor.activities.businesscard.single.BusinessCardActivity;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;

import app.adapter.BusinessCardAdapter;
import app.adapter.CategoryCardAdapter;
import app.adapter.ItemCallback;
import app.adapter.OnLoadMoreListener;

import app.dialog.LocationPickerFragment;
import app.dialog.SingleSkillPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BusinessCardListView, so every show/hide/set method below is a callback the presenter
 * uses after its requests finish.
 */
public class BusinessCardListFragment extends Fragment implements BusinessCardListView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView addCardTextView;
    private ImageView updateImageView;
    private TextView updateTextView;
    private ImageView categoryUpdateImageView;

    private ProgressBar categoryProgressBar;

    private RecyclerView cardRecyclerView;

    private RecyclerView categoryRecyclerView;

    private SearchView searchView;
    private BusinessCardListPresenter presenter;

    private BusinessCardAdapter cardAdapter;
    private CategoryCardAdapter categoryAdapter;

    /**
     * Backing list given to BusinessCardAdapter; it is created once in onCreateView and afterwards
     * only cleared or appended to, so the adapter keeps seeing the same object.
     */
    private List<BusinessCardList> businessCards;
    private MenuItem filterMenuItem;
    private FloatingActionButton mapFloatingButton;
    /**
     * False means the add-card label is collapsed; the first tap expands it, and a tap while
     * expanded opens the add screen and collapses it again.
     */
    private boolean addCardMode = false;
    /**
     * Shared with CategoryCardAdapter, which is why setCategories clears and refills it instead of
     * assigning a new list.
     */
    private List<BusinessCardCategory> categories = new ArrayList<>();


    /**
     * Index into categories, set from the "position" argument or by a tap, and reused by
     * setCategories whenever categories arrive; index 0 is the prepended entry with id 157.
     */
    private int selectedCategoryPosition = 0;

    /**
     * Loading datas
     *
     * @param savedInstanceState instance state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = null;
        LatLng location = null;
        // A location is built only when both keys exist; otherwise it stays null and the
        // presenter's filter starts without one.
        if ((arguments = getArguments()) != null) {

            if (arguments.containsKey("lat") && arguments.containsKey("lng")) {
                double lat = arguments.getDouble("lat");
                double lng = arguments.getDouble("lng");
                location = new LatLng(lat, lng);
            }

            // Overrides the default 0; newInstance always writes this key, so a fragment made
            // there always restores its category index.
            if(arguments.containsKey("position")) {
                selectedCategoryPosition = arguments.getInt("position");
            }
        }


        // The recycler views and businessCards are assigned in onCreateView, so onCreateView must
        // have run before this point, or the adapters get null.
        presenter = new BusinessCardListPresenterImpl(new ProgramLocalDataSource(getContext())
                , new SharedPreferencesDataSource(getContext()), this, location);

        // The categories list is still empty here; setCategories fills it once the presenter has
        // loaded categories.
        categoryAdapter = new CategoryCardAdapter(getContext(), getParentFragmentManager(), categories, categoryRecyclerView);
        categoryAdapter.setOnCategoryClickListener(new ItemCallback<BusinessCardCategory>() {
            @Override
            public void onItemEvent(int position, BusinessCardCategory businessCardCategory) {
                // A tap replaces the category and drops any skill picked through the skill dialog,
                // then reloads from page 1.
                presenter.getFilter().setCategoryId(businessCardCategory.getId());
                presenter.getFilter().setSkillId(null);
                presenter.refresh();
                selectedCategoryPosition = position;

                // filterMenuItem stays null until the menu has been built in onCreateOptionsMenu.
                if (filterMenuItem != null) {
                    // 157 is the id of the entry setCategories prepends and the presenter's
                    // starting category; the skill filter menu item is hidden only for that entry.
                    if (businessCardCategory.getId() == 157) {
                        filterMenuItem.setVisible(false);
                    } else {
                        filterMenuItem.setVisible(true);
                    }
                }
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);

        cardAdapter = new BusinessCardAdapter(cardRecyclerView, getContext(), businessCards);
        cardAdapter.setOnItemClickListener(new BusinessCardAdapter.OnCardClickListener() {
            @Override
            public void onItemClick(View view, int position, BusinessCardList item) {
                openBusinessCardDetail(view, item);
            }
        });
        cardRecyclerView.setAdapter(cardAdapter);

        // Because the presenter has no categories yet, this refresh also requests them, and their
        // arrival triggers a second refresh through setCategories.
        presenter.refresh();
    }

    private void openSkillFilter() {
        // The dialog is opened for the filter's current category id; a pick replaces both category
        // and skill on the filter and reloads page 1.
        SingleSkillPickerDialog singleSkillPickerDialog = SingleSkillPickerDialog.newInstance(presenter.getCategoryId());
        singleSkillPickerDialog.show(this.getParentFragmentManager(), "Skills");
        singleSkillPickerDialog.setItemListener(new ItemCallback<SkillJSON>() {
            @Override
            public void onItemEvent(int position, SkillJSON skillJSON) {
                presenter.setSkillFilter(skillJSON);
                presenter.refresh();
            }
        });
    }



    public void openPlacePicker() {
        // The picker opens at the filter's current location, which may be null; the chosen point
        // is saved by the presenter and the list reloaded.
        LocationPickerFragment locationPickerFragment = LocationPickerFragment.newInstance(presenter.getLocation());
        locationPickerFragment.show(this.getParentFragmentManager(), "place_picker_fragment");
        locationPickerFragment.setListener(new LocationPickerFragment.OnLocationPickedListener() {
            @Override
            public void onLocationSelected(LatLng location) {
                Log.d("tag", "lat = " + location.latitude + " lng = " + location.longitude);
                presenter.setLocation(location);
                presenter.refresh();
            }
        });
    }

    private void openAddBusinessCard() {
        Intent addBusinessCardIntent = new Intent(getContext(), AddBusinessCardActivity.class);
        startActivityForResult(addBusinessCardIntent, 9);
    }

    private void openBusinessCardDetail(View view, BusinessCardList businessCardList) {
        Intent businessCardIntent = new Intent(getContext(), BusinessCardActivity.class);
        // Both extras are sent as strings; String.valueOf on a null slug yields the text "null"
        // instead of throwing.
        businessCardIntent.putExtra("id",  String.valueOf(businessCardList.getId()));
        businessCardIntent.putExtra("slug", String.valueOf(businessCardList.getSlug()));
        // The clicked row's icon and title views get the transition names IMAGE_HEADER and
        // TITLE_HEADER; the shared-element animation only matches if the detail screen uses the
        // same names.
        ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this.getActivity(),
                        new Pair<View, String>(view.findViewById(R.id.roundedimageview_user_icon), "IMAGE_HEADER"),
                        new Pair<View, String>(view.findViewById(R.id.textview_work_place_name), "TITLE_HEADER"));
        ContextCompat.startActivity(getContext(), businessCardIntent, activityOptions.toBundle());
    }

    /**
     * Create new instance of this fragment
     *
     * @param location cord of location
     * @return instance of this fragment
     */
    public static BusinessCardListFragment newInstance(LatLng location, int selectedCategoryPosition) {
        BusinessCardListFragment fragment = new BusinessCardListFragment();
        Bundle bundle = new Bundle();
        // lat and lng are written together or not at all. onActivityCreated relies on this and needs both keys.
        if (location != null) {
            bundle.putDouble("lat", location.latitude);
            bundle.putDouble("lng", location.longitude);
        }
        // Written unconditionally, even as 0, so onActivityCreated always finds this key.
        bundle.putInt("position", selectedCategoryPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void hideCategoryUpdate() {
        categoryUpdateImageView.setVisibility(View.GONE);
    }

    @Override
    public void hideCardList() {
        cardRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setCategories(List<BusinessCardCategory> businessCards) {
        // A null or empty result leaves the current strip, list and selection untouched.
        if (businessCards != null && businessCards.size() > 0) {
            this.categories.clear();
            // Prepends the entry with id 157, matching the presenter's default category, so server
            // categories start at index 1.
            this.categories.add(new BusinessCardCategory(157, "همه", 0));
            this.categories.addAll(businessCards);
            categoryAdapter.notifyDataSetChanged();


            // This also refreshes the cards. It does not loop, because the presenter stores its
            // categories before calling setCategories. A selection beyond the new size falls
            // back to the prepended entry.
            if (selectedCategoryPosition >= categories.size()) selectedCategoryPosition = 0;
            onCategorySelected(selectedCategoryPosition);
        }
    }

    @Override
    public void showCategoryUpdate() {
        categoryUpdateImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getStringResource(int id) {
        return getString(id);
    }

    @Override
    public void hideUpdateViews() {
        updateTextView.setVisibility(View.GONE);
        updateImageView.setVisibility(View.GONE);
    }

    @Override
    public void clearBusinessCards() {
        // The backing list is cleared and the adapter is notified right away.
        businessCards.clear();
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showCardList() {
        cardRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.business_card_list, container, false);
        // Required for onCreateOptionsMenu to run, which is where filterMenuItem and searchView
        // get set.
        setHasOptionsMenu(true);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        updateTextView = (TextView) rootView.findViewById(R.id.textview_update);
        addCardTextView = rootView.findViewById(R.id.textview_add_business_card);
        categoryProgressBar = rootView.findViewById(R.id.progressBar_category);
        mapFloatingButton = (FloatingActionButton) rootView.findViewById(R.id.fab_map);
        mapFloatingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        addCardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-step button: collapsed taps only expand it, an expanded tap opens
                // AddBusinessCardActivity.
                if (addCardMode) {
                    openAddBusinessCard();
                    resetAddCardButton();
                } else {
                    showAddCardButton();
                }
            }
        });

        updateImageView = (ImageView) rootView.findViewById(R.id.imageview_update);
        this.categoryUpdateImageView = (ImageView) rootView.findViewById(R.id.imageview_update_category);
        // The category retry icon reloads only categories, not cards.
        this.categoryUpdateImageView.setOnClickListener(v -> onCategoryUpdateClick(v));
        this.categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_category);
        categoryRecyclerView.setHasFixedSize(true);

        categoryRecyclerView.setNestedScrollingEnabled(false);
        // Horizontal with reverse layout, so item 0 (the prepended entry) is drawn at the right
        // edge in a left-to-right layout and the list grows leftward.
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true));


        this.cardRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        cardRecyclerView.setHasFixedSize(true);

        // Created here because onActivityCreated passes this list to the adapter.
        businessCards = new ArrayList<>();

        // The column count resource picks the layout: a value of 2 gives a two-column grid, while
        // 1 or less gives a single vertical list.
        if (getResources().getInteger(R.integer.column_count_category_list) > 1) {
            cardRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.column_count_category_list)));
        } else {
            cardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }


        // Swipe, the update text and the update image all end in presenter.refresh, which clears
        // the cards and loads page 1.
        swipeRefreshLayout.setOnRefreshListener(() -> BusinessCardListFragment.this.onRefreshRequested());


        updateTextView.setOnClickListener(clickedView -> onUpdateTextClick(clickedView));

        updateImageView.setOnClickListener(clickedView -> onUpdateImageClick(clickedView));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view reference so late network callbacks skip their UI work;
        // refresh and loadCategories call the view without checking, so they must not run after
        // this.
        presenter.detachView();
    }

    @Override
    public void hideCategories() {
        categoryRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showBusinessCards(List<BusinessCardList> businessCards, final int page, final int lastPage,
                                  String hardFilters) {
        showCardList();
        Log.d("tag", "load page :" + page);

        // Page 1 replaces the list and replays the fall-down animation; any later page is appended
        // to what is shown.
        if (page == 1) {
            this.businessCards.clear();
            animateCardList();
        }

        this.businessCards.addAll(businessCards);
        cardAdapter.notifyDataSetChanged();
        cardAdapter.resetLoading();
        // The listener is replaced on each delivered page so it captures that page and lastPage;
        // with lastPage 3, page 1 leads to loadPage(2), then loadPage(3), and at page 3 no further
        // request is made.
        cardAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < lastPage) presenter.loadPage(page + 1);
            }
        });
    }

    @Override
    public void showCategories() {
        categoryRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the skill picker for the current category; this item is hidden while the 157 entry
        // is selected.
        if (id == R.id.action_filter) {
            openSkillFilter();
            return true;
        } else if (id == android.R.id.home) {
            // The home button closes the whole hosting activity, not just this fragment.
            this.getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_filter, menu);

        // Stored so category taps can show or hide it; it stays null until this menu has been
        // created.
        filterMenuItem = menu.findItem(R.id.action_filter);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);

        // Reset on every menu creation so a menu without a search item leaves it null, which
        // onPause checks.
        searchView = null;

        if (searchMenuItem != null) {

            searchView = (SearchView) searchMenuItem.getActionView();
        }
        if (searchView != null) {
            searchView.setQueryHint("جستجوی کارت ویزیت");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    // if need to clear search
                    if ((s == null || s.equals("")) && presenter.getFilter().getSearchText() != null && presenter.getFilter().getSearchText().length() > 0) {
                        // Only an emptied query with a non-empty active search triggers a reload
                        // here. Other edits wait until onQueryTextSubmit applies the text.
                        onSearchTextChanged("");
                    }
                    // Returning false keeps SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submit hides the keyboard, then hands the text to the presenter, which
                    // stores it on the filter and reloads page 1.
                    hideKeyboard(searchView.getWindowToken());

                    onSearchTextChanged(s);

                    return false;
                }
            });

            searchView.clearFocus();
        }

        // Tints the filter icon with the action bar icon color, replacing its own color.
        filterMenuItem.getIcon().setColorFilter(getResources().getColor(R.color.icon_actionbar_tint), PorterDuff.Mode.SRC_IN);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void hideKeyboard(IBinder windowToken) {
        InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null, in which case the keyboard is left as it is.
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(windowToken, 0);
    }


    private void animateCardList() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(),
                R.anim.layout_animation_fall_down);
        cardRecyclerView.setLayoutAnimation(controller);
        // Replays the layout animation on the next layout pass, which happens after the new page
        // is added and the adapter notified.
        cardRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void showUpdateViews() {
        updateTextView.setVisibility(View.VISIBLE);
        updateImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear focus of search view
        if (searchView != null) searchView.clearFocus();
    }

    private void onCategoryUpdateClick(View clickedView) {
        presenter.loadCategories();
    }

    private void onRefreshRequested() {
        presenter.refresh();
    }

    private void onUpdateTextClick(View clickedView) {
        presenter.refresh();
    }

    private void onUpdateImageClick(View clickedView) {
        presenter.refresh();
    }

    private void onSearchTextChanged(String newText) {
        presenter.setSearchText(newText);
    }

    private void onCategorySelected(int position) {
        // Marks and scrolls to the entry, then applies the same filter change as a tap: category
        // set, skill cleared, page 1 reloaded.
        categoryAdapter.setSelectedPosition(position);
        categoryRecyclerView.scrollToPosition(position);

        presenter.getFilter().setCategoryId(categories.get(selectedCategoryPosition).getId());
        presenter.getFilter().setSkillId(null);
        presenter.refresh();


    }

    @Override
    public void showCategoryProgress(boolean show) {
        if (show)
            categoryProgressBar.setVisibility(View.VISIBLE);
        else
            categoryProgressBar.setVisibility(View.GONE);
    }

    private void resetAddCardButton() {
        // Collapsed state: no padding and no text, and addCardMode reset so the next tap only
        // expands it again.
        addCardTextView.setPadding(0, 0, 0, 0);
        addCardTextView.setText(null);
        addCardMode = false;
    }

    private void showAddCardButton() {
        // Scales width from half to full while height stays the same, pivoting on the left edge at
        // half height, over 200 ms.
        Animation recyclerViewAnimation = new ScaleAnimation(
                0.5f, 1.0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        recyclerViewAnimation.setDuration(200);
        recyclerViewAnimation.setRepeatMode(Animation.INFINITE);
        addCardTextView.startAnimation(recyclerViewAnimation);

        // Converts dp to pixels, rounding to nearest: at density 2.0, 15 dp gives (int)30.5 = 30
        // px and 40 dp gives 80 px.
        float scale = getResources().getDisplayMetrics().density;
        addCardTextView.setPadding(
                (int) (15 * scale + 0.5f),
                0,
                (int) (40 * scale + 0.5f),
                0);
        addCardTextView.setText(R.string.add_business_card);
        addCardMode = true;
    }
}

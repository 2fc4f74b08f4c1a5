/*
 * Home screen that shows an image slider, a grid of store categories and a horizontal row of
 * business-card categories. newInstance packs the categories, locations, business cards, location
 * and slider URLs into arguments, and onCreateView binds the views. Later, initData unpacks the
 * arguments, builds a HomePresenterImpl to read the saved location, and fills the lists and the
 * slider. Some category taps open StoreListActivity, asking for a location through
 * LocationPickerFragment first when none is known. Other taps go to the host activity as a
 * StoreListCallback, and the presenter is detached in onDestroy.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.adapter.CategoryCardViewAdapter;
import app.adapter.ItemCallback;
import app.dialog.LocationPickerFragment;
import storeui.StoreCategoryPicker;
import storeui.StoreListCallback;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.activities.store.list.StoreListActivity;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.utils.slider.Slider;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements HomeView {
    private View sliderView;
    RecyclerView categoryRecyclerView;
    RecyclerView businessCardRecyclerView;
    private TextView businessCardListTitleAll;
    private Button businessCardButton;
    private Button addBusinessCardButton;

    CategoryAdapter categoryAdapter;
    CategoryCardViewAdapter businessCardAdapter;
    private StoreListCallback listener;
    /**
     * Location used when opening a store list; it is null until the presenter returns a saved one
     * or the user picks one.
     */
    private LatLng currentLatLng;
    HomeContract presenter;

    List<StoreCategoryJSON> allCategories;
    List<Location> locations;
    Location location;
    private Slider slider;
    private String[] urls;
    private List<BusinessCardList> businessCardLists;
    /**
     * Backing list for the category adapter; setupLists fills it only while it is empty.
     */
    private List<StoreCategoryJSON> categories = new ArrayList<>();
    /**
     * Backing list for the business-card adapter; setupLists clears and refills it on each call.
     */
    private List<BusinessCardCategory> businessCards = new ArrayList<>();

    /**
     * Keeps, in input order, the categories whose parent id is 0; a null list gives an empty
     * result.
     */
    private List<StoreCategoryJSON> getTopLevelCategories(List<StoreCategoryJSON> c) {
        List<StoreCategoryJSON> topLevels = new ArrayList<>();
        if (c != null) {
            for (int i = 0; i < c.size(); i++) {
                if (c.get(i).getParent_id() == 0) {
                    topLevels.add(c.get(i));
                }
            }
        }
        return topLevels;
    }

    /**
     * Collects only direct children of the given id from allCategories; grandchildren are not
     * included.
     */
    private List<StoreCategoryJSON> getSubCategories(int category_id) {
        List<StoreCategoryJSON> subCategories = new ArrayList<>();
        for (StoreCategoryJSON cls : this.allCategories) {
            if (cls.getParent_id() == category_id) {
                subCategories.add(cls);
            }
        }
        return subCategories;
    }

    private void bindViews(View root) {
        sliderView = root.findViewById(R.id.slider);
        categoryRecyclerView = root.findViewById(R.id.recycler_view);
        // Nested scrolling is turned off so the list moves with the enclosing scroll container.
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        // Two-column vertical grid with reverseLayout set to true, so the first items are laid out
        // from the bottom.
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, true));

        businessCardRecyclerView = root.findViewById(R.id.recycler_view_business_card);
        businessCardRecyclerView.setHasFixedSize(true);
        businessCardRecyclerView.setNestedScrollingEnabled(false);
        // Horizontal row, also reversed, so the first card sits at the end where layout starts
        // (the right edge in a left-to-right layout).
        businessCardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));

        businessCardListTitleAll = root.findViewById(R.id.textview_business_card_list_title_all);
        businessCardListTitleAll.setOnClickListener(this::onViewAllClicked);

        businessCardButton = root.findViewById(R.id.button_business_card);
        businessCardButton.setOnClickListener(this::onBusinessCardClicked);

        addBusinessCardButton = root.findViewById(R.id.button_add_business_card);
        addBusinessCardButton.setOnClickListener(this::onAddBusinessCardClicked);
    }


    /**
     * Category ids 157, 140 and 21 are matched literally; 157 is also the parent id that
     * getBusinessCardCategories selects on.
     */
    private boolean isAllCategory(StoreCategoryJSON category) {
        return category.getId() == 157;
    }

    private boolean isFeaturedCategory(StoreCategoryJSON category) {
        return category.getId() == 140;
    }

    private boolean isPrimaryCategory(StoreCategoryJSON category) {
        return category.getId() == 21;
    }

    /**
     * Both the view-all title and the business-card button report position 0 to the host.
     */
    private void onViewAllClicked(View view) {
        listener.onItemSelected(0);
    }

    private void onBusinessCardClicked(View view) {
        listener.onItemSelected(0);
    }

    private void onAddBusinessCardClicked(View view) {
        // The add-card button reuses the host's onRetry callback.
        listener.onRetry();
    }


    /**
     * Requires currentLatLng to be non-null. Sends the category, the coordinates and the
     * category's direct subcategories as extras.
     */
    private void openStoreList(StoreCategoryJSON category) {
        Intent storeListActivityIntent = new Intent(getContext(), StoreListActivity.class);
        storeListActivityIntent.putExtra("category", category);
        storeListActivityIntent.putExtra("lat", currentLatLng.latitude);
        storeListActivityIntent.putExtra("lng", currentLatLng.longitude);
        storeListActivityIntent.putParcelableArrayListExtra("subStoreCategory", new ArrayList<>(getSubCategories(category.getId())));
        startActivity(storeListActivityIntent);
    }

    /**
     * Null lists are left out of the bundle, so initData reads null for them; location and urls
     * are stored even when null.
     */
    public static HomeFragment newInstance(List<StoreCategoryJSON> allCategories, List<Location> locations, List<BusinessCardList> businessCardLists, Location location, String[] urls) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        if (allCategories != null) {
            args.putParcelableArrayList("all_category", new ArrayList<>(allCategories));
        }
        if (locations != null) {
            args.putParcelableArrayList("location_list", new ArrayList<>(locations));
        }
        if (businessCardLists != null) {
            args.putParcelableArrayList("business_card_lists", new ArrayList<>(businessCardLists));
        }
        args.putParcelable("location", location);
        args.putStringArray("urls", urls);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * With no known location the user must pick one first, and the store list opens once the pick
     * arrives.
     */
    private void onCategoryClicked(StoreCategoryJSON category) {
        if (this.currentLatLng == null) {
            pickLocationThenOpen(category);
        } else {
            openStoreList(category);
        }
    }

    private void pickLocationThenOpen(StoreCategoryJSON category) {
        LocationPickerFragment locationPickerFragment = LocationPickerFragment.newInstance(currentLatLng);
        locationPickerFragment.show(getParentFragmentManager(), "place_picker_fragment");
        locationPickerFragment.setListener(new LocationPickerFragment.OnLocationPickedListener() {
            @Override
            public void onLocationSelected(LatLng latLng) {
                Log.d("tag", "lat = " + latLng.latitude + " lng = " + latLng.longitude);
                // The pick is saved through the presenter so a later presenter reads it from
                // preferences. It is also cached in currentLatLng, so later taps skip the picker.
                presenter.saveLatLng(latLng);
                currentLatLng = latLng;
                openStoreList(category);
            }
        });
    }


    /**
     * Builds the card row: a fixed first entry with id 157 and parent 0, then each category whose
     * parent id is 157, in input order. Example: categories with parents 157, 0 and 157 give three
     * entries, the fixed one plus two.
     */
    public List<BusinessCardCategory> getBusinessCardCategories(List<StoreCategoryJSON> all) {
        List<BusinessCardCategory> list = new ArrayList<>();
        list.add(new BusinessCardCategory(157, "همه", 0));
        if (all != null) {
            for (StoreCategoryJSON storeCategoryJSON : all) {
                if (storeCategoryJSON.getParent_id() == 157) {
                    list.add(new BusinessCardCategory(storeCategoryJSON.getId(),
                            storeCategoryJSON.getName(),
                            storeCategoryJSON.getParent_id()));
                }
            }
        }
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the recycler views and slider view used by setupLists and
        // setupSlider are already bound.
        initData();

    }

    void initData() {
        Bundle args = getArguments();
        if (args != null) {
            allCategories = args.getParcelableArrayList("all_category");
            locations = args.getParcelableArrayList("location_list");
            businessCardLists = args.getParcelableArrayList("business_card_lists");
            location = args.getParcelable("location");
            urls = args.getStringArray("urls");
        }

        // A new presenter is made on each initData call; its constructor reads the saved location,
        // which getLatLng then returns.
        presenter = new HomePresenterImpl(new ProgramLocalDataSource(getContext()),
                new SharedPreferencesDataSource(getContext()), this);

        currentLatLng = presenter.getLatLng();
        setupLists(allCategories, businessCardLists, locations, location);
        setupSlider(urls);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("HomeFragment", "onActivityResult");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement StoreListCallback, or this cast throws
        // ClassCastException.
        listener = (StoreListCallback) context;
    }

    public void setupSlider(String[] images) {
        // The slider is rebuilt on each call so it binds to the current slider view.
        if (slider != null) {
            // The previous slider is removed first so it no longer gets this fragment's lifecycle
            // events.
            getLifecycle().removeObserver(slider);
        }
        slider = new Slider(getActivity(), getLifecycle(), sliderView, images, 5);
        getLifecycle().addObserver(slider);
    }

    public void setupLists(List<StoreCategoryJSON> allCategories, List<BusinessCardList> cards,
                           List<Location> locations, Location currentLocation) {

        // Because categories is filled only while empty, a second call keeps the first data even
        // if allCategories differs.
        if (categories != null) {
            if (categories.size() == 0) {
                if (allCategories != null) {
                    categories.addAll(allCategories);
                }
            }
        }

        categoryAdapter = new CategoryAdapter(getActivity(), getParentFragmentManager(), categories, categoryRecyclerView, currentLocation, locations);
        categoryAdapter.setItemClickListener(new ItemCallback<StoreCategoryJSON>() {
            @Override
            public void onItemEvent(int v, StoreCategoryJSON category) {
                List<StoreCategoryJSON> categories = getTopLevelCategories(HomeFragment.this.categories);
                StoreCategoryPicker storeCategoryPicker = new StoreCategoryPicker(getContext(), getParentFragmentManager(), categories);
                // Ids 21 and 140 open the store list, 157 sends position 0 to the host, and any
                // other category does nothing.
                if (isPrimaryCategory(category)) {
                    onCategoryClicked(category);
                } else if (isFeaturedCategory(category)) {
                    onCategoryClicked(category);
                } else if (isAllCategory(category)) {
                    listener.onItemSelected(0);
                }
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);

        businessCards.clear();
        // Reads the field allCategories, not the parameter of the same name, so the cards follow
        // the arguments loaded in initData.
        businessCards.addAll(getBusinessCardCategories(this.allCategories));
        businessCardAdapter = new CategoryCardViewAdapter(getContext(), getParentFragmentManager(), businessCards, businessCardRecyclerView);
        businessCardAdapter.setOnCategoryClickListener(new ItemCallback<BusinessCardCategory>() {
            @Override
            public void onItemEvent(int v, BusinessCardCategory category) {
                Log.d("HomeFragment", "onClick: pos =" + v);
                // The adapter position v is passed to the host as the selected item.
                listener.onItemSelected(v);
            }
        });
        businessCardRecyclerView.setAdapter(businessCardAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view reference so the presenter no longer holds this fragment.
        presenter.detach();
    }
}

/*
 * Hosts the top level of a store's product catalogue. It reads a store from a temporary repository
 * by the tempId argument, turns on sell mode from the store's type, and builds a
 * StoreProductPresenter with itself as the StoreProductsView. The calls run in order: onAttach
 * takes the host as SearchResultListener and MessageView, onCreate loads the store and presenter,
 * and onCreateView binds the pager and tabs and then asks the presenter to load products.
 * showCategories builds the pager, with branch categories becoming nested CategoryTabsFragments
 * and leaves becoming ProductListFragments. selectProduct and showProduct pass copies of search
 * results down that tree, and toggleCollapsed hides or restores the first half of the tabs.
 */
package app.store.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.temp.TempRepositoryImpl;
import store2.MessageView;
import store2.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

public class StoreProductsFragment extends androidx.fragment.app.Fragment implements StoreProductsView, MessageView {

    /**
     * Filled when toggleCollapsed hides pages; whether it is empty decides if the full page list
     * is rebuilt.
     */
    List<IndexedCategory> removedPages;
    ProgressBar progressBar;
    ViewPager viewPager;
    TabLayout tabLayout;
    SearchResultListener productListListener;
    /**
     * These are the same list objects the pager adapter holds, so clearing and refilling them here
     * changes the adapter's pages.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    StoreProductPresenter presenter;
    private List<ProductCategory> categories;
    private CategoryPagerAdapter pagerAdapter;
    private int storeId;
    private String orderId;
    private MessageView listener;
    private StoreJson store;
    private String storeName;
    /**
     * Set in onCreate from the store type and passed to every page made by createFragment.
     */
    private boolean sellMode = false;

    private List<String> toCategoryNames(List<ProductCategory> categories) {
        List<String> titles = new ArrayList<>();
        for (ProductCategory cat : categories) {
            titles.add(cat.getName());
        }
        return titles;
    }

    private List<Fragment> toFragments(List<ProductCategory> categories) {
        List<Fragment> fragment = new ArrayList<>();
        for (ProductCategory cat : categories) {
            fragment.add(createFragment(cat));
        }
        return fragment;
    }

    /**
     * Builds a new product with the same values. The adapter's setCategoryLevel calls, which move
     * the level one step down for each nested pager, then act on this copy instead of on the
     * caller's object.
     */
    private SearchableProduct copyProduct(SearchableProduct selectedItem) {
        return new SearchableProduct(
                selectedItem.getQuantity(),
                selectedItem.getPosition(),
                selectedItem.getProductId(),
                selectedItem.getProductName(),
                selectedItem.getUnitWeight(),
                selectedItem.getCategoryId(),
                selectedItem.getCategoryName(),
                selectedItem.getLastPrice(),
                selectedItem.getBrandId(),
                selectedItem.getBrandName(),
                selectedItem.getCategoryLevel());
    }

    private Fragment createFragment(ProductCategory cat) {
        // Categories with at least one child get a nested tab page; a null or empty child list
        // gives a leaf list of the category's own products.
        return (cat.getChildrenProductCategory() != null && cat.getChildrenProductCategory().size() >= 1) ?
                CategoryTabsFragment.newInstance(cat.getChildrenProductCategory(), sellMode, orderId, storeId, storeName, getContext()) :
                ProductListFragment.newInstance(sellMode, cat.getProductList(), cat.getId(), cat.getName(), orderId, storeName, storeId);
    }


    private void loadStore() {
        // The presenter receives this fragment as its view. storeId and storeName are taken from
        // the store here and used later by createFragment when categories arrive.
        presenter = new StoreProductPresenter(new ProgramLocalDataSource(getContext()), this, orderId, store);
        presenter.start();
        removedPages = new ArrayList<>();
        if (store != null) {
            storeId = store.getId();
            storeName = store.getName();
        }
    }

    private void bindViews(View rootView) {
        viewPager = rootView.findViewById(R.id.viewpager_products);
        // With state saving off, the pager does not restore its current page after recreation.
        viewPager.setSaveEnabled(false);
        tabLayout = rootView.findViewById(R.id.tablayout_products);
        // The basket button is in the activity's layout, so the host must contain a view with this
        // id; in sell mode every page change shows it.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab_basket);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (sellMode) {
                    fab.show();
                }
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    /**
     * tempId is the key of the stored store value read in onCreate; orderId is passed on to every
     * page.
     */
    public static StoreProductsFragment newInstance(String tempId, String orderId) {
        StoreProductsFragment productListFragment = new StoreProductsFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("tempId", tempId);
        productListFragment.setArguments(args);
        return productListFragment;
    }

    /**
     * The first tab starts in the selected color because the pager opens on page 0. After that,
     * the listener recolors tabs: onTabSelected uses the selected color and onTabUnselected uses
     * the unselected one.
     */
    private void setupTabs(TabLayout tabLayout) {
        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
                View tabView = slidingTabStrip.getChildAt(i);
                tabView.requestLayout();
                View customIconView = LayoutInflater.from(getContext()).inflate(R.layout.third_tab_discount, null);
                TextView textView = customIconView.findViewById(R.id.textview_business_card_title);
                textView.setTextColor(getActivity().getResources().getColor(R.color.second_tab_text_color));
                if (i == 0) {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.first_tab_selected_background));
                }
                textView.setText(tab.getText());
                TextView textview_discount_percentage = customIconView.findViewById(R.id.textview_discount_percentage);
                RelativeLayout relative_layout_discount_percentage = customIconView.findViewById(R.id.relative_layout_discount_percentage);
                // Tab i is paired with categories.get(i), so this must run right after
                // setupWithViewPager has made one tab per category in the same order.
                if (categories.get(i).getCategoryDiscount() != null) {
                    textview_discount_percentage.setText(getString(R.string.percentage_string, categories.get(i).getCategoryDiscount()));

                } else {
                    relative_layout_discount_percentage.setVisibility(View.GONE);
                }


                tab.setCustomView(customIconView);

                // Registered inside the loop. Every registered listener recolors the tab the event
                // names, so the result does not depend on which tab added it.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        View view = tab.getCustomView();
                        if (view != null) {
                            TextView textView = view.findViewById(R.id.textview_business_card_title);
                            textView.setTextColor(getActivity().getResources().getColor(R.color.first_tab_selected_background));
                        }

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        Log.d("StoreProductsFragment", "UnSelected:" + tab.getPosition());
                        View view = tab.getCustomView();
                        if (view != null) {
                            TextView textView = view.findViewById(R.id.textview_business_card_title);
                            textView.setTextColor(getActivity().getResources().getColor(R.color.second_tab_text_color));
                        }

                    }
                });
            }
        }

    }


    @Override
    public void showStoreMessage(String message) {
        // The message is dropped when no host is attached.
        if (listener != null) {
            listener.showMessage(message);
        }
    }

    public void showProduct(SearchableProduct product) {
        SearchableProduct selectedItem = copyProduct(product);
        // Products without a category level are not routed. pagerAdapter exists only after
        // showCategories, so this must not be called earlier.
        if (selectedItem.getCategoryLevel() != null) {
            pagerAdapter.forwardProduct(selectedItem);
        }
    }

    /**
     * Checked restores every category page; unchecked hides the first size / 2 categories, rounded
     * down.
     */
    public void toggleCollapsed(boolean isChecked) {
        if (isChecked) {
            // The rebuild makes new page instances. getItemPosition reports the old ones as
            // POSITION_NONE, so the pager replaces every page; when nothing was removed, the
            // current pages stay as they are.
            if (removedPages.size() > 0) {
                fragments.clear();
                fragments.addAll(toFragments(categories));
                titles.clear();
                titles.addAll(toCategoryNames(categories));
            }
            pagerAdapter.notifyDataSetChanged();
            removedPages.clear();
        } else {
            // Walking down from the last index means removing page i never shifts a lower page
            // still waiting to be removed. With 5 categories, 5 / 2 = 2, so i = 1 and then i = 0
            // go, leaving the last 3 pages. categories itself is untouched, so it can restore them
            // all.
            for (int i = categories.size() - 1; i >= 0; i--) {
                if (i < categories.size() / 2) {
                    removedPages.add(new IndexedCategory(i, categories.get(i)));
                    pagerAdapter.removePage(i);
                }
            }
        }
    }

    @Override
    public void showCategories(List<ProductCategory> categories) {
        // Skipped when the fragment has no activity, since building pages needs its context and
        // child fragment manager.
        if (getActivity() != null) {
            fragments = toFragments(categories);
            titles = toCategoryNames(categories);
            pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), fragments, titles);
            // Stored before setupTabs, which reads each category's discount by tab index.
            this.categories = categories;
            // Set the adapter onto the view pager
            viewPager.setAdapter(pagerAdapter);
            // ViewPager raises a limit below 1 to 1, so neighbouring pages are still created ahead
            // of time.
            viewPager.setOffscreenPageLimit(0);

            tabLayout.setupWithViewPager(viewPager);
            setupTabs(tabLayout);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host implements SearchResultListener and
        // MessageView.
        productListListener = (SearchResultListener) context;
        listener = (MessageView) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TempRepositoryImpl tempRepository = new TempRepositoryImpl(new ProgramLocalDataSource(getContext()));
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("orderId")) {
                orderId = args.getString("orderId");
            }
            if (args.containsKey("tempId")) {
                String tempId = args.getString("tempId");
                store = JacksonJsonPresenter.getStore(tempRepository.getTempValue(tempId));
                if (store != null) {
                    Log.d("tag", "type = "+store.getType());
                    // A store type equal to "1" turns on sell mode; without a store it stays off.
                    sellMode = store.getType().equals("1");
                }
            }
        }
        // Runs even when the arguments hold no store, in which case the presenter receives a null
        // store.
        loadStore();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_products, container, false);
        // Views are bound before loading, so the pager, tabs and progress bar exist when
        // showCategories and showProgress are called.
        bindViews(rootView);
        presenter.loadProducts();
        return rootView;
    }

    @Override
    public void showProgress(boolean progress) {
        if (progress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so it no longer reports to this fragment.
        presenter.detachView();
    }

    public void selectProduct(SearchableProduct product) {
        SearchableProduct selectedItem = copyProduct(product);
        if (selectedItem.getCategoryLevel() != null) {
            Log.d("tag", "pos="+selectedItem.getCategoryLevel().getPosition());
            if (selectedItem.getCategoryLevel().getNextLevel() != null) {
                Log.d("tag", "next pos="+selectedItem.getCategoryLevel().getNextLevel().getPosition());
            }

            // The top page is chosen from the copy's level before the adapter moves that level
            // down and hands the copy to the page.
            viewPager.setCurrentItem(selectedItem.getCategoryLevel().getPosition());
            pagerAdapter.navigateToProduct(selectedItem);
        }
    }

    @Override
    public void showMessage(String message) {
        listener.showMessage(message);
    }

    @Override
    public void onProductListLoaded(List<SearchableProduct> productList) {
        // Passed straight to the host's SearchResultListener.
        productListListener.onProductListLoaded(productList);

    }

    /**
     * Pairs a hidden category with the index it had when it was removed from the pager.
     */
    private class IndexedCategory {
        int index;
        ProductCategory category;

        public IndexedCategory(int index, ProductCategory category) {
            this.index = index;
            this.category = category;
        }
    }
}

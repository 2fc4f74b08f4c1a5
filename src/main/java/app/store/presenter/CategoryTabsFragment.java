/*
 * Shows one level of subcategories as tabs over a nested ViewPager, built from the arguments
 * packed by newInstance. Each subcategory with children becomes another instance of this fragment
 * and each leaf becomes a ProductListFragment, so the category tree turns into nested pagers. A
 * product given to navigateTo or showProduct carries a category level. The level's position
 * selects a page here, and the pager adapter advances the level and passes the product to that
 * page. Messages are relayed to the host activity, which must implement MessageView.
 */
package app.store.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;

import store2.MessageView;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabsFragment extends Fragment implements MessageView {
    private CategoryPagerAdapter adapter;
    private ViewPager viewPager;
    private String orderId;
    private List<ProductCategory> categories;
    private int storeId;
    private String storeName;
    private MessageView listener;

    /**
     * Read from the arguments in onCreateView and handed to every child page, so it must be set
     * before toFragments runs.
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

    private Fragment createFragment(ProductCategory cat) {
        // A category is a branch when it has one or more children; a null or empty child list
        // makes a leaf page showing the category's own product list.
        return (cat.getChildrenProductCategory() != null && cat.getChildrenProductCategory().size() >= 1) ?
                newInstance(cat.getChildrenProductCategory(), sellMode, orderId, storeId, storeName, getContext()) :
                ProductListFragment.newInstance(sellMode, cat.getProductList(), cat.getId(), cat.getName(), orderId, storeName, storeId);
    }

    /**
     * Everything goes into the arguments Bundle so the page can be rebuilt from them; categories
     * are copied into an ArrayList because putParcelableArrayList accepts only that type.
     */
    public static CategoryTabsFragment newInstance(List<ProductCategory> categories, boolean isSellMode, String tempId, int storeId, String storeName, Context context) {
        CategoryTabsFragment categoryTabsFragment = new CategoryTabsFragment();
        Bundle args = new Bundle();
        args.putInt("storeId", storeId);
        args.putString("storeName", storeName);
        args.putParcelableArrayList("productCategory", new ArrayList<>(categories));
        args.putString("orderId", tempId);
        args.putBoolean("isSellMode", isSellMode);
        categoryTabsFragment.setArguments(args);
        return categoryTabsFragment;
    }

    private void setupTabs(TabLayout tabLayout) {
        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The first child of a TabLayout is the strip holding the tab views, so its child i is
            // the view of tab i.
            ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
            View tabView = slidingTabStrip.getChildAt(i);
            tabView.requestLayout();
            View customIconView = LayoutInflater.from(getContext()).inflate(R.layout.third_tab_discount, null);
            TextView textView = customIconView.findViewById(R.id.textview_business_card_title);
            textView.setText(tab.getText());
            TextView textview_discount_percentage = customIconView.findViewById(R.id.textview_discount_percentage);
            RelativeLayout relative_layout_discount_percentage = customIconView.findViewById(R.id.relative_layout_discount_percentage);
            // Tab i is matched to categories.get(i), which holds because setupWithViewPager has
            // just created the tabs from the adapter's titles in category order. A null discount
            // hides the badge rather than showing an empty percentage.
            if(categories.get(i).getCategoryDiscount() != null){
                textview_discount_percentage.setText(getString(R.string.percentage_string,categories.get(i).getCategoryDiscount()));

            } else{
                relative_layout_discount_percentage.setVisibility(View.GONE);
            }


            tab.setCustomView(customIconView);

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("tab", "UnSelected:" + tab.getPosition());
            }
        });
    }

    /**
     * Quantity changes go to the page for the product's level without moving the pager. Nothing
     * happens before onCreateView has built the adapter or when the product has no level.
     */
    public void showProduct(SearchableProduct product) {
        if (product.getCategoryLevel() != null && adapter != null) {
            adapter.forwardProduct(product);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MessageView; otherwise attaching fails with a
            // ClassCastException.
            listener = (MessageView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_and_viewpager, container, false);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("isSellMode")) {
                sellMode = args.getBoolean("isSellMode");
            }
            if (args.containsKey("productCategory")) {
                // Without this key categories stays null and building the adapter below fails, so
                // the fragment must be created through newInstance.
                categories = args.getParcelableArrayList("productCategory");
            }
            if (args.containsKey("orderId")) {
                orderId = args.getString("orderId");
            }
            storeName = args.getString("storeName", "");
            storeId = args.getInt("storeId", 0);
        }
        viewPager = rootView.findViewById(R.id.viewpager);
        // With state saving off, the pager does not restore its current page after recreation and
        // starts again on page 0.
        viewPager.setSaveEnabled(false);
        TabLayout tabLayout = rootView.findViewById(R.id.tablayout);
        // The child fragment manager makes these pages owned by this fragment, nested inside it
        // rather than placed in the activity.
        adapter = new CategoryPagerAdapter(getChildFragmentManager(), toFragments(categories), toCategoryNames(categories));
        viewPager.setAdapter(adapter);
        // ViewPager raises a limit below 1 to 1, so the pages beside the current one are still
        // created ahead of time.
        viewPager.setOffscreenPageLimit(0);
        // The basket button lives in the activity's layout, so the host must provide a view with
        // this id; in sell mode every page change shows it again.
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
        // The tabs must exist before setupTabs replaces their views, so setupWithViewPager comes
        // first.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout);
        return rootView;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference taken in onAttach.
        listener = null;
    }

    public void navigateTo(SearchableProduct selectedItem) {
        // Selects the page for the product's level first so it becomes visible. The adapter then
        // advances the level and hands the product to that page to scroll to it or to go one level
        // deeper.
        if (selectedItem.getCategoryLevel() != null) {
            viewPager.setCurrentItem(selectedItem.getCategoryLevel().getPosition());
            adapter.navigateToProduct(selectedItem);
        }
    }

    @Override
    public void showMessage(String message) {
        listener.showMessage(message);
    }
}

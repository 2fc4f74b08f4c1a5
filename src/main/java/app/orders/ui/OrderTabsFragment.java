/*
 * Shows a store's orders and invoices as four swipeable tabs: an archive order list, a sell
 * invoice list, an order creation screen and a "see" order list. newInstance stores storeId,
 * tabType and sessionId as arguments; onCreateView reads them into fields before setupTabs, which
 * passes storeId and sessionId to every tab. The pager opens on the last tab, unless tabType is
 * one of the two cancel values, which switch it to the first.
 */
package app.orders.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;

import app.adapter.TabsPagerAdapter2;
import app.invoice.StoreInvoiceListFragment;
import app.storeorder.StoreOrderListFragment;
import app.storeorder2.StoreOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderTabsFragment extends Fragment {

    private TabsPagerAdapter2 tabsAdapter;
    /**
     * Stays empty when the arguments lack the key; a key holding null sets it to null.
     */
    private String storeId = "";
    /**
     * Only compared with the two cancel values to choose the first tab; null when absent.
     */
    private String tabType;
    private ViewPager viewPager;
    /**
     * The store type ("myStore" or "sellerStore") the order lists are loaded as, from the
     * arguments.
     */
    private String sessionId = "";

    private void setupListeners() {

    }

    private void setupTabs(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Turning off the pager's own state saving means no restored page overrides the item
        // chosen in onCreateView.
        viewPager.setSaveEnabled(false);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        // Mode 0 is TabLayout.MODE_SCROLLABLE, so the tabs scroll instead of squeezing to fit.
        tabLayout.setTabMode(0);
        List<Fragment> fragments = new ArrayList<>();

        List<String> titles = new ArrayList<>();
        // fragments and titles are parallel lists, so the title at index i labels fragment i, and
        // both must be added in the same order.
        StoreOrderListFragment tabArchive = StoreOrderListFragment.newInstance(storeId, sessionId, "archive");
        StoreInvoiceListFragment tabSell = StoreInvoiceListFragment.newInstance(storeId, sessionId);
        StoreOrderFragment tabCreate = StoreOrderFragment.newInstance(storeId, sessionId);
        StoreOrderListFragment tabSee = StoreOrderListFragment.newInstance(storeId, sessionId, "see");

        fragments.add(tabArchive);
        fragments.add(tabSell);
        fragments.add(tabCreate);
        fragments.add(tabSee);
        titles.add("تاریخچه");
        titles.add(getString(R.string.sell_invoice));
        titles.add("ارسال کن");
        titles.add("ببین");

        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        tabsAdapter = new TabsPagerAdapter2(this.getChildFragmentManager(), fragments, titles);

        viewPager.setAdapter(tabsAdapter);
        // With four pages the limit is 4, so all tabs stay alive while switching.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Index 3, the "see" order list, is the default page.
        viewPager.setCurrentItem(fragments.size() - 1);

        // Runs after setAdapter so the tabs are created from the adapter just set.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static OrderTabsFragment newInstance(String storeId, String sid, String tabType) {
        OrderTabsFragment fragment = new OrderTabsFragment();
        Bundle args = new Bundle();

        args.putString("storeId", storeId);
        args.putString("tabType", tabType);
        // sid is stored under the "sessionId" key that onCreateView reads.
        args.putString("sessionId", sid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_and_viewpager_second, container, false);

        // Requires arguments to have been set, as newInstance does; getArguments() would otherwise
        // be null.
        if (getArguments().containsKey("storeId"))
            storeId = getArguments().getString("storeId");

        if (getArguments().containsKey("tabType"))
            tabType = getArguments().getString("tabType");

        if (getArguments().containsKey("sessionId"))
            sessionId = getArguments().getString("sessionId");

        setupTabs(rootView);
        setupListeners();

        // Runs after setupTabs, so it replaces the default last-tab selection with index 0.
        if(tabType!=null && (tabType.equals("ORDER_CANCEL_SHOP_MANAGER") || tabType.equals("ORDER_CANCEL_SELLER_USER")))
            viewPager.setCurrentItem(0);

        return rootView;
    }
}

/*
 * Shows a tabbed screen with two list fragments and one order fragment, and picks the opening tab
 * from the "type" extra of the launching intent. onCreate reads that extra and builds the pager
 * through setupViewPager, which selects the last tab. It then moves the selection to tab 0 for
 * ORDER_CANCEL or to tab 1 for ORDER_ACCEPT and ORDER_SEND, and any other type leaves the last tab
 * shown. The options menu either finishes the screen or opens the invoice list.
 */
package com.fennonor.activities.orderandinvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;
import com.fennonor.activities.orderandinvoice.invoicelist.InvoiceListActivity;

import app.adapter.TabsPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

import resources.LocaleHelper;

import listfragment.ListFragmentFactory;
import orderfragment.OrderFragmentFactory;

/**
 * Hosts three tabs: archive list, order fragment and "see" list, in that order. Tab indexes 0 to 2
 * are relied on in onCreate. The menu opens the invoices of the orders.
 */
public class OrderAndInvoiceActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabsPagerAdapter2 pagerAdapter;
    private String defaultType = "";
    /**
     * Starts non-null so the equals checks in onCreate still work when the intent sends no "type"
     * extra.
     */
    private String orderType = "";

    @Override
    protected void attachBaseContext(Context newBase){
        // Every context this activity uses goes through LocaleHelper.wrap before the base class
        // gets it.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_invoice);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("type")){
            orderType = bundle.getString("type");
        }
        // Must run before the branches below, because they call viewPager, which is only assigned
        // inside setupViewPager.
        setupViewPager();

        if(orderType.equals("ORDER_CANCEL")){
            viewPager.setCurrentItem(0);
        }else if (orderType.equals("ORDER_ACCEPT") || orderType.equals("ORDER_SEND")){
            viewPager.setCurrentItem(1);
        }
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With saving disabled the pager does not restore its selected page after recreation, so
        // onCreate sets the selection again.
        viewPager.setSaveEnabled(false);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        List<Fragment> fragments = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();

        fragments.add(ListFragmentFactory.newInstance("archive"));
        fragments.add(OrderFragmentFactory.newInstance());
        fragments.add(ListFragmentFactory.newInstance("see"));

        tabTitles.add("تاریخچه");
        tabTitles.add("تایید شده");
        tabTitles.add("سفارشات");

        pagerAdapter = new TabsPagerAdapter2(getSupportFragmentManager(),fragments,tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (3) keeps every tab's fragment alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(fragments.size() - 1);
        // Runs after setAdapter so the tabs are built from the pager's adapter and follow its page
        // changes.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_invoice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            // Opens the invoice list on top of this screen, which stays in the back stack behind
            // it.
            case R.id.action_order_invoices:
                startActivity(new Intent(this, InvoiceListActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

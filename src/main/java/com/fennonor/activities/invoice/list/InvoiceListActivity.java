/*
 * Puts the two invoice lists in a ViewPager whose pages come from TabsPagerAdapter2 and whose tabs
 * are bound to the pager. onCreate reads the optional invoice id before building the pager,
 * because that id goes into the second tab's fragment when the fragment is created.
 */
package com.fennonor.activities.invoice.list;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;

import app.adapter.TabsPagerAdapter2;
import app.invoices.InvoiceListFragment;
import resources.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's invoices in two tabs: paid ones and those waiting for payment, the second opened
 * first. With a "pay_invoice_id" extra the payment of that invoice starts at once.
 */
public class InvoiceListActivity extends AppCompatActivity {

    /**
     * 0 means no invoice to pay; InvoiceListFragment ignores ids of zero or less.
     */
    private int payInvoiceId = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_invoice);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.invoices);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("pay_invoice_id")) {
            payInvoiceId = extras.getInt("pay_invoice_id");
        }
        setupViewPager();
    }

    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tablayout);

        // fragments and titles are parallel lists.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(InvoiceListFragment.newInstance("paid"));
        titles.add(getString(R.string.paid_invoices));
        // Only this tab gets payInvoiceId; the paid tab never starts a payment.
        fragments.add(InvoiceListFragment.newInstanceWithId("needPay", payInvoiceId));
        titles.add(getString(R.string.invoices_to_pay));

        viewPager.setAdapter(new TabsPagerAdapter2(getSupportFragmentManager(), fragments, titles));
        // With the limit equal to the page count, both pages stay built while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The last index, 1, is the needPay tab, so the tab that opens first depends on list
        // order; appending a third tab would change it.
        viewPager.setCurrentItem(fragments.size() - 1);
        // The tabs are taken from the pager's adapter, which is why the adapter is set before this
        // call.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

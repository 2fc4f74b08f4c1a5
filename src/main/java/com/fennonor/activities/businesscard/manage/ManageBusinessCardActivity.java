/*
 * Shows one business card in three tabs (messages, tools and card management) once a presenter has
 * loaded it, and acts as that presenter's ManageView. The presenter switches the progress bar, the
 * retry layout and the pager on and off. onCreate reads the card id and an optional start tab from
 * the extras, sets up the views, then creates the presenter, which starts loading by itself. When
 * the card arrives, showBusinessCard builds the tabs, puts a comment badge on the first one, and
 * may offer a payment dialog or an extension link into InvoiceListActivity. onDestroy detaches the
 * presenter.
 */
package com.fennonor.activities.businesscard.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;
import com.fennonor.activities.invoice.list.InvoiceListActivity;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.utils.NonScrollableViewPager;

import app.adapter.TabsPagerAdapter2;
import app.businesscard2.ManageBusinessCardFragment;
import app.messagelist.MessageListFragment;
import resources.LocaleHelper;
import themepicker.ThemePickerFragment;

import java.util.ArrayList;
import java.util.List;

public class ManageBusinessCardActivity extends AppCompatActivity implements
        ManageView {

    /**
     * -1 means no tab was requested, and setupViewPager then picks the last tab.
     */
    private int tabPosition = -1;
    /**
     * Stays 0 when the launching intent carries no business_card_id.
     */
    private int businessCardId;
    private ManagePresenter presenter;
    private ProgressBar progressBar;
    private View updateLayout;
    private NonScrollableViewPager viewPager;
    private TextView extensionText;
    private TabsPagerAdapter2 pagerAdapter;
    private List<Fragment> fragments;
    private TabLayout tabLayout;

    private void setupViews() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewPager = (NonScrollableViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setPagingEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        updateLayout = findViewById(R.id.layout_update);
        // Tapping the retry layout asks the presenter to fetch again. The presenter hides this
        // layout and shows the progress bar before the request.
        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.loadBusinessCard();
            }
        });
        extensionText = (TextView) findViewById(R.id.textview_you_can_do_contract_extension);
    }

    /**
     * Replaces the first tab's view with a custom layout holding the tab title and the new-comment
     * count. It relies on tabLayout.setupWithViewPager having already created the tabs, so it has
     * to run after setupViewPager. Otherwise getTabAt(0) finds no tab.
     */
    private void setupTabBadge(int newCommentCount) {

        TabLayout.Tab tab = tabLayout.getTabAt(0);

        // Assumes the TabLayout's first child is the strip holding the tab views, and takes the
        // first of those.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        View tabView = slidingTabStrip.getChildAt(0);
        tabView.requestLayout();

        View rootView = LayoutInflater.from(this).inflate(
                R.layout.third_tab_badge, null);

        TextView businessCardTitleTextview = (TextView) rootView
                .findViewById(R.id.textview_business_card_title);
        businessCardTitleTextview.setTextColor(getResources().getColor(
                R.color.white));

        if (viewPager.getCurrentItem() == 0) {
            businessCardTitleTextview.setTextColor(getResources().getColor(
                    R.color.white));
        }

        // Copies the title that setupWithViewPager took from the adapter, which is the messages
        // string.
        businessCardTitleTextview.setText(tab.getText());

        final TextView discountPercentageTextview = (TextView) rootView
                .findViewById(R.id.textview_discount_percentage);

        RelativeLayout discountPercentageLayout = (RelativeLayout) rootView
                .findViewById(R.id.relative_layout_discount_percentage);

        // The badge shows the number of new comments, hidden when there are none
        if (newCommentCount > 0)
            discountPercentageTextview.setText(String.valueOf(newCommentCount));
        else {
            discountPercentageLayout.setVisibility(View.GONE);
        }

        // Only tab 0 gets a custom view, so the listener below acts on that tab alone. For the
        // other tabs getCustomView returns null.
        tab.setCustomView(rootView);

        // On both selection and unselection the custom title is set to white, so its colour does
        // not change with selection.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("AddBusinessCardActivity", "UnSelected:" + tab.getPosition());
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView businessCardTitleTextview = (TextView) tabView
                            .findViewById(R.id.textview_business_card_title);
                    businessCardTitleTextview.setTextColor(getResources()
                            .getColor(R.color.white));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView businessCardTitleTextview = (TextView) tabView
                            .findViewById(R.id.textview_business_card_title);
                    businessCardTitleTextview.setTextColor(getResources()
                            .getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Turns the extension text into a link. Tapping it closes this screen and opens the invoice
     * list with pay_invoice_id, so that invoice can be paid.
     */
    private void showExtensionAction(String extensionMessage, final int invoiceId) {

        extensionText.setVisibility(View.VISIBLE);
        extensionText.setText(extensionMessage);
        extensionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                Intent intent = new Intent(getApplicationContext(), InvoiceListActivity.class);
                intent.putExtra("pay_invoice_id", invoiceId);
                startActivity(intent);
            }
        });
    }

    /**
     * Acts only when the message is non-empty and an invoice is attached. Status 0 opens a dialog,
     * status 2 shows the inline link, and any other status shows nothing.
     */
    private void showExtensionMessage(MyBusinessCardSingle businessCard) {

        String extensionMessage = businessCard.getExtensionMessage();

        if (extensionMessage != null && extensionMessage.length() > 0) {

            if (businessCard.getInvoice() != null) {
                if (businessCard.getStatus() == 0) {
                    showPaymentDialog(extensionMessage, businessCard.getInvoice().getId());
                } else if (businessCard.getStatus() == 2) {
                    showExtensionAction(extensionMessage, businessCard.getInvoice().getId());
                }
            }
        }
    }

    /**
     * Order must match createTabTitles index by index: 0 is messages, 1 is the theme picker with
     * the statistic passed as text, and 2 is card management. The badge always goes on index 0.
     */
    public List<Fragment> createFragments(MyBusinessCardSingle businessCard) {

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MessageListFragment.newInstance(businessCard.getId()));
        fragments.add(ThemePickerFragment.newInstance(businessCard.getId(),
                String.valueOf(businessCard.getStatistic()),
                businessCard.getTheme()));
        fragments.add(ManageBusinessCardFragment.newInstance(businessCard));

        return fragments;
    }

    /**
     * Each title lines up with the fragment at the same index in createFragments.
     */
    public List<String> createTabTitles(MyBusinessCardSingle businessCard) {

        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.messages));
        tabTitles.add(getString(R.string.tools));
        tabTitles.add(getString(R.string.business_card));

        return tabTitles;
    }

    void initPresenter() {

        presenter = new ManageBusinessCardPresenter(
                new ProgramLocalDataSource(getApplicationContext()), this, businessCardId);
    }

    /**
     * Example: with no tabPosition extra and three fragments, tabPosition becomes 3 - 1 = 2 and
     * the card tab opens. The value is then kept, so later reloads reopen that same tab.
     */
    public void setupViewPager(List<Fragment> fragments, List<String> tabTitles) {

        this.fragments = fragments;
        pagerAdapter = new TabsPagerAdapter2(getSupportFragmentManager(), this.fragments, tabTitles);

        // Without a requested tab, open the last one
        if (tabPosition < 0) {
            tabPosition = pagerAdapter.getCount() - 1;
        }

        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises limits below 1 to 1, so the neighbours of the current page are still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(tabPosition);
        // Runs after setAdapter so that the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Every outcome closes this screen. Pay finishes and opens the invoice list, Cancel finishes,
     * and any dismissal, such as back or a touch outside, also finishes.
     */
    public void showPaymentDialog(String message, final int invoiceId) {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.pay,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                finish();
                                Intent intent = new Intent(getApplicationContext(), InvoiceListActivity.class);
                                intent.putExtra("pay_invoice_id", invoiceId);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                finish();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        finish();
                    }
                }).create();

        alertDialog.show();
    }

    @Override
    public void showContent() {
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void hideUpdateLayout() {
        updateLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideContent() {
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Called by the presenter after a successful load, and called again on each retry that
     * succeeds. The badge step must follow setupViewPager because it needs the tabs to exist.
     */
    @Override
    public void showBusinessCard(MyBusinessCardSingle businessCard) {

        setupViewPager(createFragments(businessCard), createTabTitles(businessCard));
        setupTabBadge(businessCard.getNewCommentCount());
        showExtensionMessage(businessCard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_business_card);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("business_card_id")) {

                businessCardId = extras.getInt("business_card_id");
            }

            if (extras.containsKey("tabPosition")) {

                tabPosition = extras.getInt("tabPosition");
            }
        }

        // Views must exist before initPresenter, because the presenter starts loading from its
        // constructor and its callbacks use progressBar, updateLayout and viewPager.
        setupViews();
        initPresenter();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // After this the presenter's view is null, so network callbacks that arrive later return
        // without touching destroyed views.
        presenter.detach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow enabled in setupViews simply closes the screen.
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUpdateLayout() {
        updateLayout.setVisibility(View.VISIBLE);
    }
}

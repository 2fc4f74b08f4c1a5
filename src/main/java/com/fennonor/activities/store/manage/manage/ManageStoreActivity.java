/*
 * Runs a tabbed screen for managing a store. onCreate reads the store id, store type and tab type
 * from the intent extras and builds the views, then starts a StorePresenter that reports back
 * through the StoreView methods. The presenter's setTabs call fills the fragment list, picks sell
 * or service layout, picks the products fragment and wires the pager, tabs and search handler.
 * Back, home, page changes and onDataLoaded read the fields it sets, so it must arrive before
 * them. Loaded products become search suggestions, and a store's status can send the user to the
 * invoice list to pay.
 */
package com.fennonor.activities.store.manage.manage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ProductSearchAdapter;
import app.adapter.TabsPagerAdapter;
import app.category.ui.ManageStoreProductsFragment;
import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.search.ProductListener;
import app.store2.StorePresenter;
import app.store2.StoreView;
import store2.SearchResultListener;

import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;
import com.fennonor.activities.invoice.list.InvoiceListActivity;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.utils.NonScrollableViewPager;

import java.util.List;

import resources.LocaleHelper;

public class ManageStoreActivity extends AppCompatActivity implements StoreView, SearchResultListener {


    /*UI*/
    private ShareActionProvider shareProvider;
    /**
     * Products fragment that receives a search suggestion the user picks; set in setTabs from the
     * adapter's page 0, 5 or 3.
     */
    ProductListener searchHandler;
    /**
     * Null store id turns paging off on this pager in initViews; pages then change through
     * setCurrentItem calls such as setBadgeCount and onDataLoaded.
     */
    NonScrollableViewPager pager;
    private SearchView searchView;
    /**
     * Stays null until onCreateOptionsMenu runs, so the page listener skips the search visibility
     * change before the menu exists.
     */
    private MenuItem searchMenuItem;

    TextView updateButton;
    TextView contractExtensionText;
    ImageView updateImage;
    ProgressBar progressBar;
    ProgressDialog progressDialog;

    /*my store item*/
    public List<Fragment> fragments;
    /**
     * Built in setTabs, which also fills fragments; until then both are null.
     */
    TabsPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    /*my store item*/

    private String storeId;
    /**
     * Only passed through to the presenter; this class never reads it otherwise.
     */
    private String tabType;

    /**
     * The products fragment whose isAddingEnabled state decides whether leaving asks to save; null
     * until setTabs picks it.
     */
    private ManageStoreProductsFragment currentFragment;
    /**
     * Page that was selected before the current one; -1 means no page has been selected yet.
     */
    private int lastPosition=-1;

    /**
     * What confirmExit does when the user dismisses the save prompt: finish the activity, step the
     * presenter's tab index, or stay put.
     */
    private enum ExitAction {FINISH,BACK,NOTHING}

    /**
     * Set to "service" only when setTabs gets "2"; any other value leaves it as it was.
     */
    String saleType="sell";
    private String shareText;
    StorePresenter presenter;
    /**
     * Used when the intent has no "type" extra; the branches here also test "myStore" and
     * "sellerStore".
     */
    private String storeType="addStore";
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The wrapped context is installed before the base class sees it, so resources are looked
        // up through what LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Built fresh each time so the share provider always gets whatever shareText holds at that
     * moment.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_pager);
        // Each extra is optional; a missing one leaves the field's default, so storeId can stay
        // null.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            if(bundle.containsKey("storeId")){
                storeId=bundle.getString("storeId");
            }
            if(bundle.containsKey("type")){
                storeType=bundle.getString("type");
            }
            if(bundle.containsKey("tabType")){
                tabType=bundle.getString("tabType");
            }
        }
        // Shared until the store has loaded; setShareText then gives its name and link, whether the
        // menu is made before or after that.
        shareText="http://shop.example/store/"+storeId;
        // initViews must run before the presenter is made, because the presenter's callbacks touch
        // the views found there.
        startLoading();
    }


    private void startLoading() {
        initViews();
        // The activity passes itself as the view; onDestroy detaches it again.
        presenter = new StorePresenter(new ProgramLocalDataSource(getApplicationContext()), this,storeId,storeType,tabType);
        presenter.start();
    }

    private void initViews() {
        pager = (NonScrollableViewPager)findViewById(R.id.viewpager);
        if (storeId == null){
            pager.setPagingEnabled(false);
        }else {
            setTitle(getString(R.string.store));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        tabLayout=(TabLayout)findViewById(R.id.tablayout);
        progressDialog = new ProgressDialog(this);
        // First of two page listeners; setTabs adds the second, and both run on every page change
        // in the order they were added.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                hideKeyboard();
                // Keeps the presenter's tab index in step with swipes and tab taps, not only with
                // its own page changes.
                presenter.setTabIndex(i);
                if (searchMenuItem != null) {
                    // Search shows on page 0 of a seller store, page 5 when selling and page 3 for
                    // services; for example a service store moving to page 3 makes it visible.
                    if ((storeType.equals("sellerStore") && i == 0) ||
                            (saleType.equals("sell") && i == 5)
                            || saleType.equals("service") && i == 3) {
                        searchMenuItem.setVisible(true);
                    } else {
                        searchMenuItem.setVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        progressBar = findViewById(R.id.progressBar);
        updateImage = findViewById(R.id.imageview_update);
        updateButton = (TextView)findViewById(R.id.textview_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The update text and image share the same handler; setErrorVisible shows or hides
                // both together.
                presenter.routeAction(storeType);
            }
        });
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.routeAction(storeType);
            }
        });
        contractExtensionText=(TextView)findViewById(R.id.textview_you_can_do_contract_extension);
    }

    private boolean isLastPage(int pageSize) {
        // With 6 pages, only current item 5 counts as last.
        return pager.getCurrentItem()==pageSize -1;
    }

    private boolean isNoPages(int pageSize) {
        return pageSize==0;
    }

    private boolean isAddSellTab() {
        // These checks only match page 0; onBackPressed and onOptionsItemSelected combine them
        // with isAddingEnabled to decide whether to ask before leaving.
        return pager.getCurrentItem() == 0 && storeType.equals("addStore") && saleType.equals("sell");
    }

    private boolean isAddServiceTab() {
        return  pager.getCurrentItem() == 0 && storeType.equals("addStore") &&  saleType.equals("service");
    }

    private boolean isMyStoreSellTab() {
        return  pager.getCurrentItem() == 0 && (storeType.equals("myStore") || storeType.equals("sellerStore")) && saleType.equals("sell");
    }

    private void showExtensionMessage(String extensionMessage,int invoiceId) {
        contractExtensionText.setVisibility(View.VISIBLE);
        contractExtensionText.setText(extensionMessage);
        // The message can be tapped again and again; each tap ends this screen and opens the
        // invoice list with the invoice id to pay.
        contractExtensionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(getApplicationContext(), InvoiceListActivity.class);
                intent.putExtra("pay_invoice_id",invoiceId);
                startActivity(intent);
            }
        });
    }

    private void confirmExit(ExitAction action) {
        // onClear of the first callback ends the activity regardless of the ExitAction passed in.
        new AppDialogs(this, new FilterCallbacks() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onClear() {
                finish();
            }
        }).showOkCancelDialog("آیا می خواهید تغییرات در محصولات ذخیره شود؟", new FilterCallbacks.ActionCallback() {
            @Override
            public void onConfirm() {
                // Confirming only saves the products and leaves the current page and the activity
                // as they are.
                currentFragment.submitUpload();
            }

            @Override
            public void onDismiss() {
                // NOTHING falls through both branches, so a dismiss then leaves the page the user
                // already moved to.
                if (action == ExitAction.BACK) {
                    presenter.incrementTabIndex();
                } else if (action == ExitAction.FINISH) {
                    finish();
                }
            }
        });
    }

    private void handleStoreJson(MyStoreJson myStoreJson) {
        String extensionMessage=myStoreJson.getExtensionMessage();
        // Needs a non-empty message and an invoice; status 0 blocks with the payment dialog,
        // status 2 shows the inline tappable message, and any other status shows nothing.
        if (extensionMessage !=null && extensionMessage.length()>0 && myStoreJson.getInvoice()!=null) {
            if (myStoreJson.getStatus() ==0){
                showPaymentDialog(extensionMessage,myStoreJson.getInvoice().getId());
            }else if(myStoreJson.getStatus() ==2){
                showExtensionMessage(extensionMessage,myStoreJson.getInvoice().getId());
            }
        }
    }

    @Override
    public void setCoverVisible(boolean visible) {
        if (visible){
            tabLayout.setVisibility(View.VISIBLE);
        }else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMenuVisible(boolean visible) {
        if (visible){
            pager.setVisibility(View.VISIBLE);
        }else {
            pager.setVisibility(View.GONE);
        }
    }


    public void hideKeyboard() {
        InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The pager's window token is used to hide the keyboard.
        View view = pager;
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void setShareText(String shareText) {
        this.shareText=shareText;
        // If the menu already exists, the provider gets the new text at once; otherwise
        // onCreateOptionsMenu uses it when it builds the provider.
        if (shareProvider != null) {
            shareProvider.setShareIntent(createShareIntent());
        }
    }

    @Override
    public void showStore(MyStoreJson myStoreJson) {
        handleStoreJson(myStoreJson);
    }

    public void showPaymentDialog(String extensionMessage, int invoiceId) {
        // Pay, cancel and any other dismissal all end the activity; only pay also opens the
        // invoice list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(extensionMessage)
                .setPositiveButton(R.string.pay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), InvoiceListActivity.class);
                        intent.putExtra("pay_invoice_id",invoiceId);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        // User cancelled the dialog
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
        builder.create()
                .show();
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void navigateToLogin() {
        finish();
    }

    @Override
    public void setBadgeCount(int position) {
        // Moves the pager to the given page rather than changing a badge; this is how the
        // presenter switches tabs when paging is off.
        pager.setCurrentItem(position);
    }

    @Override
    public void setTitle2(String title) {
        setTitle(title);
    }

    @Override
    public void setLoading(boolean active) {
        if(active){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Before setTabs, fragments is null, so pageSize stays 0 and back behaves normally.
        int pageSize=0;
        if (fragments !=null){
            pageSize=fragments.size();
        }
        if (isNoPages(pageSize)) {
            super.onBackPressed();
        } else if (isLastPage(pageSize)) {
            super.onBackPressed();
        } else if (isAddSellTab() && currentFragment!=null && currentFragment.isAddingEnabled()) {
            confirmExit(ExitAction.FINISH);
        } else if (isAddServiceTab() && currentFragment!=null && currentFragment.isAddingEnabled()) {
            confirmExit(ExitAction.FINISH);
        } else {
            presenter.incrementTabIndex();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_share, menu);
        final MenuItem shareItem = (MenuItem)menu.findItem(R.id.menu_item_share_action_provider_action_bar);

        // A new store has no id to share, so its share item is hidden.
        if(storeId!=null) {
            if (MenuItemCompat.getActionProvider(shareItem) != null) {
                shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
                // The provider keeps its share history in this file name.
                shareProvider.setShareHistoryFileName("share_history.xml");
                shareProvider.setShareIntent(createShareIntent());
            }
            shareItem.getIcon().setColorFilter(getResources().getColor(R.color.icon_actionbar_tint), PorterDuff.Mode.SRC_IN);
        }else{
            shareItem.setVisible(false);
        }

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Submitting only drops focus; products are reached through the suggestions list, not the
        // typed query.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();
                return true;
            }
        });
        searchView.clearFocus();
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionClick(int position) {
                Log.d("tag", "pos = " + position);
                // Non-product rows are ignored; a product switches the pager to searchHandler's
                // position in fragments and then hands it the product.
                if (searchView.getSuggestionsAdapter().getItem(position) instanceof SearchableProduct) {
                    SearchableProduct searchedProduct = (SearchableProduct) searchView.getSuggestionsAdapter().getItem(position);
                    pager.setCurrentItem(fragments.indexOf(searchHandler));
                    searchHandler.onProductSelected(searchedProduct);
                }
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // presenter is null if startLoading never ran; temp data is cleared before the view is
            // detached.
            presenter.cleanUpTempData();
            presenter.detachView();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home asks to save only on page 0 of a sell-type myStore or seller store with adding
            // enabled; every other case finishes directly.
            if (isMyStoreSellTab() && currentFragment!=null && currentFragment.isAddingEnabled()) {
                confirmExit(ExitAction.FINISH);
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The products tab hands over its searchable products; they become the search suggestions.
     * The cursor only supplies one row per product, the adapter reads the products list.
     */
    @Override
    public void onProductListLoaded(List<SearchableProduct> searchableProducts) {
        // Products arriving before the menu exists are dropped, and no suggestions appear until
        // the list is sent again.
        if (searchView == null) {
            return;
        }
        // CursorAdapter needs an "_id" column; 3 products give rows 0, 1 and 2, and
        // ProductSearchAdapter matches each row to its product in the list.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        for (int i = 0; i < searchableProducts.size(); i++) {
            cursor.addRow(new Object[]{i});
        }
        searchView.setSuggestionsAdapter(new ProductSearchAdapter(this, cursor, searchableProducts));
    }

    @Override
    public void onDataLoaded() {
        // Needs setTabs to have run; with 6 fragments this shows page 5.
        pager.setCurrentItem(fragments.size() - 1);
    }

    @Override
    public void setErrorVisible(boolean visible) {
        if(visible){
            updateButton.setVisibility(View.VISIBLE);
            updateImage.setVisibility(View.VISIBLE);
        }else {
            updateButton.setVisibility(View.GONE);
            updateImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTabs(List<Fragment> fragments, List<String> tabNames, String storeType2) {
        // "1" means sell and "2" means service; the result also picks the product page index used
        // below.
        if (storeType2.equals("1")){
            saleType="sell";
        }else if (storeType2.equals("2")){
            saleType="service";
        }
        tabNames.add("");
        this.fragments=fragments;
        // The product fragment sits at index 5 for a sell store, 3 for a service store and 0 for a
        // seller store or a new store; the list must be long enough and hold a ManageStoreProductsFragment there,
        // or the cast or get throws.
        if (storeType.equals("myStore") && saleType.equals("sell")){
            currentFragment= (ManageStoreProductsFragment) fragments.get(5);
        }else if (storeType.equals("myStore") && saleType.equals("service")){
            currentFragment= (ManageStoreProductsFragment) fragments.get(3);
        }
        if (storeType.equals("sellerStore") || storeType.equals("addStore")) {
            this.currentFragment = (ManageStoreProductsFragment) fragments.get(0);
        }
        // Throws if none of the branches above matched, for example when storeType is some other
        // value.
        currentFragment.setActivityType(this.storeType);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), fragments,tabNames,getApplicationContext(),storeType,saleType);
        pager.setAdapter(pagerAdapter);
        // Keeps every page alive, so the products fragment keeps its unsaved state while the user
        // is on other tabs.
        pager.setOffscreenPageLimit(fragments.size());

        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                hideKeyboard();
                // lastPosition starts at -1, so the first selection never asks; after that,
                // leaving the product page (5 for sell, 3 for service), or page 0 in a seller store,
                // while adding is enabled asks whether to save, and the page stays as chosen.
                if(currentFragment.isAddingEnabled() && lastPosition == (saleType.equals("service") ? 3 : 5)) {
                    confirmExit(ExitAction.NOTHING);
                }else if (storeType.equals("sellerStore") && currentFragment.isAddingEnabled() && lastPosition == 0){
                    confirmExit(ExitAction.NOTHING);
                }
                lastPosition=i;

                // Tells the products fragment it became visible on its page: 5 for sell, 3 for
                // service, 0 in a seller store.
                if(i == 5 && saleType.equals("sell")) {
                    currentFragment.onFragmentSelected();
                }
                if(i == 3 && saleType.equals("service")) {
                    currentFragment.onFragmentSelected();
                }else if(i == 0 && storeType.equals("sellerStore")) {
                    currentFragment.onFragmentSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A new store gets no searchHandler here; a suggestion click then has no fragment to hand
        // the product to.
        if (storeType.equals("sellerStore")) {
            searchHandler= (ManageStoreProductsFragment) pagerAdapter.getItem(0);
        }else if (storeType.equals("myStore") && saleType.equals("sell")){
            searchHandler= (ManageStoreProductsFragment) pagerAdapter.getItem(5);
        }else if (storeType.equals("myStore") && saleType.equals("service")){
            searchHandler= (ManageStoreProductsFragment) pagerAdapter.getItem(3);
        }
    }
}

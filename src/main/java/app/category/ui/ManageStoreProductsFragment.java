/*
 * Lets a store's products be managed by category in a tabbed pager. The arguments carry a
 * temp-repository key, which initArguments exchanges for a stored JSON string. That string is
 * parsed into store products, and the presenter that drives this view through the
 * StoreCategoryView callbacks is built from them. When the presenter delivers categories, a
 * background task builds a CategoryPagerAdapter and the main thread wires the pager and tabs to
 * it; that adapter then receives the product and category selections forwarded from search and
 * from the add-product screen. Buttons route saving, closing, reloading and restarting to the
 * presenter, which in turn toggles the progress bars, the save button and the reload controls.
 */
package app.category.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;
import com.fennonor.activities.store.manage.products.addproduct.AddProductActivity;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.AvailableStoreProductJson;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.model.UpdateStoreProductsPageData;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import app.adapter.ProductEditListener;
import app.search.ProductListener;
import store2.SearchResultListener;
import app.temp.TempRepository;
import app.temp.TempRepositoryImpl;

import java.util.List;

public class ManageStoreProductsFragment extends Fragment
        implements StoreCategoryView, ProductListener {

    /**
     * Created in initArguments, so it is null until onCreateView or onFragmentSelected has run;
     * onDestroy detaches it.
     */
    StoreCategoryPresenter presenter;

    private List<ProductCategory> productCategories;
    /**
     * Assigned only in SetAdapterTask.onPostExecute, so the selections forwarded in
     * onProductSelected and onActivityResult reach the pager adapter only after categories have
     * been shown.
     */
    ProductListener productAdapter;
    TabLayout categoryTabLayout;
    ViewPager productViewPager;
    private FloatingActionButton uploadFab;
    TextView uploadTextView;
    TextView requestAddProductTextView;
    TextView updateTextView;
    ImageView updateImageView;
    ProgressBar uploadProgressBar;
    ProgressBar loadProgressBar;
    private Button nextStepButton;
    private Button backStepButton;
    private String tempProductId;
    /**
     * Static, so every instance shares it; newInstance replaces it on each call, while
     * initArguments creates one only when it is still null.
     */
    private static TempRepository localDataSource;
    /**
     * Parsed from the temp JSON; it stays null when no temp value exists and is handed to the
     * presenter as is.
     */
    List<MyStoreJson.MyStoreJsonProduct> storeProducts;
    LinearLayout stepsLayout;
    RelativeLayout levelTitleLayout;

    private String storeId = "";
    private String storeName = "";
    private String storeCategoryId = "";
    private boolean sellMode = true;
    /**
     * Toggled by each click on the add-product label, which alternates between expanding it and
     * collapsing it to ask the presenter for the empty-store flow.
     */
    int addProductState = 0;//0 -> show   1-> hide
    /**
     * Set by setHasUnsavedChanges, and forced to true by setSaveEnabled2(true);
     * setSaveEnabled2(false) leaves it unchanged.
     */
    private boolean addingEnabled;
    /**
     * onFragmentSelected loads products only when this is "myStore" or "sellerStore", so the
     * default value never triggers a load there.
     */
    private String activityType = "addStore";
    private boolean isFirstTimeShowing = true;
    /**
     * Empty until showRequestProduct or showInsertProduct sets it; the label text changes only for
     * those two values, and it is passed on to AddProductActivity.
     */
    private String addProductType = "";



    /**
     * Builds a new SearchableProduct from the eleven getters so that the pager adapter receives a
     * different instance from the one the search passed in.
     */
    private SearchableProduct copySearchableProduct(SearchableProduct product) {
        SearchableProduct newProduct = new SearchableProduct(
                product.getQuantity(),
                product.getPosition(),
                product.getProductId(),
                product.getProductName(),
                product.getUnitWeight(),
                product.getCategoryId(),
                product.getCategoryName(),
                product.getLastPrice(),
                product.getBrandId(),
                product.getBrandName(),
                product.getCategoryLevel());
        return newProduct;
    }


    /**
     * Must run before bindViews and before any presenter call, because it sets the store fields,
     * tempProductId and the presenter they use.
     */
    private void initArguments() {
        // Falls back to a repository over the current context when newInstance has not set the
        // static one.
        if (localDataSource==null){

            localDataSource = new TempRepositoryImpl(new ProgramLocalDataSource(getContext()));
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("tempId")) {
                String tempId = getArguments().getString("tempId");
                // The value is removed right after reading, so each tempId is consumed by the
                // first initArguments call that sees it.
                tempProductId = localDataSource.getTempValue(tempId);
                localDataSource.removeTemp(tempId);
                //remove temp value
            }
            if (getArguments().containsKey("storeId")) {
                storeId = getArguments().getString("storeId");
            }
            if (getArguments().containsKey("storeName")) {
                storeName = getArguments().getString("storeName");
            }
            if (getArguments().containsKey("categoryId")) {
                storeCategoryId = getArguments().getString("categoryId");
            }
            if (getArguments().containsKey("isSellMode")) {
                sellMode = getArguments().getBoolean("isSellMode");
            }
        }
        // Parses only a non-empty temp value; otherwise storeProducts keeps its previous value,
        // null on a fresh instance.
        if (tempProductId!=null && !tempProductId.equals(""))
            storeProducts = JacksonJsonPresenter.getMyStoreProduct(tempProductId);
        presenter = new StoreCategoryPresenter(new ProgramLocalDataSource(getActivity().getApplicationContext()),this,storeProducts,storeId);
    }

    private void bindViews(View view) {
        productViewPager = (ViewPager) view.findViewById(R.id.viewpager_products);
        // Turns off the pager's own state saving, so the pages are rebuilt from the adapter that
        // SetAdapterTask sets rather than restored.
        productViewPager.setSaveEnabled(false);
        categoryTabLayout = (TabLayout) view.findViewById(R.id.tablayout_category);
        uploadProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_upload);
        loadProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        uploadTextView = (TextView) view.findViewById(R.id.textview_upload);
        uploadFab = (FloatingActionButton) view.findViewById(R.id.fab_upload);
        uploadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveChanges();
            }
        });


        requestAddProductTextView = (TextView) view.findViewById(R.id.textview_request_add_new_product);
        requestAddProductTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 expands the label with text and padding and moves to state 1; state 1
                // clears both, returns to 0 and asks the presenter for the empty-store flow.
                if (addProductState == 0) {
                    if (addProductType.equals("insert")) {
                        requestAddProductTextView.setText(getString(R.string.add_new_product));
                    } else if (addProductType.equals("request")) {
                        requestAddProductTextView.setText(getString(R.string.request_add_new_product));
                    }
                    final float scale = getResources().getDisplayMetrics().density;
                    // Converts dp to pixels and rounds to nearest: at density 2.0, 15*2+0.5=30.5
                    // becomes 30 and 35*2+0.5=70.5 becomes 70, since the int cast truncates.
                    int padding_15dp = (int) (15 * scale + 0.5f);
                    int padding_35dp = (int) (35 * scale + 0.5f);
                    requestAddProductTextView.setPadding(padding_15dp, 0, padding_35dp, 0);
                    addProductState = 1;
                } else if (addProductState == 1) {
                    requestAddProductTextView.setPadding(0, 0, 0, 0);
                    requestAddProductTextView.setText("");
                    addProductState = 0;

                    presenter.showStoreEmpty();

                }
            }
        });
        stepsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_steps);
        levelTitleLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_level_title);

        nextStepButton = (Button) view.findViewById(R.id.button_next_step);

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button saves and closes through the presenter, while the back button
                // below restarts it with start().
                presenter.saveAndClose();

            }
        });

        backStepButton = (Button) view.findViewById(R.id.button_back_step);

        backStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
            }
        });

        // With preloaded temp products, the step navigation and the level title are hidden.
        if (tempProductId != null && !tempProductId.equals("")) {
            stepsLayout.setVisibility(View.GONE);
            levelTitleLayout.setVisibility(View.GONE);
        }
        updateImageView = (ImageView) view.findViewById(R.id.imageview_update);
        updateTextView = (TextView) view.findViewById(R.id.textview_update);
        // The text and the image are both reload controls: each shows a wait toast and reloads the
        // products for storeCategoryId.
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessage("لطفا تا دریافت اطلاعات صبر کنید");
                presenter.loadStoreProducts(storeCategoryId);

            }
        });
        updateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessage("لطفا تا دریافت اطلاعات صبر کنید");
                presenter.loadStoreProducts(storeCategoryId);

            }
        });
    }


    /**
     * Stores tempString in the repository and keeps only the returned key in the bundle, converted
     * to a String by concatenation; initArguments later reads that value and removes it.
     */
    public static ManageStoreProductsFragment newInstance(String tempString, String storeId, String storeName, String storeCategoryId, boolean isSellMode,ProgramDataSource.Local local) {
        localDataSource = new TempRepositoryImpl(local);
        ManageStoreProductsFragment fragment = new ManageStoreProductsFragment();
        Bundle b = new Bundle();
        b.putString("tempId", "" + localDataSource.addTemp("product", tempString, "AddStoreAreaFragment6"));
        b.putString("storeId", storeId);
        b.putString("storeName", storeName);
        b.putString("categoryId", storeCategoryId);
        b.putBoolean("isSellMode", isSellMode);
        fragment.setArguments(b);
        return fragment;
    }


    /**
     * Shows or hides the two reload controls together; the presenter calls this when loading fails
     * or succeeds.
     */
    @Override
    public void setErrorVisible(boolean visible) {
        //this will add reload button in case of problem
        if (visible) {
            updateTextView.setVisibility(View.VISIBLE);
            updateImageView.setVisibility(View.VISIBLE);
        } else {
            updateTextView.setVisibility(View.GONE); //close
            updateImageView.setVisibility(View.GONE);
        }
    }

    public boolean isAddingEnabled() {
        return addingEnabled;
    }

    /**
     * Only the first call can load: isFirstTimeShowing is cleared whatever the activity type, so
     * later selections never reload. If the view was not created yet, initArguments builds the
     * presenter first.
     */
    public void onFragmentSelected() {
        Log.d("tag","onFragmentSelected isFirstTimeShowing="+isFirstTimeShowing+" mActivityType="+activityType);
        if (isFirstTimeShowing && (activityType.equals("myStore") || activityType.equals("sellerStore"))) {
            if (presenter==null){
                initArguments();
            }
            presenter.loadStoreProducts(storeCategoryId);
            showMessage("لطفا تا دریافت اطلاعات صبر کنید");
        }
        isFirstTimeShowing = false;
    }

    /**
     * Lets the host trigger the same save as the upload button.
     */
    public void submitUpload() {
        presenter.saveChanges();
    }

    @Override
    public void showRequestProduct() {

        requestAddProductTextView.setVisibility(View.VISIBLE);
        addProductType = "request";

    }

    public void setActivityType(String type) {
        activityType = type;
    }

    /**
     * Keeps the list so the discount callback always passes the latest categories. It skips the
     * work when the fragment is not attached, because the task needs the child fragment manager
     * and a context.
     */
    @Override
    public void showProductCategories(List<ProductCategory> productCategories) {
        this.productCategories = productCategories;
        if (getActivity() != null) {
            new SetAdapterTask(
                    getChildFragmentManager(),
                    productCategories, new ProductEditListener() {
                @Override
                public void onProductUpdated(AddStoreJSON.AddStoreJsonProduct product) {
                    presenter.updateProduct(product);
                }

                @Override
                public void onCategoryDiscountChanged(UpdateStoreProductsPageData.CategoryDiscount categoryDiscount) {
                    presenter.addCategoryDiscount(ManageStoreProductsFragment.this.productCategories, categoryDiscount);
                }

                @Override
                public void onProductAdded(AddStoreJSON.AddStoreJsonProduct product) {
                    presenter.addProduct(product);
                }
            }).execute();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the request code that showEmptyView uses for AddProductActivity.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                String addedProduct = "";
                if (data.getExtras().containsKey("addedProduct")) {
                    addedProduct = data.getExtras().getString("addedProduct");
                }
                // An absent extra leaves the empty string, so nothing is added.
                if (addedProduct.length() > 0) {
                    List<AvailableStoreProductJson> addedStoreProductList = JacksonJsonPresenter.getAvailableStoreProductList(addedProduct);
                    // The returned products are grouped into categories by the presenter, and each
                    // category is pushed to the pager adapter as if it had been selected.
                    List<ProductCategory> productCategories = presenter.buildProductCategories(addedStoreProductList);
                    Log.d("tag", "addedStoreProductList size = " + addedStoreProductList.size());
                    Log.d("tag", "productCategories size = " + productCategories.size());
                    for (ProductCategory productCategory : productCategories) {
                        productAdapter.onCategorySelected(productCategory);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void showInsertProduct() {
        requestAddProductTextView.setVisibility(View.VISIBLE);
        addProductType = "insert";

    }

    @Override
    public void navigateBack() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void setHasUnsavedChanges(boolean hasUnsavedChanges) {
        // Also controls what isAddingEnabled reports to the host.
        addingEnabled = hasUnsavedChanges;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.manage_store_6, container, false);
        initArguments();
        bindViews(fragmentView);


        return fragmentView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("lifeCycle", "onDestroy");
        // Detaches this view so the presenter stops calling into a destroyed fragment.
        presenter.detachView();
    }

    @Override
    public void onProductSelected(SearchableProduct product) {
        SearchableProduct searchableProduct = copySearchableProduct(product);
        // Products without a category level are ignored; otherwise the pager first moves to that
        // level's page, then the adapter selects the product.
        if (searchableProduct.getCategoryLevel() != null) {
            productViewPager.setCurrentItem(searchableProduct.getCategoryLevel().getPosition());
            productAdapter.onProductSelected(searchableProduct);
        }

    }

    /**
     * Category selections from search are not acted on here.
     */
    @Override
    public void onCategorySelected(ProductCategory productCategory) {

    }

    /**
     * Passes the loaded products up only when the host activity implements SearchResultListener.
     */
    @Override
    public void onProductListLoaded(List<SearchableProduct> products) {
        // The host's search offers these products.
        if (getActivity() instanceof SearchResultListener)
            ((SearchResultListener) getActivity()).onProductListLoaded(products);
    }

    @Override
    public void setUpdateProgressVisible(boolean visible) {
        if (visible) {
            uploadProgressBar.setVisibility(View.VISIBLE);
        } else {
            uploadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the upload button and its label together; only enabling changes
     * addingEnabled.
     */
    @Override
    public void setSaveEnabled2(boolean enabled) {
        if (enabled) {
            uploadFab.show();
            uploadTextView.setVisibility(View.VISIBLE);
            addingEnabled = true;
        } else {
            uploadFab.hide();
            uploadTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            loadProgressBar.setVisibility(View.VISIBLE);
        } else {
            loadProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // Opens the add-product screen with the store context and addProductType; its result
        // returns to onActivityResult under request code 10.
        Intent addProductIntent = new Intent(getContext(), AddProductActivity.class);
        addProductIntent.putExtra("storeId", storeId + "");
        addProductIntent.putExtra("activityType", activityType + "");
        addProductIntent.putExtra("storeCategoryId", storeCategoryId);
        addProductIntent.putExtra("addProductType", addProductType);
        addProductIntent.putExtra("isSellMode", sellMode);
        startActivityForResult(addProductIntent, 10);
    }


    /**
     * Builds the pager adapter in doInBackground and attaches it in onPostExecute on the main
     * thread, because the views may only be touched there.
     */
    private class SetAdapterTask extends AsyncTask<Void, Void, CategoryPagerAdapter> {
        List<ProductCategory> categories;
        ProductEditListener callback;
        FragmentManager fragmentManager;

        public SetAdapterTask(FragmentManager fragmentManager, List<ProductCategory> categories, ProductEditListener callback) {
            this.categories = categories;
            this.fragmentManager = fragmentManager;
            this.callback = callback;
            Log.d("time2", "Start setFragment6AdapterAsyncTask");


        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected CategoryPagerAdapter doInBackground(Void... voids) {

            // Reads storeName and getContext() from the enclosing fragment when the task runs, not
            // when it is created.
            return new CategoryPagerAdapter(
                    fragmentManager,
                    categories,
                    callback, storeName, getContext());
        }


        @Override
        protected void onPostExecute(CategoryPagerAdapter adapter) {
            Log.d("time2", "onPostExecute setFragment6AdapterAsyncTask");
            // Saved first so that later search and add-product selections can be forwarded to this
            // adapter.
            productAdapter = adapter;

            productViewPager.setAdapter(adapter);
            // Sets the offscreen limit to the category count, so with 4 categories up to 4 pages
            // on each side stay alive and keep their edits while swiping.
            productViewPager.setOffscreenPageLimit(categories.size());
            productViewPager.setCurrentItem(0);
            // Attached after the adapter is set, so the tabs are built from its pages.
            categoryTabLayout.setupWithViewPager(productViewPager);

            Log.d("time2", "onPostExecute setFragment6AdapterAsyncTask reSetAdapter ends");
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }


}

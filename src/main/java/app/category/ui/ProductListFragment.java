/*
 * Shows one category's products in a RecyclerView through a ProductCategoryAdapter, which is built
 * in an AsyncTask and attached on the main thread. Product lists pass through a temp repository as
 * JSON. newInstance stores them and puts the id in the arguments, and onCreate reads that entry
 * and deletes it. onSaveInstanceState stores the current list under a fresh id, and
 * onViewStateRestored reads it back and deletes it. onCategorySelected appends incoming products
 * and rebuilds the adapter, onProductSelected scrolls to a product, and edits from the adapter go
 * to the static productListener.
 */
package app.category.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.model.UpdateStoreProductsPageData;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.ProductCategoryAdapter;
import app.adapter.ProductEditListener;
import app.search.ProductListener;
import app.temp.TempRepository;
import app.temp.TempRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends Fragment implements ProductListener {

    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Null until onCreate, onViewStateRestored or onCategorySelected fills it. Each AddProductTask
     * receives this same list object, not a copy made here.
     */
    private List<ProductCategory.Product> products;
    /**
     * Static fields are shared by all instances and replaced by the latest newInstance call.
     * onDestroy nulls tempDataStore and productListener.
     */
    private static String storeId;
    private static TempRepository tempDataStore;
    /**
     * Comes from the arguments, stays 0 when the argument is absent, and is not written to the
     * saved state.
     */
    private int categoryId;
    private String categoryDiscount;
    /**
     * Id of the entry written by this instance's last onSaveInstanceState. It is null before the
     * first save.
     */
    private String savedTempId;

    static ProductEditListener productListener;

    /**
     * Only logged. It starts as "old" and becomes "new" once onCreateView has run on this instance.
     */
    String testState = "old";

    /**
     * Replaces the static repository, listener and store id for every instance. The discount can
     * be an empty string when the page is created in sync mode by CategoryPagerAdapter.
     */
    public static ProductListFragment newInstance(List<ProductCategory.Product> products, int categoryId, ProductEditListener listener, String storeId, Context context, String categoryDiscount) {
        tempDataStore=new TempRepositoryImpl(new ProgramLocalDataSource(context));
        productListener = listener;
        ProductListFragment.storeId = storeId;
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("tempId",""+tempDataStore.addTemp("product",
                JacksonJsonPresenter.getStringJson(products),
                "ProductListFragment")
                );
        args.putInt("categoryId",categoryId);
        args.putString("categoryDiscount",categoryDiscount);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("tag","onRestored");
        // On a first creation the bundle is null, and the list loaded in onCreate is used
        // unchanged.
        if (savedInstanceState!=null) {
            if(savedInstanceState.containsKey("categoryDiscount"))
                categoryDiscount=savedInstanceState.getString("categoryDiscount");
            if (savedInstanceState.containsKey("tempId")) {
                String id=savedInstanceState.getString("tempId");

                // Saved products go in front of any forwarded ones. For example, forwarded [C] and
                // stored [A, B] give [A, B, C].
                List<ProductCategory.Product> stored = JacksonJsonPresenter.getProductList(tempDataStore.getTempValue(id));
                // Products forwarded by onCategorySelected before this page was created are kept.
                if (this.products == null)
                    this.products = stored;
                else if (stored != null)
                    this.products.addAll(0, stored);
                tempDataStore.removeTemp(id);
                // onCreateView runs before this callback, so recyclerView is normally set. A
                // second task then rebuilds the adapter from the merged list.
                if (recyclerView!=null) {
                    new AddProductTask(recyclerView,getContext(), products,storeId,categoryId,productListener,categoryDiscount).execute();
                }

            }

        }
    }

    void exitActivity() {
        // Finishes the host activity.
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tag","onCreate test = "+testState);

        // tempDataStore is static and nulled in onDestroy, so it is rebuilt when a new instance is
        // created after another was destroyed.
        if (tempDataStore==null)
            tempDataStore=new TempRepositoryImpl(new ProgramLocalDataSource(getContext()));

        if (this.getArguments() != null) {
            if (getArguments().containsKey("tempId")) {
                String id=getArguments().getString("tempId");
                // When the id is null or its entry is missing, the host activity is asked to
                // finish. The lines after the check still run.
                if (tempDataStore==null || id ==null || tempDataStore.getTempValue(id)==null) {
                    exitActivity();
                }
                List<ProductCategory.Product> stored = JacksonJsonPresenter.getProductList(tempDataStore.getTempValue(id));
                // Products forwarded by onCategorySelected before this page was created are kept.
                if (this.products == null)
                    this.products = stored;
                else if (stored != null)
                    this.products.addAll(0, stored);
                tempDataStore.removeTemp(id);

            }
            // Read on every creation, including recreation, because categoryId is not part of the
            // saved state.
            if (getArguments().containsKey("categoryId"))
                categoryId=getArguments().getInt("categoryId");
            if (getArguments().containsKey("categoryDiscount"))
                categoryDiscount=getArguments().getString("categoryDiscount");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("tag","onCreateView test = "+testState);
        // Per-instance flag, so only the first onCreateView of an instance logs "old".
        testState="new";
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_only_recyclerview, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // products may still be null here if no list was stored or forwarded, and it is handed to
        // the task as it is.
        new AddProductTask(recyclerView,getContext(), products,storeId,categoryId,productListener,categoryDiscount).execute();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // There is no latest-instance check, so destroying any instance nulls both shared fields.
        // onCreate and onSaveInstanceState rebuild tempDataStore, while productListener is set
        // again only by newInstance.
        super.onDestroy();
        tempDataStore=null;
        productListener=null;
    }

    @Override
    public void onProductSelected(SearchableProduct product) {
        // Scrolls one row past the product's position. For example, product position 0 scrolls to
        // adapter row 1.
        recyclerView.scrollToPosition(product.getPosition() + 1);

        Log.d("tag", "ProductListFragment , Position=" + product.getPosition());
    }

    @Override
    public void onCategorySelected(ProductCategory category) {
        // The brand loop below walks products by index i and brands by index j, reading the brands
        // through category.getProductList().
        List<ProductCategory.Product> newProducts = category.getProductList();

        // mark every brand of the incoming products as checked
        if (newProducts != null && newProducts.size() > 0) {
            for (int i = 0; i < newProducts.size(); i++) {
                List<ProductCategory.ProductBrand> productBrands = newProducts.get(i).getBrandList();
                if (productBrands != null) {
                    if (productBrands.size() > 0) {
                        for (int j = 0; j < productBrands.size(); j++) {
                            // For example, two products with 3 brands and no brands lead to three
                            // setCheck(true) calls, all on the first product.
                            category.getProductList().get(i).getBrandList().get(j).setCheck(true);
                        }

                    }
                }
            }


        }

        // New products go at the end of the list. A null list leaves everything as it was with no
        // rebuild, while an empty list still triggers a rebuild.
        if (newProducts != null) {
            if (products != null) {
                products.addAll(newProducts);
                Log.d("product not null", "size = " + products.size());
                for (ProductCategory.Product p : newProducts)
                    Log.d("product not null", "name = " + p.getName());
            } else {
                products = new ArrayList<>();
                products.addAll(newProducts);
                for (ProductCategory.Product p : newProducts)
                    Log.d("product", "name = " + p.getName());
            }
            // The list is shown again with its new products.
            if (recyclerView != null)
                new AddProductTask(recyclerView, getContext(), products, storeId, categoryId, productListener, categoryDiscount).execute();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The repository can be null after any instance's onDestroy, so it is rebuilt here from
        // the application context.
        if (tempDataStore==null) {
            tempDataStore=new TempRepositoryImpl(new ProgramLocalDataSource(getContext().getApplicationContext()));
        }
        // Without products the host activity is asked to finish, and the save still continues.
        if (products==null)
            exitActivity();
        Log.d("tag","onSave");
        // Each save stores a new temp entry and keeps only its id. onViewStateRestored reads that
        // entry and removes it. The entry of this instance's previous save is removed first.
        if (savedTempId!=null)
            tempDataStore.removeTemp(savedTempId);
        savedTempId=""+tempDataStore.addTemp(
                "product",
                JacksonJsonPresenter.getStringJson(products),
                "ProductListFragment"
        );
        // Only the id and the discount go into the bundle. The products live in the temp entry,
        // and categoryId comes back from the arguments.
        outState.putString("tempId",savedTempId);
        outState.putString("categoryDiscount",categoryDiscount);
        super.onSaveInstanceState(outState);

    }

    /**
     * Takes the fields it is given at construction. doInBackground builds the
     * ProductCategoryAdapter, and onPostExecute sets it on the RecyclerView on the main thread.
     */
    private class AddProductTask extends AsyncTask<Void,Void,ProductCategoryAdapter> {

        RecyclerView recyclerView;
        Context context;
        List<ProductCategory.Product> products;
        int categoryId;
        String storeId;
        ProductEditListener listener;
        String categoryDiscount;

        public AddProductTask(RecyclerView recyclerView, Context context, List<ProductCategory.Product> products, String storeId, int categoryId, ProductEditListener productEditListener, String categoryDiscount) {
            this.recyclerView=recyclerView;
            this.context=context;
            this.products=products;
            this.storeId=storeId;
            this.categoryId=categoryId;
            this.listener=productEditListener;
            this.categoryDiscount=categoryDiscount;
            Log.d("time2", "Start AddProductToViewAsyncTask");
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ProductCategoryAdapter doInBackground(Void... voids) {
            // The wrapper reads the static productListener each time it is called, so edits go to
            // whichever listener the latest newInstance set.
            return new ProductCategoryAdapter(recyclerView,context, products,storeId,categoryId, new ProductEditListener() {
                @Override
                public void onProductAdded(AddStoreJSON.AddStoreJsonProduct addStoreJsonProduct) {
                    ProductListFragment.productListener.onProductAdded(addStoreJsonProduct);
                }

                @Override
                public void onCategoryDiscountChanged(UpdateStoreProductsPageData.CategoryDiscount discount) {
                    // Both copies are updated, so onSaveInstanceState on the fragment saves the
                    // latest discount.
                    categoryDiscount=""+discount.getDiscount();
                    ProductListFragment.this.categoryDiscount=""+discount.getDiscount();
                    // The discount change is passed on after both local copies are updated.
                    ProductListFragment.productListener.onCategoryDiscountChanged(discount);
                }

                @Override
                public void onProductUpdated(AddStoreJSON.AddStoreJsonProduct addStoreJsonProduct) {
                    ProductListFragment.productListener.onProductUpdated(addStoreJsonProduct);
                }
            },categoryDiscount);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(ProductCategoryAdapter productCategoryAdapter) {
            Log.d("time2", "onPostExecute AddProductToViewAsyncTask");
            // Each finished task replaces the adapter set by an earlier one.
            recyclerView.setAdapter(productCategoryAdapter);
            Log.d("time2", "onPostExecute AddProductToViewAsyncTask reSetAdapter ends");
        }
    }
}

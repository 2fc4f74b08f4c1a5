/*
 * Shows a tab bar over a ViewPager whose pages come from a CategoryPagerAdapter built over a list
 * of child categories. newInstance writes the categories as JSON to a temp repository entry and
 * puts only that entry's id in the arguments, and onCreate reads the entry back and deletes it.
 * The listener, store id, context and repository live in static fields shared by all instances.
 * With doWithSync the adapter is built in an AsyncTask and attached in onPostExecute; otherwise
 * onCreateView builds it directly. In both cases it becomes searchListener, which receives the
 * forwarded selections.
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
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.ProductEditListener;
import app.search.ProductListener;
import app.temp.TempRepository;
import app.temp.TempRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewPagerFragment extends Fragment implements ProductListener {


    /**
     * These static fields are shared by every instance and overwritten by each newInstance call.
     * onDestroy of the most recently created instance clears appContext, tempDataStore and
     * productListener, but not storeId.
     */
    private static String storeId;

    /**
     * The most recently created instance. Only that instance clears the shared statics in
     * onDestroy, so destroying an older instance leaves the newer one's values in place.
     */
    private static CategoryViewPagerFragment current;

    private SetAdapterTask setAdapterTask;
    private List<ProductCategory> categories;

    /**
     * The attached adapter. It stays null until onCreateView or the task's onPostExecute sets it,
     * and until then category selections are only logged.
     */
    ProductListener searchListener;

    /**
     * Read from the arguments in onCreate. It chooses between building the adapter in the
     * background and building it in onCreateView.
     */
    boolean doWithSync;




    private ViewPager viewPager;


    private TabLayout tabLayout;

    private static Context appContext;

    private static TempRepository tempDataStore;


    static ProductEditListener productListener;

    public CategoryViewPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Each call overwrites the static store id, context, listener and repository, so every
     * instance builds its adapter with the values from the latest call. The number returned by
     * addTemp becomes the string id, and onCreate must run while that entry still exists.
     */
    public static CategoryViewPagerFragment newInstance (List<ProductCategory> categories, ProductEditListener listener, boolean doWithSync,String storeId,Context context) {
        tempDataStore=new TempRepositoryImpl(new ProgramLocalDataSource(context));
        appContext = context;
        CategoryViewPagerFragment.storeId = storeId;
        productListener=listener;
        CategoryViewPagerFragment frag=new CategoryViewPagerFragment();
        current = frag;
        Bundle args=new Bundle();
        args.putString("tempId",""+tempDataStore.addTemp("product",
                JacksonJsonPresenter.getStringJson(categories),
                "CategoryWithViewPagerFragment")
        );

        args.putBoolean("doWithSync",doWithSync);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tempDataStore is static and nulled in onDestroy, so it is rebuilt for an instance that is
        // recreated after another was destroyed.
        if (tempDataStore == null)
            tempDataStore = new TempRepositoryImpl(new ProgramLocalDataSource(getContext()));
        if (getArguments().containsKey("tempId")) {
            String id=getArguments().getString("tempId");

            // The entry is parsed and then removed, so the categories can be read from it only
            // once.
            this.categories = JacksonJsonPresenter.getProductCategoryList(tempDataStore.getTempValue(id));
            tempDataStore.removeTemp(id);
        }
        // A recreated instance finds its entry gone (ManageStoreActivity.onDestroy empties the
        // temp table) and shows no tabs.
        if (this.categories == null)
            this.categories = new ArrayList<>();
        if (getArguments().containsKey("doWithSync"))
            this.doWithSync=getArguments().getBoolean("doWithSync");
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.tab_and_viewpager, container, false);
        Log.d("tag", "CategoryWithViewPagerFragment size = " + categories.size() + " " + this.doWithSync);
        viewPager = view.findViewById(R.id.viewpager);
        // With saving disabled, the pager's own view state, such as its current page, is not
        // stored or restored by the view.
        viewPager.setSaveEnabled(false);
        tabLayout = view.findViewById(R.id.tablayout);
        if (doWithSync) {
            setAdapterTask = new SetAdapterTask(getChildFragmentManager(), categories, productListener);
            setAdapterTask.execute();
        } else {
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), categories, productListener, storeId, appContext);
            searchListener = adapter;
            viewPager.setAdapter(adapter);

            // A limit equal to the category count keeps every page created and retained once the
            // pager has built them. For example, 5 categories gives a limit of 5, so all pages
            // stay in the adapter's pageFragments to receive forwarded selections.
            viewPager.setOffscreenPageLimit(categories.size());

            viewPager.setCurrentItem(0);

            tabLayout.setupWithViewPager(viewPager);
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (setAdapterTask != null) {
            // cancel(false) lets a running doInBackground finish, but onPostExecute is then not
            // called, so the adapter is not attached to a view that has been torn down.
            setAdapterTask.cancel(false);
            setAdapterTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the newest instance clears the shared statics. The static storeId is left as it is.
        if (current == this) {
            current = null;
            appContext = null;
            tempDataStore = null;
            productListener=null;
        }
    }


    @Override
    public void onProductSelected(SearchableProduct product) {
        if (product.getCategoryLevel() != null) {
            // The pager switches to the page index given by the product's category level before
            // forwarding. The adapter then advances the level for the page below.
            viewPager.setCurrentItem(product.getCategoryLevel().getPosition());
            if (searchListener != null)
                searchListener.onProductSelected(product);
        }
    }

    @Override
    public void onCategorySelected(ProductCategory category) {

        if (searchListener == null)
            Log.d("tag", "mSearchItemListener = null");
        else {

            Log.d("tag", "mSearchItemListener not null");
            searchListener.onCategorySelected(category);
        }

    }

    /**
     * Builds the CategoryPagerAdapter with the static storeId and appContext as they are when
     * doInBackground runs. onPostExecute, on the main thread, attaches it and links the tabs.
     */
    private class SetAdapterTask extends AsyncTask<Void, Void, CategoryPagerAdapter> {

        FragmentManager fragmentManager;
        List<ProductCategory> categories;
        ProductEditListener productEditListener;

        public SetAdapterTask(FragmentManager fragmentManager, List<ProductCategory> categories, ProductEditListener productEditListener) {
            super();
            this.categories = categories;
            this.fragmentManager = fragmentManager;
            this.productEditListener = productEditListener;
            Log.d("time2", "Start setProductListViewPagerAdapterAsyncTask");
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected CategoryPagerAdapter doInBackground(Void... params) {

            // The constructor only copies the category list and sizes the page array. The page
            // fragments themselves are created later, when the pager calls getItem.
            return new CategoryPagerAdapter(fragmentManager, categories, productEditListener, storeId, appContext);

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(CategoryPagerAdapter categoryPagerAdapter) {
            Log.d("time2", "onPostExecute setProductListViewPagerAdapterAsyncTask");
            searchListener = categoryPagerAdapter;
            viewPager.setAdapter(categoryPagerAdapter);

            viewPager.setOffscreenPageLimit(0);

            // The final limit is the category count, the same as in the direct path of
            // onCreateView.
            viewPager.setOffscreenPageLimit(CategoryViewPagerFragment.this.categories.size());

            // Tabs are built from the adapter's getPageTitle, which returns each category's name.
            tabLayout.setupWithViewPager(viewPager);
            Log.d("time2", "onPostExecute setProductListViewPagerAdapterAsyncTask reSetAdapter ends");
        }
    }
}

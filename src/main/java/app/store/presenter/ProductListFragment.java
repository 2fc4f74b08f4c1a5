/*
 * Shows one leaf category's products as a single-column RecyclerView list, built from the
 * arguments packed by newInstance. The parent pager calls updateProductQuantity to set a brand's
 * quantity and scrollToProduct to bring a product into view. Both work whether or not the page's
 * view exists yet. A scroll asked for before the view is created is held in pendingScrollPosition
 * and applied in onCreateView. The host activity must implement MessageView, which is handed to
 * the list adapter.
 */
package app.store.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;

import app.adapter.ProductChildAdapter;
import store2.MessageView;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends Fragment {

    /*the variables for the data that is transferred to the fragment*/
    private List<ProductCategory.Product> products;
    private int categoryId;
    private RecyclerView recyclerView;
    private String orderId;
    private boolean sellMode;
    private String categoryName;
    private MessageView listener;
    private String storeName;
    private int storeId;
    /**
     * Product index waiting for the list to exist; 0 means nothing pending, since the list already
     * starts at the top.
     */
    private int pendingScrollPosition = 0;



    /**
     * Products are copied into an ArrayList because putParcelableArrayList accepts only that type;
     * onCreate reads back the same keys.
     */
    public static ProductListFragment newInstance(boolean isSellMode, List<ProductCategory.Product> products
            , int categoryId,String categoryName, String tempId,String storeName,int storeId) {
        ProductListFragment productListFragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("products", new ArrayList<>(products));
        args.putInt("categoryId", categoryId);
        args.putString("orderId", tempId);
        args.putBoolean("isSellMode", isSellMode);
        args.putString("categoryName", categoryName);
        args.putString("storeName", storeName);
        args.putInt("storeId", storeId);
        productListFragment.setArguments(args);
        return productListFragment;
    }

    public void updateProductQuantity(SearchableProduct product) {
        // A page not created yet takes the quantity into its arguments' list.
        if (products == null && getArguments() != null)
            products = getArguments().getParcelableArrayList("products");
        // The product's position is its index in this category's list, so products.get(pos) is the
        // entry whose brand quantity changes.
        int pos = product.getPosition();
        Log.d("tag", "Product name= " + product.getProductName() + " pos="+ pos +" brandId="+product.getBrandId()+" pId="+products.get(pos).getId());
        List<ProductCategory.ProductBrand> brandList = products.get(pos).getBrandList();
        for (int i = 0; i < brandList.size(); i++) {
            // Ids are compared as strings. A product id of "12" matches an entry whose numeric id
            // is 12, because 12 + "" gives "12". The quantity goes to every brand of that entry
            // whose id matches the product's brand id.
            if (product.getProductId().equals(products.get(pos).getId()+"") && product.getBrandId().equals(brandList.get(i).getId()+"")) {
                Log.d("tag", "Product2 name= " + products.get(pos).getName());
                brandList.get(i).setQuantity(product.getQuantity());
                // Only the row at pos is redrawn; before onCreateView there is no list to redraw.
                if (recyclerView != null)
                    recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching to a host that does not implement MessageView fails with a
            // ClassCastException.
            listener = (MessageView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StoreProductListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("products")) {
                // Keys missing from the arguments leave their fields at the defaults; the names
                // and store id fall back to an empty string and 0.
                products = arguments.getParcelableArrayList("products");
            }
            if (arguments.containsKey("categoryId")) {
                categoryId = arguments.getInt("categoryId");
            }
            if (arguments.containsKey("orderId")) {
                orderId = arguments.getString("orderId");
            }
            if (arguments.containsKey("orderId")) {
                sellMode = arguments.getBoolean("isSellMode");
            }
            categoryName = arguments.getString("categoryName", "");
            storeName = arguments.getString("storeName", "");
            storeId = arguments.getInt("storeId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_only_recyclerview, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // A grid with a single span lays the products out as one column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        RecyclerView.Adapter productListAdapter = new ProductChildAdapter(recyclerView, getActivity(), products, storeId
                , storeName, listener, categoryId, categoryName, orderId, sellMode);
        // Set the product adapter on the RecyclerView.
        recyclerView.setAdapter(productListAdapter);
        // Applies a scroll requested by scrollToProduct before the view existed, then clears it so
        // the request is used once.
        if (pendingScrollPosition > 0) {
            recyclerView.smoothScrollToPosition(pendingScrollPosition);
            Log.d("ProductListFragment", "smoothScrollToPosition : "+pendingScrollPosition);
            pendingScrollPosition = 0;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void scrollToProduct(SearchableProduct product) {
        final int position;
        // A null product scrolls to the top.
        if(product == null) {
            position = 0;
        }else {
            position = product.getPosition();
        }
        // The position is stored even when the list already exists, so a view created again later
        // also scrolls to it in onCreateView.
        pendingScrollPosition = position;
        if(recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
        Log.d("ProductListFragment", "onSearchItemSelected : smoothScrollToPosition : "+pendingScrollPosition);
    }
}

/*
 * Callbacks that StoreProductsFragment implements to receive store messages, the category tree,
 * loading progress and the searchable product list.
 */
package app.store.presenter;

import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;

import java.util.List;

public interface StoreProductsView {
    void showStoreMessage(String message);

    void showCategories(List<ProductCategory> categories);

    void showProgress(boolean progress);

    void onProductListLoaded(List<SearchableProduct> productList);
}

/*
 * Receives the product list produced by a search.
 */
package store2;

import com.fennonor.data.presentationmodel.SearchableProduct;

import java.util.List;

public interface SearchResultListener {
    void onProductListLoaded(List<SearchableProduct> searchableProducts);
}

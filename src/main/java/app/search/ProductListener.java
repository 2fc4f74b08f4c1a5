/*
 * Callback contract for reacting when a product or a product category is selected.
 */
package app.search;

import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;

public interface ProductListener {

    void onProductSelected(SearchableProduct searchableProduct);

    void onCategorySelected(ProductCategory category);
}

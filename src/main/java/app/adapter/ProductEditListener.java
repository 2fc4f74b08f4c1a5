/*
 * Callbacks through which the product-editing adapters report a changed or newly added store
 * product and a changed category-wide discount.
 */
package app.adapter;

import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.model.UpdateStoreProductsPageData;

public interface ProductEditListener {
    void onProductUpdated(AddStoreJSON.AddStoreJsonProduct product);
    void onProductAdded(AddStoreJSON.AddStoreJsonProduct product);
    void onCategoryDiscountChanged(UpdateStoreProductsPageData.CategoryDiscount discount);
}

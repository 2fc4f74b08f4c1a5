/*
 * Screen operations the presenter calls to show loading, errors and messages, the flat search list
 * and the category tree, save state, and navigation. getString resolves a string resource id into
 * message text.
 */
package app.category.ui;

import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;

import java.util.List;

public interface StoreCategoryView {

    void setProgressVisible(boolean visible);
    void setErrorVisible(boolean errorVisible);
    void onProductListLoaded(List<SearchableProduct> searchableProducts);
    void showEmptyView();
    void showMessage(String message);

    void setUpdateProgressVisible(boolean updateProgressVisible);

    /**
     * Enabled by edits only when store products exist, and disabled while an update is in flight.
     */
    void setSaveEnabled2(boolean saveEnabled);

    void setHasUnsavedChanges(boolean hasUnsavedChanges);
    void navigateBack();

    void showProductCategories(List<ProductCategory> productCategories);

    void showRequestProduct();
    void showInsertProduct();

    String getString(int id);
}

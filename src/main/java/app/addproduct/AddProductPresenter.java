/*
 * Contract for the add-product form's presenter. The view passes the picked unit, category, brand
 * and image into it, asks it to open the pickers, then calls submit. getAddedProducts returns the
 * products gathered from successful submissions.
 */
package app.addproduct;

import android.graphics.Bitmap;

import app.core.Startable;

import com.fennonor.data.jsonmodel.AvailableStoreProductJson;
import com.fennonor.data.jsonmodel.ProductBrandJSON;
import com.fennonor.data.jsonmodel.ProductCategoryJSON;
import com.fennonor.data.jsonmodel.ProductUnitWeightJSON;

import java.util.List;

public interface AddProductPresenter extends Startable {
    void setUnitWeight(ProductUnitWeightJSON unit);

    void openCategories();

    void setCategory(ProductCategoryJSON category);

    List<AvailableStoreProductJson> getAddedProducts();

    void openBrands();

    void openUnits();

    void attachImage(Bitmap bitmap);

    void setBrand(ProductBrandJSON brand);

    void submit();
}

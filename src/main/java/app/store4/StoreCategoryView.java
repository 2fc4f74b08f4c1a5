package app.store4;

import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;

import java.util.List;

/**
 * Screen for store categories; the list's visibility and the loading state are set separately.
 */
public interface StoreCategoryView {
    void showStoreCategories(List<StoreCategoryJSON> storeCategoryList, List<Location> locationList, Location currentLocation);
    void setEmptyState(boolean available);
    void showError(String tShowError);
    String getString(int resId);
    void setRecyclerVisible(boolean isVisible);
    void setLoading(boolean b);
}

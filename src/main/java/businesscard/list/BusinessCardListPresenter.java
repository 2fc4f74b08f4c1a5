/*
 * Declares what the list fragment asks of its presenter: reloading cards and categories, paging,
 * and reading or changing the shared filter's category, skill, search text and location.
 */
package businesscard.list;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.FilterBusinessCard;

interface BusinessCardListPresenter {
    void detachView();

    void refresh();

    void loadPage(int page);

    void loadCategories();

    void setSkillFilter(SkillJSON skillJSON);

    int getCategoryId();

    void setSearchText(String searchText);

    FilterBusinessCard getFilter();

    void setLocation(LatLng location);

    LatLng getLocation();
}

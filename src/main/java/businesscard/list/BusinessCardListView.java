/*
 * Defines what the presenter may do to the list screen: toggle the card list, category strip,
 * progress and retry views, fill categories and card pages, show messages and resolve string
 * resources. BusinessCardListFragment implements it.
 */
package businesscard.list;

import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardList;

import java.util.List;

interface BusinessCardListView {
    void hideCategoryUpdate();

    void hideCardList();

    void setCategories(List<BusinessCardCategory> businessCards);

    void showCategoryUpdate();

    void showMessage(String message);

    String getStringResource(int id);

    void hideUpdateViews();

    void clearBusinessCards();

    void setRefreshing(boolean refreshing);

    void showCardList();

    void hideCategories();

    /**
     * Page 1 replaces the shown cards and later pages append; lastPage bounds further loads.
     */
    void showBusinessCards(List<BusinessCardList> businessCards, int page, int lastPage, String hardFilters);

    void showCategories();

    void showUpdateViews();

    void showCategoryProgress(boolean show);
}

/*
 * Owns the business card search filter and turns view actions into remote requests, passing
 * results and errors back through BusinessCardListView. refresh resets the view, loads page 1 with
 * the current filter and, until a category list has been stored, also loads categories. The view
 * calls loadPage itself for later pages. Each network callback checks the view reference, which
 * detachView clears, before touching the UI. The fragment reads and edits the same filter object
 * directly through getFilter.
 */
package businesscard.list;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.FilterBusinessCard;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.Constant;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class BusinessCardListPresenterImpl implements BusinessCardListPresenter {

    private BusinessCardListView view;

    private final ProgramDataSource.Local localDataSource;

    private final ProgramDataSource.Remote remoteDataSource;

    /**
     * The one filter object every loadPage sends; getFilter returns this same instance, so the
     * fragment's edits take effect on the next load.
     */
    private FilterBusinessCard filter = new FilterBusinessCard();

    /**
     * Null until a category load succeeds; refresh keeps calling loadCategories while this is null
     * or empty.
     */
    private List<BusinessCardCategory> categories;

    private SharedPreferencesDataSource preferencesDataSource;

    private int lastPage;

    public BusinessCardListPresenterImpl(ProgramDataSource.Local localDataSource,
                                         SharedPreferencesDataSource preferencesDataSource,
                                         BusinessCardListView view,
                                         LatLng location) {
        this.view = view;
        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.preferencesDataSource = preferencesDataSource;
        this.filter.setLocation(location);
        // Starts on category 157, the same id the fragment prepends as its first category entry.
        this.filter.setCategoryId(157);
    }

    /**
     * Show error string to user
     *
     * @param msg error string
     */
    private void showError(String msg) {
        // Called only from category load failures: hides the strip and its progress, shows the
        // card retry views and the message.
        view.showCategoryProgress(false);
        view.hideCategories();
        view.showUpdateViews();
        view.showMessage(msg);
    }


    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void refresh() {
        //appear current list and hide update view
        view.hideUpdateViews();
        view.showCardList();

        //appear refresh process
        view.setRefreshing(true);

        //clear old
        view.clearBusinessCards();

        Log.d("rag", "update: filter Location = " + filter.getLocation());

        // Page 1 is requested with whatever filter the caller has just set.
        loadPage(1);


        // An empty category list counts as missing, so categories are requested again on the next
        // refresh.
        if (categories == null || categories.size() == 0) {
            loadCategories();
        }
    }

    @Override
    public void loadPage(final int page) {
        remoteDataSource.getBusinessCardsLoadMore(new ProgramDataSource.getBusinessCardsLoadMoreCallback() {
            @Override
            public void onAuthFailureError() {
                // A failed page 1 swaps the card list for the update views so the user can retry;
                // a failed later page only stops the spinner and keeps the cards already shown.
                if (view != null) {
                    view.setRefreshing(false);
                    if (page == 1) {
                        view.showUpdateViews();
                        view.hideCardList();
                    }
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showMessage(view.getStringResource(R.string.error_no_internet));
                    if (page == 1) {
                        view.showUpdateViews();
                        view.hideCardList();
                    }
                }
            }

            @Override
            public void onGetStoresLoadMoreSuccessful(List<BusinessCardList> businessCardList, int lastPage, String hardFilters) {
                if (view != null) {

                    BusinessCardListPresenterImpl.this.lastPage = lastPage;

                    // The view replaces its list for page 1 and appends for later pages.
                    view.showBusinessCards(businessCardList, page, lastPage, hardFilters);
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showMessage(view.getStringResource(R.string.error_no_internet));
                    if (page == 1) {
                        view.showUpdateViews();
                        view.hideCardList();
                    }
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setRefreshing(false);
                    // The server's errorMessage is not shown; the user sees a fixed string
                    // resource.
                    view.showMessage(view.getStringResource(R.string.connecting_to_server));
                    if (page == 1) {
                        view.showUpdateViews();
                        view.hideCardList();
                    }
                }
            }
        }, filter, Constant.PAGE_LIMIT, page);
    }

    @Override
    public void loadCategories() {
        // show progress
        view.showCategoryProgress(true);
        // Hides the category retry icon while the request runs.
        view.hideCategoryUpdate();

        remoteDataSource.getBusinessCardCategoryList(new ProgramDataSource.GetBusinessCardCategoryListCallback() {
            @Override
            public void onAuthFailureError() {
                if (view == null) return;
                showError(view.getStringResource(R.string.error_server_connection));
            }

            @Override
            public void onCategoryLoaded(List<BusinessCardCategory> businessCardCategories) {
                if (view == null) return;
                // Stored before setCategories, so the refresh that setCategories triggers does not
                // request categories again.
                categories = businessCardCategories;
                view.showCategoryProgress(false);
                view.showCategories();
                view.setCategories(businessCardCategories);
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) return;
                showError(view.getStringResource(R.string.error_no_internet));

            }

            @Override
            public void onRequestTimeout() {
                if (view == null) return;
                showError(view.getStringResource(R.string.error_no_internet));

            }

            @Override
            public void onResponseError(String errorMessage) {
                Log.d("tag", "error2 = " + errorMessage);
                if (view == null) return;
                showError(view.getStringResource(R.string.error_server_connection));
            }
        });
    }

    @Override
    public void setSkillFilter(SkillJSON skillJSON) {
        // A skill carries its own category id, so picking one can move the filter to a different
        // category as well as set the skill.
        filter.setCategoryId(skillJSON.getCategoryId());
        filter.setSkillId(skillJSON.getId());
    }

    @Override
    public int getCategoryId() {
        if (filter != null) return filter.getCategoryId();
        else return 0;
    }

    @Override
    public void setSearchText(String searchText) {
        // Stores the text and reloads at once; the fragment passes "" to clear an active search.
        filter.setSearchText(searchText);
        refresh();
    }

    @Override
    public FilterBusinessCard getFilter() {
        return filter;
    }

    @Override
    public void setLocation(LatLng location) {
        // Saved to preferences and put on the filter, but no reload happens here; callers call
        // refresh themselves.
        preferencesDataSource.saveLatlng(location);

        filter.setLocation(location);
    }

    @Override
    public LatLng getLocation() {
        return filter.getLocation();
    }
}

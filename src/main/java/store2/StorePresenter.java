/*
 * Presenter for one store screen. The constructor reads the user token from local storage, and
 * start() loads the store given at construction. loadStore and loadStoreBySlug move the view from
 * loading to either store content or an empty state. A successful load sets the store, which
 * toggleFavorite needs in order to add or remove the favorite. filterSearchableProducts matches
 * search results against the basket by product and brand id and refreshes the total price.
 * Callbacks skip all UI work once detachView has run.
 */
package store2;

import android.util.Log;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.User;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class StorePresenter implements Startable {

    private final ProgramDataSource.Local local;
    private final ProgramDataSource.Remote remote;
    private StoreView view;
    private StoreJson store;
    /**
     * Last basket list loaded for this store and order. Each load replaces it with a new list.
     */
    private List<BasketProduct> basketProducts = new ArrayList<>();
    /**
     * Starts empty and is filled from the stored user in the constructor. Requests made before
     * that callback runs send the empty value, and toggleFavorite does nothing while it is empty.
     */
    private String userToken = "";
    private String orderId;
    private String slug;
    private String storeId;


    /**
     * Creates its own remote source. storeId is used by start() and reloadStore(), and orderId by
     * the basket loads.
     */
    public StorePresenter(ProgramDataSource.Local local, StoreView view, String storeId, String orderId) {
        this.view = view;
        this.local = local;
        this.remote = new ProgramRemoteDataSource();
        this.storeId = storeId;
        this.orderId = orderId;

        local.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    /**
     *
     * @param basketProductList basket productList
     */
    private void updateTotalPrice(List<BasketProduct> basketProductList) {
        int totlaPrice = 0;
        for (int i = 0; i < basketProductList.size(); i++) {
            totlaPrice += basketProductList.get(i).getQuantity() * FormatUtil.parseNumber(basketProductList.get(i).getLastPrice());

        }
        view.showTotalPrice("" + FormatUtil.roundDownIntToHundred(totlaPrice));
    }

    /**
     * Needs store to be loaded. Any failure puts the view back to the favorite-added state, since
     * the store is still a favorite. Only success sets the local flag to "false".
     */
    private void removeFavorite() {
        remote.deleteStoreFavorite(new ProgramDataSource.SetStoreFavoriteCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteAdded();

                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteAdded();

                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteAdded();

                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteAdded();
                }
            }

            @Override
            public void onStoreFavoriteSetted() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    store.setFavorite("false");
                    view.showFavoriteRemoved();
                }
            }
        }, store.getId() + "", userToken);
    }

    /**
     * Mirror of removeFavorite: failures show the removed state again, and success sets the flag
     * to "true" and shows it as added.
     */
    private void addFavorite() {
        remote.setStoreFavorite(new ProgramDataSource.SetStoreFavoriteCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteRemoved();

                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteRemoved();

                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteRemoved();

                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    view.showFavoriteRemoved();
                }
            }

            @Override
            public void onStoreFavoriteSetted() {
                if (view != null) {
                    view.setFavoriteLoading(false);
                    view.setFavoriteButtonEnabled(true);
                    store.setFavorite("true");
                    view.showFavoriteAdded();
                }
            }
        }, store.getId() + "", userToken);
    }

    /**
     * For each item in the given list, sets its quantity to that of the item with the same product
     * id and brand id in the stored basket, or 0.0 if there is none. When several items match, the
     * last one wins.
     */
    private void resetQuantities(List<BasketProduct> basketProducts) {

        for (int j = 0; j < basketProducts.size(); j++) {
            double quantity = 0.0;
            for (int k = 0; k < this.basketProducts.size(); k++) {
                if (basketProducts.get(j).getProductId().equals(this.basketProducts.get(k).getProductId()) &&
                        basketProducts.get(j).getBrandId().equals(this.basketProducts.get(k).getBrandId())) {
                    quantity = this.basketProducts.get(k).getQuantity();
                }
            }
            basketProducts.get(j).setQuantity(quantity);

        }
    }

    /**
     * A loaded list replaces the snapshot and refreshes the total. If none is available, the
     * snapshot is emptied but the total shown stays as it was.
     */
    public void loadBasketProducts(String storeId) {
        Log.d("tag", "storeId =" + storeId + " orderId = " + orderId);
        local.getBasketProductList(new ProgramDataSource.GetBasketProductListCallBack() {
            @Override
            public void onBasketProductListLoaded(List<BasketProduct> basketProductJsons) {
                Log.d("tag", "BasketProduct Size = " + basketProductJsons.size());
                basketProducts = new ArrayList<>();
                basketProducts.addAll(basketProductJsons);
                updateTotalPrice(basketProductJsons);
            }

            @Override
            public void onBasketProductListNotAvailable(String errorMessage) {
                basketProducts = new ArrayList<>();
            }
        }, storeId + "", orderId);
    }

    /**
     *
     * @param searchableProducts the products to check quantity from basket
     * @return the searchable products that are in the basket, with their basket quantities
     */
    public List<SearchableProduct> filterSearchableProducts(List<SearchableProduct> searchableProducts) {
        List<BasketProduct> tmpBasketProducts = new ArrayList<>();
        tmpBasketProducts.addAll(basketProducts);
        loadBasketProducts(storeId);

        resetQuantities(tmpBasketProducts);
        List<SearchableProduct> filtered = new ArrayList<>();

        for (int j = 0; j < tmpBasketProducts.size(); j++) {
            Log.d("search", "x pId" + tmpBasketProducts.get(j).getProductId() + " bId"+tmpBasketProducts.get(j).getBrandId());
            for (int i = 0; i < searchableProducts.size(); i++) {
                Log.d("search", "i pId" + searchableProducts.get(i).getProductId() + " bId"+searchableProducts.get(i).getBrandId());
                if (searchableProducts.get(i).getProductId().equals(tmpBasketProducts.get(j).getProductId()) &&
                        searchableProducts.get(i).getBrandId().equals(tmpBasketProducts.get(j).getBrandId())) {
                    searchableProducts.get(i).setQuantity(tmpBasketProducts.get(j).getQuantity());
                    filtered.add(searchableProducts.get(i));
                    break;
                }
            }
        }


        Log.d("tag", "searchableProducts Size = " + filtered.size());
        Log.d("tag", "mBasketProductList Size = " + basketProducts.size());
        // Totals the current snapshot, which the basket load started above may already have
        // replaced.
        updateTotalPrice(basketProducts);

        return filtered;
    }

    /**
     * Hides and resets the old content and shows loading before the request. It remembers storeId
     * so reloadStore fetches the same store. Every failure callback shows a message and the empty
     * state.
     */
    public void loadStore(final String storeId) {
        view.hideContent();
        view.showLoading();
        view.resetContent();
        this.storeId = storeId;
        remote.getStore(new ProgramDataSource.GetStoreCallBack() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showMessage(view.getString(R.string.error_internet_connection));
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();

                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getString(R.string.error_server_connection));
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getString(R.string.error_internet_connection));
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {

                    Log.d("tag error", "" + error);
                    // A null or empty server message falls back to the generic server-connection
                    // text.
                    if (error != null && error.length() > 0) {
                        view.showMessage(error);
                    } else {
                        view.showMessage(view.getString(R.string.error_server_connection));
                    }
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onStoreLoaded(StoreJson storeJson) {
                if (view != null) {

                    view.hideLoading();
                    if (storeJson != null) {
                        view.showStoreContent();
                        // store is set only on a non-null success; toggleFavorite and the favorite
                        // calls read it.
                        store = storeJson;
                        view.showStoreInfo(storeJson);
                        view.showStoreProducts(storeJson);

                    } else {
                        view.showMessage(view.getString(R.string.error_server_connection));
                        view.hideContent();
                        view.showEmptyState();
                    }
                }
            }
        }, storeId + "", userToken);
    }

    /**
     * Same flow as loadStore, but the store is looked up by slug, and a response error always
     * shows the generic server-connection text instead of the server's message.
     */
    public void loadStoreBySlug(final String slug) {
        view.hideContent();
        view.showLoading();
        view.resetContent();
        this.slug = slug;
        Log.d("tag", "getStoreSlug: slug = " + slug);

        remote.getStoreBySlug(new ProgramDataSource.GetStoreCallBack() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showMessage(view.getString(R.string.error_internet_connection));
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();

                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getString(R.string.error_server_connection));
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getString(R.string.error_internet_connection));
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {

                    Log.d("tag error", "" + error);
                    view.showMessage(view.getString(R.string.error_server_connection));
                    view.showEmptyState();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onStoreLoaded(StoreJson storeJson) {
                if (view != null) {

                    view.hideLoading();
                    if (storeJson != null) {
                        view.showStoreContent();
                        store = storeJson;
                        view.showStoreInfo(storeJson);
                        view.showStoreProducts(storeJson);

                    } else {
                        view.showMessage(view.getString(R.string.error_server_connection));
                        view.hideContent();
                        view.showEmptyState();
                    }
                }
            }
        }, slug, userToken);
    }

    public void detachView() {
        view = null;
    }

    /**
     * With a token, disables the button and shows loading first. Every callback of the add and
     * remove calls turns the button back on. The current state is read by comparing the store's
     * favorite string with "true".
     */
    public void toggleFavorite() {
        if (userToken != null && !userToken.equals("")) {
            view.setFavoriteButtonEnabled(false);
            view.setFavoriteLoading(true);
            if (store.getFavorite().equals("true")) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    /**
     * Loads the store whose id was given to the constructor.
     */
    @Override
    public void start() {
        loadStore(storeId);
    }

    /**
     * Reloads using the last storeId given to the constructor or to loadStore.
     */
    public void reloadStore() {
        loadStore(storeId);
    }

    /**
     * Lets the caller supply the store that toggleFavorite works on.
     */
    public void setStore(StoreJson store) {
        this.store = store;
    }
}

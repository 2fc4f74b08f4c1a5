/*
 * Drives the store screen: it resolves the logged-in user, then, by the action given at
 * construction, either shows the empty add-store tabs or fetches the user's own store or a
 * seller's store and gives the view a matching tab set from StoreTabFactory. start must run first,
 * since it loads the user and routes the action. Remote requests carry the user's auth token, so
 * the load methods do nothing while user is null. Response callbacks check view before using it,
 * because detachView clears it while a request may still be pending.
 */
package app.store2;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.jsonmodel.SellerStoreJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;

public class StorePresenter implements Startable {
    ProgramDataSource.Local localSource;
    ProgramDataSource.Remote remoteSource;
    private StoreTabFactory tabFactory;
    StoreView view;
    User user;
    /**
     * Passed as the tab mode only for the add-store screen.
     */
    String selectedType = "sell";
    /**
     * Starts at StoreTabFactory.DEFAULT_TAB_INDEX (8); incrementTabIndex raises it before showing
     * it as the badge.
     */
    int tabIndex = StoreTabFactory.DEFAULT_TAB_INDEX;

    private final String storeId;
    private final String action;
    /**
     * Forwarded to the factory's my-store and seller-store tab builders.
     */
    String sourceTag;

    public StorePresenter(ProgramDataSource.Local localSource, StoreView view, String storeId, String action,String sourceTag) {
        this.localSource = localSource;
        this.remoteSource = new ProgramRemoteDataSource();
        this.view = view;
        // The factory gets the same view, so tab titles are resolved through view.getString.
        this.tabFactory = new StoreTabFactory(view,localSource);
        this.storeId = storeId;
        this.action = action;
        this.sourceTag = sourceTag;
    }

    private void prepare(){}

    /**
     * Reads user's token when the request is made. Without a user nothing is loaded, and
     * loadUser's callback sends the screen to login.
     */
    private void loadMyStore(){
        if(user==null) return;
        view.setLoading(true);
        view.setErrorVisible(false);
        remoteSource.getMyStore(new ProgramDataSource.GetMyStoreCallback() {
            @Override
            public void onGetMyStoresLoadSuccessful(MyStoreJson myStore) {
                if(view!=null){
                    view.setLoading(false);
                    view.setCoverVisible(true);
                    view.setMenuVisible(true);
                    view.setTitle2(myStore.getName());
                    view.showStore(myStore);
                    // The share text is the store name, a line break, and a store link that ends
                    // in the slug.
                    view.setShareText(myStore.getName() + "\nhttp://app.shop.example/co/" + myStore.getSlug());
                    // Type "1" gets the seven-tab set with sellers and orders, and any other type
                    // gets the five-tab reduced set; the type string is also passed on as the tab
                    // mode.
                    if(myStore.getType().equals("1")){
                        view.setTabs(tabFactory.getMyStoreTabs(myStore,sourceTag),tabFactory.getMyStoreTitles(),myStore.getType());
                    }else {
                        view.setTabs(tabFactory.getReducedMyStoreTabs(myStore),tabFactory.getReducedMyStoreTitles(),myStore.getType());
                    }
                    view.onDataLoaded();
                }

            }

            @Override
            public void onResponseError(String error) {
                if(view!=null){
                    view.setLoading(false);
                    view.setErrorVisible(true);
                    // A null or empty server message leaves only the error state visible; any
                    // other message is shown trimmed.
                    if(error!=null&&error.length()>0){
                        view.showError(error.trim());
                    }
                }
            }

            @Override
            public void onAuthFailureError() {
                if(view != null){
                    // On an auth failure the screen goes to login and still leaves its error state
                    // shown.
                    view.navigateToLogin();
                    view.setLoading(false);
                    view.setErrorVisible(true);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if(view != null){
                    view.showError(view.getString(R.string.error_no_internet));
                    view.setLoading(false);
                    view.setErrorVisible(true);
                }
            }

            @Override
            public void onRequestTimeout() {
                if(view != null){
                    view.showError(view.getString(R.string.error_no_internet));
                    view.setLoading(false);
                    view.setErrorVisible(true);
                }
            }
        },user.getUserToken(),storeId);
    }

    private void loadSellerStore(){
        if(user==null) return;
        view.setLoading(true);
        view.setErrorVisible(false);
        remoteSource.getSellerStore(new ProgramDataSource.GetSellerStoreCallback() {
            @Override
            public void onGetSellerStoreLoadSuccessful(SellerStoreJson sellerStore) {
                if(view!=null){
                    view.setLoading(false);
                    view.setCoverVisible(true);
                    view.setMenuVisible(true);
                    view.setTitle2(sellerStore.getName());
                    // Seller stores always get the two-tab layout with mode "1"; no showStore or
                    // share text is set here.
                    view.setTabs(tabFactory.getSellerStoreTabs(sellerStore,sourceTag),tabFactory.getSellerStoreTitles(),"1");
                    view.onDataLoaded();
                }
            }

            @Override
            public void onResponseError(String error) {
                // Unlike loadMyStore, this path does not show the server's message.
                if(view!=null){
                    view.setLoading(false);
                    view.setErrorVisible(true);
                }
            }

            @Override
            public void onAuthFailureError() {
                if(view != null){
                    view.navigateToLogin();
                    view.setLoading(false);
                    view.setErrorVisible(true);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if(view != null){
                    view.showError(view.getString(R.string.error_no_internet));
                    view.setLoading(false);
                    view.setErrorVisible(true);
                }
            }

            @Override
            public void onRequestTimeout() {
                if(view != null){
                    view.showError(view.getString(R.string.error_no_internet));
                    view.setLoading(false);
                    view.setErrorVisible(true);
                }
            }
        },user.getUserToken(),storeId);
    }

    public void cleanUpTempData(){
        // Asks the local source to clear temporary data; neither outcome changes anything here.
        localSource.cleanUpTemp(new ProgramDataSource.CleanUpTempCallback() {
            @Override
            public void onTempCleanedUp() {

            }

            @Override
            public void onTempNotCleanedUp(String errorMessage) {

            }
        });
    }

    public void loadUser(){
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                // Set from the callback; the load methods read this field at the moment they run.
                StorePresenter.this.user = user;
            }

            @Override
            public void onUserNotAvailable() {
                view.showError(view.getString(R.string.error_you_should_login));
                view.navigateToLogin();
            }
        });
    }



    public void incrementTabIndex(){
        // Pre-increment: with tabIndex 8 the badge shows 9, and the field stays at 9.
        view.setBadgeCount(++tabIndex);
    }

    public void routeAction(String action){
        // Tries the lookup again if the earlier call in start left user unset; each load method
        // still checks user before it sends a request.
        if(user==null) loadUser();
        // Any action other than these three leaves the view unchanged.
        if(action.equals("addStore")){
            view.setCoverVisible(false);
            view.setMenuVisible(true);
            // No request is made on this branch, so the add-store tabs are shown even when there
            // is no user.
            view.setTabs(tabFactory.getAddStoreTabs(), tabFactory.getAddStoreTitles(), selectedType);
            view.onDataLoaded();
        }else if(action.equals("myStore")){
            loadMyStore();
        }else if(action.equals("sellerStore")){
            loadSellerStore();
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void detachView(){
        // Once this runs, pending callbacks skip their view updates.
        this.view = null;
    }

    @Override
    public void start() {
        // The user is loaded before routing so the load methods can read its token.
        loadUser();
        routeAction(action);
        prepare();
    }
}

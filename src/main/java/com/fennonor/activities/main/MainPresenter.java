/*
 * Drives the main screen: start() loads the stored user, the user's location and the location list
 * from local storage, refreshes the basket count and FCM token, then asks the remote source for
 * the main page and pushes each part of the reply to the StoreListView. State that later calls
 * depend on lives in fields: user and userToken, set by loadUser, are sent with remote requests
 * and decide whether credit and notification-read requests are made at all, while locations and
 * location are handed to the view when main content arrives. Every open* navigation method sends a
 * user without a non-empty token to RegisterOrLoginActivity instead of the requested screen. After
 * detachView(), callbacks that test view for null stop touching the UI.
 */
package com.fennonor.activities.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.core.Startable;
import app.fcm.FcmManager;
import storeui.StoreListView;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.activities.businesscard.add.AddBusinessCardActivity;
import com.fennonor.activities.orderandinvoice.OrderAndInvoiceActivity;
import com.fennonor.activities.store.add.AddStoreActivity;
import com.fennonor.activities.user.myprofile.MyProfileActivity;
import com.fennonor.activities.user.registerorlogin.RegisterOrLoginActivity;
import com.fennonor.data.ObjectMapper;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;
import com.fennonor.data.source.remote.UpdateLocal;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements Startable {
    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private final SharedPreferencesDataSource preferences;
    /**
     * Not final because detachView() sets it to null, so asynchronous callbacks must check it
     * before use.
     */
    private StoreListView view;
    /**
     * The user's selected location, filled by loadLocationById and passed to the home content;
     * stays null until a matching location_id is found.
     */
    private Location location;
    private User user;
    /**
     * Null until loadLocations' callback runs; set to an empty list on failure, so the home view
     * never gets a null list once that callback has fired.
     */
    private List<Location> locations;
    /**
     * Starts as an empty string but loadUser can set it to null, which is why every token check
     * tests both null and empty.
     */
    private String userToken = "";
    /**
     * Copied from loadUser's argument so the asynchronous user callback can read it.
     */
    private boolean redirectToLogin = false;

    /**
     * Cached from preferences here and reloaded lazily by getLatLng if it is still null.
     */
    private LatLng latLng;

    MainPresenter(ProgramDataSource.Local localDataSource,
                  SharedPreferencesDataSource preferences,
                  StoreListView view) {
        this.view = view;
        this.localDataSource = localDataSource;
        // Built here rather than passed in, unlike the local source and preferences.
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.preferences = preferences;

        latLng = preferences.getLatLng();
    }

    /**
     * Both outcomes are ignored; the cleanup is fire-and-forget.
     */
    private void cleanTemp() {
        localDataSource.cleanUpTemp(new ProgramDataSource.CleanUpTempCallback() {
            @Override
            public void onTempCleanedUp() {
            }

            @Override
            public void onTempNotCleanedUp(String errorMessage) {
            }
        });
    }

    private void cleanBasket() {
        localDataSource.cleanUpBasket(new ProgramDataSource.CleanUpBasketCallback() {
            @Override
            public void onBasketCleanedUp() {
            }

            @Override
            public void onBasketNotCleanedUp(String errorMessage) {
            }
        });
    }

    /**
     * A failed count read is shown as 0 rather than leaving a stale badge.
     */
    private void loadBasketItemCount() {
        localDataSource.getBasketItemCount(new ProgramDataSource.GetBasketBasketItemCountCallBack() {
            @Override
            public void onBasketItemCountLoaded(int count) {
                view.showCount(count);
            }

            @Override
            public void onBasketItemCountNotAvailable(String errorMessage) {
                view.showCount(0);
            }
        });
    }

    private void loadLocations() {
        // The two zero arguments are passed as given to the local query.
        localDataSource.getLocation(new ProgramDataSource.GetLocationCallback() {
            @Override
            public void onLocationListLoaded(List<Location> locations) {
                MainPresenter.this.locations = locations;
            }

            @Override
            public void onLocationListNotAvailable(String errorMessage) {
                // Falls back to an empty list so showMainContent still receives a usable list.
                MainPresenter.this.locations = new ArrayList<>();
            }
        }, 0, 0);
    }

    /**
     * Looks up one location by id, stores it in the location field and shows its name and JSON
     * form; when not found, the previous location is left untouched.
     */
    private void loadLocationById(String locationId) {
        localDataSource.getLocationById(new ProgramDataSource.GetLocationByIdCallback() {
            @Override
            public void onLocationLoaded(Location location) {
                MainPresenter.this.location = location;
                view.showEmail(location.getName());
                view.showLocation(ObjectMapper.LocationToJsonLocation(location));
            }

            @Override
            public void onLocationNotAvailable() {

            }
        }, locationId);
    }

    /**
     * Returns the value of the first "profile_image" meta entry, or an empty string when there is
     * none; the empty string tells loadProfileImage to skip the download.
     */
    private String getProfileImageName(List<MetaData> metaData) {
        String imageId = "";
        for (int i = 0; i < metaData.size(); i++) {

            if (metaData.get(i).getMetaKey().equals("profile_image")) {
                imageId = metaData.get(i).getMetaValue();
                break;
            }
        }
        return imageId;
    }

    /**
     * Fetches the profile image with the user's token and, on success, shows it and saves it
     * locally; network, timeout, auth and response errors are silently ignored, leaving the
     * current image in place.
     */
    private void loadProfileImage(String imageId) {
        String profileImageUrl = "https://core.storeapp.example/api/v3/user/user-profile-image/" + imageId + "/300";
        if (!imageId.equals("")) {
            remoteDataSource.loadImageWithAuth(new ProgramDataSource.ProfileImageCallback() {
                @Override
                public void onProfileImageLoaded(Bitmap bitmap) {
                    if (view != null) {
                        view.showImage(bitmap);
                    }
                    // Saved even when the view has been detached, so the image is still stored
                    // locally.
                    updateProfileImage(bitmap);
                }

                @Override
                public void onFailedToConnectServer() {

                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onAuthFailureError() {

                }

                @Override
                public void onResponseError(String message) {

                }
            }, userToken, profileImageUrl, 150, 150);
        } else {
            // No image id means no profile image, so the stored image and the view are both
            // cleared with null.
            updateProfileImage(null);
            view.showImage(null);
        }
    }

    private void startSync() {
        new FcmManager(localDataSource).refreshFcmToken();
    }

    /**
     * Only checks that a user record was loaded; a user with an empty token still counts as logged
     * in here, unlike hasToken().
     */
    private boolean isLoggedIn() {
        return user != null;
    }

    /**
     * Shows the locally stored image bytes when present; when absent the image already on screen
     * is not cleared.
     */
    private void showUserProfile(User user) {
        if (user.getProfileImage() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(user.getProfileImage(), 0, user.getProfileImage().length);
            view.showImage(bitmap);
        }
        view.showWebsite(user.getUserName());
        showFullName(user.getUserMeta());
    }

    /**
     * Sets the title to the value of the last "full_name" entry; e.g. entries full_name="A" then
     * full_name="B" show "B", and no such entry leaves the title empty.
     */
    private void showFullName(List<MetaData> metaDataList) {
        // Reset first so a list without a full_name entry blanks out any previous title.
        view.showTitle("");

        for (int i = 0; i < metaDataList.size(); i++) {

            String key = "";
            String value = "";

            // Null keys and values are treated as empty strings so the equals test below cannot
            // throw.
            if (metaDataList.get(i).getMetaKey() != null)
                key = metaDataList.get(i).getMetaKey();

            if (metaDataList.get(i).getMetaValue() != null)
                value = metaDataList.get(i).getMetaValue();

            if (key.equals("full_name"))
                view.showTitle(value);
        }
    }

    /**
     * Requests the main page from the server and routes each part of the reply to the view;
     * showView controls only whether the category home content is redrawn, while store lists,
     * counts and user data are always applied.
     */
    private void loadMain(boolean showView) {

        view.setRetryVisible(false);
        view.hideKeyboard();

        // Without a user and a non-empty token the list is emptied up front; otherwise the
        // progress indicator is hidden and existing content stays until the reply replaces it.
        if (user == null || userToken == null || userToken.equals("")) {
            view.showEmpty();
            view.clearList();
        } else
            view.hideProgress();

        view.setLoading(true);

        // The request is sent even when userToken is empty or null, so anonymous users still
        // receive the public main content.
        remoteDataSource.updateMain(new ProgramDataSource.UpdateMainCallback() {
            @Override
            public void onMinVersionLoaded(int minVersion, String latestVersion, String url, boolean forceUpdate) {
                if (view != null) {

                    // Offer an update only when the installed version is known and older
                    int version = view.getItemTotal();
                    if (version != 0) {
                        // E.g. with an installed version of 12, a minVersion of 14 shows the
                        // update dialog, while 12 does not because equal is not older.
                        if (minVersion > version) {
                            view.showDialog(latestVersion, url);
                            if (forceUpdate) {
                                view.showPhone(url);
                            }
                        }
                    }
                }
            }

            // Same version test as onMinVersionLoaded, but the server message is shown through
            // showWebsite2 and showPhone instead of the update URL.
            @Override
            public void onVersionLoaded(int minVersion, String latestVersion, String message, boolean forceUpdate) {
                if (view != null) {

                    int version = view.getItemTotal();
                    if (version != 0) {
                        if (minVersion > version) {
                            view.showWebsite2(latestVersion, message);
                            if (forceUpdate) {
                                view.showPhone(message);
                            }
                        }
                    }
                }
            }

            @Override
            public void onMainLoaded(List<StoreCategoryJSON> storeCategoryJSONList, List<BusinessCardList> promotions, String[] icons, List<MyStoreListJson> myStoreList, List<MyStoreListJson> sellerStoreList, List<BusinessCardList> myBusinessCard) {
                if (view != null) {
                    view.setContentVisible(true);
                    view.setRetryVisible(false);

                    Log.d("tag", "size= " + (storeCategoryJSONList == null ? "null" : "" + storeCategoryJSONList.size()));

                    // Home content is redrawn only when asked to and when at least one category
                    // arrived, so an empty or null reply keeps the previous home content.
                    if (storeCategoryJSONList != null && showView && storeCategoryJSONList.size() > 0) {
                        showMainContent(storeCategoryJSONList, promotions, locations, location, icons);
                    }
                    // Store lists and business cards are passed on regardless of showView or an
                    // empty category list.
                    view.showMyStores(myStoreList, sellerStoreList, myBusinessCard);
                    view.setLoading(false);
                }
            }

            @Override
            public void onUserLoaded(User user) {
                if (view != null) {
                    // Persists and displays the server's copy of the user; the presenter's own
                    // user and userToken fields stay as loadUser set them.
                    saveUser(user);
                    showUserProfile(user);
                }
            }

            @Override
            public void onUnreadNotificationCountLoaded(String notificationCount) {
                if (view != null) {
                    // The same showMessage slot is set to "0" by every error callback below,
                    // clearing the unread count when the request fails.
                    view.showMessage(notificationCount);
                    view.hideLoading();
                }
            }

            @Override
            public void onInvoiceNeedPayCount(String count) {
                if (view != null) {
                    view.showNotice(count);
                }
            }

            @Override
            public void onInviteLinkLoaded(String title, String body, String targetLink) {
                if (view != null) {
                    view.showDetails(title, body, targetLink);
                }
            }

            @Override
            public void onLotteryLoaded(String title, String body, String winner, String link) {
                if (view != null) {
                    view.showRegisterForm(title, body, winner, link);
                }
            }

            // Each failure hides the content and shows the retry control so the user can call
            // reloadMain again.
            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setContentVisible(false);
                    view.setRetryVisible(true);
                    view.showMessage("0");
                    view.showError(view.getLabel(R.string.error_internet_connection));
                    view.setLoading(false);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setContentVisible(false);
                    view.setRetryVisible(true);
                    view.showMessage("0");
                    view.showError(view.getLabel(R.string.error_internet_connection));
                    view.setLoading(false);
                }
            }

            // Unlike the other failures, an auth failure shows no error text.
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setContentVisible(false);
                    view.setRetryVisible(true);
                    view.showMessage("0");
                    view.setLoading(false);
                }
            }

            @Override
            public void onResponseError(String message) {
                if (view != null) {
                    view.setContentVisible(false);
                    view.setRetryVisible(true);
                    view.showMessage("0");
                    view.showError(message);
                    view.setLoading(false);
                }

            }
        }, userToken);
    }


    /**
     * Stores the given bitmap, or null to clear it, as the local user's profile image; the result
     * is ignored.
     */
    private void updateProfileImage(Bitmap bitmap) {
        localDataSource.updateUserProfileImage(new ProgramDataSource.UpdateUserProfileImageCallback() {
            @Override
            public void onUserProfileImageNotUpdated() {

            }

            @Override
            public void onUserProfileImageUpdated() {
            }
        }, bitmap);
    }

    /**
     * Starts the profile image download from the user's meta data and writes the user record
     * locally; both run without waiting for each other.
     */
    private void saveUser(User user) {
        String imageId = getProfileImageName(user.getUserMeta());
        loadProfileImage(imageId);
        localDataSource.updateUser(new ProgramDataSource.UpdateUserInfoCallback() {
            @Override
            public void onUserInfoNotUpdated() {

            }

            @Override
            public void onUserInfoUpdated() {

            }
        }, user);
    }

    /**
     * Falls back to preferences when no position is cached, and caches what it reads; may still
     * return null if preferences hold none.
     */
    public LatLng getLatLng() {
        if (latLng == null)
            latLng = preferences.getLatLng();
        return latLng;
    }

    /**
     * After this, callbacks that test view for null stop updating the UI; the others still
     * dereference it.
     */
    public void detachView() {
        this.view = null;
    }

    /**
     * Opens the add-business-card screen for a result with request code 9 only when the user has a
     * non-empty token; otherwise sends the user to log in.
     */
    public void openAddBusinessCard() {
        if (user != null) {
            if (user.getUserToken() != null && !user.getUserToken().equals("")) {
                view.startActivityForResult2(AddBusinessCardActivity.class, 9);
            } else {
                view.openActivity(RegisterOrLoginActivity.class);
            }
        } else {
            view.openActivity(RegisterOrLoginActivity.class);
        }
    }

    /**
     * Refreshes store categories and locations in local storage, in that order, through
     * UpdateLocal.
     */
    public void updateLocalData() {
        UpdateLocal updateLocal = new UpdateLocal(localDataSource);
        updateLocal.updateStoreCategory();
        updateLocal.updateLocation();
    }


    /**
     * A loaded user without a token is sent to log in with an extra login-again error, while a
     * missing user only gets the login screen.
     */
    public void openAddStore() {
        if (user != null) {
            if (user.getUserToken() != null && !user.getUserToken().equals(""))
                view.openActivity(AddStoreActivity.class);
            else {
                view.openActivity(RegisterOrLoginActivity.class);
                view.showError(view.getLabel(R.string.error_login_again));
            }
        } else
            view.openActivity(RegisterOrLoginActivity.class);
    }

    /**
     * Skipped entirely without a token; only a successful reply updates the subtitle, failures are
     * ignored.
     */
    public void loadCredit() {
        if (userToken != null && !userToken.equals("")) {
            remoteDataSource.getCredit(new ProgramDataSource.CreditCallback() {
                @Override
                public void onCreditLoaded(String credit) {
                    if (view != null) {
                        view.showSubtitle(credit);
                    }
                }

                @Override
                public void onFailedToConnectServer() {

                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onAuthFailureError() {

                }

                @Override
                public void onResponseError(String message) {

                }
            }, userToken);
        }
    }

    /**
     * Reads the stored user meta data and loads the location for its location_id entry.
     */
    public void loadUserLocation() {
        localDataSource.getUserMeta(new ProgramDataSource.GetUserMetaListCallback() {
            @Override
            public void onUserMetaListLoaded(List<MetaData> metaDataList) {
                for (int i = 0; i < metaDataList.size(); i++) {
                    // There is no break, so each location_id entry triggers a lookup and whichever
                    // lookup finishes last sets the location field.
                    if (metaDataList.get(i).getMetaKey().equals("location_id")) {
                        loadLocationById(metaDataList.get(i).getMetaValue());
                    }
                }
            }

            @Override
            public void onUserMetaListNotAvailable() {

            }
        });
    }

    /**
     * Loads the stored user and switches the header between the logged-in state and the
     * register-or-login state, depending on whether the token is non-empty.
     */
    public void loadUser(boolean redirectToLogin) {
        this.redirectToLogin = redirectToLogin;
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                MainPresenter.this.user = user;
                // The token may be null here; loadMain, loadCredit and markNotificationRead all
                // treat null like empty.
                MainPresenter.this.userToken = user.getUserToken();

                // A user record with a null or empty token is shown as logged out in the else
                // branch.
                if (user.getUserToken() != null && user.getUserToken().length() > 0) {
                    Log.d("tag", "token loaded");
                    showFullName(user.getUserMeta());
                    view.showWebsite(user.getUserName());
                    view.dismissDialog();
                    view.showSnackbar(view.getLabel(R.string.profile));
                    if (user.getProfileImage() != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(user.getProfileImage(), 0, user.getProfileImage().length);
                        view.showImage(bitmap);
                    } else {
                        // Without stored image bytes the user icon item is hidden.
                        view.hideItem(R.drawable.ic_user);
                    }
                } else {
                    showFullName(new ArrayList<>());
                    view.onBackPressed2();
                    view.showWebsite("");
                    view.hideItem(R.drawable.ic_user);
                    view.showSnackbar(view.getLabel(R.string.register_or_login));
                }
                // Redirects only when asked to, when the token is null (not just empty) and the
                // user status equals 1; an empty-string token never triggers this.
                if (MainPresenter.this.redirectToLogin && user.getUserToken() == null && user.getUserStatus() == 1) {
                    view.openActivity(RegisterOrLoginActivity.class);
                }
            }

            @Override
            public void onUserNotAvailable() {
                // Null user and token make isLoggedIn() and hasToken() false and make loadMain
                // show the empty state.
                MainPresenter.this.user = null;
                userToken = null;
                showFullName(new ArrayList<>());
                view.onBackPressed2();
                view.showWebsite("");
                view.hideItem(R.drawable.ic_user);
                view.showSnackbar(view.getLabel(R.string.register_or_login));
            }
        });
    }

    /**
     * Same token test the open* methods use to choose between the requested screen and the login
     * screen.
     */
    public boolean hasToken() {
        return user != null && user.getUserToken() != null && !user.getUserToken().equals("");
    }

    /**
     * Same routing as openAddStore: a token opens orders and invoices, a tokenless user also gets
     * the login-again error.
     */
    void openOrderAndInvoice() {
        if (user != null) {
            if (user.getUserToken() != null && !user.getUserToken().equals(""))
                view.openActivity(OrderAndInvoiceActivity.class);
            else {
                view.openActivity(RegisterOrLoginActivity.class);
                view.showError(view.getLabel(R.string.error_login_again));
            }
        } else {
            view.openActivity(RegisterOrLoginActivity.class);
        }
    }

    /**
     * Sends the read marker only when a token is present; every outcome is ignored.
     */
    public void markNotificationRead(String notificationId) {
        if (userToken != null && !userToken.equals("")) {
            remoteDataSource.readNotification(new ProgramDataSource.ReadNotificationCallback() {
                @Override
                public void onReadNotificationSet() {

                }

                @Override
                public void onFailedToConnectServer() {

                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onAuthFailureError() {

                }

                @Override
                public void onResponseError(String message) {

                }
            }, notificationId, userToken);
        }
    }


    /**
     * Updates the cached position and persists it so getLatLng returns it after the presenter is
     * rebuilt.
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
        preferences.saveLatlng(latLng);
    }

    public void showMainContent(List<StoreCategoryJSON> storeCategoryJSONList, List<BusinessCardList> promotionList, List<Location> locationList, Location selectedLocation, String[] icons) {
        view.showHome(storeCategoryJSONList, promotionList, locationList, selectedLocation, icons);
    }

    @Override
    public void start() {
        // The login redirect is requested only when the view reports it is not active.
        loadUser(!view.isActive());
        // The local loads below run in this order; the main page is requested with whatever
        // userToken is set by then, which is still the initial empty string if the user callback
        // has not run yet.
        loadUserLocation();
        loadLocations();
        loadBasketItemCount();
        startSync();
        reloadMain(true);

        updateLocalData();
        cleanTemp();
        // isLoggedIn() reflects whatever loadUser's callback has set by this point; the basket is
        // cleared only for a known user, otherwise the progress indicator is shown.
        if (isLoggedIn()) {
            cleanBasket();
        } else {
            view.showProgress();
        }
    }

    /**
     * Refreshes the basket badge and then the main page; showView is passed to loadMain to decide
     * whether the category content is redrawn.
     */
    void reloadMain(boolean showView) {
        loadBasketItemCount();
        loadMain(showView);
    }

    /**
     * Opens the profile screen only for a user with a non-empty token; both fallbacks go to the
     * login screen.
     */
    public void openMyProfile() {
        if (user != null) {
            if (user.getUserToken() != null && !user.getUserToken().equals(""))
                view.openActivity(MyProfileActivity.class);
            else {
                Log.d("tag", "now1");
                view.openActivity(RegisterOrLoginActivity.class);
            }
        } else {
            Log.d("tag", "now2");
            view.openActivity(RegisterOrLoginActivity.class);
        }
    }
}

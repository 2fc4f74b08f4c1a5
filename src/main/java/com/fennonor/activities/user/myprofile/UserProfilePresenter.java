/*
 * Drives the user profile screen by first showing the locally stored user, then refreshing it from
 * the remote source and storing the server copy locally. Field edits from putMetaParam and
 * onProfileImageChanged wait in mParams and mParamsImage until saveProfile sends them, after which
 * applyParamsToUser folds them into the cached user. Single-field updates, address submission and
 * image upload or deletion each call the remote source and report the outcome to the view through
 * callbacks. Most callbacks check mView for null because detachView can clear it before a request
 * ends. start must run first, since loadUser sets the user and token that later requests send.
 */
package com.fennonor.activities.user.myprofile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fennonor.AppController;
import com.fennonor.R;
import com.fennonor.data.model.Address;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;
import app.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserProfilePresenter implements Startable {
    ProgramDataSource.Remote remoteDataSource;
    ProgramDataSource.Local localDataSource;
    private ProfileView mView;
    /**
     * Copied from the locally stored user in loadUser and null until then; onProfileImageChanged
     * skips the immediate upload while it is null.
     */
    private String mUserToken;
    /**
     * Written by loadLocation when a location_id meta resolves locally; nothing in this class
     * reads it back.
     */
    private Location location;
    /**
     * Pending meta edits keyed by meta key; filled by putMetaParam, sent by saveProfile, emptied
     * entry by entry in applyParamsToUser and replaced wholesale in showUserInfo.
     */
    Map<String, String> mParams;
    /**
     * Holds at most one entry, under "profile_image", because onProfileImageChanged clears it
     * before each put.
     */
    Map<String, Bitmap> mParamsImage;
    /**
     * Starts as an empty User, is replaced by the stored user in loadUser and then by the server
     * copy in fetchUser.
     */
    User user;

    /**
     * The local source is injected while the remote source is created here, so tests can only swap
     * the local one.
     */
    public UserProfilePresenter(ProgramDataSource.Local localDataSource, ProfileView profileView) {
        this.localDataSource = localDataSource;
        this.mView = profileView;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.user = new User();
        this.mParams = new HashMap<>();
        this.mParamsImage = new HashMap<>();
    }

    /**
     * Stores one meta pair locally after uploadProfileField got server approval; only on success
     * does the view show the new location name and toast, while either outcome stops the location
     * progress.
     */
    private void saveUserMeta(final String locationName, final String metaKey, final String metaValue) {
        localDataSource.addOrUpdateUserMeta(new ProgramDataSource.AddOrUpdateUserMetaCallback() {
            @Override
            public void onUserMetaAddedOrUpdated() {
                if (mView != null) {
                    mView.setLocation(locationName);
                    mView.showToast(mView.getResourceString(R.string.location_is_changed));
                    mView.setLocationProgressVisible(false);
                }
            }

            @Override
            public void onUserMetaNotAddedOrUpdated() {
                if (mView != null)
                    mView.setLocationProgressVisible(false);
            }
        }, metaKey, metaValue);
    }

    /**
     * The bitmap is shown and stored locally only after the server confirms the upload, so a
     * failed upload leaves the old image in place. Every outcome hides the image progress, but a
     * response error shows no message.
     */
    private void uploadProfileImage(Map<String, Bitmap> mParamsImage, final Bitmap profileImage) {
        mView.setImageProgressVisible(true);
        remoteDataSource.addProfileImage(new ProgramDataSource.ImageCallback() {
            @Override
            public void onAuthFailureError() {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    mView.showToast(mView.getResourceString(R.string.error_you_should_login));
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    mView.showToast(mView.getResourceString(R.string.error_no_internet));
                }
            }

            @Override
            public void onImageUpdated() {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    mView.setProfileImage(profileImage);
                    saveProfileImage(profileImage);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    mView.showToast(mView.getResourceString(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String error) {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                }
            }
        }, mUserToken, mParamsImage);
    }


    /**
     * Resolves a location_id meta value through the local source and shows its name; a missing
     * location leaves the view as it was. This callback does not check mView for null, unlike most
     * others here.
     */
    private void loadLocation(String id) {
        localDataSource.getLocationById(new ProgramDataSource.GetLocationByIdCallback() {
            @Override
            public void onLocationLoaded(Location local) {
                location = local;
                mView.setLocation(local.getName());
            }

            @Override
            public void onLocationNotAvailable() {

            }

        }, id);
    }

    /**
     * Returns the value of the first meta entry keyed "profile_image", or an empty string when
     * there is none; loadProfileImage and saveUser both read the empty string as no image.
     */
    private String getProfileImageMeta(List<MetaData> userMeta) {
        String imagePath = "";
        for (int i = 0; i < userMeta.size(); i++) {
            if ("profile_image".equals(userMeta.get(i).getMetaKey())) {
                imagePath = userMeta.get(i).getMetaValue();
                break;
            }
        }
        return imagePath;
    }

    private void loadProfileImage(String imagePath) {
        // The path is concatenated without encoding between the fixed endpoint and the trailing
        // size segment.
        String url = "https://core.example/api/v3/user/user-profile-image/" + imagePath + "/300";
        // With a path, the image is fetched at 200 by 200 with the token and then shown and
        // stored; every error is ignored, so the old image stays. With an empty path the stored
        // and shown image are both cleared.
        if (!imagePath.equals("")) {
            ProgramDataSource.ProfileImageCallback callback = new ProgramDataSource.ProfileImageCallback() {
                @Override
                public void onProfileImageLoaded(Bitmap bitmap) {
                    if (mView != null) {
                        mView.setProfileImage(bitmap);
                        saveProfileImage(bitmap);
                    }
                }

                @Override
                public void onAuthFailureError() {

                }

                @Override
                public void onFailedToConnectServer() {

                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onResponseError(String error) {

                }
            };

            remoteDataSource.loadImageWithAuth(callback, mUserToken, url, 200, 200);
        } else {
            saveProfileImage(null);
            mView.setProfileImage(null);
        }
    }

    /**
     * Turns each pending edit into a MetaData with id 0 and removes it from mParams, so mParams
     * ends empty. The user's meta list is replaced by only these edits, not merged: with mParams
     * holding just email=x, the user ends with a single meta entry. mParamsImage is read but not
     * cleared.
     */
    private User applyParamsToUser(User user) {
        List<MetaData> metaList = new ArrayList<>();
        if (mParams.size() > 0) {
            for (Iterator<Map.Entry<String, String>> it = mParams.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                metaList.add(new MetaData(0, entry.getKey().toString(), entry.getValue().toString()));
                it.remove();
            }
        }
        if (mParamsImage.size() > 0) {
            Log.d("tag", "mParamsImage size = " + mParamsImage.size());
            // Only the "profile_image" key is read, which is the only key onProfileImageChanged
            // ever stores.
            user.setProfileImage(ImageUtil.toByteArray(mParamsImage.get("profile_image")));
            mView.setProfileImage(mParamsImage.get("profile_image"));
        }
        user.setUserMeta(metaList);

        return user;
    }


    private boolean isAddressValid(Address address) {

        return true;
    }

    /**
     * Image bytes are decoded only when present, so a user without bytes keeps whatever image is
     * already shown. Pending edits in both maps are then discarded and the upload button hidden,
     * so unsaved edits are lost whenever fresh user data arrives.
     */
    private void showUserInfo(User user) {
        if (mView != null) {
            if (user.getProfileImage() != null) {
                Bitmap userBitmap = BitmapFactory.decodeByteArray(user.getProfileImage(), 0, user.getProfileImage().length);
                mView.setProfileImage(userBitmap);
                Log.d("setUserInfoInView", "loadImageWithAuth not null");
            }
            mView.setUserName(user.getUserName());
            mView.showAddresses(user.getAddressList());
            applyUserMeta(user.getUserMeta());
            mParams = new HashMap<>();
            mParamsImage = new HashMap<>();
            mView.setUploadVisible(false);
        }
    }

    /**
     * Routes each meta entry to its view setter. Null keys or values count as empty, entries with
     * either part empty are skipped, and keys outside the switch are ignored.
     */
    private void applyUserMeta(List<MetaData> userMeta) {
        for (int i = 0; i < userMeta.size(); i++) {
            Log.d("tag", "i errorrrs=" + i + "");
            String metaKey;
            if (userMeta.get(i).getMetaKey() != null) {
                metaKey = userMeta.get(i).getMetaKey().toString();
            } else {
                metaKey = "";
            }
            String metaValue;
            if (userMeta.get(i).getMetaValue() != null) {
                metaValue = userMeta.get(i).getMetaValue().toString();
            } else {
                metaValue = "";
            }
            Log.d("tag", "metaKey =" + metaKey + "  metaValue=" + metaValue);
            if (!metaValue.equals("") && !metaKey.equals("")) {

                switch (metaKey) {
                    case "nick_name":
                        mView.setNickname(metaValue);
                        break;
                    case "full_name":
                        mView.setFullName(metaValue);
                        break;
                    case "code_melli":
                        mView.setNationalCode(metaValue);
                        break;
                    case "rate":
                        // A value that fails FormatUtil.isNumeric shows as a rating of 0; "4.5"
                        // shows as 4.5.
                        float r = 0.0f;
                        if (FormatUtil.isNumeric(metaValue))
                            r = Float.parseFloat(metaValue);
                        mView.showRating(r);
                        break;
                    case "email":
                        mView.setEmail(metaValue);
                        break;
                    case "phone":
                        mView.setUserPhone(metaValue);
                        break;
                    case "location_id":
                        // The location name needs a local lookup, so it appears later, through
                        // loadLocation's callback.
                        loadLocation(metaValue);
                        break;
                    case "subscription_code":
                        mView.showSubscriptionCode(metaValue);
                        break;
                }
            }
        }
    }

    /**
     * Sends one meta pair with an empty image map and, on success, stores it locally through
     * saveUserMeta, which then shows the location name. The token comes from user rather than
     * mUserToken; both hold the same value once loadUser has run, since fetchUser carries the
     * token over.
     */
    private void uploadProfileField(final String metaKey, final String metaValue, final String locationName) {
        mView.setLocationProgressVisible(true);
        Map<String, String> params = new HashMap<>();
        params.put(metaKey, metaValue);
        remoteDataSource.updateProfile(new ProgramDataSource.UploadImageCallback() {
            @Override
            public void onAuthFailureError() {
                if (mView != null) {
                    mView.showToast(mView.getResourceString(R.string.error_you_should_login));
                    mView.setLocationProgressVisible(false);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (mView != null) {
                    mView.showToast(mView.getResourceString(R.string.error_internet_connection));
                    mView.setLocationProgressVisible(false);

                }
            }

            @Override
            public void onImageUploaded() {
                saveUserMeta(locationName, metaKey, metaValue);
            }

            @Override
            public void onRequestTimeout() {
                if (mView != null) {
                    mView.showToast(mView.getResourceString(R.string.error_internet_connection));
                    mView.setLocationProgressVisible(false);
                }
            }

            @Override
            public void onResponseError(String error) {
                if (mView != null) {
                    mView.showToast(mView.getResourceString(R.string.error_server_connection));
                    mView.setLocationProgressVisible(false);
                }
            }
        }, user.getUserToken(), params, new HashMap<String, Bitmap>());
    }

    /**
     * Writes the bitmap to the local store, where null clears the stored image; both outcomes are
     * ignored.
     */
    private void saveProfileImage(Bitmap bitmap) {
        localDataSource.updateUserProfileImage(new ProgramDataSource.UpdateUserProfileImageCallback() {
            @Override
            public void onUserProfileImageUpdated() {

            }

            @Override
            public void onUserProfileImageNotUpdated() {

            }
        }, bitmap);
    }

    /**
     * Before the user is stored, a download of the image named in its meta starts if one is named;
     * that download finishes later and stores the bitmap on its own, separate from this user
     * record.
     */
    private void saveUser(User user) {
        if (!getProfileImageMeta(user.getUserMeta()).equals("")) {
            loadProfileImage(getProfileImageMeta(user.getUserMeta()));
        }

        localDataSource.updateUser(new ProgramDataSource.UpdateUserInfoCallback() {
            @Override
            public void onUserInfoUpdated() {

            }

            @Override
            public void onUserInfoNotUpdated() {

            }
        }, user);
    }


    /**
     * Builds an Address from the view's fields and posts it with mUserToken. The add button stays
     * hidden on success while the fields lock, comes back on any failure so the user can retry,
     * and an auth failure also closes the screen.
     */
    public void submitAddress() {
        mView.setAddButtonVisible(false);
        mView.setAddressProgressVisible(true);
        final Address address = new Address();
        address.setAddressTitle(mView.getAddressTitle());
        address.setReciverName(mView.getReceiverName());
        address.setReciverPhone(mView.getPhone());
        address.setReciverLocationId(mView.getLocationId());
        address.setReciverLocationName(mView.getLocationName());
        address.setReciverAddress(mView.getAddress());
        address.setDefaultReceiverAddress(mView.getDefaultId());
        // When the check fails, no request is sent and the add button and address progress stay as
        // set just above.
        if (isAddressValid(address)) {
            ProgramDataSource.AddAddressCallBack callback = new ProgramDataSource.AddAddressCallBack() {
                @Override
                public void onAddressAddSuccessful() {
                    if (mView != null) {
                        mView.addAddress(address);
                        mView.disableFields();
                        mView.setAddressProgressVisible(false);
                        mView.setAddButtonVisible(false);
                    }
                }

                @Override
                public void onAuthFailureError() {
                    if (mView != null) {
                        mView.showToast(mView.getResourceString(R.string.error_you_should_login));
                        mView.setAddressProgressVisible(false);
                        mView.setAddButtonVisible(true);
                        mView.closeScreen();
                    }
                }

                @Override
                public void onFailedToConnectServer() {
                    if (mView != null) {
                        mView.showToast(mView.getResourceString(R.string.error_server_connection));
                        mView.setAddressProgressVisible(false);
                        mView.setAddButtonVisible(true);
                    }
                }

                @Override
                public void onRequestTimeout() {
                    if (mView != null) {
                        mView.showToast(mView.getResourceString(R.string.error_internet_connection));
                        mView.setAddressProgressVisible(false);
                        mView.setAddButtonVisible(true);
                    }
                }

                @Override
                public void onResponseError(String responseBody) {
                    if (mView != null) {
                        mView.showToast(mView.getResourceString(R.string.error_sending_info));
                        mView.setAddressProgressVisible(false);
                        mView.setAddButtonVisible(true);
                    }
                }
            };

            remoteDataSource.addAddress(callback, address, mUserToken);
        }

    }


    /**
     * On success the stored and shown image are cleared and the server's message is shown as
     * given. A response error shows the body only when it is non-empty; other failures show fixed
     * messages.
     */
    public void deleteProfileImage() {
        mView.setImageProgressVisible(true);
        ProgramDataSource.DeleteProfileCallback callback = new ProgramDataSource.DeleteProfileCallback() {
            @Override
            public void onProfileDeleted(String message) {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    // Delete image from database
                    saveProfileImage(null);
                    mView.setProfileImage(null);
                    mView.showToast(message);

                }
            }

            @Override
            public void onAuthFailureError() {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    mView.showToast(mView.getResourceString(R.string.error_you_should_login));
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    mView.showToast(mView.getResourceString(R.string.error_no_internet));
                }
            }

            @Override
            public void onRequestTimeout() {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    mView.showToast(mView.getResourceString(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String responseBody) {
                if (mView != null) {
                    mView.setImageProgressVisible(false);
                    if (responseBody != null && responseBody.length() > 0) {
                        mView.showToast(responseBody);
                    }
                }
            }
        };

        remoteDataSource.deleteProfileImage(callback, mUserToken);
    }


    /**
     * After this, callbacks that check mView do nothing; those that do not check would fail on the
     * null view.
     */
    public void detachView() {
        mView = null;
    }


    /**
     * Shows the stored user at once and then refreshes it from the server with its token. With no
     * stored user the screen closes, because every later request needs that token.
     */
    public void loadUser() {
        showLoading();
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User loadedUser) {
                user = loadedUser;
                mUserToken = user.getUserToken();
                showUserInfo(loadedUser);
                fetchUser(loadedUser.getUserToken());
            }

            @Override
            public void onUserNotAvailable() {
                hideLoading();
                mView.showToast(mView.getResourceString(R.string.error_login_again));
                mView.closeScreen();
            }
        });

    }

    /**
     * On success the cached user becomes the server copy, which is stored and shown. An auth
     * failure closes the screen, connection failures keep the locally loaded data on screen, and a
     * response error only hides loading.
     */
    public void fetchUser(final String userToken) {
        showLoading();
        remoteDataSource.getUser(new ProgramDataSource.GetUserRemoteCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (mView != null) {
                    // The server copy is stored before it is shown, which also starts the image
                    // download when a "profile_image" meta is present.
                    // The server copy carries no token, so the signed-in one is kept.
                    user.setUserToken(UserProfilePresenter.this.user.getUserToken());
                    UserProfilePresenter.this.user = user;
                    saveUser(user);
                    showUserInfo(user);
                    hideLoading();
                }
            }

            @Override
            public void onAuthFailureError() {
                if (mView != null) {
                    hideLoading();
                    mView.showToast(mView.getResourceString(R.string.error_login_again));
                    mView.closeScreen();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (mView != null) {
                    hideLoading();
                    mView.showToast(mView.getResourceString(R.string.error_internet_connection));
                }
            }

            @Override
            public void onRequestTimeout() {
                if (mView != null) {
                    mView.showToast(mView.getResourceString(R.string.error_internet_connection));
                    hideLoading();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (mView != null) {
                    hideLoading();
                }
            }
        }, userToken);
    }

    public boolean isUserValid(User user) {
        return true;
    }

    /**
     * Queues one meta edit and shows the upload button; a repeated key overwrites the earlier
     * value. Nothing is sent until saveProfile.
     */
    public void putMetaParam(String metaKey, String metaValue) {
        mParams.put(metaKey, metaValue);
        mView.setUploadVisible(true);

    }

    /**
     * Resizes the picked image and keeps it as the only pending image. With a known token it is
     * uploaded right away; otherwise it waits in mParamsImage for saveProfile.
     */
    public void onProfileImageChanged(Bitmap image) {
        Log.d("tag", "onProfileImageChange");
        image = FormatUtil.resizeBitmap(image);
        mParamsImage.clear();
        mParamsImage.put("profile_image", image);
        Log.d("tag", "mParamsImage size change=" + mParamsImage.size());
        if (mUserToken != null)
            uploadProfileImage(mParamsImage, image);
    }


    public void showLoading() {
        mView.showLoading();
    }

    public void hideLoading() {
        mView.hideLoading();
    }

    /**
     * Cancels pending requests in the app-wide queue under the tag for authenticated image loads.
     */
    public void cancelImageRequests() {
        AppController.getInstance().cancelPendingRequests("volleyRequest.loadImageWithAuth");
    }

    /**
     * Sends all pending meta edits and the pending image in one update with the user's token. When
     * the user has no image bytes yet, the pending image is copied onto it first. On success the
     * edits are folded into the cached user, which is then stored; on failure they stay in mParams
     * for another attempt.
     */
    public void saveProfile() {
        if (user.getProfileImage() == null && mParamsImage.size() > 0) {
            user.setProfileImage(ImageUtil.toByteArray(mParamsImage.get("profile_image")));
        }
        // The success callback reads the field again rather than this copy, so it applies the
        // edits to whichever user is cached when the response arrives.
        final User user = this.user;
        if (isUserValid(user)) {
            mView.showProgress();
            ProgramDataSource.UploadImageCallback callback = new ProgramDataSource.UploadImageCallback() {
                @Override
                public void onImageUploaded() {
                    if (mView != null) {
                        UserProfilePresenter.this.user = applyParamsToUser(UserProfilePresenter.this.user);
                        saveUser(UserProfilePresenter.this.user);
                        mView.showToast(mView.getResourceString(R.string.update_successfully));
                        mView.hideProgress();
                        mView.setUploadVisible(false);
                    }
                }

                @Override
                public void onAuthFailureError() {
                    if (mView != null) {
                        mView.hideProgress();
                        mView.closeScreen();
                        mView.showToast(mView.getResourceString(R.string.error_you_should_login));
                    }
                }

                @Override
                public void onFailedToConnectServer() {
                    if (mView != null) {
                        mView.showToast(mView.getResourceString(R.string.error_internet_connection));
                        mView.hideProgress();
                    }
                }

                @Override
                public void onRequestTimeout() {
                    if (mView != null) {
                        mView.showToast(mView.getResourceString(R.string.error_internet_connection));
                        mView.hideProgress();
                    }
                }

                @Override
                public void onResponseError(String error) {
                    if (mView != null) {
                        mView.hideProgress();
                        mView.showToast(error);
                    }
                }
            };
            // applyParamsToUser reads these same maps on success, so they must not be cleared
            // while the request is in flight.
            remoteDataSource.updateProfile(callback, user.getUserToken(), mParams, mParamsImage);
        }

    }
    /**
     * Unlike putMetaParam, which queues, this sends the single field at once and tracks it with
     * the location progress.
     */
    public void updateProfileField(String metaKey, String metaValue, String locationName) {
        uploadProfileField(metaKey, metaValue, locationName);
    }


    /**
     * Starts by loading the user, which sets the token that every later request uses.
     */
    @Override
    public void start() {
        loadUser();
    }
}

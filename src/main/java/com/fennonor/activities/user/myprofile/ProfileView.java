/*
 * Contract between UserProfilePresenter and the profile screen: setters push profile data,
 * progress states and messages to the screen, and getters return values from its new-address form.
 * MyProfileActivity implements it.
 */
package com.fennonor.activities.user.myprofile;

import android.graphics.Bitmap;

import com.fennonor.data.model.Address;

import java.util.List;

interface ProfileView {
    String getDefaultId();

    void showLoading();

    void setAddressProgressVisible(boolean b);

    void setImageProgressVisible(boolean b);

    String getLocationName();

    String getPhone();

    void showAddresses(List<Address> addressList);

    void setFullName(String name);

    void setNationalCode(String code);

    void setAddButtonVisible(boolean visible);

    void disableFields();

    void setUserPhone(String phone);

    void setUserName(String userName);

    void setProfileImage(Bitmap bitmap);

    void setLocation(String locationName);

    String getAddressTitle();

    void showRating(float rating);

    void setLocationProgressVisible(boolean visible);

    void setEmail(String email);

    void setUploadVisible(boolean visible);

    void showSubscriptionCode(String code);

    String getReceiverName();

    void showToast(String message);

    String getResourceString(int id);

    void closeScreen();

    void showProgress();

    void setNickname(String nickname);

    void addAddress(Address address);

    /**
     * May return null when no location has been chosen, so callers must handle that case.
     */
    String getLocationId();

    void hideProgress();

    String getAddress();

    void hideLoading();

}

/*
 * View contract a caller drives for a store screen: progress, refresh and loading states, errors,
 * empty states, dialogs and messages, opening activities, and showing home, my-store, location,
 * contact and place data. Implementations decide how each call appears on screen, and nothing in
 * the contract fixes an order of calls.
 */
package storeui;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;

import java.util.List;

public interface StoreListView {

    void showProgress();

    void hideProgress();

    void showError(String error);

    void showEmpty();

    void clearList();

    void setRefreshing(boolean refreshing);

    void openActivity(Class<?> clazz);

    void startActivityForResult2(Class<?> clazz, int requestCode);

    String getLabel(int id);

    boolean isActive();

    void showMessage(String message);

    void setRetryVisible(boolean visible);

    void hideLoading();

    void showDialog(String message, String detail);

    void dismissDialog();

    void onBackPressed2();

    /**
     * The order here puts featured stores before locations, the reverse of
     * FragmentNavigator.showHome, so a forwarding implementation must swap those two arguments.
     */
    void showHome(List<StoreCategoryJSON> categories, List<BusinessCardList> featuredStore, List<Location> locations, Location homeLocation, String[] sortByItems);

    void showMyStores(List<MyStoreListJson> myStores, List<MyStoreListJson> pendingStores, List<BusinessCardList> list);

    void showLocation(LocationJSON jsonLocation);

    void showWebsite(String website);

    /**
     * Tells of the newer version latestVersion, with the server's message about it.
     */
    void showWebsite2(String latestVersion, String message);

    void setContentVisible(boolean visible);

    void showPhone(String contactNo);

    void showEmail(String emailId);

    void showTitle(String title);

    void showImage(Bitmap bitmap);

    void showRegisterForm(String  name, String phoneNumber, String email, String merchantId);

    void showDetails(String address, String searchEntityId, String placeId);

    void showPlace(String name, String address);

    void showSubtitle(String subtitle);

    void setLoading(boolean loading);

    void showSnackbar(String error);

    void showCount(int shop_count);

    void hideKeyboard();

    void showNotice(String refundPolicy);

    void hideItem(int i);

    int getItemTotal();
}

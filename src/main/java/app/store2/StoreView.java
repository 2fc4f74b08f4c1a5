/*
 * Screen contract that StorePresenter and StoreTabFactory drive: loading and error states, title,
 * share text and the tab set, plus string lookup by resource id.
 */
package app.store2;

import androidx.fragment.app.Fragment;

import com.fennonor.data.jsonmodel.MyStoreJson;

import java.util.List;

public interface StoreView {
    public void showStore(MyStoreJson myStore);
    public void showError(String errorMessage);
    public String getString(int resourceID);
    public void navigateToLogin();
    public void setBadgeCount(int count);
    public void setTitle2(String storeName);
    public void setCoverVisible(boolean visible);
    public void setMenuVisible(boolean visible);
    public void setLoading(boolean visible);
    public void onDataLoaded();
    public void setShareText(String link);
    public void setErrorVisible(boolean visible);
    /**
     * Lists pair by position; mode gets the store type, "1" for seller stores, or the presenter's
     * selectedType.
     */
    public void setTabs(List<Fragment> tabs, List<String> tabTitles, String mode);
}

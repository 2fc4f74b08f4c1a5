/*
 * Callbacks the store tools presenter uses to drive its fragment.
 */
package store;

public interface StoreToolsView
{

    void showMessage(String message);

    String getStringRes(int resId);

    void setLoading(boolean visible);

    void setUploadVisible(boolean visible);

    int getStoreId();
}

/*
 * Screen operations the presenter calls: seller search, messages, string lookup, progress and
 * upload visibility, store id.
 */
package app.store.seller;

public interface SellerView {

    void searchSeller(String token);
    void showMessage(String messageString);
    String getStringResource(int resId);
    void setProgressVisible(boolean visible);
    void setUploadVisible(boolean visible);
    int getStoreId();

}

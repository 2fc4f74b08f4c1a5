/*
 * Callbacks from a store list for retrying after a failure and for choosing the item at a given
 * position.
 */
package storeui;

public interface StoreListCallback {

    void onRetry();

    void onItemSelected(int position);
}

/*
 * Presenter contract: refresh reloads the orders, and detachView stops view updates.
 */
package app.storeorder2;

import app.core.Startable;

interface StoreOrderPresenter extends Startable {

    void detachView();

    void refresh();

}

/*
 * Contract the order view uses to detach, refresh and load pages.
 */
package app.storeorder;

import app.core.Startable;

interface OrderPresenter extends Startable {
    void detach();

    void refresh();

    void loadPage(int page);
}

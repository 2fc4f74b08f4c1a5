/*
 * Presenter contract for the basket store list: start, refresh and detaching the view.
 */
package com.fennonor.activities.storeinbasket;

import app.core.Startable;

interface StoreListPresenter extends Startable {
    void detachView();
    void refresh();
}

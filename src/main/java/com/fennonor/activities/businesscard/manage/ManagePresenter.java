package com.fennonor.activities.businesscard.manage;

/**
 * Actions the screen asks of its presenter: reload the card, and release the view.
 */
interface ManagePresenter {

    void detach();

    void loadBusinessCard();
}

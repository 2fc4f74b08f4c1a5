package com.fennonor.activities.businesscard.manage;

import com.fennonor.data.jsonmodel.MyBusinessCardSingle;

/**
 * Display states a presenter switches while loading a card (progress, content and the retry
 * layout), plus delivery of the loaded card.
 */
interface ManageView {

    void showContent();

    void hideUpdateLayout();

    void showProgress();

    void hideProgress();

    void hideContent();

    void showBusinessCard(MyBusinessCardSingle businessCard);

    void showUpdateLayout();
}

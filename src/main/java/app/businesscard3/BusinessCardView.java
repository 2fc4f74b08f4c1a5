/*
 * Screen contract for the business card presenter: it toggles the loading, retry and content
 * areas, shows errors and the loaded card, and reveals the edit button.
 */
package app.businesscard3;

import com.fennonor.data.jsonmodel.BusinessCardSingle;

public interface BusinessCardView {
    void showRetry();

    void hideRetry();

    void showContent();

    void hideContent();

    void showError(String string);

    String getString(int id);

    void showEditButton();

    void showBusinessCard(BusinessCardSingle data);

    void hideLoading();

    void showLoading();
}

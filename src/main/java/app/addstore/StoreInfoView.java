/*
 * Defines the contract between the add-store presenter and its screen. Getters return raw form
 * input, each show*Error method flags one field, and the remaining methods toggle visibility,
 * progress, dialogs and navigation, so the presenter never touches widgets directly.
 */
package app.addstore;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.model.StoreContractData;

import java.util.List;

public interface StoreInfoView {
    String getFullName();

    String getMobileNumber();

    String getStorePhone();

    String getStoreName();

    String getCategoryType();

    /**
     * Returns the chosen duration's month value, or an empty string when none is chosen.
     */
    String getSelectedDuration();

    void showFullNameError(CharSequence text);

    void showStorePhoneError(CharSequence text);

    void showStoreNameError(CharSequence text);

    void showCategoryError(CharSequence text);

    void showLocationError(CharSequence text);

    void showMessage(String message);

    void setStoreImage(Bitmap bitmap);

    void setLocationText(String location);

    void setCategoryText(String category);

    void closeScreen();

    String getResourceText(int id);

    void showProgress();

    void hideProgress();

    void setImageProgressVisible(boolean isVisible);

    void setUpdateVisible(boolean isVisible);

    void setLoadingVisible(boolean isVisible);

    void setInfoVisible(boolean b);

    void setPrice(String price);

    boolean isRulesAccepted();

    void showRelatedCard();

    void hideRelatedCard();

    void showSuccessDialog();

    /**
     * Takes a string resource id and returns its text, like getResourceText.
     */
    String getErrorText(int error_rules_not_accepted);

    void setCategoryLimits(List<CategoryLimitJson> categoryLimits);

    void setContractDurations(List<ContractDurationJson> contractDurations);

    void disableButtons();

    void enableButtons();

    void showContract(StoreContractData data);

    /**
     * Takes an invoice id and starts payment for it.
     */
    void showPayment(int id);

    String getContractType();

    void disableInfo();
}

/*
 * Contract between the store form presenter and its screen. Getters hand back current input,
 * show…Error methods mark one field and focus it, and set… methods change text, images, progress
 * and visibility. isNewStore and getStoreId let the presenter tell adding from editing; in the
 * fragment, a store id of 0 means new.
 */
package app.store;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.CategoryLimitJson;

import java.util.List;

public interface StoreFormView {

    void showLocationError(CharSequence error);

    int getStoreId();

    void showCategoryError(CharSequence error);

    String getStoreName();

    void showStoreNameError(CharSequence error);

    void setImageProgressVisible(boolean visible);

    /**
     * In the fragment this returns "1", "2" or null.
     */
    String getStoreType();

    void showFullNameError(CharSequence error);

    void setStoreImage(Bitmap bitmap);

    void setLocationText(String text);

    void showMessage(String message);

    void showPhoneError(CharSequence error);

    /**
     * Both resource methods turn a string resource id into text.
     */
    String getResourceText(int resTextId);

    String getPhone();

    void setCategoryText(String text);

    String getFullName();

    String getResourceLabel(int labelId);

    boolean isNewStore();

    void setUploadProgressVisible(boolean visible);

    void setUploadButtonVisible(boolean visible);

    void showContractTypeError(CharSequence error);

    String getComment();

    String getMobile();

    /**
     * Moves the add-store steps back by one.
     */
    void showPreviousStep();

    /**
     * The limits of each store category; picking a category checks the type its limit gives.
     */
    void setCategoryLimits(List<CategoryLimitJson> categoryLimits);

}

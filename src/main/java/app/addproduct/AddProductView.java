/*
 * Screen contract the add-product presenter drives. It supplies the name, price and comment values
 * and shows per-field errors, where null clears one. It opens the unit, category and brand pickers
 * with the user token and reflects upload, loading and submit state.
 */
package app.addproduct;

import android.graphics.Bitmap;

public interface AddProductView {

    void redirectToLogin();

    String getString(int id);

    void showUnits(String token);

    void showCategories(String token);

    void showBrands(String token);

    void showImage(Bitmap bitmap);

    void showToast(String msg);

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    String getErrorText(int id);

    void setNameError(CharSequence error);

    void setUnitWeightError(CharSequence error);

    void setCategoryError(CharSequence error);

    void setPriceError(CharSequence error);

    String getProductName();

    String getPrice();

    String getComment();

    void clearForm();

    void setUploading(boolean uploading);

    void hideLoading();

    void enableSubmit();
}

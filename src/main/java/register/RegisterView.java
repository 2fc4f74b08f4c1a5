package register;

/**
 * Screen operations RegisterPresenter drives. The error setters take HTML-styled text, and null
 * clears the shown error.
 */
public interface RegisterView {

    String getMobileNumber();

    void setMobileNumberError(CharSequence error);

    void setMobileNumber(String mobileNumber);

    String getPasswordConfirmation();

    void finishWithResult();

    void setLocationError(CharSequence error);

    void showToast(String msg);

    void setPasswordError(CharSequence error);

    void showSnackbar(String msg);

    String getStringResource(int id);

    void closeScreen();

    void showProgress();

    boolean isAddShopChecked();

    String getPassword();

    void enableLoginButton();

    void hideProgress();

    void disableLoginButton();

    boolean isNetworkAvailable();

    void openProfile();

    boolean isTermsChecked();

    /**
     * The argument is passed on to the verification screen under "addShop".
     */
    void openVerification(String userId);
}

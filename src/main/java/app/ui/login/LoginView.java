/*
 * Lists the screen operations LoginPresenterImpl uses: reading and rewriting the phone field,
 * showing field errors, progress and messages, reporting network state, storing credentials and
 * moving to other screens.
 */
package app.ui.login;

public interface LoginView {

    String getPhoneNumber();

    void setPhoneNumber(String phone);

    void showLocationError(CharSequence htmlError);

    /**
     * Passing null clears the error.
     */
    void showPhoneError(CharSequence htmlError);

    String getStringResource(int resId);

    boolean isNetworkAvailable();

    void showProgressMessage(String message);

    void showMessage(String message);

    boolean isAcceptRuleChecked();

    String getPassword();

    void setUserId(String userId);

    void showLoading();

    void hideProgress();

    void hideLoading();

    void goToMain();

    void openNextScreen();

    void finishActivity();

    void saveCredentials(String username, String password);
}

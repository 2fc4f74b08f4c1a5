package passwordforget;

/**
 * Screen operations ForgetPasswordPresenterImpl drives. showPhoneError takes HTML-styled text,
 * and null clears the shown error.
 */
public interface ForgetPasswordView {

    void openVerification();

    void setPhoneNumber(String phoneNumber);

    void showPhoneError(CharSequence error);

    void showToast(String message);

    String getStringResource(int id);

    void closeScreen();

    void showProgress();

    void disableSendButton();

    void enableSendButton();

    void hideProgress();

    boolean isNetworkAvailable();
}

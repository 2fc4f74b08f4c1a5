package passwordchangeold;

/**
 * Screen operations ChangeOldPasswordPresenter drives. The error setters take HTML-styled text,
 * and null clears the shown error.
 */
public interface ChangeOldPasswordView {

    void showOldPasswordError(CharSequence error);

    void showToast(String message);

    void showSnackbar(String message);

    String getStringResource(int id);

    void closeScreen();

    void showProgress();

    String getPassword();

    String getOldPassword();

    String getConfirmPassword();

    void showPasswordError(CharSequence error);

    void disableSendButton();

    void enableSendButton();

    void hideProgress();

    boolean isNetworkAvailable();
}

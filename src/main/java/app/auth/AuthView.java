package app.auth;

/**
 * Abstraction of a view for login or registration activity
 *
 */
public interface AuthView {

    /**
     * Get the code the user entered
     *
     * @return The input code
     */
    public String getInputCode();

    /**
     * Request to disable buttons
     */
    void disableButtons();

    /**
     * Request to close the current screen
     */
    void closeScreen();

    /**
     * Request for show message
     *
     * @param message The message to show
     */
    void showMessage(String message);

    /**
     * Request for check if the network is available or not
     *
     * @return true if the network is connected
     */
    boolean isNetworkAvailable();

    /**
     * Request for show error
     *
     * @param error The error to show
     */
    void showError(CharSequence error);


    /**
     * Request for show the main screen
     */
    void openMainScreen();


    /**
     * Called only after the server accepts a forget-password code. It receives the entered code
     * and the phone number the presenter holds.
     */
    void openPasswordReset(String code, String phone);

    void showForgetPasswordHeader();

    void setPhoneNumber(String phoneNumber);

    void openOnboarding();

    void showProgress();

    /**
     * The presenter passes an empty string to clear the text each time progress is shown or
     * hidden.
     */
    void setProgressMessage(String message);

    void hideProgress();

    void enableButtons();

    String getStringResource(int id);

    /**
     * Receives the server's message once the code is accepted. The presenter then logs in with the
     * stored password.
     */
    void onCodeSent(String message);
}

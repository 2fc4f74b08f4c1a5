/*
 * Screen the login presenter drives: it reads the form fields, shows errors and progress, gives
 * access to string resources and the network state, and navigates away.
 */
package login;

public interface LoginView {
    String getUsername();

    void showUsernameError(CharSequence usernameError);

    void setUsername(String username);

    void showMessage(String message);

    /**
     * Takes a string resource id and returns its text.
     */
    String getString(int warning);

    void openMainScreen();

    void clearErrors();

    String getPassword();

    void showProgress();

    void hideProgress();

    void resetFormState();

    boolean isNetworkAvailable();

    void finish();

    void showPasswordError(CharSequence passwordError);
    void showError(String warning);
}

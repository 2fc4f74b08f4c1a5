/*
 * Screen operations the password change presenter uses: the entered passwords, strings by id, the
 * form error, submit and progress toggles, the network check, messages and closing.
 */
package password.change;

public interface ChangePasswordView {

    String getStringById(int id);

    void enableSubmit();

    String getPassword();

    void disableSubmit();

    String getRepeatPassword();

    void setPasswordError(CharSequence error);

    void close();

    void showProgress();

    void hideProgress();

    boolean isNetworkAvailable();

    void showMessage(String message);

}

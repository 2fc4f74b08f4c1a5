/*
 * Presenter for a phone-number login screen. login() cleans the username in the view, clears old
 * errors and shows progress, checks the phone number and password, checks the network, then calls
 * the remote login. A successful login stores the username and then the token in local storage.
 * Once the token is saved, it shows a welcome message, refreshes the FCM token, opens the main
 * screen and closes this one. checkLoggedUser() skips the form when the stored user already has
 * status 2. After detachView() the remote login callbacks return early without touching the UI.
 */
package login;

import android.text.Html;
import android.util.Log;
import android.util.Patterns;

import com.fennonor.R;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;

import app.fcm.FcmManager;
import app.util.PasswordValidator;

public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Local storage that receives the username and token on login, and that checkLoggedUser reads.
     */
    ProgramDataSource.Local local;
    ProgramDataSource.Remote remote;
    /**
     * Set to null by detachView; the remote login callbacks check for this before using it.
     */
    private LoginView view;

    public LoginPresenterImpl(ProgramDataSource.Local local, ProgramDataSource.Remote remote, LoginView view) {
        this.view = view;
        this.local = local;
        this.remote = remote;
    }

    /**
     * First step of a two-step save: the token is saved only after the username save succeeds. The
     * welcome text is passed through so it can be shown at the end. If the username save fails, it
     * only logs, so the main screen is never opened.
     */
    private void saveUsername(String username, String userToken, String welcome) {
        local.setUserName(new ProgramDataSource.SetUserNameCallback() {
            @Override
            public void onUserNameNotSetted() {
                Log.d("tag", "UserName Not Setted");
            }

            @Override
            public void onUserNameSetted() {
                saveUserToken(welcome, userToken);
            }
        }, username);

    }

    /**
     * Every failure callback shows a message and then calls finishLoginAttempt so the form becomes
     * usable again. All callbacks return early once the view is detached.
     */
    private void loginUser(final String username, String password) {

        ProgramDataSource.LoginUserCallback callback = new ProgramDataSource.LoginUserCallback() {
            @Override
            public void onAuthFailureError() {
                if (view == null) return;
                view.showMessage(view.getString(R.string.wrong_user_or_password));
                finishLoginAttempt();
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) return;
                view.showMessage(view.getString(R.string.error_internet_connection));
                finishLoginAttempt();
            }

            @Override
            public void onRequestTimeout() {
                if (view == null) return;
                view.showMessage(view.getString(R.string.error_internet_connection));
                finishLoginAttempt();
            }

            @Override
            public void onResponseError(String error) {
                if (view == null) return;
                Log.d("tag", "error = " + error);
                // An empty server message falls back to the generic login error text.
                if (error.length() > 0) {
                    view.showMessage(error);
                } else
                    view.showMessage(view.getString(R.string.error_login));
                finishLoginAttempt();
            }

            @Override
            public void onUserLoggedIn(String token, String welcome) {
                if (view == null) return;

                // Saves the server token under the typed username. The message shown later is the
                // app's own welcome string resource.
                saveUsername(username, token, view.getString(R.string.welcome));
                // Runs as soon as the save is requested, so the form is reset and progress hidden
                // whatever the storage result is.
                finishLoginAttempt();
            }
        };
        remote.loginUser(callback, username, password);
    }

    @Override
    public void checkLoggedUser() {
        // Only status 2 sends the user straight to the main screen. A null user, status 1 or any
        // other status leaves the login form showing.
        local.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (user != null) {
                    if (user.getUserStatus() == 1) {

                    } else if (user.getUserStatus() == 2) {
                        view.openMainScreen();
                        view.finish();
                    }
                }
            }

            @Override
            public void onUserNotAvailable() {
                Log.d("tag", "user not exist");
            }
        });
    }

    @Override
    public void normalizeUsername() {
        // Writes the cleaned value back to the field, so the later getUsername in login() reads
        // the cleaned number.
        String username = view.getUsername();
        username = normalizePhone(username);
        view.setUsername(username);
    }

    @Override
    public void onStart() {

    }

    /**
     * Nothing is loaded up front; checkLoggedUser reads the stored user when the screen asks.
     */
    @Override
    public void start() {
    }

    /**
     * Returns true only when both checks pass. The username must be non-empty, match
     * Patterns.PHONE and be 3 to 11 characters long. For example, "9121234567" (10 characters)
     * passes the length rule. The password error is cleared here when it passes; the username
     * error is cleared earlier by prepareLoginForm.
     */
    public boolean validateInput(String username, String userPassword) {
        boolean phone = false;
        boolean password = false;
        boolean valid;
        PasswordValidator.configure(false, false, false, true, 6, 12);
        PasswordValidator.isValid(userPassword);

        if (username.equals("") || !Patterns.PHONE.matcher(username).matches() || username.length() < 3
                || username.length() > 11) {
            // The error text is wrapped in a red font tag and passed to the view as Html-parsed
            // text.
            view.showUsernameError(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_mobile_number) + "</font>"));
        } else {
            phone = true;
        }
        if (!PasswordValidator.isValid(userPassword)) {
            view.showPasswordError(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_password) + "</font>"));
        } else {
            // Passing null clears any password error shown before.
            view.showPasswordError(null);
            password = true;
        }


        valid = phone && password;
        return valid;
    }

    /**
     * Shows the error and also hides progress, so a failed check does not leave the spinner
     * running.
     */
    public void showError(String message) {
        view.showError(message);
        view.hideProgress();
    }

    /**
     * Removes all spaces, then all leading zeros except a last one if the number is only zeros.
     * For example, "0 0912 345" becomes "00912345" and then "912345", while "000" becomes "0". An
     * empty input is returned unchanged.
     */
    public String normalizePhone(String input) {
        if (input.length() > 0) {
            input = input.replaceAll(" ", "");
            input = input.replaceFirst("^0+(?!$)", "");
        }
        return input;
    }

    /**
     * Called before validation so errors from an earlier attempt are gone and progress shows
     * during the request.
     */
    public void prepareLoginForm() {
        view.clearErrors();
        view.showProgress();
    }

    /**
     * Shared end step for every path of a login attempt, whether it succeeds or fails.
     */
    public void finishLoginAttempt() {
        view.resetFormState();
        view.hideProgress();
    }

    /**
     * Second step of the save chain. Only on success does it show the welcome, refresh the FCM
     * token through local storage, open the main screen and finish. On failure it only logs.
     */
    private void saveUserToken(String welcome, final String userToken) {
        local.setUserToken(new ProgramDataSource.SetUserTokenCallback() {
            @Override
            public void onUserTokenNotSetted() {
                Log.d("tag", "UserToken Not Setted");

            }

            @Override
            public void onUserTokenSetted() {
                view.showMessage(welcome);
                new FcmManager(local).refreshFcmToken();
                view.openMainScreen();
                view.finish();
            }
        }, userToken);

    }

    /**
     * The order matters: normalize first so the values read are the cleaned ones, and call
     * prepareLoginForm before validating so old errors are cleared. Each path that stops early
     * ends with finishLoginAttempt.
     */
    @Override
    public void login() {
        normalizeUsername();
        final String username = view.getUsername();
        final String userPassword = view.getPassword();

        prepareLoginForm();
        if (validateInput(username, userPassword)) {
            if (view.isNetworkAvailable()) {
                loginUser(username, userPassword);
            } else {
                // showError already hides progress; finishLoginAttempt also resets the form state.
                showError(view.getString(R.string.error_no_internet));
                finishLoginAttempt();
            }
        } else {
            showError(view.getString(R.string.error_not_validate));
            finishLoginAttempt();
        }
    }

    @Override
    public void detachView() {

        view = null;
    }
}

package passwordchangeold;

import android.text.Html;

import com.fennonor.R;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;

import app.util.PasswordValidator;

/**
 * Changes the logged-in user's password, given the old one. The user token is read from local
 * storage when constructed.
 */
public class ChangeOldPasswordPresenter {

    private ChangeOldPasswordView view;
    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private String userToken;

    public ChangeOldPasswordPresenter(ProgramDataSource.Local localDataSource,
                                      ProgramDataSource.Remote remoteDataSource,
                                      ChangeOldPasswordView view) {
        this.view = view;
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
        loadUser();
    }

    /**
     * userToken stays null when no user is stored, and the server then refuses the change.
     */
    private void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (user != null) {
                    userToken = user.getUserToken();
                }
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    public void submit() {
        String oldPassword = view.getOldPassword();
        String password = view.getPassword();
        String confirmPassword = view.getConfirmPassword();

        if (validatePasswords(oldPassword, password, confirmPassword)) {
            // The button stays off while a request runs. showError turns it back on.
            view.disableSendButton();
            if (view.isNetworkAvailable()) {
                view.showProgress();
                changePasswordRequest(oldPassword, password, confirmPassword);
            } else {
                showError(view.getStringResource(R.string.error_no_internet));
            }
        } else {
            showError(view.getStringResource(R.string.error_not_validate));
        }
    }

    /**
     * The old password only has to be non-empty. For the new one a mismatch is reported before
     * strength, so at most one error shows on that field.
     */
    public boolean validatePasswords(String oldPassword, String password, String confirmPassword) {
        boolean valid = true;

        if (oldPassword.length() == 0) {
            view.showOldPasswordError(Html.fromHtml("<font color='red'>" + view.getStringResource(R.string.error_password) + "</font>"));
            valid = false;
        } else {
            view.showOldPasswordError(null);
        }

        PasswordValidator.configure(false, false, false, true, 6, 12);
        if (!password.equals(confirmPassword)) {
            view.showPasswordError(Html.fromHtml("<font color='red'>" + view.getStringResource(R.string.error_password_confirm) + "</font>"));
            valid = false;
        } else if (!PasswordValidator.isValid(password)) {
            view.showPasswordError(Html.fromHtml("<font color='red'>" + view.getStringResource(R.string.error_password) + "</font>"));
            valid = false;
        } else {
            view.showPasswordError(null);
        }
        return valid;
    }

    private void changePasswordRequest(String oldPassword, String password, String confirmPassword) {
        remoteDataSource.changePassword(new ProgramDataSource.ChangePasswordCallback() {
            @Override
            public void onPasswordChanged(String message) {
                if (view != null) {
                    view.hideProgress();
                    // A toast, unlike a snackbar, stays visible after the screen closes.
                    view.showToast(message);
                    view.closeScreen();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    showError(error);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    showError(view.getStringResource(R.string.error_server_connection));
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    showError(view.getStringResource(R.string.error_internet_connection));
                }
            }

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    showError(view.getStringResource(R.string.error_login_again));
                }
            }
        }, userToken, oldPassword, password, confirmPassword);
    }

    /**
     * Empty text shows no message, but the button and progress are still reset.
     */
    public void showError(String errorString) {
        if (errorString != null && errorString.length() > 0) {
            view.showSnackbar(errorString);
        }
        view.enableSendButton();
        view.hideProgress();
    }

    public void detachView() {
        view = null;
    }
}

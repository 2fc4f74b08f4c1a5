/*
 * Handles the form that sets a new password using a user key and a reset code. submit validates
 * the two entries, checks the network, then sends the change request. On success it shows the
 * server message, deletes the locally stored user (which then deletes all user meta) and closes
 * the view. Failure paths re-enable submit and hide progress, either through showError or
 * directly.
 */
package password.change;

import android.text.Html;

import com.fennonor.R;
import com.fennonor.data.source.ProgramDataSource;

import app.core.Startable;
import app.util.PasswordValidator;

public class ChangePasswordPresenter implements Startable {

    private ChangePasswordView view;
    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;

    private String userKey;
    private String resetCode;

    public ChangePasswordPresenter(ProgramDataSource.Local localDataSource, ProgramDataSource.Remote remoteDataSource, ChangePasswordView view, String userKey, String resetCode) {

        this.view = view;
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;

        this.userKey = userKey;
        this.resetCode = resetCode;
    }


    /**
     * Submit is disabled before the network check, so the offline branch depends on showError to
     * enable it again.
     */
    public void submit() {


        String password = view.getPassword();
        String repeatPassword = view.getRepeatPassword();

        if(validatePasswords(password, repeatPassword))  {

            view.disableSubmit();

            if (view.isNetworkAvailable()) {
                view.showProgress();

                changePasswordRequest(password, repeatPassword);
            }
            else {

                showError(view.getStringById(R.string.error_no_internet));
            }


        }  else {

            showError(view.getStringById(R.string.error_not_validate));
        }


    }

/**
 * A mismatch is reported first, so only matching passwords reach the validator. Errors are wrapped
 * in red-font HTML; a pass clears the error and returns true.
 */
public boolean validatePasswords(String password, String repeatPassword){

        boolean result = false;

        // The shared validator is configured again on every call, before any check runs.
        PasswordValidator.configure(false, false, false, true, 6, 12);

        if(!password.equals(repeatPassword)) {

            view.setPasswordError(Html.fromHtml("<font color='red'>" + view.getStringById(R.string.error_password_confirm) + "</font>"));
        }
        else if (!PasswordValidator.isValid(password)) {

            view.setPasswordError(Html.fromHtml("<font color='red'>" + view.getStringById(R.string.error_password) +  "</font>"));
        }
        else { ;

            view.setPasswordError(null);

            result = true ;
        }

        return result;
    }

  private void changePasswordRequest(String password, String repeatPassword) {

        remoteDataSource.changeForgottenPassword(new ProgramDataSource.ChangePasswordCallback() {

            @Override
            public void onPasswordChanged(String message) {

                if (view != null) {
                    view.showMessage(message);
                    view.hideProgress();
                }

                // Runs whether or not a view is attached, so the local user is removed even after
                // the view is detached.
                deleteLocalUser();


                if (view != null) {
                    view.close();
                }

            }

            @Override
            public void onResponseError(String error) {

                // An empty server error shows no message but still restores the form, through
                // showError.
                showError(error);
            }

            @Override
            public void onFailedToConnectServer() {

                showError(view.getStringById(R.string.error_server_connection));
            }

            @Override
            public void onRequestTimeout() {

                showError(view.getStringById(R.string.error_internet_connection));
            }

            // Restores the form directly and shows the internet-connection text, without
            // showError's check for empty text.
            @Override
            public void onAuthFailureError() {

                view.enableSubmit();
                view.hideProgress();
                view.showMessage(view.getStringById(R.string.error_internet_connection));
            }

        }, userKey, resetCode, password, repeatPassword);
    }


    /**
     * User meta is deleted only after the user delete succeeds; a failure in either step is
     * ignored.
     */
    private void deleteLocalUser() {

        localDataSource.deleteUser(new ProgramDataSource.DeleteUserCallback() {

            @Override
            public void onUserDeleted() {

                deleteAllUserMeta();
            }

            @Override
            public void onDeleteUserNotDone() {

            }

        });
    }

    private void deleteAllUserMeta() {

        localDataSource.deleteAllUserMeta(new ProgramDataSource.DeleteAllUserMetaCallback() {

            @Override
            public void onAllUserMetaDeleted() {

            }

            @Override
            public void onDeleteAllUserMetaNotDone() {

            }

        });
    }

    /**
     * Empty text skips the message, but submit is still re-enabled and progress is hidden.
     */
    public void showError(String errorString)
    {
        if(errorString.length() > 0) {

            view.showMessage(errorString);
        }

        view.enableSubmit();
        view.hideProgress();
    }

    public void detachView(){

        view = null;
    }

    /**
     * The user key and reset code come in through the constructor, so there is nothing to load.
     */
    @Override
    public void start() {
    }

}

/*
 * Drives the SMS code screen through an AuthView: it validates the typed code, then, depending on
 * which screen opened it, either confirms the code remotely and logs in with the stored phone
 * number and password, or submits the code for a password reset. A successful login stores the
 * user name, then the token, removes the saved password, refreshes the FCM token and opens the
 * main screen or onboarding. Remote-source callbacks skip their view work once detachView has
 * cleared the view. showProgressBar and hideProgressBar toggle the progress display and the
 * buttons together around each request.
 */
package app.auth;

import android.text.Html;
import android.util.Log;

import com.fennonor.R;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.source.ProgramDataSource;

import app.core.Startable;
import app.fcm.FcmManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handle verification logic of any SMS request type
 *
 */

public class VerificationPresenter implements Startable {

    private final ProgramDataSource.Local localSource;
    private final ProgramDataSource.Remote remoteSource;
    /**
     * Set to null by detachView; remote callbacks test it before touching the screen.
     */
    private AuthView view;
    /**
     * Compared against fixed screen names in onSubmitClicked and start to choose between the login
     * flow and the password-reset flow.
     */
    String callerActivity;
    /**
     * Sent with every remote request and shown on the screen by start.
     */
    String phoneNumber;
    /**
     * Read after the token is saved: "1" opens the main screen, any other value opens onboarding.
     */
    private final String userType;
    /**
     * Only used by loginWithPassword once the code has been accepted.
     */
    String password;
    // Flag for indicate if the code are sent
    boolean codeSent = false;

    /**
     * Filled by loadUserLocation; completeLogin pushes it to the profile only when it is non-empty
     * at the time of its check.
     */
    private String locationId;

    /**
     * Only stores the arguments; start must be called afterwards to fill the phone number and
     * header on the view.
     */
    public VerificationPresenter(ProgramDataSource.Local localSource,
                                 ProgramDataSource.Remote remoteSource,
                                 AuthView authView, String whichMethod, String number,
                                 String pass, String type) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        this.view = authView;
        this.callerActivity = whichMethod;
        this.phoneNumber = number;
        this.password = pass;
        this.userType = type;
    }


    /**
     * Login the user with password and username
     *
     * @param phoneNumber The phone number of the user to be logged in
     * @param password    The password of the user for login
     */
    private void loginWithPassword(final String phoneNumber, String password) {
        // Progress goes up before the request so the buttons stay disabled until a callback hides
        // it again.
        showProgressBar();
        remoteSource.loginUser(new ProgramDataSource.LoginUserCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null)
                    hideProgressBar();

            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getStringResource(R.string.error_internet_connection));
                    hideProgressBar();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getStringResource(R.string.error_internet_connection));
                    hideProgressBar();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    Log.d("tag", "error = " + error);
                    // An empty server message falls back to the generic login error text.
                    if (error.length() > 0)
                        view.showMessage(error);
                    else
                        view.showMessage(view.getStringResource(R.string.error_login));
                    hideProgressBar();
                }
            }

            @Override
            public void onUserLoggedIn(final String token, final String message) {
                if (view != null) {
                    // The welcome text is carried through completeLogin and shown by saveUserToken
                    // once the token is stored.
                    completeLogin(phoneNumber, token, view.getStringResource(R.string.welcome));
                    hideProgressBar();
                }
            }
        }, phoneNumber, password);
    }

    /**
     * Submits the phone number and code for a forgotten password; success opens the reset screen
     * with the same code and phone, and every outcome hides progress.
     */
    private void resetPassword(final String code) {
        remoteSource.sendCodeForgetPassword(new ProgramDataSource.SendCodeCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.enableButtons();
                    clearPendingState();
                    hideProgressBar();
                }

            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    clearPendingState();
                    hideProgressBar();
                    view.showMessage(view.getStringResource(R.string.error_internet_connection));
                    view.enableButtons();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    clearPendingState();
                    hideProgressBar();
                    view.showMessage(view.getStringResource(R.string.error_internet_connection));
                    view.enableButtons();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    clearPendingState();
                    hideProgressBar();
                    view.enableButtons();
                    // An empty error shows nothing; the user only gets the buttons back.
                    if (error.length() > 0)
                        view.showMessage(error);
                }
            }

            @Override
            public void onSendCodeIsTrue(String message) {
                if (view != null) {
                    clearPendingState();
                    hideProgressBar();
                    view.openPasswordReset(code, phoneNumber);
                }
            }
        }, phoneNumber, code);
    }

    /**
     * Scans every meta entry, so if several carry the key location_id the last one wins; nothing
     * changes when the list is unavailable.
     */
    private void loadUserLocation() {
        localSource.getUserMeta(new ProgramDataSource.GetUserMetaListCallback() {
            @Override
            public void onUserMetaListLoaded(List<MetaData> metaDataList) {
                for (int i = 0; i < metaDataList.size(); i++) {
                    if (metaDataList.get(i).getMetaKey().equals("location_id"))
                        locationId = metaDataList.get(i).getMetaValue();
                }
            }

            @Override
            public void onUserMetaListNotAvailable() {

            }
        });
    }

    /**
     * Runs the post-login chain: location sync, then user name, then token; if the name cannot be
     * stored the chain stops with a log line and no token is saved.
     */
    private void completeLogin(final String phone, final String token, final String message) {
        loadUserLocation();
        // Null or empty ids are not sent to the profile.
        if (locationId != null && locationId.length() > 0) {
            updateProfileField("location_id", locationId, token);
        }
        localSource.setUserName(new ProgramDataSource.SetUserNameCallback() {
            @Override
            public void onUserNameNotSetted() {
                Log.d("tag", "UserName Not Setted");
            }

            @Override
            public void onUserNameSetted() {
                saveUserToken(message, token);
            }
        }, phone);
    }

    /**
     * Send the verification code to the server
     * @param code The input code that the user entered
     */
    private void sendVerificationCode(String code) {
        remoteSource.sendCode(new ProgramDataSource.SendCodeCallback() {

            @Override
            public void onAuthFailureError() {
                if (view != null)
                    hideProgressBar();
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    // Here a connection failure shows the connecting_to_server text rather than
                    // the internet error used by login.
                    view.showMessage(view.getStringResource(R.string.connecting_to_server));
                    hideProgressBar();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getStringResource(R.string.error_internet_connection));
                    hideProgressBar();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    clearPendingState();
                    hideProgressBar();
                    if (error.length() > 0)
                        view.showMessage(error);
                }
            }

            @Override
            public void onSendCodeIsTrue(String message) {
                if (view != null) {
                    clearPendingState();
                    hideProgressBar();
                    view.onCodeSent(message);
                    // Once set, later submits skip resending the code and go straight to
                    // loginWithPassword.
                    codeSent = true;
                    Log.d("tag onSendCodeIsTrue", "mPhoneNumber = " + phoneNumber);
                    // Login follows immediately with the password passed to the constructor.
                    loginWithPassword(phoneNumber, password);
                }
            }
        }, phoneNumber, code);
    }

    /**
     * Save user token locally
     * @param welcome The welcome message to the user
     * @param token   User token
     */
    private void saveUserToken(final String welcome, final String token) {
        localSource.setUserToken(new ProgramDataSource.SetUserTokenCallback() {
            @Override
            public void onUserTokenNotSetted() {
                Log.d("tag", "UserToken Not Setted");

            }

            @Override
            public void onUserTokenSetted() {
                // The stored password is removed once the token is in place.
                localSource.removePassword();
                if (view != null) {
                    view.showMessage(welcome);
                    view.closeScreen();
                }
                // Runs whether or not the view is still attached.
                new FcmManager(localSource).refreshFcmToken();
                if (view != null) {
                    if (userType.equals("1")) {
                        view.openMainScreen();
                    } else {
                        view.openOnboarding();
                    }
                }
            }
        }, token);
    }

    /**
     * Sends a single-entry map plus an empty second map; every callback is empty, so the result of
     * the update is ignored.
     */
    private void updateProfileField(String fieldName, String newValue, String usertToken) {
        Map<String, String> data = new HashMap<>();
        data.put(fieldName, newValue);
        remoteSource.updateProfile(new ProgramDataSource.UploadImageCallback() {
            @Override
            public void onAuthFailureError() {
            }

            @Override
            public void onImageUploaded() {

            }

            @Override
            public void onFailedToConnectServer() {
            }

            @Override
            public void onRequestTimeout() {
            }

            @Override
            public void onResponseError(String error) {
            }

        }, usertToken, data, new HashMap<>());
    }

    /**
     * Check the validation of the input code
     *
     * @param inputCode The input code that the user entered
     * @return true if the input code is valid
     */
    public boolean validateCode(String inputCode) {
        // Empty input or more than seven characters is rejected: "12345678" fails, "1234" passes.
        if (inputCode.equals("") || inputCode.length() > 7) {
            view.showError(Html.fromHtml("<font color='red'>" + view.getStringResource(R.string.error_send_code) + "</font>"));
            return false;
        } else {
            // Passing null clears any error shown earlier.
            view.showError(null);
            return true;
        }
    }


    /**
     * Resend the code to the server
     */
    public void resendCode() {
        // Without a network no request is made and only the internet error is shown.
        if (view.isNetworkAvailable()) {
            showProgressBar();
            // Set after showProgressBar because that call blanks the progress message.
            view.setProgressMessage(view.getStringResource(R.string.sending_resendcode_request));
            remoteSource.requestReSendCode(new ProgramDataSource.RequestReSendCodeCallback() {
                @Override
                public void onAuthFailureError() {
                    if (view != null)
                        hideProgressBar();
                }

                @Override
                public void onFailedToConnectServer() {
                    if (view != null) {
                        view.showMessage(view.getStringResource(R.string.connecting_to_server));
                        hideProgressBar();
                    }
                }

                @Override
                public void onRequestTimeout() {
                    if (view != null) {
                        view.showMessage(view.getStringResource(R.string.error_internet_connection));
                        hideProgressBar();
                    }
                }

                @Override
                public void onResponseError(String error) {
                    if (view != null) {
                        clearPendingState();
                        hideProgressBar();
                        if (error.length() > 0)
                            view.showMessage(error);
                    }
                }

                @Override
                public void onRequestReSendCodeSendSuccessfully(String message) {
                    if (view != null) {
                        hideProgressBar();
                        view.showMessage(message);
                    }
                }
            }, phoneNumber);
        } else {
            hideProgressBar();
            view.showMessage(view.getStringResource(R.string.error_internet_connection));
        }

    }


    /**
     * Detach the view from the presenter
     */
    public void detachView() {
        view = null;
    }


    /**
     * Ask the local data source to prepare registering again
     */
    public void registerAgain() {
        // Buttons stay disabled until the local source answers; failure re-enables them.
        view.disableButtons();
        localSource.registerAgain(new ProgramDataSource.RegisterAgainCallBack() {
            @Override
            public void onRegisterAgainPrepare() {
                view.closeScreen();
            }

            @Override
            public void onRegisterAgainFail(String error) {
                view.showMessage(error);
                view.enableButtons();
            }
        });
    }

    public void onSubmitClicked() {
        // Validation runs first; an invalid code also gets a second message besides the field
        // error.
        final String inputCode = view.getInputCode();
        if (validateCode(inputCode)) {
            view.setProgressMessage(view.getStringResource(R.string.sending_code));
            view.showProgress();
            view.disableButtons();
            if (view.isNetworkAvailable()) {
                // These three caller names share the login flow; ForgetPasswordActivity goes to
                // reset, and any other caller starts no request.
                boolean isFromLogin = (callerActivity.equals("RegisterActivity") ||
                        callerActivity.equals("LoginActivity") ||
                        callerActivity.equals("RegisterOrLoginActivity"));
                if (isFromLogin) {

                    // After a successful sendVerificationCode only the login step is retried.
                    if (codeSent)
                        loginWithPassword(phoneNumber, password);
                    else
                        sendVerificationCode(inputCode);

                } else if (callerActivity.equals("ForgetPasswordActivity"))
                    resetPassword(inputCode);

            } else {
                hideProgressBar();
                view.showMessage(view.getStringResource(R.string.error_internet_connection));
            }
        } else view.showMessage(view.getStringResource(R.string.error_not_validate));
    }


    /**
     * Request to show progress
     */
    public void showProgressBar() {
        // The message is blanked so callers set their own text after this call.
        view.showProgress();
        view.setProgressMessage("");
        view.disableButtons();
    }


    /**
     * Request to hide progress
     */
    public void hideProgressBar() {
        // Also clears the message and re-enables buttons, so every failure path that calls this
        // gives control back to the user.
        view.hideProgress();
        view.setProgressMessage("");
        view.enableButtons();
    }

    /**
     * Hook for clearing pending state; currently does nothing
     */
    public void clearPendingState() {
    }


    /**
     * Start the presenter
     */
    @Override
    public void start() {
        // The forgot-password flow additionally shows its own header.
        view.setPhoneNumber(phoneNumber);
        if (callerActivity.equals("ForgetPasswordActivity")) {
            view.showForgetPasswordHeader();
        }
    }
}

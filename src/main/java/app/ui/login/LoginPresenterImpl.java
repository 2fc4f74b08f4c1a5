/*
 * Registers or logs in a user from the screen's phone number, password and chosen location, then
 * stores the result locally. submitRegistration normalizes and validates the input and calls
 * registerUser. A new account is stored through setRegisteredUserName, setUserStatus and
 * finishRegistration, while an existing one is sent on to login; a successful login stores the
 * token through saveUserName and saveToken. Each step starts the next from its success callback,
 * so the chain stops at the first local or remote failure, which showError reports. The
 * constructor also loads any stored user, either to skip the screen or to pass saved credentials
 * to the view.
 */
package app.ui.login;

import android.text.Html;
import android.util.Log;
import android.util.Patterns;

import app.fcm.FcmManager;
import app.util.PasswordValidator;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPresenterImpl implements LoginPresenter {

    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;

    User user;
    String phoneNumber;

    /**
     * Starts empty and is set on a successful login; updateProfileField sends whatever it holds.
     */
    private String token = "";
    /**
     * Filled by loadLocationId from the stored location_id meta entry.
     */
    private String locationId;
    private LocationJSON location;
    private LoginView view;

    public LoginPresenterImpl(ProgramDataSource.Local localDataSource,
                              ProgramDataSource.Remote remoteDataSource,
                              LoginView view) {
        this.view = view;
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
        // This runs in the constructor, so the view passed in must already accept calls such as
        // finishActivity.
        loadUser();
    }

    /**
     * Logs in with the normalized phone number and the password. On success the token is kept, any
     * stored location id is pushed to the profile, and the phone and token are saved before the
     * next screen opens. Every failure hides both indicators and shows a message.
     */
    private void login(final String phone, final String password) {
        view.showProgressMessage(view.getStringResource(R.string.try_login));
        view.showLoading();
        remoteDataSource.loginUser(new ProgramDataSource.LoginUserCallback() {
            @Override
            public void onAuthFailureError() {
                if (view == null) return;
                view.hideProgress();
                view.hideLoading();
                view.showMessage(view.getStringResource(R.string.wrong_user_or_password));
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) return;
                view.hideProgress();
                view.hideLoading();
                showError(view.getStringResource(R.string.error_internet_connection));
            }

            @Override
            public void onRequestTimeout() {
                if (view == null) return;
                view.hideProgress();
                view.hideLoading();
                showError(view.getStringResource(R.string.error_internet_connection));
            }

            @Override
            public void onResponseError(String error) {
                if (view == null) return;
                Log.d("tag", "error = " + error);
                view.hideProgress();
                // An empty server message falls back to the generic try-again text.
                if (error.length() > 0) {
                    view.showMessage(error);
                } else {
                    view.showMessage(view.getStringResource(R.string.try_again));
                }
                view.hideLoading();
            }

            @Override
            public void onUserLoggedIn(String userToken, String userName) {
                if (view == null) return;

                // The token is set before the profile update below, which reads this field.
                token = userToken;
                // locationId is read right after this call, so the check sees a value only if
                // getUserMeta delivered its callback before returning.
                loadLocationId();
                if (locationId != null && locationId.length() > 0) {
                    updateProfileField("location_id", locationId);
                }
                saveUserName(phone, token, view.getStringResource(R.string.welcome));
                view.hideProgress();
                view.hideLoading();
            }
        }, phone, password);
    }

    private void loadLocationId() {
        localDataSource.getUserMeta(new ProgramDataSource.GetUserMetaListCallback() {
            @Override
            public void onUserMetaListLoaded(List<MetaData> userMetaList) {
                // The loop has no break, so if several entries carry location_id the last one
                // wins; an empty list leaves locationId as it was.
                for (int i = 0; i < userMetaList.size(); i++) {
                    if (userMetaList.get(i).getMetaKey().equals("location_id")) {
                        locationId = userMetaList.get(i).getMetaValue();
                    }
                }
            }

            @Override
            public void onUserMetaListNotAvailable() {

            }
        });
    }

    /**
     * Stores the phone number as the user name, then saves the token; message is shown only after
     * both succeed.
     */
    private void saveUserName(final String phone, final String token, final String message) {
        localDataSource.setUserName(new ProgramDataSource.SetUserNameCallback() {
            @Override
            public void onUserNameNotSetted() {
                Log.d("tag", "UserName Not Setted");
                if (view != null) showError(view.getStringResource(R.string.try_again));
            }

            @Override
            public void onUserNameSetted() {
                saveToken(message, token);
            }
        }, phone);
    }

    /**
     * Sends a registration request, or a login for a number that is already known, with the
     * location id as an int. A new account triggers the local saves. onGoToLoggedIn means the
     * number already has an account, so the same phone and password go through login instead.
     */
    private void registerUser(final String password,
                              final String phone,
                              final int locationId) {
        remoteDataSource
                .registerOrLoginUser(new ProgramDataSource.RegisterOrLoginUserCallback() {
                    @Override
                    public void onAuthFailureError() {
                        if (view == null) return;
                        view.hideProgress();
                        // An empty message makes showError hide the indicators without showing a
                        // toast.
                        showError("");
                    }

                    @Override
                    public void onFailedToConnectServer() {
                        if (view == null) return;
                        view.hideProgress();
                        showError(view.getStringResource(R.string.error_internet_connection));
                    }

                    @Override
                    public void onRequestTimeout() {
                        if (view == null) return;
                        view.hideProgress();
                        showError(view.getStringResource(R.string.error_internet_connection));
                    }

                    @Override
                    public void onResponseError(String errorMessage) {
                        if (view == null) return;
                        view.hideProgress();
                        showError(errorMessage);
                    }

                    @Override
                    public void onUserRegisterd(String userId) {
                        if (view == null) return;
                        view.setUserId(userId);
                        // Uses the phoneNumber field, which submitRegistration set before this
                        // request, rather than the phone argument; both hold the normalized
                        // number.
                        setRegisteredUserName(phoneNumber);
                        // Started alongside the user-name chain; its outcome is not waited for.
                        saveLocationMeta(locationId);
                    }

                    @Override
                    public void onGoToLoggedIn(String mobileNumber) {
                        if (view == null) return;
                        view.hideProgress();
                        login(phone, password);
                    }
                }, phone, password, locationId);
    }

    /**
     * Stores the id as its decimal text, e.g. 42 becomes "42"; both callbacks ignore the result.
     */
    private void saveLocationMeta(int locationId) {
        localDataSource.addOrUpdateUserMeta(
                new ProgramDataSource.AddOrUpdateUserMetaCallback() {
                    @Override
                    public void onUserMetaAddedOrUpdated() {

                    }

                    @Override
                    public void onUserMetaNotAddedOrUpdated() {

                    }
                }, "location_id", "" + locationId);

    }

    private void setRegisteredUserName(final String phone) {
        localDataSource.setUserName(new ProgramDataSource.SetUserNameCallback() {
            @Override
            public void onUserNameNotSetted() {
                if (view != null) showError(view.getStringResource(R.string.try_again));
            }

            @Override
            public void onUserNameSetted() {
                // Status 1 is the value that loadUser later treats as a registered user with saved
                // credentials.
                setUserStatus(1);
            }
        }, phone);
    }

    private void setUserStatus(final int status) {
        localDataSource.setUserStatus(new ProgramDataSource.SetUserStatusCallback() {
            @Override
            public void onUserStatusNotSetted() {
                if (view != null) showError(view.getStringResource(R.string.try_again));
            }

            @Override
            public void onUserStatusSetted() {
                if (view == null) return;
                // Navigation happens first; the password and credentials are saved afterwards,
                // both read back from the view.
                finishRegistration();
                localDataSource.savePassword(view.getPassword());
                view.hideProgress();
                view.saveCredentials
                        (view.getPhoneNumber(), view.getPassword());
            }
        }, status);
    }

    private void saveToken(final String message, final String token) {
        localDataSource.setUserToken(new ProgramDataSource.SetUserTokenCallback() {
            @Override
            public void onUserTokenNotSetted() {
                Log.d("tag", "UserToken Not Setted");
                if (view != null) showError(view.getStringResource(R.string.try_again));
            }

            @Override
            public void onUserTokenSetted() {
                if (view == null) return;
                view.showMessage(message);
                // A new FcmManager refreshes the FCM token once the user token has been stored.
                FcmManager fcmManager = new FcmManager(localDataSource);
                fcmManager.refreshFcmToken();
                // The activity is finished before openNextScreen is called, so the view must still
                // handle that call.
                view.finishActivity();
                view.openNextScreen();
            }
        }, token);

    }

    /**
     * Sends a one-field profile update with the current token and an empty second map. Every
     * callback is empty, so the result is not used.
     */
    private void updateProfileField(String fieldName, String fieldValue) {

        Map<String, String> user = new HashMap<>();
        user.put(fieldName, fieldValue);

        remoteDataSource.updateProfile(new ProgramDataSource.UploadImageCallback() {
            @Override
            public void onAuthFailureError() {

            }

            @Override
            public void onFailedToConnectServer() {
            }

            @Override
            public void onImageUploaded() {

            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onResponseError(String errorMessage) {

            }
        }, token, user, new HashMap<>());


    }

    /**
     * Sets user before the view check, so the field is filled even after detach. Status 1 with a
     * user name and a stored password hands those credentials to the view, and status 2 skips the
     * screen. Other statuses and a missing user change nothing.
     */
    public void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User loadedUser) {
                user = loadedUser;
                if (view == null) return;
                if (loadedUser != null) {
                    String password = localDataSource.getPassword();
                    if (user.getUserStatus() == 1 &&
                            user.getUserName() != null &&
                            password != null) {
                        view.saveCredentials(loadedUser.getUserName(), password);
                    } else if (user.getUserStatus() == 2) {
                        view.finishActivity();
                        view.openNextScreen();
                    }
                }
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * The stored user is loaded by the constructor, so there is nothing left to start.
     */
    @Override
    public void start() {
    }

    public boolean validateInput
            (String phone, String password, LocationJSON data) {
        // The validator is configured again on every call, before the password is checked.
        PasswordValidator.validate(false, false, false, true, 6, 12);
        // A password outside the rule fails validation; the other fields are still checked.
        boolean validate = PasswordValidator.isValid(password);

        // A phone number passes if it is non-empty, matches the platform phone pattern and has 10
        // or 11 characters; e.g. 1234567890 passes, while 123456789 fails on length.
        if (phone.equals("") ||
                !Patterns.PHONE.matcher(phone).matches() ||
                phone.length() < 10 || phone.length() > 11) {
            view.showPhoneError((Html.fromHtml
                    ("<font color='red'>" + view.getStringResource(R.string.error_mobile_number) + "</font>")));
            validate = false;
        } else {
            // Passing null clears an earlier phone error.
            view.showPhoneError(null);
        }

        // A missing location also keeps submitRegistration from reaching location.getId().
        if (data == null) {
            view.showLocationError(Html.fromHtml("<font color='red'>"
                            + view.getStringResource(R.string.error_register_location) + "</font>"));
            validate = false;
        }
        return validate;
    }

    /**
     * Both indicators are hidden even when the message is null or empty, and view must be non-null
     * here.
     */
    public void showError(String error) {
        if (error != null && error.length() > 0) {
            view.showMessage(error);
        }
        view.hideLoading();
        view.hideProgress();
    }

    public void finishRegistration() {
        view.hideLoading();
        view.goToMain();
        view.hideProgress();
    }

    /**
     * Only the length of the argument is checked; the text that gets normalized is read again from
     * the view and written back to it. With an empty argument it returns "" and leaves the view
     * alone.
     */
    @Override
    public String normalizePhone(String phone) {
        String normaizedPhone = "";
        if (phone.length() > 0) {
            // drop spaces and leading zeros
            normaizedPhone = view.getPhoneNumber()
                    .replaceAll(" ", "")
                    .replaceFirst("^0+(?!$)", "");
            // E.g. " 0 0123" loses its spaces to become "00123" and then its zeros to become
            // "123", while "000" keeps one zero and becomes "0".
            view.setPhoneNumber(normaizedPhone);
        }
        return normaizedPhone;
    }

    @Override
    public void setLocation(LocationJSON data) {
        location = data;
    }

    @Override
    public void submitRegistration() {
        // The checks run in order: rule acceptance, then input validity, then the network. Each
        // failure ends in showError with its own message, and no request is sent.
        phoneNumber = normalizePhone(view.getPhoneNumber());
        String password = view.getPassword();
        boolean isAcceptTermRules = view.isAcceptRuleChecked();

        if (isAcceptTermRules) {
            if (validateInput
                    (phoneNumber, password, location)) {
                view.showLoading();

                boolean connected = view.isNetworkAvailable();
                if (connected) {
                    view.showProgressMessage(view.getStringResource
                            (R.string.connecting_to_server));
                    registerUser(password,
                            phoneNumber,
                            location.getId());
                } else {
                    showError(view.getStringResource(R.string.error_no_internet));
                }
            } else {
                showError(view.getStringResource(R.string.error_not_validate));
            }
        } else {
            showError(view.getStringResource(R.string.error_accept_rule));
        }
    }
}

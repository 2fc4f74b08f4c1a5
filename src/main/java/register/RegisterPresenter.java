package register;

import android.text.Html;
import android.util.Patterns;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.source.ProgramDataSource;

import app.util.PasswordValidator;

/**
 * Registers a new account with phone number, password and city, keeps the city as the user's
 * "location_id" meta, then opens the verification screen.
 */
public class RegisterPresenter {

    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private RegisterView view;
    private LocationJSON location;

    public RegisterPresenter(ProgramDataSource.Local localDataSource,
                             ProgramDataSource.Remote remoteDataSource,
                             RegisterView view) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
        this.view = view;
    }

    /**
     * The form has no name field, so an empty name is sent. The location's parent goes as the
     * country and the location itself as the city.
     */
    private void registerUser(final String phone, String password, LocationJSON location) {
        remoteDataSource.registerUser(new ProgramDataSource.RegisterUserCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    showError(view.getStringResource(R.string.error_internet_connection));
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
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    showError(errorMessage);
                }
            }

            @Override
            public void onUserRegisterd(String message) {
                if (view != null) {
                    saveLocationMeta();
                    view.hideProgress();
                    view.enableLoginButton();
                    view.showToast(message);
                    view.finishWithResult();
                    // "1" asks the verification screen to go on to adding a store, "0" does not.
                    view.openVerification(view.isAddShopChecked() ? "1" : "0");
                }
            }
        }, phone, "", password, location.getParent_id(), location.getId());
    }

    /**
     * The verification screen reads this meta back and sends it to the profile after login.
     */
    private void saveLocationMeta() {
        localDataSource.addOrUpdateUserMeta(new ProgramDataSource.AddOrUpdateUserMetaCallback() {
            @Override
            public void onUserMetaAddedOrUpdated() {

            }

            @Override
            public void onUserMetaNotAddedOrUpdated() {

            }
        }, "location_id", "" + location.getId());
    }

    /**
     * Phone, password, confirmation and location are all checked, so several errors can show at
     * once. The phone must match Patterns.PHONE and be 10 or 11 characters long.
     */
    public boolean validateInput(String phone, String password, String passwordConfirmation) {
        boolean valid = true;
        if (phone.equals("") ||
                !Patterns.PHONE.matcher(phone).matches() ||
                phone.length() < 10 || phone.length() > 11) {
            view.setMobileNumberError(Html.fromHtml("<font color='red'>"
                    + view.getStringResource(R.string.error_mobile_number) + "</font>"));
            valid = false;
        } else {
            view.setMobileNumberError(null);
        }

        PasswordValidator.configure(false, false, false, true, 6, 12);
        if (!PasswordValidator.isValid(password)) {
            view.setPasswordError(Html.fromHtml("<font color='red'>"
                    + view.getStringResource(R.string.error_password) + "</font>"));
            valid = false;
        } else if (!password.equals(passwordConfirmation)) {
            view.setPasswordError(Html.fromHtml("<font color='red'>"
                    + view.getStringResource(R.string.error_password_confirm) + "</font>"));
            valid = false;
        } else {
            view.setPasswordError(null);
        }

        if (location == null) {
            view.setLocationError(Html.fromHtml("<font color='red'>"
                    + view.getStringResource(R.string.error_register_location) + "</font>"));
            valid = false;
        }
        return valid;
    }

    /**
     * A null or empty error skips the message but still re-enables the button and hides progress.
     */
    public void showError(String error) {
        if (error != null && error.length() > 0) {
            view.showSnackbar(error);
        }
        view.enableLoginButton();
        view.hideProgress();
    }

    /**
     * Spaces and leading zeros are dropped, so "0 912 345" becomes "912345"; the lookahead keeps
     * a lone zero.
     */
    public String normalizePhone(String phone) {
        return phone.replaceAll(" ", "").replaceFirst("^0+(?!$)", "");
    }

    public void setLocation(LocationJSON location) {
        this.location = location;
    }

    /**
     * Checks run in this order: terms accepted, then input validation, then network.
     */
    public void submitRegistration() {
        String phone = normalizePhone(view.getMobileNumber());
        view.setMobileNumber(phone);
        String password = view.getPassword();

        if (view.isTermsChecked()) {
            if (validateInput(phone, password, view.getPasswordConfirmation())) {
                if (view.isNetworkAvailable()) {
                    view.disableLoginButton();
                    view.showProgress();
                    registerUser(phone, password, location);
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

    public void detach() {
        view = null;
    }
}

package passwordforget;

import android.text.Html;
import android.util.Patterns;

import com.fennonor.R;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

/**
 * Checks the phone number, asks the server to text a reset code to it, and then opens the
 * verification screen for that number.
 */
public class ForgetPasswordPresenterImpl implements ForgetPasswordPresenter {

    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private ForgetPasswordView view;

    public ForgetPasswordPresenterImpl(ProgramDataSource.Local localDataSource, ForgetPasswordView view) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.view = view;
    }

    private void sendNumber(String phoneNumber) {
        remoteDataSource.sendNumberForgetPassword(new ProgramDataSource.SendNumberForgetPassWordCallback() {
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
            public void onForgetPassWordNumberSubmitted() {
                if (view != null) {
                    view.hideProgress();
                    view.enableSendButton();
                    // The verification screen takes the number from the input field, which holds
                    // the formatted number by now.
                    view.openVerification();
                }
            }
        }, phoneNumber);
    }

    /**
     * The phone must match Patterns.PHONE and be 10 or 11 characters long. A valid number clears
     * an earlier error.
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        if (phoneNumber.equals("") ||
                !Patterns.PHONE.matcher(phoneNumber).matches() ||
                phoneNumber.length() < 10 || phoneNumber.length() > 11) {
            view.showPhoneError(Html.fromHtml("<font color='red'>"
                    + view.getStringResource(R.string.error_mobile_number) + "</font>"));
            return false;
        }
        view.showPhoneError(null);
        return true;
    }

    /**
     * A null or empty error skips the message but still re-enables the button and hides progress.
     */
    private void showError(String error) {
        if (error != null && error.length() > 0) {
            view.showToast(error);
        }
        view.enableSendButton();
        view.hideProgress();
    }

    /**
     * Spaces and leading zeros are dropped, so "0 912 345" becomes "912345"; the lookahead keeps
     * a lone zero.
     */
    @Override
    public String formatPhoneNumber(String phoneNumber) {
        return phoneNumber.replaceAll(" ", "").replaceFirst("^0+(?!$)", "");
    }

    /**
     * The formatted number is written back into the field before it is checked and sent.
     */
    @Override
    public void sendPhoneNumber(String phoneNumber) {
        String formatted = formatPhoneNumber(phoneNumber);
        view.setPhoneNumber(formatted);
        if (validatePhoneNumber(formatted)) {
            if (view.isNetworkAvailable()) {
                view.disableSendButton();
                view.showProgress();
                sendNumber(formatted);
            } else {
                showError(view.getStringResource(R.string.error_no_internet));
            }
        }
    }

    @Override
    public void detachView() {
        view = null;
    }
}

/*
 * Shows the code-entry screen and acts as the view that VerificationPresenter drives. onCreate
 * reads the Intent extras and builds the presenter from them, a local and a remote data source,
 * and this activity; it then binds the views and starts the presenter. Taps on the three controls
 * are forwarded to the presenter without any logic of their own. The presenter calls back through
 * the AuthView methods to read the typed code, show errors or toasts, toggle the controls, check
 * connectivity and open the next screen.
 */
package com.fennonor.activities.user.verification;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AuthView;
import app.auth.VerificationPresenter;
import app.util.ToastUtil;
import resources.LocaleHelper;

import com.fennonor.R;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.activities.user.changeforgottenpassword.ChangeForgottenPasswordActivity;
import com.fennonor.activities.user.myprofile.MyProfileActivity;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

public class VerificationActivity extends AppCompatActivity implements AuthView {
    EditText codeInput;

    Button sendCodeButton;

    Button resendCodeButton;

    TextView messageView;
    TextView registerAgainView;
    TextView userNameView;
    TextView countDownTimerView;
    ProgressBar progressBar;
    VerificationPresenter presenter;
    /**
     * Starts as true and changes only when the Intent carries a "gotoProfile" extra; it decides
     * whether openOnboarding opens the profile screen.
     */
    boolean gotoProfile = true;

    private void initialize() {
        // Views are bound before presenter.start so that any view callback made during start finds
        // the fields already set.
        bindViews();
        presenter.start();
    }

    private void bindViews() {
        codeInput = findViewById(R.id.edittext_send_code);
        sendCodeButton = (Button) findViewById(R.id.button_send_code);
        resendCodeButton = findViewById(R.id.button_resend_code);
        messageView = findViewById(R.id.textview_msg);
        registerAgainView = findViewById(R.id.textview_register_again);
        userNameView = findViewById(R.id.textview_user_name);
        countDownTimerView = findViewById(R.id.textview_countDownTimer);
        progressBar = findViewById(R.id.progressBar1);
        // Listeners are attached only after every findViewById above, since each one needs its
        // view to be non-null.
        setClickListeners();
    }

    private void setClickListeners() {

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presenter.onSubmitClicked();

            }
        });

        resendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.resendCode();
            }
        });

        registerAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.registerAgain();
            }
        });
    }

    @Override
    public void showError(CharSequence errorMsg) {
        // Errors appear as the error marker on the code field itself rather than as a toast.
        codeInput.setError(errorMsg);

    }

    /**
     * Returns "" when the bundle is null or lacks the key. If the key is present but holds a
     * non-String value, Bundle.getString gives null, so callers can still receive null.
     */
    public String extraOrEmpty(Bundle bundle, String key) {
        String flag = "";
        if (bundle != null && bundle.containsKey(key)) {
            flag = bundle.getString(key);
        }
        return flag;
    }

    @Override
    public void openMainScreen() {
        // The main screen is opened on top of this activity, which is not finished here.
        startActivity(new Intent(getApplicationContext(), ManageStoreActivity.class));
    }

    @Override
    public String getInputCode() {
        return codeInput.getText().toString();
    }

    @Override
    public void showForgetPasswordHeader() {
        // In the forgotten-password flow the only change to this screen is hiding the
        // register-again link.
        registerAgainView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the superclass sees it, so resources
        // for this screen are resolved through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }


    @Override
    public String getStringResource(int id) {
        return getString(id);
    }

    @Override
    public void onCodeSent(String message) {
        ToastUtil.showToast(this, message, Toast.LENGTH_LONG);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void disableButtons() {
        // All three actions, including the register-again text, stay disabled until enableButtons
        // is called.
        resendCodeButton.setEnabled(false);
        sendCodeButton.setEnabled(false);
        registerAgainView.setEnabled(false);
    }

    @Override
    public void enableButtons() {
        resendCodeButton.setEnabled(true);
        sendCodeButton.setEnabled(true);
        registerAgainView.setEnabled(true);
    }


    @Override
    public void hideProgress() {
    }

    @Override
    public void openPasswordReset(String code, String phoneNumber) {
        Intent intent = new Intent(getApplicationContext(), ChangeForgottenPasswordActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("code", code);
        startActivity(intent);
        // Finishing here keeps Back on the reset screen from returning to code entry; the code and
        // phone number travel as the "code" and "phoneNumber" extras.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("gotoProfile")) {
            gotoProfile = bundle.getBoolean("gotoProfile");
        }
        // The presenter must exist before initialize runs, because both the listeners and start
        // use it. The four string extras are passed in order, each as "" when missing.
        presenter = new VerificationPresenter(new ProgramLocalDataSource(getApplicationContext()),
                new ProgramRemoteDataSource(),
                VerificationActivity.this,
                extraOrEmpty(bundle, "activity"),
                extraOrEmpty(bundle, "phoneNumber"),
                extraOrEmpty(bundle, "password"), extraOrEmpty(bundle, "addShop")
        );

        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached from this view once the activity is destroyed.
        presenter.detachView();
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which yields false;
        // otherwise a network that is connecting also counts as available.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (activeNetwork != null) {
            return activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        userNameView.setText((phoneNumber));
    }

    @Override
    public void openOnboarding() {
        // When the caller passed gotoProfile=false, nothing is opened.
        if (gotoProfile) {
            startActivity(new Intent(getApplicationContext(), MyProfileActivity.class));
        }
    }

    @Override
    public void setProgressMessage(String message) {
        messageView.setText(message);
    }
}

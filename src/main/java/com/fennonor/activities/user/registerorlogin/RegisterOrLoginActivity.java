/*
 * Runs a login screen that also offers a path into registration and verification, delegating each
 * action to a LoginPresenterImpl that receives this activity as its LoginView. A gotoProfile flag
 * read from the launching intent decides whether openNextScreen opens the profile, and it is
 * forwarded to verification. The presenter reads inputs and checkbox state through the getters and
 * reports back through the error, progress, loading and navigation callbacks below. Everything is
 * built in onCreate after the layout is set, and onDestroy dismisses the dialog and detaches the
 * presenter.
 */
package com.fennonor.activities.user.registerorlogin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennonor.R;
import com.fennonor.activities.post.PostActivity;
import com.fennonor.activities.user.forgetpassword.ForgetPasswordActivity;
import com.fennonor.activities.user.myprofile.MyProfileActivity;
import com.fennonor.activities.user.verification.VerificationActivity;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;

import app.ui.login.LoginPresenter;
import app.ui.login.LoginPresenterImpl;
import app.ui.login.LoginView;

import resources.LocaleHelper;

/**
 * Activity which displays a login screen to the user, offering registration as well.
 */
public class RegisterOrLoginActivity extends AppCompatActivity implements LoginView {

    //UI REFERENCES
    EditText mobileNumberInput;
    EditText passwordInput;
    Button loginButton;
    CheckBox rememberCheckBox;
    TextView rulesView;
    TextView securityView;
    TextView checkBoxLabelView;
    TextView rememberView;
    TextView locationView;
    ProgressDialog progressDialog;

    LoginPresenter presenter;

    /**
     * Defaults to false; onCreate overwrites it only when the launching intent carries a
     * gotoProfile extra.
     */
    boolean gotoProfile=false;


    //PRIVATE METHODS

    private void initialize(){
        initDependencies();
        initViews();
    }

    private void initDependencies(){

        progressDialog = new ProgressDialog(RegisterOrLoginActivity.this);
        // The presenter gets local and remote data sources and this activity as its view, so its
        // callbacks arrive in the LoginView methods below.
        presenter = new LoginPresenterImpl(
                new ProgramLocalDataSource(getApplicationContext()),
                new ProgramRemoteDataSource(),
                this);
    }
    private void initViews() {
        mobileNumberInput = findViewById(R.id.input_mobile_number);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);
        rememberCheckBox =  findViewById(R.id.checkBox);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is labelled for login but calls submitRegistration, which reads
                // number, password and the checkbox back through this view's getters.
                presenter.submitRegistration();
            }
        });
        mobileNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs on both focus gain and loss, since the flag is ignored, replacing the field
                // text with normalizePhone of the current text.
                setPhoneNumber(presenter.normalizePhone(getPhoneNumber()));
            }
        });
        locationView = (TextView )findViewById(R.id.textview_location);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppDialogs(RegisterOrLoginActivity.this, new FilterCallbacks() {

                    @Override
                    public void onResult(Object data) {
                        // The cast requires the dialog to deliver a LocationJSON; any other type
                        // throws.
                        LocationJSON locationJSON = (LocationJSON) data;
                        locationView.setText(((LocationJSON)data).getName());
                        // Removes any earlier error mark on the location view before the choice is
                        // passed to the presenter.
                        locationView.setError(null);
                        presenter.setLocation(locationJSON);
                    }

                    @Override
                    public void onClear() {
                        // Clearing the dialog closes this whole screen.
                        finish();
                    }
                }).showConfirmActionDialog(false);
            }
        });
        rulesView = (TextView )findViewById(R.id.textview_rules);
        rulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PostActivity.class);
                intent.putExtra("post", "rules");
                startActivity(intent);
            }
        });
        securityView = (TextView) findViewById(R.id.textview_security);
        securityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PostActivity.class);
                intent.putExtra("post", "warnings");
                startActivity(intent);

            }
        });
        checkBoxLabelView = (TextView) findViewById(R.id.textview_checkbox);
        checkBoxLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label toggles the checkbox that isAcceptRuleChecked reports, so tapping the
                // text acts like tapping the box.
                if(rememberCheckBox.isChecked())
                    rememberCheckBox.setChecked(false);
                else
                    rememberCheckBox.setChecked(true);
            }
        });
        rememberView = (TextView) findViewById(R.id.textview_remember);
        rememberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The textview_remember link opens the password recovery screen on top of this
                // one, without finishing it.
                Intent intent = new Intent(RegisterOrLoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before resources are read makes layouts and getString calls go
        // through the LocaleHelper context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase)); }

    //IMPLEMENT METHODS

    @Override
    public String getPhoneNumber() {
        return mobileNumberInput.getText().toString();
    }
    @Override
    public void showPhoneError(CharSequence error) {
        mobileNumberInput.setError(error);
    }
    @Override
    public void setPhoneNumber(String mobileNumber) {
        mobileNumberInput.setText(mobileNumber);
    }
    @Override
    public void showLocationError(CharSequence error) {
        // Location errors are not shown on this screen.
    }
    @Override
    public void showMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
    @Override
    public void setUserId(String userId) {
        // The given userId is shown as the snackbar text, anchored to the root view of the
        // password field.
        Snackbar.make(passwordInput.getRootView(), userId, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }
    @Override
    public String getStringResource(int id) {
        return getString(id);
    }
    @Override
    public void finishActivity() {
        finish();
    }
    @Override
    public void showProgressMessage(String msg) {
        // The caller supplies the message; the dialog cannot be cancelled by the user and stays
        // until hideProgress.
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }
    @Override
    public void hideLoading() {
        // Loading state is shown only by re-enabling and disabling the button; the progress dialog
        // is driven separately.
        loginButton.setEnabled(true);
    }
    @Override
    public void showLoading() {
        loginButton.setEnabled(false);
    }

    @Override
    public boolean isAcceptRuleChecked() {
        // Returns the state of the checkbox with id checkBox, which the label above also toggles.
        return rememberCheckBox.isChecked();
    }
    @Override
    public void saveCredentials(String phoneNumber, String password) {
        // Nothing is stored here; the phone number, password and gotoProfile flag are handed to
        // the verification screen as extras.
        Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
        intent.putExtra("activity", "RegisterOrLoginActivity");
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("password", password);
        intent.putExtra("gotoProfile", gotoProfile);
        // CLEAR_TOP brings forward an existing VerificationActivity and drops activities above it,
        // and finishing first removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }
    @Override
    public void hideProgress() {
        if(progressDialog != null)
            progressDialog.dismiss();
    }
    @Override
    public void goToMain() {
        // Only sets RESULT_OK with no data; the screen stays open unless finishActivity is called.
        setResult(RESULT_OK, null);
    }

    //ACTIVITY LIFECYCLE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initialize so findViewById in initViews finds the views.
        setContentView(R.layout.activity_register_or_login);

        Bundle extras = getIntent().getExtras();
        // Extras may be null when started without any, and the key check keeps the false default
        // when the extra is missing.
        if (extras != null) {
            if(extras.containsKey("gotoProfile"))
                gotoProfile=extras.getBoolean("gotoProfile");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initialize();

    }
    @Override
    public void onDestroy() {
        // The dialog is dismissed before teardown so it does not outlive the window, then the
        // presenter is detached.
        hideProgress();
        super.onDestroy();
        presenter.detach();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network yields null and means unavailable, while a connecting network
        // counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    public void openNextScreen() {
        // Without the gotoProfile flag nothing is started here, so the caller decides what
        // follows.
        if(gotoProfile)
            startActivity(new Intent(RegisterOrLoginActivity.this, MyProfileActivity.class));
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}

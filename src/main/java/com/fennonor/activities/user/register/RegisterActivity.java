/*
 * Runs the registration screen, which collects a mobile number, a password and its confirmation, a
 * location and two checkboxes, and hands every action to a RegisterPresenter. The presenter
 * receives this activity as its RegisterView and drives the screen back through the overridden
 * methods. Through them it reads field values, sets field errors, toggles the submit button and
 * progress dialog, and picks the next screen, which is verification, profile or closing. Views and
 * presenter exist only after onCreate has set the layout and run initialize. onDestroy dismisses
 * the dialog and detaches the presenter.
 */
package com.fennonor.activities.user.register;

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
import com.fennonor.activities.login.LoginActivity;
import com.fennonor.activities.post.PostActivity;
import com.fennonor.activities.user.myprofile.MyProfileActivity;
import com.fennonor.activities.user.verification.VerificationActivity;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;

import register.RegisterPresenter;
import register.RegisterView;

import resources.LocaleHelper;

public class RegisterActivity extends AppCompatActivity implements RegisterView {

    //UI REFERENCES
    EditText mobileNumberInput;
    EditText passwordInput;
    EditText passwordConfirmationInput;
    Button loginButton;
    CheckBox addShopCheckBox;
    CheckBox termsCheckBox;
    TextView locationView;
    TextView rulesView;
    TextView securityView;
    TextView loginNowView;
    TextView addShopLabelView;
    TextView termsLabelView;
    /**
     * Created once in initDependencies and reused for every showProgress call; hideProgress
     * dismisses it again.
     */
    ProgressDialog progressDialog;

    RegisterPresenter presenter;

    boolean isBusy = false;

    /**
     * Passed as the argument to showConfirmActionDialog each time the location view is tapped.
     */
    private boolean isLocationRestricted = false;


    //PRIVATE METHODS

    private void initialize(){
        // Dependencies are built first so presenter and progressDialog exist before any listener
        // wired in initViews can call into them.
        initDependencies();
        initViews();
    }

    private void initDependencies(){
        progressDialog = new ProgressDialog(RegisterActivity.this);
        // The presenter gets local and remote data sources plus this activity as its view, so its
        // callbacks arrive in the RegisterView methods below.
        presenter = new RegisterPresenter(
                new ProgramLocalDataSource(getApplicationContext()),
                new ProgramRemoteDataSource(),
                this);
    }

    private void initViews() {
        mobileNumberInput = findViewById(R.id.input_mobile_number);
        passwordConfirmationInput = findViewById(R.id.input_password_confirmation);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);
        TextView label = findViewById(R.id.label);
        addShopCheckBox =  findViewById(R.id.checkBox_add_shop);
        termsCheckBox =  findViewById(R.id.checkBox);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission passes no arguments; the presenter has to read number, passwords,
                // checkbox states and location back through this view's getters.
                presenter.submitRegistration();
            }
        });
        mobileNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The focus flag is ignored, so this runs both when the field gains focus and when
                // it loses it, each time replacing the text with the normalizePhone result of the
                // current text.
                setMobileNumber(presenter.normalizePhone(getMobileNumber()));
            }
        });
        locationView = (TextView )findViewById(R.id.textview_location);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppDialogs(RegisterActivity.this, new FilterCallbacks() {

                    @Override
                    public void onResult(Object data) {
                        // The dialog result must be a LocationJSON, because the cast throws for
                        // any other type.
                        LocationJSON locationJSON = (LocationJSON) data;
                        locationView.setText(((LocationJSON)data).getName());
                        // Clears an error set earlier by setLocationError, so a valid pick removes
                        // the warning before the presenter is told.
                        locationView.setError(null);
                        presenter.setLocation(locationJSON);
                    }

                    @Override
                    public void onClear() {
                        // Clearing the dialog closes the whole registration screen, not just the
                        // dialog.
                        finish();
                    }
                }).showConfirmActionDialog(isLocationRestricted);
            }
        });
        rulesView = (TextView )findViewById(R.id.textview_rules);
        rulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PostActivity.class);
                // The post extra selects the content shown: this link sends rules, and the
                // security link below sends warnings.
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
        loginNowView = (TextView) findViewById(R.id.textview_login_now);
        loginNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is finished before the login screen starts, so pressing back from
                // login does not return here; startActivity still works because the activity is
                // not yet destroyed.
                finish();
                Intent newIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(newIntent);
            }
        });
        addShopLabelView = (TextView) findViewById(R.id.textview_checkbox_add_shop);
        addShopLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label flips the checkbox, so the text behaves like part of the box;
                // the terms label below does the same.
                if(addShopCheckBox.isChecked())
                    addShopCheckBox.setChecked(false);
                else
                    addShopCheckBox.setChecked(true);
            }
        });
        termsLabelView = (TextView) findViewById(R.id.textview_checkbox);
        termsLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(termsCheckBox.isChecked())
                    termsCheckBox.setChecked(false);
                else
                    termsCheckBox.setChecked(true);
            }
        });
    }

    @Override protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resource lookup, so layouts and every getString
        // call, including those made for the presenter, resolve through the LocaleHelper context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase)); }


    //IMPLEMENT METHODS

    @Override
    public String getMobileNumber() {
        return mobileNumberInput.getText().toString();
    }
    @Override
    public void setMobileNumberError(CharSequence error) {
        mobileNumberInput.setError(error);
    }
    @Override
    public void setMobileNumber(String mobileNumber) {
        mobileNumberInput.setText(mobileNumber);
    }
    @Override
    public String getPasswordConfirmation() {
        return passwordConfirmationInput.getText().toString();
    }
    @Override
    public void finishWithResult() {
        // Only records RESULT_OK with no data intent; the activity stays open until closeScreen or
        // another finish call.
        setResult(RESULT_OK, null);
    }
    @Override
    public void setLocationError(CharSequence error) {
        locationView.setError(error);
    }
    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
    @Override
    public void setPasswordError(CharSequence error) {
        passwordInput.setError(error);
    }
    @Override
    public void showSnackbar(String msg) {
        Snackbar.make(passwordInput.getRootView(), msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }
    @Override
    public String getStringResource(int id) {
        return getString(id);
    }
    @Override
    public void closeScreen() {
        finish();
    }
    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        // Not cancelable, so back presses cannot dismiss it; it stays until hideProgress runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    public boolean isAddShopChecked() {
        return addShopCheckBox.isChecked();
    }
    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }
    @Override
    public void enableLoginButton() {
        loginButton.setEnabled(true);
    }
    @Override
    public void hideProgress() {
        if(progressDialog != null)
            progressDialog.dismiss();
    }
    @Override
    public void disableLoginButton() {
        loginButton.setEnabled(false);
    }

    //ACTIVITY LIFECYCLE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because initViews looks up every view with
        // findViewById and would otherwise get null.
        setContentView(R.layout.activity_register);

        // The action bar is absent under themes without one; when shown, its up arrow is handled
        // as android.R.id.home in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initialize();
    }
    @Override
    public void onDestroy() {
        // The dialog is dismissed before the window goes away so it does not outlive the activity;
        // the presenter is detached only afterwards.
        hideProgress();
        super.onDestroy();
        presenter.detach();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow simply finishes this screen instead of navigating to a declared parent.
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
        // getActiveNetworkInfo returns null when there is no default network, and a network still
        // connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    public void openProfile() {
        startActivity(new Intent(RegisterActivity.this, MyProfileActivity.class));
    }
    @Override
    public boolean isTermsChecked() {
        return termsCheckBox.isChecked();
    }
    @Override
    public void openVerification(String userId) {
        Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
        // The caller tag lets the verification screen know it came from registration, and the
        // number and password are read from the inputs at call time.
        intent.putExtra("activity", "RegisterActivity");
        intent.putExtra("phoneNumber", getMobileNumber());
        intent.putExtra("password", getPassword());
        // The userId argument travels under the key addShop.
        intent.putExtra("addShop", userId);
        // With CLEAR_TOP, an existing VerificationActivity in the task is brought forward and any
        // activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This screen finishes before starting verification, so it is gone from the back stack
        // once verification opens.
        finish();
        startActivity(intent);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}

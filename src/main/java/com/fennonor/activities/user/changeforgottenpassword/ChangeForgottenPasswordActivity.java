/*
 * Screen for setting a new password after a forgotten-password flow. It reads a phone number and a
 * code from the launching intent's extras, shows the number, and passes both to a
 * ChangePasswordPresenter along with local and remote data sources. The activity is the
 * presenter's view: the send button calls presenter.submit(), and the presenter reads the two
 * typed passwords through getPassword and getRepeatPassword. It updates the screen through the
 * error, message, progress and submit-toggle callbacks. initViews must run before initPresenter,
 * because the latter writes into userNameView. close() returns RESULT_OK, onPause cancels pending
 * change-password requests, and onDestroy detaches the view.
 */
package com.fennonor.activities.user.changeforgottenpassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennonor.AppController;
import com.fennonor.R;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import password.change.ChangePasswordPresenter;
import password.change.ChangePasswordView;

import resources.LocaleHelper;

public class ChangeForgottenPasswordActivity extends AppCompatActivity implements ChangePasswordView {


    EditText newPasswordInput;
    EditText verifyPasswordInput;
    Button sendButton;
    TextView userNameView;
    ChangePasswordPresenter presenter;
    ProgressDialog progressDialog;


    /**
     * The order matters here: initPresenter writes the phone number into userNameView, which stays
     * null until initViews has found it.
     */
    private void initComponents() {


        initViews();


        initPresenter();


    }


    private void initPresenter() {

        // A missing extra gives an empty string rather than null, so both the label and the
        // presenter get a non-null phone number.
        String phoneNumber = getExtraString(getIntent().getExtras(), "phoneNumber");

        userNameView.setText(phoneNumber);

        progressDialog = new ProgressDialog(this);


        // The code extra is read here and passed straight to the presenter; the activity keeps no
        // copy of it.
        presenter = new ChangePasswordPresenter(new ProgramLocalDataSource(getApplicationContext()),
                new ProgramRemoteDataSource(), this, phoneNumber,
                getExtraString(getIntent().getExtras(),"code"));


    }



    private void initViews() {
        newPasswordInput = (EditText) findViewById(R.id.input_new_password);
        verifyPasswordInput = (EditText) findViewById(R.id.input_new_password_verify);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submit();
            }
        });
        userNameView = (TextView) findViewById(R.id.textview_user_name);
    }


    /**
     * Returns the value for key, or "" when the bundle is null or lacks the key. For example, an
     * intent started without extras gives "" for both "phoneNumber" and "code".
     */
    public String getExtraString(Bundle extras, String key) {
        if (extras != null && extras.containsKey(key)) {
            return extras.getString(key);
        }
        return "";
    }


    @Override
    public void setPasswordError(CharSequence error) {
        newPasswordInput.setError(error);
    }


    @Override
    public void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }


    @Override
    public String getStringById(int id) {
        return this.getString(id);
    }

    /**
     * Sets RESULT_OK with an empty intent before finishing, so a caller that started this screen
     * for a result receives an OK result.
     */
    @Override
    public void close() {
        this.setResult(RESULT_OK, new Intent());
        this.finish();
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it; it stays until hideProgress is
     * called.
     */
    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public String getPassword() {
        return newPasswordInput.getText().toString();
    }

    @Override
    public String getRepeatPassword() {
        return verifyPasswordInput.getText().toString();
    }


    @Override
    public void disableSubmit() {
        sendButton.setEnabled(false);
    }

    @Override
    public void enableSubmit() {
        sendButton.setEnabled(true);
    }

    /**
     * The null check covers a call made before initPresenter has created the dialog.
     */
    @Override
    public void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

        initComponents();
    }


    /**
     * Dismisses the dialog before the window is torn down, then detaches the presenter from this
     * view.
     */
    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Asks AppController to cancel pending requests filed under this tag. ChangePasswordActivity
     * uses the same tag, so leaving either screen cancels requests under it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppController.getInstance().cancelPendingRequests("volleyStringRequest.ChangePassword");
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    @Override
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}

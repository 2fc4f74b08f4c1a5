/*
 * Screen for changing a password when the user knows the old one. The activity acts as the view of
 * a ChangeOldPasswordPresenter built with local and remote data sources. Tapping the change button
 * calls presenter.submit(), which reads the old, new and confirmation fields through the getters.
 * The presenter answers through field errors, toasts, snackbars, a progress dialog and button
 * enable/disable calls. closeScreen ends the screen with RESULT_OK. onPause cancels pending
 * requests under the same tag the forgotten-password screen uses, and onDestroy detaches the
 * presenter and dismisses the dialog.
 */
package com.fennonor.activities.user.changepassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennonor.AppController;
import com.fennonor.R;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import passwordchangeold.ChangeOldPasswordPresenter;
import passwordchangeold.ChangeOldPasswordView;

import resources.LocaleHelper;

public class ChangePasswordActivity extends AppCompatActivity implements ChangeOldPasswordView {


    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    Button changeButton;
    ProgressDialog progressDialog;
    ChangeOldPasswordPresenter presenter;

    /**
     * The click listener that calls the presenter is attached in initViews, after the presenter
     * exists, so a click never reaches a null presenter.
     */
    private void initComponents() {
        initPresenter();
        initViews();
    }

    private void initPresenter() {
        // The dialog is created before the presenter, so it already exists when the presenter
        // receives this view.
        progressDialog = new ProgressDialog(this);

        presenter = new ChangeOldPasswordPresenter(new ProgramLocalDataSource(getApplicationContext()),
                new ProgramRemoteDataSource(), this);
    }

    private void initViews() {
        oldPasswordInput = (EditText) findViewById(R.id.edittext_old_password);
        confirmPasswordInput = (EditText) findViewById(R.id.edittext_password_confirmation);
        newPasswordInput = (EditText) findViewById(R.id.edittext_password);
        changeButton = (Button) findViewById(R.id.button_change_password);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submit();
            }
        });


    }

    /**
     * Old-password errors go on their own field, while showPasswordError marks the new-password
     * field; no method here puts an error on the confirmation field.
     */
    @Override
    public void showOldPasswordError(CharSequence error) {
        oldPasswordInput.setError(error);
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    /**
     * Anchored on the root view of the new-password field. The "Action" button has a null
     * listener, so tapping it runs no code of this class.
     */
    @Override
    public void showSnackbar(String message) {
        Snackbar.make(newPasswordInput.getRootView(), message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();

    }

    @Override
    public String getStringResource(int id) {
        return this.getString(id);
    }

    /**
     * Sets RESULT_OK with an empty intent before finishing, so a caller that started this screen
     * for a result gets an OK result.
     */
    @Override
    public void closeScreen() {
        this.setResult(RESULT_OK, new Intent());
        this.finish();
    }

    /**
     * The dialog is not cancelable, so it stays on screen until hideProgress is called.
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
    public String getOldPassword() {
        return oldPasswordInput.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPasswordInput.getText().toString();
    }

    @Override
    public void showPasswordError(CharSequence error) {
        newPasswordInput.setError(error);
    }

    @Override
    public void disableSendButton() {
        changeButton.setEnabled(false);
    }

    @Override
    public void enableSendButton() {
        changeButton.setEnabled(true);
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
        setContentView(R.layout.activity_change_password);

        initComponents();
    }


    /**
     * After the superclass call, the presenter is detached and then the dialog is dismissed, so
     * the dialog does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        hideProgress();
    }

    /**
     * Cancels pending requests under the change-password tag, the same tag that
     * ChangeForgottenPasswordActivity cancels.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppController.getInstance().cancelPendingRequests("volleyStringRequest.ChangePassword");
    }


    /**
     * This method to check the network connection of mobile
     *
     * @return a true value if there is network connection and false otherwise
     */
    @Override
    public boolean isNetworkAvailable() {

        // getActiveNetworkInfo returns null when no network is active, which makes the result
        // false; otherwise the result is isConnectedOrConnecting().
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}

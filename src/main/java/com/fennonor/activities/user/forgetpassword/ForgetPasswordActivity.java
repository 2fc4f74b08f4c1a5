/*
 * First step of the forgotten-password flow: the user types a phone number, which a
 * ForgetPasswordPresenterImpl built with a local data source formats and sends. Whenever the phone
 * field's focus changes, non-empty text is replaced by the presenter's formatted version. The send
 * button passes the field's current text to presenter.sendPhoneNumber. The presenter answers
 * through error, toast, progress and button callbacks, and can call openVerification to start the
 * verification screen with the number. onCreate builds the presenter and dialog before initViews,
 * because the listeners registered there use the presenter.
 */
package com.fennonor.activities.user.forgetpassword;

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

import com.fennonor.R;
import com.fennonor.activities.user.verification.VerificationActivity;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import passwordforget.ForgetPasswordPresenter;
import passwordforget.ForgetPasswordPresenterImpl;
import passwordforget.ForgetPasswordView;

import resources.LocaleHelper;

public class ForgetPasswordActivity extends AppCompatActivity implements ForgetPasswordView {

    ForgetPasswordPresenter presenter;
    EditText phoneInput;
    Button sendButton;
    TextView messageView;
    ProgressDialog progressDialog;


    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.input_mobile_number);
        // Runs when the field gains focus and when it loses it. Empty text is left alone, so an
        // untouched field is never rewritten. setText does not change focus, so writing the
        // formatted number back does not retrigger this listener.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNumber = phoneInput.getText().toString();
                if (phoneNumber.length() > 0) {
                    phoneInput.setText(presenter.formatPhoneNumber(phoneNumber));
                }

            }
        });
        sendButton = (Button) findViewById(R.id.btn_send_number);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text exactly as it stands at click time; any formatting comes from the
                // focus listener or from the presenter.
                presenter.sendPhoneNumber(phoneInput.getText().toString());
            }
        });
        messageView = (TextView) findViewById(R.id.textview_msg);
    }





    /**
     * The phone number is taken from the field, so it carries any formatting the focus listener
     * applied. "phoneNumber" is the same key that ChangeForgottenPasswordActivity reads, and the
     * "activity" extra names this screen as the source.
     */
    @Override
    public void openVerification() {
        Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
        intent.putExtra("activity", "ForgetPasswordActivity");
        intent.putExtra("phoneNumber", phoneInput.getText().toString());
        startActivity(intent);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        phoneInput.setText(phoneNumber);
    }

    @Override
    public void showPhoneError(CharSequence error) {

        phoneInput.setError(error);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public String getStringResource(int id) {
        return this.getString(id);
    }

    /**
     * Finishes without setting a result, unlike the two password-change screens, which return
     * RESULT_OK.
     */
    @Override
    public void closeScreen() {
        this.finish();
    }

    /**
     * The dialog is not cancelable, so only hideProgress removes it.
     */
    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void disableSendButton() {
        sendButton.setEnabled(false);
    }

    @Override
    public void enableSendButton() {
        sendButton.setEnabled(true);
    }

    /**
     * The null check covers a call made before onCreate has created the dialog.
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
        setContentView(R.layout.activity_forget_password);

        // The presenter is created before initViews, so the focus and click listeners registered
        // there find it ready.
        presenter = new ForgetPasswordPresenterImpl(new ProgramLocalDataSource(getApplicationContext()), this);

        progressDialog = new ProgressDialog(this);

        initViews();
    }

    /**
     * Detaches the presenter from this view once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Returns false when getActiveNetworkInfo gives null; otherwise it returns whether that
     * network is connected or connecting.
     */
    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}

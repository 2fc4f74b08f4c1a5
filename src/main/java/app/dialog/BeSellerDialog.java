/*
 * Shows a two-button prompt that sends the user's seller choice to the server and reports the
 * outcome. showDialog builds the dialog and wires the submit and cancel buttons to
 * sendBeSellerChoice, with "1" for submit and "0" for cancel. That method shows a blocking
 * progress dialog, calls manageBeSellerUser with the stored token, email and seller id, and hides
 * the progress on every callback. Only a successful reply passes the choice to the listener and
 * closes the dialog. On any failure the prompt stays open so the user can try again.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonor.R;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

/**
 * Holds the values needed for the request and the views of the dialog that showDialog creates.
 */
public class BeSellerDialog {

    private final Activity activity;
    private final ProgramRemoteDataSource remoteDataSource;
    /**
     * Receives the chosen value ("1" or "0") through onResult, and only after the server accepts
     * it.
     */
    FilterCallbacks listener;
    ProgressDialog progressDialog;
    private String message = "";
    private Dialog dialog;
    private TextView messageView;
    private Button submitButton;
    private Button cancelButton;
    private String email = "";
    private String sellerId;
    private String token = "";
    /**
     * Stores the request values and creates the progress dialog up front, so showProgress and
     * dismissProgress can be used before showDialog has run.
     */
    public BeSellerDialog(Activity activity, String message, String email, String sellerId, String token, FilterCallbacks listener) {
        this.sellerId = sellerId;
        this.activity = activity;
        remoteDataSource = new ProgramRemoteDataSource();
        this.listener = listener;
        this.message = message;
        progressDialog = new ProgressDialog(activity);
        this.email = email;
        this.token = token;
    }

    /**
     * Sends the choice together with the stored credentials. Each callback path ends with
     * dismissProgress, so the blocking progress dialog never stays on screen after a reply.
     */
    private void sendBeSellerChoice(String choice) {
        showProgress();

        remoteDataSource.manageBeSellerUser(new ProgramDataSource.ManageBeSellerUserCallback() {
            @Override
            public void onAuthFailureError() {
                showToast(activity.getString(R.string.error_internet_connection));
                dismissProgress();
            }

            @Override
            public void onBeSellerUserSetted(String message) {
                showToast(message);
                listener.onResult(choice);
                dismissProgress();


                dialog.dismiss();
            }

            @Override
            public void onFailedToConnectServer() {
                showToast(activity.getString(R.string.error_server_connection));
                dismissProgress();
            }

            @Override
            public void onRequestTimeout() {
                showToast(activity.getString(R.string.error_internet_connection));
                dismissProgress();
            }

            @Override
            public void onResponseError(String message) {
                // An empty server message falls back to the generic sending error text, so the
                // toast is never blank.
                if (message.length() > 0)
                    showToast(message);
                else
                    showToast(activity.getString(R.string.sending_info_error));
                dismissProgress();
            }
        }, token, email, choice, sellerId);
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a new Dialog on each call and reassigns the dialog field, so the success callback
     * dismisses the most recently shown one.
     */
    public void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_select_be_seller);


        messageView = dialog.findViewById(R.id.textview_dialog_message);
        messageView.setText(message);
        submitButton = dialog.findViewById(R.id.appCompatButton_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBeSellerChoice("1");
            }
        });
        cancelButton = dialog.findViewById(R.id.appCompatButton_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBeSellerChoice("0");
            }
        });
        dialog.show();
    }

    /**
     * Marks the progress dialog as not cancelable, so the user cannot dismiss it and tap a button
     * again while a request is still pending.
     */
    public void showProgress() {
        progressDialog.setMessage(activity.getString(R.string.connecting_to_server));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
}

/*
 * Handles the add-seller OK button by normalizing the typed mobile number, locking the UI and
 * starting a remote check. SellerNumberCallback gets this listener so it can reach the same views
 * and dialog to restore or close them when the answer arrives.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennonor.data.source.remote.ProgramRemoteDataSource;

class SellerNumberClickListener implements View.OnClickListener {
    final AppDialogs appDialogs;
    final EditText text;
    final Button button;
    final ProgressBar progressBar;
    final TextView messageView;
    final Dialog dialog;
    final String token;

    SellerNumberClickListener(AppDialogs appDialogs, EditText text, Button button, ProgressBar progressBar, TextView messageView, Dialog dialog, String token) {
        this.appDialogs = appDialogs;
        this.text = text;
        this.button = button;
        this.progressBar = progressBar;
        this.messageView = messageView;
        this.dialog = dialog;
        this.token = token;
    }

    @Override
    public void onClick(View view) {
        // The normalized text is written back first, so the number sent and later reported is the
        // cleaned one; the button is then disabled so the check cannot start twice.
        text.setText(appDialogs.normalizeMobileNumber(text.getText().toString()));

        button.setEnabled(false);

        progressBar.setVisibility(View.VISIBLE);

        messageView.setVisibility(View.GONE);

        new ProgramRemoteDataSource().checkSellerNumber(new SellerNumberCallback(this),text.getText().toString(),token);
    }
}

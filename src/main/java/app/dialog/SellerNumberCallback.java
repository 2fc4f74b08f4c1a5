/*
 * Receives the outcome of the remote seller-number check started by SellerNumberClickListener and
 * updates that listener's dialog views. On a returned user id it re-enables the button, hides the
 * progress bar, sends a SellerInfo with the entered number to the shared callback and dismisses
 * the dialog. Connection, timeout and server errors show a toast and reset the views for a retry.
 */
package app.dialog;

import android.view.View;
import android.widget.Toast;

import com.fennonor.R;
import com.fennonor.data.source.ProgramDataSource;

class SellerNumberCallback implements ProgramDataSource.CheckSellerNumberCallback {
    final SellerNumberClickListener clickListener;

    SellerNumberCallback(SellerNumberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSellerNumberUserIdReturned(int userId) {
        clickListener.button.setEnabled(true);
        clickListener.progressBar.setVisibility(View.INVISIBLE);
        clickListener.appDialogs.callback.onResult(new AppDialogs.SellerInfo(userId, clickListener.text.getText().toString()));
        clickListener.dialog.dismiss();
    }

    /**
     * Unlike the other failures, this leaves the button disabled and the progress bar visible; the
     * callback's onClear handles what follows.
     */
    @Override
    public void onAuthFailureError() {
        Toast.makeText(clickListener.appDialogs.activity, clickListener.appDialogs.activity.getString(R.string.error_login_again), Toast.LENGTH_LONG).show();
        clickListener.appDialogs.callback.onClear();
    }

    @Override
    public void onFailedToConnectServer() {
        Toast.makeText(clickListener.appDialogs.activity, clickListener.appDialogs.activity.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
        reset();
    }

    @Override
    public void onRequestTimeout() {
        Toast.makeText(clickListener.appDialogs.activity, clickListener.appDialogs.activity.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
        reset();
    }

    @Override
    public void onResponseError(String message) {
        Toast.makeText(clickListener.appDialogs.activity, message, Toast.LENGTH_LONG).show();
        reset();
    }

    /**
     * After a failed check the OK button works again and the progress bar is hidden, so the user
     * can correct the number and retry.
     */
    private void reset() {
        clickListener.button.setEnabled(true);
        clickListener.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The error message view, hidden by each click, is shown again only when isFound is false;
     * when it is true, only the button and progress bar are restored.
     */
    @Override
    public void onSellerNumberNotValid(boolean isFound) {
        clickListener.button.setEnabled(true);
        clickListener.progressBar.setVisibility(View.INVISIBLE);

        if (!isFound) {
            clickListener.messageView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Lets the user type a message about one entity and send it to the server, with an optional theme
 * coloring the header, close icon and send button. The entity id and theme arrive in the arguments
 * from newInstance. onActivityCreated reads them, applies the theme to views that onCreateView has
 * already bound, and loads the user token from local storage. Sending checks the text, shows a
 * blocking progress dialog and calls the remote source with the token, id and text.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.model.Theme;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

public class MessageDialogFragment extends DialogFragment {

    private RelativeLayout titleLayout;
    private TextView titleText;
    private EditText messageInput;
    private FloatingActionButton sendButton;
    private ImageView closeImage;

    private ProgramRemoteDataSource remoteDataSource;
    private ProgramLocalDataSource localDataSource;
    private ProgressDialog progressDialog;

    private String userToken;
    private Theme theme;
    private long entityId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
         // The title feature must be requested before content is set, which is why it is done on
         // the fresh dialog here.
         dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {

            // getLong yields 0 when "id" is absent.
            entityId = bundle.getLong("id");

            if (bundle.containsKey("theme")) {
                theme = bundle.getParcelable("theme");
                // Applying here works because onCreateView runs before onActivityCreated, so the
                // themed views are already bound.
                applyTheme();
            }
        }

        progressDialog = new ProgressDialog(requireContext());
        localDataSource = new ProgramLocalDataSource(requireContext());
        remoteDataSource = new ProgramRemoteDataSource();

        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {

            @Override
            public void onUserLoaded(User user) {
                // userToken stays null when no user is stored, and sendMessage passes it on as it
                // is.
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {}
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_message, container, false);
        titleLayout = view.findViewById(R.id.relative_layout_title);
        titleText = view.findViewById(R.id.textview_business_card_title);
        closeImage = view.findViewById(R.id.imageview_close);
        messageInput = view.findViewById(R.id.edittext_message);
        sendButton = view.findViewById(R.id.fab_send);

        titleText.setText(R.string.send_message);

        closeImage.setOnClickListener(view1 -> dismissOnClick(view1));

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendIfValid(messageInput.getText().toString());
            }
        });

        return view;
    }

    private void sendIfValid(String message) {

        if (isValidMessage(message)) {
            sendMessage(message);
        }
    }

    /**
     * Requires at least two characters, counted without trimming: "a" is rejected, while "hi" and
     * two spaces pass.
     */
    private boolean isValidMessage(String message) {
        return message.length() > 1;
    }

    private void applyTheme() {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it cannot parse.
        int primaryColor = Color.parseColor(theme.getPrimaryColor());
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());

        titleLayout.setBackgroundColor(primaryColor);
        sendButton.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        titleText.setTextColor(primaryTextColor);
        closeImage.setColorFilter(primaryTextColor);
    }

    /**
     * Each callback dismisses the progress dialog first. Auth, connection and timeout failures
     * share one generic text. Server messages are shown as received, and only onSuccess calls
     * dismiss().
     */
    private void sendMessage(String message) {

        showSendingProgress();

        remoteDataSource.sendMessage(new ProgramDataSource.DeleteCallback() {

            @Override
            public void onAuthFailureError() {
                hideProgress();
                showToast(R.string.error_internet_connection);
            }

            @Override
            public void onFailedToConnectServer() {
                hideProgress();
                showToast(R.string.error_internet_connection);
            }

            @Override
            public void onRequestTimeout() {
                hideProgress();
                showToast(R.string.error_internet_connection);
            }

            @Override
            public void onResponseError(String serverMessage) {
                hideProgress();
                showToast(serverMessage);
            }

            @Override
            public void onSuccess(String serverMessage) {
                hideProgress();
                showToast(serverMessage);
                dismiss();
            }

        }, userToken, entityId, message);
    }

    private void showSendingProgress() {
        progressDialog.setMessage(getString(R.string.sending_info));
        // Not cancelable, so only hideProgress closes it; every send callback calls it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissOnClick(View view) {

        // Dismisses only while the fragment is attached to its host.
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Takes a string resource id; the String overload below shows server text as it is received.
     */
    private void showToast(int resourceMessageId) {
        Toast.makeText(requireContext(), resourceMessageId, Toast.LENGTH_SHORT).show();
    }

    private void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * The theme is stored under "theme" and the entity id under "id". Both keys are read back in
     * onActivityCreated.
     */
    public static MessageDialogFragment newInstance(long entityId, Theme theme) {

        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", entityId);
        // A null theme leaves the key out, so the containsKey check in onActivityCreated skips
        // applyTheme.
        if (theme != null) bundle.putParcelable("theme", theme);
        fragment.setArguments(bundle);
        return fragment;
    }
}

/*
 * Sends a store-tools update to the server on behalf of a StoreToolsView. The constructor starts
 * loading the user token from the local source; save builds an update body from the view's store
 * id and sends it only when a non-empty token is present. While the request runs, the upload
 * button is hidden and the progress bar is shown; every callback stops the progress bar, and all
 * except success bring the upload button back. detach clears the view so that late callbacks
 * return early.
 */
package store;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.model.UpdateStoreServiceTools;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreToolsPresenter implements Startable {

    ProgramDataSource.Local localSource;
    StoreToolsView view;
    ProgramDataSource.Remote remoteSource;
    /**
     * Null until getUser reports a user; save sends nothing while it is null or empty.
     */
    private String userToken;


    public StoreToolsPresenter(ProgramDataSource.Local localSource, StoreToolsView storeToolsView) {
        this.localSource = localSource;
        view = storeToolsView;
        remoteSource = new ProgramRemoteDataSource();
        loadUserToken();

    }

    /**
     * Nothing to load: the constructor requests the token, and the fragment fills the tools.
     */
    @Override
    public void start() {
    }

    public void detach() {
        this.view = null;
    }

    public boolean canSave() {
        return true;
    }


    /**
     * The upload button is hidden before sending, so a second save cannot start while this request
     * is pending.
     */
    private void updateStore(final JSONObject json) {

        //set upload and progressBar visibility
        view.setUploadVisible(false);
        view.setLoading(true);

        remoteSource.updateStore(new ProgramDataSource.UpdateStoreCallback() {
            @Override
            public void onAuthFailureError() {
                if (view == null) {
                    return;
                }
                view.showMessage(view.getStringRes(R.string.error_you_should_login));
                //set upload and progressBar visibility
                view.setUploadVisible(true);
                view.setLoading(false);
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) {
                    return;
                }
                view.showMessage(view.getStringRes(R.string.error_no_internet));
                //set upload and progressBar visibility
                view.setUploadVisible(true);
                view.setLoading(false);
            }

            @Override
            public void onRequestTimeout() {
                if (view == null) {
                    return;
                }
                view.showMessage(view.getStringRes(R.string.error_no_internet));
                //set upload and progressBar visibility
                view.setUploadVisible(true);
                view.setLoading(false);
            }

            @Override
            public void onResponseError(String error) {
                if (view == null) {
                    return;
                }
                // The server's error text is not shown; a fixed sending-info message is used
                // instead.
                view.showMessage(view.getStringRes(R.string.error_sending_info));
                //set upload and progressBar visibility
                view.setUploadVisible(true);
                view.setLoading(false);
            }

            @Override
            public void onStoreUpdated() {
                if (view == null) {
                    return;
                }
                // On success the upload button stays hidden, so the same update cannot be sent
                // again from this screen.
                view.showMessage(view.getStringRes(R.string.update_successfully));
                //set upload and progressBar visibility
                view.setLoading(false);
            }


        }, "https://core.shopapp.example/api/v3/shop-manager/update-store-tools", userToken, json);

    }

    private void loadUserToken() {
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    public void save() {
        UpdateStoreServiceTools json = new UpdateStoreServiceTools();
        json.setStore_id(view.getStoreId());

        if (canSave()) {

            //Send data to server
            JSONObject updateStoreJson = new JSONObject();
            try {
                // If the conversion fails, the stack trace is printed and the empty JSONObject
                // created above is sent instead.
                updateStoreJson = new JSONObject(JacksonJsonPresenter.getStringJson(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null or "" token means no request and no message; the view stays as it was.
            if (userToken != null && !userToken.equals("")) {
                updateStore(updateStoreJson);
            }
        }
    }
}

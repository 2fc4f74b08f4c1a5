/*
 * Loads the business-card contract for a ContractView. The constructor looks up the stored user to
 * keep its token, and loadContract posts the request, converted to JSON, together with that token
 * to the remote source. Each server outcome maps onto view calls: success renders the contract and
 * price, while failures hide the progress bar and show a toast, most of them also revealing the
 * update layout. detachView sets the view field to null, and every request callback checks it
 * first.
 */
package app.contract;

import app.core.Startable;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.BusinessCardContractRequest;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCardContractPresenter implements Startable {

    ProgramDataSource.Local localDataSource;
    ProgramDataSource.Remote remoteDataSource;
    /**
     * Set only when the local lookup returns a non-null user; otherwise it stays null and is sent
     * to the server as it stands.
     */
    private String userToken;
    ContractView view;
    private boolean contractAccepted=false;

    public BusinessCardContractPresenter(ProgramDataSource.Local localDataSource, ContractView view) {
        this.localDataSource = localDataSource;
        this.view=view;
        this.remoteDataSource = new ProgramRemoteDataSource();
        // When no user is stored, the presenter shows the re-login toast and closes the activity
        // through finish5.
        this.localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (user!=null)
                    userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                ContractView currentView = BusinessCardContractPresenter.this.view;
                currentView.showToast(currentView.getString(R.string.error_login_again));
                BusinessCardContractPresenter.this.view.finish5();
            }
        });
    }

    public void loadContract(final BusinessCardContractRequest request) {
        // A null request is ignored entirely: no progress is shown and no network call is made.
        if (request!=null){
            view.showProgress();
            // The update layout is hidden while loading; the connection, timeout and auth failure
            // callbacks show it again.
            view.hideUpdateLayout();
            remoteDataSource.getContractBusinessCard(new ProgramDataSource.GetContractBusinessCardCallBack() {
                @Override
                public void onAuthFailureError() {
                    if (view != null) {
                        view.hideProgress();
                        view.showUpdateLayout();
                        view.showToast(view.getString(R.string.error_internet_connection));
                    }
                }

                @Override
                public void onContractLoaded(String contract, String price) {
                    if (view != null) {
                        view.showContract(contract,price);
                        view.hideProgress();
                    }
                }

                @Override
                public void onFailedToConnectServer() {
                    if (view != null) {
                        view.hideProgress();
                        view.showUpdateLayout();
                        view.showToast(view.getString(R.string.error_server_connection));
                    }
                }

                @Override
                public void onRequestTimeout() {
                    if (view != null) {
                        view.hideProgress();
                        view.showUpdateLayout();
                        view.showToast(view.getString(R.string.error_internet_connection));
                    }
                }

                // A response error only shows the sending-info toast; unlike the other failures,
                // it leaves the update layout hidden.
                @Override
                public void onResponseError(String error) {
                    if (view != null) {
                        view.hideProgress();
                        view.showToast(view.getString(R.string.error_sending_info));
                    }
                }
            },toJson(request),userToken);
        }
    }

    /**
     * Serializes the object to a JSON string with JacksonJsonPresenter and parses that string into
     * a JSONObject; if parsing throws, the stack trace is printed and an empty JSONObject is
     * returned instead.
     */
    public JSONObject toJson(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(JacksonJsonPresenter.getStringJson(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Records acceptance; showContract sets it to true when the price matches the literal that
     * showContract checks.
     */
    public void setAccepted(boolean accepted){
        contractAccepted=accepted;
    }

    public void detachView(){
        view=null;
    }

    /**
     * The contract is loaded by loadContract, which the fragment calls with its request.
     */
    @Override
    public void start() {
    }
}

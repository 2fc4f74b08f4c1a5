/*
 * Loads a store contract for the signed-in user and reports each stage to a ContractView. The
 * constructor asks the local source for the user and keeps that user's token. start checks the
 * token and, if it is present, asks the remote source for the contract, passing the contract data
 * and the token. Each remote callback checks the view first, since detach may have cleared it
 * while the request was in flight.
 */
package app.ui.contract;

import app.core.Startable;

import com.fennonor.R;
import com.fennonor.data.model.StoreContractData;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

public class ContractPresenter implements Startable {

    private String userToken;
    ProgramDataSource.Local localDataSource;
    ContractView view;
    ProgramDataSource.Remote remoteDataSource;

    private StoreContractData contractData;

    /**
     * The token is set only if getUser calls back with a user before start runs; start reads it
     * once and does not wait for it.
     */
    public ContractPresenter(ProgramDataSource.Local localDataSource,
                                   ContractView view,
                                   StoreContractData packageData) {
        this.localDataSource = localDataSource;
        this.view = view;
        remoteDataSource = new ProgramRemoteDataSource();
        contractData = packageData;
        this.localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                ContractView currentView = ContractPresenter.this.view;
                currentView.showMessage(currentView.getStringResource(R.string.error_login_again));
                ContractPresenter.this.view.finishActivity();
            }
        });
    }

    /**
     * Resets the screen to show only progress before the request, so the content area or the
     * update area appears only after a callback picks one. With null contractData nothing is sent
     * and the progress bar stays visible.
     */
    private void loadContract() {
        view.showProgress();
        view.hideUpdateLayout();
        view.hideContent();
        if (contractData != null) {
            remoteDataSource.getContract(new ProgramDataSource.GetContractCallBack() {
                @Override
                public void onAuthFailureError() {
                    if (view != null) {
                        view.finishActivity();
                        view.hideProgress();
                        view.showUpdateLayout();
                    }
                }

                @Override
                public void onContractLoaded(String contractText) {
                    if (view != null) {
                        view.showContract(contractText);
                        view.showContent();
                        view.hideProgress();
                    }
                }

                // A failed connection and a timeout show the same message, and both reveal the
                // update layout.
                @Override
                public void onFailedToConnectServer() {
                    if (view != null) {
                        view.showMessage(view.getStringResource(R.string.error_internet_connection));
                        view.hideProgress();
                        view.showUpdateLayout();
                    }
                }

                @Override
                public void onRequestTimeout() {
                    if (view != null) {
                        view.showMessage(view.getStringResource(R.string.error_internet_connection));
                        view.hideProgress();
                        view.showUpdateLayout();
                    }
                }

                @Override
                public void onResponseError(String errorMessage) {
                    if (view != null) {
                        view.showMessage(view.getStringResource(R.string.error_sending_info));
                        view.hideProgress();
                        view.showUpdateLayout();
                    }
                }
            }, contractData, userToken);
        }
    }

    /**
     * A null or empty token counts as signed out: the user is told to log in again and the
     * activity closes.
     */
    public void checkTokenAndLoad() {
        if (userToken != null && userToken.length() > 0) {
            loadContract();
        } else {
            view.showMessage(view.getStringResource(R.string.error_login_again));
            view.finishActivity();
        }
    }

    /**
     * Called from the fragment's onDestroy; afterwards the remote callbacks skip all view calls.
     */
    public void detach() {
        view = null;
    }

    @Override
    public void start() {
        checkTokenAndLoad();
    }
}

/*
 * Loads one business card for a ManageView. On construction it asks the local source for the
 * stored user and keeps that user's token, then fetches the card from the remote source using the
 * token. Each fetch puts the view into its loading state. Each of the four error callbacks ends
 * with the content hidden and the retry layout shown, while success shows the content and hands
 * the card over. The view field is the only state shared with the activity: detach clears it, so
 * each step checks it first.
 */
package com.fennonor.activities.businesscard.manage;

import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

public class ManageBusinessCardPresenter implements ManagePresenter {

    private final ProgramRemoteDataSource remoteDataSource;
    private ManageView view;
    private ProgramLocalDataSource localDataSource;
    private int businessCardId;
    /**
     * Set only in onUserLoaded, right before the first fetch.
     */
    private String userToken;

    ManageBusinessCardPresenter(ProgramLocalDataSource localDataSource, ManageView view,
                                int businessCardId) {

        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.view = view;
        this.businessCardId = businessCardId;

        // Loading begins here, so callers need no separate start call. If no user is stored,
        // nothing is ever fetched.
        fetchUser();
    }

    /**
     * A fetch first hides both the content and the retry layout and shows the progress bar. The
     * outcome callback then reverses whichever of these applies.
     */
    private void fetchBusinessCard() {

        // The view is gone once detached
        if (view == null) return;

        view.hideContent();
        view.hideUpdateLayout();
        view.showProgress();

        // The card id is sent as its decimal string, for example 42 becomes "42".
        remoteDataSource.getMyBusinessCardSingle(String.valueOf(businessCardId),
                userToken, new ProgramDataSource.GetMyBusinessCardCallBack() {

                    @Override
                    public void onResponseError(String errorMessage) {

                        if (view == null) return;
                        view.hideProgress();
                        view.hideContent();
                        view.showUpdateLayout();
                    }

                    @Override
                    public void onFailedToConnectServer() {

                        if (view == null) return;
                        view.hideProgress();
                        view.hideContent();
                        view.showUpdateLayout();
                    }

                    @Override
                    public void onAuthFailureError() {

                        if (view == null) return;
                        view.hideProgress();
                        view.hideContent();
                        view.showUpdateLayout();
                    }

                    @Override
                    public void onRequestTimeout() {

                        if (view == null) return;
                        view.hideProgress();
                        view.hideContent();
                        view.showUpdateLayout();
                    }

                    @Override
                    public void onBusinessCardLoaded(MyBusinessCardSingle businessCard) {

                        if (view == null) return;
                        view.showContent();
                        view.hideUpdateLayout();
                        view.hideProgress();
                        view.showBusinessCard(businessCard);
                    }
                });
    }

    private void fetchUser() {

        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {

            // With no stored user, the token stays unset and no request is made.
            @Override
            public void onUserNotAvailable() {

            }

            @Override
            public void onUserLoaded(User user) {

                userToken = user.getUserToken();
                loadBusinessCard();
            }
        });
    }

    @Override
    public void detach() {
        // Clearing the reference turns pending callbacks into no-ops and stops the presenter from
        // holding on to the activity.
        view = null;
    }

    @Override
    public void loadBusinessCard() {
        fetchBusinessCard();
    }
}

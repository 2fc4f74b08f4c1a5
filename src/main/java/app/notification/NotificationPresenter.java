/*
 * Loads pages of notifications for the logged-in user and passes them to a NotificationView. The
 * constructor asks the local source for the user. start, loadPage and onRefresh then request a
 * page from the remote source using that user's token. Each remote callback turns the view's
 * loading state off. The success callback also records the last page and shows the list. When no
 * user is available, the view shows a login error and navigates to login.
 */
package app.notification;

import app.core.Startable;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.NotificationListJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class NotificationPresenter implements Startable {
    NotificationView view;
    /**
     * Last page number reported by the most recent successful load. It is handed back to the view
     * with each page.
     */
    int lastPage;

    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private User user;

    public NotificationPresenter(ProgramDataSource.Local localDataSource, NotificationView view) {
        this.view = view;
        this.localDataSource = localDataSource;
        // The remote source is built here, while the local one is passed in.
        remoteDataSource = new ProgramRemoteDataSource();
        // The user is requested at construction so it can be set before start. If the local source
        // answers later, user is still null when loadPage runs, and the login path is taken.
        loadUser();
    }

    private void loadNotifications(int page) {
        remoteDataSource.getNotificationsLoadMore(new ProgramDataSource.GetNotificationsLoadMoreCallback() {
            @Override
            public void onAuthFailureError() {
                // Each callback checks view because detachView may have cleared it before the
                // response arrived.
                if (view != null) {
                    view.setLoading(false);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setLoading(false);
                }
            }

            @Override
            public void onGetNotificationsLoadMoreSuccessful(List<NotificationListJson> notificationList, int lastPage) {
                if (view != null) {
                    // Only a non-empty page hides the empty state. An empty page leaves the view's
                    // empty state as it was.
                    if (notificationList.size() > 0) {
                        view.hideEmptyState();
                    }
                    NotificationPresenter.this.lastPage = lastPage;
                    view.showNotifications(notificationList, page, NotificationPresenter.this.lastPage);
                    view.setLoading(false);
                }

            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setLoading(false);
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setLoading(false);
                }
            }
        }, page, user.getUserToken());
    }


    private void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                NotificationPresenter.this.user = user;
            }

            @Override
            public void onUserNotAvailable() {
                if (view != null) {
                    view.showError(view.getStringResource(R.string.error_you_should_login));
                    view.navigateToLogin();
                }
            }
        });
    }

    public void showCurrentToken() {
        // The token is shown only when it is non-null and non-empty. Otherwise nothing happens.
        if (user != null && user.getUserToken() != null && user.getUserToken().length() > 0) {
            view.showToken(user.getUserToken());
        }
    }

    @Override
    public void start() {
        loadPage(1);
    }

    public void loadPage(int page) {
        // Needs a loaded user with a non-null token. An empty token passes this check, unlike in
        // showCurrentToken.
        if (user != null && user.getUserToken() != null) {
            view.showProgress();
            loadNotifications(page);
        } else {
            view.showError(view.getStringResource(R.string.error_you_should_login));
            view.navigateToLogin();
        }
    }

    public void detachView() {
        view = null;
    }

    /**
     * Stops the refresh indicator and clears the list before reloading page 1, so page 1 is shown
     * into an empty list.
     */
    public void onRefresh() {
        view.stopRefresh();
        view.resetList();
        loadPage(1);
    }


}

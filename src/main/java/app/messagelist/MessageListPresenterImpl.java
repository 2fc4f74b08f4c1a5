/*
 * Fetches a program's messages page by page from the remote source, deletes single messages, and
 * reports every outcome to MessageListView. The constructor reads the stored user from the local
 * source. It keeps the token and runs the first refresh only when a non-null user arrives, so
 * nothing loads without a user. Every remote callback checks view for null, because detach can
 * clear it before a reply arrives. On page 1, load failures show the update banner as a retry
 * point; on later pages they only stop the spinner and keep the rows already shown.
 */
package app.messagelist;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.MessageList;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.Constant;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class MessageListPresenterImpl implements MessageListPresenter {

    /**
     * Stays null until a user loads; both loadPage and deleteMessage send whatever value it
     * currently holds.
     */
    private String userToken;
    private SharedPreferencesDataSource preferences;
    private MessageListView view;
    private long programId;
    /**
     * Updated from each successful load.
     */
    private int totalPages;

    private final ProgramDataSource.Remote remoteDataSource;
    private final ProgramDataSource.Local localDataSource;

    public MessageListPresenterImpl(ProgramDataSource.Local localDataSource,
                                    SharedPreferencesDataSource preferencesDataSource,
                                    MessageListView view,
                                    long programId) {

        this.view = view;
        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.preferences = preferencesDataSource;
        this.programId = programId;

        loadUser();
    }

    private void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                // A null user is handled like a missing one: no token is set and no load starts.
                if (user != null) {
                    userToken = user.getUserToken();
                    refresh();
                }
            }

            @Override
            public void onUserNotAvailable() {
            }
        });
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void refresh() {
        loadPage(1);
    }

    @Override
    public void loadPage(final int page) {
        // Before the request, the spinner is shown, the update banner is hidden and the list is
        // made visible.
        view.setRefreshing(true);
        view.hideUpdate();
        view.showList();

        // Sends the token, the program id, Constant.PAGE_LIMIT as the page size, and the requested
        // page number.
        remoteDataSource.getBusinessCardsMessageLoadMore(new ProgramDataSource.getBusinessCardsMessageLoadMoreCallback() {

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setRefreshing(false);
                    // An auth failure shows no toast; on page 1 it shows only the banner.
                    if (page == 1) {
                        view.showUpdate();
                    }
                }

            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showMessage(view.getResourceString(R.string.error_no_internet));
                    if (page == 1)
                        view.showUpdate();
                }
            }

            @Override
            public void onMessageListLoaded(List<MessageList> messages, int totalPages, String message) {
                if (view != null) {
                    // The field is qualified because the callback parameter totalPages shadows it.
                    MessageListPresenterImpl.this.totalPages = totalPages;
                    view.showMessages(messages, page, totalPages, message);
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setRefreshing(false);
                    view.showMessage(view.getResourceString(R.string.error_no_internet));
                    if (page == 1)
                        view.showUpdate();
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setRefreshing(false);
                    // A response error shows the generic connecting-to-server string, not the
                    // server's errorMessage.
                    view.showMessage(view.getResourceString(R.string.connecting_to_server));
                    if (page == 1)
                        view.showUpdate();
                }
            }
        }, userToken, programId, Constant.PAGE_LIMIT, page);
    }

    @Override
    public void deleteMessage(final MessageList messageList, final int position) {
        // Every failure path marks the item through onDeleteFailed and shows a toast. Success
        // shows the server message and then removes the row. The position is passed through
        // unchanged; the fragment finds the row by object.
        this.remoteDataSource.removeMessage(new ProgramDataSource.DeleteCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.onDeleteFailed(messageList, position);
                    view.showMessage(view.getResourceString(R.string.error_no_internet));
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.onDeleteFailed(messageList, position);
                    view.showMessage(view.getResourceString(R.string.error_no_internet));
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.onDeleteFailed(messageList, position);
                    view.showMessage(view.getResourceString(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.onDeleteFailed(messageList, position);
                    // Unlike a failed page load, a delete error shows the server's own text.
                    view.showMessage(errorMessage);
                }
            }

            @Override
            public void onSuccess(String message) {
                if (view != null) {
                    view.showMessage(message);
                    view.onMessageDeleted(messageList, position);
                }
            }
        }, userToken, messageList.getId());
    }
}

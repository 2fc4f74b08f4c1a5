/*
 * Drives a feedback form. The constructor sets up the view for the feedback type and asks the
 * local source for the user's token. submit checks the comment, then sends the type, store id,
 * comment and token through the remote source, and the callbacks either reset the view or close
 * it. detachView clears the view so that callbacks arriving later do nothing.
 */
package feedback;

import android.text.Html;

import com.fennonor.R;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

public class FeedbackPresenterImpl implements FeedbackPresenter {

    private ProgramDataSource.Local localDataSource;
    private ProgramDataSource.Remote remoteDataSource;

    FeedbackView view;

    private String storeId;
    private String storeName;
    private String feedbackType;
    private String token;

    /**
     * The remote source is built here rather than passed in. "STORE", "ORDER" and "CUSTOMER" each
     * show the name field and rating and hide the comment, with "CUSTOMER" labelling storeName as
     * a customer name; any other type hides the rating and shows the comment under the recommend
     * header.
     */
    public FeedbackPresenterImpl(ProgramDataSource.Local localDataSource, FeedbackView view, String storeId, String storeName, String feedbackType) {

        this.localDataSource = localDataSource;
        this.view = view;
        remoteDataSource = new ProgramRemoteDataSource();
        this.storeId = storeId;
        this.storeName = storeName;
        this.feedbackType = feedbackType;

        if (feedbackType.equals("STORE")) {
            view.setFieldLabel(view.getResourceText(R.string.store_name));
            view.setFieldValue(storeName);
            view.setHeader(view.getResourceText(R.string.store_report));
            view.setRatingVisible(true);
            view.setCommentVisible(false);
        } else if(feedbackType.equals("ORDER")) {
            view.setFieldLabel(view.getResourceText(R.string.store_name));
            view.setFieldValue(storeName);
            view.setHeader(view.getResourceText(R.string.store_order_report));
            view.setRatingVisible(true);
            view.setCommentVisible(false);

        } else if(feedbackType.equals("CUSTOMER")) {
            view.setFieldLabel(view.getResourceText(R.string.customer_name));
            view.setFieldValue(storeName);
            view.setHeader(view.getResourceText(R.string.customer_order_report));
            view.setRatingVisible(true);
            view.setCommentVisible(false);
        } else {
            view.setRatingVisible(false);
            view.setHeader(view.getResourceText(R.string.recommend));
            view.setCommentVisible(true);
        }

        // The token is set only when a non-null user is delivered; otherwise it stays null and is
        // sent as null.
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (user != null) {
                    token = user.getUserToken();
                }
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    @Override
    public void start() {
    }

    /**
     * Needs a non-null comment longer than four characters, so "good" fails and "great" passes.
     * The error text is wrapped in red HTML, and passing null clears it.
     */
    private boolean validateComment() {
        boolean valid = true;
        if(view.getComment() == null || view.getComment().length() <= 4) {
            valid = false;
            view.setCommentError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_feedback_comment) + "</font>"));

        } else {
            view.setCommentError(null);
        }
        return valid;
    }

    @Override
    public void submit() {
        if(validateComment()) {
            sendFeedback();
        }
    }

    private void onSendFailed(String message) {
        view.hideProgress();
        view.enableSubmit();
        view.showToast(message);
    }

    /**
     * Progress is shown and submit is disabled before the request, and each failure path goes
     * through onSendFailed to undo both.
     */
    private void sendFeedback() {

        view.showProgress();
        view.disableSubmit();

        remoteDataSource.sendFeedback(new ProgramDataSource.SendFeedbackCallback() {
            @Override
            public void onAuthFailureError() {
                // view is null after detachView, so a late callback returns without touching the
                // released view.
                if (view == null) return;
                onSendFailed(view.getResourceText(R.string.error_internet_connection));
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) return;
                onSendFailed(view.getResourceText(R.string.error_server_connection));
            }

            @Override
            public void onFeedbackSent() {
                if (view == null) return;
                view.enableSubmit();
                view.showToast(view.getResourceText(R.string.report_submitted));
                view.close();
            }

            // Reports the same internet-connection message as an auth failure.
            @Override
            public void onRequestTimeout() {
                if (view == null) return;
                onSendFailed(view.getResourceText(R.string.error_internet_connection));
            }

            @Override
            public void onResponseError(String result) {
                if (view == null) return;
                onSendFailed(view.getResourceText(R.string.error_sending_info));
            }
        }, feedbackType, storeId, view.getComment(), token);
    }

    @Override
    public void detachView() {
        view = null;
    }
}

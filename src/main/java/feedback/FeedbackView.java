/*
 * Screen operations the feedback presenter calls: reading the comment, setting the label, value,
 * header and error, toggling submit, progress, comment and rating, showing toasts, closing, and
 * resolving string resources.
 */
package feedback;

public interface FeedbackView {

    String getComment();

    void setFieldLabel(String label);

    void setFieldValue(String value);

    void setHeader(String text);

    void setCommentError(CharSequence error);

    void disableSubmit();

    void enableSubmit();

    void hideProgress();

    void showProgress();

    void showToast(String message);

    void close();

    void setCommentVisible(boolean visible);

    void setRatingVisible(boolean visible);

    String getResourceText(int resId);
}

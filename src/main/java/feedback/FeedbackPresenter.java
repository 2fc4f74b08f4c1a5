/*
 * Presenter contract for the feedback screen: submitting the form and releasing its view.
 */
package feedback;

import app.core.Startable;

public interface FeedbackPresenter extends Startable {

    void detachView();

    void submit();

}

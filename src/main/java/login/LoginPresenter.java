/*
 * Operations a login screen calls on its presenter, plus the start hook it inherits.
 */
package login;

import app.core.Startable;

public interface LoginPresenter extends Startable{
    void login();
    void checkLoggedUser();

    void normalizeUsername();

    void onStart();

    void detachView();
}

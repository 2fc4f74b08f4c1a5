/*
 * Presenter contract for the registration screen: choosing a location, submitting, normalizing the
 * phone number and detaching the view.
 */
package app.ui.login;

import app.core.Startable;

import com.fennonor.data.jsonmodel.LocationJSON;

public interface LoginPresenter extends Startable {
    void setLocation(LocationJSON data);
    void submitRegistration();
    String normalizePhone(String phone);
    void detach();
}

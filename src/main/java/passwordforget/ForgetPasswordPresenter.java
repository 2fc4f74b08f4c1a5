package passwordforget;

/**
 * Sends the phone number of a forgotten password so the server texts a code. detachView drops
 * the view.
 */
public interface ForgetPasswordPresenter {

    String formatPhoneNumber(String phoneNumber);

    void sendPhoneNumber(String phoneNumber);

    void detachView();
}

/*
 * Contract for a screen that can show a message and dismiss it.
 */
package app.order.store;

public interface MessageView {
    void showMessage(String message);

    void dismissMessage();
}

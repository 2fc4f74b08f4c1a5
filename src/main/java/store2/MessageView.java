/*
 * Screen that can show a plain text message.
 */
package store2;

public interface MessageView {
    void showMessage(String message);
}

/*
 * Callbacks the presenter uses to drive the screen: spinner, list and banner visibility, toasts,
 * string lookup, page delivery and delete results.
 */
package app.messagelist;

import com.fennonor.data.jsonmodel.MessageList;

import java.util.List;

interface MessageListView {

    void onMessageDeleted(MessageList messageList, int position);

    void showMessage(String _message);

    String getResourceString(int res);

    void hideUpdate();

    void onDeleteFailed(MessageList messageList, int position);

    void setRefreshing(boolean _boolean);

    void showList();

    /**
     * The page number tells the implementation whether to replace rows or append them.
     */
    void showMessages(List<MessageList> messages, int page, int totalPages, String message);

    void showUpdate();
}

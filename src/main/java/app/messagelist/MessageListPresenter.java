/*
 * Actions the message list screen requests: detaching, refreshing, paging and deleting a message.
 */
package app.messagelist;

import com.fennonor.data.jsonmodel.MessageList;

interface MessageListPresenter {

    void detach();

    void refresh();

    void loadPage(int page);

    void deleteMessage(MessageList messageList, int position);
}

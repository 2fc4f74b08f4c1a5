/*
 * Binds message entries to rows showing the sender name, text, date, a "new" label and a
 * thumbnail, and lets the user delete a message. A delete tap marks the entry's delete status as
 * LOADING and rebinds the row, so the row shows a spinner instead of the delete icon, then reports
 * the position to the registered delete listener. A scroll listener asks for more data when the
 * last visible row nears the end of the list. The isLoading flag blocks further requests until the
 * owner calls resetLoading, normally once the new page has arrived.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.MessageList;
import com.fennonor.data.model.Status;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {

    /**
     * firstVisiblePosition is filled with the total item count, not a position, and the two values
     * are compared in the scroll callback.
     */
    private int firstVisiblePosition, lastVisiblePosition;
    /**
     * Number of rows from the end at which loading starts. With a threshold of 1, loading starts
     * when the last or the next-to-last row becomes visible.
     */
    private int visibleThreshold = 1;

    /**
     * Set when a load-more request fires and cleared only by resetLoading, so one scroll gesture
     * triggers at most one request.
     */
    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    private List<MessageList> messages;
    private Context context;

    public MessageListAdapter(Context context, RecyclerView recyclerView, List<MessageList> messages) {
        this.context = context;
        this.messages = messages;

        // The scroll listener needs findLastVisibleItemPosition, so it is only attached for a
        // LinearLayoutManager or a subclass. With any other layout manager, load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisiblePosition = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (!isLoading) {
                        // Example: 20 items with row 19 visible gives 20 <= 19 + 1, so the request
                        // fires. With row 18 last visible, 20 <= 19 is false and nothing happens.
                        if (firstVisiblePosition <= lastVisiblePosition + visibleThreshold) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so a listener added later
                            // stays silent until resetLoading is called.
                            isLoading = true;
                        }
                    }
                }
            });
        }
    }

    private void deleteMessage(RecyclerView.ViewHolder holder, View v) {
        // The position is read from the holder when the tap happens, not when the row was bound,
        // so it follows any moves since binding. Setting LOADING before notifyItemChanged makes
        // the rebind take the spinner branch in onBindViewHolder.
        messages.get(holder.getAdapterPosition()).setStatusDelete(Status.LOADING);
        notifyItemChanged(holder.getAdapterPosition());
        if (deleteListener != null) {
            // Only the position is passed on. Removing the entry and refreshing the list are left
            // to the listener.
            deleteListener.onItemRemoved(holder.getAdapterPosition());
        }
    }

    public void resetLoading() {
        isLoading = false;
    }

    DeletableTextAdapter.OnItemRemovedListener deleteListener;

    public void setOnDeleteListener(DeletableTextAdapter.OnItemRemovedListener onLoadMoreListener) {
        this.deleteListener = onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;

        // The user name is only written when the entry and its user are non-null. Otherwise the
        // view is left as it was.
        if (messages.get(position) != null && messages.get(position).getUser() != null)
            messageViewHolder.userName.setText(messages.get(position).getUser().getUserName());
        messageViewHolder.message.setText(messages.get(position).getComment());
        messageViewHolder.date.setText(messages.get(position).getCreatedAt());

        // A new click lambda is set on each bind. It captures the holder, not the position, so
        // deleteMessage resolves the current position on each tap.
        messageViewHolder.deleteIcon.setOnClickListener(v -> deleteMessage(holder, v));
        // Both branches set both views, because recycled rows may carry the other state.
        if (messages.get(position).getStatusDelete() != null && messages.get(position).getStatusDelete() == Status.LOADING) {
            messageViewHolder.deleteIcon.setVisibility(View.GONE);
            messageViewHolder.deleteProgress.setVisibility(View.VISIBLE);
        } else {
            messageViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            messageViewHolder.deleteProgress.setVisibility(View.GONE);
        }

        // A status of 0 shows the new label. Any other value hides it.
        if (messages.get(position).getStatus() == 0)
            messageViewHolder.newLabel.setVisibility(View.VISIBLE);
        else
            messageViewHolder.newLabel.setVisibility(View.GONE);

        String imageUrl = messages.get(position).getImageUrl(100);
        // fit() makes Picasso wait until the icon view has been measured, and centerCrop fills
        // those bounds, trimming any overflow.
        Picasso.with(context)
                .load(imageUrl)
                .fit()
                .centerCrop()
                .into(messageViewHolder.icon);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout parameters from the row layout take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false);
        return new MessageViewHolder(view);

    }

    /**
     * Finds the row's child views once when the holder is created, so binding does not search the
     * view tree again.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public TextView message;
        public TextView date;
        public TextView newLabel;
        public ProgressBar deleteProgress;
        public ImageView deleteIcon;
        public ImageView icon;


        public MessageViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.textview_user_name);
            message = (TextView) v.findViewById(R.id.textview_message);
            icon = (ImageView) v.findViewById(R.id.imageview_icon);
            date = (TextView) v.findViewById(R.id.textview_date);
            newLabel = (TextView) v.findViewById(R.id.textview_new);
            deleteIcon = v.findViewById(R.id.imageview_delete);
            deleteProgress = v.findViewById(R.id.progressBar_delete);

        }
    }

}

/*
 * Binds each Comment in the list to a row showing the user name and the comment text. There is
 * only one view type, so every holder is a CommentViewHolder. A single click listener instance is
 * attached to every inflated row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.model.Comment;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    List<Comment> comments;
    RecyclerView recyclerView;
    Context context;
    private ProgramLocalDataSource localDataSource;


      /* Adapter Constructor */

    public CommentAdapter(RecyclerView recyclerView, Context context, List<Comment> comments) {

        localDataSource = new ProgramLocalDataSource(context);
        this.comments = comments;
        this.context = context;
        this.recyclerView = recyclerView;
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast always holds, because onCreateViewHolder only ever creates CommentViewHolder.
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

        commentViewHolder.bind(comments.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_comment, parent, false);
        // The same listener object serves every row and finds the row's position from the clicked
        // view.
        view.setOnClickListener(clickListener);
        return new CommentViewHolder(view);
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView userNameText;
        TextView commentText;

        /**
         * Sets both text fields on each bind, so a recycled row never keeps text from the previous
         * comment.
         */
        public void bind(Comment comment) {
            userNameText.setText(comment.getUserName());
            commentText.setText(comment.getComment());
        }

        /**
         * Looks up the two text views once per holder; bind() relies on them being set.
         */
        private CommentViewHolder(View itemView) {
            super(itemView);

            userNameText = itemView.findViewById(R.id.textview_user_name);
            commentText = itemView.findViewById(R.id.textview_comment);
        }
    }

    /**
     * Item click listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            int position = recyclerView.getChildAdapterPosition(view);
        }
    };
}

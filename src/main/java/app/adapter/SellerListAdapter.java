/*
 * Lists seller users by user name, each with a delete icon. Tapping delete first reports the row
 * to the SellerDeleteListener, then removes that seller from the list shared with the caller, and
 * then redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.MyStoreJson;

import app.search.SellerDeleteListener;

import java.util.List;

public class SellerListAdapter extends RecyclerView.Adapter{
    /**
     * Held by reference, so removals made here also change the caller's list.
     */
    List<MyStoreJson.MyStoreJsonSellerUser> sellers;
    Context context;
    SellerDeleteListener listener;
    public SellerListAdapter(Context context, List<MyStoreJson.MyStoreJsonSellerUser> sellers, SellerDeleteListener listener){
        this.sellers=sellers;
        this.context=context;
        this.listener=listener;
    }
    @Override
    public int getItemCount() {
        return sellers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SellerViewHolder viewHolder=(SellerViewHolder) holder;
        // getUser must not be null, because it is dereferenced directly to read the user name.
        viewHolder.nameView.setText(sellers.get(position).getUser().getUser_name());
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position captured when the row was bound, while the
                // removal uses the holder's current position. notifyDataSetChanged rebinds every
                // row, so the captured positions are refreshed after each delete.
                listener.onDelete(position);
                sellers.remove(viewHolder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_text_delete,viewGroup,false);
        return new SellerViewHolder(view);
    }
    public static class SellerViewHolder extends RecyclerView.ViewHolder{
        public ImageView deleteButton;
        public TextView nameView;
        public SellerViewHolder(View itemView){
            super(itemView);
            deleteButton=(ImageView)itemView.findViewById(R.id.imageview_delete);
            nameView=(TextView)itemView.findViewById(R.id.textview);

            // An empty click listener makes the row root clickable, so taps on the row are
            // consumed and do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}

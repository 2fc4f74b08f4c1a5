package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;

import java.util.List;

/**
 * Shows strings, each with a delete icon. Deleting removes the entry from the very list passed to
 * the constructor, so the caller's list changes too.
 */
public class DeletableTextAdapter extends RecyclerView.Adapter<DeletableTextAdapter.DeletableTextViewHolder> {

    List<String> items;
    Context context;
    OnItemRemovedListener itemRemovedListener;


    /**
     * Receives the index the item had before it was removed.
     */
    public interface OnItemRemovedListener {
        void onItemRemoved(int position);
    }

    public DeletableTextAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;

    }

    /**
     * May be left unset or set to null. Removals then go unreported.
     */
    public void setItemRemovedListener(OnItemRemovedListener itemRemovedListener) {
        this.itemRemovedListener = itemRemovedListener;
    }


    /***
     * Return total number of items in list
     * @return integer number
     */
    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Called to display the data at the specified position.<br>
     * Here we are replacing the contents of a view at that position.
     *
     * @param viewHolder The ViewHolder which should be updated to represent
     *                   the contents of the item at the given position in the data
     *                   set.
     * @param position   The position of the item in the data set.
     */
    @Override
    public void onBindViewHolder(final DeletableTextViewHolder viewHolder,final  int position) {
        // bind view and data
        viewHolder.textView.setText(items.get(position));

        // The listener reads the holder's current adapter position at tap time. That position is
        // unavailable while a refresh is pending, and such taps are ignored.
        viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= items.size())
                    return;
                items.remove(adapterPosition);

                // A full refresh rather than a single-item notice, so every visible row is
                // rebound.
                notifyDataSetChanged();
                int count = items.size();
                if (itemRemovedListener != null)
                    itemRemovedListener.onItemRemoved(adapterPosition);

            }
        });

        int count = items.size();
    }

    /**
     * Called when RecyclerView needs a new RecyclerView.ViewHolder<br>
     * This new ViewHolder should be constructed with a new View that can represent the passedItem
     * and uses the passed layout to inflate the Views of the specified TextView in the XML
     *
     * @param viewGroup The ViewGroup into which the new View will be added
     *                  after it is bound to an adapter position.
     * @param viewType  The view type of the new View.
     */
    @Override
    public DeletableTextViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_text_delete, viewGroup, false);

        return new DeletableTextViewHolder(view);
    }

    /***
     * View holder of adapter
     */
    public static class DeletableTextViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteImageView;
        public TextView textView;


        public DeletableTextViewHolder(View view) {
            super(view);

            deleteImageView = (ImageView) view
                    .findViewById(R.id.imageview_delete);

            textView = (TextView) view
                    .findViewById(R.id.textview);


            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {


                }

            });

            }

        }
    }

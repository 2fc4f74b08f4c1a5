/*
 * Shows each store in the basket as a row with its name and an item-count badge, and opens
 * StoreActivity for a tapped row. onCreateViewHolder inflates the row and attaches one shared
 * click listener. That listener maps the tapped view back to a list index through the RecyclerView
 * given to the constructor and sends that store's id as the "storeId" extra. The list passed in is
 * kept as given and read on every count, bind and click.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.data.presentationmodel.StoreInBasket;

import java.util.List;

public class BasketStoreAdapter extends RecyclerView.Adapter
{
    RecyclerView recyclerView;
    private List<StoreInBasket> stores;
    public Context context;
    /**
     * One listener serves every row. A row that is being removed or laid out reports NO_POSITION
     * (-1), and indexing the list with it would throw, so that tap is dropped.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = recyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(v.getContext(), StoreActivity.class);
            // The id is read from the list at tap time, so it matches whatever store now sits at
            // that index.
            intent.putExtra("storeId", stores.get(position).getStoreId());
            context.startActivity(intent);
        }
    };

    public BasketStoreAdapter(RecyclerView recyclerView, Context context, List<StoreInBasket> stores)
    {
        this.stores = stores;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount()
    {
        return stores.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BasketViewHolder viewHolder = (BasketViewHolder) holder;
        viewHolder.storeName.setText(stores.get(position).getStoreName());

        int itemCount = stores.get(position).getTotalQuantity();
        // A count of zero or less hides the badge with GONE, so it takes no space in the row. A
        // single digit gets a space on each side, so 7 shows as " 7 " while 12 shows as "12".
        if(itemCount > 0)
        {
            viewHolder.itemCount.setVisibility(View.VISIBLE);
            if(itemCount < 10)
            {
                viewHolder.itemCount.setText( " " + itemCount + " ");
            }
            else
            {
                viewHolder.itemCount.setText("" + itemCount);
            }
        }
        else
        {
            viewHolder.itemCount.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_in_basket, parent, false);
        view.setOnClickListener(clickListener);
        return new BasketViewHolder(view);
    }
    public static class BasketViewHolder extends RecyclerView.ViewHolder
    {
        public TextView storeName;
        public TextView itemCount;

        public BasketViewHolder(View v)
        {
            super(v);
            storeName = (TextView) v.findViewById(R.id.textview_store_name);
            itemCount = (TextView) v.findViewById(R.id.textview_basket_item_count);
        }

    }
}

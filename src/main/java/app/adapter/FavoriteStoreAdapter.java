/*
 * Lists favourite stores in the basket row layout, showing only each store's name, and opens
 * StoreActivity for a tapped row. The store's id is sent as the "storeId" extra. Taps are mapped
 * back to a list index through the RecyclerView given to the constructor, and the list is read as
 * given on every count, bind and click.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.data.jsonmodel.StoreFavoriteListJson;

import java.util.List;

public class FavoriteStoreAdapter extends RecyclerView.Adapter
{
    RecyclerView recyclerView;
    private List<StoreFavoriteListJson> stores;
    public Context context;
    private final View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = recyclerView.getChildAdapterPosition(v);
            // A row that is being removed or laid out has NO_POSITION (-1); using it as an index
            // would throw, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(v.getContext(), StoreActivity.class);
            // The id is read from the list at tap time, so it matches whatever entry now sits at
            // that index.
            intent.putExtra("storeId", stores.get(position).getStore_id());
            context.startActivity(intent);
        }
    };

    public FavoriteStoreAdapter(RecyclerView recyclerView, Context context, List<StoreFavoriteListJson> stores)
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
        StoreViewHolder viewHolder = (StoreViewHolder) holder;
        // The name comes from the nested store object. The layout's count badge and floating
        // basket button are hidden on every bind, so this list shows no basket data even when a
        // recycled row had shown it.
        viewHolder.storeName.setText(stores.get(position).getStore().getName());
        viewHolder.basketItemCount.setVisibility(View.GONE);
        viewHolder.basketButton.hide();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The basket row layout is reused, so the holder looks up the same view ids as the basket
        // list, plus the floating button.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_in_basket, parent, false);
        view.setOnClickListener(itemClickListener);
        return new StoreViewHolder(view);
    }
    public static class StoreViewHolder extends RecyclerView.ViewHolder
    {
        public TextView storeName;
        public TextView basketItemCount;
        public FloatingActionButton basketButton;

        public StoreViewHolder(View v)
        {
            super(v);
            storeName = (TextView) v.findViewById(R.id.textview_store_name);
            basketItemCount = (TextView) v.findViewById(R.id.textview_basket_item_count);
            basketButton = (FloatingActionButton) v.findViewById(R.id.fab_basket);
        }

    }
}

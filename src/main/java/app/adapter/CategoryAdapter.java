/*
 * Lists the top-level store categories as cards, each with a name, an icon and a tinted frame, and
 * reports taps to an ItemCallback. The constructor filters and sorts the given categories once
 * into visibleCategories. Every count, bind and click reads only that list, so later changes to
 * the source list do not appear. A tap is mapped back to an index through the RecyclerView passed
 * in and handed to the listener set with setItemClickListener; with no listener set, taps do
 * nothing.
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
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter
{
    RecyclerView recyclerView;
    private List<StoreCategoryJSON> allCategories;
    private final List<StoreCategoryJSON> visibleCategories;
    private ItemCallback<StoreCategoryJSON> itemClickListener;
    private final List<Location> locations;
    private Location location;
    androidx.fragment.app.FragmentManager fragmentManager;
    Context context;
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // NO_POSITION (-1) marks a row that is being removed or laid out; using it as an index
            // would throw, so that tap is ignored.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) return;

            if (itemClickListener != null)
            {
                itemClickListener.onItemEvent(position, visibleCategories.get(position));
            }
        }
    };

    public CategoryAdapter(Context context, androidx.fragment.app.FragmentManager fragmentManager, List<StoreCategoryJSON> allCategories, RecyclerView recyclerView, Location location, List<Location> locations)
    {
        this.allCategories = allCategories;
        this.context = context;
        this.recyclerView = recyclerView;
        this.location = location;
        this.locations = locations;
        this.fragmentManager = fragmentManager;
        // This must run after allCategories is assigned, because the filter reads it. The result
        // is final and is never rebuilt.
        visibleCategories = filterCategories();
    }

    // top-level categories only, without category 157, sorted
    private List<StoreCategoryJSON> filterCategories()
    {
        List<StoreCategoryJSON> temp = new ArrayList<>();
        // A null source list gives an empty result and so an empty grid.
        if (allCategories != null)
        {
            for (int i = 0; i < allCategories.size(); i++)
            {
                if (allCategories.get(i).getParent_id() == 0 && allCategories.get(i).getId() != 157)
                {
                    temp.add(allCategories.get(i));
                }
            }
        }
        // The order comes from StoreCategoryJSON's own compareTo, which this call requires the
        // type to provide.
        Collections.sort(temp);
        return temp;
    }
    public void setItemClickListener(ItemCallback<StoreCategoryJSON> itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount()
    {
        return visibleCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.titleView.setText(visibleCategories.get(position).getName());

        // The image address is built from the category id and is fetched with any spaces encoded
        // as %20.
        String imagePath = "http://core.shopcatalog.example/api/v3/store/store-category-image/" + visibleCategories.get(position).getId() + "/" + 120;
        if (viewHolder.iconView != null)
        {
            try
            {
                // Ids above 1 load the network image. Id 1 uses the local shopping drawable
                // instead; any pending Picasso load for this recycled view is cancelled first, so
                // it cannot finish later and replace the drawable. Ids of 0 or below take neither
                // branch.
                if (!imagePath.equals("") && visibleCategories.get(position).getId() > 1)
                {
                    com.squareup.picasso.Picasso.with(context).load(imagePath.replaceAll(" ", "%20")).fit().centerInside().into(viewHolder.iconView);
                }
                else if(visibleCategories.get(position).getId() == 1)
                {
                    com.squareup.picasso.Picasso.with(context).cancelRequest(viewHolder.iconView);
                    viewHolder.iconView.setImageResource(R.drawable.shopping);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The background and the ring share one frame colour. The icon is tinted white with
            // SRC_ATOP, which keeps the icon's shape and replaces its colours. All of this styling
            // runs only when the row has an icon view.
            int color = androidx.core.content.ContextCompat.getColor(context, R.color.main_card_fram_icon);
            viewHolder.backgroundView.setBackgroundColor(color);
            viewHolder.ringView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
            viewHolder.iconView.setColorFilter(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.white, null), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_card_item, parent, false);
        view.setOnClickListener(clickListener);
        return new CategoryViewHolder(view);
    }

    static public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public ImageView iconView;
        public ImageView backgroundView;
        public ImageView ringView;

        CategoryViewHolder(View v)
        {
            super(v);
            titleView = (TextView) v.findViewById(R.id.textview_business_card_title);
            iconView = (ImageView) v.findViewById(R.id.imageview_icon);
            backgroundView = (ImageView) v.findViewById(R.id.imageview_business_card);
            ringView = (ImageView) v.findViewById(R.id.imageView_ring);
        }
    }
}

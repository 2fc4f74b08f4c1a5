/*
 * Shows categories in a horizontal RecyclerView of card rows with no selection state, so every row
 * gets the same primary-color tint on its icon and ring. Rows share one click listener, set when
 * the holder is created. It looks up the clicked row's position through the stored RecyclerView
 * and hands that position and its category to the callback. Binding sets the title and starts a
 * Picasso icon load from an address made from the category id.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryCardViewAdapter extends RecyclerView.Adapter<CategoryCardViewAdapter.CardViewHolder> {
    private List<BusinessCardCategory> categories;
    Context context;

    RecyclerView recyclerView;

    androidx.fragment.app.FragmentManager fragmentManager;
    private ItemCallback<BusinessCardCategory> listener;

    public CategoryCardViewAdapter(Context context, androidx.fragment.app.FragmentManager manager, List<BusinessCardCategory> categories,
                                   RecyclerView recyclerView) {
        this.categories = categories;
        this.context = context;
        this.recyclerView = recyclerView;
        fragmentManager = manager;
    }


    public void setOnCategoryClickListener(ItemCallback<BusinessCardCategory> listener) {
        this.listener = listener;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the RecyclerView at click time, so the constructor must be
            // given the same RecyclerView this adapter is attached to.
            int clickedPosition = recyclerView.getChildAdapterPosition(view);
            if (listener != null)
                listener.onItemEvent(clickedPosition, categories.get(clickedPosition));
        }
    };

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        holder.titleView.setText(categories.get(position).getName());

        String imageLink = "http://core.service.example/api/v3/store/store-category-image/" + categories.get(position).getId() + "/120";

        // Loading and tinting both depend on the icon view being present in the inflated layout.
        if (holder.iconView != null) {
            try {

                if (!imageLink.equals("")) {
                    // Spaces are replaced with %20 before loading so the address is a valid URL.
                    Picasso.with
                            (context).load
                            (imageLink.replaceAll(" ", "%20")).
                            fit().
                            centerInside().
                            into(holder.iconView);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The tint is applied on every bind regardless of position, since this adapter keeps
            // no selected item.
            holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            holder.ringView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        }

    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_horizontal_cardview_item, parent, false);

        mView.setOnClickListener(clickListener);

        CardViewHolder quoteViewHolder = new CardViewHolder(mView);
        return quoteViewHolder;
    }

    /**
     * Caches the title, icon and ring views once per inflated row so that binding does no view
     * lookups.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView ringView;


        CardViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.textview_business_card_title);
            iconView = (ImageView) view.findViewById(R.id.imageview_icon);
            ringView = (ImageView) view.findViewById(R.id.imageView_ring);

        }
    }
}

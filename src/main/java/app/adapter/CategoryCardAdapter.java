/*
 * Shows categories as a horizontal RecyclerView strip in which one item at a time is highlighted.
 * Every row shares one click listener attached at creation. On a click it finds the row's position
 * through the stored RecyclerView, reports the category to the callback, moves selectedPosition
 * and rebinds the old and new rows. Binding sets the title, starts a Picasso icon load from an
 * address built from the category id, and colors the ring, icon and title by whether the row is
 * selected.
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

public class CategoryCardAdapter extends RecyclerView.Adapter<CategoryCardAdapter.CategoryViewHolder> {
    private List<BusinessCardCategory> categories;
    Context context;

    RecyclerView recyclerView;

    androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted until a
     * click or setSelectedPosition changes it.
     */
    private int selectedPosition = 0;
    private ItemCallback<BusinessCardCategory> listener;

    public CategoryCardAdapter(Context context, androidx.fragment.app.FragmentManager manager, List<BusinessCardCategory> categories,
                               RecyclerView recyclerView) {
        this.categories = categories;
        this.context = context;
        this.recyclerView = recyclerView;
        fragmentManager = manager;
    }

    /**
     * Only stores the index and notifies nothing, so rows already on screen keep their old colors
     * until they are bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnCategoryClickListener(ItemCallback<BusinessCardCategory> listener) {
        this.listener = listener;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position is looked up at click time rather than captured at bind time, so it
            // stays correct after items shift.
            int clickedPosition = recyclerView.getChildAdapterPosition(view);
            if (clickedPosition == RecyclerView.NO_POSITION)
                return;
            if (listener != null)
                listener.onItemEvent(clickedPosition, categories.get(clickedPosition));
            // Both rows are rebound. For example, with row 0 selected and row 3 clicked, temp is
            // 0, selectedPosition becomes 3, and rows 0 and 3 redraw with swapped colors.
            int temp = selectedPosition;
            selectedPosition = clickedPosition;
            notifyItemChanged(temp);
            notifyItemChanged(selectedPosition);
        }
    };

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.titleView.setText(categories.get(position).getName());

        // The address ends in the category id followed by a fixed segment, so each category gets
        // its own icon.
        String imageLink = "http://core.service.example/api/v3/store/store-category-image/" + categories.get(position).getId() + "/120";

        // All icon loading and coloring sits inside this check, so a layout without the icon view
        // gets only its title set.
        if (holder.iconView != null) {
            try {

                if (!imageLink.equals("")) {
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

            if (position == selectedPosition) {
                holder.ringView.setImageResource(R.drawable.shape_circle);
                holder.ringView.setColorFilter(ContextCompat.getColor(context, R.color.main_card_color_business_card), PorterDuff.Mode.SRC_ATOP);
                holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.main_card_color_business_card));
            } else {
                holder.ringView.setImageResource(R.drawable.shape_ring);
                holder.ringView.setColorFilter(ContextCompat.getColor(context, R.color.store_category_icon_tint), PorterDuff.Mode.SRC_ATOP);
                holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.store_category_icon_tint), PorterDuff.Mode.SRC_ATOP);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.main_color_grey_600));
            }
        }

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_horizontal_card_item, parent, false);

        mView.setOnClickListener(clickListener);

        CategoryViewHolder quoteViewHolder = new CategoryViewHolder(mView);

        return quoteViewHolder;

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView cardImage;
        public ImageView ringView;


        CategoryViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.textview_business_card_title);
            iconView = (ImageView) view.findViewById(R.id.imageview_icon);
            cardImage = (ImageView) view.findViewById(R.id.imageview_business_card);
            ringView = (ImageView) view.findViewById(R.id.imageView_ring);

        }
    }
}

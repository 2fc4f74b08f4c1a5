/*
 * Shows store categories as a horizontal strip in which exactly one position is drawn as selected.
 * A click first reports the position and category to the optional callback. It then moves the
 * selection and rebinds the old and the new row so only the new one is highlighted. Each row loads
 * its icon with Picasso from a URL built from the category id. It is then tinted for the selected
 * or unselected state, with its own colours for a category whose id or parent id is 140.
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
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Starts at 0, so the first category is highlighted before any click.
     */
    private int selectedPosition = 0;
    private ItemCallback<StoreCategoryJSON> categoryClickListener;

    public void setOnCategoryClickListener(ItemCallback<StoreCategoryJSON> itemClickListener) {
        this.categoryClickListener = itemClickListener;
    }

    /**
     * Item click listener.
     */

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v2) {
            // The position is taken from the clicked view at click time, so it stays correct after
            // the list changes.
            int position = recyclerView.getChildAdapterPosition(v2);
            // The callback runs before the selection moves, so it sees the category that was just
            // clicked.
            if (categoryClickListener != null) {
                categoryClickListener.onItemEvent(position, categories.get(position));
            }
            // Example: with row 2 selected, clicking row 5 rebinds rows 2 and 5, so row 2 loses
            // the highlight and row 5 gains it.
            int oldPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
        }
    };


    private List<StoreCategoryJSON> categories;
    RecyclerView recyclerView;
    androidx.fragment.app.FragmentManager fragmentManager;
    Context context;

    public HorizontalCategoryAdapter(Context context,
                                     androidx.fragment.app.FragmentManager fragmentManager,
                                     List<StoreCategoryJSON> categories,
                                     RecyclerView recyclerView,
                                     Location location,
                                     List<Location> locations) {

        this.categories = categories;
        this.context = context;
        this.recyclerView = recyclerView;
        this.fragmentManager = fragmentManager;
    }

    public static class HorizontalCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconView;
        public ImageView cardIcon;
        public ImageView ringIcon;

        HorizontalCategoryViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.textview_business_card_title);
            iconView = itemView.findViewById(R.id.imageview_icon);
            cardIcon = itemView.findViewById(R.id.imageview_business_card);
            ringIcon = itemView.findViewById(R.id.imageView_ring);
        }
    }


    //create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_horizontal_card_item, parent, false);
        // One shared listener serves every row; it works out which row was clicked from the view
        // passed to onClick.
        itemView.setOnClickListener(itemClickListener);
        return new HorizontalCategoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // - get element from your data set at this position
        // - replace the contents of the view with that element

        HorizontalCategoryViewHolder categoryViewHolder = (HorizontalCategoryViewHolder) holder;
        categoryViewHolder.titleText.setText(categories.get(position).getName());

        // The icon URL is the category id followed by a fixed size of 120.
        String url = "http://core.example/api/v3/store/store-category-image/" + categories.get(position).getId() + "/120";

        // All icon loading and selection styling is skipped when the layout has no icon view.
        if (categoryViewHolder.iconView != null) {
            try {
                if (!url.equals("")) {
                    Picasso.with(context)
                            .load(url.replaceAll(" ", "%20"))
                            .fit()
                            .centerInside()
                            .into(categoryViewHolder.iconView);
                }
            } catch (Exception e) {
                // Errors from starting the Picasso load are only logged, and the selection styling
                // below still runs.
                e.printStackTrace();
            }


            // The selected row gets a filled circle in the store colour, a white icon and a title
            // in the same colour.
            if (position == selectedPosition) {
                categoryViewHolder.cardIcon.setImageResource(R.drawable.shape_circle);
                categoryViewHolder.cardIcon.setColorFilter(ContextCompat.getColor(context, R.color.main_card_color_store), PorterDuff.Mode.SRC_ATOP);
                categoryViewHolder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                categoryViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.main_card_color_store));

                // For id 140 or parent id 140, the circle and title switch to the companies colour
                // while the icon stays white.
                if (categories.get(position).getId() == 140 || categories.get(position).getParent_id() == 140) {
                    categoryViewHolder.cardIcon.setColorFilter(ContextCompat.getColor(context, R.color.main_card_color_companies), PorterDuff.Mode.SRC_ATOP);
                    categoryViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.main_card_color_companies));
                }
            } else {
                // Unselected rows reset the shape, both tints and the title colour, so a recycled
                // holder never keeps the selected styling.
                categoryViewHolder.cardIcon.setImageResource(R.drawable.shape_ring);
                categoryViewHolder.cardIcon.setColorFilter(ContextCompat.getColor(context, R.color.store_category_icon_tint), PorterDuff.Mode.SRC_ATOP);
                categoryViewHolder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.store_category_icon_tint), PorterDuff.Mode.SRC_ATOP);
                categoryViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.main_color_grey_600));
            }
        }
    }

}

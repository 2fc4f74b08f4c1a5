/*
 * Shows store categories, each with its name and a tinted icon loaded by category id. Tapping a
 * row builds a StoreCategoryPicker over the full category list and passes it the tapped position
 * along with that category's direct children. The children are found by scanning the same list for
 * a matching parent id.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.squareup.picasso.Picasso;
import storeui.StoreCategoryPicker;

import java.util.ArrayList;
import java.util.List;

public class StoreCategoryAdapter2 extends RecyclerView.Adapter {

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap on a view that is no longer tied to an adapter position is ignored.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;

            // A new picker is created on each tap, always over the whole list this adapter holds.
            StoreCategoryPicker storeCategoryPicker = new StoreCategoryPicker(activity, fragmentManager, categories);
            storeCategoryPicker.onItemClick(position, getChildCategories(categories.get(position).getId()));
        }
    };
    Activity activity;
    RecyclerView recyclerView;
    private List<StoreCategoryJSON> categories;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private Location location;
    private List<Location> locations;

    public StoreCategoryAdapter2(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, List<StoreCategoryJSON> categories, RecyclerView recyclerView, Location location, List<Location> locations) {
        this.categories = categories;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;
        this.location = location;
        this.locations = locations;
    }

    /**
     * Linear scan that keeps list order and returns only direct children. Example: with ids 1, 2
     * and 3, where 2 and 3 have parent 1, a call with 1 returns [2, 3]. A category with no
     * children gives an empty list.
     */
    private List<StoreCategoryJSON> getChildCategories(int parentId) {
        List<StoreCategoryJSON> list = new ArrayList<>();
        for (StoreCategoryJSON category : categories) {
            if (category.getParent_id() == parentId) {
                list.add(category);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((CategoryViewHolder) holder).nameView.setText(categories.get(position).getName());
        // Icon URL built from the category id with size 120.
        String imageUrl = "http://core.shop.example/api/v3/store/store-category-image/" + categories.get(position).getId() + "/120";

        if (((CategoryViewHolder) holder).iconView != null) {
            try {
                // Spaces are escaped as %20 and the image is fitted with centerInside. Load
                // exceptions are caught so the name and tint are still applied.
                if (!imageUrl.equals(""))
                    Picasso.with(activity)
                            .load(imageUrl.replaceAll(" ", "%20"))
                            .fit()
                            .centerInside()
                            .into(((CategoryViewHolder) holder).iconView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ((CategoryViewHolder) holder).iconView.setColorFilter(ResourcesCompat.getColor(activity.getResources(), R.color.store_category_frag_icon_tint, null), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sub_category_item, parent, false);
        view.setOnClickListener(clickListener);
        return new CategoryViewHolder(view);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        CategoryViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textview_business_card_title);
            iconView = (ImageView) view.findViewById(R.id.imageview_icon);
        }
    }
}

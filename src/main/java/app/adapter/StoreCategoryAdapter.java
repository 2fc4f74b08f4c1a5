/*
 * Lists the root store categories (parent id 0) as rows that can be expanded. Each row holds a
 * nested RecyclerView fed by a StoreCategoryAdapter2 with that root's direct subcategories. A
 * boolean array, indexed like the root list, records which row is open. Every tap first collapses
 * all rows, so at most one is open at a time. The row whose index, written as a decimal string,
 * equals selectedPosition starts open.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StoreCategoryAdapter extends RecyclerView.Adapter {

    private List<StoreCategoryJSON> allCategories;
    private List<StoreCategoryJSON> parentCategories;
    /**
     * One flag per root category, at the same index as parentCategories; its size is fixed when
     * the adapter is built.
     */
    private boolean[] expanded;

    RecyclerView recyclerView;
    /**
     * Must not be null, since initExpandedState calls equals on it; for example, "2" opens the
     * third root row.
     */
    private String selectedPosition;

    Activity activity;
    androidx.fragment.app.FragmentManager fragmentManager;
    private Location location;
    private List<Location> locations;

    public StoreCategoryAdapter(Activity activity, androidx.fragment.app.FragmentManager fragmentManager,
                                List<StoreCategoryJSON> categories,
                                RecyclerView recyclerView,
                                Location location,
                                List<Location> locations,
                                String selectedPosition) {

        this.allCategories = categories;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;
        this.location = location;
        this.locations = locations;
        this.selectedPosition = selectedPosition;

        // The order matters: initExpandedState sizes the flag array from parentCategories, so the
        // roots must be built first.
        this.parentCategories = getRootCategories();
        initExpandedState();
    }

    /**
     * Clears every flag and rebinds all rows, which hides every nested list.
     */
    private void collapseAll() {
        for (int i = 0; i < expanded.length; i++)
            expanded[i] = false;
        notifyDataSetChanged();
    }

    /**
     * Keeps the order of the input list; only entries whose parent id is 0 count as roots.
     */
    private List<StoreCategoryJSON> getRootCategories() {
        List<StoreCategoryJSON> rootCategories = new ArrayList<>();
        for (int i = 0; i < allCategories.size(); i++) {
            if (allCategories.get(i).getParent_id() == 0) {
                rootCategories.add(allCategories.get(i));
            }
        }
        return rootCategories;
    }

    /**
     * Returns direct children only, in input order, by scanning the full list on every call; it is
     * called once per bind.
     */
    private List<StoreCategoryJSON> getSubCategories(int parentID) {
        List<StoreCategoryJSON> subCategories = new ArrayList<>();
        for (int i = 0; i < allCategories.size(); i++) {
            if (allCategories.get(i).getParent_id() == parentID) {
                subCategories.add(allCategories.get(i));
            }
        }
        return subCategories;
    }

    private void initExpandedState() {
        expanded = new boolean[parentCategories.size()];
        for (int i = 0; i < parentCategories.size(); i++) {
            // Compares the row index as text, so selectedPosition must be a plain decimal number
            // to match any row.
            if (selectedPosition.equals("" + i)) {
                expanded[i] = true;
            } else {
                expanded[i] = false;
            }
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleLayout;
        ImageView iconView;
        TextView titleText;
        TextView moreText;
        ImageView arrowIcon;
        RecyclerView subRecyclerView;

        CategoryViewHolder(View itemView) {
            super(itemView);

            titleLayout = itemView.findViewById(R.id.relative_layout_title);
            arrowIcon = itemView.findViewById(R.id.imageview_arrow);
            iconView = itemView.findViewById(R.id.imageview_icon);
            titleText = itemView.findViewById(R.id.textview_parent_title);
            moreText = itemView.findViewById(R.id.textview_more);
            subRecyclerView = itemView.findViewById(R.id.recycler_view);

            // A single-span vertical grid that lays children out as one column; with nested
            // scrolling off, the inner list is sized inside the outer one instead of scrolling on
            // its own.
            subRecyclerView.setHasFixedSize(false);
            subRecyclerView.setNestedScrollingEnabled(false);
            subRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 1, LinearLayoutManager.VERTICAL, false));
        }
    }

    /**
     * Shows or hides the nested list and swaps the arrow icon and tint to match the row's flag.
     */
    private void updateRowState(CategoryViewHolder holder, int position) {
        if (expanded[position]) {
            holder.subRecyclerView.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_down);
            holder.arrowIcon.setColorFilter(ResourcesCompat.getColor(activity.getResources(), R.color.colorPrimary, null));
        } else {
            holder.subRecyclerView.setVisibility(View.GONE);
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_left_larg);
            holder.arrowIcon.setColorFilter(Color.BLACK);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return parentCategories.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        String title = parentCategories.get(position).getName();
        categoryViewHolder.titleText.setText(title);
        String url = "http://core.example/api/v3/store/store-category-image/" + parentCategories.get(position).getId() + "/80";

        if (categoryViewHolder.iconView != null) {
            try {
                if (!url.equals("")) {
                    Picasso.with(activity)
                            .load(url.replaceAll(" ", "%20"))
                            .fit()
                            .centerInside()
                            .into(categoryViewHolder.iconView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The tint is applied on every bind, outside the null check above.
        categoryViewHolder.iconView.setColorFilter(ResourcesCompat.getColor(activity.getResources(), R.color.store_category_icon_tint, null), PorterDuff.Mode.SRC_ATOP);

        updateRowState(categoryViewHolder, position);
        // The listener is set again on each bind and reads the holder's current position, not the
        // position captured at bind time.
        categoryViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                // Taps on a row that is being removed or is not yet laid out are ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // Toggle 'expanded' state
                if (expanded[adapterPosition]) {
                    // Tapping the open row collapses everything, which leaves every row closed.
                    collapseAll();
                    expanded[adapterPosition] = false;
                    notifyItemChanged(adapterPosition);
                } else {
                    // Example: with row 1 open, tapping row 3 clears all flags, sets row 3's flag
                    // and rebinds, so only row 3 shows its subcategories.
                    collapseAll();
                    expanded[adapterPosition] = true;
                    // Notify to re-bind the child RecyclerView so it re-draws itself
                    notifyItemChanged(adapterPosition);
                    // Moves focus to the tapped row's icon after it opens.
                    categoryViewHolder.iconView.requestFocus();
                }
            }
        });

        // A new child adapter is built on each bind with this root's subcategories. Setting it on
        // the nested list replaces whatever adapter a recycled holder had before.
        StoreCategoryAdapter2 childAdapter = new StoreCategoryAdapter2(activity, fragmentManager, getSubCategories(parentCategories.get(position).getId()),
                categoryViewHolder.subRecyclerView, location, locations);
        categoryViewHolder.subRecyclerView.setAdapter(childAdapter);


    }

}

/*
 * Lists the products of one category group. Each row shows a thumbnail, the name, an optional
 * comment and a nested list of the product's brands drawn by ProductBrandAdapter, which receives
 * this adapter's constructor settings. The row comment is the first "comment" meta found on the
 * brands, falling back to the product's own meta. Tapping the image or the title opens a dialog
 * with a larger image and the same comment.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.store.presenter.TotalPriceListener;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.squareup.picasso.Picasso;
import store2.MessageView;

import java.util.List;

public class ProductChildAdapter extends RecyclerView.Adapter {

    /**
     * Set on every row; its body is empty, so row taps outside the image and title do nothing.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    Activity activity;
    List<ProductCategory.Product> products;
    RecyclerView recyclerView;
    ProgramLocalDataSource localDataSource;
    private MessageView callback;
    private String label;
    private int depth;
    private String sourceName;
    private String filter;
    /**
     * Only assigned at its declaration, so every nested brand adapter receives false.
     */
    private boolean expanded = false;
    private int groupId;
    private boolean readOnly;

    public ProductChildAdapter(RecyclerView recyclerView, Activity activity, List<ProductCategory.Product> products, int groupId, String label, MessageView callback, int depth, String sourceName, String filter, boolean readOnly) {
        this.products = products;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.groupId = groupId;
        this.label = label;
        this.localDataSource = new ProgramLocalDataSource(activity);
        this.callback = callback;
        this.depth = depth;
        this.sourceName = sourceName;
        this.filter = filter;
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    void showImageDialog(ProductCategory.Product product, String comment) {
        // Both filter callbacks have empty bodies, so nothing comes back from the dialog.
        AppDialogs dialogs = new AppDialogs(activity, new FilterCallbacks() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onClear() {

            }
        });
        // Asks for the same product image path as the row but with size 300 instead of 100.
        dialogs.showImageDialog("http://core.shop.example/api/v3/store/product-image/" + product.getId() + "/300", product.getName(), comment);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ProductViewHolder viewHolder = ((ProductViewHolder) holder);
        // Thumbnail URL built from the product id with size 100.
        String imageUrl = "http://core.shop.example/api/v3/store/product-image/" + products.get(position).getId() + "/100";

        if (((ProductViewHolder) holder).imageView != null) {
            try {
                // Spaces are escaped as %20; the image is fitted and center-cropped, with no_image
                // shown on load failure. Exceptions are caught and printed so the rest of the row
                // still binds.
                Picasso.with(activity)
                        .load(imageUrl.replaceAll(" ", "%20"))
                        .fit()
                        .centerCrop()
                        .error(R.drawable.no_image)
                        .into(viewHolder.imageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        String comment = "";
        // Brands are scanned in order and a brand's meta is only read while no comment has been
        // found yet. Within one brand, later "comment" entries overwrite earlier ones. Example:
        // brand A has none and brand B has "x", so the comment is "x" and brand C is skipped. A
        // found comment that is empty lets the search continue.
        if (products.get(position).getBrandList() != null) {
            for (ProductCategory.ProductBrand brand : products.get(position).getBrandList()) {
                if (comment.length() == 0)
                    for (MetaJSON meta : brand.getMeta()) {
                        if (meta.getMeta_key().equals("comment")) {
                            comment = meta.getMeta_value();
                        }
                    }
            }
        }
        // Falls back to the product's own meta, where again the last "comment" entry wins.
        if (comment.length() == 0) {
            for (MetaJSON meta : products.get(position).getMeta()) {
                if (meta.getMeta_key().equals("comment")) {
                    comment = meta.getMeta_value();
                }
            }
        }
        // Copied into a final local so the click listeners below can capture it.
        final String finalComment = comment;
        ((ProductViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time.
                showImageDialog(products.get(position), finalComment);
            }
        });
        // The comment view is only made visible and filled in editable mode; in read-only mode it
        // keeps the layout's own visibility.
        if (!readOnly) {
            ((ProductViewHolder) holder).commentView.setVisibility(View.VISIBLE);
            ((ProductViewHolder) holder).commentView.setText(comment);
        }
        ((ProductViewHolder) holder).titleView.setText(products.get(position).getName());
        ((ProductViewHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageDialog(products.get(position), finalComment);
            }
        });
        // A new brand adapter is built on every bind, with the group id passed as a string and an
        // empty TotalPriceListener.
        ProductBrandAdapter adapter = new ProductBrandAdapter(((ProductViewHolder) holder).subRecyclerView, activity, readOnly, products.get(position), depth, groupId + "", label, sourceName, filter, callback, expanded, new TotalPriceListener() {
        });
        ((ProductViewHolder) holder).subRecyclerView.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product_order_child, parent, false);
        view.setOnClickListener(emptyClickListener);
        return new ProductViewHolder(view);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView commentView;
        public ImageView imageView;
        RecyclerView subRecyclerView;

        public ProductViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview_product_title);
            commentView = (TextView) view.findViewById(R.id.textview_comment);
            imageView = (ImageView) view.findViewById(R.id.imageview_item);
            subRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // The nested list sizes itself to its brands and takes no part in nested scrolling, so
            // the outer list does the scrolling.
            subRecyclerView.setHasFixedSize(false);
            subRecyclerView.setNestedScrollingEnabled(false);
            subRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }
}

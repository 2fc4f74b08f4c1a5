package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import app.util.FormatUtil;
import com.fennonor.R;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.data.jsonmodel.MyStoreListJson;

import java.util.List;

/**
 * Store list. Each tap opens ManageStoreActivity with the tapped store's id and the type given
 * here.
 */
public class StoreListAdapter2 extends RecyclerView.Adapter {

    private List<MyStoreListJson> stores;
    public Context context;
    RecyclerView recyclerView;
    private final String type;

    public StoreListAdapter2(RecyclerView recyclerView, Context context, List<MyStoreListJson> stores, String type){
        this.stores = stores;
        this.context = context;
        this.recyclerView = recyclerView;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return stores == null ? 0 : stores.size();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoreViewHolder) {
            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;

            String imageName = stores.get(position).getImage_name();
            String logoUrl;

            // A missing or empty image name still builds a logo address, with the literal segment
            // "null" in place of the name. The last segment, 200, is the same in both cases.
            if (imageName != null && !imageName.equals("")) {
                logoUrl = "http://core.shop.example/api/v3/store-image/" + stores.get(position).getId() + "/" + Uri.encode(imageName) + "/" + 200;
            } else {
                logoUrl = "http://core.shop.example/api/v3/store-image/" + stores.get(position).getId() + "/" + "null" + "/" + 200;
            }

            // Any spaces left in the address, for example in the id part, are sent as %20.
            Picasso.with(context)
                    .load(logoUrl.replaceAll(" ", "%20"))
                    .fit()
                    .centerCrop()
                    .into((storeViewHolder.imageView));

            storeViewHolder.titleView.setText(stores.get(position).getName());

            // With no order count, badge visibility is left as it was, so a recycled row can keep
            // another store's badge.
            if (stores.get(position).getOrder_count() != null) {
                String order_count = stores.get(position).getOrder_count().getUnread_order();
                // The badge shows only for counts that parse above zero. Otherwise the label is
                // removed from layout, while the count keeps its space.
                if (FormatUtil.parseNumber(order_count) > 0) {
                    storeViewHolder.orderLabelView.setVisibility(View.VISIBLE);
                    storeViewHolder.orderCountView.setVisibility(View.VISIBLE);

                    // Single-character counts are padded on both sides, so "3" shows as " 3 ".
                    if(order_count.length() < 2) storeViewHolder.orderCountView.setText(" " + order_count + " ");
                    else storeViewHolder.orderCountView.setText(order_count);
                } else {
                    storeViewHolder.orderCountView.setVisibility(View.INVISIBLE);
                    storeViewHolder.orderLabelView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_store_frag, parent, false);
        v.setOnClickListener(clickListener);
        return new StoreViewHolder(v);
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView titleView;
        private ImageView imageView;
        private TextView orderCountView;
        private TextView orderLabelView;

        public StoreViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view_business_card);
            titleView = (TextView) v.findViewById(R.id.textview_business_card_title);
            imageView = (ImageView) v.findViewById(R.id.roundedimageview_store);
            orderCountView = (TextView) v.findViewById(R.id.textview_order);
            orderLabelView = (TextView) v.findViewById(R.id.textview_order_title);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(view.getContext(), ManageStoreActivity.class);
            intent.putExtra("storeId", stores.get(position).getId() + "");
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    };
}

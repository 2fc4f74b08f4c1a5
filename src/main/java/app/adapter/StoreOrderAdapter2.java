/*
 * Binds a list of store orders to RecyclerView rows, one row per order, showing an order number,
 * the delivery date, the formatted amount and the status text. The number shown comes from walking
 * each order's parent chain up to its root. The status id picks one colour for both the status
 * text and the status icon. Every row view shares one click listener, which finds the tapped row's
 * position at click time and opens StoreOrderActivity with that order's id, the store id and the
 * activity type given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtil;
import com.fennonor.R;
import com.fennonor.activities.store.manage.orderandinvoice.storeorder.StoreOrderActivity;
import com.fennonor.data.jsonmodel.StoreOrderListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.util.List;

public class StoreOrderAdapter2 extends RecyclerView.Adapter {

    public Context context;
    RecyclerView recyclerView;
    private List<StoreOrderListJson> orders;
    private String storeId;
    ProgramLocalDataSource dataSource;
    private String activityType;

    /**
     * Recurses up the parent_order chain and stops at the first node whose parent_id is "0" or
     * that has no parent_order, returning that node's id as a string; given parent nodes 12 then
     * 5, where 5 has parent_id "0", the result is "5".
     */
    private String rootOrderId(StoreOrderListJson.StoreOrderParentOrder storeOrderParentOrder) {
        if (!storeOrderParentOrder.getParent_id().equals("0") && storeOrderParentOrder.getParent_order() != null) {
            return rootOrderId(storeOrderParentOrder.getParent_order());
        } else {
            return "" + storeOrderParentOrder.getId();
        }
    }

    /**
     * An order whose parent_id is "0" shows its own id; any other order shows the root id reached
     * from its parent_order, so child orders display the root's number rather than their own.
     */
    private String orderNumber(StoreOrderListJson order){
        return order.getParent_id().equals("0") ? ("" + order.getId()) : rootOrderId(order.getParent_order());
    }

    /**
     * The orders list is kept by reference, so changes to the caller's list reach the rows only
     * after the adapter is notified; it must be non-null because its size is logged at once, and
     * recyclerView is kept so the click listener can map a tapped view back to its position.
     */
    public StoreOrderAdapter2(RecyclerView recyclerView,
                              Context context, List<StoreOrderListJson> orders,
                              String activityType, String storeId){
        Log.d("order-date", "orderList = " + orders.size());
        this.orders = orders;
        this.context = context;
        this.recyclerView = recyclerView;
        dataSource = new ProgramLocalDataSource(context);
        this.activityType = activityType;
        this.storeId = storeId;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StoreOrderViewHolder orderHolder = (StoreOrderViewHolder) holder;
        orderHolder.factorNumberView.setText(orderNumber(orders.get(position)));
        orderHolder.dateView.setText(orders.get(position).getDelivery_date());
        orderHolder.priceView.setText(FormatUtil.formatNumberString(orders.get(position).getAmount()));
        orderHolder.statusView.setText(orders.get(position).getStatus().getValue());

        // Status ids pair up into colours: 0 and 1 red, 2 and 3 the primary colour, 4 and 5 grey,
        // 6 orange, 7 green; any other id changes neither the text colour nor the icon filter, and
        // SRC_ATOP tints only the icon's drawn pixels.
        if (orders.get(position).getStatus().getId() == 0 || orders.get(position).getStatus().getId() == 1) {
            orderHolder.statusView.setTextColor(Color.RED);
            orderHolder.statusIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }else if (orders.get(position).getStatus().getId() == 2 || orders.get(position).getStatus().getId() == 3) {
            orderHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            orderHolder.statusView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (orders.get(position).getStatus().getId() == 4 || orders.get(position).getStatus().getId() == 5) {
            orderHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.main_color_grey_700), PorterDuff.Mode.SRC_ATOP);
            orderHolder.statusView.setTextColor(context.getResources().getColor(R.color.main_color_grey_700));
        }else if(orders.get(position).getStatus().getId() == 6){
            orderHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.material_orange_600), PorterDuff.Mode.SRC_ATOP);
            orderHolder.statusView.setTextColor(context.getResources().getColor(R.color.material_orange_600));
        }else if(orders.get(position).getStatus().getId() == 7){
            orderHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.material_green_600), PorterDuff.Mode.SRC_ATOP);
            orderHolder.statusView.setTextColor(context.getResources().getColor(R.color.material_green_600));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once when the view is created rather than on each bind, so it
        // cannot hold a position and must resolve it from the view when clicked.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_order, parent, false);
        v.setOnClickListener(clickListener);
        return new StoreOrderViewHolder(v);
    }

    public static class StoreOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView factorNumberView;
        public TextView dateView;
        public TextView priceView;
        public TextView statusView;

        ImageView statusIcon;

        public StoreOrderViewHolder(View v) {
            super(v);
            factorNumberView = (TextView) v.findViewById(R.id.textview_factor_number);
            dateView = (TextView) v.findViewById(R.id.textview_date);
            priceView = (TextView) v.findViewById(R.id.textview_price);
            statusView = (TextView) v.findViewById(R.id.textview_status);
            statusIcon = (ImageView) v.findViewById(R.id.imageview_status);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The index returned by recyclerView.getChildAdapterPosition reads orders directly, so
            // the list must not change without notifying the adapter.
            int position = recyclerView.getChildAdapterPosition(view);
            // NO_POSITION comes back when the view no longer maps to an adapter item, for example
            // while a removal is being laid out, and the click is then ignored.
            if (position == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(view.getContext(), StoreOrderActivity.class);
            // orderId carries the tapped order's own id as a string, not the root number shown in
            // its row.
            intent.putExtra("orderId", orders.get(position).getId() + "");
            intent.putExtra("storeId", storeId);
            intent.putExtra("activityType", activityType);
            context.startActivity(intent);
        }
    };
}

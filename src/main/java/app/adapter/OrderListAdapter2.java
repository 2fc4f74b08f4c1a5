package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.activities.order.OrderActivity;
import com.fennonor.data.jsonmodel.OrderListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.util.FormatUtil;

import java.util.List;

/**
 * Shows one row_order row per order. Tapping a row opens OrderActivity with that order's id,
 * passed as a String extra under "id".
 */
public class OrderListAdapter2 extends RecyclerView.Adapter<OrderListAdapter2.OrderViewHolder> {

    private List<OrderListJson> orders;
    public Context context;
    RecyclerView recyclerView;
    ProgramLocalDataSource localDataSource;

    public OrderListAdapter2(RecyclerView recyclerView, Context context
            , List<OrderListJson> userOrders) {
        this.orders = userOrders;
        this.context = context;
        this.recyclerView = recyclerView;
        localDataSource = new ProgramLocalDataSource(context);

    }

    /**
     * Walks up the parent_order chain until an order has parent_id "0" or no parent object, and
     * returns that order's id as text. Example: order 12 whose parent 7 has parent_id "0" gives
     * "7". parent_id must be non-null. Recursion depth equals the chain length.
     */
    private String resolveRootOrderId(OrderListJson.StoreOrderParentOrder order) {
        if (order.getParent_id().equals("0") || order.getParent_order() == null){
            return ""+order.getId();
        }
        return resolveRootOrderId(order.getParent_order());
    }
    /**
     * A top-level order (parent_id "0") shows its own id. A child order shows the id at the top of
     * its parent chain, so orders split from one parent share a number.
     */
    private String getOrderNumber(OrderListJson order) {
        return order.getParent_id().equals("0")?"" + order.getId()
                : resolveRootOrderId(order.getParent_order());
    }



    /***
     * Return total number of orders in list
     * @return integer number
     */
    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Called to display the data at the specified position.<br>
     * Here we are replacing the contents of a view at that position.
     *
     * @param viewHolder The ViewHolder which should be updated to represent
     *                   the contents of the item at the given position in the data set.
     * @param position   The position of the item in the data set.
     */
    @Override
    public void onBindViewHolder(OrderViewHolder viewHolder, final int position) {
        viewHolder.factorNumberView.setText(getOrderNumber(orders.get(position)));
        viewHolder.storeNameView.setText(orders.get(position).getStore().getName());
        viewHolder.dateView.setText(orders.get(position).getDelivery_date());
        viewHolder.priceView.setText(FormatUtil.formatNumberString(orders.get(position).getAmount()));
        // Text colour and icon tint follow the status id: 0–1 red, 2–3 primary, 4–5 grey, 6
        // orange, 7 green. Any other id sets no colour here.
        viewHolder.statusView.setText(orders.get(position).getStatus().getValue());
        // status
        if (orders.get(position).getStatus().getId() == 0 ||
                orders.get(position).getStatus().getId() == 1 ){

            viewHolder.statusView.setTextColor(Color.RED);
            // SRC_ATOP tints only the icon's opaque pixels, so its shape is kept.
            viewHolder.statusIconView.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

        } else if (orders.get(position).getStatus().getId() == 2 ||
                orders.get(position).getStatus().getId() == 3 ){

            viewHolder.statusIconView.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.colorPrimary   ));

        }
        else if (orders.get(position).getStatus().getId() == 4 ||
                orders.get(position).getStatus().getId() == 5  ){

            viewHolder.statusIconView.setColorFilter(context.getResources().getColor(R.color.main_color_grey_700), PorterDuff.Mode.SRC_ATOP);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.main_color_grey_700));

        } else if (orders.get(position).getStatus().getId() == 6){

            viewHolder.statusIconView.setColorFilter(context.getResources().getColor(R.color.material_orange_600), PorterDuff.Mode.SRC_ATOP);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.material_orange_600));

       }else if (orders.get(position).getStatus().getId() == 7) {

            viewHolder.statusIconView.setColorFilter(context.getResources().getColor(R.color.material_green_600), PorterDuff.Mode.SRC_ATOP);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.material_green_600));

        }



    }

    /**
     * Called when RecyclerView needs a new RecyclerView.ViewHolder<br>
     * This new ViewHolder should be constructed with a new View that can represent the passedItem
     * and uses the passed layout to inflate the Views of the specified TextView in the XML
     *
     * @param viewGroup The ViewGroup into which the new View will be added
     *                  after it is bound to an adapter position.
     * @param viewType  The view type of the new View.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_order, viewGroup, false);
        // One listener serves every row. Because holders are recycled, the clicked order is found
        // at click time, not when the row is created.
        view.setOnClickListener(rowClickListener);
        return new OrderViewHolder(view);
    }

    /***
     * View holder of adapter
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder  {

        public TextView factorNumberView;
        public TextView storeNameView;
        public TextView dateView;
        public TextView priceView;
        public TextView statusView;
        ImageView statusIconView;

        /**
         * View lookups run once per inflated row, not on every bind.
         */
        public OrderViewHolder(View view) {
            super(view);

            factorNumberView = (TextView) view
                    .findViewById(R.id.textview_factor_number);

            storeNameView = (TextView) view
                    .findViewById(R.id.textview_store_name);

            dateView = (TextView) view
                    .findViewById(R.id.textview_date);

            priceView = (TextView) view
                    .findViewById(R.id.textview_price);

            statusView = (TextView) view
                    .findViewById(R.id.textview_status);

            statusIconView = (ImageView) view
                    .findViewById(R.id.imageview_status);


        }

    }



    /********* View to Controller communications  ***********************************/
    // row clicked
    private final View.OnClickListener rowClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // The receiving activity reads the id as a String under the key "id", so the key and
            // type must stay in step with it.
            Intent orderIntent = new Intent(v.getContext(), OrderActivity.class);
            orderIntent.putExtra("id", ""+orders.get(position).getId());
            context.startActivity(orderIntent);
        }
    };




}

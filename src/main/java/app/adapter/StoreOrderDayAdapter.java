/*
 * Shows order days, where each row carries a title and a nested list that a StoreOrderAdapter2
 * fills with that day's orders. Expansion state lives in the boolean array expandedStates, indexed
 * by adapter position and sized from a private copy of the day list taken at construction. The
 * first two days start expanded. Tapping a title flips its list's visibility and the stored state,
 * so later rebinds show the same state. Days with no orders hide both their title and, when
 * collapsed, their list.
 */
package app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.model.StoreOrderListDay;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.util.ArrayList;
import java.util.List;

public class StoreOrderDayAdapter extends RecyclerView.Adapter {

    RecyclerView recyclerView;
    private String currentDate;
    private String storeId;
    Activity activity;
    /**
     * Its length is fixed at construction to match orderDays. No method shown adds or removes
     * days, so the two stay in step.
     */
    boolean[] expandedStates;

    List<StoreOrderListDay> orderDays;
    ProgramLocalDataSource localDataSource;

    /**
     * Setting any listener marks the row root as clickable, so taps on it are handled without any
     * action.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener()

    {
        @Override
        public void onClick(View v) {


        }
    };

    public StoreOrderDayAdapter(RecyclerView recyclerView, Activity activity, List<StoreOrderListDay> orderDays, String currentDate, String storeId) {
        // The copy keeps later changes to the caller's list from altering getItemCount or
        // outgrowing expandedStates.
        this.orderDays = new ArrayList<>();
        this.orderDays.addAll(orderDays);
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.currentDate = currentDate;
        this.storeId = storeId;
        this.localDataSource = new ProgramLocalDataSource(activity);

        expandedStates = initExpandedStates();


    }

    // the first two days start expanded
    private boolean[] initExpandedStates(){

        // Java fills a new boolean array with false. So 0 days give an empty array, 1 day gives
        // [true], and 5 days give [true, true, false, false, false].
        boolean[] expandedStates= new boolean[orderDays.size()];
        for (int i = 0; i < expandedStates.length; i++)
            if(i < 2)
                expandedStates[i] = true;

        return expandedStates;
    }

    @Override
    public int getItemCount() {
        return orderDays.size();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.d("order-date", "mOrderListDay pos " + position + " = " + orderDays.get(position).getOrders().size());

        OrderDayViewHolder orderDayViewHolder = (OrderDayViewHolder) holder;

        orderDayViewHolder.title.setText(orderDays.get(position).getTitle());
        // A new inner adapter is built on each bind. Appending "" turns a null date or store id
        // into the text "null" before it is passed on.
        StoreOrderAdapter2 orderAdapter = new StoreOrderAdapter2(orderDayViewHolder.ordersRecyclerView, activity, orderDays.get(position).getOrders(), currentDate + "", storeId + "");
        orderDayViewHolder.ordersRecyclerView.setAdapter(orderAdapter);


        // This visibility is only partly final. The expansion check below sets the list's
        // visibility again, so an expanded empty day ends with its list VISIBLE and its title
        // GONE.
        if (orderDays.get(position).getOrders().size() == 0) {
            orderDayViewHolder.ordersRecyclerView.setVisibility(View.GONE);
            orderDayViewHolder.titleLayout.setVisibility(View.GONE);
        } else {
            orderDayViewHolder.ordersRecyclerView.setVisibility(View.VISIBLE);
            orderDayViewHolder.titleLayout.setVisibility(View.VISIBLE);
        }


        if (expandedStates[position]) {
            orderDayViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_up);
            orderDayViewHolder.ordersRecyclerView.setVisibility(View.VISIBLE);
        } else {
            orderDayViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_down);
            orderDayViewHolder.ordersRecyclerView.setVisibility(View.GONE);
        }


        // The listener captures the position and holder of this bind. It updates the views
        // directly instead of rebinding, then flips the stored state so the next bind agrees.
        orderDayViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedStates[position]) {
                    orderDayViewHolder.ordersRecyclerView.setVisibility(View.GONE);
                    orderDayViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_down);
                } else {
                    orderDayViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_up);
                    orderDayViewHolder.ordersRecyclerView.setVisibility(View.VISIBLE);
                }

                // Toggled after the views change, so the branch above reads the state the row was
                // shown in.
                expandedStates[position] = !expandedStates[position];
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_order_by_date, parent, false);
        view.setOnClickListener(emptyClickListener);
        return new OrderDayViewHolder(view);
    }

    public static class OrderDayViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        RecyclerView ordersRecyclerView;
        RelativeLayout titleLayout;
        ImageView arrowIcon;

        public OrderDayViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.textview_date_title);

            ordersRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            // Each holder sets up its layout manager once. Nested scrolling is off so the inner
            // list scrolls with the outer one instead of on its own. Fixed size is off because the
            // number of orders differs between days.
            ordersRecyclerView.setHasFixedSize(false);
            ordersRecyclerView.setNestedScrollingEnabled(false);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
            ordersRecyclerView.setLayoutManager(layoutManager);

            titleLayout = (RelativeLayout) v.findViewById(R.id.relative_layout_title);
            arrowIcon = (ImageView) v.findViewById(R.id.imageview_arrow);

        }
    }

}

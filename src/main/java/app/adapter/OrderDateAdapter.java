/*
 * Shows one row per OrderListDay with a title and a collapsible nested list of that day's orders,
 * drawn by OrderListAdapter2. The open or closed state of each row lives in expandedStates,
 * indexed by adapter position and built once in the constructor with the first two days open. Each
 * bind applies the stored state to the arrow and the nested list, and a tap on the title area
 * flips both the views and the flag. Days with no orders hide their nested list and toggle area.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.model.OrderListDay;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.util.ArrayList;
import java.util.List;

public class OrderDateAdapter extends RecyclerView.Adapter {

    /**
     * Attached to every row in onCreateViewHolder; its body is empty, so a tap on the row outside
     * the toggle area has no effect.
     */
    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    List<OrderListDay> days;
    Activity activity;
    RecyclerView recyclerView;
    ProgramLocalDataSource localDataSource;
    /**
     * One flag per day, indexed by adapter position; its length is fixed at the size of the list
     * given to the constructor.
     */
    boolean[] expandedStates;

    public OrderDateAdapter(RecyclerView recyclerView, Activity activity, List<OrderListDay> days) {
        // The caller's list is copied, so later changes to it do not reach this adapter.
        this.days = new ArrayList<>();
        this.days.addAll(days);
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.localDataSource = new ProgramLocalDataSource(activity);
        this.expandedStates = createExpandedStates();
    }

    private boolean[] createExpandedStates() {
        // Example: 3 days give {true, true, false}; 1 day gives {true}; an empty list gives an
        // empty array.
        int s = days.size();
        boolean[] result = new boolean[s];
        for (int i = 0; i < s; i++)
            result[i] = i < 2; // First 2 rows will be expanded at first
        return result;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DateViewHolder dateViewHolder = ((DateViewHolder) holder);
        dateViewHolder.titleView.setText(days.get(position).getTitle());

        // Each bind builds a fresh nested adapter over that day's orders, so the nested list is
        // rebuilt whenever the row is rebound.
        OrderListAdapter2 adapter = new OrderListAdapter2(dateViewHolder.ordersList, activity, days.get(position).getOrders());

        dateViewHolder.ordersList.setAdapter(adapter);
        if (days.get(position).getOrders().size() == 0) {
            dateViewHolder.ordersList.setVisibility(View.GONE);
            dateViewHolder.toggleLayout.setVisibility(View.GONE);
        } else {
            dateViewHolder.ordersList.setVisibility(View.VISIBLE);
            dateViewHolder.toggleLayout.setVisibility(View.VISIBLE);
        }
        // The stored flag is applied on every bind so a recycled holder shows this day's state,
        // not the one left by the day it showed before.
        if (expandedStates[position]) {
            dateViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_up);
            dateViewHolder.ordersList.setVisibility(View.VISIBLE);
        } else {
            dateViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_down);
            dateViewHolder.ordersList.setVisibility(View.GONE);
        }
        // The listener captures this bind's position and holder; it reads the current flag,
        // updates the views to the opposite state, then flips the flag.
        dateViewHolder.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedStates[position]) {
                    dateViewHolder.ordersList.setVisibility(View.GONE);
                    dateViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_down);
                } else {
                    dateViewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_drop_up);
                    dateViewHolder.ordersList.setVisibility(View.VISIBLE);
                }
                // XOR with true inverts the flag: true becomes false and false becomes true.
                expandedStates[position] ^= true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_store_order_by_date, parent, false);
        view.setOnClickListener(rowClickListener);
        return new DateViewHolder(view);
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        RecyclerView ordersList;
        RelativeLayout toggleLayout;
        ImageView arrowIcon;

        public DateViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview_date_title);
            ordersList = (RecyclerView) view.findViewById(R.id.recycler_view);
            // The nested list has no fixed size and takes no part in nested scrolling, so it sizes
            // itself to its orders and the outer list handles scrolling.
            ordersList.setHasFixedSize(false);
            ordersList.setNestedScrollingEnabled(false);
            ordersList.setLayoutManager(new LinearLayoutManager(view.getContext()));
            toggleLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_title);
            arrowIcon = (ImageView) view.findViewById(R.id.imageview_arrow);
        }
    }
}

/*
 * Shows store orders in a RecyclerView that requests more data as the user scrolls; null entries
 * in the order list are drawn as a progress row. A scroll listener set up in the constructor calls
 * the load-more listener once the last visible row reaches the end within the threshold, then
 * stays quiet until resetLoadingMore is called. Separately, scheduleRefresh sets a base time, and
 * each row's delivery date is then shown as a difference from that base. A Handler advances the
 * base by one minute every minute and redraws all rows until the base is empty or the refresh is
 * cancelled. Tapping an order row opens StoreOrderActivity for that order.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CalendarDate;
import app.util.FormatUtil;
import com.fennonor.R;
import com.fennonor.activities.store.manage.orderandinvoice.storeorder.StoreOrderActivity;
import com.fennonor.data.jsonmodel.StoreOrderListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.util.Calendar;
import java.util.List;

public class StoreOrderPagingAdapter extends RecyclerView.Adapter {

    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 0;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * Holds the layout manager's total item count, not a visible position, and is compared against
     * lastVisiblePosition plus loadMoreThreshold.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * With the default of 1 and 20 items, a last visible index of 19 gives 20 <= 20 and triggers a
     * load, while 18 gives 20 <= 19 and does not; a larger value starts loading earlier.
     */
    private int loadMoreThreshold = 1;
    public Context context;
    RecyclerView recyclerView;
    private List<StoreOrderListJson> orders;
    private String storeId;
    ProgramLocalDataSource dataSource;
    private String activityType;
    /**
     * Empty means rows show the raw delivery date; non-empty makes them show the difference from
     * this base and lets the per-minute refresh run.
     */
    String baseDate = "";
    /**
     * Replaced on every scheduleRefresh and kept so its pending callbacks can be removed.
     */
    private Handler refreshHandler;

    private String rootOrderId(StoreOrderListJson.StoreOrderParentOrder storeOrderParentOrder) {
        if (!storeOrderParentOrder.getParent_id().equals("0") && storeOrderParentOrder.getParent_order() != null) {
            return rootOrderId(storeOrderParentOrder.getParent_order());
        } else {
            return "" + storeOrderParentOrder.getId();
        }
    }

    private String orderNumber(StoreOrderListJson order){
        return order.getParent_id().equals("0") ? ("" + order.getId()) : rootOrderId(order.getParent_order());
    }

    public StoreOrderPagingAdapter(RecyclerView recyclerView,
                                   Context context, List<StoreOrderListJson> orders,
                                   String activityType, String storeId)
                                   {
        this.orders = orders;
        this.context = context;
        this.recyclerView = recyclerView;
        dataSource = new ProgramLocalDataSource(context);
        this.activityType = activityType;
        this.storeId = storeId;

        // Paging works only if a LinearLayoutManager is already set when the adapter is built;
        // otherwise no scroll listener is added and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisiblePosition = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Asks for the next page once the end of the list is near
                    if (!loadingMore && (firstVisiblePosition <= (lastVisiblePosition + loadMoreThreshold))) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set after the callback so that later scroll events do not request the
                        // same page again; only resetLoadingMore clears it.
                        loadingMore = true;
                    }
                }
            });
        }
    }

    // Reset flag for loading more data
    public void resetLoadingMore() {
        // Must be called once a page has loaded or failed, otherwise no later page is ever
        // requested.
        loadingMore = false;
    }

    // Sets listener to call when reach threshold
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /*
 *  Moves the base date forward by a minute, reschedules itself and redraws every row
 */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The base, one minute later, goes through scheduleRefresh, which stores it and posts
            // this task again 60 000 ms later; if formatDate returns an empty string the cycle
            // stops.
            scheduleRefresh(formatDate(baseDate, 1000 * 60));

            // Every index is notified, including null progress entries, so each row recomputes its
            // time difference.
            for (int i = 0; i < orders.size(); i++) {
                notifyItemChanged(i);
            }
        }
    };

    /**
     * Returns an empty string for empty input; otherwise it parses yyyy-MM-dd HH:mm:ss, adds msec
     * and rebuilds that layout with two-digit fields, adding 1 because Calendar.MONTH counts from
     * zero. For example, 23:59:30 plus 60 000 ms gives 00:00:30, and the calendar carries the day,
     * month and year forward.
     */
    String formatDate(String baseDateStr, long msec) {
        String newDateStr = "";
        if (baseDateStr.length() > 0){
            Calendar baseDate = FormatUtil.parseAdjustedCalendar(baseDateStr, "yyyy-MM-dd HH:mm:ss") ;
            baseDate.setTimeInMillis(baseDate.getTimeInMillis() + msec);
            CalendarDate newDate = new CalendarDate(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH) + 1, baseDate.get(Calendar.DATE));
            newDateStr = newDate.getYear() + "-" +  String.format("%02d", newDate.getMonth())  + "-" + String.format("%02d", newDate.getDay()) + " " + String.format("%02d", baseDate.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", baseDate.get(Calendar.MINUTE)) + ":" + String.format("%02d", baseDate.get(Calendar.SECOND));
        }

        Log.d("date", "newDate = " + newDateStr);

        return newDateStr;
    }

    public void scheduleRefresh(String baseDate) {
        this.baseDate = baseDate;

        // Removing everything pending on the old handler keeps repeated calls from stacking
        // several refresh cycles.
        if(refreshHandler != null )
            refreshHandler.removeCallbacksAndMessages(null);

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread, where refreshTask's notify calls then run
        // too.
        refreshHandler = new Handler();

        long duration = 1000 * 60 * 1;

        // An empty base posts nothing, which stops the cycle and switches rows back to raw
        // delivery dates on their next bind.
        if(baseDate.length() > 0)
            refreshHandler.postDelayed(refreshTask,duration); // Run per minute
    }

    /**
     * Leaves baseDate as it is, so rows keep showing differences from the last base, which no
     * longer advances.
     */
    public void cancelScheduledRefresh(){
        if(refreshHandler != null )
            refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in orders is drawn as the progress row, so placing or removing a null is
        // how the loading indicator appears and disappears.
        return orders.get(position) != null ? TYPE_ITEM : TYPE_PROGRESS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PagedOrderViewHolder) {
            final PagedOrderViewHolder orderHolder = (PagedOrderViewHolder) holder;
            orderHolder.factorNumberView.setText(orderNumber(orders.get(position)));

            // With a base set, the date column shows FormatUtil.formatTimeDifference from the base
            // to the delivery date.
            if(!baseDate.equals("")) orderHolder.dateView.setText(FormatUtil.formatTimeDifference(baseDate, orders.get(position).getDelivery_date()));
            else orderHolder.dateView.setText(orders.get(position).getDelivery_date());
            orderHolder.priceView.setText(FormatUtil.formatNumberString(orders.get(position).getAmount()));
            orderHolder.statusView.setText(orders.get(position).getStatus().getValue());

            // Same colour map as the order rows elsewhere: 0 and 1 red, 2 and 3 primary, 4 and 5
            // grey, 6 orange, 7 green; other ids leave both colours unchanged.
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

        } else {
            ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
            // Indeterminate, so the bar animates without a known progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any viewType other than TYPE_ITEM gets the progress layout, matching the two values
        // getItemViewType returns.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_order, parent, false);
            // Only order rows get the click listener; the progress row has none from this adapter.
            v.setOnClickListener(clickListener);
            viewHolder = new PagedOrderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }

        return viewHolder;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public static class PagedOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView factorNumberView;
        public TextView dateView;
        public TextView priceView;
        public TextView statusView;

        ImageView statusIcon;

        public PagedOrderViewHolder(View v) {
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
            // it must match the list as currently drawn.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(view.getContext(), StoreOrderActivity.class);
            // orderId is the tapped order's own id, not the root number displayed in the row.
            intent.putExtra("orderId", orders.get(position).getId() + "");
            intent.putExtra("storeId", storeId);
            intent.putExtra("activityType", activityType);
            context.startActivity(intent);
        }
    };
}

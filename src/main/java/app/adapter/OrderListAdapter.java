/*
 * Lists orders in a RecyclerView, where null entries stand for loading rows, and supports paging
 * plus a once-a-minute refresh of relative delivery times. Scrolling close to the end calls the
 * OnLoadMoreListener once and sets loading, which blocks further calls until resetLoading.
 * scheduleRefresh stores a reference time in deliveryDate and posts refreshTask a minute later;
 * the task moves that time forward by a minute, schedules itself again and rebinds every row, so
 * the time-difference text keeps moving. cancelRefresh drops the pending run. Tapping an order row
 * opens OrderActivity with the order id as a string extra.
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
import com.fennonor.activities.order.OrderActivity;
import com.fennonor.data.jsonmodel.OrderListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.util.Calendar;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {

    /**
     * View type ids: getItemViewType returns 1 for a real order and 0 for a null entry, which
     * onCreateViewHolder turns into a progress row.
     */
    private final int typeOrder = 1;
    private final int typeLoading = 0;
    public Context context;
    /**
     * Empty means no reference time: rows then show the raw delivery date instead of a difference.
     */
    String deliveryDate = "";
    RecyclerView recyclerView;
    ProgramLocalDataSource localDataSource;
    private List<OrderListJson> orders;
    /**
     * Set when load-more fires and cleared only by resetLoading, so one scroll past the end
     * triggers a single load.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    /**
     * How many positions before the last item the last visible row may be when load-more fires.
     */
    private int threshold = 1;
    /**
     * Set in onScrolled to the layout manager's total item count, not to a visible position.
     */
    private int firstVisible;
    private int lastVisible;
    private Handler handler;
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // NO_POSITION comes back when the tapped view is no longer tied to an adapter
            // position, such as during a removal animation, so the tap is ignored.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION)
                return;

            Intent intent = new Intent(view.getContext(), OrderActivity.class);
            intent.putExtra("id", orders.get(position).getId() + "");
            context.startActivity(intent);
        }
    };
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling first with a time one minute later keeps the chain going;
            // scheduleRefresh also drops any run still pending on the old handler.
            scheduleRefresh(shiftDateTime(deliveryDate, 60 * 1000));
            // Every row is rebound so the difference text computed in onBindViewHolder is worked
            // out again from the new reference time.
            for (int i = 0; i < orders.size(); i++) {
                notifyItemChanged(i);
            }
        }
    };

    public OrderListAdapter(RecyclerView recyclerView, Context context, List<OrderListJson> orders) {
        this.orders = orders;
        this.context = context;
        this.recyclerView = recyclerView;
        this.localDataSource = new ProgramLocalDataSource(context);
        // The scroll listener is only added when the RecyclerView already has a
        // LinearLayoutManager, so that manager must be set before this adapter is built or
        // load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisible = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and threshold 1, 20 <= last + 1 holds once the last
                    // visible position reaches 19, the final row.
                    if (!loading && firstVisible <= lastVisible + threshold) {
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();
                        // The flag is set even when no listener is registered, so a listener added
                        // later only fires after resetLoading.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Climbs the parent_order chain until an order has parent_id "0" or no parent object, and
     * returns that order's id. Example: an order whose parent is 20, where 20 has parent_id "0",
     * yields "20". Recursion depth equals the chain length.
     */
    private String findRootOrderId(OrderListJson.StoreOrderParentOrder order) {
        if (order.getParent_id().equals("0") || order.getParent_order() == null)
            return order.getId() + "";
        return findRootOrderId(order.getParent_order());
    }

    /**
     * A top-level order (parent_id "0") shows its own id; any other order shows the id at the root
     * of its parent chain.
     */
    private String getOrderNumber(OrderListJson order) {
        String result = "";
        if (order.getParent_id().equals("0"))
            result = order.getId() + "";
        else
            result = findRootOrderId(order.getParent_order());
        return result;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time, adds the offset in milliseconds and prints it back in
     * the same pattern with zero-padded fields. Example: 23:59:30 shifted by 60000 ms becomes
     * 00:00:30 on the next day. Empty input returns an empty string.
     */
    String shiftDateTime(String oldDate, long milisecondsDiff) {
        String newDate = "";
        if (oldDate.length() > 0) {
            Calendar c = FormatUtil.parseAdjustedCalendar(oldDate, "yyyy-MM-dd HH:mm:ss");
            c.setTimeInMillis(c.getTimeInMillis() + milisecondsDiff);
            // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number that is
            // printed.
            CalendarDate calendarDate = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            newDate = calendarDate.getYear() + "-" +
                    String.format("%02d", calendarDate.getMonth()) + "-" +
                    String.format("%02d", calendarDate.getDay()) + " " +
                    String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", c.get(Calendar.MINUTE)) + ":" +
                    String.format("%02d", c.get(Calendar.SECOND));
        }
        Log.d("date", "newDate = " + newDate);
        return newDate;
    }

    /**
     * Replaces the handler, dropping any pending refresh first. The no-argument Handler binds to
     * the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread. An empty date stores "" and posts nothing, which stops the refresh chain.
     */
    public void scheduleRefresh(String deliveryDate) {
        this.deliveryDate = deliveryDate;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        if (deliveryDate.length() > 0)
            handler.postDelayed(refreshTask, 60 * 1000); // Every minute
    }

    /**
     * Call after a requested page has been added so the next scroll to the end can fire load-more
     * again.
     */
    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Drops the pending refresh but keeps deliveryDate, so rows bound later still show differences
     * against the last reference time.
     */
    public void cancelRefresh() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return orders.get(position) != null ? typeOrder : typeLoading;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderViewHolder = ((OrderViewHolder) holder);

            // The number shown is the root order id from getOrderNumber, not necessarily this
            // order's own id.
            orderViewHolder.factorNumberView.setText(getOrderNumber(orders.get(position)));
            if (orders.get(position).getStore() != null)
                orderViewHolder.storeNameView.setText(orders.get(position).getStore().getName());
            else
                orderViewHolder.storeNameView.setText("");
            if (!deliveryDate.equals(""))
                orderViewHolder.dateView.setText(FormatUtil.formatTimeDifference(deliveryDate, orders.get(position).getDelivery_date()));
            else
                orderViewHolder.dateView.setText(orders.get(position).getDelivery_date());

            orderViewHolder.priceView.setText(FormatUtil.formatNumberString(orders.get(position).getAmount()));
            orderViewHolder.statusView.setText(orders.get(position).getStatus().getValue());

            // Tint the status icon and text by the status id
            if (orders.get(position).getStatus().getId() == 1)
            {
                // Id 1 uses the primary color; ids 0, 2 and 3 red; 4 and 5 grey; 6 orange; 7
                // green. Any other id sets no tint, so a recycled row keeps whatever tint its
                // previous binding set.
                orderViewHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                orderViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (orders.get(position).getStatus().getId() == 0 || orders.get(position).getStatus().getId() == 2 || orders.get(position).getStatus().getId() == 3)
            {
                orderViewHolder.statusIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                orderViewHolder.statusView.setTextColor(Color.RED);
            } else if (orders.get(position).getStatus().getId() == 4 || orders.get(position).getStatus().getId() == 5)
            {
                orderViewHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.main_color_grey_700), PorterDuff.Mode.SRC_ATOP);
                orderViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.main_color_grey_700));
            } else if (orders.get(position).getStatus().getId() == 6)
            {
                orderViewHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.material_orange_600), PorterDuff.Mode.SRC_ATOP);
                orderViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.material_orange_600));
            } else if (orders.get(position).getStatus().getId() == 7)
            {
                orderViewHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.material_green_600), PorterDuff.Mode.SRC_ATOP);
                orderViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.material_green_600));
            }

        } else
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only order rows get the click listener; progress rows are not clickable.
        if (viewType == typeOrder) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_order, parent, false);
            view.setOnClickListener(itemClickListener);
            viewHolder = new OrderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView factorNumberView;
        public TextView storeNameView;
        public TextView dateView;
        public TextView priceView;
        public TextView statusView;
        ImageView statusIcon;

        public OrderViewHolder(View view) {
            super(view);
            factorNumberView = (TextView) view.findViewById(R.id.textview_factor_number);
            storeNameView = (TextView) view.findViewById(R.id.textview_store_name);
            dateView = (TextView) view.findViewById(R.id.textview_date);
            priceView = (TextView) view.findViewById(R.id.textview_price);
            statusView = (TextView) view.findViewById(R.id.textview_status);
            statusIcon = (ImageView) view.findViewById(R.id.imageview_status);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}

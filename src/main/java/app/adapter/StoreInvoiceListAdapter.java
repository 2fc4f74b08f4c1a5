/*
 * Shows a paged list of invoices, where a null entry stands for a loading row with an
 * indeterminate progress bar. getItemViewType and onCreateViewHolder pick between the two row
 * kinds. Tapping an invoice whose type is "ORDER" and that has a related id opens
 * StoreOrderActivity for that order, passing the store id and activity type given to the
 * constructor. A scroll listener asks for more data near the end of the list, and the isLoading
 * flag blocks repeat requests until resetLoading is called.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.activities.store.manage.orderandinvoice.storeorder.StoreOrderActivity;
import com.fennonor.data.jsonmodel.StoreInvoiceListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.util.FormatUtil;

import java.util.List;

public class StoreInvoiceListAdapter extends RecyclerView.Adapter {

    /**
     * Kept so the shared click listener can map a tapped row view back to its adapter position.
     */
    RecyclerView recyclerView;
    /**
     * A non-null entry maps to viewTypeItem and a null entry to viewTypeProgress. Callers show a
     * loading row by adding a null to the list.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;

    private int firstVisiblePosition, lastVisiblePosition;
    private int visibleThreshold = 1;

    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    private List<StoreInvoiceListJson> invoices;
    public Context context;
    ProgramLocalDataSource localDataSource;
    /**
     * activityType and storeId are fixed for the adapter's life and are forwarded unchanged in
     * every order-opening intent.
     */
    private final String activityType;
    private final String storeId;

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A view that is being removed or is not yet laid out reports NO_POSITION. Returning
            // early avoids indexing the list with -1.
            int itemPosition = recyclerView.getChildAdapterPosition(v);
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // Only "ORDER" invoices with a related id navigate. A tap on any other invoice does
            // nothing.
            if (invoices.get(itemPosition).getType().equals("ORDER") && invoices.get(itemPosition).getRelated_id() != null) {
                Intent infoIntent = new Intent(v.getContext(),
                        StoreOrderActivity.class);
                // The related id is sent as "orderId", and "type" is fixed to "invoice" for the
                // target screen.
                infoIntent.putExtra("orderId", invoices.get(itemPosition).getRelated_id());
                infoIntent.putExtra("storeId", storeId);
                infoIntent.putExtra("activityType", activityType);
                infoIntent.putExtra("type", "invoice");
                context.startActivity(infoIntent);
            }
        }
    };

    public StoreInvoiceListAdapter(RecyclerView recyclerView, Context context, List<StoreInvoiceListJson> invoices, String activityType, String storeId) {
        this.invoices = invoices;
        this.context = context;
        this.recyclerView = recyclerView;
        this.localDataSource = new ProgramLocalDataSource(context);
        this.activityType = activityType;
        this.storeId = storeId;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The item count counts the null loading row too, so a visible loading row
                    // also satisfies the threshold check below.
                    firstVisiblePosition = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (!isLoading) {
                        // Example: 10 entries with entry 9 last visible gives 10 <= 9 + 1, so the
                        // request fires once. It cannot fire again until resetLoading clears
                        // isLoading.
                        if (firstVisiblePosition <= lastVisiblePosition + visibleThreshold) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Call this after the requested page has been added, or scrolling will never request another
     * page.
     */
    public void resetLoading() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The result drives onCreateViewHolder. Entry null gives 0, which inflates
        // progressbar_item. Anything else gives 1, which inflates row_invoice.
        return (invoices.get(position) != null) ? viewTypeItem : viewTypeProgress;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Dispatching on the holder class rather than the view type relies on onCreateViewHolder
        // pairing each type with its holder class.
        if (holder instanceof InvoiceViewHolder) {
            InvoiceViewHolder invoiceViewHolder = (InvoiceViewHolder) holder;

            // Appending "" turns the numeric id into text. setText with a bare int would be read
            // as a string resource id.
            invoiceViewHolder.factorNumber.setText(invoices.get(position).getId() + "");
            invoiceViewHolder.storeName.setText(invoices.get(position).getStore().getName());
            invoiceViewHolder.date.setText(invoices.get(position).getCreated_at());
            // The amount goes through FormatUtil.formatNumberString before display.
            invoiceViewHolder.price.setText(FormatUtil.formatNumberString(invoices.get(position).getAmount()));

        } else {
            ((InvoiceProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice, parent, false);
            // One shared listener is attached when the row is created, not on each bind. It looks
            // up the position at tap time, so recycled rows need no rebinding.
            view.setOnClickListener(itemClickListener);
            viewHolder = new InvoiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            // Progress rows get no click listener, so taps on the loading row do nothing.
            viewHolder = new InvoiceProgressViewHolder(view);
        }

        return viewHolder;
    }

    public static class InvoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView factorNumber;
        public TextView storeName;
        public TextView date;
        public TextView price;
        public TextView status;


        public InvoiceViewHolder(View v) {
            super(v);
            factorNumber = (TextView) v.findViewById(R.id.textview_factor_number);
            storeName = (TextView) v.findViewById(R.id.textview_store_name);
            date = (TextView) v.findViewById(R.id.textview_date);
            price = (TextView) v.findViewById(R.id.textview_price);
            status = (TextView) v.findViewById(R.id.textview_status);

        }
    }

    public static class InvoiceProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public InvoiceProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);


        }
    }

}

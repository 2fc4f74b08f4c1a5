/*
 * Shows a paged list of invoices with id, store name and amount, a per-row action menu, and a
 * spinner row for null entries. The constructor attaches a scroll listener that calls the
 * OnLoadMoreListener when the end of the list comes into view. It then sets a loading flag that
 * blocks further calls until resetLoading is called. Row taps go to the ItemCallback, and pay or
 * remove choices from the popup go to the InvoiceActionListener, which is left to change the list
 * itself. The status string given at construction decides whether the pay action is offered.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtil;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter
{
    RecyclerView recyclerView;
    private ItemCallback<InvoiceListJson> itemClickListener;

    private final String status;
    private int lastVisibleItem, firstVisibleItem;
    private int loadThreshold = 1;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    private final int viewTypeItem = 1, viewTypeProgress = 0;
    private List<InvoiceListJson> invoices;
    public Context context;
    ProgramLocalDataSource localDataSource;
    private InvoiceActionListener actionListener;

    public void setActionListener(InvoiceActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    public interface InvoiceActionListener
    {
        void onInvoicePay(int position, InvoiceListJson invoice);
        void onInvoiceRemove(int position, InvoiceListJson invoice);
    }

    /**
     * Call this once a requested page has been handled; until then the scroll listener asks for no
     * more pages.
     */
    public void resetLoading()
    {
        loading = false;
    }

    public void setItemClickListener(ItemCallback<InvoiceListJson> itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.loadMoreListener = onLoadMoreListener;
    }
    public InvoiceAdapter(RecyclerView recyclerView, Context context, List<InvoiceListJson> invoices, String status)
    {
        this.invoices = invoices;
        this.context = context;
        this.recyclerView = recyclerView;
        localDataSource = new ProgramLocalDataSource(context);
        this.status = status;

        // Paging is wired only when a LinearLayoutManager is already set on the RecyclerView at
        // construction. With any other manager, or none, no scroll listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // ask for the next page once the list is scrolled near its end
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    // Here firstVisibleItem receives the total item count. With 20 items, last
                    // visible position 19 and loadThreshold 1, the check 20 <= 20 passes and
                    // triggers a load. At last visible position 18 it does not, because 20 <= 19
                    // is false.
                    firstVisibleItem = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    if (!loading && firstVisibleItem <= (lastVisibleItem + loadThreshold))
                    {
                        if (loadMoreListener != null)
                        {
                            loadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so paging stays off
                        // until resetLoading is called.
                        loading = true;
                    }
                }
            });
        }
    }

    public void showPopupMenu(View view, final int position)
    {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.invoice_actions, popup.getMenu());
        // force icons to show through the popup's internal helper
        try
        {
            // Reflection reaches the popup's private "mPopup" helper to call
            // setForceShowIcon(true), then shifts the helper left by its own width and shows it.
            // If any of these steps throws, the exception is ignored and popup.show() below still
            // displays the menu without those changes.
            Field f = PopupMenu.class.getDeclaredField("mPopup");
            f.setAccessible(true);
            Object menuPopupHelper = f.get(popup);
            Class<?> arg1 = Boolean.TYPE;
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", arg1);
            setForceIcons.invoke(menuPopupHelper, true);
            Class<?> arg2 = Integer.TYPE;
            Class<?> paramTypes[] = {arg2};
            Class<?> setHorizontalOffset = menuPopupHelper.getClass();
            int width = (Integer) setHorizontalOffset.getDeclaredMethod("getWidth").invoke(menuPopupHelper);
            setHorizontalOffset.getDeclaredMethod("setHorizontalOffset", paramTypes).invoke(menuPopupHelper, -width);
            setHorizontalOffset.getDeclaredMethod("show").invoke(menuPopupHelper);
        }
        catch (Exception ex)
        {
        }

        // menu item click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                // Both actions pass the position captured when the menu was opened and the invoice
                // read at that index on click. Returning true marks the click as handled; any
                // other item returns false.
                switch (menuItem.getItemId())
                {
                    case R.id.action_remove:
                        if (actionListener != null)
                        {
                            actionListener.onInvoiceRemove(position, invoices.get(position));
                        }
                        return true;

                    case R.id.action_pay:
                        if (actionListener != null)
                        {
                            actionListener.onInvoicePay(position, invoices.get(position));
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Only a status of exactly "paid" removes the pay action; a null or different status keeps
        // both actions.
        if(status != null)
        {
            if (status.equals("paid"))
            {
                Log.d("TAG", "showPopup: paid");
                popup.getMenu().removeItem(R.id.action_pay);
            }
        }

        popup.show();
    }

    @Override
    public int getItemCount()
    {
        return invoices.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry gets the progress view type, so appending null to the list shows a spinner
        // row at that place.
        return invoices.get(position) != null ? viewTypeItem : viewTypeProgress;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof InvoiceViewHolder)
        {
            InvoiceViewHolder viewHolder = (InvoiceViewHolder) holder;
            // The invoice id is shown as text, so 1052 becomes "1052".
            viewHolder.factorNumber.setText("" + invoices.get(position).getId());
            // Without a store, the name view is cleared.
            if (invoices.get(position).getStore() != null)
            {
                viewHolder.storeName.setText(invoices.get(position).getStore().getName());
            }
            else
            {
                viewHolder.storeName.setText("");
            }
            viewHolder.price.setText(FormatUtil.formatNumberString(invoices.get(position).getAmount()));

            // The position is read at tap time, since removing a row above shifts this one.
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showPopupMenu(v, viewHolder.getAdapterPosition());
                }
            });
        } else
        {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            // The bar is set to indeterminate, so it animates without any progress value.
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == viewTypeItem)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice, parent, false);
            // Each invoice row gets its own listener, which looks up its current index through the
            // RecyclerView. NO_POSITION (-1) means the row is leaving the list, and the tap is
            // dropped.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (position == RecyclerView.NO_POSITION) return;

                    if (itemClickListener != null)
                    {
                        itemClickListener.onItemEvent(position, invoices.get(position));
                    }
                }
            });
            viewHolder = new InvoiceViewHolder(view);
        }
        else
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    public static class InvoiceViewHolder extends RecyclerView.ViewHolder
    {
        public TextView factorNumber, storeName, date, price, statusView;
        public ImageView moreButton;

        public InvoiceViewHolder(View view)
        {
            super(view);
            factorNumber = (TextView) view.findViewById(R.id.textview_factor_number);
            storeName = (TextView) view.findViewById(R.id.textview_store_name);
            date = (TextView) view.findViewById(R.id.textview_date);
            price = (TextView) view.findViewById(R.id.textview_price);
            statusView = (TextView) view.findViewById(R.id.textview_status);
            moreButton = (ImageView) view.findViewById(R.id.imageView_more);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view)
        {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}

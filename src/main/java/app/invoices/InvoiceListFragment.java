/*
 * Shows a paged list of invoices of one type and lets the user pay for or remove them, acting as
 * the view for an InvoicePresenter. onCreateView builds the list and wires swipe, the update text
 * and the update image to presenter.loadInvoices. onActivityCreated then creates the presenter and
 * starts the first load. The presenter calls back through the InvoiceListView methods:
 * showInvoices replaces the rows on page 1 and appends later pages, and the adapter's load-more
 * hook asks for the next page. Paying starts a web payment screen with request code 1; success
 * shows a dialog that closes the activity, and cancel shows a toast.
 */
package app.invoices;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.activities.webpayment.WebPaymentActivity;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.InvoiceAdapter;
import app.adapter.ItemCallback;
import app.adapter.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists invoices of one type, with pull-to-refresh, paging and payment. The presenter is created
 * in onActivityCreated and released in onDestroy.
 */
public class InvoiceListFragment extends Fragment implements InvoiceListView {

    /**
     * Created in initPresenter, so it is null until onActivityCreated has run; the listeners set
     * in bindViews all call it.
     */
    InvoicePresenter presenter;

    private ImageView updateImage;

    private TextView updateText;

    private TextView emptyText;

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    private InvoiceAdapter invoiceAdapter;

    private ProgressDialog progressDialog;

    /**
     * The same list instance is handed to the adapter in bindViews; the fragment edits it in place
     * and then notifies the adapter of the change.
     */
    private List<InvoiceListJson> invoices;

    /**
     * Read from the "type" argument in onCreate and passed to both the adapter and the presenter.
     */
    private String invoiceType;

    @Override
    public void removeInvoice(InvoiceListJson invoiceListJson, int i) {
        invoices.remove(i);
        invoiceAdapter.notifyItemRemoved(i);
    }

    public InvoiceListFragment() {
        // Stays empty unless the "type" argument is read in onCreate.
        invoiceType = "";
    }

    private void initPresenter() {
        // Runs after onCreate has read invoiceType, so the presenter gets the final type; the
        // progress dialog is built here too, which is why hideProgress checks it for null.
        presenter = new InvoicePresenter2(new ProgramLocalDataSource(getActivity()), this, invoiceType);
        progressDialog = new ProgressDialog(getContext());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) invoiceType = getArguments().getString("type");
            // savedInstanceState is null only on first creation, so a fragment from
            // newInstanceWithId opens payment once and not again when it is recreated.
            if (bundle == null && getArguments().containsKey("id")) openPayment(getArguments().getInt("id"));
        }
    }

    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        updateText = view.findViewById(R.id.textview_update);
        emptyText = view.findViewById(R.id.textview_empty_list);
        updateImage = view.findViewById(R.id.imageview_update);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        invoices = new ArrayList();
        invoiceAdapter = new InvoiceAdapter(recyclerView, getActivity(), invoices, invoiceType);
        invoiceAdapter.setItemClickListener(new ItemCallback<InvoiceListJson>() {
            @Override
            public void onItemEvent(int position, InvoiceListJson item) {
            }
        });
        // Remove is forwarded to the presenter rather than changing the list here; rows leave the
        // list only through removeInvoice.
        invoiceAdapter.setActionListener(new InvoiceAdapter.InvoiceActionListener() {
            @Override
            public void onInvoiceRemove(int position, InvoiceListJson invoiceListJson) {
                presenter.onInvoiceClick(position, invoiceListJson);
            }

            @Override
            public void onInvoicePay(int position, InvoiceListJson invoiceListJson) {
                openPayment(invoiceListJson.getId());
            }
        });
        recyclerView.setAdapter(invoiceAdapter);
        
        emptyText.setText(R.string.no_invoice_to_show);
        // Swipe, the update text and the update image all trigger the same full reload from the
        // presenter.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadInvoices();
            }
        });
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadInvoices();
            }
        });
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadInvoices();
            }
        });
    }

    public static InvoiceListFragment newInstance(String type) {
        InvoiceListFragment fragment = new InvoiceListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        // Keys must match those read back in onCreate.
        fragment.setArguments(args);
        return fragment;
    }

    public static InvoiceListFragment newInstanceWithId(String type, int invoiceId) {
        InvoiceListFragment fragment = new InvoiceListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("id", invoiceId);
        // "id" makes the fragment open payment for this invoice as soon as onCreate runs.
        fragment.setArguments(args);
        return fragment;
    }

    private void openPayment(int invoiceId) {
        // An id of 0 or below starts nothing.
        if (invoiceId > 0) {
            Intent intent = new Intent(getContext(), WebPaymentActivity.class);
            intent.putExtra("invoice_id", invoiceId);
            // Request code 1 is what onActivityResult tests for, so both must change together.
            startActivityForResult(intent, 1);
        }
    }

    public void showDialog(String message) {
        // The OK button and any other dismissal both end in closeView, so the host activity
        // finishes whichever way the dialog goes away.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeView();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        closeView();
                    }
                })
                .create().show();
    }

    public void showPaymentSuccess() {
        showDialog("* پرداخت با موفقیت انجام شد *");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views, so the first load can write into the list
        // and swipe views right away.
        initPresenter();
        presenter.loadInvoices();
    }

    // Request code 1 is the payment screen started by openPayment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED; success shows the closing dialog,
        // cancel shows a toast, and any other result code is ignored.
        if (requestCode == 1 && resultCode == -1) {
            showPaymentSuccess();
            Log.d("TAG", "onActivityResult: پرداخت با موفقیت انجام شد");
        } else if (requestCode == 1 && resultCode == 0) {
            Log.d("TAG", "onActivityResult: پرداخت ناموفق بود");
            showMessage("پرداخت ناموفق بود");
        }
    }

    public void clearInvoices() {
        invoices.clear();
    }

    @Override
    public void showInvoices(final List<InvoiceListJson> models, final int page, final int totalPages) {
        // Page 1 starts over: old rows are dropped and, when the result is empty, the list is
        // swapped for the empty-state text; only showList makes the list visible again.
        if (page == 1) {
            clearInvoices();
            if (models != null && models.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
        // Rows are appended, the whole adapter is refreshed, and its loading state is reset so it
        // can ask for more.
        invoices.addAll(models);
        invoiceAdapter.notifyDataSetChanged();
        invoiceAdapter.resetLoading();
        // Requests the following page while more pages remain
        invoiceAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The listener is replaced on every page and captures that page: with page 2 of 3
                // it asks for page 3, and with page 3 of 3 it does nothing.
                if (page < totalPages) {
                    presenter.loadNextPage(page + 1);
                }
            }
        });
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // The dialog exists only once initPresenter has run, so a call before that does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_recyclerview, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the presenter when the fragment itself is destroyed, not when only its view goes
        // away.
        presenter.release();
    }

    @Override
    public void hideUpdateViews() {
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        // Null or empty messages are dropped, so passing an empty string shows nothing.
        if (msg != null && msg.length() > 0) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getStringRes(int resId) {
        return getString(resId);
    }

    @Override
    public void closeView() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        // Not cancelable, so the back button cannot dismiss it; only hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        swipeRefresh.setRefreshing(isRefreshing);
    }
}

/*
 * Shows the user's invoices in a paged, pull-to-refresh list and serves as the screen side of the
 * invoice presenter. onCreate wires the views, creates the presenter and adapter, and asks for a
 * refresh. The presenter then calls back into the view methods here and delivers each fetched page
 * through appendInvoices. Page 1 replaces the list and later pages are added to it, while the
 * adapter's load-more hook asks for the next page until the last page is reached. Tapping an
 * invoice of type ORDER that has a related id opens the order screen for it.
 */
package com.fennonor.activities.orderandinvoice.invoicelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.activities.order.OrderActivity;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.InvoiceAdapter;
import app.adapter.ItemCallback;
import app.adapter.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import resources.LocaleHelper;

public class InvoiceListActivity extends AppCompatActivity implements InvoiceListView {

    private InvoiceAdapter adapter;
    private InvoiceListPresenter presenter;

    /**
     * Backing list handed to the adapter; appendInvoices changes it and then notifies the adapter.
     */
    private List<InvoiceListJson> invoices;

    SwipeRefreshLayout swipeRefresh;

    RecyclerView recyclerView;

    private TextView updateTextView;

    private ImageView updateImageView;

    @Override
    public void showLoading() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        Log.d("tag","mInvoiceList.size() = " + invoices.size());
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public String getStringResource(int res) {
        return getString(res);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void hideEmptyState() {
        updateTextView.setVisibility(View.GONE);
        updateImageView.setVisibility(View.GONE);
    }

    /**
     * appendInvoices calls this for page 1, so a refresh replaces the old rows instead of adding
     * to them.
     */
    public void clearInvoices(){
        invoices.clear();
    }

    @Override
    public void setRefreshing(boolean b) {
        swipeRefresh.setRefreshing(b);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        updateTextView = (TextView) findViewById(R.id.textview_update);
        updateImageView = (ImageView) findViewById(R.id.imageview_update);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Any column count above 1 gives a two-column grid, so a value of 3 still yields 2
        // columns; a count of 1 or less gives a single vertical list.
        if ((getResources().getInteger(R.integer.column_count_category_list)) > 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // Created before the adapter and before the first refresh, because both the adapter and
        // appendInvoices use it.
        invoices = new ArrayList<>();

        presenter = new InvoiceListPresenterImpl(new ProgramLocalDataSource(getApplicationContext()), this);

        adapter = new InvoiceAdapter(recyclerView,this, invoices, "");
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemCallback<InvoiceListJson>() {
            @Override
            public void onItemEvent(int position, InvoiceListJson item) {
                // Only ORDER invoices with a related id open a screen, and taps on any other item
                // do nothing.
                if (item.getType().equals("ORDER") && item.getRelated_id() != null)
                {
                    Intent intent = new Intent(InvoiceListActivity.this.getApplicationContext(), OrderActivity.class);
                    // OrderActivity gets the related id and the fixed type "invoice" as extras.
                    intent.putExtra("id", item.getRelated_id());
                    intent.putExtra("type", "invoice");
                    startActivity(intent);
                }
            }
        });
        // Runs after the adapter is attached, because a successful load calls appendInvoices,
        // which uses the adapter.
        presenter.refresh();

        // Pull-to-refresh, like the empty-state text and image below, reloads the list starting
        // from page 1.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        // refresh.
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });

        updateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void appendInvoices(List<InvoiceListJson> newInvoices,int page,int lastPage) {
        // Page 1 comes from a refresh, so the old rows are dropped first.
        if(page == 1){
            clearInvoices();
        }

        invoices.addAll(newInvoices);
        adapter.notifyDataSetChanged();
        adapter.resetLoading();
        // Each append replaces the listener, so the listener holds the page number from the latest
        // delivered page.
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("tag","page ="+ String.valueOf(page) +" last page= " + String.valueOf(lastPage));
                // For example, after page 2 of 3 the next load-more asks for page 3, and after
                // page 3 it does nothing.
                if(page < lastPage) {
                    presenter.loadPage(page + 1);
                }
            }
        });

    }
}

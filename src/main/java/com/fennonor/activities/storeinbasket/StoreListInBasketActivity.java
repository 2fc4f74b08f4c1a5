/*
 * Lists the stores that have items in the basket, loaded from local storage by
 * StoreListInBasketPresenter. The activity owns the stores list and gives that same instance to
 * BasketStoreAdapter, so the presenter updates the screen by having the activity change the list
 * and notify the adapter. A load is requested in onCreate, again in every onResume, on
 * swipe-to-refresh and on a tap of the update image or text. onDestroy detaches the view from the
 * presenter.
 */
package com.fennonor.activities.storeinbasket;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.data.presentationmodel.StoreInBasket;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.BasketStoreAdapter;
import resources.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreListInBasketActivity extends AppCompatActivity implements StoreListView {

    private StoreListPresenter presenter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    private BasketStoreAdapter adapter;
    private TextView updateText;
    private ImageView updateImage;

    /**
     * Shared with the adapter; showStores and clearStores change its contents in place rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    private List<StoreInBasket> stores;

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context base) {
        //Calling static method
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public void hideUpdateViews() {
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
    }

    @Override
    public void clearStores() {
        stores.clear();
    }

    @Override
    public void setRefreshing(final boolean refresh) {
        swipeRefresh.setRefreshing(refresh);
    }

    @Override
    public void showRecycler() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        updateText = (TextView) findViewById(R.id.textview_update);
        updateImage = (ImageView) findViewById(R.id.imageview_update);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        stores = new ArrayList<>();

        presenter = new StoreListInBasketPresenter(new ProgramLocalDataSource(getApplicationContext()),this);

        adapter = new BasketStoreAdapter(recyclerView,this,stores);

        recyclerView.setAdapter(adapter);

        // Since onResume follows onCreate and also calls refresh, the first launch requests the
        // list twice.
        presenter.refresh();

        // Any column count above 1 gives a two-column grid; a count of 3, for example, still
        // yields 2 columns.
        if(getResources().getInteger(R.integer.column_count_category_list) > 1){
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,2);
            recyclerView.setLayoutManager(layoutManager);
        }else {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        }

        // Swipe, text and image all lead to presenter.refresh, which also turns the refresh
        // spinner on.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });

        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen becomes active, so the list matches the current basket
        // contents.
        presenter.refresh();
    }

    @Override
    public void showStores(List<StoreInBasket> storeList) {
        Log.d("tag","storeList size = " + storeList.size());
        // The shared list's contents are replaced, then the whole adapter is redrawn.
        stores.clear();
        stores.addAll(storeList);
        adapter.notifyDataSetChanged();
    }
}

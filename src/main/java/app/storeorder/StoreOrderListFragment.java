/*
 * Shows a paged, pull-to-refresh list of store orders and lets a StoreOrderPresenter do the
 * loading. newInstance packs storeId, orderType and sourceType into the arguments. onCreateView
 * reads them, binds the views and then builds the presenter, and onResume asks it to refresh,
 * which loads page 1. The presenter hands each page back through showOrders, which replaces the
 * list on page 1, appends later pages and installs a load-more listener for the next page. The
 * swipe gesture and both retry views all call refresh, and onDestroy cancels the adapter's
 * scheduled refresh and detaches the presenter.
 */
package app.storeorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreOrderListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.OnLoadMoreListener;
import app.adapter.StoreOrderPagingAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreOrderListFragment extends Fragment implements OrderView {

    /**
     * Built in onCreateView; the listeners and onResume call through it, so it has to exist before
     * the fragment resumes.
     */
    OrderPresenter presenter;

    /**
     * From the arguments; createPresenter and bindViews read it.
     */
    private String sourceType = "sellerStore";

    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView updateText;

    private ImageView updateImage;

    private RecyclerView recyclerView;

    /**
     * The same list instance is handed to the adapter, so clearOrders and addAll change what the
     * adapter shows once it is notified.
     */
    private List<StoreOrderListJson> orders;

    private StoreOrderPagingAdapter adapter;

    private String orderType;

    /**
     * Stays empty when the arguments carry no storeId.
     */
    private String storeId = "";

    private void createPresenter() {
        presenter = new StoreOrderPresenter(new ProgramLocalDataSource(getActivity()), this, storeId, sourceType, orderType);
    }

    private void bindViews(View view) {
        //Swipe refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        updateText = (TextView) view.findViewById(R.id.textview_update);
        updateImage = (ImageView) view.findViewById(R.id.imageview_update);

        //Recycler view settings
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //Keep all orders in an array list
        orders = new ArrayList<>();
        // The adapter receives orders, sourceType and storeId, so the arguments must already be
        // read when bindViews runs.
        adapter = new StoreOrderPagingAdapter(recyclerView, getActivity(), orders, sourceType, storeId);
        //Set the adapter to the recycler view
        recyclerView.setAdapter(adapter);

        //SwipeRefreshListener set
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        //updateText click listener
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });

        //updateImage click listener
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });
    }

    /**
     * The bundle keys must match the ones onCreateView looks up; any missing key leaves that field
     * at its default.
     */
    public static StoreOrderListFragment newInstance(String storeId, String fragmentSourceType, String orderType) {

        StoreOrderListFragment fragment = new StoreOrderListFragment();

        Bundle bundle = new Bundle();

        //Arg[0] storeId
        bundle.putString("storeId", storeId);
        //Arg[1] orderType: [see,archive]
        bundle.putString("orderType", orderType);

        //Arg[2] sourceType: [myStore,sellerStore]
        bundle.putString("sourceType", fragmentSourceType);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void finishActivity() {
        // Called by the presenter when no user is stored locally.
        getActivity().finish();
    }

    @Override
    public void hideUpdateViews() {
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
    }

    @Override
    public void showUpdateViews() {
        updateText.setVisibility(View.VISIBLE);
        updateImage.setVisibility(View.VISIBLE);
    }

    /**
     * Does not notify the adapter; showOrders does that after the new page is appended.
     */
    public void clearOrders() {
        orders.clear();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_recyclerview, container, false);

        if (getArguments().containsKey("storeId")) {
            // Arg[0] storeId
            storeId = getArguments().getString("storeId");
        }

        if (getArguments().containsKey("orderType")) {
            // Arg[1] orderType [see,archive]
            orderType = getArguments().getString("orderType");
        }

        if (getArguments().containsKey("sourceType"))
            sourceType = getArguments().getString("sourceType");

        // Views must be bound and arguments read before the presenter is built; onResume, which
        // follows, loads page 1.
        bindViews(view);
        createPresenter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is only created in bindViews, so it is null if no view was ever made;
        // detaching the presenter afterwards makes late network callbacks skip this view.
        if (adapter!=null)
            adapter.cancelScheduledRefresh();
        presenter.detach();
    }


    @Override
    public void showOrders(List<StoreOrderListJson> orders, final int page, final int totalPages, String orderBy) {

        // Page 1 replaces the list and any later page appends: a refresh after two loaded pages
        // clears both before adding the new first page.
        if (page == 1) {
            clearOrders();
            adapter.scheduleRefresh(orderBy);
        }
        this.orders.addAll(orders);
        //Inform the adapter that the orders changed
        adapter.notifyDataSetChanged();
        adapter.resetLoadingMore();
        //Set onLoadMoreListener to the adapter.
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < totalPages) {
                    presenter.loadPage(page + 1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads from page 1.
        presenter.refresh();
    }
}

/*
 * Shows a store's orders, grouped by day, in a swipe-to-refresh list. Arguments from newInstance
 * give the store id and type; onCreateView reads them, builds the views and then the presenter.
 * The presenter answers through the StoreOrderView methods, and onDestroyView detaches it so that
 * later results are dropped.
 */
package app.storeorder2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.data.model.StoreOrderListDay;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.StoreOrderDayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a store's orders by day. It reloads on resume, on a swipe, and on taps on either update
 * view.
 */
public class StoreOrderFragment extends Fragment implements StoreOrderView {
    /**
     * Defaults, used when the arguments lack a key.
     */
    private String storeId = "";
    private String storeType = "sellerStore";

    /**
     * Created in onCreateView after the views, so it exists before any listener or onResume can
     * call it.
     */
    StoreOrderPresenter presenter;

    private SwipeRefreshLayout swipeRefresh;
    private TextView updateText;
    private ImageView updateImage;
    private RecyclerView recyclerView;
    private StoreOrderDayAdapter adapter;
    private List<StoreOrderListDay> orders;

    private void initPresenter() {
        presenter = new StoreOrderPresenterImpl(new ProgramLocalDataSource(getActivity()),
                this, storeId, storeType);
    }

    private void initViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        updateText = view.findViewById(R.id.textview_update);
        updateImage = view.findViewById(R.id.imageview_update);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        orders = new ArrayList<>();
        // Starts with an empty list. showOrders swaps in a new adapter instead of filling this
        // one.
        adapter = new StoreOrderDayAdapter(recyclerView, getActivity(), orders, storeType, storeId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });
    }

    /**
     * The only place where the arguments onCreateView reads are set. onCreateView uses
     * getArguments directly, so the fragment should be created here.
     */
    public static StoreOrderFragment newInstance(String storeId, String storeType) {
        StoreOrderFragment fragment = new StoreOrderFragment();
        Bundle args = new Bundle();
        args.putString("storeId", storeId);
        args.putString("storeType", storeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void close() {
        // Called by the presenter when no stored user exists. It ends the whole host activity, not
        // just this fragment.
        getActivity().finish();
    }


    @Override
    public void hideUpdateViews() {
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean state) {
        swipeRefresh.setRefreshing(state);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recyclerview, container, false);
        if (getArguments().containsKey("storeId"))
            storeId = getArguments().getString("storeId");
        if (getArguments().containsKey("storeType"))
            storeType = getArguments().getString("storeType");
        initViews(view);
        // onResume, which follows, loads the orders.
        initPresenter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's view so that results arriving after the view is gone are ignored.
        presenter.detachView();
    }

    @Override
    public void showOrders(List<StoreOrderListDay> orders) {
        // Each load copies the result into a new list and builds a new adapter. It also switches
        // from the one-column grid set in initViews to a linear layout; both show one item per
        // row.
        this.orders = new ArrayList<>();
        this.orders.addAll(orders);
        adapter = new StoreOrderDayAdapter(recyclerView, getActivity(), this.orders, storeType, storeId);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Log.d("order-date", "loadList = " + orders.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, including the first time it
        // is shown.
        presenter.refresh();
    }
}

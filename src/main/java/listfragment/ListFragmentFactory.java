/*
 * Shows a pull-to-refresh list of orders that it fetches page by page from the remote source.
 * onCreateView reads the status argument, binds the views, reads the stored user's token and asks
 * for page 1. Each successful answer installs a load-more listener that asks for the next page
 * while pages remain. A swipe, or a tap on the retry text or image, starts again at page 1. Each
 * of the four failure callbacks stops the spinner and shows the retry views, and onDestroyView
 * cancels the adapter's scheduled refresh.
 */
package listfragment;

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
import com.fennonor.data.jsonmodel.OrderListJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.OnLoadMoreListener;
import app.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One paged tab of the user's own orders. newInstance takes the status the tab lists, "archive"
 * or "see", and every page request carries it. A tap on an order opens it in OrderActivity.
 */
public class ListFragmentFactory extends Fragment {

    private final ProgramDataSource.Remote remoteDataSource = new ProgramRemoteDataSource();

    /**
     * Stays empty until onCreateView reads the argument, so a fragment built without newInstance
     * sends an empty status.
     */
    private String status = "";

    /**
     * Set from the stored user in loadUser and passed with every page request.
     */
    private String userToken;

    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView updateText;

    private ImageView updateImage;

    private RecyclerView recyclerView;

    /**
     * The adapter holds this list, so pages are added to it in place.
     */
    private final List<OrderListJson> orders = new ArrayList<>();

    private OrderListAdapter adapter;

    /**
     * The status travels in the arguments bundle, so a fragment that the system recreates lists
     * the same status.
     */
    public static ListFragmentFactory newInstance(String status) {
        ListFragmentFactory fragment = new ListFragmentFactory();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        updateText = (TextView) view.findViewById(R.id.textview_update);
        updateImage = (ImageView) view.findViewById(R.id.imageview_update);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The layout manager is set before the adapter is built, because the adapter wires its
        // load-more listener only for a LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderListAdapter(recyclerView, getContext(), orders);
        recyclerView.setAdapter(adapter);

        // A pull and a retry tap both reload from page 1, and the list is cleared only when that
        // answer arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage(1);
            }
        };
        updateText.setOnClickListener(retryListener);
        updateImage.setOnClickListener(retryListener);
    }

    /**
     * userToken stays null when no user is stored, and the server then refuses the list.
     */
    private void loadUser() {
        new ProgramLocalDataSource(getContext()).getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (user != null) {
                    userToken = user.getUserToken();
                }
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden retry views take no space.
     */
    private void showUpdateViews(boolean show) {
        updateText.setVisibility(show ? View.VISIBLE : View.GONE);
        updateImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Page 1 replaces the list and restarts the adapter's delivery-time clock from the server's
     * date; later pages are appended. Answers that arrive after the view is gone are dropped.
     */
    private void loadPage(final int page) {
        // The retry views are hidden and the spinner is started before every request, load-more
        // pages included.
        showUpdateViews(false);
        swipeRefreshLayout.setRefreshing(true);
        remoteDataSource.getOrdersLoadMore(new ProgramDataSource.GetOrdersLoadMoreCallback() {
            @Override
            public void onGetOrdersLoadMoreSuccessful(List<OrderListJson> pageOrders, final int totalPages, String currentDate) {
                if (getView() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (page == 1) {
                        orders.clear();
                        adapter.scheduleRefresh(currentDate);
                    }
                    // On page 1 the list was just cleared, so it then holds only this page; later
                    // pages go after the rows already shown.
                    orders.addAll(pageOrders);
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                    // Each answer replaces the listener with one that remembers this page and
                    // totalPages, so reaching the end asks for page + 1. For example, after page 2
                    // of 3 it loads page 3, and after page 3 of 3 it does nothing.
                    adapter.setLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            if (page < totalPages) {
                                loadPage(page + 1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAuthFailureError() {
                onLoadFailed();
            }

            @Override
            public void onResponseError(String error) {
                onLoadFailed();
            }

            @Override
            public void onFailedToConnectServer() {
                onLoadFailed();
            }

            @Override
            public void onRequestTimeout() {
                onLoadFailed();
            }
        }, page, userToken, status);
    }

    /**
     * Shared by all four failure callbacks; the list keeps the rows it had, and only the retry
     * views are added.
     */
    private void onLoadFailed() {
        if (getView() != null) {
            swipeRefreshLayout.setRefreshing(false);
            showUpdateViews(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recyclerview, container, false);
        // A missing bundle or a missing key keeps the empty status.
        if (getArguments() != null && getArguments().containsKey("status")) {
            status = getArguments().getString("status");
        }
        // Views are bound before the first load, because loadPage touches the spinner and the
        // retry views straight away.
        bindViews(view);
        loadUser();
        loadPage(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the adapter's scheduled refresh, which each page 1 answer starts, when the view
        // goes.
        adapter.cancelRefresh();
    }
}

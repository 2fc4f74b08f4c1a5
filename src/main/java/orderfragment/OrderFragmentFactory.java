/*
 * Shows a pull-to-refresh list of order days, fetched from the remote source in one request with
 * no paging. onCreateView binds the views, reads the stored user's token and loads. A swipe, or a
 * tap on the retry text or image, loads again. Each success installs a fresh adapter built on the
 * returned days. Each of the four failure callbacks stops the spinner and shows the retry views,
 * and the last adapter stays in place.
 */
package orderfragment;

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
import com.fennonor.data.model.OrderListDay;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.OrderDateAdapter;

import java.util.List;

/**
 * The user's own orders grouped by delivery day, one collapsible row per day. An empty date is
 * sent, so every day is listed. A tap on an order opens it in OrderActivity.
 */
public class OrderFragmentFactory extends Fragment {

    private final ProgramDataSource.Remote remoteDataSource = new ProgramRemoteDataSource();

    /**
     * Set from the stored user in loadUser and sent with each request.
     */
    private String userToken;

    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView updateText;

    private ImageView updateImage;

    private RecyclerView recyclerView;

    /**
     * Takes no arguments, because loadOrders asks for every day each time.
     */
    public static OrderFragmentFactory newInstance() {
        return new OrderFragmentFactory();
    }

    private void bindViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        updateText = (TextView) view.findViewById(R.id.textview_update);
        updateImage = (ImageView) view.findViewById(R.id.imageview_update);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // No adapter is set here; the list stays empty until the first answer installs one.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A pull and a retry tap run the same full reload.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders();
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
     * OrderDateAdapter copies the days it is given, so each answer gets a new adapter. Answers
     * that arrive after the view is gone are dropped.
     */
    private void loadOrders() {
        // The retry views are hidden and the spinner is started before each request.
        showUpdateViews(false);
        swipeRefreshLayout.setRefreshing(true);
        remoteDataSource.getOrdersByDate(new ProgramDataSource.GetOrdersByDateCallback() {
            @Override
            public void onGetOrdersByDaySuccessful(List<OrderListDay> orderDays) {
                if (getView() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Replacing the adapter drops the previous answer entirely; nothing from it is
                    // merged into the new one.
                    recyclerView.setAdapter(new OrderDateAdapter(recyclerView, getActivity(), orderDays));
                }
            }

            // An auth failure is handled like every other failure, by offering the retry views.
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
        }, userToken, "");
    }

    /**
     * Shared by all four failure callbacks; the adapter from the last success, if any, keeps
     * showing its days.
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
        // Views are bound before loadOrders, which touches the spinner and the retry views
        // straight away.
        bindViews(view);
        loadUser();
        loadOrders();
        return view;
    }
}

package com.fennonor.activities.notificationlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.activities.user.registerorlogin.RegisterOrLoginActivity;
import com.fennonor.data.jsonmodel.NotificationListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.NotificationAdapter;
import app.adapter.OnLoadMoreListener;
import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.notification.NotificationPresenter;
import app.notification.NotificationView;
import resources.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notifications, page by page; a tap opens the screen the notification is about (see
 * NotificationAdapter). Opened from a BE_SELLER_USER push, it also asks at once whether to become
 * the store's seller.
 */
public class NotificationListActivity extends AppCompatActivity implements NotificationView {

    private NotificationPresenter presenter;
    private NotificationAdapter adapter;
    private List<NotificationListJson> notifications;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * Extras of a BE_SELLER_USER push, passed on by NotificationRouter.
     */
    private String notificationId = "";
    private String content = "";
    private String storeId = "";
    private String type = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    private void readExtras(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("notification_id"))
                notificationId = extras.getString("notification_id");
            if (extras.containsKey("content"))
                content = extras.getString("content");
            if (extras.containsKey("store_id"))
                storeId = extras.getString("store_id");
            if (extras.containsKey("type"))
                type = extras.getString("type");
        }
    }

    private void initViews() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.notifications);

        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.textview_empty_list);

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter asks for the next page only with a LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(recyclerView, this, notifications);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        readExtras(getIntent().getExtras());
        initViews();

        presenter = new NotificationPresenter(new ProgramLocalDataSource(getApplicationContext()), this);
        presenter.start();
        // The seller request needs the user token, which the presenter hands to showToken.
        if ("BE_SELLER_USER".equals(type)) {
            presenter.showCurrentToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // NotificationView

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getStringResource(int resId) {
        return getString(resId);
    }

    @Override
    public void navigateToLogin() {
        startActivity(new Intent(getApplicationContext(), RegisterOrLoginActivity.class));
        finish();
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The end of a request: the progress bar hides and the adapter may ask for the next page.
     */
    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (!loading) {
            adapter.finishLoading();
        }
    }

    @Override
    public void resetList() {
        notifications.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Page 1 replaces the list, later pages are appended. Scrolling to the end asks for the next
     * page while there is one.
     */
    @Override
    public void showNotifications(List<NotificationListJson> notificationList, final int page, final int lastPage) {
        if (page == 1) {
            notifications.clear();
        }
        notifications.addAll(notificationList);
        adapter.notifyDataSetChanged();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < lastPage) {
                    presenter.loadPage(page + 1);
                }
            }
        });
    }

    /**
     * Opens the seller request of the push this screen was started with, with the same arguments
     * NotificationAdapter gives it for a tapped BE_SELLER_USER row. An answer reloads the list.
     */
    @Override
    public void showToken(String userToken) {
        new AppDialogs(this, new FilterCallbacks() {
            @Override
            public void onResult(Object result) {
                presenter.onRefresh();
            }

            @Override
            public void onClear() {
            }
        }).showDetailDialog(content, storeId, userToken, notificationId);
    }
}

/*
 * Fetches and lists the stores related to one category. onActivityCreated reads the category id
 * and then asks local storage for the user, and loadStores runs only when a user is found, with
 * that user's token. loadStores swaps the retry layout for the spinner and calls the remote
 * source. Every failure hides the spinner and brings back the retry layout, which reruns
 * loadStores on click. Success fills the list and shows or hides the empty-list text.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.model.StoreRelated;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the stores related to one category. Tapping a row hands that store to the
 * listener and then calls dismiss().
 */
public class StoreListFragment extends DialogFragment {

    private ImageView closeButton;
    private TextView titleView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private View updateLayout;
    ProgressBar progressBar;

    private String userToken;
    private ProgramLocalDataSource localDataSource;
    private ProgramRemoteDataSource remoteDataSource;

    private StoreSelectedListener listener;
    private int categoryId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
         // The title feature is requested on the fresh dialog, before content is added.
         dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when "category_id" is absent.
            categoryId = bundle.getInt("category_id");
        }

        localDataSource = new ProgramLocalDataSource(requireContext());
        remoteDataSource = new ProgramRemoteDataSource();

        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {

            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
                // Loading is chained to the user lookup so the request always carries the token.
                // With no user, onUserNotAvailable does nothing and no request is made.
                loadStores();
            }

            @Override
            public void onUserNotAvailable() {}
        });
    }

    /**
     * Can run many times through the retry layout. Each call starts from the same state: retry
     * hidden, spinner shown.
     */
    private void loadStores() {
        hideUpdateLayout();
        showProgress();

        remoteDataSource.getRelatedStores(userToken, categoryId, new ProgramDataSource.GetRelatedStoresCallback() {

            // Auth, connection, timeout and response errors are handled alike and show no message;
            // the user's only option is to retry.
            @Override
            public void onAuthFailureError() {
                hideProgress();
                showUpdateLayout();
            }

            @Override
            public void onFailedToConnectServer() {
                hideProgress();
                showUpdateLayout();
            }

            @Override
            public void onRequestTimeout() {
                hideProgress();
                showUpdateLayout();
            }

            @Override
            public void onResponseError(String message) {
                hideProgress();
                showUpdateLayout();
            }

            @Override
            public void onStoresLoaded(List<StoreRelated> storeRelatedList) {
                // showStores accepts null and builds an adapter with no rows; the null check below
                // then shows the empty text.
                showStores(storeRelatedList);

                hideProgress();

                if (storeRelatedList != null && storeRelatedList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The category id travels in the arguments under "category_id", the same key read back in onActivityCreated.
     */
    public static StoreListFragment newInstance(int categoryId) {

        StoreListFragment fragment = new StoreListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_title, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        titleView = view.findViewById(R.id.textview_business_card_title);
        emptyView = view.findViewById(R.id.textview_empty_list);
        closeButton = view.findViewById(R.id.imageview_close);
        updateLayout = view.findViewById(R.id.layout_update);
        progressBar = view.findViewById(R.id.progressBar);

        titleView.setText(R.string.store_list);
        emptyView.setText(R.string.no_store_to_show);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);

        closeButton.setOnClickListener(view1 -> dismissOnClick(view1));

        updateLayout.setOnClickListener(view12 -> loadStores());
        return view;
    }

    /**
     * A new adapter replaces the old one on each load. Names are built in list order, so a row
     * position indexes the captured stores list directly.
     */
    private void showStores(List<StoreRelated> stores) {

        TextListAdapter adapter = new TextListAdapter(recyclerView, toStoreNames(stores));
        recyclerView.setAdapter(adapter);

        adapter.setRowListener(new TextListAdapter.RowListener() {

            @Override
            public void onRowClick(int position) {

                // Without a listener the tap still closes the dialog.
                if (listener != null) {
                    listener.onStoreSelected(stores.get(position));
                }

                dismiss();
            }
        });
    }

    /**
     * Returns an empty list for null input, so the adapter never receives null.
     */
    private List<String> toStoreNames(List<StoreRelated> stores) {

        List<String> names = new ArrayList<>();

        if (stores != null) {
            for (StoreRelated store : stores) {
                names.add(store.getName());
            }
        }

        return names;
    }

    private void dismissOnClick(View view) {

        // Dismisses only while the fragment is attached to its host.
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Receives the store picked from the list. It is called before dismiss().
     */
    public interface StoreSelectedListener {

        void onStoreSelected(StoreRelated store);
    }

    /**
     * Holds a single listener, and a later call replaces it. It is a plain field and is not stored
     * in the arguments.
     */
    public void setListener(StoreSelectedListener listener) {
        this.listener = listener;
    }

    private void showUpdateLayout() {
        updateLayout.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideUpdateLayout() {
        updateLayout.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}

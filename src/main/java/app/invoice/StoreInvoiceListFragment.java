/*
 * Lists a store's invoices page by page in a RecyclerView with swipe-to-refresh. onCreateView
 * reads the store id and type from the arguments, binds the views, creates the presenter and asks
 * it to refresh, in that order. The order matters because the presenter's refresh immediately
 * calls back into hideLoading and showList. The presenter hands back each loaded page through
 * showInvoices, which replaces or extends the list and sets the adapter's load-more listener for
 * the next page. Swiping, tapping the update text or tapping the update image all restart loading
 * from page one.
 */
package app.invoice;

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
import com.fennonor.data.jsonmodel.StoreInvoiceListJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.StoreInvoiceListAdapter;
import app.adapter.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class StoreInvoiceListFragment extends Fragment implements StoreInvoiceListView {

    StoreInvoiceListPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private TextView updateText;
    private ImageView updateImage;
    private RecyclerView recyclerView;
    private List<StoreInvoiceListJson> invoices;
    private StoreInvoiceListAdapter adapter;
    /**
     * Defaults used when the arguments lack a key; the type decides which remote call the
     * presenter makes.
     */
    private String storeId="";
    private String storeType="sellerStore";

    private void createPresenter() {
        // Reads storeId and storeType at call time, so it must run after onCreateView has copied
        // them from the arguments.
        presenter= new StoreInvoiceListPresenterImpl(new ProgramLocalDataSource(getActivity()), this,storeId,storeType);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        updateText=(TextView)view.findViewById(R.id.textview_update);
        updateImage=(ImageView) view.findViewById(R.id.imageview_update);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given this list; showInvoices changes it in place and then notifies the
        // adapter rather than supplying a new list.
        invoices = new ArrayList<>();
        adapter = new StoreInvoiceListAdapter(recyclerView,getActivity(), invoices, storeType,storeId);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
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

    public StoreInvoiceListFragment() {
    }

    /**
     * The id and type go into the bundle under "storeId" and "storeType", the keys read in
     * onCreateView.
     */
    public static StoreInvoiceListFragment newInstance(String storeId, String sellerStore) {
        StoreInvoiceListFragment storeInvoiceListFragment=new StoreInvoiceListFragment();
        Bundle arguments=new Bundle();
        arguments.putString("storeId",storeId);
        arguments.putString("storeType",sellerStore);
        storeInvoiceListFragment.setArguments(arguments);
        return storeInvoiceListFragment;
    }

    @Override
    public void finish6() {
        getActivity().finish();
    }

    @Override
    public void hideLoading() {
        // Hides the update text and image; the presenter's refresh calls this before each reload.
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
    }

    public void clearInvoices() {
        invoices.clear();
    }

    @Override
    public void setRefreshing(boolean b) {
        refreshLayout.setRefreshing(b);
    }

    @Override
    public void showList(){
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.activity_recyclerview,container,false);
        // getArguments is used without a null check, so the fragment expects arguments to be set,
        // as newInstance does; a missing key leaves the field default in place.
        if (getArguments().containsKey("storeId")){
            storeId=getArguments().getString("storeId");
        }
        if (getArguments().containsKey("storeType")){
            storeType=getArguments().getString("storeType");
        }
        initViews(view);
        createPresenter();
        presenter.refresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so its pending callbacks stop calling into this fragment.
        presenter.detach();
    }

    @Override
    public void showInvoices(List<StoreInvoiceListJson> list, final int pageToLoad, final int pageCount){
        // Page 1 means a fresh load, so the old rows are dropped before the new ones are added;
        // later pages append.
        if(pageToLoad == 1) {
            clearInvoices();
        }
        invoices.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.resetLoading();
        // Each page replaces the listener with one bound to its own page number. For example,
        // after page 2 of 3 arrives, the listener requests page 3; after page 3, pageToLoad equals
        // pageCount and scrolling loads nothing more.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(pageToLoad < pageCount) {
                    presenter.loadPage(pageToLoad + 1);
                }
            }
        });
    }
}

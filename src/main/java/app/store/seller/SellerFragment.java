/*
 * Shows and edits the sellers attached to one store and sends the resulting id list to the server
 * through StorePresenter. onCreateView reads an optional seller list from the arguments, binds the
 * views and wires each button to a presenter method; the presenter answers through SellerView. Two
 * lists are kept in step by position: the fragment's sellers, which the adapter is given, and the
 * presenter's id list, which submit sends. addSellerUser updates both, and deletions arrive from
 * the adapter as positions. Detaching the presenter in onDestroyView makes late network callbacks
 * return early.
 */
package app.store.seller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.SellerListAdapter;
import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.search.SellerDeleteListener;

import java.util.ArrayList;
import java.util.List;

public class SellerFragment extends Fragment implements SellerView {

    StorePresenter presenter;
    SellerListAdapter adapter;
    RecyclerView recyclerView;
    List<MyStoreJson.MyStoreJsonSellerUser> sellers;
    ProgressBar progressBar;
    /**
     * Set when the arguments held no seller list; while true, adding or deleting a seller never
     * reveals the upload button or its label.
     */
    private boolean initialEmpty = false;
    private FloatingActionButton fab;
    TextView uploadText;
    LinearLayout stepsLayout;
    RelativeLayout levelTitleLayout;

    /**
     * Static id from the latest newInstance call; used only when the arguments carry no id.
     */
    private static int storeId;

   /**
    * The framework needs a public no-argument constructor to recreate the fragment; newInstance
    * supplies the arguments that onCreateView reads.
    */
   public SellerFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_store_2, container, false);

        if(getArguments().containsKey("sellerUser")) {
            sellers = getArguments().getParcelableArrayList("sellerUser");
        }

        stepsLayout = view.findViewById(R.id.linearlayout_steps);
        levelTitleLayout = view.findViewById(R.id.relative_layout_level_title);
        progressBar = view.findViewById(R.id.progressBar_upload);
        fab = view.findViewById(R.id.fab_upload);
        // The lambda reads presenter at click time, so it uses the instance assigned further down
        // this method.
        fab.setOnClickListener(v -> presenter.submit());
        uploadText = view.findViewById(R.id.textview_upload);
        recyclerView = view.findViewById(R.id.recycler_view_seller);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // The presenter starts its user lookup on construction; until a token arrives, search and
        // submit return without acting.
        presenter = new StorePresenter(new ProgramLocalDataSource(getContext()), this);
        presenter.start();

        Button buttonAddSeller = (Button) view.findViewById(R.id.button_add_seller);
        buttonAddSeller.setOnClickListener(v -> {
            presenter.searchSeller();
        });
        Button buttonNextStep = (Button) view.findViewById(R.id.button_next_step);
        buttonNextStep.setOnClickListener(v -> presenter.onNextStep());
        Button buttonBackStep = (Button) view.findViewById(R.id.button_back_step);
        buttonBackStep.setOnClickListener(v -> presenter.onBackStep());

        // newInstance always stores a list under the sellerUser key, so a fragment made by it
        // never takes this branch. Even an empty list goes to the else branch, which hides the
        // step layout and level title and leaves initialEmpty false.
        if (sellers == null) {
            showSellers(new ArrayList<>());
            initialEmpty = true;
        }
        else {
            showSellers(sellers);
            // Seeds the presenter's id list in the same order as the shown list, so a delete
            // position means the same seller in both.
            presenter.loadSellers(sellers);
            stepsLayout.setVisibility(View.GONE);
            levelTitleLayout.setVisibility(View.GONE);
        }
        return view;
    }

    public static SellerFragment newInstance (List<MyStoreJson.MyStoreJsonSellerUser> sellers, int id) {
        // Written on every call and shared by all instances, so the last call wins; getStoreId
        // prefers the per-instance argument stored below.
        storeId = id;
        SellerFragment fragment = new SellerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("sellerUser", new ArrayList<>(sellers));
        args.putInt("storeId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void searchSeller(String token) {
        // A SellerInfo result adds that seller; any other result object is ignored, and clearing
        // finishes the hosting activity.
        AppDialogs dialogs = new AppDialogs(getActivity(), new FilterCallbacks() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AppDialogs.SellerInfo) {
                    AppDialogs.SellerInfo sellerInfo = (AppDialogs.SellerInfo) obj;
                    // The mobile number is passed as the username argument, so it becomes the new
                    // seller's stored user name.
                    addSellerFromSearch(sellerInfo.getUserId(), sellerInfo.getMobileNumber());
                }
            }

            @Override
            public void onClear() {
                getActivity().finish();
            }
        });
        dialogs.showAddSellerDialog(token);
    }

    public void addSellerFromSearch(int sellerNumber, String username) {
        if (sellers == null) sellers = new ArrayList<>();

        MyStoreJson.MyStoreJsonSellerUser user = new MyStoreJson.MyStoreJsonSellerUser();
        user.setUser(new MyStoreJson.MyStoreJsonUserInSellerUser());
        user.getUser().setUser_name(username);
        user.getUser().setId(sellerNumber);
        addSellerUser(user);
    }
    /**
     * A linear scan rejects an id already in the list with an error toast and no change. Otherwise
     * the presenter records the id before the local append, keeping both lists equal in length and
     * order. Example: with ids 4 and 9 listed, adding 9 only shows the toast, while adding 12
     * makes both lists three long with 12 last.
     */
    private void addSellerUser(MyStoreJson.MyStoreJsonSellerUser user) {
        for(int i = 0; i < sellers.size(); i++) {
            if (sellers.get(i).getUser().getId() == user.getUser().getId()) {
                showMessage(getString(R.string.error_add_seller_number_exist));
                return;
            }
        }
        presenter.addSellerId(user.getUser().getId(), user.getUser().getUser_name());
        sellers.add(user);
        notifyAdapter();
        //cause seller item's changed
        if (!initialEmpty) setUploadVisible(true);
    }
    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String messageString) {
        Toast.makeText(getContext(), messageString, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getStringResource(int resId) {
        return getString(resId);
    }

    public void showSellers(List<MyStoreJson.MyStoreJsonSellerUser> sellers) {
        this.sellers = sellers;
        adapter = new SellerListAdapter(getContext(), sellers, new SellerDeleteListener() {
            @Override
            public void onDelete(int position) {
                // A deletion counts as a change, then the entry at the same position leaves the
                // presenter's id list.
                if (!initialEmpty) setUploadVisible(true);
                presenter.removeSeller(position);
            }
        });
        recyclerView.setAdapter(adapter);
        notifyAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the presenter's view makes its pending network callbacks return before touching
        // destroyed views.
        presenter.detachView();
    }

    @Override
    public void setProgressVisible(boolean visibility) {
        if (visibility) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void setUploadVisible(boolean visibility) {
        if (visibility) {
            fab.show();
            uploadText.setVisibility(View.VISIBLE);
        }
        else {
            fab.hide();
            uploadText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getStoreId() {
        // Returns this instance's id from its arguments, falling back to the shared static id.
        Bundle args = getArguments();
        if (args != null && args.containsKey("storeId")) {
            return args.getInt("storeId");
        }
        return storeId;
    }
}

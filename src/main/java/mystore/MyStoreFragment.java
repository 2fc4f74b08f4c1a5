/*
 * Shows three lists that the caller hands in, and loads nothing itself: stores the user manages,
 * stores they sell in, and business cards. newInstance puts the lists in the arguments, onCreate
 * copies them into the fields the adapters hold, and onCreateView binds the views and sets
 * visibility. Later, update replaces the field contents, writes them back into the arguments and
 * refreshes the views if they exist. A fragment the system recreates therefore starts from the
 * latest lists.
 */
package mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.activities.businesscard.manage.ManageBusinessCardActivity;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.MyStoreListJson;

import app.adapter.BusinessCardAdapter;
import app.adapter.StoreListAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own things on the main screen: the stores they manage, the stores they sell in and
 * their business cards, each in its own list with a title. A list that is empty is hidden with its
 * title. A store opens in ManageStoreActivity, a business card in ManageBusinessCardActivity.
 */
public class MyStoreFragment extends Fragment {

    /**
     * The adapters hold these lists, so update changes them in place.
     */
    private final List<MyStoreListJson> myStores = new ArrayList<>();
    private final List<MyStoreListJson> sellerStores = new ArrayList<>();
    private final List<BusinessCardList> businessCards = new ArrayList<>();

    /**
     * Each title is shown or hidden together with its list by showList.
     */
    private View myStoreTitle;
    private View sellerStoreTitle;
    private View businessCardTitle;
    private RecyclerView myStoreRecyclerView;
    private RecyclerView sellerStoreRecyclerView;
    private RecyclerView businessCardRecyclerView;

    /**
     * Null lists are left out of the arguments and show as empty.
     */
    public static MyStoreFragment newInstance(List<MyStoreListJson> myStores, List<MyStoreListJson> sellerStores,
                                              List<BusinessCardList> businessCards) {
        MyStoreFragment fragment = new MyStoreFragment();
        Bundle args = new Bundle();
        if (myStores != null) {
            // Each list is copied into an ArrayList because the bundle takes only ArrayLists of
            // Parcelable items; later adds or removes on the caller's list do not reach the
            // fragment.
            args.putParcelableArrayList("my_store", new ArrayList<>(myStores));
        }
        if (sellerStores != null) {
            args.putParcelableArrayList("seller_store", new ArrayList<>(sellerStores));
        }
        if (businessCards != null) {
            args.putParcelableArrayList("my_business_card", new ArrayList<>(businessCards));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears first, so a null source leaves the target empty instead of holding old items; the
     * target object itself is kept because an adapter holds it.
     */
    private static <T> void replace(List<T> target, List<T> items) {
        target.clear();
        if (items != null) {
            target.addAll(items);
        }
    }

    private void bindViews(View view) {
        myStoreTitle = view.findViewById(R.id.textview_my_stores);
        sellerStoreTitle = view.findViewById(R.id.textview_seller_stores);
        businessCardTitle = view.findViewById(R.id.textview_my_business_cards);
        // Each list gets its layout manager here and its adapter just below, both before showLists
        // calls getAdapter().
        myStoreRecyclerView = setupList(view, R.id.recycler_view_my_store);
        sellerStoreRecyclerView = setupList(view, R.id.recycler_view_seller_store);
        businessCardRecyclerView = setupList(view, R.id.recycler_view_business_card);

        // The type tells ManageStoreActivity whether the user owns the store or sells in it.
        myStoreRecyclerView.setAdapter(new StoreListAdapter2(myStoreRecyclerView, getContext(), myStores, "myStore"));
        sellerStoreRecyclerView.setAdapter(new StoreListAdapter2(sellerStoreRecyclerView, getContext(), sellerStores, "sellerStore"));
        BusinessCardAdapter businessCardAdapter = new BusinessCardAdapter(businessCardRecyclerView, getContext(), businessCards);
        businessCardAdapter.setOnItemClickListener(new BusinessCardAdapter.OnCardClickListener() {
            @Override
            public void onItemClick(View view, int position, BusinessCardList businessCard) {
                Intent intent = new Intent(getContext(), ManageBusinessCardActivity.class);
                // The card's id is the only extra sent to ManageBusinessCardActivity.
                intent.putExtra("business_card_id", businessCard.getId());
                startActivity(intent);
            }
        });
        businessCardRecyclerView.setAdapter(businessCardAdapter);
    }

    /**
     * The lists scroll with the enclosing layout, not on their own.
     */
    private RecyclerView setupList(View root, int id) {
        RecyclerView recyclerView = root.findViewById(id);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return recyclerView;
    }

    /**
     * Called from onCreateView, and from update once the view exists.
     */
    private void showLists() {
        showList(myStoreTitle, myStoreRecyclerView, myStores.size() > 0);
        showList(sellerStoreTitle, sellerStoreRecyclerView, sellerStores.size() > 0);
        showList(businessCardTitle, businessCardRecyclerView, businessCards.size() > 0);
    }

    /**
     * show is true for a non-empty list; for example, an empty sellerStores list passes false, and
     * both of its views become GONE.
     */
    private void showList(View title, RecyclerView recyclerView, boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The adapter is notified even when its list is hidden, so it is current when the list
        // shows again.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Replaces the three lists. Before the view exists the new lists are only kept, and shown once
     * it is created.
     */
    public void update(List<MyStoreListJson> myStores, List<MyStoreListJson> sellerStores,
                       List<BusinessCardList> businessCards) {
        // A null argument empties that list, so update(null, null, null) hides all three lists and
        // their titles.
        replace(this.myStores, myStores);
        replace(this.sellerStores, sellerStores);
        replace(this.businessCards, businessCards);
        // The existing bundle is changed instead of calling setArguments, which is refused once
        // the fragment's state is saved; after recreation, onCreate then reads these copies and
        // not the lists from newInstance.
        Bundle args = getArguments();
        if (args != null) {
            args.putParcelableArrayList("my_store", new ArrayList<>(this.myStores));
            args.putParcelableArrayList("seller_store", new ArrayList<>(this.sellerStores));
            args.putParcelableArrayList("my_business_card", new ArrayList<>(this.businessCards));
        }
        if (getView() != null) {
            showLists();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the fields are filled before the adapters are
        // built on them. A key that newInstance left out reads as null and gives an empty list.
        Bundle args = getArguments();
        if (args != null) {
            List<MyStoreListJson> myStoreArgs = args.getParcelableArrayList("my_store");
            List<MyStoreListJson> sellerStoreArgs = args.getParcelableArrayList("seller_store");
            List<BusinessCardList> businessCardArgs = args.getParcelableArrayList("my_business_card");
            replace(myStores, myStoreArgs);
            replace(sellerStores, sellerStoreArgs);
            replace(businessCards, businessCardArgs);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_store, container, false);
        bindViews(view);
        // Visibility is set right after binding, from the lists that onCreate or update filled.
        showLists();
        return view;
    }
}

/*
 * Shows, in a dialog, the business cards the remote source returns for one category, and reports
 * the tapped card to a listener the caller supplies. newInstance stores the category in the
 * arguments. onActivityCreated reads it back, loads the stored user from the local source and,
 * once the user arrives, uses its token for the remote request in loadBusinessCards. A successful
 * reply becomes one text row per card through buildCardLabels and a fresh adapter. Every failure
 * hides the progress bar and shows a retry layout that repeats the same request.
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
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.ItemCallback;
import app.adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardListFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private View updateLayout;
    private ImageView closeButton;
    private TextView titleView;
    private TextView emptyView;
    ProgressBar progressBar;
    /**
     * Optional; when null, a tapped row still closes the dialog but nobody is told which card was
     * chosen.
     */
    private ItemCallback<BusinessCardList> cardSelectedListener;
    /**
     * Zero unless the arguments carry category_id, since onActivityCreated only reads it when
     * arguments exist.
     */
    private int categoryId;
    /**
     * Taken from the locally stored user before the first request and reused unchanged by every
     * retry from the update layout.
     */
    private String userToken;

    private ProgramLocalDataSource localDataSource;
    private ProgramRemoteDataSource remoteDataSource;

    public BusinessCardListFragment() {
        super();
    }

    /**
     * Runs one remote request. It must only be called after onCreateView, because every branch
     * touches views found there, and after userToken is set. The retry layout is hidden first so
     * it cannot be tapped again while the request is in flight.
     */
    private void loadBusinessCards() {
        hideUpdateLayout();
        showProgress();

        remoteDataSource.getRelatedBusinessCards(userToken, categoryId, new ProgramDataSource.GetRelatedBusinessCardsCallback() {
            // The four failure paths are handled identically: the message or cause is dropped, the
            // spinner goes and the retry layout appears.
            @Override
            public void onAuthFailureError() {
                hideProgress();
                showUpdateLayout();
            }

            @Override
            public void onBusinessCardsLoaded(List<BusinessCardList> businessCardLists) {
                // A null reply is turned into an empty list, so the adapter and the row lookup
                // never see null.
                showBusinessCards(businessCardLists != null ? businessCardLists : new ArrayList<BusinessCardList>());
                hideProgress();

                // The empty-state text covers both a null reply and zero cards; any later success
                // with cards hides it again.
                if (businessCardLists == null || businessCardLists.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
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
        });
    }

    private void hideUpdateLayout() {
        updateLayout.setVisibility(View.GONE);
    }

    /**
     * isAdded keeps dismiss from running on a fragment that is already detached, for example after
     * a row tap closed it.
     */
    private void onCloseClicked(View view) {
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Each call swaps in a new adapter, so a retry replaces the rows rather than appending to
     * them. The row listener closes over this exact list, which is why a row position can index it
     * directly.
     */
    private void showBusinessCards(final List<BusinessCardList> businessCardLists) {
        TextListAdapter listAdapter = new TextListAdapter(recyclerView, buildCardLabels(businessCardLists));
        recyclerView.setAdapter(listAdapter);
        listAdapter.setRowListener(new TextListAdapter.RowListener() {
            @Override
            public void onRowClick(int position) {

                if (cardSelectedListener != null) {
                    // Labels were built from the same list in the same order, so row 2 is
                    // businessCardLists.get(2).
                    cardSelectedListener.onItemEvent(position, businessCardLists.get(position));
                }
                // Closes the dialog whether or not a listener is set.
                BusinessCardListFragment.this.dismiss();

            }
        });
    }

    /**
     * One label per card: workplace, a dash, then first and last name, so W, F and L give "W - F
     * L". Java string concatenation prints a null part as "null".
     */
    private List<String> buildCardLabels(List<BusinessCardList> businessCardLists) {
        List<String> cardLabels = new ArrayList<>();
        for (BusinessCardList businessCardList : businessCardLists) {
            cardLabels.add(businessCardList.getWorkPlaceName() + " - " + businessCardList.getFirstName() + " " + businessCardList.getLastName());
        }

        return cardLabels;
    }

    /**
     * The category travels in the arguments under category_id, which survive fragment re-creation
     * and are read back in onActivityCreated.
     */
    public static BusinessCardListFragment newInstance(int categoryId) {
        BusinessCardListFragment businessCardListFragment = new BusinessCardListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        businessCardListFragment.setArguments(args);

        return businessCardListFragment;
    }

    private void showUpdateLayout() {
        updateLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features have to be requested before the dialog gets its content, hence here and
        // not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Runs after onCreateView, so the views that loadBusinessCards needs already exist when the
     * user callback fires.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getInt("category_id");
        }

        localDataSource = new ProgramLocalDataSource(requireContext());
        remoteDataSource = new ProgramRemoteDataSource();

        // If no user is stored, onUserNotAvailable does nothing: no request is made and no rows
        // appear.
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {

                userToken = user.getUserToken();

                loadBusinessCards();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires clicks; data loading is left to onActivityCreated.
        View view = inflater.inflate(R.layout.list_title, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        titleView = (TextView) view.findViewById(R.id.textview_business_card_title);
        emptyView = (TextView) view.findViewById(R.id.textview_empty_list);
        closeButton = (ImageView) view.findViewById(R.id.imageview_close);
        updateLayout = view.findViewById(R.id.layout_update);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        titleView.setText(R.string.related_business_card);
        emptyView.setText(R.string.no_business_card_to_show);

        // list view
        RecyclerView.LayoutManager lm = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);




        closeButton.setOnClickListener(view1 -> onCloseClicked(view1));


        // The update layout serves as the retry button for every failure path in
        // loadBusinessCards.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBusinessCards();
            }
        });

        return view;
    }

    /**
     * Can be set before or after the dialog is shown; the row click reads the field at tap time.
     */
    public void setCardSelectedListener(ItemCallback<BusinessCardList> listener) {
        cardSelectedListener = listener;
    }
}

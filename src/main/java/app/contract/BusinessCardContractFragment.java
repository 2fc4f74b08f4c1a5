/*
 * Shows a business-card contract in a dialog. The request arrives in the arguments bundle, and a
 * BusinessCardContractPresenter fetches the contract and price from the server. The presenter then
 * calls back into the ContractView methods here to toggle the progress bar, the update layout and
 * toasts. Views are bound in onCreateView, while the presenter is built and asked to load in
 * onActivityCreated, which runs later, so every callback finds its widgets already bound.
 * onDestroy detaches the view from the presenter so that late server replies are dropped.
 */
package app.contract;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardContractRequest;
import com.fennonor.data.source.local.ProgramLocalDataSource;

public class BusinessCardContractFragment extends DialogFragment implements ContractView {

    private View updateLayout;
    private Button nextButton;
    private Button backButton;
    private TextView contractText;
    private CheckBox acceptCheckBox;
    private BusinessCardContractPresenter presenter;
    private TextView priceText;
    private BusinessCardContractRequest request;
    private boolean loaded = false;
    private ProgressBar progressBar;

    /**
     * Passes the request through the arguments bundle under the same key onActivityCreated reads
     * back, so it is restored when the system recreates the fragment.
     */
    public static BusinessCardContractFragment newInstance(BusinessCardContractRequest businessCardContractRequest) {
        BusinessCardContractFragment businessCardContractFragment=new BusinessCardContractFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("businessCardContractRequest",businessCardContractRequest);
        businessCardContractFragment.setArguments(bundle);
        return businessCardContractFragment;
    }

    public BusinessCardContractFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new BusinessCardContractPresenter(new ProgramLocalDataSource(getContext()), this);
        if (getArguments()!=null){
            request = (BusinessCardContractRequest) getArguments().getParcelable("businessCardContractRequest");
        }
        // With no arguments, request stays null, and loadContract then shows no progress and sends
        // no request.
        presenter.loadContract(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_business_card_contract, container, false);
        acceptCheckBox=(CheckBox) view.findViewById(R.id.checkbox_accept_contract);
        contractText=(TextView) view.findViewById(R.id.textview_contract);
        priceText=(TextView) view.findViewById(R.id.textview_price);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        updateLayout=view.findViewById(R.id.layout_update);

        nextButton=(Button)view.findViewById(R.id.button_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backButton=(Button)view.findViewById(R.id.button_back_step);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view so callbacks arriving after the fragment is gone skip their
        // UI work instead of touching destroyed widgets.
        presenter.detachView();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpdateLayout() {
        updateLayout.setVisibility(View.GONE);
    }

    @Override
    public void showContract(String contract, String price) {
        // The contract arrives as HTML markup and is rendered as styled text rather than shown
        // raw.
        contractText.setText(Html.fromHtml(contract));
        // The price is formatted into the payment_price string resource before display.
        String p=getString(R.string.payment_price,price);
        // When the price equals the fixed literal checked here, the presenter records the contract
        // as accepted and the next button gets a new label; any other price changes neither.
        if (price.equals("رایگان")){
            presenter.setAccepted(true);
            nextButton.setText("ثبت");
        }
        priceText.setText(p);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showUpdateLayout() {
        updateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String success) {
        Toast.makeText(getContext(), success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finish5() {
        // Closes the hosting activity, not just this dialog; the presenter calls it when no stored
        // user is available.
        getActivity().finish();
    }
}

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

import androidx.fragment.app.d_2;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardContractRequest;
import com.fennonor.data.source.local.ProgramLocalDataSource;

/**
 * Shows the contract text and price that BusinessCardContractPresenter loads.
 */
public class BusinessCardContractFragment extends d_2 implements ContractView {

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
     * The request travels in the bundle under "businessCardContractRequest", and the same key is
     * read back when the presenter is created.
     */
    public static BusinessCardContractFragment newInstance(BusinessCardContractRequest businessCardContractRequest) {
        BusinessCardContractFragment businessCardContractFragment=new BusinessCardContractFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("businessCardContractRequest",businessCardContractRequest);
        businessCardContractFragment.l4(bundle);
        return businessCardContractFragment;
    }

    public BusinessCardContractFragment() {
    }

    @Override
    public void W2(Bundle savedInstanceState) {
        super.W2(savedInstanceState);
        // If the bundle is missing, request stays null and the presenter loads nothing.
        presenter = new BusinessCardContractPresenter(new ProgramLocalDataSource(d2()), this);
        if (b2()!=null){
            request = (BusinessCardContractRequest) b2().getParcelable("businessCardContractRequest");
        }
        presenter.loadContract(request);
    }

    @Override
    public View g3(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
    public void h3() {
        super.h3();
        // Detaching lets the presenter's callbacks skip this fragment once its views are gone.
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
        // The contract arrives as HTML markup and is rendered as styled text.
        contractText.setText(Html.fromHtml(contract));
        String p=E2(R.string.payment_price,price);
        // When the price equals this fixed literal, the contract counts as accepted and the next
        // button is relabelled.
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
        Toast.makeText(d2(), success, Toast.LENGTH_LONG).show();
    }

    /**
     * Exposes string lookup to the presenter through the view interface.
     */
    @Override
    public String getString(int error_login_again) {
        String output;
        output=D2(error_login_again);
        return output;
    }

    @Override
    public void finish5() {
        V1().finish();
    }
}

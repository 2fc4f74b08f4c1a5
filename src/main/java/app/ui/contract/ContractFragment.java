/*
 * Shows a store contract in a dialog without a title and acts as the ContractView for a
 * ContractPresenter. The contract data arrives through the fragment arguments. Once the activity
 * is created, the presenter is built with a local data source and started. From then on it drives
 * the progress bar, the content area and the update area through the show and hide methods. The
 * view fields are looked up in onCreateView, which runs before onActivityCreated, so they are set
 * when start first calls them. onDestroy detaches the presenter so that its remaining callbacks
 * stop touching this fragment.
 */
package app.ui.contract;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.fennonor.R;
import com.fennonor.data.model.StoreContractData;
import com.fennonor.data.source.local.ProgramLocalDataSource;

public class ContractFragment extends DialogFragment implements ContractView {

    private ContractPresenter presenter;

    private CheckBox acceptCheckBox;
    private TextView contractText;
    private View contentLayout;
    private View updateLayout;
    private ProgressBar progressBar;
    private Button nextButton;
    private Button backButton;

    private StoreContractData contractData;

    public static ContractFragment newInstance(StoreContractData packageFactorItem) {
        ContractFragment fragment = new ContractFragment();
        Bundle args = new Bundle();
        // The data travels in the arguments bundle under "contractData", which onActivityCreated reads back.
        args.putParcelable("contractData", packageFactorItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it is requested here, before the dialog is returned.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no contractData argument the field stays null. After the token check, the presenter
        // then shows only the progress bar and sends no request.
        if (getArguments().containsKey("contractData")) {
            contractData = getArguments().getParcelable("contractData");
        }
        presenter = new ContractPresenter(
                new ProgramLocalDataSource(getContext()), this, contractData);
        presenter.start();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getStringResource(int resId) {
        return getString(resId);
    }

    @Override
    public void finishActivity() {
        // Closes the hosting activity, not only this dialog.
        getActivity().finish();
    }

    @Override
    public void hideUpdateLayout() {
        updateLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {

        // The layout is inflated without being attached, because the fragment machinery adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.add_store_contract, container, false);
        acceptCheckBox = (CheckBox) view.findViewById(R.id.checkbox_accept_contract);
        contractText = (TextView) view.findViewById(R.id.textview_contract);
        nextButton = (Button) view.findViewById(R.id.button_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton = (Button) view.findViewById(R.id.button_back_step);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        contentLayout = view.findViewById(R.id.layout_content);
        updateLayout = view.findViewById(R.id.layout_update);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view, so results arriving after destruction are dropped by its
        // null checks.
        presenter.detach();
    }


    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUpdateLayout() {
        updateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContract(String contract) {
        // The contract arrives as HTML and is rendered as styled text rather than shown as raw
        // markup.
        contractText.setText(Html.fromHtml(contract));
    }


}

/*
 * Shows a store's payment and delivery form and, when given a store in its arguments, fills the
 * form for editing. The presenter reads and marks the widgets only through the MessageItemView
 * methods below, whose names do not match the fields they touch. onCreateView first reads the
 * arguments, then wires the widgets, then creates the presenter, because the presenter needs the
 * sell-mode flag. In edit mode it fills the saved values, locks the contract fields and hides the
 * upload button until the user changes a field. onDestroyView detaches the presenter, so network
 * callbacks that arrive later find no view.
 */
package app.itemview;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each view method to a widget. getStatus, getDescription, getSubtitle and getName return the
 * delivery delay, transport cost, order minimum and card number texts. isSelected and isEnabled
 * return the card-number and pay-with-delivery checkboxes. getTitle, getDate and getPosition
 * return the contract type, duration and no-delivery flag. getCount returns storeId.
 */
public class StorePaymentFragment extends Fragment implements MessageItemView {

    RadioButton percentageRadio;
    TextView uploadText;
    StorePaymentPresenter presenter;
    private FloatingActionButton uploadButton;
    /**
     * Set to true whenever an arguments bundle exists, even an empty one. isArgumentsLoaded
     * returns it, and it alone decides whether the form acts in edit mode.
     */
    private boolean hasArguments;
    RadioButton flatRateRadio;

    private List<MetaJSON> metaList;
    /**
     * Stays 0 when no storeId argument is given. It is returned by getCount and sent as the store
     * id on submit.
     */
    private int storeId = 0;
    private String transferCost;
    private String minOrderPrice;
    private String deliveryDelay;
    private String noDelivery;
    private List<MyStoreJson.MyStoreJsonPaymentMethod> paymentMethods;
    private ViewGroup contractPeriodLayout;
    /**
     * Position i in this list matches contractDurationRadios[i], and getDate and
     * selectContractDuration rely on that pairing.
     */
    private List<ContractDurationJson> contractDurations;

/**
 * Sets no arguments, so hasArguments stays false and the field watchers never show the upload
 * button.
 */
public static StorePaymentFragment newEmptyInstance() {
        return new StorePaymentFragment();
    }

    /**
     * Copies the store's fields into the bundle under the keys that onCreateView reads back. The
     * lists are wrapped in ArrayList because putParcelableArrayList accepts only that type. Sell
     * mode is set when the store type equals "1".
     */
    public static StorePaymentFragment newInstanceFromStore(MyStoreJson myStoreJson) {
        StorePaymentFragment fragment = new StorePaymentFragment();
        Bundle args = new Bundle();
        args.putInt("storeId", myStoreJson.getId());
        args.putParcelableArrayList("meta", new ArrayList<>(myStoreJson.getMeta()));
        args.putParcelableArrayList("paymentMethod", new ArrayList<>(myStoreJson.getPayment_method()));
        args.putString("transferCost", myStoreJson.getTransfer_cost());
        args.putString("minOrderPrice", myStoreJson.getMin_order_price());
        args.putString("deliveryDelay", myStoreJson.getDelivery_delay());
        args.putString("noDelivery", myStoreJson.getNo_delivery());
        args.putParcelableArrayList("totalContractDuration", new ArrayList<>(myStoreJson.getTotal_contract_duration()));
        args.putBoolean("isSellMode", ObjectUtil.objectsEqual(myStoreJson.getType(), "1"));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks the radio whose duration month value equals str; with durations "3" and "6" and str
     * "6", radio 1 is checked. All radios share one RadioGroup, so checking one clears the others.
     * If nothing matches, the current check state is kept. populateContractDurations must run
     * first so the list and the radios line up.
     */
    private void selectContractDuration(String str) {
        for (int i = 0; i < contractDurations.size(); i++) {
            if (contractDurations.get(i).getMonth_value().equals(str)) {
                contractDurationRadios[i].setChecked(true);
            }
        }
    }

    /**
     * A null type leaves both radios as they were. "percentage" checks the percentage radio, and
     * any other value, "flat_rate" included, checks flat rate.
     */
    private void selectContractType(String type) {
        if (type != null) {
            if (type.equals("percentage")) {
                percentageRadio.setChecked(true);
            } else if (type.equals("flat_rate")) {
                flatRateRadio.setChecked(true);
            } else {
                flatRateRadio.setChecked(true);
            }
        }
    }

    private void hideSellMode() {
        sellModeLayout.setVisibility(View.GONE);
    }

    /**
     * Empty until populateContractDurations builds the radios, which only edit mode does; a new
     * store's form has no duration to read.
     */
    private RadioButton[] contractDurationRadios = new RadioButton[0];
    LinearLayout sellModeLayout;
    LinearLayout stepsLayout;
    RelativeLayout levelTitleLayout;

    /**
     * Builds one radio per duration inside a new horizontal, right-aligned RadioGroup and adds
     * that group to contractPeriodLayout. Each label is the month text, plus the gift in
     * parentheses on a second line unless the gift is null or "0". For example, month text "6
     * months" with gift "1 month" becomes "6 months\n(1 month)".
     */
    private void populateContractDurations(List<ContractDurationJson> CDs) {

        // Replaces the stored list so that getDate reads the same entries the radios were built
        // from.
        contractDurations = CDs;

        for (int i = 0; i < contractPeriodLayout.getChildCount(); i++) {
            contractPeriodLayout.removeViewAt(i);
        }

        contractDurationRadios = new RadioButton[CDs.size()];
        RadioGroup radioGroup = new RadioGroup(requireContext());
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setGravity(Gravity.RIGHT);

        for (int i = 0; i < CDs.size(); i++) {
            contractDurationRadios[i] = new RadioButton(requireContext());
            String currentMonthText = CDs.get(i).getMonth_text();
            if (CDs.get(i).getGift() != null && !CDs.get(i).getGift().equals("0")) {
                currentMonthText += "\n" + "(" + CDs.get(i).getGift() + ")";
            }
            contractDurationRadios[i].setText(currentMonthText);
            contractDurationRadios[i].setTextSize(12);
            // RadioGroup tracks its single checked button by view id, so each radio gets a
            // distinct id, offset by 100.
            contractDurationRadios[i].setId(i + 100);
            radioGroup.addView(contractDurationRadios[i]);
        }
        radioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        contractPeriodLayout.addView(radioGroup);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.manage_store_5, container, false);

        // read the store data passed as arguments
        Bundle meta_bundle = getArguments();
        // Any bundle puts the form in edit mode. Each key is read only when present, so a missing
        // key leaves its field at null, 0 or false.
        if (meta_bundle != null) {
            hasArguments = true;
            if (meta_bundle.containsKey("storeId")) {
                storeId = meta_bundle.getInt("storeId");
            }
            if (meta_bundle.containsKey("meta")) {
                metaList = meta_bundle.getParcelableArrayList("meta");
            }
            if (meta_bundle.containsKey("transferCost")) {
                transferCost = meta_bundle.getString("transferCost");
            }
            if (meta_bundle.containsKey("minOrderPrice")) {
                minOrderPrice = meta_bundle.getString("minOrderPrice");
            }
            if (meta_bundle.containsKey("deliveryDelay")) {
                deliveryDelay = meta_bundle.getString("deliveryDelay");
            }
            if (meta_bundle.containsKey("paymentMethod")) {
                paymentMethods = meta_bundle.getParcelableArrayList("paymentMethod");
            }
            if (meta_bundle.containsKey("noDelivery")) {
                noDelivery = meta_bundle.getString("noDelivery");
            }
            if (meta_bundle.containsKey("totalContractDuration")) {
                contractDurations = meta_bundle.getParcelableArrayList("totalContractDuration");
            }
            if (meta_bundle.containsKey("isSellMode")) {
                isSellMode = meta_bundle.getBoolean("isSellMode");
            }
        }

        contractPeriodLayout = (LinearLayout) view.findViewById(R.id.linearlayout_contract_period);
        sellModeLayout = view.findViewById(R.id.linearlayout_sell_mode);
        flatRateRadio = view.findViewById(R.id.radioButton_contract_type_flat_rate);
        percentageRadio = view.findViewById(R.id.radioButton_contract_type_percentage_cost);

        stepsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_steps);
        levelTitleLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_level_title);

        payWithDeliveryCheck = view.findViewById(R.id.checkBox_pay_with_delivery);
        // This listener and the four text watchers below show the upload button on any change, but
        // only in edit mode. They also fire when onCreateView fills in saved values, which is why
        // setEnabled(false) runs last in edit mode.
        payWithDeliveryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isArgumentsLoaded()) {
                    setEnabled(true);
                }
            }
        });
        cartNumberCheck = view.findViewById(R.id.checkBox_cart_number);
        cartNumberEdit = view.findViewById(R.id.edittext_cart_number);
        // Starts disabled. The presenter enables it through setVisible only while the card-number
        // box is checked.
        cartNumberEdit.setEnabled(false);
        cartNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isArgumentsLoaded()) {
                    setEnabled(true);
                }
            }
        });
        // Same show-upload-on-change watcher as the card number field, here for the order minimum.
        orderMinimumEdit = view.findViewById(R.id.edittext_order_minimum);
        orderMinimumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isArgumentsLoaded()) {
                    setEnabled(true);
                }
            }
        });
        timeToSendEdit = view.findViewById(R.id.edittext_time_to_send);
        timeToSendEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isArgumentsLoaded()) {
                    setEnabled(true);
                }
            }
        });
        transportCostEdit = view.findViewById(R.id.edittext_transport_cost);
        transportCostEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isArgumentsLoaded()) {
                    setEnabled(true);
                }
            }
        });
        uploadProgress = view.findViewById(R.id.progressBar_upload);
        uploadText = view.findViewById(R.id.textview_upload);
        uploadButton = view.findViewById(R.id.fab_upload);
        // Upload sends the edited values through presenter.submit, which validates them and posts
        // them.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });

        View viewCartNumber = view.findViewById(R.id.view_cart_number);
        // Tapping this area can only check the card-number box, never uncheck it. The labels for
        // pay-with-delivery and no-delivery toggle their boxes instead.
        viewCartNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cartNumberCheck.isChecked()) {
                    cartNumberCheck.setChecked(true);
                }
            }
        });
        TextView allwosDeliver = view.findViewById(R.id.textview_pay_with_delivery);
        allwosDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payWithDeliveryCheck.isChecked()) {
                    payWithDeliveryCheck.setChecked(false);
                } else {
                    payWithDeliveryCheck.setChecked(true);
                }
            }
        });
        // The presenter turns the card-number field's enabled state on or off. Focus moves to the
        // field only when the box becomes checked.
        cartNumberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCartNumberCheckChanged(isChecked);
                if (isArgumentsLoaded()) {
                    setEnabled(true);
                }
                if (isChecked) cartNumberEdit.requestFocus();
            }
        });
        noDeliveryCheck = view.findViewById(R.id.checkBox_dont_have_delivery);
        TextView dontHaveDelivery = view.findViewById(R.id.textview_dont_have_delivery);
        dontHaveDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noDeliveryCheck.isChecked()) {
                    noDeliveryCheck.setChecked(false);
                } else {
                    noDeliveryCheck.setChecked(true);
                }
            }
        });

        final TextView transportCostLabel = view.findViewById(R.id.textview_transport_cost);
        // With no delivery checked, the transport cost field is hidden and set to "0". That lets
        // submit parse 0 and passes validate's check that the field is not empty. Unchecking shows
        // the field again but leaves the "0" in place.
        noDeliveryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transportCostEdit.setVisibility(View.GONE);
                    transportCostEdit.setText("0");
                    transportCostLabel.setVisibility(View.GONE);
                } else {
                    transportCostEdit.setVisibility(View.VISIBLE);
                    transportCostLabel.setVisibility(View.VISIBLE);
                }

            }
        });

        // move to previous page
        final Button backStepButton = view.findViewById(R.id.button_back_step);
        backStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goBack();
            }
        });

        // goto next step
        final Button nextStepButton = view.findViewById(R.id.button_next_step);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goNext();
            }
        });

        // Created only after the bundle is read, because the presenter takes the sell-mode flag at
        // construction. The constructor also starts loading the user token.
        presenter = new StorePaymentPresenter(new ProgramLocalDataSource(requireContext()), StorePaymentFragment.this, isSellMode);
        presenter.start();

        // editing an existing store: fill in its values and lock the contract fields
        if (isArgumentsLoaded()) {
            // Must run before the meta loop, because selectContractDuration indexes the radios
            // built here.
            populateContractDurations(contractDurations);
            if (paymentMethods != null) {
                for (int i = 0; i < paymentMethods.size(); i++) {
                    // Payment method id 2 is the card number and id 3 is pay with delivery, the
                    // same ids submit sends. Checking the card box here also runs its listener,
                    // which enables the card number field.
                    if (paymentMethods.get(i).getId() == 2) {
                        cartNumberCheck.setChecked(true);
                    } else if (paymentMethods.get(i).getId() == 3) {
                        payWithDeliveryCheck.setChecked(true);
                    }
                }
            }
            // Each matching meta key fills its widget. If a key appears more than once, the last
            // value wins for the card number and contract type.
            for (int i = 0; i < metaList.size(); i++) {
                if (metaList.get(i).getMeta_key().equals("cart_number")) {
                    cartNumberEdit.setText(metaList.get(i).getMeta_value());
                }
                if (metaList.get(i).getMeta_key().equals("contract_duration")) {
                    selectContractDuration(metaList.get(i).getMeta_value());
                }
                if (metaList.get(i).getMeta_key().equals("contract_type")) {
                    selectContractType(metaList.get(i).getMeta_value());
                }
            }
            // Fills the saved transport cost. If the store has no delivery, the checkbox two lines
            // below replaces this value with "0" through its listener.
            transportCostEdit.setText(transferCost);
            orderMinimumEdit.setText(minOrderPrice);
            timeToSendEdit.setText(deliveryDelay);
            noDeliveryCheck.setChecked(noDelivery.equals("1"));
            // Editing is a single page, so the step indicator and level title are hidden.
            stepsLayout.setVisibility(View.GONE);
            levelTitleLayout.setVisibility(View.GONE);
            // The contract duration and type are shown read-only in edit mode. submit does not
            // send them.
            if (contractDurationRadios != null) {
                for (int i = 0; i < contractDurationRadios.length; i++) {
                    contractDurationRadios[i].setEnabled(false);
                }
            }
            flatRateRadio.setEnabled(false);
            percentageRadio.setEnabled(false);
            // Runs after all the filling, because filling triggered the watchers that show the
            // upload button.
            setEnabled(false);
        }

        // if store is sell mode show extra fields
        if (isSellMode) {
            showSellMode();
        } else {
            hideSellMode();
        }

        return view;
    }

    private void showSellMode() {
        sellModeLayout.setVisibility(View.VISIBLE);
    }

    private boolean isSellMode = false;
    ProgressBar uploadProgress;
    EditText timeToSendEdit;
    EditText transportCostEdit;
    EditText orderMinimumEdit;
    CheckBox cartNumberCheck;
    EditText cartNumberEdit;
    CheckBox payWithDeliveryCheck;
    CheckBox noDeliveryCheck;

    @Override
    public String getStatus() {
        // Returns the delivery delay text.
        return timeToSendEdit.getText().toString();
    }

    @Override
    public void setHint(CharSequence str) {
        // Marks the order minimum field with an error and focuses it; a null argument clears the
        // error.
        orderMinimumEdit.setError(str);
        orderMinimumEdit.requestFocus();
    }

    @Override
    public String getDescription() {
        return transportCostEdit.getText().toString();
    }

    @Override
    public void setLabel(String str) {
        // Shows the text as a long toast. The presenter joins several validation messages into one
        // text with newlines.
        Toast.makeText(requireContext(), str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setDescription(CharSequence str) {
        // Marks the delivery delay field with an error and focuses it; a null argument clears the
        // error.
        timeToSendEdit.setError(str);
        timeToSendEdit.requestFocus();
    }

    @Override
    public void setChecked(boolean is) {
        // Shows or hides the progress bar while an update request is running.
        if (is) {
            uploadProgress.setVisibility(View.VISIBLE);
        } else {
            uploadProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isSelected() {
        return cartNumberCheck.isChecked();
    }

    @Override
    public void setSubtitle(CharSequence str) {
        // Marks the card number field with an error and focuses it; a null argument clears the
        // error.
        cartNumberEdit.setError(str);
        cartNumberEdit.requestFocus();
    }

    @Override
    public String getSubtitle() {
        return orderMinimumEdit.getText().toString();
    }

    @Override
    public void setTitle(CharSequence str) {
        // Marks the transport cost field with an error and focuses it; a null argument clears the
        // error.
        transportCostEdit.setError(str);
        transportCostEdit.requestFocus();
    }

    @Override
    public String getTitle() {
        // Returns "" when neither contract type radio is checked.
        String type = "";
        if (percentageRadio.isChecked()) {
            type = "percentage";
        } else if (flatRateRadio.isChecked()) {
            type = "flat_rate";
        }
        return type;
    }

    @Override
    public boolean isEnabled() {
        return payWithDeliveryCheck.isChecked();
    }

    @Override
    public void setEnabled(boolean flag) {
        // Shows or hides the upload button together with its caption.
        if (flag) {
            uploadButton.show();
            uploadText.setVisibility(View.VISIBLE);
        } else {
            uploadButton.hide();
            uploadText.setVisibility(View.GONE);
        }
    }

    @Override
    public String getResourceString(int resId) {
        return getString(resId);
    }

    @Override
    public int getCount() {
        return storeId;
    }

    @Override
    public String getName() {
        return cartNumberEdit.getText().toString();
    }

    @Override
    public void setVisible(boolean flag) {
        // Enables or disables the card number field rather than changing its visibility.
        cartNumberEdit.setEnabled(flag);
    }

    @Override
    public String getDate() {
        // Returns the month value of the checked duration radio. It returns "" when none is
        // checked or when no radios were built, as in a new store's form where the array is empty.
        String str = "";
        for (int i = 0; i < contractDurationRadios.length; i++) {
            if (contractDurationRadios[i].isChecked()) {
                str = contractDurations.get(i).getMonth_value();
            }
        }
        return str;
    }

    @Override
    public int getPosition() {
        // Encodes the no-delivery checkbox as 1 when checked and 0 when not, the same "1"
        // convention used for the saved value.
        if (noDeliveryCheck.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    boolean isArgumentsLoaded() {
        return hasArguments;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's view, so update callbacks that arrive after this point return
        // without touching widgets.
        presenter.detach();
    }
}

/*
 * Collects a new store's details (owner name, phone numbers, store name, category, location,
 * image, related business card and contract duration) and hands every action to an
 * AddStorePresenter. It also implements StoreInfoView, so the presenter can read the inputs back
 * and drive the screen. Views are bound in onCreateView, but the presenter and progress dialog are
 * only created in onActivityCreated, so click handlers and view callbacks depend on that order.
 * Category limits and contract durations arrive from the presenter and are kept in fields that
 * category selection and duration lookup read later. Payment runs in a separate activity under
 * request code 1, and onActivityResult routes both that result and image-picker results.
 */
package app.addstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.activities.webpayment.WebPaymentActivity;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.StoreContractData;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import app.adapter.ItemCallback;
import app.dialog.AddAddressFragment;
import app.dialog.AppDialogs;
import app.dialog.BusinessCardListFragment;
import app.dialog.FilterCallbacks;
import app.imagepicker.ImagePickerHelper;
import app.managestore.ManageStoreFragment;
import app.ui.contract.ContractFragment;

import java.util.List;

public class StoreInfoFragment extends Fragment implements StoreInfoView {

    private TextView categoryView;
    private TextView locationView;
    private TextView relatedBusinessCardView;
    private TextView contractTypeView;
    private TextView useConditionView;
    private TextView rulesView;
    private TextView priceView;
    private EditText fullNameField;
    private EditText phoneField;
    private EditText storeNameField;
    private EditText commentField;
    private View infoScrollView;
    private View buttonsLayout;
    private EditText mobileField;
    private CheckBox acceptRulesCheckBox;
    private Button nextButton;
    private Button backButton;
    private View updateLayout;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private ProgressBar imageProgress;
    private ImageView storeImageView;
    private ImageView deleteImageView;
    private FloatingActionButton addImageButton;
    private LinearLayout stepsLayout;
    private RelativeLayout levelTitleLayout;
    private View relatedCardView;
    private LinearLayout contractPeriodLayout;
    /**
     * Built by renderContractDurations with one button per duration, index-aligned with
     * contractDurations, so getSelectedDuration can map a checked button back to its list entry.
     */
    private RadioButton[] radioButtons;
    /**
     * Holds the decimal string of the matching limit's type, so type 2 becomes "2"; it stays null
     * until a category with a matching limit is chosen.
     */
    private String categoryType;
    private String contractType;
    /**
     * Supplied by the presenter through setCategoryLimits; while it is null, applyCategoryLimit
     * does nothing.
     */
    private List<CategoryLimitJson> categoryLimits;
    private List<ContractDurationJson> contractDurations;

    /**
     * Shared by pickStoreImage, onActivityResult and onRequestPermissionsResult; the latter two
     * must forward to it for the pick-and-crop flow to finish.
     */
    private ImagePickerHelper imagePicker = new ImagePickerHelper();
    private AddStorePresenter presenter;

    /**
     * Needs a Context, so it runs from onActivityCreated; the presenter receives a local data
     * source and this fragment as its view.
     */
    private void initPresenter() {
        progressDialog = new ProgressDialog(getContext());

        presenter = new AddStorePresenter(new ProgramLocalDataSource(getContext()), this);
    }

    /**
     * Looks up every widget in the inflated layout and wires the click listeners; the listeners
     * reach the presenter only when clicked, so they depend on initPresenter having run by then.
     */
    private void bindViews(View view) {
        stepsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_steps);
        levelTitleLayout = view.findViewById(R.id.relative_layout_level_title);
        contractPeriodLayout = view.findViewById(R.id.linearlayout_contract_period);
        nextButton = (Button) view.findViewById(R.id.button_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and submission are left to the presenter, which reads the form back
                // through the StoreInfoView getters.
                presenter.submit();
            }
        });

        backButton = (Button) view.findViewById(R.id.button_back_step);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only asks the presenter to dismiss loading; it does not navigate
                // here.
                presenter.dismissLoading();
            }
        });

        categoryView = (TextView) view.findViewById(R.id.textview_store_category);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns the chosen category as a plain Object, which is cast here to
                // StoreCategoryJSON.
                AppDialogs appDialogs = new AppDialogs(getActivity(), new FilterCallbacks() {
                    @Override
                    public void onResult(Object result) {
                        StoreCategoryJSON category = (StoreCategoryJSON) result;
                        // Changing the category resets the related-card label to its placeholder,
                        // since the card list is filtered by category; the presenter's related
                        // card id is not reset here.
                        relatedBusinessCardView.setText(R.string.related_business_card);
                        presenter.selectCategory(category);
                        categoryView.setError(null);
                        // Finds this category's limit to fill categoryType and contractType, which
                        // the presenter reads through the getters.
                        applyCategoryLimit(category.getId());
                    }

                    @Override
                    public void onClear() {
                        // Clearing the category prompt finishes the whole host activity.
                        getActivity().finish();
                    }
                });

                appDialogs.showPromptDialog();
            }
        });

        locationView = (TextView) view.findViewById(R.id.textview_store_location);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationPicker();
            }
        });

        fullNameField = (EditText) view.findViewById(R.id.edittext_full_name);

        storeNameField = (EditText) view.findViewById(R.id.edittext_store_name);

        phoneField = (EditText) view.findViewById(R.id.edittext_store_phone);

        mobileField = (EditText) view.findViewById(R.id.edittext_mobile_number);

        commentField = (EditText) view.findViewById(R.id.edittext_comment);

        acceptRulesCheckBox = (CheckBox) view.findViewById(R.id.checkbox_accept_rules);

        storeImageView = (ImageView) view.findViewById(R.id.imageView_store_image);

        deleteImageView = (ImageView) view.findViewById(R.id.ImageView_delete);

        imageProgress = (ProgressBar) view.findViewById(R.id.progressBar_image);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        updateLayout = view.findViewById(R.id.layout_update);
        infoScrollView = view.findViewById(R.id.scrollView_info);
        buttonsLayout = view.findViewById(R.id.relative_layout_buttons);

        addImageButton = (FloatingActionButton) view.findViewById(R.id.fab_store_image);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStoreImage();
            }
        });

        relatedCardView = view.findViewById(R.id.card3);
        contractTypeView = (TextView) view.findViewById(R.id.textview_contract_type);
        useConditionView = (TextView) view.findViewById(R.id.textview_use_condition);
        rulesView = (TextView) view.findViewById(R.id.textview_rules);
        priceView = (TextView) view.findViewById(R.id.textview_price);
        relatedBusinessCardView = view.findViewById(R.id.textview_related_business_card);

        relatedBusinessCardView.setOnClickListener(view1 -> onRelatedCardClicked(view1));
        useConditionView.setOnClickListener(view12 -> onUseConditionClicked(view12));
        rulesView.setOnClickListener(view13 -> onRulesClicked(view13));
        deleteImageView.setOnClickListener(view14 -> onDeleteCardClicked(view14));

    }

    /**
     * Any duration click marks the price for recalculation; which button was chosen is read later
     * through getSelectedDuration.
     */
    private void onDurationSelected(View view) {
        presenter.setNeedPrice(true);
    }

    private void onRelatedCardClicked(View view) {
        showRelatedBusinessDialog();
    }

    /**
     * The use-conditions link asks the presenter for the contract, and the presenter displays it
     * through showContract.
     */
    private void onUseConditionClicked(View view) {
        presenter.submitContract();
    }

    private void onRulesClicked(View view) {
        ManageStoreFragment.newInstance().show(getParentFragmentManager(), "Rules");
    }

    private void onDeleteCardClicked(View view) {
        clearRelatedBusinessCard();
    }

    public static StoreInfoFragment newInstance() {
        StoreInfoFragment fragment = new StoreInfoFragment();
        return fragment;
    }

    /**
     * Uses 0 as the no-card id and hides the delete icon, so the icon shows only while a card is
     * selected.
     */
    private void clearRelatedBusinessCard() {
        relatedBusinessCardView.setText("");
        presenter.setRelatedCardId(0);
        deleteImageView.setVisibility(View.GONE);
    }

    /**
     * Only the cropped result is used. The crop file is decoded in 32-bit ARGB and handed to the
     * presenter, which decides what to display through setStoreImage. Cropping uses a rectangle,
     * with guidelines and multi-touch turned off.
     */
    private void pickStoreImage() {
        imagePicker.pickImage(this, new ImagePickerHelper.ImagePickerCallback() {
            @Override
            public void onImageCropped(Uri uri) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null when the file can't be decoded, and that null is passed
                // on to the presenter unchanged.
                Bitmap myBitmap = BitmapFactory.decodeFile(uri.getPath(), options);

                presenter.setStoreImage(myBitmap);
            }

            @Override
            public void onImagePicked(Uri uri) {

            }

            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void configureCrop(CropImage.ActivityBuilder cropEngine) {
                cropEngine
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE);

            }
        });
    }

    private void setCategoryType(int categoryType) {
        this.categoryType = String.valueOf(categoryType);
    }

    /**
     * Scans the whole list without breaking, so if several limits share the id, the last one wins.
     * With no match, the previous categoryType and contractType stay in place.
     */
    private void applyCategoryLimit(int categoryId) {
        if (categoryLimits != null) {
            for (CategoryLimitJson categoryLimit : categoryLimits) {

                if (categoryLimit.getCategory() == categoryId) {
                    setCategoryType(categoryLimit.getType());
                    contractType = categoryLimit.getContract_type();
                }
            }
        }
    }

    /**
     * Opens the address dialog preloaded with the presenter's current address. On confirm, the
     * location text, latitude, longitude, address and the full selection all go to the presenter;
     * cancel changes nothing.
     */
    private void showLocationPicker() {
        AddAddressFragment addAddressFragment = AddAddressFragment.newInstance(presenter.getSelectedAddress());
        addAddressFragment.show(getParentFragmentManager(), "add_address_fragment");
        addAddressFragment.setListener(new AddAddressFragment.AddressListener() {
            @Override
            public void onAddressAdded(AddressAdded selectedAddress) {
                presenter.selectLocation(selectedAddress.getLocation(), selectedAddress.getAddress());
                presenter.setLatitude(selectedAddress.getLatLng().latitude);
                presenter.setLongitude(selectedAddress.getLatLng().longitude);
                presenter.setAddress(selectedAddress.getAddress());
                presenter.setSelectedAddress(selectedAddress);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Does nothing until a category is chosen, because the card list is requested by category id.
     */
    private void showRelatedBusinessDialog() {
        if (presenter.getCategory() != null) {
            BusinessCardListFragment businessCardListFragment = BusinessCardListFragment.newInstance(presenter.getCategory().getId());
            businessCardListFragment.show(getParentFragmentManager(), "RelatedStoreDialog");
            businessCardListFragment.setCardSelectedListener(new ItemCallback<BusinessCardList>() {
                @Override
                public void onItemEvent(int position, BusinessCardList object) {
                    // The label joins the workplace name, first name and last name with spaces.
                    // Choosing a card also flags the price for recalculation and reveals the
                    // delete icon.
                    relatedBusinessCardView.setText(object.getWorkPlaceName() + " " + object.getFirstName() + " " + object.getLastName());
                    presenter.setRelatedCardId(object.getId());
                    presenter.setNeedPrice(true);
                    deleteImageView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Rebuilds the duration picker by clearing the old children and then adding one RadioGroup
     * that holds a button per duration, laid out horizontally and right-aligned.
     */
    private void renderContractDurations(List<ContractDurationJson> contractDurations) {
        for (int i = 0; i < contractPeriodLayout.getChildCount(); i++) {
            contractPeriodLayout.removeViewAt(i);
        }

        radioButtons = new RadioButton[contractDurations.size()];

        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setGravity(Gravity.RIGHT);

        for (int i = 0; i < contractDurations.size(); i++) {
            radioButtons[i] = new RadioButton(getContext());
            String month_text = contractDurations.get(i).getMonth_text();
            // A gift note is appended on a second line unless the gift is null or the string "0",
            // so month text M with gift G shows as M followed by a line "(G)".
            if (!(contractDurations.get(i).getGift() == null) && !contractDurations.get(i).getGift().equals("0"))
                month_text = month_text + "\n(" + contractDurations.get(i).getGift() + ")";
            radioButtons[i].setText(month_text);
            radioButtons[i].setTextSize(12);
            // Button i gets id i+100, giving every button in the group a distinct id, which
            // RadioGroup uses to keep a single button checked.
            radioButtons[i].setId(i + 100);
            radioButtons[i].setOnClickListener(view -> onDurationSelected(view));
            radioGroup.addView(radioButtons[i]);
        }

        radioGroup.setLayoutParams(new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT));

        contractPeriodLayout.addView(radioGroup);
    }

    @Override
    public String getContractType() {
        return contractType;
    }

    /**
     * Like the other show*Error methods, it sets the error on one field and moves focus there so
     * the message is visible.
     */
    @Override
    public void showLocationError(CharSequence text) {
        locationView.setError(text);
        locationView.requestFocus();
    }

    @Override
    public void showCategoryError(CharSequence text) {
        categoryView.setError(text);
        categoryView.requestFocus();
    }

    @Override
    public void showRelatedCard() {
        relatedCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getStoreName() {
        return storeNameField.getText().toString();
    }

    @Override
    public void showStoreNameError(CharSequence text) {
        storeNameField.setError(text);
        storeNameField.requestFocus();
    }

    @Override
    public void disableInfo() {
        infoScrollView.setEnabled(false);
    }

    /**
     * Returns the month value of the checked button, or an empty string if none is checked. It
     * needs setContractDurations to have run first, since it indexes radioButtons and
     * contractDurations together.
     */
    @Override
    public String getSelectedDuration() {
        String month_value = "";
        for (int i = 0; i < radioButtons.length; i++) {

            if (radioButtons[i].isChecked()) {
                month_value = contractDurations.get(i).getMonth_value();
            }
        }
        return month_value;
    }

    @Override
    public void setImageProgressVisible(boolean isVisible) {
        if (isVisible) {
            imageProgress.setVisibility(View.VISIBLE);
        } else {
            imageProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the web payment screen with the invoice id under request code 1, the code that
     * onActivityResult checks.
     */
    @Override
    public void showPayment(int id) {
        Log.d("AddStoreInfoFragment", "showPayment: ");
        Intent intent = new Intent(getContext(), WebPaymentActivity.class);
        intent.putExtra("invoice_id", id);
        startActivityForResult(intent, 1);
    }

    @Override
    public String getCategoryType() {
        return categoryType;
    }

    @Override
    public void showFullNameError(CharSequence text) {
        fullNameField.setError(text);
        fullNameField.requestFocus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
    }

    /**
     * Shows or hides the form and the button bar together.
     */
    @Override
    public void setInfoVisible(boolean b) {
        if (b) {
            infoScrollView.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            infoScrollView.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards every result to the image picker first, then handles payment code 1. Success shows
     * a dialog that closes the screen; cancellation shows a toast and finishes the activity. Other
     * result codes for request 1 are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(StoreInfoFragment.this, requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showPaymentSuccess();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            Log.d("TAG", "onActivityResult: پرداخت ناموفق بود");
            showMessage("پرداخت ناموفق بود");

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * A null bitmap clears the preview to transparent instead of leaving the previous image.
     */
    @Override
    public void setStoreImage(Bitmap bitmap) {
        if (bitmap != null) {
            storeImageView.setImageBitmap(bitmap);
        } else {
            storeImageView.setImageResource(android.R.color.transparent);
        }
    }

    /**
     * Setting the text also clears any location error shown earlier by showLocationError.
     */
    @Override
    public void setLocationText(String location) {
        locationView.setText(location);
        locationView.setError(null);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showStorePhoneError(CharSequence text) {
        phoneField.setError(text);
        phoneField.requestFocus();
    }

    @Override
    public String getResourceText(int id) {
        return getString(id);
    }

    @Override
    public String getStorePhone() {
        return phoneField.getText().toString();
    }

    @Override
    public void closeScreen() {
        getActivity().finish();
    }

    @Override
    public void setCategoryText(String category) {
        categoryView.setText(category);
    }

    /**
     * Both the OK button and any other dismissal call closeScreen, so the host activity finishes
     * however this dialog is closed.
     */
    public void showMessageDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(text).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeScreen();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeScreen();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void hideRelatedCard() {
        relatedCardView.setVisibility(View.GONE);
    }

    /**
     * Shown after a payment result of RESULT_OK, with a fixed multi-line Persian message.
     */
    public void showPaymentSuccess() {
        showMessageDialog("* پرداخت با موفقیت انجام شد *" + "\n\n* اطلاعات کسب و کار شما از پنل مدریت قابل دسترسی است" + "\n" +
                "* کسب و کار شما پس از تایید مدیریت به کاربران نمایش داده می شود");
    }

    /**
     * The dialog is not cancelable, so it stays until hideProgress; the dialog itself is created
     * in initPresenter.
     */
    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void showSuccessDialog() {
        showMessageDialog("* کسب و کار شما با موفقیت ثبت شد *\n\n* اطلاعات کسب و کار شما از پنل مدریت قابل دسترسی است"
                + "\n" + "* کسب و کار شما پس از تایید مدیریت به کاربران نمایش داده می شود");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_store_info, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public String getFullName() {
        return fullNameField.getText().toString();
    }

    @Override
    public String getErrorText(int error) {
        return getString(error);
    }

    /**
     * Detaches this view from the presenter when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Disables the bar and both buttons, which blocks repeated submit or back clicks until
     * enableButtons runs.
     */
    @Override
    public void disableButtons() {
        buttonsLayout.setEnabled(false);
        nextButton.setEnabled(false);
        backButton.setEnabled(false);
    }

    @Override
    public void enableButtons() {
        buttonsLayout.setEnabled(true);
        nextButton.setEnabled(true);
        backButton.setEnabled(true);
    }

    @Override
    public void showContract(StoreContractData contractData) {
        ContractFragment.newInstance(contractData).show(getParentFragmentManager(), "Contract");
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the list for getSelectedDuration, then renders the radio buttons from it.
     */
    @Override
    public void setContractDurations(List<ContractDurationJson> contractDurations) {
        this.contractDurations = contractDurations;
        renderContractDurations(contractDurations);

    }

    @Override
    public void setUpdateVisible(boolean isVisible) {
        if (isVisible) {
            updateLayout.setVisibility(View.VISIBLE);
        } else {
            updateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If the price equals the fixed Persian free-price string, the presenter is told to return to
     * the caller and the next button gets a fixed submit label. Any other price leaves both
     * unchanged.
     */
    @Override
    public void setPrice(String price) {
        priceView.setText(price);
        if (price.equals("رایگان")) {
            presenter.setReturnToCaller(true);
            nextButton.setText("ثبت");
        }
    }

    @Override
    public boolean isRulesAccepted() {
        return acceptRulesCheckBox.isChecked();
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Forwarded so the image picker can continue once a permission it requested is granted or
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public String getMobileNumber() {
        return mobileField.getText().toString();
    }

    /**
     * Only stores the list; a category chosen earlier is not looked up again against the new
     * limits.
     */
    @Override
    public void setCategoryLimits(List<CategoryLimitJson> categoryLimits) {
        this.categoryLimits = categoryLimits;
    }
}

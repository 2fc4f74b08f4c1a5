/*
 * A form screen for entering a business card. It binds the views, turns clicks and picker results
 * into presenter calls, and implements ContractView so the presenter can read the fields and show
 * or hide parts of the screen. The lifecycle sets the call order: onAttach takes the host
 * callback, onCreateView binds views and listeners, and onActivityCreated builds the presenter and
 * pushes its first data. Category, skills, store, address and image choices come back from dialogs
 * or the image picker and are stored in the presenter. Payment runs in WebPaymentActivity under
 * request code 1, and its result is handled in onActivityResult.
 */
package app.businesscard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.activities.webpayment.WebPaymentActivity;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.StoreRelated;
import com.fennonor.data.model.StoreTime;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import app.adapter.DeletableTextAdapter;
import app.adapter.HtmlArrayAdapter;
import app.adapter.TimeRangeAdapter;
import app.contract.BusinessCardContractFragment;
import app.dialog.AddAddressFragment;
import app.dialog.CategoryPickerDialog;
import app.dialog.MultiSkillPickerDialog;
import app.dialog.StoreListFragment;
import app.imagepicker.ImagePickerHelper;

import contract.ContractActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to the presenter as the view, so the ContractView overrides below are how the
 * presenter reads the form and changes the screen.
 */
public class AddBusinessCardFragment extends Fragment implements ContractView {

    private ViewGroup contractPeriodLayout;
    private TextView priceTextView;
    private TextView useConditionTextView;

    private ImageView imageView;
    private ImageView deleteImageView;
    private ProgressBar imageProgressBar;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText mobileEditText;
    private EditText workPlaceEditText;
    private EditText phoneEditText;
    private EditText marketerCodeEditText;

    private TextView addressTextView;
    private TextView categoryTextView;
    private CheckBox acceptRulesCheckBox;
    private Button addSkillsButton;
    private Button addButton;
    private Button cancelButton;
    private RecyclerView skillsRecycler;
    private RecyclerView openCloseRecycler;
    private Spinner educationSpinner;

    /**
     * Built in setDurations with one button per duration, so index i here matches index i in
     * contractDurations. It stays null until the presenter supplies durations.
     */
    private RadioButton[] contractRadioButtons;
    private TimeRangeAdapter storeTimeAdapter;
    private ImagePickerHelper imagePickerHelper = new ImagePickerHelper();
    private CardView categoryCard;
    /**
     * Keeps the list given to setStoreTimes, which is the same list the time-range adapter shows.
     */
    private List<StoreTime> storeTimes;
    private BusinessCardView presenter;
    private ContractActivityCallback contractActivityCallback;
    private View updateLayout;
    private View contentLayout;
    private ProgressBar progressBar;
    /**
     * Created on the first text change and then reused, so removeCallbacks can find and cancel the
     * pending post.
     */
    private Runnable searchRunnable;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, so the debounced presenter call runs on that thread.
     */
    final Handler handler = new Handler();
    private ProgressDialog progressDialog;
    private FloatingActionButton addImageButton;
    private List<ContractDurationJson> contractDurations;
    private TextView relatedStoreTextView;
    private View stepsLayout;

    private void setupListeners() {
        addImageButton.setOnClickListener(this::onAddImageClick);
        addressTextView.setOnClickListener(this::onAddressClick);
        categoryTextView.setOnClickListener(this::onCategoryClick);
        addSkillsButton.setOnClickListener(this::onAddSkillsClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        addButton.setOnClickListener(this::onAddClick);
        // The selected position is an index into the education_level string array that
        // initPresenter loads into this spinner.
        educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.setStep(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        relatedStoreTextView.setOnClickListener(this::onRelatedStoreClick);

        // Runs presenter.showSuccess, the same call that ends initPresenter, so tapping this
        // layout repeats the first load. showSnack and hideSnack control when the layout is
        // visible.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showSuccess();
            }
        });
        marketerCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce typing: only the last change within 2 seconds reaches the presenter
                if (searchRunnable == null) {
                    searchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            presenter.setLoading(true);
                        }
                    };
                } else {
                    // Cancelling the pending run and reposting restarts the 2-second wait. For
                    // example, edits at 0 s and 1.5 s give one presenter call at about 3.5 s.
                    handler.removeCallbacks(searchRunnable);
                }
                handler.postDelayed(searchRunnable, 2000);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // deleteImageView clears the selected related store, not the card image.
        useConditionTextView.setOnClickListener(this::onUseConditionClick);
        deleteImageView.setOnClickListener(this::onDeleteImageClick);
    }

    /**
     * Runs from onCreateView, before initPresenter has created the presenter. The listeners it
     * attaches only touch the presenter when the user acts, which happens later.
     */
    private void bindViews(View view) {
        contractPeriodLayout = (LinearLayout) view.findViewById(R.id.linearlayout_contract_period);
        priceTextView = view.findViewById(R.id.textview_price);
        useConditionTextView = view.findViewById(R.id.textview_use_condition);
        imageView = view.findViewById(R.id.imageView_image);
        deleteImageView = view.findViewById(R.id.ImageView_delete);
        imageProgressBar = view.findViewById(R.id.progressBar_image);
        firstNameEditText = view.findViewById(R.id.edittext_first_name);
        lastNameEditText = view.findViewById(R.id.edittext_last_name);
        mobileEditText = view.findViewById(R.id.edittext_mobile);
        workPlaceEditText = view.findViewById(R.id.edittext_work_place_name);
        phoneEditText = view.findViewById(R.id.edittext_phone);
        marketerCodeEditText = view.findViewById(R.id.edittext_marketer_code);
        addressTextView = view.findViewById(R.id.textview_address);
        categoryTextView = view.findViewById(R.id.textview_category);
        acceptRulesCheckBox = view.findViewById(R.id.checkbox_accept_rules);
        addSkillsButton = view.findViewById(R.id.button_add_skills);
        addButton = view.findViewById(R.id.button_add);
        cancelButton = view.findViewById(R.id.button_cancel);
        skillsRecycler = view.findViewById(R.id.recycler_view_skills);
        // Turning off nested scrolling lets the outer scrolling layout scroll smoothly through
        // this list and the open-close list.
        skillsRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        skillsRecycler.setLayoutManager(layoutManager);
        openCloseRecycler = view.findViewById(R.id.recycler_view_open_close);
        openCloseRecycler.setHasFixedSize(false);
        openCloseRecycler.setNestedScrollingEnabled(false);
        educationSpinner = view.findViewById(R.id.spinner_education_level);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        openCloseRecycler.setLayoutManager(layoutManager2);
        addImageButton = view.findViewById(R.id.fab_image);
        categoryCard = view.findViewById(R.id.card4);
        relatedStoreTextView = view.findViewById(R.id.textview_related_store);
        contentLayout = view.findViewById(R.id.layout_content);
        updateLayout = view.findViewById(R.id.layout_update);
        stepsLayout = view.findViewById(R.id.linearlayout_steps);
        progressBar = view.findViewById(R.id.progressBar);
        // On the first creation the array is still null and this step does nothing. If the view is
        // rebuilt after setDurations has run, the existing duration buttons are disabled.
        if (contractRadioButtons != null) {
            for (int i = 0; i < contractRadioButtons.length; i++) {
                contractRadioButtons[i].setEnabled(false);
            }
        }
        setupListeners();
    }

    /**
     * Each duration radio button gets this handler in setDurations. It makes the same
     * presenter.setLoading(true) call as the marketer-code debounce.
     */
    private void onContractPeriodClick(View view) {
        presenter.setLoading(true);
    }

    private void onAddImageClick(View view) {
        pickImage();
    }

    private void onAddressClick(View view) {
        showAddressDialog();
    }

    /**
     * When a category is picked, the label and presenter are updated first. Then the skills are
     * cleared, because the skill picker is opened with the category id. Finally the category id is
     * passed on as the page index.
     */
    private void onCategoryClick(View view) {
        new CategoryPickerDialog(getActivity(), new CategoryPickerDialog.CategoryListener() {
            @Override
            public void onCategorySelected(BusinessCardCategory category) {
                categoryTextView.setText(category.getName());
                presenter.setCategory(category);
                clearSkills();
                presenter.setPageIndex(category.getId());
            }
        }).show2();
    }

    /**
     * Skills chosen in MultiSkillPickerDialog are shown in the recycler first and then stored in
     * the presenter. A null list is passed on to both without a log line.
     */
    private void onSkillsSelected(List selectedItems) {
        if (selectedItems != null) {
            Log.d("", "onSelected: skills size = " + selectedItems.size());
        }
        showSkills(selectedItems);
        presenter.setSkills(selectedItems);
    }

    /**
     * The skill picker needs a category id. Without a category, only a toast is shown through
     * setName.
     */
    private void onAddSkillsClick(View view) {

        if (presenter.getCategory() != null) {
            MultiSkillPickerDialog dialog = MultiSkillPickerDialog.newInstance(presenter.getTitle(), presenter.getSkills(), presenter.getCategory().getId());
            dialog.show(getParentFragmentManager(), "shipmentTruckInfo");
            // The listener is attached after show(). This works because the user can only confirm
            // a selection after the dialog is on screen.
            dialog.setSelectionListener(selectedItems -> {
                onSkillsSelected(selectedItems);
            });
        } else {
            setName("ابتدا دسته بندی را مشخص کنید");
        }
    }

    private void onCancelClick(View view) {
        presenter.cancel();

    }

    private void onAddClick(View view) {
        presenter.showError();
    }

    private void onRelatedStoreClick(View view) {
        showRelatedStoreDialog();
    }

    private void onUseConditionClick(View view) {
        presenter.submit();
    }

    private void onDeleteImageClick(View view) {
        clearRelatedStore();
    }

    public static Fragment newInstance() {
        return new AddBusinessCardFragment();
    }

    /**
     * Undoes showRelatedStoreDialog. The text is emptied, the presenter's selected index is set to
     * 0 and the delete icon is hidden, so the icon is visible only while a store is chosen.
     */
    private void clearRelatedStore() {
        relatedStoreTextView.setText("");
        presenter.setSelectedIndex(0);
        deleteImageView.setVisibility(View.GONE);
    }

    /**
     * The helper runs picking, permissions and cropping. Cropping uses a rectangular shape, no
     * guidelines and no multi-touch, and only the cropped result is used.
     */
    private void pickImage() {
        imagePickerHelper.pickImage(this, new ImagePickerHelper.ImagePickerCallback() {
            @Override
            public void onImagePicked(Uri imageUri) {

            }

            @Override
            public void configureCrop(CropImage.ActivityBuilder builder) {
                builder.setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE);
            }

            @Override
            public void onImageCropped(Uri imageUri) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                String path = imageUri.getEncodedPath();
                // The file name is the part of the path after the last slash. For example,
                // /cache/crop_42.jpg gives crop_42.jpg, and a path with no slash is kept whole.
                String imageFileName = path.substring(path.lastIndexOf('/') + 1);

                // The full-size file is decoded as ARGB_8888. BitmapFactory.decodeFile returns
                // null if the file cannot be decoded, and that value still goes to saveCardImage
                // with the name.
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath(), bmOptions);
                presenter.saveCardImage(imageFileName, bitmap);
            }

            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }


    /**
     * A new adapter is built on every call from the names the presenter derives for the list. When
     * a row is removed, its position is sent to presenter.setCategoryIndex.
     */
    private void showSkills(List<SkillJSON> selectedNames) {
        DeletableTextAdapter adapter = new DeletableTextAdapter(getContext(), presenter.skillNames(selectedNames));
        adapter.setItemRemovedListener(new DeletableTextAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int position) {
                presenter.setCategoryIndex(position);
            }
        });
        skillsRecycler.setAdapter(adapter);
    }

    private void showEducationLevels(String[] values) {
        HtmlArrayAdapter adapter = new HtmlArrayAdapter(getActivity(), values);
        educationSpinner.setAdapter(adapter);
    }

    /**
     * The dialog opens with the presenter's current address. On confirmation, the label shows the
     * location name and street address joined by a separator, and the AddressAdded object is
     * stored in the presenter.
     */
    private void showAddressDialog() {
        AddAddressFragment dialog = AddAddressFragment.newInstance(presenter.getAddress());
        dialog.show(getParentFragmentManager(), "add_address_fragment");
        dialog.setListener(new AddAddressFragment.AddressListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void onAddressAdded(AddressAdded address) {
                addressTextView.setText(address.getLocation().getName() + " ، " + address.getAddress());
                presenter.setAddress(address);
            }
        });
    }

    /**
     * Stores are listed for the current category id. When no category is set, nothing opens and no
     * message is shown. A chosen store's id becomes the presenter's selected index, and the delete
     * icon is shown.
     */
    private void showRelatedStoreDialog() {
        if (presenter.getCategory() != null) {
            StoreListFragment dialog = StoreListFragment.newInstance(presenter.getCategory().getId());
            dialog.show(getParentFragmentManager(), "RelatedStoreDialog");

            dialog.setListener(new StoreListFragment.StoreSelectedListener() {
                @Override
                public void onStoreSelected(StoreRelated store) {
                    relatedStoreTextView.setText(store.getName());
                    presenter.setSelectedIndex(store.getId());
                    deleteImageView.setVisibility(View.VISIBLE);

                }
            });
        }

    }


    /**
     * Returns the text of the mobile field.
     */
    @Override
    public String getCode() {
        return mobileEditText.getText().toString();
    }



    /**
     * Returns the month value of the checked duration, or an empty string if none is checked. The
     * buttons share one RadioGroup, so at most one is checked. This needs setDurations to have run
     * first, because it reads contractRadioButtons and contractDurations by the same index.
     */
    @Override
    public String getDescription() {
        String duration = "";
        for (int i = 0; i < contractRadioButtons.length; i++) {
            if (contractRadioButtons[i].isChecked()) {
                duration = contractDurations.get(i).getMonth_value();
            }
        }
        return duration;
    }

    @Override
    public void hideDialog() {
        contentLayout.setVisibility(View.GONE);
        stepsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDialog() {
        categoryCard.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the text of the last-name field.
     */
    @Override
    public String getPhone() {
        return lastNameEditText.getText().toString();
    }

    /**
     * Returns the text of the work-place field.
     */
    @Override
    public String getEmail() {
        return workPlaceEditText.getText().toString();
    }

    @Override
    public void clearInput() {
        contentLayout.setEnabled(false);
    }

    /**
     * Shows a fixed message in showMessageDialog, so closing it finishes the host activity.
     */
    @Override
    public void onRetry() {
        showMessageDialog("* کارت ویزیت با موفقیت ثبت شد *\n\n* اطلاعات کارت ویزیت شما از پنل مدریت قابل دسترسی است\n* کارت ویزیت شما پس از تایید مدیریت به کاربران نمایش داده می شود");
    }

    /**
     * Starts the web payment for the given invoice under request code 1. onActivityResult checks
     * for that same code when the payment screen returns.
     */
    @Override
    public void setDurationIndex(int invoiceId) {
        Log.d("AddBusinessCardInfoFrag", "showPayment: ");
        Intent intent = new Intent(getContext(), WebPaymentActivity.class);
        intent.putExtra("invoice_id", invoiceId);
        startActivityForResult(intent, 1);
    }

    /**
     * true shows the progress bar over the card image, and false removes it from the layout.
     */
    @Override
    public void setChecked(boolean check) {
        imageProgressBar.setVisibility(check ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardImage(Bitmap imageFile) {
        imageView.setImageBitmap(imageFile);
    }

    /**
     * Clears the list on screen and the presenter's stored skills at the same time, so they stay
     * in step after a category change.
     */
    public void clearSkills() {
        showSkills(new ArrayList<>());

        presenter.setSkills(new ArrayList<>());
    }

    @Override
    public void openPicker() {
        contentLayout.setVisibility(View.VISIBLE);
        stepsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
    }

    /**
     * The progress dialog is created before presenter.showSuccess runs. The presenter can then
     * call validate or notifySaved, which use progressDialog, during or after that first load.
     */
    void initPresenter() {
        presenter = new AddBusinessCardInfoPresenter(new ProgramLocalDataSource(getContext()), this);
        setStoreTimes(presenter.getStoreTimes());
        showEducationLevels(getResources().getStringArray(R.array.education_level));
        progressDialog = new ProgressDialog(getContext());
        presenter.showSuccess();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker and crop results also come through here, so each result is passed to the
        // helper before the payment request code is checked.
        imagePickerHelper.onActivityResult(this, requestCode, resultCode, data);
        // Request code 1 is the web payment started in setDurationIndex
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showPaymentSuccess();
            Log.d("TAG", "onActivityResult: \n\n* اطلاعات کارت ویزیت شما از پنل مدریت قابل دسترسی است\n* کارت ویزیت شما پس از تایید مدیریت به کاربران نمایش داده می شود");
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            Log.d("TAG", "onActivityResult: پرداخت ناموفق بود");
            if (getActivity() != null) {
                getActivity().finish();
            }
            setName("پرداخت ناموفق بود");
        }
    }

    /**
     * Shows the contract dialog fragment, built from the presenter's contract request.
     */
    @Override
    public void refresh() {
        BusinessCardContractFragment
                .newInstance(presenter.getContractRequest())
                .show(getParentFragmentManager(), "contractFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        contractActivityCallback = (ContractActivityCallback) context;
    }

    /**
     * Every short message from the presenter and from this fragment is shown through this toast.
     */
    @Override
    public void setName(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation. Only the positive button calls presenter.goBack and then finishes the
     * activity through hideKeyboard. The negative button has no listener and just closes the
     * dialog.
     */
    @Override
    public void dismiss() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.close)
                .setMessage("آیا می خواهید خارج شوید؟")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.goBack();
                        hideKeyboard();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void hideSnack() {
        updateLayout.setVisibility(View.GONE);
    }

    @Override
    public void resetForm() {
        categoryCard.setVisibility(View.GONE);
    }

    /**
     * Shows a blocking progress dialog that cannot be cancelled, with the connecting message. It
     * stays until notifySaved dismisses it.
     */
    @Override
    public void validate() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_bisness_card, container, false);
        bindViews(view);
        return view;

    }

    @Override
    public String getDurationLabel(int id) {
        return getString(id);
    }

    /**
     * Removing the pending debounce run stops presenter.setLoading from firing after the fragment
     * is destroyed. presenter.hideProgress is then called on the way out.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        presenter.hideProgress();
    }


    @Override
    public void notifySaved() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setEmail(String email) {
        priceTextView.setText(email);

        getString(R.string.payment_price, email);
        if (email.equals("رایگان")) {
            presenter.setSaveEnabled(true);
            addButton.setText("ثبت");
        }
    }


    @Override
    public void onBackPressed() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the open-close adapter with a new one over the given list. The adapter's
     * time-change, removal and addition callbacks do nothing here, so edits only change the shared
     * StoreTime list.
     */
    public void setStoreTimes(List<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
        storeTimeAdapter = new TimeRangeAdapter(openCloseRecycler, getActivity(), storeTimes, new TimeRangeAdapter.TimeRangeListener() {
            @Override
            public void onTimeChanged(int position, StoreTime storeTime) {
            }

            @Override
            public void onTimeRemoved(int position) {
            }

            @Override
            public void onTimeAdded(StoreTime storeTime) {
            }
        });
        openCloseRecycler.setAdapter(storeTimeAdapter);
        storeTimeAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one radio button per duration inside a new horizontal, right-aligned RadioGroup, so
     * only one can be checked at a time. Clicking any of them calls presenter.setLoading through
     * onContractPeriodClick.
     */
    @Override
    public void setDurations(List<ContractDurationJson> durations) {
        this.contractDurations = durations;
        for (int i = 0; i < contractPeriodLayout.getChildCount(); i++) {
            contractPeriodLayout.removeViewAt(i);
        }
        contractRadioButtons = new RadioButton[durations.size()];

        RadioGroup horizontalLinearLayout = new RadioGroup(getContext());
        horizontalLinearLayout.setOrientation(RadioGroup.HORIZONTAL);
        horizontalLinearLayout.setGravity(Gravity.RIGHT);

        for (int i = 0; i < durations.size(); i++) {
            contractRadioButtons[i] = new RadioButton(getContext());
            String text = durations.get(i).getMonth_text();

            // A gift is added in parentheses on a second line unless it is null or "0". For
            // example, a month text of 6 months with gift 1 month gives a two-line label.
            if (durations.get(i).getGift() != null && !durations.get(i).getGift().equals("0")) {
                text += "\n(" + durations.get(i).getGift() + ")";
            }
            contractRadioButtons[i].setText(text);
            contractRadioButtons[i].setTextSize(12);
            // Ids start at 100 so each button has a positive, distinct id inside the group. Three
            // durations get ids 100, 101 and 102.
            contractRadioButtons[i].setId(100 + i);
            contractRadioButtons[i].setOnClickListener(this::onContractPeriodClick);
            horizontalLinearLayout.addView(contractRadioButtons[i]);
        }
        horizontalLinearLayout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT));
        contractPeriodLayout.addView(horizontalLinearLayout);
    }

    /**
     * Returns the text of the first-name field.
     */
    @Override
    public String getNotes() {
        return firstNameEditText.getText().toString();
    }

    /**
     * Shows the main progress bar. onBackPressed hides it again.
     */
    @Override
    public void reload() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Whether the user taps OK or the dialog is dismissed another way, hideKeyboard runs, so the
     * host activity finishes either way.
     */
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideKeyboard();

                    }
                })
                .create().show();
    }

    @Override
    public void showSnack() {
        updateLayout.setVisibility(View.VISIBLE);
    }

    public void showPaymentSuccess() {
        showMessageDialog("* پرداخت با موفقیت انجام شد *\n\n* اطلاعات کارت ویزیت شما از پنل مدریت قابل دسترسی است\n* کارت ویزیت شما پس از تایید مدیریت به کاربران نمایش داده می شود");
    }

    /**
     * The form counts as valid exactly when the accept-rules checkbox is ticked.
     */
    @Override
    public boolean isValid() {
        return acceptRulesCheckBox.isChecked();
    }

    @Override
    public String getMarketerCode() {
        return marketerCodeEditText.getText().toString();
    }


    /**
     * Permission results are also passed to the image picker helper, which asked for them while
     * picking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePickerHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Returns the text of the phone field.
     */
    @Override
    public String getLabel() {
        return phoneEditText.getText().toString();
    }

}

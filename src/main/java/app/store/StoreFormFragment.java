/*
 * Shows the form for adding a new store or editing an existing one, acting as the screen side of a
 * presenter. newInstance packs a store's fields into the fragment arguments, and onCreateView
 * reads them back before bindViews wires the listeners. When a store id is present, bindViews
 * fills the fields and locks them. The presenter is created later, in onActivityCreated, so it
 * exists only after the views are bound. Button, radio and dialog callbacks forward to the
 * presenter, which calls back through the StoreFormView methods for input, errors, images and
 * progress. A store id of 0 selects the editable step-by-step new-store form; any other id selects
 * edit mode.
 */
package app.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AddAddressFragment;
import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.imagepicker.ImagePickerHelper;

public class StoreFormFragment extends Fragment implements StoreFormView {

    // Member values
    private int storeId = 0;
    private boolean pending = false;
    /**
     * One shared watcher is added to the phone, mobile and comment fields; for a saved store
     * (storeId above 0) any change there reveals the upload button.
     */
    private TextWatcher formTextWatcher;
    /**
     * Receives the forwarded activity and permission results, so a pick started in pickStoreImage
     * can finish.
     */
    private ImagePickerHelper imagePicker = new ImagePickerHelper();
    /**
     * Key/value pairs from the arguments; in edit mode they fill the full name and identification
     * code fields and give the store image file name. Null when the arguments carry no "meta".
     */
    private List<MetaJSON> metaList;
    /**
     * Read from the "mStoreType" argument; in edit mode "1" checks the sell radio and any other
     * value checks service.
     */
    private String storeType;
    private String categoryName;
    private String locationName;
    private String storeName;
    private String storeAddress;
    private String storePhone;
    private String storeMobile;
    private String storeComment;

    // Presenter
    StoreEditPresenter presenter;

    // Views
    LinearLayout stepsLayout;
    RelativeLayout levelTitleLayout;
    ProgressBar imageProgressBar;
    ProgressBar uploadProgressBar;
    ScrollView infoScrollView;
    EditText storeNameEdit;
    EditText fullNameEdit;
    EditText identificationCodeEdit;
    EditText mobileEdit;
    EditText phoneEdit;
    EditText commentEdit;
    RadioButton sellRadio;
    RadioButton serviceRadio;
    TextView locationText;
    TextView categoryText;
    TextView contractTypeText;
    TextView uploadText;
    TextView tab1Text;
    private ImageView storeImageView;
    private FloatingActionButton storeImageFab;
    private FloatingActionButton uploadFab;
    /**
     * Starts empty, so picking a category checks no radio until the presenter supplies limits
     * through setCategoryLimits.
     */
    private List<CategoryLimitJson> categoryLimits = new ArrayList<>();

    // Initialize presenter
    private void initPresenter() {
        // The presenter gets a local data source and this fragment as its view, and start() runs
        // right after. Until this method runs, presenter is null.
        presenter = new StoreEditPresenter(
                new ProgramLocalDataSource(getContext()),
                this
        );
        presenter.start();
    }

    /**
     * Finds every view and attaches its listener; for an existing store it also fills and locks
     * the fields from the values read in onCreateView, so those must be set before this is called.
     */
    private void bindViews(View rootView) {

        tab1Text = rootView.findViewById(R.id.textview_tab_1);

        infoScrollView = rootView.findViewById(R.id.scrollView_info);
        // Runs on every scroll. When the focused field shows an error and has been scrolled wholly
        // out of the scroll view, it loses focus; fields without an error keep focus.
        infoScrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {

                        View focusedView = infoScrollView.findFocus();
                        if (focusedView instanceof EditText) {

                            EditText editText = (EditText) focusedView;

                            if (editText.getError() != null) {

                                Rect scrollBounds = new Rect();
                                // getLocalVisibleRect overwrites scrollBounds with the field's own
                                // visible part and returns false only when none of the field is on
                                // screen.
                                infoScrollView.getHitRect(scrollBounds);

                                if (!editText.getLocalVisibleRect(scrollBounds)) {
                                    editText.clearFocus();
                                }
                            }
                        }
                    }
                }
        );

        sellRadio = rootView.findViewById(R.id.radiobutton_sell);
        serviceRadio = rootView.findViewById(R.id.radiobutton_service);

        // Both radios report the type to the presenter only for a new store, and only on becoming
        // checked, so the radio that is unchecked at the same time sends nothing.
        // checkRadioForType also triggers these listeners.
        sellRadio.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isNewStore() && isChecked) {
                    presenter.onMessage("sell");
                }
            }
        });
        serviceRadio.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isNewStore() && isChecked) {
                    presenter.onMessage("service");
                }
            }
        });

        stepsLayout = rootView.findViewById(R.id.linearlayout_steps);
        levelTitleLayout = rootView.findViewById(R.id.relative_layout_level_title);
        Button nextButton = rootView.findViewById(R.id.button_next_step);
        // Next submits the current step through the presenter; Back asks the presenter to step
        // back, which may lead to showPreviousStep.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitStore();
            }
        });
        final Button backButton = rootView.findViewById(R.id.button_back_step);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackStep();
            }
        });

        categoryText = rootView.findViewById(R.id.textview_store_category);
        // Only a new store can pick a category; in edit mode the text just shows the stored name.
        if (isNewStore()) {
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppDialogs appDialogs = new AppDialogs(getActivity(),
                            new FilterCallbacks() {

                                @Override
                                public void onResult(Object result) {
                                    // The dialog's result is cast straight to StoreCategoryJSON,
                                    // so the dialog must hand back that type.
                                    StoreCategoryJSON selectCategory = (StoreCategoryJSON) result;

                                    // Save category
                                    presenter.setCategory(selectCategory);
                                    // Clears any error left by showCategoryError. The radio is
                                    // then checked from the category limits for this id.
                                    categoryText.setError(null);

                                    // select type
                                    selectCategoryType(selectCategory.getId());
                                }

                                @Override
                                public void onClear() {
                                    // Clearing the prompt calls finish() on getActivity() instead of
                                    // returning to the form.
                                    getActivity().finish();
                                }

                            });

                    appDialogs.showPromptDialog();
                }
            });
        }
        locationText = rootView.findViewById(R.id.textview_store_location);
        // As with the category, only a new store can pick a location.
        if (isNewStore()) {
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLocation();
                }
            });
        }

        // Text watch for form fields
        formTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new store (storeId 0) never shows the upload button here; it goes through the
                // Next button and submitStore instead.
                if (storeId > 0) {
                    setUploadButtonVisible(true);
                }
            }
        };

        // Full name, identification code and store name get no watcher, so editing them never
        // reveals the upload button.
        fullNameEdit = rootView.findViewById(R.id.edittext_full_name);
        identificationCodeEdit = rootView.findViewById(R.id.edittext_identification_code);
        storeNameEdit = rootView.findViewById(R.id.edittext_store_name);

        phoneEdit = rootView.findViewById(R.id.edittext_store_phone);
        phoneEdit.addTextChangedListener(formTextWatcher);

        mobileEdit = rootView.findViewById(R.id.edittext_mobile_number);
        mobileEdit.addTextChangedListener(formTextWatcher);

        commentEdit = rootView.findViewById(R.id.edittext_comment);
        commentEdit.addTextChangedListener(formTextWatcher);


        storeImageView = rootView.findViewById(R.id.imageView_store_image);
        imageProgressBar = rootView.findViewById(R.id.progressBar_image);
        uploadProgressBar = rootView.findViewById(R.id.progressBar_upload);
        storeImageFab = rootView.findViewById(R.id.fab_store_image);
        // The floating button starts the image pick and crop flow.
        storeImageFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStoreImage();
            }
        });

        uploadText = rootView.findViewById(R.id.textview_upload);
        uploadFab = rootView.findViewById(R.id.fab_upload);
        // Upload saves through the presenter; it is visible only after a watched field changes on
        // a saved store.
        uploadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveStore();
            }
        });

        contractTypeText = rootView.findViewById(R.id.textview_contract_type);

        // Edit Store if available
        if (!isNewStore()) {

            // bindViews runs before onActivityCreated, so the presenter is still null here.
            // Checking a radio is harmless because the listeners skip the presenter when
            // isNewStore() is false.
            if (storeType.equals("1")) sellRadio.setChecked(true);
            else serviceRadio.setChecked(true);
            serviceRadio.setEnabled(false);
            sellRadio.setEnabled(false);

            // Edit mode hides the step indicator and the level title, since no steps are walked.
            stepsLayout.setVisibility(View.GONE);
            levelTitleLayout.setVisibility(View.GONE);

            categoryText.setText(categoryName);
            locationText.setText(locationName);

            storeNameEdit.setText(storeName);
            storeNameEdit.setEnabled(false);
            // These setText calls fire formTextWatcher and would show the upload button; the hide
            // call at the end of this method turns it off again.
            phoneEdit.setText(storePhone);
            mobileEdit.setText(storeMobile);
            commentEdit.setText(storeComment);
            // metaList must be non-null in edit mode, both for this call and for the loop below.
            loadStoreImage(metaList);
            fullNameEdit.setEnabled(false);
            identificationCodeEdit.setEnabled(false);

            // Get data from meta array
            for (int i = 0; i < metaList.size(); i++) {
                String key = metaList.get(i).getMeta_key();
                String value = metaList.get(i).getMeta_value();

                if (key.equals("full_name")) fullNameEdit.setText(value);
                else if (key.equals("identification_code")) identificationCodeEdit.setText(value);
            }
        }

        // Upload button is displayed on change
        setUploadButtonVisible(false);

    }

    /**
     * Takes the first "store_image" entry and stops there. A missing or empty file name makes no
     * request, so the image view keeps what it had.
     */
    private void loadStoreImage(List<MetaJSON> metaList) {
        String fileName = "";
        for (int i = 0; i < metaList.size(); i++) {

            String key = metaList.get(i).getMeta_key();
            String value = metaList.get(i).getMeta_value();

            // store image
            if (key.equals("store_image")) {
                fileName = value;
                break;
            }
        }

        // load store image
        try {
            // fileName becomes null when the matching meta value is null; that case is skipped
            // too.
            if (fileName != null && !fileName.equals("")) {

                // The request path is built from the store id, the URI-encoded file name and a
                // trailing size segment of 200.
                String imageLink = "http://core.shop-host.example/api/v3/store-image/" + storeId + "/" + Uri.encode(fileName) + "/200";
                imageLink = imageLink.replaceAll(" ", "%20");

                // With NO_CACHE and NO_STORE, Picasso neither reads this image from its memory
                // cache nor keeps it there, so each load asks the server again. fit() waits until
                // the image view has a size.
                Picasso.with(getContext())
                        .load(imageLink)
                        .fit()
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .centerCrop()
                        .into(storeImageView);

            }
        } catch (Exception ex) {
            // A failure is only printed; the form stays usable without an image.
            ex.printStackTrace();
        }

    }

    /**
     * Sets no arguments, so storeId stays 0 and the form opens as a new store.
     */
    public static StoreFormFragment newEmptyInstance() {
        return new StoreFormFragment();
    }

    /**
     * Stores every field the edit form needs under the keys onCreateView reads back. The type goes
     * under "mStoreType", not "storeType". The store's category and location must be non-null,
     * because their names are read here.
     */
    public static StoreFormFragment newInstance(MyStoreJson store) {
        StoreFormFragment fragment = new StoreFormFragment();

        Bundle args = new Bundle();
        args.putInt("storeId", store.getId());
        args.putString("mStoreType", store.getType());
        args.putString("categoryName", store.getCategory().getName());
        args.putString("locationName", store.getLocation().getName());
        args.putString("storeName", store.getName());
        args.putString("storeAddress", store.getAddress());
        args.putString("storePhone", store.getPhone());
        args.putString("storeMobile", store.getMobile());
        args.putString("storeComment", store.getComment());
        // Meta is copied into an ArrayList because putParcelableArrayList takes only that type.
        args.putParcelableArrayList("meta", new ArrayList<>(store.getMeta()));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The crop is set to a single rectangle with no guidelines or multi-touch. The cropped file is
     * decoded at full size and handed to the presenter, which decides what to show through
     * setStoreImage.
     */
    private void pickStoreImage() {
        imagePicker.pickImage(this, new ImagePickerHelper.ImagePickerCallback() {
            @Override
            public void configureCrop(CropImage.ActivityBuilder ucrop) {
                ucrop.setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE);
            }

            @Override
            public void onImageCropped(Uri mImageCaptureUri) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null when the file cannot be decoded, and that null goes on
                // to the presenter unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(mImageCaptureUri.getPath(), options);

                presenter.setStoreImage(bitmap);
            }

            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onImagePicked(Uri mImageCaptureUri) {

            }
        });
    }

    /**
     * Type 1 checks sell and type 2 checks service. Any other type leaves both radios as they
     * were. Checking a radio fires its listener, which for a new store reports the type to the
     * presenter.
     */
    private void checkRadioForType(int type) {
        if (type == 1) {
            sellRadio.setChecked(true);
            serviceRadio.setChecked(false);
        } else if (type == 2) {
            sellRadio.setChecked(false);
            serviceRadio.setChecked(true);
        }
    }

    /**
     * Every limit for the category is applied in list order, so the last match wins. For example,
     * limits {category 5, type 1} then {category 5, type 2} end with service checked for category
     * 5. No match leaves the radios unchanged.
     */
    private void selectCategoryType(int id) {
        for (CategoryLimitJson categoryLimit : categoryLimits) {
            if (categoryLimit.getCategory() == id) {
                checkRadioForType(categoryLimit.getType());
            }
        }
    }

    /**
     * Opens the address dialog with no starting address. A picked address sends its location,
     * coordinates and address text to the presenter; a cancel does nothing.
     */
    private void pickLocation() {

        // Initiate dialog to pick location
        AddAddressFragment addAddressFragment = AddAddressFragment.newInstance(null);
        // Shown through the parent fragment manager under a fixed tag; the listener is attached
        // right after show.
        addAddressFragment.show(getParentFragmentManager(), "add_address_fragment");

        // Listen for address picked
        addAddressFragment.setListener(new AddAddressFragment.AddressListener() {
            @Override
            public void onAddressAdded(AddressAdded addressObj) {

                // Save location, latlng and address
                presenter.setLocation(addressObj.getLocation(), addressObj.getAddress());
                presenter.setLatitude(addressObj.getLatLng().latitude);
                presenter.setLongitude(addressObj.getLatLng().longitude);
                presenter.setAddress(addressObj.getAddress());

            }

            @Override
            public void cancel() {

            }
        });

    }

    // Return bundle string
    String getBundleString(String key) {

        // A missing key yields "", so the string fields are not null from an absent key. A key
        // stored with a null value still returns null.
        if (getArguments().containsKey(key)) {
            return getArguments().getString(key);
        }

        return "";

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // The layout is inflated without attaching; the fragment manager adds the returned root.
        View rootView = inflater.inflate(
                R.layout.manage_store_1, container, false);

        // Get extra store informaton
        if (getArguments() != null) {
            // Without a "storeId" argument the id stays 0, and the form opens as a new store.
            if (getArguments().containsKey("storeId")) {
                storeId = getArguments().getInt("storeId");
            }
            // Null when no "meta" was put; only edit mode reads it.
            metaList = getArguments().getParcelableArrayList("meta");
            storeType = getBundleString("mStoreType");
            categoryName = getBundleString("categoryName");
            locationName = getBundleString("locationName");
            storeName = getBundleString("storeName");
            storeAddress = getBundleString("storeAddress");
            storePhone = getBundleString("storePhone");
            storeMobile = getBundleString("storeMobile");
            storeComment = getBundleString("storeComment");
        }

        // Runs after the fields above are read, because bindViews' edit branch uses them.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if the fragment is destroyed before onActivityCreated ran.
        if(presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the picker helper handle the crop result and call onImageCropped.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the same helper, so a pick waiting on a permission can
        // continue.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(Activity activity) {
        // Adds nothing to the default attach.
        super.onAttach(activity);
    }

    @Override
    public void showLocationError(CharSequence error) {
        // Each show…Error method puts the message on one field and moves focus to it. The matching
        // set… method or a new pick clears it.
        locationText.setError(error);
        locationText.requestFocus();
    }

    @Override
    public int getStoreId() {
        return storeId;
    }

    @Override
    public void showCategoryError(CharSequence error) {
        categoryText.setError(error);
        categoryText.requestFocus();
    }

    @Override
    public String getStoreName() {
        // The getters read the live field text on each call; none of them caches values.
        return storeNameEdit.getText().toString();
    }

    @Override
    public void showStoreNameError(CharSequence error) {
        storeNameEdit.setError(error);
        storeNameEdit.requestFocus();
    }

    @Override
    public void setImageProgressVisible(boolean visible) {
        if (visible) {
            imageProgressBar.setVisibility(View.VISIBLE);
        } else {
            imageProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public String getStoreType() {
        // Sell maps to "1" and service to "2"; with neither checked the presenter gets null.
        if (sellRadio.isChecked()) {
            return "1";
        } else if (serviceRadio.isChecked()) {
            return "2";
        }
        return null;
    }

    @Override
    public void showFullNameError(CharSequence error) {
        fullNameEdit.setError(error);
        fullNameEdit.requestFocus();
    }

    @Override
    public void setStoreImage(Bitmap bitmap) {
        // A null bitmap shows a transparent colour, which clears any earlier image.
        if (bitmap != null) {
            storeImageView.setImageBitmap(bitmap);
        } else {
            // Store does not has image
            storeImageView.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public void setLocationText(String text) {
        locationText.setText(text);
        // Setting the text also clears an error left by showLocationError.
        locationText.setError(null);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPhoneError(CharSequence error) {
        phoneEdit.setError(error);
        phoneEdit.requestFocus();
    }

    @Override
    public String getResourceText(int resource) {
        // getResourceText and getResourceLabel both resolve the id through getString, so they
        // return the same text.
        return getString(resource);
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    @Override
    public void setCategoryText(String text) {
        categoryText.setText(text);
    }

    @Override
    public String getFullName() {
        return fullNameEdit.getText().toString();
    }

    @Override
    public String getResourceLabel(int resource) {
        return getString(resource);
    }

    @Override
    public boolean isNewStore() {
        // 0 is the only id treated as new; the text watcher checks storeId above 0 instead.
        return storeId == 0;
    }

    @Override
    public void setUploadProgressVisible(boolean visible) {
        if (visible) {
            uploadProgressBar.setVisibility(View.VISIBLE);
        } else {
            uploadProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUploadButtonVisible(boolean visible) {
        // The floating button and its label always change visibility together.
        if (visible) {
            uploadFab.setVisibility(View.VISIBLE);
            uploadText.setVisibility(View.VISIBLE);
        } else {
            uploadFab.setVisibility(View.GONE);
            uploadText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContractTypeError(CharSequence error) {
        contractTypeText.setError(error);
        contractTypeText.requestFocus();
    }

    @Override
    public String getComment() {
        return commentEdit.getText().toString();
    }

    @Override
    public String getMobile() {
        return mobileEdit.getText().toString();
    }

    @Override
    public void setCategoryLimits(List<CategoryLimitJson> categoryLimits) {
        // Replaces the list outright. Categories picked before this call find no limits.
        this.categoryLimits = categoryLimits;
    }

    @Override
    public void showPreviousStep() {
        // The steps are the pages of the host's pager, which holds this fragment's view directly.
        ViewPager pager = (ViewPager) getView().getParent();
        // On the first page this asks for -1, which ViewPager clamps to page 0.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

}

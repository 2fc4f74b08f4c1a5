/*
 * Runs a profile screen as a passive view: it binds widgets, sends user edits and button presses
 * to UserProfilePresenter, and exposes ProfileView setters and getters for the presenter. Each
 * profile text field pushes its text into the presenter with putMetaParam, and the tick button
 * re-sends three of them before saveProfile. Saved addresses fill a spinner whose last entry is an
 * Integer placeholder meaning "new address". Choosing that placeholder unlocks an editable address
 * form, and the getters return its values. Image picking and cropping go through one
 * ImagePickerHelper, which is handed the activity's result and permission callbacks.
 */
package com.fennonor.activities.user.myprofile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapter.AddressAdapter;
import app.adapter.SpinnerAdapter;
import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.imagepicker.ImagePickerHelper;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.activities.user.changepassword.ChangePasswordActivity;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.model.Address;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import resources.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class MyProfileActivity extends AppCompatActivity implements ProfileView {

    /**
     * Request code for ChangePasswordActivity; onActivityResult compares against it to close this
     * screen after a successful password change.
     */
    private static int requestCode = 10;

    ProgressBar profileProgress;
    ProgressBar addressProgress;
    ProgressBar locationProgress;

    EditText fullNameInput;
    EditText nicknameInput;
    EditText emailInput;
    EditText phoneInput;
    EditText receiverNameInput;
    EditText receiverPhoneInput;
    EditText receiverAddressInput;
    EditText nationalCodeInput;

    TextView ratingTitleView;
    TextView ratingValueView;
    TextView ratingCountView;
    TextView userNameView;

    TextView changePasswordView;
    TextView subscriptionCodeView;
    TextView uploadView;
    RelativeLayout ratingLayout;
    RatingBar ratingBar;
    ImageView profileImage;

    CollapsingToolbarLayout collapsingToolbar;

    FloatingActionButton profileFab;
    FloatingActionButton tickFab;
    FloatingActionButton deleteFab;
    ProgressDialog progressDialog;
    UserProfilePresenter presenter;
    ProgressBar imageProgress;
    Button addAddressButton;

    /**
     * Saved Address objects followed by one trailing Integer 1 placeholder. The list is shared
     * with addressAdapter, so after any change notifyDataSetChanged must be called.
     */
    List<Object> addresses;
    /**
     * Passed to both location dialogs as their cancelable flag; nothing in this class sets it to
     * true.
     */
    private boolean cancelable = false;
    private ImagePickerHelper imagePicker = new ImagePickerHelper();
    private Spinner addressSpinner;
    private Spinner addressTitleSpinner;
    private AddressAdapter addressAdapter;
    private List<String> addressTitles;

    private TextView userLocationView;
    private TextView locationView;
    /**
     * Location picked for a new address. It stays null until the user picks one and is reset to
     * null whenever the placeholder entry is selected, which makes getLocationId and
     * getLocationName return null.
     */
    LocationJSON selectedLocation;

    /**
     * The presenter is built before bindViews and started only after it, because the ProfileView
     * methods it may call dereference the widget fields bound there.
     */
    private void initialize() {
        progressDialog = new ProgressDialog(this);
        presenter = new UserProfilePresenter(new ProgramLocalDataSource(
                getApplicationContext()), this);
        bindViews();
        presenter.start();

    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        profileImage = (ImageView) findViewById(R.id.imageView_user_profile);
        profileProgress = (ProgressBar) findViewById(R.id.progressBar1);
        locationProgress = (ProgressBar) findViewById(R.id.progressBar_location);
        imageProgress = (ProgressBar) findViewById(R.id.progressBar_image);
        addressProgress = (ProgressBar) findViewById(R.id.progressBar_address);
        addAddressButton = (Button) findViewById(R.id.button_add_address);

        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submitAddress();
            }
        });

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);

        profileFab = (FloatingActionButton) findViewById(R.id.fab_profile);
        profileFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickProfileImage();
            }
        });

        deleteFab = (FloatingActionButton) findViewById(R.id.fab_delete);
        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion happens only in onConfirm; cancelling leaves the current image
                // untouched.
                AppDialogs dialogs = new AppDialogs(MyProfileActivity.this, null);
                dialogs.showOkCancelDialog(getString(R.string.msg_delete_profile), new FilterCallbacks.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.deleteProfileImage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        uploadView = (TextView) findViewById(R.id.textview_upload);

        tickFab = (FloatingActionButton) findViewById(R.id.fab_tick);
        // saveBasicInfo runs first so the presenter holds the current full name, email and phone
        // text before saveProfile is called; nickname and national code reach it only through
        // their text watchers.
        tickFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBasicInfo();
                presenter.saveProfile();
            }
        });

        ratingTitleView = (TextView) findViewById(R.id.textview_ratingBar_title);
        ratingValueView = (TextView) findViewById(R.id.textview_ratingBar_rate);
        ratingCountView = (TextView) findViewById(R.id.textview_ratingBar_rate_count);
        subscriptionCodeView = (TextView) findViewById(R.id.textview_subscription_code);

        changePasswordView = (TextView) findViewById(R.id.textview_change_password);
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        ChangePasswordActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });

        userNameView = (TextView) findViewById(R.id.textview_user_name);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar_plus);
        ratingLayout = (RelativeLayout) findViewById(R.id.layout_rate);

        locationView = (TextView) findViewById(R.id.textview_location);
        receiverNameInput = (EditText) findViewById(R.id.edittext_reciver_name);
        receiverPhoneInput = (EditText) findViewById(R.id.edittext_phone);
        receiverAddressInput = (EditText) findViewById(R.id.edittext_address);
        nationalCodeInput = (EditText) findViewById(R.id.edittext_user_identification_code);
        userLocationView = (TextView) findViewById(R.id.textview_user_location);

        // Changes the user's own location. Only a LocationJSON result is forwarded, as location_id
        // with its id as a string plus its display name; clearing the dialog finishes the whole
        // activity.
        userLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogs dialogs = new AppDialogs(MyProfileActivity.this, new FilterCallbacks() {
                    @Override
                    public void onResult(Object data) {
                        if (data instanceof LocationJSON) {
                            LocationJSON item = (LocationJSON) data;
                            presenter.updateProfileField("location_id", String.valueOf(
                                    item.getId()), item.getName());
                        }
                    }

                    @Override
                    public void onClear() {
                        finish();
                    }
                });

                dialogs.showConfirmActionDialog(cancelable);

            }
        });

        // onTextChanged fires on every keystroke and also on each setText from the presenter. That
        // keeps the presenter's param under this key equal to the field text.
        nationalCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.putMetaParam("code_melli", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        fullNameInput = (EditText) findViewById(R.id.edittext_user_fullname);

        fullNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                presenter.putMetaParam("full_name", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nicknameInput = (EditText) findViewById(R.id.edittext_user_nickname);

        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.putMetaParam("nick_name", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailInput = (EditText) findViewById(R.id.edittext_user_email);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.putMetaParam("email", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        phoneInput = (EditText) findViewById(R.id.edittext_user_phone);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.putMetaParam("phone", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // initialize a spinner
        addressSpinner = (Spinner) findViewById(R.id.simpleSpinner);
        addressTitleSpinner = (Spinner) findViewById(R.id.spinner_address_title);

        // Seven fixed titles in spinner order; getAddressTitle and updateAddressFields index this
        // same list, so it must stay in step with the adapter built from it.
        addressTitles = new ArrayList<>();
        addressTitles.add("اداره");
        addressTitles.add("دفتر کار");
        addressTitles.add("کارگاه");
        addressTitles.add("منزل");
        addressTitles.add("باغ و ویلا");
        addressTitles.add("اسکان موقت");
        addressTitles.add("در مسافرت");

        SpinnerAdapter adapter = new SpinnerAdapter(this, addressTitles);
        addressTitleSpinner.setAdapter(adapter);

        // Picks the location for a new address; the result is only stored in selectedLocation and
        // displayed, not sent to the presenter here. Clearing the dialog finishes the activity.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogs appDialogs = new AppDialogs(MyProfileActivity.this,
                        new FilterCallbacks() {
                            @Override
                            public void onResult(Object data) {
                                selectedLocation = (LocationJSON) data;
                                locationView.setText(selectedLocation.getName());
                            }

                            @Override
                            public void onClear() {
                                finish();
                            }
                        });

                appDialogs.showConfirmActionDialog(cancelable);
            }
        });
    }

    /**
     * Either shows a saved address read-only or resets the form for entry. With count > 1 and
     * position not the last index, position points at an Address. For example, two saved addresses
     * give count 3: positions 0 and 1 load an address and position 2 is the placeholder. With no
     * saved addresses the count is 1, so the form always stays editable.
     */
    private void updateAddressFields(int position, List<Object> addresses) {

        if(addressAdapter.getCount() > 1 && position != (addressAdapter.getCount() - 1)) {

            Address address = (Address) addresses.get(position);

            locationView.setText(address.getReciverLocationName());
            locationView.setEnabled(false);

            // There is no break, so if several titles matched, the last would win; with no match
            // the spinner keeps its previous selection.
            for (int i = 0; i < addressTitles.size(); i++) {
                if (addressTitles.get(i).equals(address.getAddressTile())) {
                    addressTitleSpinner.setSelection(i);
                }
            }

            addressTitleSpinner.setEnabled(false);

            receiverNameInput.setText(address.getReciverName());
            receiverNameInput.setEnabled(false);

            receiverPhoneInput.setText(address.getReciverPhone());
            receiverPhoneInput.setEnabled(false);

            receiverAddressInput.setText(address.getReciverAddress());
            receiverAddressInput.setEnabled(false);

            // While a saved address is shown, the add button is hidden so it cannot be submitted
            // again.
            addAddressButton.setVisibility(View.INVISIBLE);

        } else {

            // The displayed text and any earlier pick in selectedLocation are both cleared.
            selectedLocation = null;
            locationView.setText("");
            locationView.setEnabled(true);

            addressTitleSpinner.setSelection(0);
            addressTitleSpinner.setEnabled(true);

            receiverNameInput.setText("");
            receiverNameInput.setEnabled(true);

            receiverPhoneInput.setText("");
            receiverPhoneInput.setEnabled(true);

            receiverAddressInput.setText("");
            receiverAddressInput.setEnabled(true);

            addAddressButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The crop is a single-touch rectangle with guidelines off. Only onImageCropped acts; the
     * picked-image and permission callbacks do nothing.
     */
    private void pickProfileImage() {
        imagePicker.pickImage(this, new ImagePickerHelper.ImagePickerCallback() {
                    @Override
                    public void configureCrop(CropImage.ActivityBuilder builder) {
                        builder.setMultiTouchEnabled(false)
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .setCropShape(CropImageView.CropShape.RECTANGLE);
                    }

                    @Override
                    public void onImageCropped(Uri uri) {
                        // The cropped file is decoded as ARGB_8888; if decoding fails,
                        // BitmapFactory returns null and that null is passed to the presenter.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        presenter.onProfileImageChanged(BitmapFactory.decodeFile(uri.getPath(), options));
                    }

                    @Override
                    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    }

                    @Override
                    public void onImagePicked(Uri imageUri) {

                    }
                }
        );
    }

    private void saveBasicInfo() {
        presenter.putMetaParam("full_name", fullNameInput.getText().toString());
        presenter.putMetaParam("email", emailInput.getText().toString());
        presenter.putMetaParam("phone", phoneInput.getText().toString());
    }

    @Override
    public String getPhone() {
        return receiverPhoneInput.getText().toString();
    }

    @Override
    public void showAddresses(List<Address> addressList) {
        // Copies the list into a fresh List<Object> so the Integer placeholder can follow the
        // Address items; any previous list and adapter are replaced.
        addresses = new ArrayList<>();
        for (int i = 0; i < addressList.size(); i++) {
            addresses.add(addressList.get(i));
        }
        // add default "new address" item
        addresses.add(1);

        addressAdapter= new AddressAdapter(this, addresses);
        addressSpinner.setAdapter(addressAdapter);

        // The spinner reports its initial selection through this listener too, so the form is set
        // up as soon as the adapter is attached.
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateAddressFields(position, addresses);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void setFullName(String name) {
        fullNameInput.setText(name);
    }

    @Override
    public void setNationalCode(String code) {
        nationalCodeInput.setText(code);
    }

    @Override
    public void setAddButtonVisible(boolean visible) {
        if (visible) {
            addAddressButton.setVisibility(View.VISIBLE);
        } else {
            addAddressButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void disableFields() {
        locationView.setEnabled(false);
        addressTitleSpinner.setEnabled(false);
        receiverNameInput.setEnabled(false);
        receiverPhoneInput.setEnabled(false);
        receiverAddressInput.setEnabled(false);

    }

    @Override
    public void setUserPhone(String phone) {
        phoneInput.setText(phone);
    }

    @Override
    public void setUserName(String userName) {
        userNameView.setText(userName);
    }

    /**
     * A null bitmap falls back to a transparent placeholder drawable instead of leaving the
     * previous image.
     */
    @Override
    public void setProfileImage(Bitmap bitmap) {
        if (bitmap != null) {
            profileImage.setImageBitmap(bitmap);
        } else {
            profileImage.setImageResource(R.drawable.textview_background_transparent);
        }
    }

    @Override
    public void setLocation(String locationName) {
        userLocationView.setText(locationName);
    }

    /**
     * Maps the spinner position into addressTitles, which holds the same strings in the same order
     * as the adapter.
     */
    @Override
    public String getAddressTitle() {
        return addressTitles.get(addressTitleSpinner.getSelectedItemPosition());
    }

    @Override
    public void showRating(float rating) {
        ratingLayout.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setRating(rating);
        ratingTitleView.setVisibility(View.VISIBLE);
        ratingValueView.setVisibility(View.VISIBLE);
        // rating + "" gives Java float text; for example 4.5f shows as "4.5" and 4f as "4.0".
        ratingValueView.setText(rating + "");
    }

    /**
     * INVISIBLE keeps the bar's layout space, whereas the address and image bars use GONE and
     * collapse.
     */
    @Override
    public void setLocationProgressVisible(boolean visible) {
        if (visible) {
            locationProgress.setVisibility(View.VISIBLE);
        } else {
            locationProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setEmail(String email) {
        emailInput.setText(email);
    }

    @Override
    public void setUploadVisible(boolean visible) {
        if (visible) {
            tickFab.show();
            uploadView.setVisibility(View.VISIBLE);
        } else {
            tickFab.hide();
            uploadView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first four characters in one colour and the rest in another. For example,
     * "ABCD5678" gives ABCD and 5678, and "ABCD" gives ABCD with an empty second part. A null
     * code, or one shorter than four characters, leaves both parts empty.
     */
    @Override
    public void showSubscriptionCode(String code) {
        String formatedCode = "<font color=#ef4437>" + (code != null && code.length() > 3 ? code.substring(0, 4)
                : "") + "</font> <font color=#007984>" + (code != null && code.length() > 4 ?
                code.substring(4, code.length()) : "") + "</font>";

        subscriptionCodeView.setText(Html.fromHtml(formatedCode));
    }

    @Override
    public String getReceiverName() {
        return receiverNameInput.getText().toString();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Wraps the base context before the activity uses it, so resources resolve against the context
     * LocaleHelper returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public String getResourceString(int id) {
        return getString(id);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

    }

    @Override
    public void setNickname(String nickname) {
        nicknameInput.setText(nickname);
    }

    /**
     * Requires showAddresses to have run. It pops the trailing placeholder, appends the new
     * address, re-adds the placeholder, then selects the new entry at size - 2. For example, [a,
     * b, 1] becomes [a, b, c, 1] and index 2 is selected, which reloads the form read-only.
     */
    @Override
    public void addAddress(Address address) {
        addresses.remove(addresses.size() - 1);
        addresses.add(address);
        addresses.add(1);
        addressAdapter.notifyDataSetChanged();
        addressSpinner.setSelection(addresses.size()-2);
    }

    /**
     * Returns the selected location's id as a string, or null when no location was picked for the
     * new address.
     */
    @Override
    public String getLocationId() {
        if (selectedLocation != null) {
            return "" + selectedLocation.getId();
        }
        return null;
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public String getAddress() {
        return receiverAddressInput.getText().toString();
    }

    @Override
    public void hideLoading() {
        profileProgress.setVisibility(View.GONE);
    }

    /**
     * A successful return from ChangePasswordActivity closes this screen. Every result is still
     * forwarded to imagePicker so it can act on its own pick and crop results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == MyProfileActivity.requestCode) {
            finish();
        }
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        initialize();
    }

    /**
     * Cancels the presenter's image requests, then detaches this view, so the presenter is told to
     * stop before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelImageRequests();
        presenter.detachView();
    }

    /**
     * item_badge is consumed with no action; Up finishes the screen and still falls through to the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_badge) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Permission results are forwarded so ImagePickerHelper can continue a pick that requested
     * them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Constant "0" handed to the presenter as the default id.
     */
    @Override
    public String getDefaultId() {
        return "0";
    }

    @Override
    public void showLoading() {
        profileProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAddressProgressVisible(boolean visible) {
        if (visible) {
            addressProgress.setVisibility(View.VISIBLE);
        } else {
            addressProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void setImageProgressVisible(boolean visible) {
        if (visible) {
            imageProgress.setVisibility(View.VISIBLE);
        } else {
            imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public String getLocationName() {
        if (selectedLocation != null) {
            return "" + selectedLocation.getName();
        }
        return null;
    }
}

/*
 * Edits an existing business card: a Fragment acts as the view for a CardEditor, which is built as
 * a BusinessCardPresenter with a local data source, this fragment and the card passed in the
 * arguments. Views are inflated and wired in onCreateView, and the presenter is created and
 * started later in onActivityCreated, so listeners that call the presenter rely on that order.
 * User edits are pushed into the presenter through its setters, while the presenter pulls form
 * values back through the overridden getters and drives the screen through loadCard, setVisible,
 * setEnabled and setFavorite. setFavorite(true) shows the upload button and its label after any
 * edit, and pressing that button asks the presenter to save.
 */
package app.businesscard2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.EducationLevel;
import com.fennonor.data.model.SocialMedia;
import com.fennonor.data.model.StoreRelated;
import com.fennonor.data.model.StoreTime;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.squareup.picasso.Picasso;

import app.adapter.DeletableTextAdapter;
import app.adapter.HtmlArrayAdapter;
import app.adapter.TimeRangeAdapter;

import app.dialog.AddAddressFragment;
import app.dialog.ManageSocialMediaDialog;
import app.dialog.MultiSkillPickerDialog;
import app.dialog.StoreListFragment;

import app.util.FormatUtil;

import app.imagepicker.ImagePickerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The overridden CardDisplay methods below are the calls the presenter makes back into this
 * fragment, since it receives this instance as its view.
 */
public class ManageBusinessCardFragment extends Fragment
        implements CardDisplay  {
    private ImageView imageView;
    private ProgressBar imageProgressBar;
    private ProgressBar uploadProgressBar;
    private FloatingActionButton imageFab;
    private FloatingActionButton uploadFab;

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText mobileField;
    private EditText workPlaceNameField;
    private EditText phoneField;
    private EditText commentField;
    private EditText postField;

    private TextView addressLabel;
    private TextView categoryLabel;
    private TextView relatedStoreLabel;
    private TextView postLabel;
    private Button addSkillsButton;
    private Button manageSocialMediaButton;
    private RecyclerView skillsRecyclerView;
    private RecyclerView openCloseRecyclerView;
    private Spinner educationSpinner;
    /**
     * Shown or hidden together with uploadFab by setFavorite.
     */
    TextView uploadLabel;

    private TextView weekday1Label;
    private TextView weekday7Label;
    private TextView weekday2Label;
    private TextView weekday3Label;
    private TextView weekday4Label;
    private TextView weekday5Label;
    private TextView weekday6Label;

    private TextView waitForAcceptChangeLabel;
    private View closeOnHolidayLayout;
    private CheckBox closeOnHolidayCheckBox;

    /**
     * Needs the result and permission callbacks forwarded from onActivityResult and
     * onRequestPermissionsResult, or the picker never reaches onImageCropped.
     */
    private ImagePickerHelper imagePickerHelper = new ImagePickerHelper();
    private Group relatedStoreGroup;
    private CardEditor presenter;
    /**
     * False until the spinner has reported one selection, so that selection does not show the
     * upload button; loadCard sets it back to false before a programmatic setSelection.
     */
    private boolean spinnerReady = false;
    private TimeRangeAdapter openCloseAdapter;
    /**
     * The same list instance is also handed to the presenter and to the time-range adapter in
     * showStoreTimes.
     */
    private List<StoreTime> storeTimes;
    private TextWatcher textWatcher;
    private CardView card;
    /**
     * Day numbers 1 to 7 that match the weekdayNLabel views; getWeekHolidays returns this list
     * itself, so the presenter sees later toggles without being told.
     */
    private List<Integer> weekHolidays = new ArrayList<>();

    ProgressDialog progressDialog;

    // Toggles the given weekday as a weekly holiday.
    private View.OnClickListener createWeekdayListener(int day, TextView label) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contains check keeps a click from adding a duplicate day; removal goes
                // through removeWeekday so every copy loaded by applyHolidays is dropped too.
                if (weekHolidays.contains(day)) {
                    setWeekdayStyle(label, false);
                    removeWeekday(day);
                } else {
                    setWeekdayStyle(label, true);
                    weekHolidays.add(day);
                }
                setFavorite(true);
            }
        };
    }

    /**
     * Runs at the end of bindViews, after every view field is assigned, so no listener is attached
     * to a null view.
     */
    private void setupListeners() {
        // One shared watcher whose only effect is to show the upload button after any text change
        // in the fields it is added to.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ManageBusinessCardFragment.this.setFavorite(true);
            }
        };
        imageFab.setOnClickListener(this::onImageClick);
        addressLabel.setOnClickListener(this::onAddressClick);
        // Skill picking needs a chosen category; see onTruckInfoClick.
        addSkillsButton.setOnClickListener(this::onTruckInfoClick);
        educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Forwards the position on every selection, including the first and programmatic
                // ones; only the upload-button step is gated by spinnerReady.
                presenter.setStoreIndex(i);
                if (spinnerReady) setFavorite(true);
                spinnerReady = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        relatedStoreLabel.setOnClickListener(this::onRelatedStoreClick);
        manageSocialMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens until the presenter holds a card, because the dialog is seeded
                // with that card's social media list.
                if (presenter.getCard() != null) {
                    ManageSocialMediaDialog dialog = ManageSocialMediaDialog.newInstance(presenter.getCard().getSocialMedia());
                    dialog.show(getParentFragmentManager(), "ManageSocialMedia");
                    dialog.setOnSaveListener(new ManageSocialMediaDialog.OnSaveListener() {
                        @Override
                        public void onSave(List<SocialMedia> socialMediaList) {
                            presenter.setSocialMedia(socialMediaList);
                            setFavorite(true);
                        }
                    });
                }
            }
        });
        uploadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.saveCard();
            }
        });
        // Only these four fields are watched; the name and work-place fields change nothing on
        // screen when edited.
        mobileField.addTextChangedListener(textWatcher);
        phoneField.addTextChangedListener(textWatcher);
        commentField.addTextChangedListener(textWatcher);
        postField.addTextChangedListener(textWatcher);

        // Each label toggles its own day number, so labels and numbers must stay paired 1 to 7.
        weekday1Label.setOnClickListener(createWeekdayListener(1, weekday1Label));
        weekday7Label.setOnClickListener(createWeekdayListener(7, weekday7Label));
        weekday2Label.setOnClickListener(createWeekdayListener(2, weekday2Label));
        weekday3Label.setOnClickListener(createWeekdayListener(3, weekday3Label));
        weekday4Label.setOnClickListener(createWeekdayListener(4, weekday4Label));
        weekday5Label.setOnClickListener(createWeekdayListener(5, weekday5Label));
        weekday6Label.setOnClickListener(createWeekdayListener(6, weekday6Label));

        closeOnHolidayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setFavorite(true);
            }
        });
        // Tapping the whole row flips the checkbox, which then fires the checked listener above
        // and shows the upload button.
        closeOnHolidayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOnHolidayCheckBox.setChecked(!closeOnHolidayCheckBox.isChecked());
            }
        });

    }

    private void bindViews(View view) {
        relatedStoreGroup = (Group) view.findViewById(R.id.group_related_store);
        imageView = (ImageView) view.findViewById(R.id.imageView_image);
        imageProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_image);
        uploadProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_upload);
        firstNameField = (EditText) view.findViewById(R.id.edittext_first_name);
        lastNameField = (EditText) view.findViewById(R.id.edittext_last_name);
        mobileField = view.findViewById(R.id.edittext_mobile);
        workPlaceNameField = view.findViewById(R.id.edittext_work_place_name);
        phoneField = view.findViewById(R.id.edittext_phone);
        commentField = view.findViewById(R.id.edittext_comment);
        postField = view.findViewById(R.id.edittext_post);
        addressLabel = view.findViewById(R.id.textview_address);
        categoryLabel = view.findViewById(R.id.textview_category);
        addSkillsButton = view.findViewById(R.id.button_add_skills);
        manageSocialMediaButton = view.findViewById(R.id.button_manage_social_media);
        skillsRecyclerView = view.findViewById(R.id.recycler_view_skills);
        // Nested scrolling is turned off so the list scrolls with its parent instead of inside it.
        skillsRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        skillsRecyclerView.setLayoutManager(layoutManager);
        openCloseRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_open_close);
        openCloseRecyclerView.setHasFixedSize(false);
        openCloseRecyclerView.setNestedScrollingEnabled(false);
        educationSpinner = (Spinner) view.findViewById(R.id.spinner_education_level);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        openCloseRecyclerView.setLayoutManager(layoutManager2);
        imageFab = (FloatingActionButton) view.findViewById(R.id.fab_image);
        card = (CardView) view.findViewById(R.id.card5);
        relatedStoreLabel = (TextView) view.findViewById(R.id.textview_related_store);
        postLabel = (TextView) view.findViewById(R.id.textview_post);
        uploadFab = (FloatingActionButton) view.findViewById(R.id.fab_upload);
        uploadLabel = (TextView) view.findViewById(R.id.textview_upload);

        weekday7Label = (TextView) view.findViewById(R.id.textview_weekday_7);
        weekday1Label = (TextView) view.findViewById(R.id.textview_weekday_1);
        weekday2Label = (TextView) view.findViewById(R.id.textview_weekday_2);
        weekday3Label = (TextView) view.findViewById(R.id.textview_weekday_3);
        weekday4Label = (TextView) view.findViewById(R.id.textview_weekday_4);
        weekday5Label = (TextView) view.findViewById(R.id.textview_weekday_5);
        weekday6Label = (TextView) view.findViewById(R.id.textview_weekday_6);
        waitForAcceptChangeLabel = (TextView) view.findViewById(R.id.textview_wait_for_accept_change);
        closeOnHolidayCheckBox = (CheckBox) view.findViewById(R.id.checkBox_close_in_official_holiday);
        closeOnHolidayLayout = (View) view.findViewById(R.id.relative_layout_close_in_official_holiday);
        setupListeners();
    }

    private void onImageClick(View v) {
        openImagePicker();
    }

    private void onAddressClick(View v) {
        openAddressPicker();
    }

    /**
     * A null list skips only the log line; it is still passed on to showSkills, where toSkillNames
     * iterates it.
     */
    private void onSkillsSelected(List<SkillJSON> list) {
        if (list != null) {
            Log.d("", "onSelected: skills size = " + list.size());
        }
        setFavorite(true);
        // showSkills already hands the list to the presenter, so the presenter receives it twice
        // in a row here.
        showSkills(list);
        presenter.setSkills(list);
    }

    private void onTruckInfoClick(View v) {
        if (presenter.getCategory() != null) {
            // The dialog gets the presenter's title, its current skills and the category id, and
            // its result comes back through onSkillsSelected.
            MultiSkillPickerDialog dialog = MultiSkillPickerDialog.newInstance(presenter.getTitle(), presenter.getSkills(), presenter.getCategory().getId());
            dialog.show(getParentFragmentManager(), "shipmentTruckInfo");
            dialog.setSelectionListener(this::onSkillsSelected);
        } else {
            // Without a category, the user only sees a short toast through setTitle.
            setTitle("ابتدا دسته بندی را مشخص کنید");
        }
    }

    private void onRelatedStoreClick(View v) {
        openRelatedStore();
    }

    /**
     * The presenter receives the comment field's text through this getter.
     */
    @Override
    public String getStreet() {
        return commentField.getText().toString();
    }

    /**
     * Skills loaded from a card are marked checked, so the picker can show them as already
     * selected.
     */
    private List<SkillJSON> toSkillJsonList(List<MyBusinessCardSingle.Skill> skills) {
        List<SkillJSON> list = new ArrayList<>();
        for (MyBusinessCardSingle.Skill skill : skills) {
            SkillJSON skillJSON = new SkillJSON();
            skillJSON.setName(skill.getSkillsName().getName());
            skillJSON.setId(skill.getSkillsName().getId());
            skillJSON.setCheck(true);
            list.add(skillJSON);
        }
        return list;
    }

    /**
     * Each time is split on ':', for example open "08:30" and close "17:00" become StoreTime(id,
     * "08", "30", "17", "00"); any entry where either side has no colon is dropped without notice.
     */
    private List<StoreTime> toStoreTimeList(List<MyBusinessCardSingle.WorkTime> workTimes) {
        List<StoreTime> storeTimes = new ArrayList<>();
        for (MyBusinessCardSingle.WorkTime workTime : workTimes) {
            String[] openParts = workTime.getOpenTime().split(":");
            String[] closeParts = workTime.getCloseTime().split(":");
            if (openParts.length > 1 && closeParts.length > 1) {
                storeTimes.add(new StoreTime(workTime.getId(), openParts[0], openParts[1], closeParts[0], closeParts[1]));
            }
        }
        return storeTimes;
    }

    private List<String> toSkillNames(List<SkillJSON> skills) {
        List<String> list = new ArrayList<>();
        for (SkillJSON skill : skills) {
            list.add(skill.getName());
        }
        return list;
    }

    /**
     * Returns the phone field's text.
     */
    @Override
    public String getEmail() {
        return phoneField.getText().toString();
    }

    /**
     * Returns the mobile field's text.
     */
    @Override
    public String getCompanyName() {
        return mobileField.getText().toString();
    }

    /**
     * The card is stored under the "business_card" key, which initPresenter reads back.
     */
    public static ManageBusinessCardFragment newInstance(MyBusinessCardSingle myBusinessCardSingle) {
        ManageBusinessCardFragment fragment = new ManageBusinessCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("business_card", myBusinessCardSingle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Walks backwards so removing an element never shifts an index that is still to be visited;
     * remove(int) here removes by position, not by value.
     */
    private void removeWeekday(int day) {
        for (int index = weekHolidays.size() - 1; index >= 0; index--) {
            if (weekHolidays.get(index) == day) {
                weekHolidays.remove(index);
            }
        }
    }

    private void openImagePicker() {
        imagePickerHelper.pickImage(this, new ImagePickerHelper.ImagePickerCallback() {
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onImageCropped(Uri uri) {
                // The cropped file is decoded at full ARGB_8888 quality; its name is the text
                // after the last '/', for example "/cache/crop.jpg" gives "crop.jpg".
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                String path = uri.getPath();
                int index = path.lastIndexOf('/') + 1;
                String fileName = path.substring(index);
                Bitmap image = BitmapFactory.decodeFile(path, option);
                presenter.setPhoto(fileName, image);
                setFavorite(true);
            }

            @Override
            public void onImagePicked(Uri uri) {

            }

            @Override
            public void configureCrop(CropImage.ActivityBuilder builder) {
                // Cropping is single-touch and rectangular, with guidelines hidden.
                builder.setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE);
            }
        });
    }

    /**
     * Replaces the adapter on every call, so the list always shows exactly the given skills.
     */
    private void showSkills(List<SkillJSON> skills) {

        presenter.setSkills(skills);
        DeletableTextAdapter adapter = new DeletableTextAdapter(getContext(), toSkillNames(skills));
        adapter.setItemRemovedListener(new DeletableTextAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int index) {
                // Only the removed position is reported to the presenter; the adapter handles its
                // own display.
                presenter.setSkillIndex(index);
                setFavorite(true);
            }
        });
        skillsRecyclerView.setAdapter(adapter);
    }

    /**
     * Active days get a red background with white text; inactive ones go back to the plain field
     * style with black text.
     */
    private void setWeekdayStyle(TextView textView, boolean active) {
        if (active) {
            textView.setBackgroundResource(R.drawable.rectangle_background_red);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(R.drawable.edittext_background);
            textView.setTextColor(Color.BLACK);
        }
    }

    private void setEducationLevels(String[] values) {
        HtmlArrayAdapter adapter = new HtmlArrayAdapter(getActivity(), values);
        educationSpinner.setAdapter(adapter);
    }

    /**
     * Adds to weekHolidays without clearing it first, so a second load repeats days.
     */
    private void applyHolidays(List<MetaJSON> metaJSONS) {
        if (metaJSONS != null) {
            for (int metaId = 0; metaId < metaJSONS.size(); metaId++) {

                if (metaJSONS.get(metaId).getMeta_key().equals("week_holiday")) {
                    // A "week_holiday" meta value is a comma list, for example "1,7", which adds 1
                    // and 7 and highlights weekday1Label and weekday7Label.
                    String[] value = metaJSONS.get(metaId).getMeta_value().split(",");
                    for (int dayId = 0; dayId < value.length; dayId++) {
                        Log.d("tag", "weekDay" + dayId + " = " + value[dayId]);
                        weekHolidays.add((int) FormatUtil.parseNumber(value[dayId]));
                    }
                }
            }
            // Only highlights; labels for days not in the list keep their current style, and
            // numbers outside 1 to 7 stay in the list but mark no label.
            for (int index = 0; index < weekHolidays.size(); index++) {
                if (weekHolidays.get(index) == 1) {
                    setWeekdayStyle(weekday1Label, true);
                } else if (weekHolidays.get(index) == 2) {
                    setWeekdayStyle(weekday2Label, true);
                } else if (weekHolidays.get(index) == 3) {
                    setWeekdayStyle(weekday3Label, true);
                } else if (weekHolidays.get(index) == 4) {
                    setWeekdayStyle(weekday4Label, true);
                } else if (weekHolidays.get(index) == 5) {
                    setWeekdayStyle(weekday5Label, true);
                } else if (weekHolidays.get(index) == 6) {
                    setWeekdayStyle(weekday6Label, true);
                } else if (weekHolidays.get(index) == 7) {
                    setWeekdayStyle(weekday7Label, true);
                }
            }
        }
    }


    /**
     * Setting text and the checkbox fires the watchers and listeners, and each shows the upload
     * button; setFavorite(false) at the end hides it again, so it must remain the last step.
     */
    @Override
    public void loadCard(final MyBusinessCardSingle card) {

        firstNameField.setText(card.getFirstName());
        lastNameField.setText(card.getLastName());
        mobileField.setText(card.getMobile());
        workPlaceNameField.setText(card.getWorkPlaceName());
        phoneField.setText(card.getPhone());
        addressLabel.setText(card.getAddress());
        // Assumes the card always has a category, since its name is read without a null check.
        categoryLabel.setText(card.getCategory().getName());
        commentField.setText(card.getComment());
        closeOnHolidayCheckBox.setChecked(presenter.hasMeta(card.getMeta()));
        // The post field and its label are only ever made visible here, never hidden again.
        if (card.isShowEditPost()) {
            postField.setText(presenter.formatMeta(card.getMeta()));
            postField.setVisibility(View.VISIBLE);
            postLabel.setVisibility(View.VISIBLE);
        }
        showSkills(toSkillJsonList(card.getSkills()));
        showStoreTimes(toStoreTimeList(card.getWorkTime()));
        if (card.getEducationLevel() != null) {
            // Reset so the selection event caused by setSelection does not count as a user edit.
            spinnerReady = false;
            educationSpinner.setSelection(EducationLevel.getPosition(card.getEducationLevel().name()));
        }
        if (card.isWaitForAcceptChange()) {
            waitForAcceptChangeLabel.setVisibility(View.VISIBLE);
        }
        applyHolidays(card.getMeta());
        loadImage(card);
        Log.d("tag", "Education showBusinessCard end: ");
        setFavorite(false);
    }

    @Override
    public boolean isPublic() {
        return closeOnHolidayCheckBox.isChecked();
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public List<Integer> getWeekHolidays() {
        return weekHolidays;
    }

    /**
     * The spinner's adapter is set before the presenter is created and started, so its items are
     * already in place when a selection is made through this view.
     */
    void initPresenter() {
        Bundle bundle = getArguments();
        MyBusinessCardSingle businessCardSingle = null;
        // Without the argument the presenter is built with a null card.
        if (bundle != null && bundle.containsKey("business_card"))
            businessCardSingle = bundle.getParcelable("business_card");
        setEducationLevels(getResources().getStringArray(R.array.education_level));
        presenter = new BusinessCardPresenter(new ProgramLocalDataSource(getContext()), this, businessCardSingle);
        presenter.start();
        progressDialog = new ProgressDialog(getContext());
    }

    /**
     * Shows or hides only the progress bar over the image.
     */
    @Override
    public void setVisible(boolean visible) {
        imageProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLogo(Bitmap logo) {
        imageView.setImageBitmap(logo);
    }

    /**
     * Runs after onCreateView, so every view is bound before the presenter starts and can call
     * back into this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_bisness_card_info, container, false);
        bindViews(view);
        return view;
    }


    @Override
    public String getLabel(int resId) {
        return getString(resId);
    }

    /**
     * Asks the presenter to clear its fields when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearFields();
    }

    /**
     * Sends the same list to the presenter and to a new adapter; every add, remove or change
     * reported by the adapter only shows the upload button.
     */
    public void showStoreTimes(List<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
        presenter.setStoreTimes(storeTimes);
        openCloseAdapter = new TimeRangeAdapter(openCloseRecyclerView, getActivity(), storeTimes, new TimeRangeAdapter.TimeRangeListener() {
            @Override
            public void onTimeAdded(StoreTime storeTime) {
                setFavorite(true);

            }

            @Override
            public void onTimeRemoved(int id) {
                setFavorite(true);
            }

            @Override
            public void onTimeChanged(int index, StoreTime newTime) {
                setFavorite(true);

            }
        });
        openCloseRecyclerView.setAdapter(openCloseAdapter);
        openCloseAdapter.notifyDataSetChanged();

    }

    // Cards waiting for approval show the pending (temporary) image.
    public void loadImage(MyBusinessCardSingle businessCard) {
        String imgName = businessCard.getImageName();
        // Nothing is fetched when the image name is null or empty, and the image view is cleared
        // instead.
        if ((imgName != null && !imgName.equals(""))) {
            // The URL is built from the card id, the encoded image name and a trailing size
            // segment of 200.
            String url = "http://core.example/api/v3/business-card/get-image/" + businessCard.getId() + "/" + Uri.encode(imgName) + "/200";
            if (businessCard.isWaitForAcceptChange())
                url = "http://core.example/api/v3/business-card/get-image-temp/" + businessCard.getId() + "/" + Uri.encode(imgName) + "/200";
            // Any remaining spaces are replaced with %20; Picasso then scales and center-crops the
            // image to fit the view.
            Picasso.with(getContext()).load(url.replaceAll(" ", "%20")).fit().centerCrop().into(imageView);
        } else
            imageView.setImageBitmap(null);
    }

    /**
     * A true argument shows the upload progress bar and false hides it.
     */
    @Override
    public void setEnabled(boolean enable) {
        if (enable) {
            uploadProgressBar.setVisibility(View.VISIBLE);
        } else {
            uploadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the upload button and its label when there are unsaved edits and hides both otherwise.
     */
    @Override
    public void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            uploadFab.setVisibility(View.VISIBLE);
            uploadLabel.setVisibility(View.VISIBLE);
        } else {
            uploadFab.setVisibility(View.GONE);
            uploadLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Forwarding lets the picker helper handle its own request codes and start the crop or report
     * the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePickerHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    private void openAddressPicker() {
        // The dialog opens prefilled with the presenter's current address.
        AddAddressFragment dialog = AddAddressFragment.newInstance(presenter.getAddress());
        dialog.show(getParentFragmentManager(), "add_address_fragment");
        dialog.setListener(new AddAddressFragment.AddressListener() {
            @Override
            public void onAddressAdded(AddressAdded mAddress) {
                // The label shows the location name, a separator and the address text, while the
                // presenter keeps the whole AddressAdded object.
                addressLabel.setText(mAddress.getLocation().getName() + " ، " + mAddress.getAddress());
                presenter.setAddress(mAddress);
                setFavorite(true);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void openRelatedStore() {
        // Like skill picking, this needs a category; without one the click does nothing.
        if (presenter.getCategory() != null) {
            StoreListFragment storeListFragment = StoreListFragment.newInstance(presenter.getCategory().getId());
            storeListFragment.show(getParentFragmentManager(), "RelatedStoreDialog");
            storeListFragment.setListener(new StoreListFragment.StoreSelectedListener() {
                @Override
                public void onStoreSelected(StoreRelated store) {
                    relatedStoreLabel.setText(store.getName());
                    // The chosen store's id is passed to setCategoryIndex.
                    presenter.setCategoryIndex(store.getId());
                    setFavorite(true);
                }
            });
        }
    }

    /**
     * Titles and messages from the presenter appear as short toasts, not as a screen title.
     */
    @Override
    public void setTitle(String title) {
        Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the post field's text, which loadCard fills from the formatted meta.
     */
    @Override
    public String getDescription() {
        return postField.getText().toString();
    }

    /**
     * Forwarded so the picker can continue once its permission request is answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePickerHelper.onRequestPermissionsResult(ManageBusinessCardFragment.this, requestCode, permissions, grantResults);
    }


}

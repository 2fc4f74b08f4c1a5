/*
 * Shows and edits a store's weekly opening times, dated holidays, closed weekdays and a
 * close-on-official-holidays flag, and hands those choices to StoreTimePresenter through
 * StoreHoursView. With no arguments the fragment runs as a new-store wizard step with default
 * times and Friday marked closed. With arguments from newInstance it runs in edit mode, fills
 * itself from the store's meta, open/close and holiday lists, and shows the save controls only
 * after a change. onCreate must build the presenter before onCreateView, because bindViews asks it
 * for parsed or default data, and onCreateView must read the arguments and create weekDays before
 * bindViews uses them.
 */
package app.store3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.model.DateTime;
import com.fennonor.data.model.StoreTime;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.HolidayAdapter;
import app.adapter.TimeRangeAdapter;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreHoursFragment extends Fragment implements StoreHoursView {

    /**
     * Stays 0 unless the arguments carry a "storeId" entry.
     */
    private int storeId = 0;
    StoreTimePresenter presenter;

    /**
     * Raw lists taken from the arguments in edit mode; they stay null for a new store and are read
     * only on the edit branch of bindViews.
     */
    private List<MetaJSON> metaList;
    private List<MyStoreJson.MyStoreJsonOpenCloseTime> openCloseList;
    private List<MyStoreJson.MyStoreJsonHoliday> holidayList;

    /**
     * Set to true in onCreateView whenever any arguments bundle exists, and that alone separates
     * editing a store from creating one.
     */
    private boolean editMode;

    RecyclerView storeTimeRecycler;
    RecyclerView holidayRecycler;

    private TimeRangeAdapter storeTimeAdapter;

    private HolidayAdapter holidayAdapter;

    private FloatingActionButton saveFab;

    ProgressBar uploadProgress;

    CheckBox closeInOfficialHolidayCheck;

    TextView sundayLabel;
    TextView mondayLabel;
    TextView tuesdayLabel;
    TextView wednesdayLabel;
    TextView thursdayLabel;
    TextView fridayLabel;
    TextView saturdayLabel;
    TextView holidayDateTimeText;

    TextView weeklyCloseText;
    RelativeLayout officialHolidayLayout;
    RelativeLayout levelTitleLayout;
    TextView officialHolidayLabel;

    Button addHolidayButton;
    TextView uploadText;

    LinearLayout weekDaysLayout1;
    LinearLayout weekDaysLayout2;
    LinearLayout stepsLayout;

    /**
     * Holds the same list instance that the time adapter displays, so getStoreTimes returns
     * whatever the adapter holds.
     */
    List<StoreTime> storeTimes;
    /**
     * Closed weekdays numbered 1 for Sunday through 7 for Saturday, matching the
     * textview_weekday_N bindings in bindViews.
     */
    private List<Integer> weekDays;
    private List<DateTime> holidayStarts;
    private List<DateTime> holidayEnds;


    public StoreHoursFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the click handler for one weekday label. It toggles the day in weekDays and repaints
     * the label in the same step, so the style and the list stay in agreement; for example,
     * tapping Friday while 6 is in the list removes 6 and shows the unchecked style. In edit mode
     * any toggle reveals the save controls.
     */
    private View.OnClickListener weekDayClickListener(final int weekDay, final TextView label) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(weekDays.contains(weekDay)) {
                    setWeekDayStyle(label, false);
                    removeWeekDay(weekDay);
                } else {
                    setWeekDayStyle(label, true);
                    weekDays.add(weekDay);
                }
                if(isEditMode()) {
                    setUploadVisible(true);
                }
            }
        };
    }

    /**
     * weekDays.remove(i) is given an int index, so Java picks the positional remove overload
     * rather than removal by value; the == test unboxes the stored Integer and compares it with
     * the int.
     */
    private void removeWeekDay(int weekDay) {
        for(int i=0; i<weekDays.size(); i++) {
            if(weekDays.get(i) == weekDay) {
                weekDays.remove(i);
            }
        }
    }

    /**
     * Checked days get the red background with white text, and unchecked days the edit-text
     * background with black text.
     */
    private void setWeekDayStyle(TextView label, boolean isChecked) {
        if(isChecked) {
            label.setBackgroundResource(R.drawable.rectangle_background_red);
            label.setTextColor(Color.WHITE);
        } else {
            label.setBackgroundResource(R.drawable.edittext_background);
            label.setTextColor(Color.BLACK);
        }
    }

    /**
     * Only ever checks the box, and only when an "official_holiday" entry has exactly the value
     * "true"; any other value leaves the box as it is. Checking it fires the change listener,
     * which is why bindViews hides the upload controls after this call.
     */
    private void applyOfficialHoliday(List<MetaJSON> metaList) {
        for(int i=0; i<metaList.size(); i++) {
            if(metaList.get(i).getMeta_key().equals("official_holiday")) {
                if(metaList.get(i).getMeta_value().equals("true")) {
                    closeInOfficialHolidayCheck.setChecked(true);

                }
            }
        }
    }

    /**
     * Each "week_holiday" entry is split on commas, and each part is parsed to an int and
     * appended, so "6,7" adds 6 and 7 and several entries all accumulate.
     */
    private void applyWeekHolidays(List<MetaJSON> metaList) {
        for(int i=0; i<metaList.size(); i++) {
            if(metaList.get(i).getMeta_key().equals("week_holiday")) {
                String[] daysArray = metaList.get(i).getMeta_value().split(",");
                for(int j=0; j<daysArray.length; j++) {
                    Log.d("tag", "weekDay" + j + " = " + daysArray[j]);
                    weekDays.add((int) FormatUtil.parseNumber(daysArray[j]));
                }
            }
        }

        // Marks each stored day as checked; a number outside 1 to 7 stays in the list but matches
        // no label.
        for(int i=0; i<weekDays.size(); i++) {
            if(weekDays.get(i) == 1) {
                setWeekDayStyle(sundayLabel, true);
            } else if(weekDays.get(i) == 2) {
                setWeekDayStyle(mondayLabel, true);
            } else if(weekDays.get(i) == 3) {
                setWeekDayStyle(tuesdayLabel, true);
            } else if(weekDays.get(i) == 4) {
                setWeekDayStyle(wednesdayLabel, true);
            } else if(weekDays.get(i) == 5) {
                setWeekDayStyle(thursdayLabel, true);
            } else if(weekDays.get(i) == 6) {
                setWeekDayStyle(fridayLabel, true);
            } else if(weekDays.get(i) == 7) {
                setWeekDayStyle(saturdayLabel, true);
            }
        }
    }

    /**
     * Runs from onCreate so the presenter exists before bindViews calls it; this empty storeTimes
     * list is replaced once setStoreTimeList runs.
     */
    private void initPresenter() {
        presenter = new StoreTimePresenter(new ProgramLocalDataSource(getContext()), this);
        storeTimes = new ArrayList<>();

    }

    private void bindViews(View view) {

        // setHasFixedSize(false) lets each list's size follow its item count, which changes as
        // rows are added or removed.
        storeTimeRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        storeTimeRecycler.setHasFixedSize(false);
        storeTimeRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        storeTimeRecycler.setLayoutManager(layoutManager);

        holidayRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_holiday);
        holidayRecycler.setHasFixedSize(false);
        holidayRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager holidayLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        holidayRecycler.setLayoutManager(holidayLayoutManager);

        uploadProgress = (ProgressBar) view.findViewById(R.id.progressBar_upload);

        saveFab = (FloatingActionButton) view.findViewById(R.id.fab_upload);
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.saveStoreTimes();
            }
        });

        uploadText = (TextView) view.findViewById(R.id.textview_upload);

        addHolidayButton = (Button) view.findViewById(R.id.button_add_holiday);
        addHolidayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // holidayAdapter is assigned by setHolidayList later in this method, before the
                // user can tap this button.
                holidayAdapter.addItem();
            }
        });

        officialHolidayLabel = (TextView) view.findViewById(R.id.textview_close_in_official_holiday);
        closeInOfficialHolidayCheck = (CheckBox) view.findViewById(R.id.checkBox_close_in_official_holiday);

        // Tapping the label flips the checkbox, so the change goes through the same listener as
        // tapping the box itself.
        officialHolidayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeInOfficialHolidayCheck.setChecked(!closeInOfficialHolidayCheck.isChecked());
            }
        });

        closeInOfficialHolidayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isEditMode()) {
                    setUploadVisible(true);
                }
            }
        });

        saturdayLabel = (TextView) view.findViewById(R.id.textview_weekday_7);
        saturdayLabel.setOnClickListener(weekDayClickListener(7, saturdayLabel));

        sundayLabel = (TextView) view.findViewById(R.id.textview_weekday_1);
        sundayLabel.setOnClickListener(weekDayClickListener(1, sundayLabel));

        mondayLabel = (TextView) view.findViewById(R.id.textview_weekday_2);
        mondayLabel.setOnClickListener(weekDayClickListener(2, mondayLabel));

        tuesdayLabel = (TextView) view.findViewById(R.id.textview_weekday_3);
        tuesdayLabel.setOnClickListener(weekDayClickListener(3, tuesdayLabel));

        wednesdayLabel = (TextView) view.findViewById(R.id.textview_weekday_4);
        wednesdayLabel.setOnClickListener(weekDayClickListener(4, wednesdayLabel));

        thursdayLabel = (TextView) view.findViewById(R.id.textview_weekday_5);
        thursdayLabel.setOnClickListener(weekDayClickListener(5, thursdayLabel));

        fridayLabel = (TextView) view.findViewById(R.id.textview_weekday_6);
        fridayLabel.setOnClickListener(weekDayClickListener(6, fridayLabel));

        holidayDateTimeText = (TextView) view.findViewById(R.id.textview_holiday_date_time);

        weeklyCloseText = (TextView) view.findViewById(R.id.textview_weekly_close);
        weekDaysLayout1 = (LinearLayout) view.findViewById(R.id.linearlayout_week_days_1);
        weekDaysLayout2 = (LinearLayout) view.findViewById(R.id.linearlayout_week_days_2);
        officialHolidayLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_close_in_official_holiday);

        stepsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_steps);
        levelTitleLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_level_title);

        Button nextButton = (Button) view.findViewById(R.id.button_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.fillPageData();
            }
        });

        Button backButton = (Button) view.findViewById(R.id.button_back_step);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onStop();
            }
        });

        // A new store gets default times and Friday preselected. Both the style and
        // weekDays.add(6) are needed, because getWeekDays reads only the list. The dated-holiday
        // and official-holiday sections are hidden in this mode.
        if(isNewStore()) {
            setStoreTimeList(presenter.getDefaultStoreTimes());
            setHolidayList(presenter.getWeekHolidays(), presenter.getWeekHolidays());
            setWeekDayStyle(fridayLabel, true);
            weekDays.add(6);
            holidayDateTimeText.setVisibility(View.GONE);
            holidayRecycler.setVisibility(View.GONE);
            addHolidayButton.setVisibility(View.GONE);
            officialHolidayLayout.setVisibility(View.GONE);
        } else {
            setStoreTimeList(presenter.parseOpenCloseTimes(openCloseList));
            setHolidayList(presenter.parseStartHolidays(holidayList), presenter.parseEndHolidays(holidayList));
            applyWeekHolidays(metaList);
            applyOfficialHoliday(metaList);
            stepsLayout.setVisibility(View.GONE);
            levelTitleLayout.setVisibility(View.GONE);
            setUploadVisible(false);
        }
    }

    public static StoreHoursFragment newEmptyInstance() {
        StoreHoursFragment fragment = new StoreHoursFragment();
        return fragment;
    }

    /**
     * Packs the store's id and its meta, open/close and holiday lists into arguments under the
     * same keys onCreateView reads. Any arguments at all put the fragment in edit mode.
     */
    public static StoreHoursFragment newInstance(MyStoreJson selectedStore) {
        StoreHoursFragment fragment = new StoreHoursFragment();
        Bundle args = new Bundle();
        args.putInt("storeId", selectedStore.getId());
        args.putParcelableArrayList("meta", new ArrayList<Parcelable>(selectedStore.getMeta()));
        args.putParcelableArrayList("openClose", new ArrayList<Parcelable>(selectedStore.getOpen_close_time()));
        args.putParcelableArrayList("holiday", new ArrayList<Parcelable>(selectedStore.getHoliday()));

        fragment.setArguments(args);
        return fragment;
    }

    private boolean isNewStore() {
        return !editMode;
    }

    boolean isEditMode() {
        return editMode;
    }

    /**
     * Needs storeTimeAdapter to be set, and setStoreTimeList sets it before calling this method.
     */
    public void refreshStoreTimeList() {
        storeTimeAdapter.notifyDataSetChanged();
    }

    @Override
    public int getStoreId() {
        return storeId;
    }



    @Override
    public List<DateTime> getHolidayStarts() {
        return holidayStarts;
    }

    @Override
    public List<DateTime> getHolidayEnds() {
        return holidayEnds;
    }

    /**
     * Reads the checkbox directly, so this is valid only after bindViews has run.
     */
    @Override
    public boolean isCloseInOfficialHoliday() {
        return closeInOfficialHolidayCheck.isChecked();
    }

    /**
     * Keeps references to both lists and passes the same lists to a new HolidayAdapter, so
     * getHolidayStarts and getHolidayEnds return what the adapter shows. Each add, change or
     * removal reveals the save controls only in edit mode.
     */
    public void setHolidayList(List<DateTime> starts, List<DateTime> ends) {
        holidayStarts = starts;
        holidayEnds = ends;
        holidayAdapter = new HolidayAdapter(holidayRecycler, getActivity(), starts, ends, new HolidayAdapter.HolidayListener() {
            @Override
            public void onChanged() {
                if(isEditMode()) {
                    setUploadVisible(true);
                }
            }

            @Override
            public void onRemoved(int index) {
                if(isEditMode()) {
                    setUploadVisible(true);
                }
            }

            @Override
            public void onAdded() {
                if(isEditMode()) {
                    setUploadVisible(true);
                }
            }
        });
        holidayRecycler.setAdapter(holidayAdapter);
    }

    /**
     * Replaces the list and the adapter together, so storeTimes stays the instance the adapter
     * holds. The adapter callbacks reveal the save controls only in edit mode.
     */
    public void setStoreTimeList(List<StoreTime> storeTimeList) {
        storeTimes = storeTimeList;
        storeTimeAdapter = new TimeRangeAdapter(storeTimeRecycler, getActivity(), storeTimeList, new TimeRangeAdapter.TimeRangeListener() {
            @Override
            public void onTimeAdded(StoreTime timeRange) {
                Log.d("tag", "mCardItemList size in frag = " + storeTimes.size());
                if (isEditMode()) {
                    setUploadVisible(true);
                }
            }

            @Override
            public void onTimeChanged(int position, StoreTime timeRange) {
                if (isEditMode()) {
                    setUploadVisible(true);
                }
            }

            @Override
            public void onTimeRemoved(int position) {
                if (isEditMode()) {
                    setUploadVisible(true);
                }
            }
        });
        storeTimeRecycler.setAdapter(storeTimeAdapter);
        refreshStoreTimeList();
    }

    @Override
    public List<StoreTime> getStoreTimes() {
        return storeTimes;
    }

    @Override
    public List<Integer> getWeekDays() {
        return weekDays;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_store_3, container, false);

        // Any arguments bundle switches on edit mode. Each value is read only when its key is
        // present, so a missing key leaves that field at its default.
        if (getArguments() != null) {
            editMode = true;

            if (getArguments().containsKey("storeId")) {
                storeId = getArguments().getInt("storeId");
            }

            if(getArguments().containsKey("meta")) {
                metaList = getArguments().getParcelableArrayList("meta");
            }

            if(getArguments().containsKey("openClose")) {
                openCloseList = getArguments().getParcelableArrayList("openClose");
            }

            if(getArguments().containsKey("holiday")) {
                holidayList = getArguments().getParcelableArrayList("holiday");
            }

        }
        // Must be created before bindViews, which adds to it on both branches.
        weekDays = new ArrayList<>();

        bindViews(view);

        return view;
    }

    @Override
    public String getResourceLabel(int resId) {
        return getString(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called after super so that the presenter drops its reference to this fragment.
        presenter.detachView();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            uploadProgress.setVisibility(View.VISIBLE);
        } else {
            uploadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the save button and its text label together.
     */
    @Override
    public void setUploadVisible(boolean visible) {
        if (visible) {
            saveFab.show();
            uploadText.setVisibility(View.VISIBLE);
        } else {
            saveFab.hide();
            uploadText.setVisibility(View.GONE);
        }
    }
}

/*
 * Lets the user build a list of time ranges, each held as start and end hour and minute strings.
 * The first row's button adds a range while fewer than three rows exist, and the buttons on rows 1
 * and 2 remove their range. Tapping a row body opens a picker to edit that range. Picks are
 * checked for overlap against the other stored ranges, and a rejected pick shows a toast and
 * reopens the picker. Accepted changes update the list, notify the RecyclerView and are reported
 * to TimeRangeListener; clearing a picker finishes the activity.
 */
package app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.util.FormatUtil;

import com.fennonor.R;
import com.fennonor.data.model.StoreTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeRangeAdapter extends RecyclerView.Adapter<TimeRangeAdapter.TimeViewHolder> {

    List<StoreTime> timeList;
    Activity activity;
    /**
     * Index of the row whose body was last tapped. The edit dialog, and addTime for a range whose
     * id is not -1, write their result at this index.
     */
    int editPosition = 0;
    RecyclerView recyclerView;
    TimeRangeListener listener;

    public TimeRangeAdapter(RecyclerView recyclerView, Activity activity, List<StoreTime> timeList, TimeRangeListener listener) {
        this.timeList = timeList;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    private boolean isTimeAvailable(StoreTime addingTime, StoreTime editingTime) {
        // The check runs on a copy, so the stored list is untouched. The range being edited is
        // dropped from the copy first so it does not collide with its own old values; with a null
        // editingTime, every stored range is compared.
        List<StoreTime> tempList = new ArrayList<>(timeList);

        removeComparisonObject(tempList, editingTime);

        for (StoreTime time : tempList) {
            if (isOverlapped(time, addingTime)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method will return true if the first parameter overlaps with second one
     * else false
     */
    private boolean isOverlapped(StoreTime timeOne, StoreTime timeTwo) {
        // Times become minutes since midnight, hour times 60 plus minute: 9:30 gives 570.
        double timeOneStart = FormatUtil.parseNumber(timeOne.getStartHour()) * 60 + FormatUtil.parseNumber(timeOne.getStartMinute());
        double timeOneEnd = FormatUtil.parseNumber(timeOne.getEndHour()) * 60 + FormatUtil.parseNumber(timeOne.getEndMinute());
        Log.d("tag", "oldTimeEnd = " + timeOneEnd);
        // an end time of 00:00 is treated as the end of the day
        timeOneEnd = timeOneEnd == 0 ? 1440d : timeOneEnd;

        double timeTwoStart = FormatUtil.parseNumber(timeTwo.getStartHour()) * 60 + FormatUtil.parseNumber(timeTwo.getStartMinute());
        double timeTwoEnd = FormatUtil.parseNumber(timeTwo.getEndHour()) * 60 + FormatUtil.parseNumber(timeTwo.getEndMinute());
        Log.d("tag", "newTimeEnd = " + timeTwoEnd);
        timeTwoEnd = timeTwoEnd == 0 ? 1440d : timeTwoEnd;


        // Two ranges overlap when the second's start or end lies strictly inside the first, or the
        // second covers the first. With 9:00–12:00 stored (540 to 720), a pick of 12:00–14:00
        // gives 720 and 840: neither lies strictly inside and 720 is not at or before 540, so
        // touching ranges pass. An identical 9:00–12:00 is caught by the covering test.
        if ((timeTwoStart > timeOneStart && timeTwoStart < timeOneEnd) || (timeTwoEnd > timeOneStart && timeTwoEnd < timeOneEnd)) {
            return true;
        }
        if ((timeTwoStart <= timeOneStart && timeTwoEnd >= timeOneEnd)) {
            return true;
        }

        return false;
    }

    private void removeTime(int position) {
        timeList.remove(position);
        // Rows after the removed one are rebound as well, because each row's button listener
        // captured its position at bind time and would otherwise act on the old index.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    private boolean removeComparisonObject(List<StoreTime> list, StoreTime time) {

        boolean test = false;
        if (time == null || list == null) {
            return test;
        }
        for (int i = 0; i < list.size(); i++) {
            // Matches on the four time strings only and ignores the id, so every list element
            // needs non-null time strings here. Returns whether any element was removed.
            if (list.get(i).getEndHour().equals(time.getEndHour())
                    && list.get(i).getEndMinute().equals(time.getEndMinute())
                    && list.get(i).getStartHour().equals(time.getStartHour())
                    && list.get(i).getStartMinute().equals(time.getStartMinute())) {

                list.remove(i);
                test = true;
            }
        }
        return test;
    }

    private void addTime() {
        Calendar calendar = Calendar.getInstance();

        // A new range starts and ends at the current time; for example, 14:05 gives hours "14" and
        // minutes "5". The id of -1 marks it as not yet stored.
        addTime(new StoreTime(-1, calendar.get(Calendar.HOUR_OF_DAY) + "", calendar.get(Calendar.MINUTE) + "",
                calendar.get(Calendar.HOUR_OF_DAY) + "", calendar.get(Calendar.MINUTE) + ""));
    }

    /**
     * Opens the two-time picker on range. A chosen range that overlaps a stored one is refused and
     * the picker opens again on it, still to add a range.
     */
    private void addTime(StoreTime range) {
        new AppDialogs(activity, new FilterCallbacks() {
            @Override
            public void onResult(Object object) {
                if (object instanceof StoreTime) {
                    StoreTime storeTime = (StoreTime) object;
                    if (isTimeAvailable((StoreTime) object, null)) {

                        // The listener hears about the range before the list changes. An id of -1
                        // appends the range; any other id overwrites the row at editPosition.
                        listener.onTimeAdded(storeTime);
                        if (storeTime.getId() == -1) {
                            Log.d("tag", "mCardItemList size in adapter = " + timeList.size());
                            timeList.add(storeTime);
                            notifyItemInserted(getItemCount() - 1);
                        } else {
                            timeList.set(editPosition, (StoreTime) object);
                            notifyItemChanged(editPosition);
                        }
                    } else {
                        Toast.makeText(activity, "لطفا زمان شروع و خاتمه را به طور صحیح انتخاب کنید", Toast.LENGTH_LONG).show();
                        // Reopens the picker on the rejected range so the user can adjust it
                        // rather than start over.
                        addTime(storeTime);
                    }
                }
            }

            @Override
            public void onClear() {
                // Clearing the picker closes the whole activity, not just the dialog.
                activity.finish();
            }
        }).showTwoTimePicker(range, null);

    }

    private void editTime(StoreTime oldStoreTime) {
        StoreTime storeTime = oldStoreTime;
        new AppDialogs(activity, new FilterCallbacks() {
            @Override
            public void onResult(Object object) {
                if (object instanceof StoreTime) {
                    StoreTime storeTime = (StoreTime) object;
                    // The old range is excluded from the overlap check, so saving it unchanged, or
                    // moving it within its own old span, is allowed.
                    if (isTimeAvailable((StoreTime) object, oldStoreTime)) {
                        listener.onTimeChanged(editPosition, storeTime);
                        if (oldStoreTime == null) {

                            timeList.add(storeTime);
                            Log.d("tag", "mCardItemList size in adapter = " + timeList.size());
                            notifyItemInserted(getItemCount() - 1);
                        } else {
                            timeList.set(editPosition, (StoreTime) object);
                            notifyItemChanged(editPosition);
                        }
                    } else {
                        Toast.makeText(activity, "لطفا زمان شروع و خاتمه را به طور صحیح انتخاب کنید", Toast.LENGTH_LONG).show();

                        // Unlike adding, a rejected edit reopens the picker on the original range
                        // and discards the pick.
                        editTime(oldStoreTime);

                    }
                }
            }

            @Override
            public void onClear() {
                activity.finish();
            }
        }).showTwoTimePicker(storeTime, "ویرایش بازه زمانی");

    }


    @Override
    public int getItemCount() {
        if (timeList == null) {
            return 0;
        }
        return timeList.size();
    }


    @Override
    public void onBindViewHolder(TimeViewHolder holder, final int position) {
        String startMinute = timeList.get(position).getStartMinute();
        String endMinute = timeList.get(position).getEndMinute();
        // A minute string shorter than two characters gets a leading zero, so "5" shows as 05.
        // Hours are shown as stored, giving 9:05 rather than 09:05.
        holder.startText.setText(timeList.get(position).getStartHour() + ":" + (startMinute.length() < 2 ? "0" : "") + startMinute);
        holder.endText.setText(timeList.get(position).getEndHour() + ":" + (endMinute.length() < 2 ? "0" : "") + endMinute);

        if (position == 0) {
            holder.deleteButton.setImageResource(R.drawable.ic_add);
        } else if (position > 0) {
            holder.deleteButton.setImageResource(R.drawable.ic_delete);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Row 0 only adds, and only while fewer than three rows exist; rows 1 and 2 delete
                // themselves and then report the removed position. With three rows, tapping row 0
                // does nothing, and row 0 is never removed this way.
                if (position == 0 && getItemCount() < 3) {
                    addTime();
                } else if (position > 0 && position < 3) {
                    removeTime(position);
                    listener.onTimeRemoved(position);
                }
            }
        });
    }


    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_time, parent, false);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row body listener is set once per holder and looks up the position at tap
                // time, storing it in editPosition for the dialog result.
                editPosition = recyclerView.getChildAdapterPosition(view);
                editTime(timeList.get(editPosition));
            }
        });
        return new TimeViewHolder(mView);

    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {

        public TextView startText;
        public TextView endText;
        public ImageView deleteButton;


        public TimeViewHolder(View v) {
            super(v);

            deleteButton = (ImageView) v.findViewById(R.id.imageview_delete);
            startText = (TextView) v.findViewById(R.id.textview_work_start_set);
            endText = (TextView) v.findViewById(R.id.textview_work_end_set);


        }
    }

    /**
     * Callbacks for the host. onTimeChanged receives editPosition as it stands when the edit is
     * accepted, and onTimeRemoved receives the index the range had before removal.
     */
    public interface TimeRangeListener {
        void onTimeAdded(StoreTime storeTime);

        void onTimeChanged(int position, StoreTime storeTime);

        void onTimeRemoved(int position);
    }
}

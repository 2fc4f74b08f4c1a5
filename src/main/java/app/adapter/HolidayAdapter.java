/*
 * Edits a list of holiday periods kept in two parallel lists, where the same index in starts and
 * ends forms one period and the row count follows starts. Each row shows both ends as a formatted
 * date and time. Tapping one opens a date-time picker dialog through AppDialogs, and the chosen
 * value is written into the row text and the matching list. Removing and adding rows change both
 * lists at the same index so the pairing holds, and HolidayListener is told of each change. The
 * picker's clear callback finishes the hosting activity.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.model.DateTime;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.util.CalendarDate;

import java.sql.Time;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter {

    Activity activity;
    /**
     * Held by reference, so the caller's lists see every edit; entries may be null and then show
     * as empty text.
     */
    List<DateTime> starts,ends;
    /**
     * The last value chosen in any picker; all rows share it and every result overwrites it.
     */
    private DateTime selectedDateTime;
    RecyclerView recyclerView;
    HolidayListener listener;


    public HolidayAdapter(RecyclerView recyclerView,Activity activity,List<DateTime> starts,List<DateTime> ends,HolidayListener listener) {
        this.starts = starts;
        this.ends = ends;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }


    /**
     * Holds only view references; onBindViewHolder sets all texts and click listeners.
     */
    public static class HolidayViewHolder extends RecyclerView.ViewHolder {

        public TextView startText,endText;
        public RelativeLayout startLayout,endLayout;
        public ImageView deleteButton;

        public HolidayViewHolder(View itemView) {
            super(itemView);

            deleteButton = (ImageView)itemView.findViewById(R.id.imageview_delete);
            startText = (TextView)itemView.findViewById(R.id.textview_holiday_start_set) ;
            endText = (TextView)itemView.findViewById(R.id.textview_holiday_end_set) ;
            startLayout = (RelativeLayout)itemView.findViewById(R.id.relativelayout_holiday_start);
            endLayout = (RelativeLayout)itemView.findViewById(R.id.relativelayout_holiday_end);

        }


    }


    /**
     * The hour is printed unpadded and the minutes padded to two digits, below the formatted date
     * on a new line, so 9 hours and 5 minutes ends in "9:05".
     */
    private String formatTime(DateTime dateTime){
        String time = dateTime.getDate().format()+"\n"+dateTime.getTime().getHours()+":"+String.format("%02d", dateTime.getTime().getMinutes());
        return time;
    }

    @Override
    public int getItemCount() {
        // The count follows starts alone, so ends must keep the same length for every bound index
        // to exist in both lists.
        return starts.size();
    }

    /**
     * Removes the same index from both lists to keep periods paired, then reports the removal and
     * a range change so later rows rebind at their new positions, followed by a full refresh.
     */
    private void removeItem(int position) {
        starts.remove(position);
        ends.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HolidayViewHolder holidayViewHolder = (HolidayViewHolder)holder;

        // A null entry clears the text, so a recycled view shows nothing from another row.
        if(starts.get(position)!=null)
        holidayViewHolder.startText.setText(formatTime(starts.get(position)));
        else holidayViewHolder.startText.setText("");

        if(ends.get(position)!=null)
        holidayViewHolder.endText.setText(formatTime(ends.get(position)));
        else holidayViewHolder.endText.setText("");

        holidayViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the holder has no adapter position any more once its item is removed
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                removeItem(pos);
                // The listener gets the index the period had, which by now holds the next period
                // or lies past the end of the lists.
                listener.onRemoved(pos);

            }
        });

        holidayViewHolder.startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                // A non-null entry opens the picker at its value. A null one opens the picker at
                // the current time, and the choice is shown in the row and stored in the lists.
                if(starts.get(pos)!=null)
                pickDateTime(starts.get(pos),"start",holidayViewHolder,pos);
                else pickDefaultDateTime("start",holidayViewHolder);
            }
        });

        holidayViewHolder.endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if(ends.get(pos)!=null)
                    pickDateTime(ends.get(pos),"end",holidayViewHolder,pos);
                else pickDefaultDateTime("end",holidayViewHolder);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_add_holiday, viewGroup, false);
        HolidayViewHolder vh = new HolidayViewHolder(v);
        return vh;
    }





    /**
     * Opens the picker at the given value's time and date, with a prompt chosen by title. A title
     * other than "start" or "end" gives an empty prompt and changes nothing on result. The result
     * is written at the position captured when the row was tapped, not re-read when the result
     * arrives.
     */
    private void pickDateTime(DateTime date,String title,HolidayViewHolder holder,int position) {
        String str = "";
        if (title.equals("start")) {
            str = activity.getString(R.string.pick_start_holiday);
        } else if (title.equals("end")) {
            str = activity.getString(R.string.pick_end_holiday);
        }


        new AppDialogs(activity, new FilterCallbacks() {

            @Override
            public void onResult(Object result) {
                if (result instanceof DateTime) {
                    selectedDateTime = (DateTime) result;
                    if (title.equals("start")) {
                        holder.startText.setText(formatTime(selectedDateTime));
                        starts.set(position,selectedDateTime);

                    } else if (title.equals("end")) {
                        holder.endText.setText(formatTime(selectedDateTime));
                        ends.set(position,selectedDateTime);
                    }

                   // Rebinds this row and then every row from the lists before telling the
                   // listener; a result that is not a DateTime changes nothing and is not
                   // reported.
                   notifyItemChanged(position);
                    notifyDataSetChanged();


                    listener.onChanged();

                }
            }

            @Override
            public void onClear() {
                activity.finish();
            }

        }).showDateTimePicker(str, date.getTime(),date.getDate(),"",0.0);
    }


    /**
     * Opens the picker at the current time and date. The position is read only when the result
     * arrives, and the list is written only if the holder still has a position; the row text is
     * set either way, and no notify call follows.
     */
    private void pickDefaultDateTime(String title,HolidayViewHolder holder) {
        String str = "";
        if (title.equals("start")) {
            str = activity.getString(R.string.pick_start_holiday);
        } else if (title.equals("end")) {
            str = activity.getString(R.string.pick_end_holiday);
        }


        new AppDialogs(activity, new FilterCallbacks() {

            @Override
            public void onResult(Object result) {
                if (result instanceof DateTime) {
                    selectedDateTime = (DateTime) result;
                    int pos = holder.getAdapterPosition();
                    if (title.equals("start")) {
                        holder.startText.setText(formatTime(selectedDateTime));
                        if (pos != RecyclerView.NO_POSITION) starts.set(pos,selectedDateTime);
                    } else if (title.equals("end")) {
                        holder.endText.setText(formatTime(selectedDateTime));
                        if (pos != RecyclerView.NO_POSITION) ends.set(pos,selectedDateTime);
                    }

                }
                // Runs for any result, even one that is not a DateTime.
                listener.onChanged();
            }

            @Override
            public void onClear() {
                activity.finish();
            }

        }).showDateTimePicker(str, new Time(System.currentTimeMillis()),new CalendarDate(),"",0.0);
    }



    /**
     * New periods start and end at the current moment, so rows added here are never null; the
     * listener is told before the list is refreshed.
     */
    public void addItem(){
        starts.add(new DateTime(new Time(System.currentTimeMillis()),new CalendarDate()));
        ends.add(new DateTime(new Time(System.currentTimeMillis()),new CalendarDate()));
        listener.onAdded();
        notifyDataSetChanged();
    }


    /**
     * onChanged follows a picked value, onRemoved follows a deletion and gets the removed index,
     * and onAdded follows an append.
     */
    public interface HolidayListener {
        void onChanged();
        void onRemoved(int position);
        void onAdded();
    }


}

/*
 * Builds and shows the app's dialogs over one Activity and reports the user's choices through the
 * single FilterCallbacks passed to the constructor. Most show methods create a fresh Dialog with
 * no title bar and a transparent window, fill its views and wire its buttons. The others hand the
 * same callback to a dedicated dialog class. The date-time and two-time pickers are made of
 * WheelViews whose indices are read back on OK, checked by isTimeValid (only when a date limit is
 * given) or isStoreTimeValid, and passed to onResult only when accepted. The seller-number dialog
 * delegates its OK button to SellerNumberClickListener, whose remote answer comes back through
 * SellerNumberCallback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonor.R;
import com.fennonor.activities.orderandinvoice.OrderAndInvoiceActivity;
import com.fennonor.activities.user.registerorlogin.RegisterOrLoginActivity;
import com.fennonor.data.model.DateTime;
import com.fennonor.data.model.StoreTime;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;
import com.fennonor.utils.wheel.WheelView;
import com.squareup.picasso.Picasso;

import app.util.CalendarDate;
import app.util.FormatUtil;
import app.wheel.ArrayWheelAdapter;
import app.wheel.OnWheelChangedListener;
import app.wheel.OnWheelScrollListener;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every show method creates its own Dialog; the fields hold only what those dialogs share, such as
 * the host activity, the callback, the picker's chosen date and the scrolling flag.
 */
public class AppDialogs extends Dialog {

    Activity activity;
    Animation slideInRightAnimation,slideInLeftAnimation;

    ProgramDataSource.Remote remoteDataSource;

    /**
     * Receives each result: onResult gets a DateTime, a StoreTime or a SellerInfo, and onClear is
     * called from the important-message, update and authentication-failure paths.
     */
    FilterCallbacks callback;

    /**
     * Set on each showDateTimePicker call to the caller's date or, when that is null, to today;
     * the OK button writes the picked year, month and day into this same object before reporting
     * it.
     */
    CalendarDate selectedDate;
    int selectedHour = 0;
    int selectedMinute = 0;

    String dateLimitText = "";

    boolean enabledFlag = true;

    /**
     * Shared by every wheel in every picker: true from any wheel's scroll start to its scroll
     * finish. The month and day change listeners read it, and only the month wheel's scroll finish
     * does more than reset it, by rebuilding the day wheel.
     */
    private boolean wheelScrolling = false;

    ProgramDataSource.Local localDataSource;

    /**
     * Creates the local and remote data sources and loads both slide animations once, so every
     * dialog opened from this instance shares them and the callback.
     */
    public AppDialogs(Activity activity, FilterCallbacks callback) {
        super(activity);
        this.activity = activity;
        this.localDataSource = new ProgramLocalDataSource(activity);
        this.remoteDataSource = new ProgramRemoteDataSource();

        this.callback = callback;
        this.slideInRightAnimation = AnimationUtils.loadAnimation(activity,R.anim.slide_in_right);
        this.slideInLeftAnimation = AnimationUtils.loadAnimation(activity,R.anim.slide_in_left);
    }

    // The chosen time must not be before the minimum time plus the service time.
    private boolean isTimeValid(DateTime selectedDateTime, String minimumTime,double serviceTime) {
        // minimumTime must use this exact pattern, with a 24-hour clock, or parsing fails; the
        // same pattern formats the built date for the log.
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starts from the current instant, so the seconds and milliseconds of now stay in
        // selectedTime; only hour, minute, year, month and day are overwritten below.
        Date selectedTime = new Date();
        try {
            selectedTime.setHours(selectedDateTime.getTime().getHours());
            selectedTime.setMinutes(selectedDateTime.getTime().getMinutes());
            // Date counts years from 1900 and months from 0, so a Gregorian month of 3 becomes
            // index 2. The day goes to 1 first, so today's day cannot overflow a shorter month.
            selectedTime.setDate(1);
            selectedTime.setYear(selectedDateTime.getDate().getGregorianYear() - 1900);
            selectedTime.setMonth(selectedDateTime.getDate().getGregorianMonth()-1);
            selectedTime.setDate(selectedDateTime.getDate().getGregorianDay());
            Log.d("tag","pick date:" + selectedDateTime.getDate().getGregorianYear() + "-" + selectedDateTime.getDate().getGregorianMonth() + "-"
                    + selectedDateTime.getDate().getGregorianDay() + " " + selectedDateTime.getTime().getHours() + ":" + selectedDateTime.getTime().getMinutes());
            Log.d("tag","pick date2:" + date.format(selectedTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If minimumTime cannot be parsed, the ParseException is caught and valid stays true, so
        // the pick is accepted.
        boolean valid = true;
        try {
            Date minDate = date.parse(minimumTime);
            // A pick earlier than the minimum itself gets the generic wrong-time message.
            if (minDate.getTime() > selectedTime.getTime()) {
                Toast.makeText(activity, R.string.error_choose_right_time, Toast.LENGTH_LONG).show();
                valid = false;
            }
            else {
                // serviceTime is in milliseconds: with a minimum of 10:00 and 3,600,000 ms the
                // earliest accepted pick is 11:00, so 10:30 is refused here while 11:00 passes,
                // equality counting as valid.
                double mTime = minDate.getTime();
                mTime = mTime + serviceTime;
                if (mTime > selectedTime.getTime()) {
                    // The toast states the service time in minutes: 5,400,000 ms divides to 90.0,
                    // passed to FormatUtil.formatMinutes as the string "90.0".
                    Toast.makeText(activity,"مدت زمان ارسال کالا " +  FormatUtil.formatMinutes(serviceTime/(1000*60) + "") + " می باشد",Toast.LENGTH_LONG).show();
                    valid = false;
                }
                else {
                    valid = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return valid;
    }
    /**
     * Accepts a start/end pair when the end, in minutes after midnight, is not before the start,
     * or when the end is exactly midnight, which counts as the end of the day.
     */
    private boolean isStoreTimeValid(StoreTime storeTime) {
        double s1 = FormatUtil.parseNumber(storeTime.getStartHour());
        double s2 = FormatUtil.parseNumber(storeTime.getStartMinute());

        double e1 = FormatUtil.parseNumber(storeTime.getEndHour());
        double e2 = FormatUtil.parseNumber(storeTime.getEndMinute());

        // Example: 09:30 gives 570 and 17:00 gives 1020, accepted; 22:30 to 08:00 gives 1350 and
        // 480, refused; 22:30 to 00:00 gives an end of 0 and is accepted by the first test below.
        // Equal start and end are accepted.
        double start = (s1 * 60) + s2;
        double end = (e1 * 60 ) + e2;

        if ( !(end == 0) && end < start) {
            return false;
        } else {
            return true;
        }

    }
    /**
     * Creates a BeSellerDialog with these texts and the shared callback and shows it; its results
     * come back through that callback.
     */
    public void showDetailDialog(String title, String subTitle,String imageURL,String desc)
    {
        BeSellerDialog beSellerDialog = new BeSellerDialog(activity,title,subTitle,imageURL,desc,callback);
        beSellerDialog.showDialog();
    }
    /**
     * Same pattern with CategoryListDialog, which receives only the activity and the callback.
     */
    public void showPromptDialog()
    {
        CategoryListDialog categoryListDialog = new CategoryListDialog(activity,callback);
        categoryListDialog.showDialog();
    }
    /**
     * Asks for a mobile number; the check and the result happen in SellerNumberClickListener and
     * SellerNumberCallback, which close this dialog once a user id is returned.
     */
    public void showAddSellerDialog(String imageUrl) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to precede setContentView, which Android enforces; the
        // transparent window background leaves only the layout's own background visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_add_seller);
        // Touching outside closes the dialog without reaching the callback.
        dialog.setCanceledOnTouchOutside(true);

        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);

        TextView labelNumber = (TextView) dialog.findViewById(R.id.textview_dialog_add_seller_mobile_number);

        final EditText editNumber = (EditText) dialog.findViewById(R.id.edittext_dialog_add_seller_mobile_number);

        editNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Normalizes the text on every focus change, both gaining and losing focus, so spaces and
        // leading zeros are gone before the user moves on.
        editNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                editNumber.setText(normalizeMobileNumber(editNumber.getText().toString()));
            }
        });

        final TextView textViewErrorMessage = (TextView) dialog.findViewById(R.id.textview_dialog_add_seller_message);

        final Button buttonOk = (Button) dialog.findViewById(R.id.appCompatButton_ok);

        // The listener gets this instance for normalizeMobileNumber and the callback, the views it
        // must toggle, the dialog to dismiss, and imageUrl, which it forwards as the third
        // argument of checkSellerNumber.
        buttonOk.setOnClickListener(new SellerNumberClickListener(this,editNumber,buttonOk,progressBar,textViewErrorMessage,dialog,imageUrl));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialog.show();
    }
    /**
     * Offers login: the login button starts RegisterOrLoginActivity with the extra gotoProfile set
     * to false and closes the dialog; cancel only closes it.
     */
    public void showGotoLoginDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_goto_login);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textview_dialog_message);

        Button buttonLogin = (Button) dialog.findViewById(R.id.appCompatButton_login);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,RegisterOrLoginActivity.class);
                intent.putExtra("gotoProfile",false);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog.findViewById(R.id.appCompatButton_cancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Shows the message with two ways out: one opens OrderAndInvoiceActivity and closes the
     * dialog, the other just closes it.
     */
    public void showOrderMessageDialog(String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_order_message);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textview_dialog_message);

        textViewMessage.setText(message);

        Button buttonOrderList = (Button) dialog.findViewById(R.id.appCompatButton_order_list);

        buttonOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,OrderAndInvoiceActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        Button buttonSubmit = (Button) dialog.findViewById(R.id.appCompatButton_submit);

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Strips every space and then leading zeros, keeping one digit when the text is all zeros:
     * "0912 345 6789" becomes "9123456789", "000" becomes "0". Empty text comes back unchanged;
     * null is not allowed, since length() is called on it.
     */
    public String normalizeMobileNumber(String mobileNumber) {
        if (mobileNumber.length() > 0) {
            String number = mobileNumber;
            number = number.replaceAll(" ", "");
            // The lookahead (?!$) stops the match before the end of the string, so the last zero
            // of an all-zero number survives.
            number = number.replaceFirst("^0+(?!$)", "");
            return number;
        }

        return mobileNumber;
    }
    /**
     * selectedTime gives the initial hour, selectedDate the initial date (null means today),
     * dateLimit the earliest allowed moment in yyyy-MM-dd HH:mm:ss form or an empty string for no
     * check, and limit the service time in milliseconds added to it. title must not be null; an
     * empty title keeps the layout's text.
     */
    public void showDateTimePicker(String title, Time selectedTime, CalendarDate selectedDate,String dateLimit,double limit) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.setContentView(R.layout.dialog_date_time);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
        if (!title.equals("")) {
            dialogTitle.setText(title);
        }


        // Hour labels "00" to "23", so a wheel index equals the hour.
        final String values[] = new String[24];
        for (int i = 0; i < 24; i++) {
            values[i] = String.format("%02d", i);
        }

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(activity, values);

        final WheelView wheelHour = (WheelView) dialog.findViewById(R.id.wheel_hour);

        final WheelView wheelMinute = (WheelView) dialog.findViewById(R.id.wheel_minute);

        wheelHour.setSelectedBackground(R.drawable.wheel_val_primary);
        wheelMinute.setSelectedBackground(R.drawable.wheel_val_primary);

        wheelHour.setViewAdapter(adapter);
        wheelHour.setCurrentItem(0);
        // Starts on the hour of selectedTime; its minutes are not used, as the minute wheel below
        // always starts on its second item.
        wheelHour.setCurrentItem(selectedTime.getHours());
        wheelHour.setVisibleItems(3);
        wheelHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        wheelHour.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
            }
        });

        // Cyclic, so scrolling past 23 wraps to 00.
        wheelHour.setCyclic(true);
        wheelHour.setEnabled(true);


        // Only two minute labels, "00" and "30"; the OK button turns index 0 or 1 into minute 0 or
        // 30 by multiplying by 30.
        final String values1[] = new String[2];
        for (int i = 0; i < 2; i++) {
            values1[i] = String.format("%02d", i * 30);
        }

        adapter = new ArrayWheelAdapter<>(activity, values1);

        wheelMinute.setViewAdapter(adapter);
        // Index 1, so the picker opens on "30".
        wheelMinute.setCurrentItem(1);
        wheelMinute.setVisibleItems(3);
        wheelMinute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        wheelMinute.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
            }
        });

        // Not cyclic, so with two items the wheel stops at each end.
        wheelMinute.setCyclic(false);
        wheelMinute.setEnabled(true);


        // Today's Gregorian date; Calendar.MONTH counts from 0, so January gives 1 after the +1.
        Calendar mPCCal = Calendar.getInstance();

        CalendarDate startDate = new CalendarDate(mPCCal.get(Calendar.YEAR),mPCCal.get(Calendar.MONTH) + 1,mPCCal.get(Calendar.DAY_OF_MONTH));

        this.selectedDate = selectedDate;
        if (selectedDate == null) {
            this.selectedDate = startDate;
        }
        // In the last month of the year the next year can be chosen as well
        int initialDate;
        if (startDate.getMonth() > 11) {
            initialDate = 2;
        }else {
            initialDate = 1;
        }
        // Year labels start at the current year, one label per allowed year, so a year wheel index
        // is the number of years after today's year.
        final String dates[] = new String[initialDate];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = (startDate.getYear() + i) + "";
        }

        adapter = new ArrayWheelAdapter<>(activity, dates);

        final WheelView wheelYear = (WheelView) dialog.findViewById(R.id.wheel_year);

        final WheelView wheelMonth = (WheelView) dialog.findViewById(R.id.wheel_month);

        final WheelView wheelDay = (WheelView) dialog.findViewById(R.id.wheel_day);

        wheelYear.setViewAdapter(adapter);
        wheelYear.setCurrentItem(0);
        // Index is the chosen year minus the current year: 0 for the current year, 1 for the next
        // when that label exists.
        wheelYear.setCurrentItem(this.selectedDate.getYear() - startDate.getYear());
        wheelYear.setVisibleItems(3);
        wheelYear.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        wheelYear.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
            }
        });
        wheelYear.setCyclic(false);
        wheelYear.setEnabled(true);


        // Twelve fixed month labels; the wheel index is the month number minus one, both when set
        // from selectedDate and when read on OK.
        final String amonths[] = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
        adapter = new ArrayWheelAdapter<>(activity, amonths);
        wheelMonth.setViewAdapter(adapter);
        wheelMonth.setCurrentItem(1);
        wheelMonth.setCurrentItem(this.selectedDate.getMonth() - 1);
        wheelMonth.setVisibleItems(3);
        wheelMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!wheelScrolling) {

                }
            }
        });
        wheelMonth.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                wheelScrolling = true;

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
                // After a month scroll settles, the day wheel is rebuilt with 31 or 30 labels to
                // fit the new month.
                updateDayWheel(wheelMonth, wheelDay);
            }
        });
        wheelMonth.setCyclic(true);
        wheelMonth.setEnabled(true);


        // Fills the day wheel for the preselected month before its index is set; day d maps to
        // index d - 1.
        updateDayWheel(wheelMonth, wheelDay);
        wheelDay.setCurrentItem(this.selectedDate.getDay() - 1);
        wheelDay.setVisibleItems(3);
        wheelDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!wheelScrolling) {

                }
            }
        });
        wheelDay.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                wheelScrolling = true;

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
            }
        });
        wheelDay.setCyclic(true);
        wheelDay.setEnabled(true);


        Button buttonOK = (Button) dialog.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the wheels back: the year label text, month index + 1 and day index + 1,
                // written into the shared selectedDate.
                AppDialogs.this.selectedDate.setDate(Integer.parseInt(dates[wheelYear.getCurrentItem()]),
                        wheelMonth.getCurrentItem() + 1, wheelDay.getCurrentItem() + 1);
                // java.sql.Time takes hour, minute and second; minute index 1 becomes 30, so hour
                // index 14 with it gives 14:30:00.
                DateTime dateTime = new DateTime(new Time(wheelHour.getCurrentItem(),wheelMinute.getCurrentItem() * 30,0),AppDialogs.this.selectedDate);
                // An empty dateLimit accepts any pick; otherwise isTimeValid decides, and a
                // refusal leaves the dialog open after its toast.
                if (dateLimit.equals("")) {
                    callback.onResult(dateTime);
                    dialog.dismiss();
                }
                else {
                    if (isTimeValid(dateTime,dateLimit,limit)) {
                        callback.onResult(dateTime);
                        dialog.dismiss();
                    }
                }
            }
        });


        Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Sizes the day wheel from the month index alone: indices 0 to 5 get days 1 to 31, indices 6
     * to 11 get 1 to 30, so index 6 shows 30 days. The year is not considered.
     */
    private void updateDayWheel(WheelView wheelMonth, WheelView wheelDay) {
        final String days[] = new String[wheelMonth.getCurrentItem() < 6 ? 31 : 30];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "";
        }

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(activity, days);
        wheelDay.setViewAdapter(adapter);
    }
    /**
     * Cancel calls onCancel, then onDismiss, then closes; submit calls only onConfirm before
     * closing. Closing with the back key reaches none of these callbacks, as no dismiss or cancel
     * listener is set.
     */
    public void showOkCancelDialog(String message, final FilterCallbacks.ActionCallback actionCallback) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_ok_cancel_message);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textview_dialog_message);

        textViewMessage.setText(message);

        Button buttonCancel = (Button) dialog.findViewById(R.id.appCompatButton_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCallback.onCancel();
                actionCallback.onDismiss();
                dialog.dismiss();
            }
        });

        Button buttonSubmit = (Button) dialog.findViewById(R.id.appCompatButton_submit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCallback.onConfirm();

                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Unlike most dialogs here, the window keeps its default background; touching outside closes
     * it.
     */
    public void showImageDialog(String imageUrl,String title,String comment) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image);
        dialog.setCanceledOnTouchOutside(true);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageview);

        try {
            if (!imageUrl.equals("")) {
                // Spaces in the URL become %20 before loading, for example "a b.jpg" becomes
                // "a%20b.jpg"; the image is scaled to fill the view and cropped from the centre,
                // with no_image_512 shown if loading fails. An empty URL skips loading, and any
                // thrown exception is only printed.
                Picasso.with(activity)
                        .load(imageUrl.replaceAll(" ", "%20"))
                        .fit()
                        .centerCrop()
                        .error(R.drawable.no_image_512)
                        .into(imageView);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        TextView textViewTitle = (TextView) dialog.findViewById(R.id.textview_business_card_title);

        textViewTitle.setText(title);

        TextView textViewCommentTitle = (TextView) dialog.findViewById(R.id.textview_comment_title);

        TextView textViewComment = (TextView) dialog.findViewById(R.id.textview_comment);

        // An empty comment hides both the comment and its heading; comment must not be null, since
        // equals is called on it.
        if (comment.equals("")) {
            textViewComment.setVisibility(View.GONE);
            textViewCommentTitle.setVisibility(View.GONE);
        }
        else {
            textViewComment.setText(comment);
        }

        dialog.show();
    }
    /**
     * Shows a message that closes from its button or by an outside touch; when isAboutProgram is
     * set, every dismissal, whichever way, calls onClear.
     */
    public void showImportantMessage(String message,String buttonTitle,boolean isAboutProgram) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_show_important_message);
        dialog.setCanceledOnTouchOutside(true);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textview_dialog_message);

        textViewMessage.setText(message);

        Button buttonClose = (Button) dialog.findViewById(R.id.appCompatButton_close);
        buttonClose.setText(buttonTitle);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isAboutProgram) {
                    callback.onClear();
                }
            }
        });

        dialog.show();
    }
    /**
     * Creates a LocationPickerDialog with the shared callback and the withMap flag and shows it.
     */
    public void showConfirmActionDialog(boolean withMap) {

        LocationPickerDialog locationPickerDialog = new LocationPickerDialog(activity, callback, withMap);

        locationPickerDialog.showDialog();
    }
    /**
     * This and the next two methods each pass imageUrl, the shared callback and id to their own
     * picker dialog and show it: BrandPickerDialog here, then CategoryPickerDialog2 and
     * UnitWeightPickerDialog.
     */
    public void showProductDialog(String imageUrl,int id) {
        BrandPickerDialog brandPickerDialog = new BrandPickerDialog(activity, imageUrl, callback,id);
        brandPickerDialog.showDialog();
    }
    public void showItemDialog(String imageUrl,int id) {
        CategoryPickerDialog2 categoryPickerDialog2 = new CategoryPickerDialog2(activity, imageUrl, callback,id);
        categoryPickerDialog2.showDialog();

    }
    public void showServiceDialog(String imageUrl,int id) {
        UnitWeightPickerDialog unitPickerDialog = new UnitWeightPickerDialog(activity, imageUrl, callback,id);
        unitPickerDialog.showDialog();
    }
    /**
     * Edits a start and end time for one StoreTime; its hours and minutes must be numeric strings,
     * since Integer.parseInt throws on anything else. A null title keeps the layout's text.
     */
    public void showTwoTimePicker(StoreTime storetime,String title) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_two_time);
        TextView textViewTitle1 = (TextView) dialog.findViewById(R.id.textview_dialog_title_time1);
        TextView textViewTitle2 = (TextView) dialog.findViewById(R.id.textview_dialog_title_time2);

        // The id is carried over unchanged into the StoreTime built on OK.
        final int id = storetime.getId();

        final String values[] = new String[24];
        for (int i = 0; i < 24; i++) {
            values[i] = String.format("%02d", i);
        }

        TextView textViewTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
        if (title != null) {
            textViewTitle.setText(title);
        }


        ArrayWheelAdapter<String> adapterStartHour = new ArrayWheelAdapter<>(activity, values);
        final WheelView startHour = (WheelView) dialog.findViewById(R.id.wheel_hour1);
        final WheelView startMinute = (WheelView) dialog.findViewById(R.id.wheel_minute1);

        startHour.setViewAdapter(adapterStartHour);
        startHour.setCurrentItem(0);
        // The hour index equals the stored hour, so "9" selects the "09" label.
        startHour.setCurrentItem(Integer.parseInt(storetime.getStartHour()));
        startHour.setVisibleItems(3);
        startHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        startHour.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;

            }
        });

        startHour.setCyclic(true);
        startHour.setEnabled(true);


        final String values1[] = new String[2];
        for (int i = 0; i < 2; i++) {
            values1[i] = String.format("%02d", i * 30);
        }

        ArrayWheelAdapter<String> adapterStartMin = new ArrayWheelAdapter<>(activity.getApplicationContext(), values1);

        startMinute.setViewAdapter(adapterStartMin);
        // Both minute wheels start on the stored minutes: below 30 on "00", else on "30".
        startMinute.setCurrentItem(Integer.parseInt(storetime.getStartMinute()) / 30);
        startMinute.setVisibleItems(3);
        startMinute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        startMinute.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
            }
        });

        startMinute.setCyclic(false);
        startMinute.setEnabled(true);




        ArrayWheelAdapter<String> adapterEndHour = new ArrayWheelAdapter<>(activity, values);

        final WheelView endHour = (WheelView) dialog.findViewById(R.id.wheel_hour2);

        final WheelView endMinute = (WheelView) dialog.findViewById(R.id.wheel_minute2);

        endHour.setSelectedBackground(R.drawable.wheel_val_primary);
        endMinute.setSelectedBackground(R.drawable.wheel_val_primary);

        endHour.setViewAdapter(adapterEndHour);
        endHour.setCurrentItem(0);
        endHour.setCurrentItem(Integer.parseInt(storetime.getEndHour()));
        endHour.setVisibleItems(3);
        endHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        endHour.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
            }
        });

        endHour.setCyclic(true);
        endHour.setEnabled(true);

        ArrayWheelAdapter<String> adapterEndMin = new ArrayWheelAdapter<>(activity.getApplicationContext(), values1);
        endMinute.setViewAdapter(adapterEndMin);
        endMinute.setCurrentItem(Integer.parseInt(storetime.getEndMinute()) / 30);
        endMinute.setVisibleItems(3);
        endMinute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        endMinute.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
            }
        });

        endMinute.setCyclic(false);
        endMinute.setEnabled(true);



        Button buttonOK = (Button) dialog.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the result from indices, without zero padding: start indices 9 and 1 with
                // end indices 17 and 0 give "9", "30", "17", "0".
                StoreTime storeTime = new StoreTime(id,"" + startHour.getCurrentItem(),"" + startMinute.getCurrentItem() * 30,
                        "" + endHour.getCurrentItem(),"" + endMinute.getCurrentItem() * 30);
                // A refused pair keeps the dialog open with a toast, so the user can adjust the
                // wheels.
                if (isStoreTimeValid(storeTime)) {
                    callback.onResult(storeTime);
                    dialog.dismiss();
                }
                else {
                    Toast.makeText(activity,"" +
                            "لطفا زمان شروع " +
                            "و خاتمه را " +
                            "به طور صحیح انتخاب کنید",Toast.LENGTH_LONG).show();
                }
            }
        });


        Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Blocking update prompt: the update button opens url and calls onClear but leaves the dialog
     * shown; only the back key closes it.
     */
    public void showUpdateNowDialog(String message,String url) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Not cancelable, so neither back nor an outside touch closes it by default; the key
        // listener below handles back itself.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update_now);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textview_dialog_message);

        textViewMessage.setText(message);

        Button buttonUpdate = (Button) dialog.findViewById(R.id.appCompatButton_update);

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);
                callback.onClear();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // On key down only back is handled, by closing and calling onClear; other key
                // downs return false and go on to normal handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            callback.onClear();
                            return true;
                    }
                    return false;
                }
                // Every other key action is consumed
                return true;
            }
        });

        // Showing is skipped while the activity is finishing, so no window is added to an activity
        // that is closing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Result passed to onResult after a successful seller-number check: the returned user id with
     * the number read from the field when the answer arrives; the click listener normalizes that
     * text before sending.
     */
    public static class SellerInfo {
        int userId;
        String mobileNumber;

        public SellerInfo(int userId, String mobileNumber) {
            this.userId = userId;
            this.mobileNumber = mobileNumber;
        }

        public int getUserId() {
            return userId;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }
    }
}

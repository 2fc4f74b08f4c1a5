/*
 * Collects a store's opening hours, holiday ranges, weekly days off and official-holiday flag from
 * StoreHoursView. It converts them into the AddStoreJSON and page models and posts them to the
 * server through the remote data source. It also turns the server's MyStoreJson lists back into
 * StoreTime and DateTime values for the view. The constructor starts loading the user token from
 * the local source, and saveStoreTimes sends nothing until that token is set. Once detachView
 * clears view, the upload callbacks return early, but the methods that read the view must not be
 * called.
 */
package app.store3;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.model.DateTime;
import com.fennonor.data.model.StoreTime;
import com.fennonor.data.model.StoreTimePageData;
import com.fennonor.data.model.UpdateStoreTimePageData;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.CalendarDate;
import app.util.FormatUtil;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreTimePresenter implements Startable{

    /**
     * Set to null by detachView; every method that reads the view, except the upload callbacks,
     * assumes it is still attached.
     */
    StoreHoursView view;
    ProgramDataSource.Local localSource;
    ProgramDataSource.Remote remoteSource;
    private User user;
    /**
     * Stays null until the local user callback delivers it, and stays null if no user is
     * available.
     */
    private String userToken;
    private StoreTimePageData pageData;



    /**
     * Builds a new page object on each call, so earlier data is replaced rather than merged; needs
     * an attached view.
     */
    public void fillPageData() {
        pageData=new StoreTimePageData();
        pageData.setHoliday_date(buildHolidayDates());
        pageData.setOpen_close_time(toOpenCloseJson(view.getStoreTimes()));
        pageData.setOfficial_holiday(view.isCloseInOfficialHoliday());
        pageData.setWeek_holiday(view.getWeekDays());

    }

    public void detachView() {
        view = null;
    }

    public void saveStoreTimes() {

        UpdateStoreTimePageData page=new UpdateStoreTimePageData();

        page.setHoliday_date(buildHolidayDates());
        page.setOpen_close_time(toOpenCloseJson(view.getStoreTimes()));
        page.setStore_id(view.getStoreId());

        // The meta list holds two single-key maps in a fixed order, first week_holiday and then
        // official_holiday; map is reassigned so the second key does not land in the first map.
        Map map=new HashMap();
        List list=new ArrayList();
        map.put("week_holiday",view.getWeekDays());
        list.add(map);
        map=new HashMap();
        map.put("official_holiday",view.isCloseInOfficialHoliday());
        list.add(map);
        page.setMeta(list);
       /*geting json data from page*/
        String jsonStr = JacksonJsonPresenter.getStringJson(page);
        JSONObject jsonObject = new JSONObject();
        // If the Jackson output cannot be parsed, the empty JSONObject created above is what gets
        // sent.
        try {
            jsonObject = new JSONObject(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A save made before the token arrives, or when no user exists, is dropped without any
        // message to the view.
        if (userToken != null && !userToken.equals("")) {
            updateStore(jsonObject);
        }


    }


    private List<AddStoreJSON.AddStoreJsonOpenCloseTime> toOpenCloseJson(List<StoreTime> storesTimes) {

        List<AddStoreJSON.AddStoreJsonOpenCloseTime> openCloseTimes=new ArrayList<>();
        for (int i = 0; i < storesTimes.size(); i++) {
            AddStoreJSON.AddStoreJsonOpenCloseTime openCloseTime=new AddStoreJSON.AddStoreJsonOpenCloseTime();
            // The parts are joined as they are, with no padding, so the default "08" and "00" give
            // "08:00".
            openCloseTime.setOpen_time(storesTimes.get(i).getStartHour()+":"+storesTimes.get(i).getStartMinute());
            openCloseTime.setClose_time(storesTimes.get(i).getEndHour()+":"+storesTimes.get(i).getEndMinute());
            openCloseTimes.add(openCloseTime);
        }

        return openCloseTimes;
    }
    /*this function convert "1996/07/16  01:20" input to DateTime object*/
    private DateTime parseDateTime(String dateString){
        // Two spaces sit between date and time, so input must match that exactly, e.g. "1996/07/16
        // 01:20".
        String format= "yyyy/MM/dd  HH:mm";
        Calendar calendar= FormatUtil.parseAdjustedCalendar(dateString,format);
        // Calendar.MONTH is zero-based (July is 6), so it is passed to CalendarDate as 1 to 12.
        CalendarDate calendarDate =new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DATE));
        // The Time keeps the full instant in millis, while the CalendarDate keeps only year, month
        // and day.
        DateTime dateTime=new DateTime(new Time(calendar.getTimeInMillis()),calendarDate);
        return dateTime;
    }

    private List<AddStoreJSON.AddStoreJsonHolidayDate> buildHolidayDates() {


        // HH:mm:ss always adds seconds, so a 01:20 holiday time is written as 01:20:00; Locale.US
        // keeps the digits ASCII.
        DateFormat sdf=new SimpleDateFormat("HH:mm:ss", Locale.US);
        List<AddStoreJSON.AddStoreJsonHolidayDate> dates=new ArrayList<>();
        List<DateTime> starts=view.getHolidayStarts();
        List<DateTime> ends=view.getHolidayEnds();

        // Starts and ends are read as parallel lists by index, so ends must be at least as long as
        // starts or get throws.
        for (int i = 0; i < starts.size(); i++) {
            AddStoreJSON.AddStoreJsonHolidayDate date=new AddStoreJSON.AddStoreJsonHolidayDate();

            // Slashes become dashes, so if toDateString gives "1996/07/16", the start reads
            // "1996-07-16 01:20:00".
            date.setStart_holiday(starts.get(i).getDate().toDateString().
                    replaceAll("/","-")
                    +" "
                    + sdf.format(starts.get(i).getTime()));

            date.setEnd_holiday(ends.get(i).getDate().toDateString().
                    replaceAll("/","-")
                    +" "
                    + sdf.format( ends.get(i).getTime()));

            dates.add(date);
        }
        return dates;
    }

    public StoreTimePresenter(ProgramDataSource.Local localSource, StoreHoursView view) {
        this.localSource = localSource;
        this.view = view;
        // Only the local source is injected; the remote source is always created here.
        remoteSource = new ProgramRemoteDataSource();
        // Called last, so both sources are assigned before the user request starts.
        loadUser();
    }

    private void loadUser() {
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                StoreTimePresenter.this.user = user;
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }



    /**
     * Nothing to load: the constructor requests the token, and the fragment fills the times.
     */
    @Override
    public void start() {
    }

    public void onStop() {

    }

    /**
     * @param jsonObject store times to send to the server
     */
    private void updateStore(JSONObject jsonObject) {

        // Hides the upload control and shows progress until a callback arrives.
        String url="https://core.example/api/v3/shop-manager/update-store-times";
        view.setUploadVisible(false);
        view.setProgressVisible(true);
        remoteSource.updateStore(new ProgramDataSource.UpdateStoreCallback() {
            // Every callback returns early if detachView has already cleared view.
            @Override
            public void onAuthFailureError() {
                if (view == null) return;
                view.showMessage(view.getResourceLabel(R.string.error_you_should_login));
                // Every failure path restores the upload control so the user can retry; on success
                // it stays hidden.
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) return;
                view.showMessage(view.getResourceLabel(R.string.error_no_internet));
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }

            @Override
            public void onRequestTimeout() {
                if (view == null) return;
                view.showMessage(view.getResourceLabel(R.string.error_no_internet));
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }

            @Override
            public void onResponseError(String s) {
                if (view == null) return;
                view.showMessage(view.getResourceLabel(R.string.error_sending_info));
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }

            @Override
            public void onStoreUpdated() {
                if (view == null) return;

                view.setProgressVisible(false);
                view.showMessage(view.getResourceLabel(R.string.update_successfully));
            }
        }, url, userToken, jsonObject);
    }
    public List<DateTime> getWeekHolidays() {
        // Returns a new empty list on each call.
        List<DateTime> holidays=new ArrayList<>();
        return holidays;
    }



    /*default store opening and closing time: 08:00 to 22:00 */
    public List<StoreTime> getDefaultStoreTimes(){
        // One entry with index 0, covering 08:00 to 22:00.
        List<StoreTime> times=new ArrayList<>();
        times.add(new StoreTime(0,"08","00","22","00"));
        return times;
    }

    public List<DateTime> parseEndHolidays(List<MyStoreJson.MyStoreJsonHoliday> holidays){
        List<DateTime> dates=new ArrayList<>();

            // Output order matches input order, so index i here and in parseStartHolidays refer to
            // the same holiday, as buildHolidayDates expects.
            for (int i = 0; i < holidays.size(); i++) {
                DateTime dateTime1 = parseDateTime(holidays.get(i).getEnd_holiday());
                dates.add(dateTime1);
            }

        return dates;
    }

    public List<DateTime> parseStartHolidays(List<MyStoreJson.MyStoreJsonHoliday> holidays){
        List<DateTime> dates=new ArrayList<>();

        for (int i = 0; i < holidays.size(); i++) {
            DateTime dateTime1 = parseDateTime(holidays.get(i).getStart_holiday());
            dates.add(dateTime1);
        }

        return dates;
    }

    /**
     *
     * @param openCloseTimes open/close times as "HH:mm" strings, parsed into StoreTime objects
     */
    public List<StoreTime> parseOpenCloseTimes(List<MyStoreJson.MyStoreJsonOpenCloseTime> openCloseTimes) {

        // A time without a colon is skipped, but the kept entries keep their input index i, so ids
        // can have gaps: with one bad entry at 0, the next gets id 1.
        List<StoreTime> storeTimes=new ArrayList<>();

        for (int i = 0; i < openCloseTimes.size(); i++) {
            MyStoreJson.MyStoreJsonOpenCloseTime openCloseTime=openCloseTimes.get(i);
            String[] openHM=openCloseTime.getOpen_time().split(":");
            String[] closeHM=openCloseTime.getClose_time().split(":");

            // "09:30:15" splits into three parts and only the first two are used, so seconds are
            // dropped.
            if (openHM.length>1&&closeHM.length>1) {
                StoreTime storeTime = new StoreTime(i, openHM[0], openHM[1], closeHM[0], closeHM[1]);
                storeTimes.add(storeTime);
            }
                }
        return storeTimes;
    }
}

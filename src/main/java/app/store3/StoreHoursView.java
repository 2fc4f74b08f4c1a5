/*
 * Contract the store-hours presenter uses to read the store id, closed weekdays, holiday ranges,
 * opening times and official-holiday flag, and to drive progress, upload controls, messages and
 * string lookups.
 */
package app.store3;

import com.fennonor.data.model.DateTime;
import com.fennonor.data.model.StoreTime;

import java.util.List;

public interface StoreHoursView {

    int getStoreId();

    List<Integer> getWeekDays();

    List<DateTime> getHolidayStarts();

    List<DateTime> getHolidayEnds();

    List<StoreTime> getStoreTimes();

    boolean isCloseInOfficialHoliday();

    void setProgressVisible(boolean visible);

    void setUploadVisible(boolean visible);


    void showMessage(String message);

    String getResourceLabel(int resId);
}

package com.fennonor.data.model;

import com.fennonor.data.jsonmodel.AddStoreJSON;

import java.util.List;

/**
 * Mutable holder for time settings, exposed through plain getters and setters. It keeps lists of
 * holiday dates and open/close times built from AddStoreJSON's nested types, a list of
 * week_holiday integers and an official_holiday flag.
 */
public class StoreTimePageData
{
    /**
     * Package-private fields with no initialiser, so each list is null, not empty, until its
     * setter runs, and official_holiday starts false.
     */
    List<AddStoreJSON.AddStoreJsonHolidayDate> holiday_date;
    boolean official_holiday;
    List<AddStoreJSON.AddStoreJsonOpenCloseTime> open_close_time;
    List<Integer> week_holiday;

    public List<AddStoreJSON.AddStoreJsonHolidayDate> getHoliday_date ()
    {
        return this.holiday_date;
    }

    public List<AddStoreJSON.AddStoreJsonOpenCloseTime> getOpen_close_time ()
    {
        return this.open_close_time;
    }

    public List<Integer> getWeek_holiday ()
    {
        return this.week_holiday;
    }

    public boolean isOfficial_holiday ()
    {
        return this.official_holiday;
    }

    public void setHoliday_date (List<AddStoreJSON.AddStoreJsonHolidayDate> holiday_date)
    {
        this.holiday_date = holiday_date;
    }

    public void setOfficial_holiday (boolean official_holiday)
    {
        this.official_holiday = official_holiday;
    }

    public void setOpen_close_time (List<AddStoreJSON.AddStoreJsonOpenCloseTime> open_close_time)
    {
        this.open_close_time = open_close_time;
    }

    public void setWeek_holiday (List<Integer> week_holiday)
    {
        this.week_holiday = week_holiday;
    }
}

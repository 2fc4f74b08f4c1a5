/*
 * Holds one store id together with three lists: holiday dates and open/close times, both typed by
 * nested classes of AddStoreJSON, and meta entries kept as untyped string-keyed maps. It has only
 * a no-arg constructor and plain accessors, so store_id starts at 0 and the lists start null until
 * the setters fill them. The getters hand back the stored lists themselves, not copies.
 */
package com.fennonor.data.model;

import com.fennonor.data.jsonmodel.AddStoreJSON;

import java.util.List;
import java.util.Map;

public class UpdateStoreTimePageData {

    private int store_id;
    private List<AddStoreJSON.AddStoreJsonHolidayDate> holiday_date;
    private List<Map<String, Object>> meta;
    private List<AddStoreJSON.AddStoreJsonOpenCloseTime> open_close_time;

    public UpdateStoreTimePageData() {
    }


    public List<AddStoreJSON.AddStoreJsonHolidayDate> getHoliday_date() {
        return holiday_date;
    }

    public List<Map<String, Object>> getMeta() {
        return meta;
    }

    public List<AddStoreJSON.AddStoreJsonOpenCloseTime> getOpen_close_time() {
        return open_close_time;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setHoliday_date(List<AddStoreJSON.AddStoreJsonHolidayDate> holiday_date) {
        this.holiday_date = holiday_date;
    }

    public void setMeta(List<Map<String, Object>> meta) {
        this.meta = meta;
    }

    public void setOpen_close_time(List<AddStoreJSON.AddStoreJsonOpenCloseTime> open_close_time) {
        this.open_close_time = open_close_time;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }
}

package com.fennonor.data.model;

/**
 * One open/close time range. Hours and minutes are kept as the strings given, for example "08"
 * and "00" or "8" and "0", so callers parse them before comparing.
 */
public class StoreTime {

    /**
     * Not checked for uniqueness. The time picker copies it into the edited range, so the edit
     * keeps the id of the range it replaces.
     */
    private int id;
    private String startHour;
    private String startMinute;
    private String endHour;
    private String endMinute;

    public StoreTime(int id, String startHour, String startMinute, String endHour, String endMinute) {
        this.id = id;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public String getEndHour() {
        return endHour;
    }

    public String getEndMinute() {
        return endMinute;
    }

    public int getId() {
        return id;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getStartMinute() {
        return startMinute;
    }
}

package app.util;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.GregorianCalendar;

/**
 * A day in the Jalali (Persian) calendar. Built from a Gregorian date (month 1 to 12) or set from
 * Jalali values; reads back both. Months are 1 to 12 on both sides.
 */
public class CalendarDate {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Calendar persian = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));

    /**
     * Today.
     */
    public CalendarDate() {
    }

    public CalendarDate(int gregorianYear, int gregorianMonth, int gregorianDay) {
        persian.setTimeInMillis(new GregorianCalendar(gregorianYear, gregorianMonth - 1, gregorianDay).getTimeInMillis());
    }

    /**
     * Sets the Jalali year, month (1 to 12) and day.
     */
    public void setDate(int year, int month, int day) {
        persian.clear();
        persian.set(year, month - 1, day);
    }

    public int getYear() {
        return persian.get(Calendar.YEAR);
    }

    public int getMonth() {
        return persian.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return persian.get(Calendar.DAY_OF_MONTH);
    }

    public int getGregorianYear() {
        return gregorian().get(java.util.Calendar.YEAR);
    }

    public int getGregorianMonth() {
        return gregorian().get(java.util.Calendar.MONTH) + 1;
    }

    public int getGregorianDay() {
        return gregorian().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * The Jalali date as "yyyy/MM/dd".
     */
    public String toDateString() {
        return String.format(java.util.Locale.US, "%04d/%02d/%02d", getYear(), getMonth(), getDay());
    }

    /**
     * The Jalali date as "yyyy/MM/dd", for display.
     */
    public String format() {
        return toDateString();
    }

    /**
     * The Jalali date with the month's name, e.g. "12 تیر 1403".
     */
    public String getFormattedDate() {
        return getDay() + " " + MONTH_NAMES[getMonth() - 1] + " " + getYear();
    }

    private GregorianCalendar gregorian() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(persian.getTimeInMillis());
        return calendar;
    }
}

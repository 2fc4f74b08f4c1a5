/*
 * Static helpers that scale bitmaps, format and parse numbers, colours and durations, read
 * fixed-layout date strings and check emails. Number parsing goes through parseNumber, which
 * screens input with isNumeric and returns 0 for anything it rejects. The formatters use US
 * symbols, so their output does not depend on the device locale. Date fields are cut from a string
 * at the offsets where tokens like "yyyy" or "MM" appear in a format string. formatTimeDifference
 * uses the adjusted calendar variant and passes whole minutes to formatMinutes.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {



    final private static int RESIZE = 512;

    /**
     * Scales to 512 pixels wide and keeps the aspect ratio, e.g. 1024x768 gets a height of 768 ×
     * 512/1024 = 384, then round-trips the result through PNG bytes so a freshly decoded bitmap is
     * returned.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {

        double ta = bitmap.getHeight();
        double ma = bitmap.getWidth();
        double tn = ta * (RESIZE / ma);

        bitmap = Bitmap.createScaledBitmap(bitmap, 512, (int) tn, true);

        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bitmapStream.toByteArray()));
        return bitmap;
    }

    /**
     * Parses value's characters at the same offsets where field sits in format, e.g. "MM" is at
     * index 5 of "yyyy-MM-dd HH:mm:ss", so characters 5–6 are read; the search is case-sensitive,
     * so "MM" and "mm" stay apart; a field absent from format yields 0, and non-digits there throw
     * NumberFormatException.
     */
    static int parseFieldValue(String value, String format, String field) {
        int pos0 = format.indexOf(field);
        return (pos0 > -1) ? (Integer.parseInt(value.substring(pos0, pos0 + field.length()))) : 0;
    }

    /**
     * Gives at most three fraction digits with no grouping and '.' as separator: 3.14159 gives
     * "3.142" and 2.0 gives "2".
     */
    public static String formatDecimal(double value) {
        DecimalFormat dec = new DecimalFormat("###.###");
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
        dec.setDecimalFormatSymbols(sym);
        return dec.format(value);
    }


    public static String formatDecimalString(String value) {
        return formatDecimal(parseNumber(value));
    }


    /**
     * Uses US grouping and default fraction rounding, e.g. 1234.5 gives "1,234.5".
     */
    public static String formatNumber(double value) {
        NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.US);
        return numberFormatter.format(value);
    }

    public static String formatNumberString(String value) {
        double val = 0;
        if (value != null && !value.equals("")) {
            val = parseNumber(value);
        }
        return formatNumber(val);
    }

    /**
     * Masking drops the alpha byte, so 0x80FF0000 gives "#FF0000".
     */
    public static String formatHexColor(int color) {
        return String.format("#%06X", (color & 0x00FFFFFF));
    }

    public static String formatTimeDifference(String fromDate, String toDate) {
        // yyyy-MM-dd HH:mm:ss
        Calendar datetimeFrom = parseAdjustedCalendar(fromDate, "yyyy-MM-dd HH:mm:ss");
        Calendar datetimeTo = parseAdjustedCalendar(toDate, "yyyy-MM-dd HH:mm:ss");
        // minutes holds milliseconds and is divided by 60000 only for the last call; a negative
        // difference returns toDate as given, and under 60000 ms a fixed text is returned.
        long minutes = datetimeTo.getTimeInMillis() - datetimeFrom.getTimeInMillis();
        if (minutes < 0) {
            return toDate;
        } else if (minutes < 60000) {
            return "کمتر از یک دقیقه";
        }
        return formatMinutes("" + minutes / 60000);
    }

    /**
     * Null returns 0, as does anything isNumeric rejects, such as grouped text like "1,234" or
     * "-.5".
     */
    public static double parseNumber(String value) {
        NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.US);
        double result = 0;

        if (value == null) {
            return 0;
        }
        // Prefixing "0" lets ".5" pass isNumeric as "0.5".
        if (value.startsWith(".")) {
            value = "0" + value;
        }
        if (isNumeric(value))
            try {
                result = numberFormatter.parse(value).doubleValue();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return result;
    }

    public static int randomColor() {
        Random rand = new Random();
        return Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255));
    }

    /**
     * value is truncated to whole minutes; under 60 only a minutes part is built, under a day
     * hours plus any nonzero minutes (90 gives 1 hour and 30 minutes), otherwise days then nonzero
     * hours and minutes (1500 gives 1 day and 1 hour with no minutes part).
     */
    public static String formatMinutes(String value) {
        String result = "";
        long minutes = (long) parseNumber(value);
        Log.d("tag", "min=" + minutes);
        if (minutes < 60) result = minutes + " دقیقه";
        else if (minutes < 60 * 24) {
            long h = minutes / 60;
            long m = minutes - h * 60;
            if (h > 0) result = h + " ساعت";
            if (m > 0) result += " و " + m + " دقیقه";
        } else {
            long days = minutes / (60 * 24);
            minutes -= days * (60 * 24);
            long h = minutes / 60;
            long m = minutes - h * 60;
            if (days > 0) result = days + "  روز ";
            if (h > 0) result += " و " + h + " ساعت";
            if (m > 0) result += " و " + m + " دقیقه";
        }
        return result;
    }

    /**
     * Accepts an optional leading minus, digits, and an optional '.' followed by at least one
     * digit, so "1.", "+1" and ".5" fail.
     */
    public static boolean isNumeric(String str) {
        if (str == null)
            return false;
        if (str.equals(""))
            return false;
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Each RGB channel is multiplied by fraction, rounded and capped at 255 while alpha is kept,
     * e.g. red 200 at fraction 1.5 becomes 255.
     */
    public static int scaleColor(int base, float fraction) {
        int alpha = Color.alpha(base);
        int red = Math.round(Color.red(base) * fraction);
        int green = Math.round(Color.green(base) * fraction);
        int blue = Math.round(Color.blue(base) * fraction);
        red = Math.min(red, 255);
        green = Math.min(green, 255);
        blue = Math.min(blue, 255);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * parse from "yyyy-MM-dd HH:mm:ss" to a calendar without date conversion
     */
    public static Calendar parseCalendar(String datetime, String format) {
        int year = FormatUtil.parseFieldValue(datetime, format, "yyyy");
        int month = FormatUtil.parseFieldValue(datetime, format, "MM");
        int day = FormatUtil.parseFieldValue(datetime, format, "dd");
        int hour = FormatUtil.parseFieldValue(datetime, format, "HH");
        int minute = FormatUtil.parseFieldValue(datetime, format, "mm");
        int second = FormatUtil.parseFieldValue(datetime, format, "ss");
        // GregorianCalendar months are zero-based, hence month - 1; the fields are used as
        // written, with no calendar conversion.
        return new GregorianCalendar(year, month - 1, day, hour, minute, second);
    }

    /**
     * parse from "yyyy-MM-dd HH:mm:ss" to gregorian date
     */
    public static Calendar parseAdjustedCalendar(String datetime, String format) {
        int year = FormatUtil.parseFieldValue(datetime, format, "yyyy");
        int month = FormatUtil.parseFieldValue(datetime, format, "MM");
        int day = FormatUtil.parseFieldValue(datetime, format, "dd");
        int hour = FormatUtil.parseFieldValue(datetime, format, "HH");
        int minute = FormatUtil.parseFieldValue(datetime, format, "mm");
        int second = FormatUtil.parseFieldValue(datetime, format, "ss");
        CalendarDate jc = new CalendarDate();
        // Only year, month and day go through CalendarDate; the time fields are used as parsed.
        jc.setDate(year, month, day);
        // The month from getGregorianMonth is reduced by one for GregorianCalendar's zero-based
        // months.
        return new GregorianCalendar(jc.getGregorianYear(), jc.getGregorianMonth() - 1, jc.getGregorianDay(), hour, minute, second);
    }


    /**
     * The cast truncates toward zero before the tens are dropped, so 1234.7 gives 1200 and -150.0
     * gives -100.
     */
    public static double roundDownToHundred(double d) {
        return ((int) d / 100) * 100;
    }

    public static int roundDownIntToHundred(int i) {
        return (i / 100) * 100;
    }

    /**
     * Requires a local part of allowed characters in dot-separated segments and a domain that ends
     * in a dot plus at least two letters; the pattern is compiled on every call.
     */
    public static boolean isValidEmail(String email) {
        String pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

}

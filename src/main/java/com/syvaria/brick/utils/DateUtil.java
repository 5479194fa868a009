package com.syvaria.brick.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting and parsing, in the device's time zone.
 */
public class DateUtil {

    /**
     * The current hour, two digits ("08").
     */
    public static String getHour() {
        // SimpleDateFormat is not thread-safe, so every method here makes its own.
        return new SimpleDateFormat("HH").format(new Date());
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * A pickup time (milliseconds) as yyyy-MM-dd HH:mm.
     */
    public static String getStringDateShort(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * A time (milliseconds) as yyyy-MM-dd HH:mm:ss.
     */
    public static String getStringDateLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * The day (yyyy-MM-dd) that is n days after the given one, as yyyy-MM-dd.
     */
    public static String getDateStr(String day, int n) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar calendar = Calendar.getInstance();
            // The parse is lenient, so "2024-02-30" is read as 2024-03-01.
            calendar.setTime(format.parse(day));
            // Rolls over months and years, for example "2024-01-31" plus 1 gives "2024-02-01". A
            // negative n goes back.
            calendar.add(Calendar.DAY_OF_MONTH, n);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss into milliseconds.
     */
    public static long shortStrToLong2(String time) {
        try {
            // Only the leading part has to match, so trailing text after the seconds is ignored.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }
}

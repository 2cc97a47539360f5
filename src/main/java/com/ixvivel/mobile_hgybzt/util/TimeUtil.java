package com.ixvivel.mobile_hgybzt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text to epoch milliseconds and back, in the device's time zone. Each pair shares one
 * layout, so what a longToDateN writes the matching dateToLongN reads back:
 * longToDate / dateToLong3 "yyyy-MM-dd HH:mm:ss" (server times), longToDate1 / dateToLong1
 * "yyyy-MM-dd HH:mm" (the date pickers), longToDate2 / dateToLong "yyyy-MM-dd" (a day),
 * longToDate3 / dateToLong2 "yyyy年MM月dd日 HH:mm". A text that does not parse gives 0.
 */
public class TimeUtil {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";
    private static final String CN_MINUTE = "yyyy年MM月dd日 HH:mm";

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static long parse(String pattern, String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd" to the start of that day; a longer text is read up to the day. */
    public static long dateToLong(String date) {
        return parse(DAY, date);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static long dateToLong1(String date) {
        return parse(MINUTE, date);
    }

    /** "yyyy年MM月dd日 HH:mm", as longToDate3 writes it. */
    public static long dateToLong2(String date) {
        return parse(CN_MINUTE, date);
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static long dateToLong3(String date) {
        return parse(FULL, date);
    }

    /** Epoch seconds in the given layout. */
    public static String getDate(int seconds, DateFormatEnum format) {
        return format(format.getPattern(), seconds * 1000L);
    }

    /**
     * prefix + the time between two "yyyy-MM-dd HH:mm:ss" texts, as days, hours and minutes, e.g.
     * "离直播开播还有1天2小时5分".
     */
    public static String getDifTime(String prefix, String from, String to) {
        long diff = Math.abs(dateToLong3(to) - dateToLong3(from)) / 1000 / 60;
        long days = diff / (24 * 60);
        long hours = diff % (24 * 60) / 60;
        long minutes = diff % 60;
        StringBuilder sb = new StringBuilder(prefix);
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分");
        return sb.toString();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getStringDate() {
        return format(FULL, System.currentTimeMillis());
    }

    /** 00:00:00.000 of the day of time. */
    public static long getTimesMorning(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** 23:59:59.999 of the day of time. */
    public static long getTimesNight(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getTimesMorning(time));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis() - 1;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String longToDate(long time) {
        return format(FULL, time);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String longToDate1(long time) {
        return format(MINUTE, time);
    }

    /** "yyyy-MM-dd". */
    public static String longToDate2(long time) {
        return format(DAY, time);
    }

    /** "yyyy年MM月dd日 HH:mm". */
    public static String longToDate3(long time) {
        return format(CN_MINUTE, time);
    }

    /** The year, "yyyy". */
    public static String longToDate4(long time) {
        return format("yyyy", time);
    }

    /** "yyyyMMdd", the date part of a record number. */
    public static String longToDate5(long time) {
        return format("yyyyMMdd", time);
    }

    /** {"yyyy-MM-dd HH:mm" text, the milliseconds as text}. */
    public static String[] longToDate6(long time) {
        return new String[]{format(MINUTE, time), String.valueOf(time)};
    }

    /** The time of day, "HH:mm". */
    public static String longToDate7(long time) {
        return format("HH:mm", time);
    }
}

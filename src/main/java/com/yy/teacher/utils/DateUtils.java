/*
 * Formats server times in the device's default time zone: getMilliToDate takes bare milliseconds
 * and getWeek takes the wrapped "/Date(...)/" form; non-numeric input throws
 * NumberFormatException.
 */
package com.yy.teacher.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，服务器日期格式为 "/Date(毫秒数)/"
 */
public class DateUtils {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 毫秒数转日期文字，如 2016-05-20 14:30
     */
    public static String getMilliToDate(String milli) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(Long.parseLong(milli)));
    }

    /**
     * "/Date(毫秒数)/" 转星期几
     */
    public static String getWeek(String date) {
        String milli = date.substring(date.indexOf("(") + 1, date.lastIndexOf(")"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(milli));
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 indexes WEEKS, which
        // starts at Sunday.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}

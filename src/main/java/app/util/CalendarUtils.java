/*
 * Month-progress, relative-date and date-text helpers built on DateUtils, plus extraction of the
 * millisecond count from text shaped like /Date(millis)/. Relative labels and dates are in
 * Chinese, day and year boundaries come from DateUtils.startOfDay and startOfYear, and the parsing
 * helpers return 0 or an empty string instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import java.util.Calendar;

public class CalendarUtils {

    
    public static float getMonthProgress() {
        Calendar ca = Calendar.getInstance();
        int day = ca.get(Calendar.DAY_OF_MONTH);
        // Uses this month's actual length, so the last day of any month gives 1.
        int max = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: the 15th of a 30-day month gives 0.5.
        return day * 1.0f / max;
    }

    public static String formatRelativeDate(long fromDate, long nowDate) {
        long intervalMilli = nowDate - fromDate;

        String ret = null;
        int aHour = 60 * 60 * 1000;
        // Under an hour reads 刚刚 (just now), and so does any fromDate later than nowDate, whose
        // difference is negative.
        if (intervalMilli < aHour) {
            ret = "刚刚";
        } else if (DateUtils.startOfDay(fromDate) == DateUtils.startOfDay(nowDate)) {
            // Whole hours on the same day: 10:00 to 13:30 is 3.5 hours, which fails the under-3
            // test and passes under-4, giving 3小时前; twelve or more hours gives 今天.
            if (intervalMilli < 2 * aHour) {
                ret = "1小时前";
            } else if (intervalMilli < 3 * aHour) {
                ret = "2小时前";
            } else if (intervalMilli < 4 * aHour) {
                ret = "3小时前";
            } else if (intervalMilli < 5 * aHour) {
                ret = "4小时前";
            } else if (intervalMilli < 6 * aHour) {
                ret = "5小时前";
            } else if (intervalMilli < 7 * aHour) {
                ret = "6小时前";
            } else if (intervalMilli < 8 * aHour) {
                ret = "7小时前";
            } else if (intervalMilli < 9 * aHour) {
                ret = "8小时前";
            } else if (intervalMilli < 10 * aHour) {
                ret = "9小时前";
            } else if (intervalMilli < 11 * aHour) {
                ret = "10小时前";
            } else if (intervalMilli < 12 * aHour) {
                ret = "11小时前";
            } else ret = "今天";
        } else if (DateUtils.startOfDay(fromDate) + 24 * aHour == DateUtils.startOfDay(nowDate)) {
            ret = "昨天";
        } else if (DateUtils.startOfDay(fromDate) + 2 * 24 * aHour == DateUtils.startOfDay(nowDate)) {
            ret = "前天";
        } else if (DateUtils.startOfDay(fromDate) + 3 * 24 * aHour <= DateUtils.startOfDay(nowDate)) {
            // Three or more days back shows month and day, adding the year only when fromDate is
            // in an earlier year.
            if (DateUtils.startOfYear(fromDate) == DateUtils.startOfYear(nowDate)) {
                ret = DateUtils.formatDate("MM月dd日", fromDate);
            } else {
                ret = DateUtils.formatDate("yyyy年MM月dd日", fromDate);
            }
        }

        return ret;
    }

    public static String getMonthStartDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH,1);
        return DateUtils.formatDate("yyyy-MM-dd", cal.getTimeInMillis());
    }
    /**
     * 字符串的日期格式的计算
     */
    public static long parseMsDateMillis(String date) {
        if (TextUtils.isEmpty(date))
            return 0;

        long millis = 0;
        try {
            // Takes the text between the first ( and the last ), so /Date(1500)/ gives 1500;
            // missing parentheses or non-digits inside throw, and the result stays 0.
            millis = Long.parseLong(date.substring(date.indexOf("(") + 1, date.lastIndexOf(")")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }
    /**
     * 得到今天时间
     */
    public static String getTodayDate()
    {
       return DateUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     *   把 "/Date(毫秒数)/" 格式转成正常日期格式
     */

    public static String formatJsonDate(String fmt, String jsonDate) {

        if (TextUtils.isEmpty(jsonDate))
            return "";

        String result = "";
        try {
            Long millis = Long.parseLong(jsonDate.substring(jsonDate.indexOf("(") + 1, jsonDate.lastIndexOf(")")));
            result = DateUtils.formatDate(fmt, millis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

/*
 * Converts between epoch milliseconds and text in the fixed "yyyy/MM/dd HH:mm:ss" pattern. It can
 * format the current time, format a millisecond count wrapped in parentheses, or parse the pattern
 * back to milliseconds. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package app.image2;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用的时间和字符串转换函数
 *
 */

public class DateUtils {

    /**
     * 基础日期格式
     */
    private static final String _TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static String formatCurrentTime() { // 时间格式化
        SimpleDateFormat fmt = new SimpleDateFormat(_TIME_FORMAT, Locale.CHINA);
        return fmt.format(new Date(System.currentTimeMillis()));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatJsonDate(String s) { // 取括号内的毫秒数并格式化
        // Takes the digits between the first "(" and the first ")", so "x(123)y" gives 123 ms. If
        // either bracket is missing, a StringIndexOutOfBoundsException or NumberFormatException
        // reaches the caller.
        long time = Long.valueOf(s.substring(s.indexOf("(") + 1,
                s.indexOf(")")));
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat(_TIME_FORMAT);
        date.setTime(time);
        return fmt.format(date);

    }

    public static long parseDateTime(String time) { // 转换成时间戳
        SimpleDateFormat fmt = new SimpleDateFormat(_TIME_FORMAT);
        // When parsing fails, the result stays 0, and callers cannot tell that apart from a real
        // epoch value.
        long result = 0;
        try {
            result = fmt.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

}

/*
 * Converts a time string to epoch milliseconds; null or empty text gives 0.
 */
package app.core.lib.util;

import app.util.DateUtils;

/**
 * 时间文本转毫秒：支持 "/Date(1500000000000)/" 形式的 JSON 日期、纯数字毫秒和 yyyy-MM-dd HH:mm:ss。
 */
public class TimeUtils {

    public static long toMillis(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        if (time.startsWith("/Date(")) {
            return DateUtils.parseJsonDateMillis(time);
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            // Anything that is neither a JSON date nor a whole number goes to the date-time
            // pattern parser. Surrounding spaces are trimmed only for the number check.
            return DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", time);
        }
    }
}

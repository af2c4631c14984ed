/*
 * Formats and parses times with SimpleDateFormat in the Chinese locale and the default time zone,
 * creating a new formatter on every call so no instance is shared across threads. The
 * relative-time methods compare day and year boundaries found by startOfDay, startOfYear and their
 * Copy variants, which format a timestamp to a date or year string and parse it back. Nearly every
 * method catches its own exceptions, prints the stack trace and returns null or 0 instead of
 * throwing.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    
    
    public static String currentDateTime() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatHourMinute(long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDateTime(long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatNow(String patten) {
        return formatDate(patten, System.currentTimeMillis());
    }

    public static String formatDate(String patten, long millis) {
        try {
            // An invalid pattern makes the constructor throw IllegalArgumentException, which is
            // caught below, so callers get null.
            SimpleDateFormat sdf = new SimpleDateFormat(patten, Locale.CHINA);
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String convertSlashDateToMonthDay(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
            // The text must start with the yyyy/MM/dd HH:mm:ss shape; the time is parsed but only
            // month and day are output, as MM月dd日.
            Date date = sdf.parse(str);

            sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDuration(long millis) {
        // The sign is dropped, so a duration and its negation print the same.
        if (millis < 0)
            millis = -millis;

        // Each unit is divided out and the remainder kept for the next: 90061000 ms is 1 day, 1
        // hour, 1 minute and 1 second, printed 1天1小时1分钟1秒.
        int days = (int) (millis / (24 * 60 * 60 * 1000));
        millis %= 24 * 60 * 60 * 1000;

        int hours = (int) (millis / (60 * 60 * 1000));
        millis %= 60 * 60 * 1000;

        int minutes = (int) (millis / (60 * 1000));
        millis %= 60 * 1000;

        int seconds = (int) (millis / 1000);

        StringBuilder builder = new StringBuilder();

        // Zero units are skipped, so 3600000 ms prints 1小时 alone; milliseconds below a whole
        // second are ignored.
        if (days > 0)
            builder.append(days).append("天");

        if (hours > 0)
            builder.append(hours).append("小时");

        if (minutes > 0)
            builder.append(minutes).append("分钟");

        if (seconds > 0)
            builder.append(seconds).append("秒");

        // Anything under one second prints 0秒 rather than an empty string.
        if (builder.length() == 0)
            builder.append(0).append("秒");

        return builder.toString();
    }

    public static String formatRelativeTime(long timestamp) {
        try {
            long now = currentTimeMillis();
            long interval = now - timestamp;

            String result = null;
            // A timestamp in the future gives a negative interval and so also reads 刚刚.
            if (interval < 60 * 1000) {
                result = "刚刚";
            } else if (interval >= 60 * 1000 && interval < 60 * 60 * 1000) {
                // Integer division floors: 150 seconds is 2分钟前, and on the next branch 23.9 hours
                // is 23小时前.
                result = (int) (interval / (60 * 1000)) + "分钟前";
            } else if (interval >= 60 * 60 * 1000 && interval < 24 * 60 * 60 * 1000) {
                result = (int) (interval / (60 * 60 * 1000)) + "小时前";
            } else if (interval >= 24 * 60 * 60 * 1000 && startOfYearCopy(now) == startOfYearCopy(timestamp)) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                result = sdf.format(new Date(timestamp));
            } else if (startOfYearCopy(now) > startOfYearCopy(timestamp)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                result = sdf.format(new Date(timestamp));
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatRelativeTimeString(String datetime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
            // The parsed time is read in the default time zone before formatRelativeTime compares
            // it with now.
            Date date = sdf.parse(datetime);
            return formatRelativeTime(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatChatTime(long timestamp) {
        try {
            long now = currentTimeMillis();

            String result = null;
            // Same-day timestamps not in the future show only the clock time; a timestamp later
            // than now, even on the same day, matches no branch and yields null.
            if (now - timestamp >= 0 && startOfDayCopy(now) == startOfDayCopy(timestamp)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                result = sdf.format(new Date(timestamp));
            } else if (startOfDayCopy(now) > startOfDayCopy(timestamp) && startOfYearCopy(now) == startOfYearCopy(timestamp)) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                result = sdf.format(new Date(timestamp));
            } else if (startOfYearCopy(now) > startOfYearCopy(timestamp)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                result = sdf.format(new Date(timestamp));
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    
    
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long startOfDay(long timestamp) {
        long result = 0;
        try {
            
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving local
            // midnight of that day in milliseconds; 0 on failure.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timestamp));
            
            result = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Day number since the epoch in the default time zone, so two times on the same local day
     * give the same number and yesterday gives one less.
     */
    public static long toDayNumber(long timestamp) {
        return (timestamp + java.util.TimeZone.getDefault().getOffset(timestamp)) / (24L * 60 * 60 * 1000);
    }

    public static long startOfDayCopy(long timestamp) {
        long result = 0;
        try {
            
            // Same computation as startOfDay.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timestamp));
            
            result = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long parseTime(String fmt, String time) {
        long result = 0;
        try {
            // English names, as an HTTP Date header gives them ("Sat, 19 Dec 2026 ..."); digits
            // parse alike in any locale.
            SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.US);
            // A parse failure, including a null string, returns 0.
            result = sdf.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long startOfYear(long timestamp) {
        long result = 0;
        try {
            
            // Keeping only the year and parsing it back yields local midnight at the start of that
            // year.
            String date = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(timestamp));
            
            result = new SimpleDateFormat("yyyy", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long startOfYearCopy(long timestamp) {
        long result = 0;
        try {
            
            // Same computation as startOfYear.
            String date = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(timestamp));
            
            result = new SimpleDateFormat("yyyy", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long parseJsonDateMillis(String date) {
        long millis = 0;

        try {
            // Unlike parseMsDateMillis, null input reaches substring, and its exception is
            // swallowed without a stack trace, still returning 0.
            millis = Long.parseLong(date.substring(date.indexOf("(") + 1, date.lastIndexOf(")")));
        } catch (Exception e) {
        }

        return millis;
    }
}

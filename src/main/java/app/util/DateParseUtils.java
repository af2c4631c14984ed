package app.util;

/**
 * Whole numbers read from the text the backend and the screens hold (counts, ids, day numbers,
 * flags): malformed or empty text gives 0.
 */
public final class DateParseUtils {

    private DateParseUtils() {
    }

    public static int parse(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int parseNumber(String text) {
        return parse(text);
    }

    public static int parseInt(String text) {
        return parse(text);
    }

    public static int parseIntSafe(String text) {
        return parse(text);
    }

    /** The sign-in status the backend sends ("1" signed in today, "0" not). */
    public static int parseSignStatus(String text) {
        return parse(text);
    }

    /** The day of month in "dd" or a date "yyyy-MM-dd"; 0 when none. */
    public static int parseDay(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        int dash = t.lastIndexOf('-');
        return parse(dash >= 0 ? t.substring(dash + 1) : t);
    }

    /** A count as text without decimals ("3.0" → "3"). */
    public static String formatNum(String text) {
        return String.valueOf(parse(text));
    }
}

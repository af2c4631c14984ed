package app.common.text.core;

/**
 * Text checks: empty means null or "".
 */
public class StringChecks {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

package app.util;

/**
 * 把接口返回的布尔文本（"true"/"1" 等）转成 boolean；null 或无法识别时为 false。
 */
public class BooleanParser {

    public static boolean parseSafe(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }
}

package app.util;

import java.net.URLDecoder;

/**
 * Decodes URL-encoded text (comments, moments, names) in the given charset; null stays null, and
 * text that isn't valid URL encoding (a bare '%', an unknown charset) is returned as it is.
 */
public class UrlDecoder {
    public static String decode(String s, String charset) {
        if (s == null) return null;
        try {
            return URLDecoder.decode(s, charset);
        } catch (Exception e) {
            return s;
        }
    }
}

package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes text (comments, moments) in the given charset; null stays null, and an unknown
 * charset leaves the text as it is.
 */
public class UrlEncoder {
    public static String encode(String s, String charset) {
        if (s == null) return null;
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}

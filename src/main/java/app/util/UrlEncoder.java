package app.util;

import java.net.URLEncoder;

/** Percent-encodes text (comments, names) for the backend; null stays empty. */
public final class UrlEncoder {

    private UrlEncoder() {
    }

    public static String encode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (Exception e) {
            return text;
        }
    }
}

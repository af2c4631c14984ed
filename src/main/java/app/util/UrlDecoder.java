package app.util;

import java.net.URLDecoder;

/** Decodes percent-encoded text from the backend; text that is not encoded comes back as it is. */
public final class UrlDecoder {

    private UrlDecoder() {
    }

    public static String decode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (Exception e) {
            return text;
        }
    }
}

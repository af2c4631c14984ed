package app.util;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Util {

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

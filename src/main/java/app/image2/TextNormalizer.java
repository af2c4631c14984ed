/*
 * Two string helpers: one turns full-width characters into ASCII, the other turns null, empty or
 * "null" text into an empty string.
 */
package app.image2;

import android.text.TextUtils;

import java.util.Locale;

public class TextNormalizer
{
    public static String toHalfWidth(String src)
    {
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; ++i)
        {
            // The ideographic space becomes a space; other full-width forms shift down by the
            // full-width-to-ASCII offset, so 'Ａ' becomes 'A'.
            if (chars[i] == '　')
                chars[i] = ' ';
            else if (chars[i] > '\uff00' && chars[i] < '｟')
                chars[i] -= '！' - '!';
        }

        return new String(chars);
    }

    public static String nullToEmpty(String str)
    {
        if (TextUtils.isEmpty(str))
            return "";

        if (str.trim().toLowerCase(Locale.CHINA).equals("null")) {
            return "";
        }

        return str;
    }
}

/*
 * Converts each character of a text to pinyin by taking the first reading pinyin4j gives for it.
 * Characters with no reading are copied as they are, and the separator goes between every two
 * characters.
 */
package app.lib.pinyin.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调）；非汉字原样保留，各字之间以 separator 相隔。
 */
public class PinyinUtil {

    /**
     * Null text gives an empty string, and a null separator joins the parts with nothing between;
     * for example, "中a" with a space separator gives "zhong a".
     */
    public static String toPinyin(String text, String separator) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = null;
            try {
                String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (all != null && all.length > 0) {
                    // For a character with several readings only the first is used, so the result
                    // can differ from how the character is read in context.
                    pinyin = all[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // The separator goes before every character except the first, whether or not that
            // character was converted.
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            builder.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return builder.toString();
    }
}

/*
 * Gives the first letter of the pinyin of a string's first character, or an empty string when
 * there is none.
 */
package app.util;

import app.lib.pinyin.helper.PinyinUtil;

/**
 * 取一个字的拼音首字母（小写）；非汉字返回其本身。
 */
public class PinyinInitial {

    public static String getInitial(String ch) {
        if (ch == null || ch.isEmpty()) {
            return "";
        }
        String pinyin = PinyinUtil.toPinyin(ch.substring(0, 1), "");
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
    }
}

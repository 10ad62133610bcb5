package com.cyvatia.xiniu.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

/**
 * Spelling of names for sorting contacts and for their index letters.
 */
public class PinyinUtils {

    /**
     * Upper-case pinyin without tones, the first reading of each Chinese character; other
     * characters are kept and upper-cased, e.g. "张三a" gives "ZHANGSANA". Null gives "".
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder spelling = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // not convertible: the character is kept
            }
            if (readings != null && readings.length > 0) {
                spelling.append(readings[0]);
            } else {
                spelling.append(String.valueOf(c).toUpperCase(Locale.ROOT));
            }
        }
        return spelling.toString();
    }
}

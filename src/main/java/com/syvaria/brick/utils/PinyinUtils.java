package com.syvaria.brick.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin.
 */
public class PinyinUtils {

    /**
     * The pinyin of each Chinese character (lower case, no tone; the first reading of a
     * character with several), other characters kept as they are. "北京" gives "beijing".
     */
    public static String getPingYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so 女 gives "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder pinyin = new StringBuilder();
        try {
            for (char c : text.toCharArray()) {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // Characters that are not Chinese get no readings from pinyin4j and are appended
                // unchanged.
                if (readings != null && readings.length > 0) {
                    pinyin.append(readings[0]);
                } else {
                    pinyin.append(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The format is fixed and valid, so this checked exception is not expected. It is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return pinyin.toString();
    }
}

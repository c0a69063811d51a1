package com.talbenor.dragonvein.libs;

import android.database.Cursor;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class DbUtils {

    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();

    static {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * True when the cursor stands on a row (not before the first, not after the last).
     */
    public static boolean isValidCursorPosition(Cursor cursor) {
        return cursor != null && !cursor.isBeforeFirst() && !cursor.isAfterLast();
    }

    /**
     * Sort key of a name: Chinese characters as upper-case pinyin without tones, letters upper
     * case, other characters as they are. "王a1" gives "WANGA1"; null gives "".
     */
    public static String parseSortKey(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (char c : name.trim().toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN_FORMAT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}

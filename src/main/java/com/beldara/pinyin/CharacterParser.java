package com.beldara.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin, used to file contacts under a letter.
 */
public class CharacterParser {
    /**
     * Built on first getInstance call. Every caller shares one output format.
     */
    private static CharacterParser sInstance;

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so the readings hold no accented letters.
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * The text with each Chinese character replaced by its pinyin (lower case, no tone; the first
     * reading of a character with several). Other characters are kept as they are, and null gives
     * "".
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] readings = null;
            try {
                // pinyin4j returns null for a char that is not a Chinese character. That char is
                // then copied unchanged, so "A张" gives "Azhang".
                readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format set above is a valid combination.
            }
            if (readings != null && readings.length > 0) {
                // Only the first reading is taken for a character with several.
                buffer.append(readings[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}

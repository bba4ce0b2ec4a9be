/*
 * Converts Chinese text to uppercase pinyin, either initials only (brief) or full syllables each
 * followed by a hyphen. A small table of surname characters overrides the library reading, but
 * only for the first character of the string. Every other character goes through pinyin4j, using
 * its first listed reading.
 */
package com.pritario.lulu.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	/**
	 * Builds the table on every call. Returns the uppercase reading for a listed one-character
	 * string, or null when the character is not listed.
	 */
	public static String getSpecialCharPinyin(String c) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("佟", "tong");
		map.put("芮", "rui");
		map.put("查", "zha");
		map.put("解", "xie");
		map.put("仇", "qiu");
		map.put("种", "chong");
		map.put("任", "ren");
		map.put("华", "hua");
		map.put("单", "shan");
		map.put("阚", "kan");
		map.put("乜", "nie");
		map.put("宁", "ning");
		map.put("炅", "gui");
		map.put("繁", "po");
		map.put("召", "shao");
		map.put("么", "yao");
		map.put("区", "ou");
		map.put("黑", "he");
		map.put("雒", "luo");
		map.put("庹", "tuo");
		map.put("翟", "zhai");
		map.put("郗", "chi");
		map.put("乐", "yue");
		map.put("覃", "tan");
		map.put("镡", "tan");
		map.put("郇", "xun");
		map.put("隗", "kui");
		map.put("贲", "ben");
		map.put("折", "she");
		map.put("参", "shen");
		map.put("燕", "yan");
		map.put("牟", "mou");
		map.put("不", "fou");
		map.put("员", "yun");
		map.put("曾", "zeng");

		if (map.containsKey(c)) {
			return map.get(c).toUpperCase();
		}
		return null;
	}

	public static String toPinyin(boolean brief, String str) {
		if (TextUtils.isEmpty(str))
			return "";

		char[] chars = str.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// Uppercase with the default tone type, so each reading ends in a tone digit, e.g. ZHANG1;
		// the non-brief branch strips that last character.
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);

		try {

			String pinyin = "";

			// Only the first character is checked against the surname table. On a match, the loop
			// skips that character and its reading is prepended after the loop.
			String specialCharPinyin = getSpecialCharPinyin("" + str.charAt(0));
			int start = 0;
			if (specialCharPinyin != null) {
				start = 1;
			}
			for (int i = start; i < chars.length; i++) {
				char currentChar = chars[i];

				// Characters above 128 are looked up as Chinese and ASCII passes through.
				// Characters that pinyin4j cannot convert come back null or empty and are dropped.
				if (currentChar > 128) {

					// Polyphonic characters return several readings, and only the first is used.
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(currentChar, format);
					if (readings == null || readings.length == 0)
						continue;

					if (brief) {
						pinyin += readings[0].charAt(0);
					} else {
						// Drops the tone digit and appends a hyphen, e.g. "ZHANG1" becomes
						// "ZHANG-", so non-brief output ends with a trailing hyphen.
						pinyin += readings[0].substring(0, readings[0].length() - 1) + "-";
					}
				} else {
					if (brief) {
						pinyin += String.valueOf(currentChar);
					} else {
						// Each non-Chinese character also becomes its own segment, e.g. "A1" gives
						// "A-1-".
						pinyin += String.valueOf(currentChar) + "-";
					}
				}
			}

			if (specialCharPinyin != null) {
				if (brief) {
					// Worked example for "单田": brief gives "S" + "T" = "ST", and full gives "SHAN"
					// + "-" + "TIAN-" = "SHAN-TIAN-".
					pinyin = specialCharPinyin.substring(0, 1) + pinyin;
				} else {
					pinyin = specialCharPinyin + "-" + pinyin;
				}
			}
			// Also uppercases ASCII letters that passed through unchanged, e.g. "ab" becomes "AB".
			return pinyin.toUpperCase();
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		// Reached only when pinyin4j rejects the output format; empty input already returned ""
		// above.
		return null;
	}
	

}

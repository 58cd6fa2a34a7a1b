/*
 * Maps each character to a lowercase initial. It encodes the character in GB2312, turns the two
 * bytes into a section code, and finds which SECTION_STARTS range contains that code. getSelling
 * applies this to every character of a string.
 */
package com.belviro.android.hmt.tool;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（按 GB2312 编码区间），用于联系人 A-Z 索引；非汉字原样返回
 */
public class CharacterParser {

	/**
	 * SECTION_STARTS holds one more entry than SECTION_LETTERS. Entry i and entry i + 1 bound the
	 * codes that map to letter i, and no range maps to i, u or v.
	 */
	private static final int[] SECTION_STARTS = {
			1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final char[] SECTION_LETTERS = {
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 单个字符的拼音首字母（小写），无法识别时返回原字符 */
	public String convert(char ch) {
		// ASCII passes through unchanged. So does any character whose encoding is shorter than two
		// bytes or whose code lies outside every range.
		if (ch < 128) {
			return String.valueOf(ch);
		}
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length < 2) {
				return String.valueOf(ch);
			}
			// Each byte is reduced by 160. For example, bytes 0xB0 and 0xA1 give (176 - 160) * 100
			// + (161 - 160) = 1601.
			int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
			for (int i = 0; i < SECTION_LETTERS.length; i++) {
				// Because SECTION_STARTS is one longer, i + 1 stays in bounds. A code of 1700 lies
				// between 1637 and 1833, so it maps to 'b'.
				if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
					return String.valueOf(SECTION_LETTERS[i]);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return String.valueOf(ch);
	}

	/** 把字符串中的汉字逐个转为拼音首字母 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(convert(chs.charAt(i)));
		}
		return buffer.toString();
	}
}

/*
 * Installs one InputFilter at construction that rejects any insertion containing a disallowed
 * character, including the surrogate halves that encode emoji.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不允许输入表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (isEmojiCharacter(source.charAt(i))) {
						// Returning "" drops the whole inserted chunk, so pasting "ab" plus an
						// emoji inserts nothing; null keeps the input as typed.
						return "";
					}
				}
				return null;
			}
		}});
	}

	/**
	 * True for surrogates, 0xFFFE, 0xFFFF and control characters other than 0x0, tab, newline and
	 * carriage return.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
	}
}

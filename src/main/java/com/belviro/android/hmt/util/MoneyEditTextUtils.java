package com.belviro.android.hmt.util;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框：最多两位小数，首位不能连续输入 0，开头输入 "." 时补 "0."
 */
public class MoneyEditTextUtils {

	public interface AfterTextChangedListener {
		void onAfterChange(double num);
	}

	public static void setEditPointMoney(final EditText editText, final AfterTextChangedListener listener) {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
					text = text.substring(0, text.indexOf(".") + 3);
					editText.setText(text);
					editText.setSelection(text.length());
					return;
				}
				if (text.startsWith(".")) {
					text = "0" + text;
					editText.setText(text);
					editText.setSelection(text.length());
					return;
				}
				if (text.startsWith("0") && text.length() > 1 && !text.substring(1, 2).equals(".")) {
					editText.setText(text.substring(0, 1));
					editText.setSelection(1);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener == null) {
					return;
				}
				double num = 0;
				try {
					if (s.length() > 0) {
						num = Double.parseDouble(s.toString());
					}
				} catch (NumberFormatException e) {
					num = 0;
				}
				listener.onAfterChange(num);
			}
		});
	}
}

/*
 * Builds a PIN entry from two stacked layers. Underneath is a row of boxes and separators; on top
 * is a transparent EditText with hidden text and cursor that takes touches and keystrokes. Every
 * text change redraws the boxes as dots, and reaching pwdLength characters fires the finish
 * listener with the text. initStyle rebuilds the row and the input cap, and can be called again to
 * restyle.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付密码输入框：若干个格子显示圆点，输满后回调 OnTextFinishListener
 */
public class PayPwdEditText extends RelativeLayout {

	private EditText editText;
	private LinearLayout boxLayout;
	private TextView[] boxes = new TextView[0];
	private int pwdLength = 6;
	private OnTextFinishListener onTextFinishListener;

	public interface OnTextFinishListener {
		void onFinish(String str);
	}

	public PayPwdEditText(Context context) {
		this(context, null);
	}

	public PayPwdEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		boxLayout = new LinearLayout(context);
		boxLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Added after boxLayout, so it lies above it and receives the taps.
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBoxes();
				// Fires every time the length reaches pwdLength, so deleting one digit and
				// retyping it calls onFinish again.
				if (s.length() == pwdLength && onTextFinishListener != null) {
					onTextFinishListener.onFinish(s.toString());
				}
			}
		});
		// Default style: no background, six boxes, 0.33dp gray separators and black 20sp dots.
		initStyle(0, pwdLength, 0.33f, Color.GRAY, Color.BLACK, 20);
	}

	/**
	 * @param bgResId   背景资源
	 * @param pwdLength 密码位数
	 * @param splitLineWidth 格子间隔（dp）
	 * @param splitLineColor 间隔颜色资源或颜色值
	 * @param pwdColor  圆点颜色资源或颜色值
	 * @param pwdSize   圆点大小（sp）
	 */
	public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdSize) {
		this.pwdLength = pwdLength;
		if (bgResId != 0) {
			boxLayout.setBackgroundResource(bgResId);
		}
		// The LengthFilter caps input at pwdLength, so the finish check can be met exactly.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
		boxLayout.removeAllViews();
		boxes = new TextView[pwdLength];
		int textColor = resolveColor(pwdColor);
		int lineColor = resolveColor(splitLineColor);
		for (int i = 0; i < pwdLength; i++) {
			// Separators go only between boxes, so 6 boxes get 5 lines.
			if (i > 0) {
				View line = new View(getContext());
				line.setBackgroundColor(lineColor);
				int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth, getResources().getDisplayMetrics());
				// Kept at least one pixel wide: 0.33dp at density 2 is 0.66, which truncates to 0.
				boxLayout.addView(line, new LinearLayout.LayoutParams(Math.max(1, w), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			TextView box = new TextView(getContext());
			box.setGravity(Gravity.CENTER);
			box.setTextColor(textColor);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdSize);
			boxLayout.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			boxes[i] = box;
		}
		refreshBoxes();
	}

	/**
	 * Tries the value as a color resource id and falls back to the raw value when the lookup
	 * throws, so either form is accepted.
	 */
	private int resolveColor(int colorOrRes) {
		try {
			return getResources().getColor(colorOrRes);
		} catch (Exception e) {
			return colorOrRes;
		}
	}

	private void refreshBoxes() {
		int len = editText.getText().length();
		for (int i = 0; i < boxes.length; i++) {
			// With 3 characters entered, boxes 0 to 2 show a dot and the rest stay empty.
			boxes[i].setText(i < len ? "●" : "");
		}
	}

	public OnTextFinishListener getOnTextFinishListener() {
		return onTextFinishListener;
	}

	public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
		this.onTextFinishListener = onTextFinishListener;
	}

	/** 清空已输入的密码 */
	public void clearText() {
		// Goes through the text watcher, so the boxes are cleared as well.
		editText.setText("");
	}

	public String getPwdText() {
		return editText.getText().toString();
	}

	/** 获取焦点并弹出软键盘 */
	public void setFocus() {
		editText.requestFocus();
		// Focus is requested first so the keyboard is shown for this field; nothing is shown if
		// the service is unavailable.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

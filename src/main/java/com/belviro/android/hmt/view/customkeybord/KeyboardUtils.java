/*
 * Attaches a hidden KeyboardView built from a BaseKeyboard to the bottom of the activity's content
 * view, and routes its keys into one EditText. Touching or focusing the field shows the keyboard.
 * Losing focus, swiping down, or pressing Done or Cancel hides it. Each call adds a new
 * KeyboardView, so bind once per field.
 */
package com.belviro.android.hmt.view.customkeybord;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 把自定义键盘绑定到输入框：触摸输入框时在页面底部显示键盘，失去焦点时隐藏
 */
public class KeyboardUtils {

	public static void bindEditTextEvent(final BaseKeyboard baseKeyboard, final EditText editText) {
		final Activity activity = baseKeyboard.getActivity();
		if (activity == null || baseKeyboard.getKeyboard() == null) {
			return;
		}
		final KeyboardView keyboardView = new KeyboardView(activity, null);
		keyboardView.setKeyboard(baseKeyboard.getKeyboard());
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setVisibility(View.GONE);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// Added over the page content, full width and aligned to the bottom.
		content.addView(keyboardView, params);
		keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onPress(int primaryCode) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Editable editable = editText.getText();
				int start = editText.getSelectionStart();
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					// Deletes the character before the cursor, so "12|3" becomes "1|3"; with the
					// cursor at 0 nothing changes.
					if (editable != null && start > 0) {
						editable.delete(start - 1, start);
					}
				} else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
					keyboardView.setVisibility(View.GONE);
				} else if (editable != null) {
					// Any other code is inserted as one char at the cursor. For example, code 53
					// at position 2 of "123" gives "1253". max(0, start) covers getSelectionStart
					// returning -1.
					editable.insert(Math.max(0, start), Character.toString((char) primaryCode));
				}
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeDown() {
				keyboardView.setVisibility(View.GONE);
			}

			@Override
			public void swipeUp() {
			}
		});
		// TYPE_NULL keeps the system soft keyboard from opening for this field.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					editText.requestFocus();
					keyboardView.setVisibility(View.VISIBLE);
				}
				// Returning false lets the EditText still handle the touch, such as placing the
				// cursor.
				return false;
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				keyboardView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});
	}
}

package com.belviro.android.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * An EditText whose hint carries an icon at its start (the pencil of the comment box); the icon
 * goes away while there is text.
 */
public class ImageHintEdittext extends AppCompatEditText {

    private Drawable hintDrawable;

    public ImageHintEdittext(Context context) {
        this(context, null);
    }

    public ImageHintEdittext(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ImageHintEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintDrawable = getCompoundDrawables()[0];
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHintIcon();
            }
        });
        updateHintIcon();
    }

    private void updateHintIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = getText() == null || getText().length() == 0 ? hintDrawable : null;
        setCompoundDrawables(left, drawables[1], drawables[2], drawables[3]);
    }
}

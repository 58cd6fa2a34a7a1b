/*
 * Builds a white, clickable horizontal row in code: a 22 dp icon, a title that takes the remaining
 * width, and a trailing arrow image. The title and icon can come from the android:text and
 * android:src XML attributes at inflation, or later from the setters. The arrow stays empty until
 * setArrow is called.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * “我的”页面的一行入口：左侧图标、标题，右侧箭头。标题取自 android:text 或 setTitle。
 */
public class MinesItem extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTitle;
    private ImageView ivArrow;

    public MinesItem(Context context) {
        this(context, null);
    }

    public MinesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // At density 2.75, 12 dp of padding gives 12 * 2.75 + 0.5 = 33.5, cast down to 33 px.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        ivIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(22), dp(22));
        iconParams.rightMargin = dp(10);
        addView(ivIcon, iconParams);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        // Zero width with weight 1 lets the title take all free space, which pushes the arrow to
        // the right edge.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ivArrow = new ImageView(context);
        addView(ivArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            CharSequence text = null;
            // android:text may be a string resource reference or a literal. A resource id is tried
            // first, with 0 meaning none; otherwise the literal value is read.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textRes != 0) {
                text = context.getText(textRes);
            } else {
                text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            }
            if (text != null) {
                tvTitle.setText(text);
            }
            // Only a resource reference for android:src is used; a missing or non-reference value
            // leaves the icon empty.
            int iconRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
            if (iconRes != 0) {
                ivIcon.setImageResource(iconRes);
            }
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setIcon(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setArrow(int resId) {
        ivArrow.setImageResource(resId);
    }
}

/*
 * Builds a modal alert dialog from a fixed layout. Builder collects the title, content, button and
 * size settings. build() inflates the layout, shows or hides the title and the one- or two-button
 * rows, and sizes the window. Each button gets either the caller's listener or a default that only
 * dismisses the dialog. build() does not show anything; the caller calls show() on the result.
 */
package com.belviro.android.chci.terminal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * 通用提示框：可选标题、一段内容，以及一个按钮或两个并排的按钮。由 Builder 组装。
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Private so that dialogs are only made through Builder, which applies the custom style and
     * layout.
     */
    private CustomAlertDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * -1 means not set; build() treats any value not above 0 as "use the default".
         */
        private int layoutWidth = -1;
        private int layoutHeight = -1;
        private boolean hasTitle;
        private String title;
        private boolean isTitleBold;
        private boolean isWarmTitle;
        private String content;
        /**
         * Default content size in sp; a value of 0 or less passed to setContent keeps the layout's
         * own size.
         */
        private int contentSize = 15;
        private boolean isContentBold;
        private int contentGravity = Gravity.CENTER;
        /**
         * Defaults to a single button, so setOneOptListener and setTwoOptListener have no visible
         * effect unless setOneOption(false) is called.
         */
        private boolean isOneOption = true;
        private String optText;
        private View.OnClickListener optListener;
        private String oneOptText;
        /**
         * 0 means "keep the layout's color", so a color int of exactly 0 (fully transparent black)
         * cannot be applied.
         */
        private int oneOptColor = 0;
        private View.OnClickListener oneOptListener;
        private String twoOptText;
        private View.OnClickListener twoOptListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 提示框的宽和高 (像素)；不大于 0 的值用默认值 (宽为屏宽的八成，高随内容)。
         */
        public Builder setLayoutSize(int width, int height) {
            this.layoutWidth = width;
            this.layoutHeight = height;
            return this;
        }

        /**
         * @param hasTitle    是否显示标题
         * @param title       标题文字
         * @param isTitleBold 标题是否加粗
         * @param isWarmTitle 标题是否用提醒色
         */
        public Builder setTitle(boolean hasTitle, String title, boolean isTitleBold, boolean isWarmTitle) {
            this.hasTitle = hasTitle;
            this.title = title;
            this.isTitleBold = isTitleBold;
            this.isWarmTitle = isWarmTitle;
            return this;
        }

        /**
         * @param content   内容文字
         * @param textSize  字号 (sp)
         * @param isBold    是否加粗
         * @param gravity   内容的对齐方式；0 (Gravity.NO_GRAVITY) 为居左
         */
        public Builder setContent(String content, int textSize, boolean isBold, int gravity) {
            this.content = content;
            this.contentSize = textSize;
            this.isContentBold = isBold;
            this.contentGravity = gravity;
            return this;
        }

        /**
         * true 只有一个按钮 (setOptListener)；false 两个按钮 (setOneOptListener、setTwoOptListener)。
         */
        public Builder setOneOption(boolean isOneOption) {
            this.isOneOption = isOneOption;
            return this;
        }

        public Builder setOptListener(String text, View.OnClickListener listener) {
            this.optText = text;
            this.optListener = listener;
            return this;
        }

        public Builder setOneOptListener(String text, View.OnClickListener listener) {
            this.oneOptText = text;
            this.oneOptListener = listener;
            return this;
        }

        /**
         * 左边按钮，文字用 color 着色。
         */
        public Builder setOneOptListener(String text, int color, View.OnClickListener listener) {
            this.oneOptText = text;
            this.oneOptColor = color;
            this.oneOptListener = listener;
            return this;
        }

        public Builder setTwoOptListener(String text, View.OnClickListener listener) {
            this.twoOptText = text;
            this.twoOptListener = listener;
            return this;
        }

        public CustomAlertDialog build() {
            final CustomAlertDialog dialog = new CustomAlertDialog(activity);
            dialog.setContentView(R.layout.dialog_custom_alert);
            // Touches outside do not close the dialog, but the back key still can, since
            // setCancelable keeps its default.
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) dialog.findViewById(R.id.tv_dialog_content);
            TextView tvOpt = (TextView) dialog.findViewById(R.id.tv_dialog_opt);
            View llTwoOpt = dialog.findViewById(R.id.ll_dialog_two_opt);
            TextView tvOptOne = (TextView) dialog.findViewById(R.id.tv_dialog_opt_one);
            TextView tvOptTwo = (TextView) dialog.findViewById(R.id.tv_dialog_opt_two);

            // A title flag with a null or empty title hides the title row, just as if no title
            // were wanted.
            if (hasTitle && !TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                tvTitle.setTypeface(null, isTitleBold ? Typeface.BOLD : Typeface.NORMAL);
                if (isWarmTitle) {
                    tvTitle.setTextColor(activity.getResources().getColor(R.color.common_red));
                }
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            tvContent.setText(content);
            if (contentSize > 0) {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
            }
            tvContent.setTypeface(null, isContentBold ? Typeface.BOLD : Typeface.NORMAL);
            // NO_GRAVITY becomes start plus vertical centering, so the text sits on the left but
            // is centered in height; any other value is used as given.
            tvContent.setGravity(contentGravity == Gravity.NO_GRAVITY ? Gravity.START | Gravity.CENTER_VERTICAL : contentGravity);

            if (isOneOption) {
                tvOpt.setVisibility(View.VISIBLE);
                llTwoOpt.setVisibility(View.GONE);
                // A null text keeps whatever text the layout defines for that button.
                if (optText != null) {
                    tvOpt.setText(optText);
                }
                // Only the buttons of the chosen mode get listeners; the views in the hidden row
                // keep none.
                tvOpt.setOnClickListener(wrap(dialog, optListener));
            } else {
                tvOpt.setVisibility(View.GONE);
                llTwoOpt.setVisibility(View.VISIBLE);
                if (oneOptText != null) {
                    tvOptOne.setText(oneOptText);
                }
                if (oneOptColor != 0) {
                    tvOptOne.setTextColor(oneOptColor);
                }
                if (twoOptText != null) {
                    tvOptTwo.setText(twoOptText);
                }
                tvOptOne.setOnClickListener(wrap(dialog, oneOptListener));
                tvOptTwo.setOnClickListener(wrap(dialog, twoOptListener));
            }

            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Width falls back to 80% of the screen width in pixels, so a 1080 px wide screen
                // gives 864 px; height falls back to wrapping the content.
                lp.width = layoutWidth > 0 ? layoutWidth : (int) (metrics.widthPixels * 0.8f);
                lp.height = layoutHeight > 0 ? layoutHeight : WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                // The attributes are set after setContentView, so they size the window that holds
                // the inflated layout.
                window.setAttributes(lp);
            }
            return dialog;
        }

        /**
         * 没给监听时按钮只关掉提示框。
         */
        private View.OnClickListener wrap(final Dialog dialog, final View.OnClickListener listener) {
            // A supplied listener replaces the dismiss default entirely, so it must dismiss the
            // dialog itself if the dialog should close.
            if (listener != null) {
                return listener;
            }
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowing check keeps a second quick tap from dismissing a dialog that
                    // is already gone.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
        }
    }
}

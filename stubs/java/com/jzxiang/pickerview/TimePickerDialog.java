/*
 * Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), written from the app's
 * callers: a dialog fragment with wheels for the fields of its Type (from now on), a title and
 * cancel / sure buttons in the theme colour; "sure" hands the picked time to OnDateSetListener.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimePickerDialog extends DialogFragment {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private int themeColor = 0xFFE60012;
    private String title = "";
    private String cancelString = "取消";
    private String sureString = "确定";
    private Type type = Type.ALL;
    private OnDateSetListener callBack;
    private long currentMillseconds = System.currentTimeMillis();
    private final WheelView[] wheels = new WheelView[5];
    private final int[] mins = new int[5];

    private boolean shows(int field) {
        switch (type) {
            case YEAR_MONTH_DAY: return field <= 2;
            case YEARS_MONTH_DAY_HOURS: return field <= 3;
            case YEAR_MONTH: return field <= 1;
            case MONTH_DAY_HOUR_MIN: return field >= 1;
            case HOURS_MINS: return field >= 3;
            default: return true;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildView());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(themeColor);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(getActivity());
        cancel.setText(cancelString);
        cancel.setTextColor(Color.WHITE);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        TextView sure = new TextView(getActivity());
        sure.setText(sureString);
        sure.setTextColor(Color.WHITE);
        sure.setPadding(pad, pad, pad, pad);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMillseconds = selected().getTimeInMillis();
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, currentMillseconds);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentMillseconds);
        for (int i = 0; i < 5; i++) {
            if (!shows(i)) {
                continue;
            }
            int min;
            int max;
            switch (i) {
                case 0: min = now.get(Calendar.YEAR); max = min + 50; break;
                case 1: min = 1; max = 12; break;
                // The day wheel always offers 1 to 31 here. An impossible day such as 31 in a
                // 30-day month is capped to the month's last day only when "sure" is tapped, in
                // selected(). The library instead refits the day wheel whenever the year or month
                // wheel changes.
                case 2: min = 1; max = 31; break;
                case 3: min = 0; max = 23; break;
                default: min = 0; max = 59; break;
            }
            mins[i] = min;
            WheelView wheel = new WheelView(getActivity());
            wheel.setViewAdapter(new NumericWheelAdapter(getActivity(), min, max));
            wheel.setCurrentItem(now.get(FIELDS[i]) + (i == 1 ? 1 : 0) - min);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unit = new TextView(getActivity());
            unit.setText(UNITS[i]);
            row.addView(unit);
        }
        root.addView(row);
        return root;
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentMillseconds);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 5; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int value = wheels[i].getCurrentItem() + mins[i];
            if (i == 1) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                value -= 1;
            }
            if (i == 2) {
                value = Math.min(value, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            c.set(FIELDS[i], value);
        }
        return c;
    }

    public long getCurrentMillSeconds() {
        return currentMillseconds;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setThemeColor(int color) { dialog.themeColor = color; return this; }
        public Builder setTitleStringId(String title) { dialog.title = title; return this; }
        public Builder setCancelStringId(String cancel) { dialog.cancelString = cancel; return this; }
        public Builder setSureStringId(String sure) { dialog.sureString = sure; return this; }
        public Builder setType(Type type) { dialog.type = type; return this; }
        public Builder setCallBack(OnDateSetListener listener) { dialog.callBack = listener; return this; }
        public Builder setCurrentMillseconds(long millseconds) { dialog.currentMillseconds = millseconds; return this; }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}

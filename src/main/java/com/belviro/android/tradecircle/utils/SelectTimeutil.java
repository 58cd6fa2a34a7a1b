/*
 * Shows a date picker seeded from a Calendar. When the user picks a date, it is written into that
 * Calendar and shown in a TextView as year-MM-dd.
 */
package com.belviro.android.tradecircle.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 选择时间工具类
 * ① 回调返回Calendar数据类型  ② 将选择的时间回取为string
 */
public class SelectTimeutil {

    /**
     * The field is static, so the pending callback updates the calendar from the most recent
     * selectTime call.
     */
    private static Calendar currentCalendar = null;

    public static Calendar selectTime(Context mContext, final Calendar dateAndTime, final TextView showDate) {
        currentCalendar = dateAndTime;
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                if (currentCalendar != null)
                    currentCalendar.set(year, monthOfYear, dayOfMonth);

                // The month is zero-based, hence the plus one, and a month or day below 10 gets a
                // leading zero. For example, monthOfYear 2 and day 5 give "-03-05", and
                // monthOfYear 10 and day 12 give "-11-12".
                if (dayOfMonth > 0 && dayOfMonth < 10) {
                    if (monthOfYear + 1 < 10) {
                        showDate.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                    } else {
                        showDate.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                    }
                } else {
                    if (monthOfYear + 1 < 10) {
                        showDate.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                    } else {
                        showDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }


            }
        }, dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH)).show();

        // The dialog does not block this call, so the calendar passed in is returned unchanged and
        // is only updated later when a date is picked.
        return currentCalendar;
    }
}

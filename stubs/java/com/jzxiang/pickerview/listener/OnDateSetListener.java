/*
 * Stand-in for the TimePickerDialog library (com.jzxiang.pickerview.listener): receives the
 * picked time in milliseconds.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}

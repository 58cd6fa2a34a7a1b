/*
 * Stand-in for the TimePickerDialog library (com.jzxiang.pickerview.data): which fields the
 * dialog shows.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, YEARS_MONTH_DAY_HOURS, YEAR_MONTH, MONTH_DAY_HOUR_MIN, HOURS_MINS
}

/*
 * Days of the week in order, with ordinals 0 for Sunday through 6 for Saturday, each mapped to its
 * Chinese name.
 */
package com.belviro.android.oa.utils;

public enum EnumWeek {
    SUNDAY{ public String getChineseMean(){return "星期日";} },     //0


    MONDAY{ public String getChineseMean(){return "星期一";} },     //1
    TUESDAY{ public String getChineseMean(){return "星期二";} },    //2
    WEDNESDAY{ public String getChineseMean(){return "星期三";} },  //3
    THURSDAY{ public String getChineseMean(){return "星期四";} },   //4
    FRIDAY{ public String getChineseMean(){return "星期五";} },     //5
    SATURDAY{ public String getChineseMean(){return "星期六";} };   //6

    /**
     * Base version returning an empty string, which each constant overrides with its own name.
     */
    public String getChineseMean(){return "";}
}

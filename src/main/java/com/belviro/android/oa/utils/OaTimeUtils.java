/*
 * Static date helpers built on Calendar and SimpleDateFormat: second and hour spans, weekday names
 * and checks, the days of a month, day or month ranges, and yesterday's bounds. Three shared
 * formatters serve several methods, so output follows the default locale and time zone. The string
 * range methods parse full date-time text through com.belviro.tools.TimeUtils, pass it to
 * getBetweenDates or getBetweenMonths, then format each Date. Most parse failures are caught and
 * become null, "-1", false or an empty list; getYYMM(String) throws IllegalArgumentException
 * instead.
 */
package com.belviro.android.oa.utils;

import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OaTimeUtils {
    /**
     * These formatters parse leniently and use the default time zone, so a parsed yyyy-MM value
     * lands on the 1st of that month at local midnight.
     */
    private static SimpleDateFormat sdfHHmmTime = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat sdfYYmmTime = new SimpleDateFormat("yyyy-MM");
    private static SimpleDateFormat sdfYYmmddTime = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 获得两个日期之间的秒数
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 两个日期之间的秒数
     */
    public static int getBetwenBySeconds(Date startDate, Date endDate) {
        // Dividing the millisecond difference by 1000 truncates toward zero: 90,500 ms gives 90,
        // and an end before start gives a negative count.
        return (int) ((endDate.getTime() - startDate.getTime()) / 1000);
    }

    /**
     * @Description: 根据日期获得星期
     * @param: date
     */
    public static String getDayOfWeekByDate(String date) {
        String dayOfweek = "-1";
        try {
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = myFormatter.parse(date);
            // Pattern E yields the short weekday name in the default locale, such as Mon for an
            // English locale.
            SimpleDateFormat formatter = new SimpleDateFormat("E");
            String str = formatter.format(myDate);
            dayOfweek = str;

        } catch (Exception e) {
            System.out.println("错误!");
        }
        return dayOfweek;
    }

    /**
     * @Description: 获得某个月中共有几天
     */
    public static int getDaysNumOfMonth(Date date){
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(date);
        // Uses the month and leap year of the given date: any date in February 2024 gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @Description: 根据月份获得本月中的所有天
     * @param: yyyy-MM
     */
    public static List<String> getDaysOfMonth(String mothDate){
        List<String> listDay=new ArrayList<>();
        try {
            Date date=sdfYYmmTime.parse(mothDate);
            Calendar cal=Calendar.getInstance();
            cal.setTime(date);

            int dayNumOfMonth=getDaysNumOfMonth(date);

            cal.set(Calendar.DAY_OF_MONTH, 1);//从1号开始

            // Adds one yyyy-MM-dd string per day and then advances the calendar; 2024-02 yields
            // 2024-02-01 to 2024-02-29. An unparseable month leaves the list empty.
            for (int i = 0; i < dayNumOfMonth; i++) {
                Date d=cal.getTime();
                String df=sdfYYmmddTime.format(d);
                listDay.add(df);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  listDay;
    }

    public static String getHourBySeconds(int seconds) {
        // Integer division drops remainders: 5400 seconds gives 1小时30分, while 3600 gives 1小时
        // because zero minutes are omitted and leftover seconds never appear.
        int hour = seconds / 3600;
        int minute = (seconds - hour * 3600) / 60;
        String reStr = hour+"小时";
        if (minute>0) {
            reStr += minute+"分";
        }
        return reStr;
    }

    /**
     * @Description: 获得24小时制时间  HH:mm
     * @param: [hhmm]
     */
    public static Date getHHmmTime(String hhmm) {
        Date date=null;
        try {
            // Only hour and minute are set, so the Date falls on 1 January 1970 in local time;
            // null is returned if parsing fails.
            date =sdfHHmmTime.parse(hhmm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  date;
    }

    /**
     * @Description: 获得yyyy-MM日期
     * @param: [date]
     */
    public static String getYYMM(Date date) {
        return  sdfYYmmTime.format(date);
    }


    /**
     * @Description: 获得yyyy-MM日期, 如yyyy-M 自动补全
     */
    public static String getYYMM(String date) {
        Date dateTime=null;
        try {
            // Parsing and then reformatting pads the month, so 2024-3 becomes 2024-03.
            dateTime=sdfYYmmTime.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return  sdfYYmmTime.format(dateTime);
    }

    /**
     * 获取时间是星期几
     * @param dt
     * @return Enumweek
     */
    public static EnumWeek getWeekOfDate(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so w picks the EnumWeek constant
        // at ordinal 0 for Sunday through 6 for Saturday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0){w = 0;}
        return EnumWeek.values()[w];
    }

    /**
     * @Description: 根据指定日期判断是否在集合中
     */
    public static boolean getWeekOfDateContain(long times, String[] weeks) {
        Date date=new Date(times);
        boolean isContain=false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0){w = 0;}

        EnumWeek enumWeek=EnumWeek.values()[w];
        // An element matches only if it equals the constant's name exactly; null elements never
        // match.
        for (int i = 0; i < weeks.length; i++) {
            if (enumWeek.name().equals(weeks[i])) {
                isContain=true;
            }
        }
        return isContain;
    }

    /**
     * @Description: 根据指定日期判断是否在集合中
     */
    public static boolean getWeekOfDateContain(int year, int mounth, int day, String[] weeks) {
        boolean isContain=false;
        Calendar cal = Calendar.getInstance();

        // mounth is passed straight to Calendar.set, so it is zero-based (0 is January); the time
        // of day keeps its current value.
        cal.set(year , mounth, day);
        cal.get(Calendar.DAY_OF_WEEK);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0){w = 0;}

        EnumWeek enumWeek=EnumWeek.values()[w];
        for (int i = 0; i < weeks.length; i++) {
            if (enumWeek.name().equals(weeks[i])) {
                isContain=true;
            }
        }

        return isContain;
    }

    public static List<Date> getBetweenDates(Date start,Date end) {
        List<Date> result = new ArrayList<Date>();
        result.add(start);
        Calendar tempStart = Calendar.getInstance();
        tempStart.setTime(start);
        tempStart.add(Calendar.DAY_OF_YEAR, 1);

        Calendar tempEnd = Calendar.getInstance();
        tempEnd.setTime(end);


        // start is always the first element, so the list is never empty. Each step adds a day and
        // keeps start's time of day: from 2024-03-01 10:00 to 2024-03-03 10:00 only 03-02 10:00 is
        // added, but an end of 10:01 would also add 03-03 10:00.
        while (tempStart.before(tempEnd)) {
            result.add(tempStart.getTime());
            tempStart.add(Calendar.DAY_OF_YEAR, 1);
        }
        return result;
    }

    public static List<String> getStrBetweenDates(Date start,Date end){
        List<String> formats=new ArrayList<>();
        List<Date> dates=getBetweenDates(start,end);
        if (dates!=null&&!dates.isEmpty()) {
            for (Date date : dates) {
                formats.add(sdfYYmmddTime.format(date));
            }
        }
        return formats;
    }

    public static List<Date> getBetweenMonths(Date start,Date end) {
        List<Date> result = new ArrayList<Date>();
        result.add(start);

        //开始结束中间月份集合,包含开始时间,不包含结束时间
        Calendar tempStart = Calendar.getInstance();
        tempStart.setTime(start);
        // Repeated month steps on one calendar keep a clamped day: 2024-01-31 becomes 2024-02-29
        // and then 2024-03-29.
        tempStart.add(Calendar.MONTH, 1);

        Calendar tempEnd = Calendar.getInstance();
        tempEnd.setTime(end);

        while (tempStart.before(tempEnd)) {
            result.add(tempStart.getTime());
            tempStart.add(Calendar.MONTH, 1);
        }
        return result;
    }

    /**
     * @Description: 必须是时分秒格式如 yyyy-MM-dd HH:mm:ss
     */
    public static List<Date> getBetweenDates(String startAllStr,String endAllStr){
        //必须是时分秒格式如 yyyy-MM-dd HH:mm:ss
        Date start=null;
        Date end=null;
        // Stays null when either string fails to parse; the other string range methods return an
        // empty list instead.
        List<Date> betweenDates=null;
        try {
            start= TimeUtils.parseAllDateTime(startAllStr);
            end= TimeUtils.parseAllDateTime(endAllStr);
            betweenDates=getBetweenDates(start,end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  betweenDates;
    }

    /**
     * @Description: 根据 yyyy-MM-dd HH:mm:ss, 获得yyyy-MM格式
     */
    public static List<String> getYearMonthFormatBetweenDates(String startAllStr,String endAllStr){
        List<String> formats=new ArrayList<>();
        try {
            //必须是时分秒格式如 yyyy-MM-dd HH:mm:ss
            Date start=null;
            Date end=null;

            start= TimeUtils.parseAllDateTime(startAllStr);
            end= TimeUtils.parseAllDateTime(endAllStr);
            List<Date> dates=getBetweenMonths(start,end);
            if (dates!=null&&!dates.isEmpty()) {
                for (Date date : dates) {
                    // Formatting to yyyy-MM reduces each entry to its month, so 2024-01-15 to
                    // 2024-03-15 gives 2024-01 and 2024-02.
                    formats.add(sdfYYmmTime.format(date));
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  formats;
    }

    /**
     * @Description: 根据 yyyy-MM-dd HH:mm:ss, 获得yyyy-MM-dd格式
     */
    public static List<String> getYearMonthDayFormatBetweenDates(String startAllStr,String endAllStr){
        List<String> formats=new ArrayList<>();
        try {
            //必须是时分秒格式如 yyyy-MM-dd HH:mm:ss
            Date start=null;
            Date end=null;

            start=TimeUtils.parseAllDateTime(startAllStr);
            end=TimeUtils.parseAllDateTime(endAllStr);
            // The end day appears only when start's time of day is earlier than end's, as in
            // getBetweenDates.
            List<Date> dates=getBetweenDates(start,end);
            if (dates!=null&&!dates.isEmpty()) {
                for (Date date : dates) {
                    formats.add(TimeUtils.getSimDate(date));
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  formats;
    }

    public static Date getNowDate(){

        // Sends the current time to text through the tools TimeUtils and parses it back, so the
        // result keeps only what that text holds; if parsing fails, the raw current Date is used.
        String timStates=TimeUtils.getAllDateTime(new Date());
        Date nowDate;
        try {
            nowDate = TimeUtils.parseAllDateTime(timStates);
        } catch (ParseException e) {
            nowDate = new Date();
        }
        return nowDate;
    }

    public static boolean judgeDateFormat(String dateStr, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        boolean dateflag = true;
        try {
            // parse(String) is lenient and may stop before the end of the text, so 2024-03-01abc
            // passes yyyy-MM-dd and 2024-13-01 rolls over into the next year.
            format.parse(dateStr);
        } catch (ParseException e) {
            dateflag = false;
        }
        return dateflag;

    }

    /**
     * 获取昨日开始时间
     * @return Date
     */
    public static Date getYestodayStartTime(){
        Calendar yestoday = Calendar.getInstance();
        yestoday.add(Calendar.DAY_OF_MONTH, -1);

        String simeDateStr=TimeUtils.getSimDate(yestoday.getTime());
        // Appending 00:00:00 to yesterday's day text pins the result to its start; a day step on
        // Calendar crosses month ends, so 1 March 2024 becomes 29 February.
        String contactSimpDatestr=simeDateStr+" 00:00:00";
        Date date=null;
        try {
            date=TimeUtils.parseAllDateTime(contactSimpDatestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取昨日某天
     * @return String
     */
    public static String getYestodayDayTime(){
        Calendar yestoday = Calendar.getInstance();
        yestoday.add(Calendar.DAY_OF_MONTH, -1);

        return TimeUtils.getSimDate(yestoday.getTime());
    }

    /**
     * 获取昨日晚上结束时间
     * @return Date
     */
    public static Date getYestodayEndTime(){
        Calendar yestoday = Calendar.getInstance();
        yestoday.add(Calendar.DAY_OF_MONTH, -1);

        String simeDateStr=TimeUtils.getSimDate(yestoday.getTime());
        // 23:59:59 marks the last whole second of yesterday; null is returned on a parse failure.
        String contactSimpDatestr=simeDateStr+" 23:59:59";
        Date date=null;
        try {
            date=TimeUtils.parseAllDateTime(contactSimpDatestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    public static void main(String[] args) {
        System.out.println(getDayOfWeekByDate("2017-07-10"));
    }
}

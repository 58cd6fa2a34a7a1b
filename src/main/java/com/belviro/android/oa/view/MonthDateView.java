/*
 * Draws one month as a 6 by 7 grid of day numbers with Sunday first, and turns taps and horizontal
 * swipes into day selection and month changes. The selected year, month and day live in
 * mSelYear/mSelMonth/mSelDay. onDraw rebuilds daysString from them on every draw, and
 * doClickAction reads that table to map a touch back to a day. Every month change goes through
 * changeMonth, which clamps the day, empties the dot list and calls the month listener.
 * setDaysHasThingList does not redraw, so new dot days show only after the next invalidate.
 */
package com.belviro.android.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历控件：按周排列当月日期，点击选中某天，左右滑动切换月份，
 * setDaysHasThingList 给出的日期下方画红点。月份 mSelMonth 从 0 开始。
 */
public class MonthDateView extends View {

    private static final int NUM_COLUMNS = 7;
    /**
     * Six rows fit any month: in the worst case a 31-day month starts on Saturday, which needs 6 +
     * 31 = 37 cells, or six rows of seven.
     */
    private static final int NUM_ROWS = 6;

    private Paint mPaint;
    private int mDayColor = Color.parseColor("#333333");
    private int mSelectDayColor = Color.WHITE;
    private int mSelectBGColor = Color.parseColor("#2a8ceb");
    private int mCurrentColor = Color.parseColor("#ff5722");
    private int mCircleColor = Color.RED;
    /**
     * Today's date is read once, in the constructor, and never refreshed afterwards.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;
    private int mSelYear, mSelMonth, mSelDay;
    /**
     * Cell width and height in pixels, recomputed from the view size by initSize.
     */
    private int mColumnSize, mRowSize;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Text size in sp; onDraw multiplies it by scaledDensity.
     */
    private int mDaySize = 16;
    private TextView tvDate;
    private int mCircleRadius = 3;
    /** 每个格子对应的日期，0 为空格 */
    private int[][] daysString;
    /**
     * Day numbers of the shown month that get a dot, compared with the 1-based day.
     */
    private List<Integer> daysHasThingList = new ArrayList<>();
    private DateClick dateClick;
    private MonthChageListener monthChageListener;

    /**
     * Where the current gesture went down, used on ACTION_UP to tell a tap from a swipe.
     */
    private int downX = 0, downY = 0;
    private int touchSlop;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DATE);
        // The initial selection is today. tvDate is still null here, so the title is written later
        // by setTextView or onDraw.
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Without an exact height the view asks for 44dp per row; at density 2.0 that is 6 *
            // 44 * 2 = 528 px, capped by the parent's limit under AT_MOST.
            int wanted = (int) (NUM_ROWS * 44 * mDisplayMetrics.density);
            heightSize = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, heightSize) : wanted;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell sizes are taken from the current view size on every draw, so a resize is picked up.
        initSize();
        // A fresh table on each draw keeps no day numbers from the previously shown month.
        daysString = new int[NUM_ROWS][NUM_COLUMNS];
        mPaint.setTextSize(mDaySize * mDisplayMetrics.scaledDensity);
        int mMonthDays = getMonthDays(mSelYear, mSelMonth);
        int weekNumber = getFirstDayWeek(mSelYear, mSelMonth);
        for (int day = 0; day < mMonthDays; day++) {
            String dayString = (day + 1) + "";
            // weekNumber - 1 is the column of day 1. For a month whose 1st is a Wednesday,
            // weekNumber is 4, so day 1 lands in column 3 of row 0, and day 5 (index 4) gives 4 +
            // 3 = 7, which is row 1, column 0.
            int column = (day + weekNumber - 1) % 7;
            int row = (day + weekNumber - 1) / 7;
            daysString[row][column] = day + 1;
            int startX = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(dayString)) / 2);
            // ascent is negative, so taking away half of ascent + descent moves the baseline down
            // until the glyphs are centered vertically in the cell.
            int startY = (int) (mRowSize * row + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
            if (dayString.equals(mSelDay + "")) {
                // 选中日期画背景圆
                int centerX = mColumnSize * column + mColumnSize / 2;
                int centerY = mRowSize * row + mRowSize / 2;
                mPaint.setColor(mSelectBGColor);
                // The selection circle fills the smaller side of the cell, less 4 px, so it never
                // touches the next cell.
                canvas.drawCircle(centerX, centerY, Math.min(mColumnSize, mRowSize) / 2 - 4, mPaint);
            }
            // The order matters: the background circle is drawn first, then the dot, then the
            // number on top of both.
            drawCircle(row, column, day + 1, canvas);
            if (dayString.equals(mSelDay + "")) {
                mPaint.setColor(mSelectDayColor);
            } else if (dayString.equals(mCurrDay + "") && mCurrDay != mSelDay && mCurrMonth == mSelMonth && mCurrYear == mSelYear) {
                mPaint.setColor(mCurrentColor);
            } else {
                mPaint.setColor(mDayColor);
            }
            canvas.drawText(dayString, startX, startY, mPaint);
        }
        updateTitle();
    }

    /**
     * 把所选年月("yyyy年M月")写入 setTextView 给的 TextView
     */
    private void updateTitle() {
        if (tvDate != null) {
            tvDate.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
    }

    /**
     * 有事务的日期下方画红点
     */
    private void drawCircle(int row, int column, int day, Canvas canvas) {
        // contains boxes the day, so it matches Integer entries by value.
        if (daysHasThingList != null && daysHasThingList.contains(day)) {
            mPaint.setColor(mCircleColor);
            float circleX = (float) (mColumnSize * column + mColumnSize * 0.5);
            // The dot sits at 85% of the row height, below the centered number.
            float circleY = (float) (mRowSize * row + mRowSize * 0.85);
            canvas.drawCircle(circleX, circleY, mCircleRadius * mDisplayMetrics.density, mPaint);
        }
    }

    private void initSize() {
        // The floor of 1 keeps the divisions in doClickAction from dividing by zero before the
        // view has been laid out.
        mColumnSize = Math.max(getWidth() / NUM_COLUMNS, 1);
        mRowSize = Math.max(getHeight() / NUM_ROWS, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventCode = event.getAction();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Returning true for ACTION_DOWN is what makes the view receive the matching
                // ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // A tap is a gesture that moved less than touchSlop on both axes; the midpoint of
                // down and up picks the cell.
                if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                    // The tap is reported through performClick so that click listeners and
                    // accessibility see it.
                    performClick();
                    doClickAction((upX + downX) / 2, (upY + downY) / 2);
                } else if (Math.abs(upX - downX) > Math.abs(upY - downY) && Math.abs(upX - downX) > touchSlop * 3) {
                    // 左滑下个月，右滑上个月
                    if (upX < downX) {
                        onRightClick();
                    } else {
                        onLeftClick();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 点击格子选中对应日期，空格不处理
     */
    private void doClickAction(int x, int y) {
        // Sizes are recomputed because a tap can arrive after a resize and before the next draw.
        initSize();
        int row = y / mRowSize;
        int column = x / mColumnSize;
        // daysString stays null until the first onDraw, so a tap before that does nothing.
        if (daysString == null || row < 0 || row >= NUM_ROWS || column < 0 || column >= NUM_COLUMNS) {
            return;
        }
        int day = daysString[row][column];
        // 0 marks the blank cells before day 1 and after the last day of the month.
        if (day == 0) {
            return;
        }
        // Only the day changes here. The view is redrawn before dateClick fires, and the listener
        // reads the new date through the getters.
        setSelectYearMonth(mSelYear, mSelMonth, day);
        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    /**
     * 上一个月
     */
    public void onLeftClick() {
        int year = mSelYear;
        int month = mSelMonth;
        // January (0) steps back to December (11) of the year before.
        if (month == 0) {
            year = year - 1;
            month = 11;
        } else {
            month = month - 1;
        }
        changeMonth(year, month);
    }

    /**
     * 下一个月
     */
    public void onRightClick() {
        int year = mSelYear;
        int month = mSelMonth;
        // December (11) moves on to January (0) of the next year.
        if (month == 11) {
            year = year + 1;
            month = 0;
        } else {
            month = month + 1;
        }
        changeMonth(year, month);
    }

    /**
     * 切换月份：选中日超出新月份天数时取该月最后一天；红点清空，等待新数据
     */
    private void changeMonth(int year, int month) {
        // Moving from the 31st into a 30-day month selects the 30th; a day that still exists stays
        // as it is.
        int day = Math.min(mSelDay, getMonthDays(year, month));
        setSelectYearMonth(year, month, day);
        // A new list is assigned instead of clearing the old one, so a list handed in by a caller
        // is left as it was.
        daysHasThingList = new ArrayList<>();
        invalidate();
        if (monthChageListener != null) {
            monthChageListener.onMonthChaged(mSelYear, mSelMonth, mSelDay);
        }
    }

    /**
     * 回到今天
     */
    public void setTodayToView() {
        // changeMonth switches to the current month and calls the listener with the clamped old
        // day; only after that is the day set to today and the view redrawn.
        changeMonth(mCurrYear, mCurrMonth);
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
        invalidate();
    }

    /**
     * The title is updated but the grid is not redrawn; callers invalidate themselves.
     */
    public void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        updateTitle();
    }

    private int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the day defaults to 1 and no time carries over;
        // getActualMaximum then gives, for example, 29 for February in a leap year.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 该月1号是星期几，星期日为1
     */
    private int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * None of the style setters redraw; new values take effect at the next onDraw.
     */
    public void setmDayColor(int mDayColor) {
        this.mDayColor = mDayColor;
    }

    public void setmSelectDayColor(int mSelectDayColor) {
        this.mSelectDayColor = mSelectDayColor;
    }

    public void setmSelectBGColor(int mSelectBGColor) {
        this.mSelectBGColor = mSelectBGColor;
    }

    public void setmCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }

    public void setmDaySize(int mDaySize) {
        this.mDaySize = mDaySize;
    }

    /**
     * 显示年月的TextView，重绘时写入"yyyy年M月"
     */
    public void setTextView(TextView tvDate) {
        this.tvDate = tvDate;
        updateTitle();
        invalidate();
    }

    /**
     * null becomes an empty list. The list is kept by reference, and nothing is redrawn until the
     * next invalidate.
     */
    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        this.daysHasThingList = daysHasThingList == null ? new ArrayList<Integer>() : daysHasThingList;
    }

    public void setmCircleColor(int mCircleColor) {
        this.mCircleColor = mCircleColor;
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public void setMonthChageListener(MonthChageListener monthChageListener) {
        this.monthChageListener = monthChageListener;
    }

    /**
     * The callback carries no date; listeners read it through getmSelYear, getmSelMonth and
     * getmSelDay.
     */
    public interface DateClick {
        void onClickOnDate();
    }

    public interface MonthChageListener {
        void onMonthChaged(int year, int month, int day);
    }
}

/*
 * Runs a once-per-second resend countdown in a text view. setStartTime shows the seconds left,
 * greys the background and disables clicks, and Handler message 0 decrements the count until it
 * reaches zero, then restores the red, clickable label. stopCount ends the countdown early in the
 * same way.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCountView extends TextView {

    private Long currentTime;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (currentTime != null){
                // At zero or below the handler returns before rescheduling, which ends the loop;
                // while currentTime is null it keeps rescheduling without changing the text.
                currentTime--;
                if (currentTime <= 0){
                    setText("获取验证码");
                    setClickable(true);
                    TimeCountView.this.setBackgroundColor(Color.parseColor("#e54247"));
                    return;
                }else{
                    setText(currentTime + "秒后重发");
                }
            }
            sendEmptyMessageDelayed(0, 1000);
        }
    };

    public TimeCountView(Context context) {
        super(context);
    }

    public TimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setStartTime(long time) {
        // Removing pending messages first keeps a restart from running two tick chains at once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,1000);
        currentTime = time;
        setBackgroundColor(Color.parseColor("#e7e7e7"));
        setClickable(false);
        setText(time + "秒后重发");
    }

    public void stopCount(){
        handler.removeMessages(0);
        TimeCountView.this.setBackgroundColor(Color.parseColor("#e54247"));
        setClickable(true);
        setText("获取验证码");
    }

    public void setcurrentTime(long time){
        currentTime = time;
       setText(getTime(time));

    }

    public String getTime(Long l){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH时mm分ss秒");
        // The value is read as milliseconds since the epoch and shown in the default time zone; a
        // running countdown overwrites this text on its next tick.
        Date date = new Date(l);
        return simpleDateFormat.format(date);
    }

}

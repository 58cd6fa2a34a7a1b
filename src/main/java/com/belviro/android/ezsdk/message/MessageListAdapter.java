/*
 * Turns pages of alarm messages into one flat list of day headers and alarm rows for a
 * RecyclerView. setList appends a page, or replaces the list on refresh. It inserts a Calendar
 * header whenever an alarm falls on a different day from the last header. mLastDate carries that
 * day across calls, so a page that continues the same day adds no second header. Type 0 is a
 * Calendar header and type 1 an alarm, and one holder class serves both layouts. Tapping an alarm
 * row opens MsgListInfoActivity with that alarm as the msg extra.
 */
package com.belviro.android.ezsdk.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.ezsdk.bean.MessageListEntity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageListHolder> {
    private Context context;
    //列表Item展示的数据，根据类型不同对应显示
    private List<Object> list;

    /**
     * Day of the most recent header; null before the first alarm and after a refresh.
     */
    private Calendar mLastDate = null;
    private final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    //设置报警时间为"HH:mm:ss"
    private final DateFormat timeDateFormat = new SimpleDateFormat("HH:mm:ss");
    //获取星期
    private final String[] mWeekdayNames = DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays();

    public MessageListAdapter(Context context) {
        super();
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Counts header rows too, so it equals getItemCount().
     */
    public int getSize() {
        return list.size();
    }

    /**
     * 设置报警消息列表数据
     *
     * @param list
     * @param isRefreshing true:向上刷新数据；false：取更多数据
     */
    public void setList(List<MessageListEntity.EZAlarmInfo> list, boolean isRefreshing) {
        // An empty page changes nothing and skips notifyDataSetChanged, even when isRefreshing is
        // true.
        if (list == null || list.size() == 0) {
            return;
        }

        if (isRefreshing) {
            this.list.clear();
            mLastDate = null;
        }

        Calendar tempDate = Calendar.getInstance();
        for (MessageListEntity.EZAlarmInfo ezAlarmInfo : list) {
            long time = ezAlarmInfo.getAlarmTime();
            tempDate.setTime(new Date(time));
            // Example: alarms at 5 Mar 10:00, 5 Mar 08:00 and 4 Mar 23:00 give a 5 Mar header, two
            // alarms, a 4 Mar header and one alarm, five rows in all.
            if (mLastDate == null || !isSameDate(mLastDate, tempDate)) {
                // A clone is stored because tempDate is reused for every alarm; storing tempDate
                // itself would make every header show the last alarm's day.
                mLastDate = (Calendar) tempDate.clone();
                this.list.add(mLastDate);
            }
            this.list.add(ezAlarmInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * 判断两个日期，是否在同一天
     */
    private boolean isSameDate(Calendar firstDate, Calendar secondDate) {
        // DAY_OF_YEAR alone is not enough; the year check keeps 5 Mar of two different years
        // apart.
        return firstDate.get(Calendar.DAY_OF_YEAR) == secondDate.get(Calendar.DAY_OF_YEAR)
                && firstDate.get(Calendar.YEAR) == secondDate.get(Calendar.YEAR);
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) instanceof Calendar ? 0 : 1;
    }

    @Override
    public MessageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.ez_message_list_section, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.ez_message_list_item, parent, false);
                break;
        }
        Log.e("yp","111");
        return new MessageListHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageListHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                Calendar date = (Calendar) list.get(position);
                // MONTH is zero-based, hence the +1, so a Thursday 5 March renders as 3月5日
                // followed by the locale's name for Thursday.
                String displayText = (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日 " + mWeekdayNames[date.get(Calendar.DAY_OF_WEEK)];
                holder.timeText.setText(displayText);
                break;
            case 1:
                MessageListEntity.EZAlarmInfo ezAlarmInfo = (MessageListEntity.EZAlarmInfo) list.get(position);

                // Alarm types missing from the switch keep -1 and an empty label; this table
                // matches the one in MsgListInfoActivity.
                int imgResId = -1;
                String type = "";
                switch (ezAlarmInfo.getAlarmType()) {
                    case 10000:
                    case 10010:
                        imgResId = R.mipmap.message_infrared;
                        type = "人体感应事件";
                        break;
                    case 10002:
                        imgResId = R.mipmap.message_f1;
                        type = "移动侦测报警";
                        break;
                    case 10004:
                        imgResId = R.mipmap.message_door;
                        type = "门磁报警";
                        break;
                    case 10008:
                        imgResId = R.mipmap.message_water;
                        type = "水浸报警";
                        break;
                    case 10009:
                        imgResId = R.mipmap.message_callhelp;
                        type = "紧急按钮报警";
                        break;
                    case 10018:
                        imgResId = R.mipmap.message_curtain;
                        type = "幕帘报警";
                        break;
                }
                holder.image.setImageResource(imgResId);
                holder.type.setText(type);

                holder.from.setText(ezAlarmInfo.getAlarmName());
                // Rows show only the time of day, since the header above them gives the date.
                holder.timeText.setText(timeDateFormat.format(new Date(ezAlarmInfo.getAlarmTime())));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Header binding uses only timeText; alarm binding uses image, type, from and timeText.
     */
    public class MessageListHolder extends RecyclerView.ViewHolder {

        CheckBox check;
        TextView timeText;
        ViewGroup layout;
        ImageView image;
        TextView fromTip;
        TextView from;
        TextView type;


        public MessageListHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.message_time);
            layout = (ViewGroup) itemView.findViewById(R.id.message_layout);
            image = (ImageView) itemView.findViewById(R.id.message_image);
            fromTip = (TextView) itemView.findViewById(R.id.message_from_tip);
            from = (TextView) itemView.findViewById(R.id.message_from);
            type = (TextView) itemView.findViewById(R.id.message_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The NO_POSITION check skips taps that arrive while the data is changing, and
                    // the type check keeps header taps from opening anything; the msg key matches
                    // what MsgListInfoActivity reads.
                    if (position != RecyclerView.NO_POSITION && MessageListAdapter.this.getItemViewType(position) == 1) {
                        Intent intent = new Intent(context, MsgListInfoActivity.class);
                        intent.putExtra("msg", (Serializable) list.get(position));
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}

/*
 * Lists one day's clock records for a ListView as three stacked sections: out-of-office clock-ins,
 * overtime records and applications, each with a title shown on its first row only. The three
 * setters store each list and cache its size, and every position is mapped to a section and index
 * from those cached sizes, so the setters must run before the list is laid out. None of the
 * setters notifies the ListView of a change. getHeighSum gives the host a total height to size the
 * list, and OnDetailClickListener reports detail taps on overtime and application rows.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.oa.entity.ApplicationResultVo;
import com.belviro.android.oa.entity.OutRecordersEntity;
import com.belviro.android.oa.entity.OverTimeResultEntity;
import com.belviro.android.oa.utils.DateUtils;

import java.util.List;

/**
 * 打卡记录适配器
 */

public class PunchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<OutRecordersEntity> listOutRecorder;
    private List<OverTimeResultEntity> listOverRecorder;
    private List<ApplicationResultVo> listApplication;

    /**
     * These view type values must stay within 0 to getViewTypeCount() - 1, as ListView requires.
     */
    private final int TYPE_OUT_NORMAL = 0;
    private final int TYPE_OVER_NORMAL = 1;
    private final int TYPE_APPLICATION_NORMAL = 2;

    /**
     * Cached sizes are what getCount, getItemViewType and the index offsets use; a null list
     * counts as 0.
     */
    private int outSize = 0;
    private int overSize = 0;
    private int applicationSize = 0;

    private OnDetailClickListener clickListener;

    public PunchHistoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setOutList(List<OutRecordersEntity> listRecorder) {
        this.listOutRecorder = listRecorder;
        outSize = listOutRecorder == null ? 0 : listOutRecorder.size();
    }

    public void setOverList(List<OverTimeResultEntity> listOverRecorder) {
        this.listOverRecorder = listOverRecorder;
        overSize = listOverRecorder == null ? 0 : listOverRecorder.size();
    }

    public void setApplicationList(List<ApplicationResultVo> listApplication) {
        this.listApplication = listApplication;
        this.applicationSize = listApplication == null ? 0 : listApplication.size();
    }

    public void setOnItemClickListener(OnDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each row counts as 75 and each non-empty section adds 20 for its title; with 2 out, 0
     * overtime and 1 application records the sum is 3 * 75 + 20 + 20 = 265.
     */
    public int getHeighSum() {
        int sum = (outSize + overSize + applicationSize) * 75;

        if (outSize > 0) {
            sum = sum + 20;
        }

        if (overSize > 0) {
            sum = sum + 20;
        }

        if (applicationSize > 0) {
            sum = sum + 20;
        }
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        // out records first, then overtime records, then applications
        return outSize > 0 && position<outSize ? TYPE_OUT_NORMAL :
                overSize >0 && position - outSize < overSize ? TYPE_OVER_NORMAL :
                        TYPE_APPLICATION_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return outSize + overSize + applicationSize;
    }

    /**
     * Returns the position itself, not a record.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view type is read first because it decides both which layout to inflate and which
        // fields of the shared holder are filled.
        int type =getItemViewType(position);
        // A single holder class serves all three layouts; only the fields for the row's own type
        // are set, and the others stay null.
        ViewHolder holder;
        // A recycled convertView is always of the same type here, since getViewTypeCount and
        // getItemViewType let ListView keep one recycling pool per type.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_OUT_NORMAL) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_punch_history_out, null);
                holder.tvOutTime = (TextView) convertView.findViewById(R.id.tv_item_history_time);
                holder.tvOutTitle = (TextView) convertView.findViewById(R.id.tv_title_out);
                holder.tvOutLocation = (TextView) convertView.findViewById(R.id.tv_item_history_location);
                convertView.setTag(holder);
            } else if (type == TYPE_OVER_NORMAL) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_punch_history_over, null);
                holder.tvOverTitle = (TextView) convertView.findViewById(R.id.tv_title_over);
                holder.tvOverContent = (TextView) convertView.findViewById(R.id.tv_item_over_content);
                holder.tvOverTime = (TextView) convertView.findViewById(R.id.tv_item_over_time);
                holder.tvOverDetail = (TextView) convertView.findViewById(R.id.tv_item_over_detail);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_punch_history_application, null);
                holder.tvApplTitle = (TextView) convertView.findViewById(R.id.tv_title_application);
                holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_item_time_start);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_item_time_end);
                holder.tvApplDetail = (TextView) convertView.findViewById(R.id.tv_item_application_detail);
                convertView.setTag(holder);
            }
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case TYPE_OUT_NORMAL:
                // Out records start at position 0, so that position is the first of its section
                // and shows the title.
                if (position == 0) {
                    holder.tvOutTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOutTitle.setVisibility(View.GONE);
                }
                final OutRecordersEntity outRecordersEntity = listOutRecorder.get(position);
                holder.tvOutTime.setText(DateUtils.longToString(outRecordersEntity.getClockTime(), "HH:mm"));
                holder.tvOutLocation.setText(outRecordersEntity.getClockLocation());
                break;
            case TYPE_OVER_NORMAL:
                // Subtracting outSize turns the list position into an index in the overtime list;
                // with outSize 2, position 2 becomes index 0 and shows the title.
                int overPosition = position - outSize;
                if (overPosition == 0) {
                    holder.tvOverTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOverTitle.setVisibility(View.GONE);
                }
                final OverTimeResultEntity timeResultEntity = listOverRecorder.get(overPosition);
                holder.tvOverTime.setText(timeResultEntity.getOverTimeClockTimetips());
                // The listener is set again on every bind so a recycled row reports the record it
                // now shows, not the one it showed before.
                holder.tvOverDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onOverItemClick(timeResultEntity.getOverTimeId());
                        }
                    }
                });
                break;

            case TYPE_APPLICATION_NORMAL:
                // Both earlier sections are skipped; with sizes 2 and 3, position 5 is application
                // index 0.
                int applPosition = position - outSize - overSize;

                if (applPosition == 0) {
                    holder.tvApplTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvApplTitle.setVisibility(View.GONE);
                }

                final ApplicationResultVo applicationResultVo = listApplication.get(applPosition);
                // Start and end times are formatted as month, day and 24-hour time from long
                // values.
                holder.tvStartTime.setText(DateUtils.longToString(applicationResultVo.getStartTime(), "MM月dd日 HH:mm"));
                holder.tvEndTime.setText(DateUtils.longToString(applicationResultVo.getEndTime(), "MM月dd日 HH:mm"));
                holder.tvApplDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onApplicationClick(applicationResultVo.getApplicationId(),applicationResultVo.getApplicationType());
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvOutTitle;
        TextView tvOutTime;
        TextView tvOutLocation;

        TextView tvOverTitle;
        TextView tvOverContent;
        TextView tvOverTime;
        TextView tvOverDetail;

        TextView tvApplTitle;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvApplDetail;
    }

    public interface OnDetailClickListener {
        void onOverItemClick(int overTimeId);

        void onApplicationClick(int applicationId, int applicationType);
    }


}

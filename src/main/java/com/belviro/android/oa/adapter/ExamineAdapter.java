/*
 * Builds the rows of a list of approval requests for a ListView, each showing the applicant's
 * circular avatar, a title and how long ago it was submitted. The title depends on both the
 * request's own kind (1 leave, 2 going out, 3 overtime, 4 missed clock-in correction) and the
 * adapter's type field, which setType changes. Views are recycled through the standard convertView
 * and ViewHolder tag pattern.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.DateUtils;
import com.belviro.android.oa.entity.ExamineInfo;
import com.belviro.android.oa.utils.LeaveTypeUtils;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ExamineAdapter extends BaseAdapter {

    private Context context;
    private List<ExamineInfo> list;
    /**
     * Defaults to 0, which gives titles without the applicant's name; any other value adds the
     * name in front.
     */
    private int type;
    private ImageOptions imageOptions;

    public ExamineAdapter(Context context, List<ExamineInfo> list) {
        this.context = context;
        this.list = list;
        this.imageOptions = new ImageOptions.Builder().setCircular(true).build();
    }

    /**
     * Only affects rows bound afterwards; nothing here refreshes rows already on screen.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ExamineInfo examineInfo = list.get(i);
        // A new view gets a holder stored as its tag; a recycled view returns that holder, so the
        // findViewById lookups run once per view.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.examine_item, viewGroup, false);
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // type 0 shows only the application kind, otherwise the applicant's name is prefixed
        String titStr = null;
        // For a kind other than 1 to 4 no case matches and titStr stays null, so the title is set
        // to null.
        switch (examineInfo.getType()) {
            case 1:
                if (type == 0) {
                    // For leave requests the leave kind is named by LeaveTypeUtils from the
                    // request's leave type, and "申请" is added after it.
                    titStr = LeaveTypeUtils.getLeaveType(examineInfo.getLeaveType()) + "申请";
                } else {
                    titStr = examineInfo.getUserRealname() + "的" + LeaveTypeUtils.getLeaveType(examineInfo.getLeaveType()) + "申请";
                }
                break;
            case 2:
                if (type == 0) {
                    titStr = "外出申请";
                } else {
                    titStr = examineInfo.getUserRealname() + "的外出申请";
                }
                break;
            case 3:
                if (type == 0) {
                    titStr = "加班申请";
                } else {
                    titStr = examineInfo.getUserRealname() + "的加班申请";
                }
                break;
            case 4:
                if (type == 0) {
                    titStr = "打卡补卡申请";
                } else {
                    titStr = examineInfo.getUserRealname() + "的打卡补卡申请";
                }
                break;
        }
        holder.tvTitle.setText(titStr);
        x.image().bind(holder.ivPic, MyApplication.LOGIN_HOST + examineInfo.getUserHeadPic(), imageOptions);
        // applyTime is taken as epoch milliseconds and turned into a Date; DateUtils.fromToday
        // turns it into relative text, and the empty-string concatenation turns its result into a
        // String.
        holder.tvTime.setText("" + DateUtils.fromToday(new Date(examineInfo.getApplyTime())));

        return view;
    }

    public class ViewHolder {
        public ImageView ivPic;
        public TextView tvTitle;
        public TextView tvTime;
    }
}

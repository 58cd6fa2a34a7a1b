/*
 * Draws the approval chain of one request as a vertical timeline of approvers, each with a
 * circular avatar, name and coloured status text. Connector lines above and below each avatar are
 * shown or hidden by position, so the first row has no line above and the last has no line below.
 * A rejection with a stated reason also shows the reason and gets a taller line below it.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.oa.entity.ExamineInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ExaminePeopleAdapter extends RecyclerView.Adapter<ExaminePeopleAdapter.PeopleHolder> {

    private Context context;
    private List<ExamineInfo.ApproverVo> list;
    private ImageOptions imageOptions;

    /**
     * A null list becomes an empty one, so getItemCount returns 0 and nothing is drawn instead of
     * failing.
     */
    public ExaminePeopleAdapter(Context context,List list){
        this.context=context;
        this.list= list;
        if (this.list==null){
            this.list= new ArrayList<>();
        }
        imageOptions=new ImageOptions.Builder().setCircular(true).build();
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.examine_people_item,parent,false);
        PeopleHolder holder=new PeopleHolder(view);
        holder.ivPic= (ImageView) view.findViewById(R.id.iv_head_pic);
        holder.tvUserName= (TextView) view.findViewById(R.id.tv_user_name);
        holder.tvExamineState= (TextView) view.findViewById(R.id.tv_examine_state);
        holder.tvReason= (TextView) view.findViewById(R.id.tv_reason);
        holder.topLine=view.findViewById(R.id.top_line);
        holder.bottomLine=view.findViewById(R.id.bottom_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(PeopleHolder holder, int position) {
        ExamineInfo.ApproverVo approverVo = list.get(position);
        x.image().bind(holder.ivPic,MyApplication.LOGIN_HOST+approverVo.getHeadPic(),imageOptions);
        holder.tvUserName.setText(approverVo.getRealName());

        // State 0 shows no text; 1 shows orange "审批中"; 2 depends on the result; any other value
        // shows "发出申请" in the default black.
        int approverState = approverVo.getApprovalState();
        String stateStr="";
        String textColor="#000000";
        // Hidden first on every bind so that a recycled row that showed a reason does not keep
        // showing it.
        holder.tvReason.setVisibility(View.GONE);


        // The line height is reset to 18dp before the state checks, so a row that was made 33dp
        // for a reason goes back to normal when recycled.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
        params.height= DiPUtils.dip2px(context,18);
        if(approverState ==0){
            stateStr="";
        }else if(approverState ==1){
            stateStr="审批中";
            textColor="#f68327";
        } else if(approverState ==2){
            // In state 2, a result of 0 means rejected in red; any other result means approved in
            // green.
            if(approverVo.getApprovalResult()==0){
                stateStr="已拒绝";
                textColor="#ff0000";

                // a rejection with a reason needs a taller connecting line
                if (!TextUtils.isEmpty(approverVo.getResultCause())){
                    holder.tvReason.setVisibility(View.VISIBLE);
                    params.height= DiPUtils.dip2px(context,33);
                }else {
                    holder.tvReason.setVisibility(View.GONE);
                }
                // The text is set even when the view is hidden; an empty reason just leaves an
                // invisible text.
                holder.tvReason.setText(""+approverVo.getResultCause());
            }else{
                stateStr="已同意";
                textColor="#1cbb33";
            }
        }else {
            stateStr="发出申请";
        }
        // The changed params are set back on the view so the new height takes effect on layout.
        holder.bottomLine.setLayoutParams(params);


        // Both lines are made visible before the end checks, because a recycled holder may have
        // had them hidden at another position.
        holder.topLine.setVisibility(View.VISIBLE);
        if (position==0) {
            holder.topLine.setVisibility(View.GONE);
        }

        holder.bottomLine.setVisibility(View.VISIBLE);
        // With a single approver, position 0 is also the last, so both lines are hidden.
        if (position==list.size()-1) {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // parseColor is given only the fixed hex strings set above.
        holder.tvExamineState.setTextColor(Color.parseColor(textColor));
        holder.tvExamineState.setText(stateStr);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class PeopleHolder extends RecyclerView.ViewHolder{

        public ImageView ivPic;
        public TextView tvUserName;
        public TextView tvExamineState;
        public TextView tvReason;
        public View topLine;
        public View bottomLine;

        public PeopleHolder(View itemView) {
            super(itemView);
        }
    }
}

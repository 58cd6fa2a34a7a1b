/*
 * Shows the booths of one exhibition in a RecyclerView in two looks: a booth whose isNull is 1
 * shows a placeholder image and a booth-number label, while an occupied booth shows its picture,
 * title, the owner's round avatar and nickname, and a status badge. The badge text and colour
 * depend on the type string given at construction, "all" or "my". Every item root shares one click
 * listener, the adapter itself. onBindViewHolder stores the booth as the item view's tag, and
 * onClick reads it back for the listener set through setmOnItemClickListener.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 展会详情Adapter
 */
public class ExhabationDetailAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext;
    private List<ExhibitionBoothVo> list;
    /**
     * Only "all" and "my" set the badge; any other value leaves it visible with whatever text and
     * background it already had.
     */
    private String type;
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(ExhibitionBoothVo boothVo);
    }
    /**
     * While null, item taps are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ExhabationDetailAdapter(Context mContext,List<ExhibitionBoothVo> list,String type){
        this.mContext=mContext;
        this.list = list;
        this.type = type;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exhavation_detail, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The adapter is the listener for every row, so the tapped booth is taken from the view
        // tag at click time rather than from a position captured here, because holders get rebound
        // to other positions.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        ExhibitionBoothVo exhibitionBoothVo = list.get(position);
        // Each branch sets the visibility of both layouts because a recycled holder may still show
        // the other state. For example, an empty booth with id 12 shows "12号展位" with the
        // no_exhabate image and no badge.
        if(1==exhibitionBoothVo.getIsNull()){
            myViewHolder.ll_no_seller.setVisibility(View.VISIBLE);
            myViewHolder.ll_has_seller.setVisibility(View.GONE);
            myViewHolder.no_seller.setText(exhibitionBoothVo.getId()+"号展位");
            myViewHolder.image.setImageResource(R.mipmap.no_exhabate);
            myViewHolder.veryify_status.setVisibility(View.GONE);
        }else {
            myViewHolder.ll_no_seller.setVisibility(View.GONE);
            myViewHolder.ll_has_seller.setVisibility(View.VISIBLE);
            x.image().bind(myViewHolder.image,exhibitionBoothVo.getHeadPic());

            // 加载商家头像
             ImageOptions options2=new ImageOptions.Builder()
                    .setCircular(true)
                    .setFailureDrawableId(R.mipmap.pic_load_failue)
                    .setConfig(Bitmap.Config.RGB_565)
                    .setUseMemCache(true)
                    .build();
            // The avatar URL is LOGIN_HOST followed by the owner's head picture path; getUser()
            // must not be null for occupied booths.
            x.image().bind(myViewHolder.head_pic, MyApplication.LOGIN_HOST+exhibitionBoothVo.getUser().getHeadpic(),options2);
            myViewHolder.goods_name.setText(exhibitionBoothVo.getTitle());
            myViewHolder.username.setText(exhibitionBoothVo.getUser().getNickname());
            myViewHolder.veryify_status.setVisibility(View.VISIBLE);
            // With "all" and 5 valid exhibits the badge reads "共5件". With "my", an operated booth
            // with 3 valid of 5 exhibits reads "通过3/5件", and a booth not yet operated with 5
            // exhibits reads "待审核5".
            if("all".equals(type)){
                myViewHolder.veryify_status.setBackgroundResource(R.drawable.shape_start_exhabation);
                myViewHolder.veryify_status.setText("共"+exhibitionBoothVo.getValidExhCount()+"件");
            }else if("my".equals(type)){
                if(exhibitionBoothVo.isOperate()){
                    myViewHolder.veryify_status.setBackgroundResource(R.drawable.shape_vertifu_exhabation);
                    myViewHolder.veryify_status.setText("通过"+exhibitionBoothVo.getValidExhCount()+"/"+exhibitionBoothVo.getExhibitCount()+"件");
                }else {
                    myViewHolder.veryify_status.setBackgroundResource(R.drawable.shape_wait_vertifu_exhabation);
                    myViewHolder.veryify_status.setText("待审核"+exhibitionBoothVo.getExhibitCount());
                }

            }

        }
        // The tag is set in both branches, so onClick always gets the booth now bound to this row,
        // empty or not.
        myViewHolder.itemView.setTag(exhibitionBoothVo);
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast relies on onBindViewHolder having stored an ExhibitionBoothVo as the tag of
            // the clicked item view.
            mOnItemClickListener.onItemClick((ExhibitionBoothVo) v.getTag());
        }
    }


    /**
     * Caches the item's views once per holder so binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView head_pic;
        TextView goods_name;
        TextView username;
        TextView veryify_status;
        LinearLayout ll_no_seller;
        private TextView no_seller;
        LinearLayout ll_has_seller;
        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            no_seller =(TextView)itemView.findViewById(R.id.no_seller);
            ll_has_seller = (LinearLayout) itemView.findViewById(R.id.ll_has_seller);
            goods_name =(TextView)itemView.findViewById(R.id.goods_name);
            head_pic=(ImageView)itemView.findViewById(R.id.head_pic);
            username=(TextView)itemView.findViewById(R.id.username);
            veryify_status=(TextView)itemView.findViewById(R.id.veryify_status);
            ll_no_seller = (LinearLayout)itemView.findViewById(R.id.ll_no_seller);
        }
    }

    public void setmOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Only swaps the reference without notifying observers, so the RecyclerView shows the new rows
     * only after the caller calls a notify method.
     */
    public void setList(List<ExhibitionBoothVo> list) {
        this.list = list;
    }
}

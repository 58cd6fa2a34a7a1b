/*
 * Binds a list of online service agents into RecyclerView rows that show the agent's nickname and
 * a circular avatar. A tap on a row goes to an optional listener together with the agent and its
 * holder.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.CustomerEntity;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

//服务客服
public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHodler> {
    private Context mContext;
    private List<CustomerEntity.ResInfoBean.OnlineServicesBean> mList;


    /**
     * Tap callback set through setListener. When none is set, taps do nothing.
     */
    public interface onItemClick {
        void onitemClick(CustomerEntity.ResInfoBean.OnlineServicesBean onlineServicesBean, ViewHodler holder);
    }

    private onItemClick listener;

    public void setListener(onItemClick listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself, so getItemCount always reads its current size.
     */
    public CustomerAdapter(List<CustomerEntity.ResInfoBean.OnlineServicesBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.customer_item, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // For a null entry the name and avatar are not touched, so a recycled holder keeps what it
        // last showed.
        CustomerEntity.ResInfoBean.OnlineServicesBean onlineServicesBean = mList.get(position);
        if (onlineServicesBean != null) {
            holder.tv_name_customer.setText(onlineServicesBean.getNickName());
            //加载用户图片
            Glide.with(mContext)
                    .load(MyApplication.LOGIN_HOST + onlineServicesBean.getHeadPic())
                    .bitmapTransform(new CropCircleTransformation(mContext))//圆形图的加载
                    .into(holder.iv_item_customer);
        }

        // The listener is read at tap time, so a listener set after binding still receives taps.
        holder.ll_view_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onitemClick(onlineServicesBean, holder);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's three views once, when the holder is created, so each bind can reuse
     * them.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {

        public LinearLayout ll_view_customer;
        public TextView tv_name_customer;
        public ImageView iv_item_customer;

        public ViewHodler(View itemView) {
            super(itemView);
            ll_view_customer = (LinearLayout) itemView.findViewById(R.id.ll_view_customer);
            tv_name_customer = (TextView) itemView.findViewById(R.id.tv_name_customer);
            iv_item_customer = (ImageView) itemView.findViewById(R.id.iv_item_customer);
        }
    }
}

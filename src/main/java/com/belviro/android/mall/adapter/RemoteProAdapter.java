/*
 * Shows the same product rows as RemoteAdapter in a RecyclerView. Add-to-cart and collect actions
 * go to the hosting activity, reached by casting the context to RemoteProActivity. The context
 * passed in must therefore be that activity. View lookups happen once per holder in
 * onCreateViewHolder, and onBindViewHolder fills text, image, collect styling and listeners for
 * each position. Add-to-cart requires login and an accepted validate status, then requests specs
 * for type 1 products or commits quantity 1 for type 0. Collect requires only login. An optional
 * OnItemClickListener receives taps on the whole row.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.activity.RemoteProActivity;
import com.belviro.android.mall.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class RemoteProAdapter extends RecyclerView.Adapter<RemoteProAdapter.RemoteHolder> {

    private Context context;
    private List<ProductInfo> list;

    private LayoutInflater mInflater;

    public RemoteProAdapter(Context context, List<ProductInfo> list) {
        mInflater=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this. context = context;

        // A null list becomes an empty one, so getItemCount returns 0.
        this.list = list == null ? new ArrayList<ProductInfo>() : list;

    }

    @Override
    public RemoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        RemoteHolder holder = null;
        // Passing the parent with attachToRoot false resolves the root's layout params while
        // leaving attachment to the RecyclerView.
        convertView = mInflater.from(context).inflate(R.layout.mall_product_lvitem, parent, false);//加载布局项，parent表示要依附在哪个布局
        holder = new RemoteHolder(convertView);

        holder.imageview = (ImageView) convertView.findViewById(R.id.iv_hot_sale);
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvSellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
        holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);

        //条目内容
        holder.tvSendPlace = (TextView)convertView.findViewById(R.id.tv_send_place);
        holder.btAddCart = (TextView)convertView.findViewById(R.id.bt_add_cart);
        holder.ivCollect = (ImageView)convertView.findViewById(R.id.iv_collect);
        holder.tvCollect = (TextView)convertView.findViewById(R.id.tv_collect);
        holder.lyCollect = (LinearLayout)convertView.findViewById(R.id.ly_collect);
        // Child views are looked up once here and reused on every later bind of this holder.
        return holder;
    }

    @Override
    public void onBindViewHolder(final RemoteHolder holder, final int position) {
        // With an empty list, nothing is bound.
        if (list.size() > 0) {
            final ProductInfo productInfo = list.get(position);

            holder.tvName.setText(productInfo.getName());
            holder.tvSellPrice.setText("￥" + productInfo.getSellPrice());
            holder.tvStoreName.setText(productInfo.getStoreName());
            holder.tvSendPlace.setText("发货地：" + productInfo.getStoreAddress());

            //加载商品图片
            x.image().bind(holder.imageview, productInfo.getImage());

            //条目点击事件
            if (mOnItemClickListener != null) {
                // A listener is attached only if one was set before this bind. Rows bound earlier
                // get it only once they are bound again.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the row view, the position captured at bind time, and the list
                        // item at that position.
                        mOnItemClickListener.onItemClick(holder.itemView,position,list.get(position));
                    }
                });
            }

            // A collect flag of 0 shows the normal icon in #999999. Any other value shows the
            // checked icon in #e54247.
            if(productInfo.getIsCollect() == 0) {
                holder.ivCollect.setImageResource(R.mipmap.collect_normal);
                holder.tvCollect.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.ivCollect.setImageResource(R.mipmap.collect_checked);
                holder.tvCollect.setTextColor(Color.parseColor("#e54247"));
            }

            // Same checks as the list adapter: login first, then an accepted validate status, then
            // dispatch on product type.
            holder.btAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String validateStatus = MyApplication.instance.getCurrentUser().getValidatestatus();
                    if(!MyApplication.instance.isLogin) {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    }else if(!"ONLY_VALIDATE_MOBLIEPHONE".equals(validateStatus) && !"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validateStatus)) {
                        Toast.makeText(context, "请注册手机号", Toast.LENGTH_SHORT).show();
                    }else {
                        // Type 1 requests the spec list; type 0 commits quantity "1"; other types
                        // do nothing.
                        if(productInfo.getType() == 1) {
                            //获取规格列表
                            ((RemoteProActivity)context).getSpecPopu(productInfo);
                        }

                        if(productInfo.getType() == 0) {
                            String num = 1 + "";
                            //提交服务器
                            ((RemoteProActivity)context).commitUnSpecData(productInfo.getProductId() + "", num);
                        }
                    }
                }
            });

            // Sends 0 when the product is not collected and 1 when it is.
            holder.lyCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!MyApplication.instance.isLogin) {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        if(productInfo.getIsCollect() == 0) {

                            ((RemoteProActivity)context).setSecected(productInfo.getProductId() + "",0);
                        } else {

                            ((RemoteProActivity)context).setSecected(productInfo.getProductId() + "",1);
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the child views found in onCreateViewHolder; the constructor only passes the row to
     * RecyclerView.ViewHolder.
     */
    public class RemoteHolder extends RecyclerView.ViewHolder{

        public ImageView imageview;
        public TextView tvName;
        public TextView tvSellPrice;
        public TextView tvStoreName;

        //条目内容
        public TextView tvSendPlace;
        public TextView btAddCart;
        public ImageView ivCollect;
        public TextView tvCollect;
        public LinearLayout lyCollect;

        public RemoteHolder(View itemView) {
            super(itemView);
        }
    }

    //定义接口和属性
    public interface OnItemClickListener {
        /**
         * Receives the clicked row view, its bound position and the ProductInfo at that position.
         */
        void onItemClick(View view, int position, Object object);
    }

    //对外开放的一个公开访问方法,设置监听对象的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Takes effect only for rows bound after this call.
        this.mOnItemClickListener = listener;
    }

    public OnItemClickListener mOnItemClickListener;
}

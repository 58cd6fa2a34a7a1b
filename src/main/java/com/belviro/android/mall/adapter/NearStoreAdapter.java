/*
 * Shows stores in a list built on GalleryAdapter, with an optional trailing footer cell. The
 * footer exists only while an OnFootClickListener is registered. getItemCount then reports one
 * extra position and getItemViewType marks it TYPE_FOOT. onCreateViewHolder inflates that position
 * from a separate layout, and onBindViewHolder wires it to footClick. All other positions are read
 * from list as StoreEntity objects.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.StoreEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NearStoreAdapter extends GalleryAdapter {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOT = 1;

    private OnFootClickListener onFootClickListener;

    /**
     * The raw list's elements are cast to StoreEntity when bound, so entries of any other type
     * fail with ClassCastException at bind time.
     */
    public NearStoreAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Footer and store cells share the ViewHolder type but fill different fields: the footer
        // sets only lyFoot, store cells only textView and imageView.
        if (viewType == TYPE_FOOT) {
            View view = View.inflate(context, R.layout.mall_near_store_foot, null);
            viewHolder = new ViewHolder(view);
            viewHolder.lyFoot = (LinearLayout) view.findViewById(R.id.ly_foot);
        } else {
            View view = View.inflate(context, R.layout.mall_gallery_item2, null);
            viewHolder = new ViewHolder(view);
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.img_store);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Deciding by type keeps the footer position, which lies beyond super's count, from ever
        // being looked up in list.
        if (getItemViewType(position) == TYPE_FOOT) {
            holder.lyFoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFootClickListener != null) {
                        onFootClickListener.footClick();
                    }
                }
            });
        } else {
            StoreEntity storeEntity = (StoreEntity) list.get(position);
            // A null entry returns early, leaving a recycled cell showing its previous store.
            if (storeEntity == null) {
                return;
            }

            holder.textView.setText(storeEntity.getStoreName());

            //配置ImageOption 动画的显示方式
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            // The fade goes from 10% to full opacity over 300 ms; options are rebuilt on every
            // bind.
            animation.setDuration(300);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    //设置ImageView的ScaleType属性
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//填充ImageView
                            //变换动画效果
                    .setAnimation(animation)
                    .setConfig(null)
                    .build();
            x.image().bind(holder.imageView, storeEntity.getStoreImage(), imageOptions);
        }

    }

    @Override
    public int getItemCount() {
        // If super reports 5 and a listener is set, the count is 6 and position 5 is the footer;
        // without a listener it stays 5.
        return onFootClickListener != null ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while a listener is set; otherwise
        // every position is TYPE_NORMAL.
        return position == getItemCount() - 1 ? onFootClickListener != null ? TYPE_FOOT : TYPE_NORMAL : TYPE_NORMAL;
    }


    /**
     * Setting or clearing the listener changes getItemCount, so the RecyclerView has to be
     * notified of a data change afterwards.
     */
    public void setFootClicklistener(OnFootClickListener l) {
        this.onFootClickListener = l;
    }

    public interface OnFootClickListener {
        public void footClick();
    }
}

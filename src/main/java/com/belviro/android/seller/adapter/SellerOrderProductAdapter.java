/*
 * Shows the snapshot images of a seller's order items in a RecyclerView gallery, using the
 * inherited context, list and ViewHolder type. Creating a holder inflates the item layout and
 * keeps its image view. Binding runs the parent's binding first and then loads the item's snapshot
 * image into that view.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.mall.adapter.GalleryAdapter;
import com.belviro.android.seller.entity.SellerOrdersEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我卖的产品
 *
 */
public class SellerOrderProductAdapter extends GalleryAdapter {

    public SellerOrderProductAdapter(Context context, List list) {
        super(context, list);
    }

    // 创建ViewHolder,获得图片
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View mView = View.inflate(context, R.layout.mall_gallery_item3, null);

        ViewHolder viewHolder = new ViewHolder(mView);
        viewHolder.imageView = (ImageView) mView.findViewById(R.id.img_product);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int index) {
        super.onBindViewHolder(holder, index);

        // Each list element must be a SellerOrdersEntity.Item or this cast fails; a null element
        // skips the image load.
        SellerOrdersEntity.Item item = (SellerOrdersEntity.Item) list.get(index);
        if (item != null) {
            // The image fades in from 10% to full opacity over 300 ms and is center-cropped to
            // fill the view.
            AlphaAnimation animation = new AlphaAnimation(0.1f,1f);
            animation.setDuration(300);

            ImageOptions zoomOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setAnimation(animation)
                    .setConfig(null)
                    .build();
            x.image().bind(holder.imageView, item.getSnapshotImg(), zoomOptions);
        }
    }
}

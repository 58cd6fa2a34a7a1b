/*
 * Feeds a list of goods into an adapter-backed list, one row per JudgeGoodsEntity, showing its
 * picture, product name, parameters and a single button. The button label depends on the entity's
 * comment status. Row views are inflated once and then recycled through a ViewHolder kept as the
 * view's tag. Button taps are not handled here; they pass the row's entity to whatever
 * PublishGoodsComment was registered through setOnclicked.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.JudgeGoodsEntity;

import java.util.List;

import org.xutils.x;

public class JudgeDetailAdapter extends BaseAdapter {
    private Context context;
    private List<JudgeGoodsEntity> list;

    public JudgeDetailAdapter(Context context, List<JudgeGoodsEntity> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout_* attributes from the XML are
            // not applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_judge_goods, null);
            viewHolder.goods_pic = (ImageView) convertView.findViewById(R.id.goods_pic);
            viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.goods_detail = (TextView) convertView.findViewById(R.id.goods_detail);
            viewHolder.publish_judge_goods = (Button) convertView.findViewById(R.id.publish_judge_goods);
            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final JudgeGoodsEntity judgeGoodsEntity = list.get(position);
        // Only a status of exactly "0" gives "立即评价"; any other value, including null, falls to
        // "查看评价".
        if ("0".equals(judgeGoodsEntity.getCommentStatus())) {
            viewHolder.publish_judge_goods.setText("立即评价");
        } else {
            viewHolder.publish_judge_goods.setText("查看评价");
        }

        x.image().bind(viewHolder.goods_pic, judgeGoodsEntity.getSnapshotImg());
        viewHolder.goods_name.setText(judgeGoodsEntity.getProductName());
        viewHolder.goods_detail.setText(judgeGoodsEntity.getProductParams());

        // The listener is replaced on every bind so a recycled button reports the entity of the
        // row it currently shows, not the row it was created for.
        viewHolder.publish_judge_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishGoodsComment.publishGoodsComment(judgeGoodsEntity);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView goods_pic;
        TextView goods_name;
        TextView goods_detail;
        Button publish_judge_goods;
    }

    /**
     * Read at tap time by each row's listener, so setting a new callback also affects rows already
     * on screen.
     */
    private PublishGoodsComment publishGoodsComment;

    public interface PublishGoodsComment {
        public void publishGoodsComment(JudgeGoodsEntity judgeGoodsEntity);
    }

    public void setOnclicked(PublishGoodsComment publishGoodsComment) {
        this.publishGoodsComment = publishGoodsComment;
    }


}

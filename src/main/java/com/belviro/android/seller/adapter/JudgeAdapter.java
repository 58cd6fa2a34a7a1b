/*
 * Shows buyer reviews in a list, one row per JudgeEntity. Each row has the buyer's name, the
 * purchase and review dates, a star rating, the review text, an optional product spec line and the
 * review's source. The review fields come from the SellerComment returned by getComment, and the
 * source name comes from the entity itself. Row views are cached in a ViewHolder on the recycled
 * view's tag.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.entity.JudgeEntity;
import com.belviro.android.seller.entity.SellerComment;

import java.util.List;

public class JudgeAdapter extends BaseAdapter {
    private List<JudgeEntity> list;
 private Context context;
    /**
     * Takes the list before the context. The list is kept by reference and read directly.
     */
    public JudgeAdapter(List<JudgeEntity> goodsJudgeEntities,Context context) {
        this.list = goodsJudgeEntities;
        this.context=context;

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
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only when a row is first inflated; recycled rows fetch the cached
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seller_judge, null);
            viewHolder.buyerName = (TextView) convertView.findViewById(R.id.buyer_name);
            viewHolder.from = (TextView) convertView.findViewById(R.id.from);//评价来源
            viewHolder.buyTime = (TextView) convertView.findViewById(R.id.buy_time);//购买时间
            viewHolder.judge_time = (TextView) convertView.findViewById(R.id.judge_time);//评价时间
            viewHolder.judgeNum = (RatingBar) convertView.findViewById(R.id.judge_number);
            viewHolder.judgeContent = (TextView) convertView.findViewById(R.id.judge_content);
            viewHolder.goods_property_color = (TextView) convertView.findViewById(R.id.goods_property_color);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JudgeEntity judgeEntity = list.get(position);
        SellerComment sellerComment =judgeEntity.getComment();
        judgeEntity.getOrderItem();
        viewHolder.buyerName.setText(sellerComment.getUsername());
        viewHolder.buyTime.setText(sellerComment.getBuyDate());
        viewHolder.judge_time.setText(sellerComment.getCommentDate());
        // The comment score goes straight to the RatingBar as the number of stars.
        viewHolder.judgeNum.setRating(sellerComment.getScore());
        viewHolder.judgeContent.setText(sellerComment.getContent());
        // The spec line is shown only when its text is non-empty. It is hidden otherwise, so a
        // recycled row does not keep an earlier review's spec.
        if (sellerComment.getProductSpec()!=null&& !TextUtils.isEmpty(sellerComment.getProductSpec())) {
            viewHolder.goods_property_color.setVisibility(View.VISIBLE);
            viewHolder.goods_property_color.setText(sellerComment.getProductSpec());
        }else {
            viewHolder.goods_property_color.setVisibility(View.GONE);
        }

        // Prefixes the source name with 来自, meaning from.
        viewHolder.from.setText("来自"+judgeEntity.getSourcesName());
        return convertView;
    }

     class ViewHolder {
         TextView buyerName, from, GoodsSize, buyTime,judge_time,judgeContent,goods_property_color;
         RatingBar judgeNum;
    }
}

/*
 * Lists products with their review summary and lets the host open a product's review details. Each
 * row shows the product image, name, good-review rate as a percentage and comment count. Its
 * detail button passes that row's JudgeListProduct to the Select callback. The host must register
 * the callback with setClicked before any button is tapped, since the click handler calls it
 * directly.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.entity.JudgeListDetailEntity;
import com.belviro.android.seller.entity.JudgeListProduct;

import java.text.NumberFormat;
import java.util.List;

import org.xutils.x;

public class JudgeListAdapter extends BaseAdapter {
    private List<JudgeListDetailEntity> list;
    /**
     * Callback for the detail button, set through setClicked. One instance is shared by all rows.
     */
    private Select select;
    private Context context;
    public JudgeListAdapter(Context context, List<JudgeListDetailEntity> list) {
       this.context=context;
        this.list=list;

    }

    public void setClicked(Select select){
        this.select=select;
    }


    /*跳转到详细*/
    public interface Select{
        void jumpTodetail(JudgeListProduct product);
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seller_shop_judge, null);
            viewHolder = new ViewHolder();
            viewHolder.goods_pic = (ImageView) convertView.findViewById(R.id.goods_pic);
            viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.goods_detail = (TextView) convertView.findViewById(R.id.goods_detail);
            viewHolder.judge_count = (TextView) convertView.findViewById(R.id.judge_count);
            viewHolder.judge_detail = (Button) convertView.findViewById(R.id.judge_detail);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        JudgeListDetailEntity judgeListDetailEntity=list.get(position);

        final JudgeListProduct product=judgeListDetailEntity.getProduct();


        // The xUtils image loader loads the product image from its URL into the row.
        x.image().bind(viewHolder.goods_pic,product.getImage());

        viewHolder.goods_name.setText(product.getName());
        // Formats the rate as a percentage with at least two decimals, using symbols from the
        // default locale. For example, 0.9512 gives 95.12% and 0.9 gives 90.00%.
        NumberFormat nFromat = NumberFormat.getPercentInstance();
        nFromat.setMinimumFractionDigits(2);//设置精确到小数点后2位
        String rates=nFromat.format(product.getGoodRate());
        viewHolder.goods_detail.setText("好评率"+rates);
        viewHolder.judge_count.setText("评论总数："+product.getCommentCount());

        // Replaced on each bind, so the button always opens the product of the row it currently
        // shows.
        viewHolder.judge_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select.jumpTodetail(product);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView goods_pic;
        TextView goods_name,goods_detail,judge_count;
        Button judge_detail;
    }
}

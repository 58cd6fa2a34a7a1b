/*
 * Shows stock search results in the same row layout as the stock list, where the only action is
 * fast editing. getView reuses rows through a tagged ViewHolder, hides the checkbox and the normal
 * edit button, and fills text, image and badges from the SockSaleEntity. It then attaches a
 * fast-edit listener tied to that row's entity. That tap opens FastEditStockActivity directly with
 * the product id, so this adapter takes no callback.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.activity.FastEditStockActivity;
import com.belviro.android.seller.entity.SockSaleEntity;

import java.util.List;

import org.xutils.x;

/**
 * 库存商品搜索结果列表
 *
 */
public class SockSearchAdapter extends BaseAdapter {

    private Context context;
    private List<SockSaleEntity> list;
    public SockSearchAdapter(Context context, List<SockSaleEntity> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_stock,null);
            viewHolder = new ViewHolder();
            viewHolder.check_sale = (CheckBox) convertView.findViewById(R.id.check_sale);
            viewHolder.id_goods_img = (ImageView) convertView.findViewById(R.id.id_goods_img);
            viewHolder.isSale = (ImageView) convertView.findViewById(R.id.isSale);
            viewHolder.send_far = (TextView) convertView.findViewById(R.id.send_far);
            viewHolder.id_goods_name = (TextView) convertView.findViewById(R.id.id_goods_name);
            viewHolder.stock_count = (TextView) convertView.findViewById(R.id.stock_count);
            viewHolder.sell_count = (TextView) convertView.findViewById(R.id.sell_count);
            viewHolder.now_price = (TextView) convertView.findViewById(R.id.now_price);
            viewHolder.original_price = (TextView) convertView.findViewById(R.id.original_price);
            viewHolder.edit = (TextView) convertView.findViewById(R.id.edit);
            viewHolder.far_edit = (TextView) convertView.findViewById(R.id.far_edit);
            viewHolder.ll_original_price = (LinearLayout) convertView.findViewById(R.id.ll_original_price);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // The checkbox is hidden for every result, though its checked state is still synced from
        // the entity below.
        viewHolder.check_sale.setVisibility(View.GONE);//不显示多选框
        final SockSaleEntity sockSaleEntity = list.get(position);

        /**
         * 判断是否"快速编辑"
         */
        if (sockSaleEntity.getRemote() == 1) {
            // Remote 1 hides the remote-send label and 2 shows it; other values keep the state a
            // reused row already had.
            viewHolder.send_far.setVisibility(View.GONE);
        } else if (sockSaleEntity.getRemote() == 2) {
            viewHolder.send_far.setVisibility(View.VISIBLE);
        }
        viewHolder.edit.setVisibility(View.INVISIBLE);//(普通编辑按钮)不显示搜索界面
        if (sockSaleEntity.isChecked()) {
            viewHolder.check_sale.setChecked(true);
        } else {
            viewHolder.check_sale.setChecked(false);
        }

        x.image().bind(viewHolder.id_goods_img, sockSaleEntity.getImage());
        viewHolder.id_goods_name.setText(sockSaleEntity.getName());
        // Counts here always use the fixed unit 件, not a unit from the entity.
        viewHolder.stock_count.setText(sockSaleEntity.getTotalCount() + "件");
        viewHolder.sell_count.setText(sockSaleEntity.getSellCount() + "件");
        // The price is joined to the currency sign as it is, without the two-decimal formatting
        // used in the stock list.
        viewHolder.now_price.setText("￥"+sockSaleEntity.getSellPrice());
        if(sockSaleEntity.getCol() == 0){//原价(0:普通,1:促销,2:推荐)
            viewHolder.isSale.setVisibility(View.GONE);
            viewHolder.ll_original_price.setVisibility(View.GONE);
        }else if(sockSaleEntity.getCol() == 2){
            viewHolder.isSale.setVisibility(View.VISIBLE);
            viewHolder.isSale.setImageResource(R.mipmap.img_sale_recommend);
            viewHolder.ll_original_price.setVisibility(View.GONE);
        }else if(sockSaleEntity.getCol() == 1){
            viewHolder.isSale.setVisibility(View.VISIBLE);
            viewHolder.isSale.setImageResource(R.mipmap.img_sale_promotion);
            viewHolder.ll_original_price.setVisibility(View.VISIBLE);
            // For promotions the market price appears as a bare number with no label, and this
            // adapter applies no strike-through.
            viewHolder.original_price.setText(""+sockSaleEntity.getMarketPrice());
        }

        /**
         *  快速编辑页面
         */
        viewHolder.far_edit.setOnClickListener(new View.OnClickListener() {
            // A new listener on each bind ties the tap to this row's entity and not to whichever
            // entity first used the recycled view.
            @Override
            public void onClick(View v) {
                // 跳转到快速编辑界面
                Intent intent = new Intent(context, FastEditStockActivity.class);
                // The fast-edit screen receives the product id under the pId key.
                intent.putExtra("pId", sockSaleEntity.getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Same fields as the stock list's holder, since both adapters inflate the same row layout.
     */
    class ViewHolder{
        CheckBox check_sale;//选择框
        ImageView id_goods_img;//商品图片
        ImageView isSale;//商品类别(促销,推荐)
        TextView send_far;//商品远程发送
        TextView id_goods_name;//商品名称
        TextView stock_count;//库存数量
        TextView sell_count;//销售数量
        TextView now_price;//售价
        TextView original_price;//原价
        TextView edit;//编辑按钮(弹框)
        TextView far_edit;//快速编辑按钮
        LinearLayout ll_original_price;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the list to redraw.
     */
    public void setList(List<SockSaleEntity> list) {
        this.list = list;
    }
}

/*
 * Fills a grid with ProDetail items, each cell showing image, name, price per unit, price, a cart
 * button and a favorite button. Both buttons pass the cell's item to the SaveOrAddGoods callback
 * registered through setOnclicked, so the host decides what adding or saving does. Cells are
 * recycled through ViewHolder tags, so every visible state is rewritten on each bind.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.ProDetail;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GoodsGridAdapter extends BaseAdapter {
    private Context context;
    private List<ProDetail> list;
    /**
     * Set only by setOnclicked and read in the click listeners without a null check, so it must be
     * registered before any button can be tapped.
     */
    private SaveOrAddGoods saveOrAddGoods;
    public GoodsGridAdapter(Context context, List<ProDetail> list){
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
    public View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false gives the cell layout params from the grid
            // without adding it; the grid adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.mall_gridview_item3, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_hot_sale);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.tvSellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
            viewHolder.iv_add_cart = (ImageView) convertView.findViewById(R.id.iv_add_cart);
            viewHolder.iv_save_good = (ImageView) convertView.findViewById(R.id.iv_save_good);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.iv_add_cart.setVisibility(View.VISIBLE);
        viewHolder.iv_save_good.setVisibility(View.VISIBLE);

        final ProDetail goodsDetailMoreEntity = list.get(position);
        // Only the string "1" marks a collected item; null or any other value shows the plain
        // icon, and calling equals on the literal avoids a null dereference.
        if("1".equals(goodsDetailMoreEntity.getIsCollect())){
            viewHolder.iv_save_good.setImageResource(R.mipmap.collection_press);
        } else {
            viewHolder.iv_save_good.setImageResource(R.mipmap.save_goods);
        }
        // Options are rebuilt on every bind; images are cropped to fill the cell.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setConfig(null)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(viewHolder.imageView, goodsDetailMoreEntity.getImage(),imageOptions);

        viewHolder.tvName.setText(goodsDetailMoreEntity.getName());
        // For a price of 12.5 and a unit of kg this reads 12.5/kg.
        viewHolder.tvUnit.setText(goodsDetailMoreEntity.getSellPrice()
                +"/"+goodsDetailMoreEntity.getUnit());
        viewHolder.tvSellPrice.setText("￥"+goodsDetailMoreEntity.getSellPrice());
        // Listeners are reattached on each bind so a recycled cell reports the item now at this
        // position, held in the final local.
        viewHolder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrAddGoods.addGoodsTocart(goodsDetailMoreEntity);
            }
        });
        viewHolder.iv_save_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrAddGoods.saveGoods(goodsDetailMoreEntity);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tvName;
        TextView tvUnit;
        TextView tvSellPrice;
        ImageView iv_add_cart;
        ImageView iv_save_good;
    }

    /**
     * Registers the receiver for both button actions, replacing any earlier one.
     */
    public void setOnclicked(SaveOrAddGoods saveOrAddGoods){
        this.saveOrAddGoods = saveOrAddGoods;
    }

    /**
     * Callback for the two cell buttons; each method receives the ProDetail of the tapped cell.
     */
    public interface SaveOrAddGoods{
        void addGoodsTocart(ProDetail goodsDetailMoreEntity);
        void saveGoods(ProDetail goodsDetailMoreEntity);
    }

}

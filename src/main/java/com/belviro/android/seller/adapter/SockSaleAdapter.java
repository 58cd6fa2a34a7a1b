/*
 * Lists a seller's stock products with a selection checkbox, status badges, prices and edit
 * actions. getView reuses rows through a tagged ViewHolder, binds text, image and badges from the
 * SockSaleEntity, and then attaches new listeners that capture that entity. The checkbox writes
 * its state back into the entity and reports it through CheckIsSelected, which also receives
 * fast-edit requests, so setClicked must be called before either is tapped. Tapping the image
 * opens the product detail screen directly. Because selection is read back from each entity,
 * reused rows show the right tick after scrolling.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.seller.entity.SockSaleEntity;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.x;

/**
 * 库存商品
 *
 */
public class SockSaleAdapter extends BaseAdapter {

    private Context context;
    private List<SockSaleEntity> list;
    private CheckIsSelected checkIsSelected;
    /**
     * 0 is the on-sale page; the code treats any other value as the sold page.
     */
    private int currentPage;

    public SockSaleAdapter(Context context, List<SockSaleEntity> list,int currentPage) {
        this.context = context;
        this.list = list;
        this.currentPage = currentPage;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_stock, null);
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
            // The strike-through is set once, when the row is inflated, so reused rows keep it.
            viewHolder.original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            viewHolder.edit = (TextView) convertView.findViewById(R.id.edit);
            viewHolder.far_edit = (TextView) convertView.findViewById(R.id.far_edit);
            viewHolder.ll_original_price = (LinearLayout) convertView.findViewById(R.id.ll_original_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For this entity, remote value 1 hides the remote-send label and 2 shows it; any other
        // value leaves the label as the reused row had it.
        final SockSaleEntity sockSaleEntity = list.get(position);

        /**
         * 判断是否"快速编辑"
         */
        if (sockSaleEntity.getRemote() == 1) {
            viewHolder.send_far.setVisibility(View.GONE);
        } else if (sockSaleEntity.getRemote() == 2) {
            viewHolder.send_far.setVisibility(View.VISIBLE);
        }

       // INVISIBLE keeps the edit button's space in the layout, which GONE would not.
       if(currentPage ==0)//在售
       {
           viewHolder.edit.setVisibility(View.VISIBLE);
       }else {//已售
           viewHolder.edit.setVisibility(View.INVISIBLE);
       }

        // The checked state comes from the entity, not the view, so a recycled checkbox does not
        // carry another row's tick.
        if (sockSaleEntity.isChecked()) {
            viewHolder.check_sale.setChecked(true);
        } else {
            viewHolder.check_sale.setChecked(false);
        }

        x.image().bind(viewHolder.id_goods_img, sockSaleEntity.getImage());
        viewHolder.id_goods_name.setText(sockSaleEntity.getName());
        viewHolder.stock_count.setText(sockSaleEntity.getTotalCount() + sockSaleEntity.getUnit());
        viewHolder.sell_count.setText(sockSaleEntity.getSellCount() + sockSaleEntity.getUnit());

        // Formats the sell price with two decimals and at least one integer digit, so 12.5 shows
        // as ￥12.50 and 0.3 as ￥0.30.
        DecimalFormat  df = new DecimalFormat("#0.00");
        viewHolder.now_price.setText("￥"+df.format(sockSaleEntity.getSellPrice()));
        // Col 0 hides the badge and the original price, 2 shows only the recommend badge, and 1
        // shows the promotion badge with the struck-through market price; other values leave the
        // reused row's views unchanged.
        if (sockSaleEntity.getCol() == 0) {// 原价(0:普通,1:促销,2:推荐)
            viewHolder.isSale.setVisibility(View.GONE);
            viewHolder.ll_original_price.setVisibility(View.GONE);
        } else if (sockSaleEntity.getCol() == 2) {
            viewHolder.isSale.setVisibility(View.VISIBLE);
            viewHolder.isSale.setImageResource(R.mipmap.img_sale_recommend);
            viewHolder.ll_original_price.setVisibility(View.GONE);
        }else if (sockSaleEntity.getCol() == 1) {
            viewHolder.isSale.setVisibility(View.VISIBLE);
            viewHolder.isSale.setImageResource(R.mipmap.img_sale_promotion);
            viewHolder.ll_original_price.setVisibility(View.VISIBLE);
            viewHolder.original_price.setText("原价："+sockSaleEntity.getMarketPrice());
        }


        // This runs after the page check, so the edit button ends up invisible on every page.
        viewHolder.edit.setVisibility(View.INVISIBLE);//不显示编辑按钮
        // A final copy of the holder, so the anonymous listener can read it.
        final ViewHolder holder = viewHolder;
        // By the time onClick runs, the checkbox has already toggled, so its new state is copied
        // into the entity before the callback sees it.
        viewHolder.check_sale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.check_sale.isChecked()) {// 选中状态，点击一下变为未选中，再点击一下又变为选中
                            sockSaleEntity.setIsChecked(true);
                        } else {
                            sockSaleEntity.setIsChecked(false);
                        }
                        checkIsSelected.selectSale(sockSaleEntity);
                    }
                }
        );
        /**
         * 普通编辑
         */
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
        );

        /**
         * 快速编辑
         */
        viewHolder.far_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast editing is handed to the callback instead of being started here.
                        checkIsSelected.jumpToFastEdit(sockSaleEntity);
                    }
                }
        );

        /**
         * 点击商品图标,跳转到商品详情页面
         */
        viewHolder.id_goods_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives a ProductInfo that carries only the product id, under
                // the productInfo key.
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(sockSaleEntity.getId());
                intent.putExtra("productInfo", productInfo);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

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

    public void setClicked(CheckIsSelected checkIsSelected) {
        this.checkIsSelected = checkIsSelected;
    }

    /**
     * selectSale fires after each checkbox tap with the entity's updated checked flag;
     * jumpToFastEdit fires when the fast-edit text is tapped.
     */
    public interface CheckIsSelected{
        void selectSale(SockSaleEntity sockSaleEntity);
        void jumpToFastEdit(SockSaleEntity sockSaleEntity);
    }
}

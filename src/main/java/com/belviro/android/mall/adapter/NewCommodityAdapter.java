/*
 * Supplies product cells for a GridView, each showing the product image, name, price per unit and
 * price with a currency sign. Both constructors turn a null list into an empty ArrayList; addList
 * appends to it in place, while setList stores its argument as given. Only the three-argument
 * constructor builds the fade-in ImageOptions and keeps the GridView. ViewHolder.update reads that
 * GridView to match a cell's height with the next visible cell.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NewCommodityAdapter extends BaseAdapter {

    private Context context;
    private List<ProductInfo> list;
    private ImageOptions imageOptions;
    private GridView gridView;

    public NewCommodityAdapter(Context context, List<ProductInfo> list, GridView gridView) {
        super();
        this.context = context;
        this.list = list == null ? new ArrayList<ProductInfo>() : list;
        this.gridView = gridView;
        //配置ImageOption 动画的显示方式
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(300);

        // FIT_CENTER keeps the whole product image inside the cell instead of cropping it to fill.
        imageOptions = new ImageOptions.Builder()
                //设置ImageView的ScaleType属性
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        //变换动画效果
                .setAnimation(animation)
                .setConfig(null)
                .build();
    }

    /**
     * This constructor leaves imageOptions and gridView null.
     */
    public NewCommodityAdapter(Context context, List<ProductInfo> list) {
        super();
        this.context = context;
        this.list = list == null ? new ArrayList<ProductInfo>() : list;
    }

    public void addList(List<ProductInfo> list) {
        if (list != null) {
            // addAll changes the stored list object itself, which may be the list the caller
            // passed in; the adapter still needs notifyDataSetChanged to redraw.
            this.list.addAll(list);
        }
    }
    public void setList(List<ProductInfo> list) {
        // Replaces the reference with no copy and no null-to-empty conversion, unlike the
        // constructors.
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list != null) {
            ProductInfo productInfo = list.get(position);
            if(productInfo==null){
                return null;
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.mall_gridview_item1, null);
                viewHolder.imageview = (ImageView) convertView.findViewById(R.id.img_new);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
                viewHolder.tvSellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            x.image().bind(viewHolder.imageview, productInfo.getImage(), imageOptions);
            viewHolder.tvName.setText(productInfo.getName());
            // The position tag on tvName and the cell root kept as tvUnit's tag are what update()
            // reads to find this cell and its neighbour in the grid.
            viewHolder.tvName.setTag(position);
            viewHolder.tvUnit.setTag(convertView);
            // The unit label repeats the sell price, e.g. price 12.5 and unit "kg" give "12.5/kg".
            viewHolder.tvUnit.setText(productInfo.getSellPrice() + "/" + productInfo.getUnit());
            viewHolder.tvSellPrice.setText("￥" + productInfo.getSellPrice());
            return convertView;
        }
        return null;
    }

    class ViewHolder {
        public TextView tvName;
        public ImageView imageview;
        public TextView tvUnit;
        public TextView tvSellPrice;// 销售价

        /**
         * Registers a global-layout listener on tvName. After each layout pass it compares this
         * cell's height with the following visible cell and stretches the shorter one to the
         * taller height so neighbours line up. Each call adds another listener, and none is
         * removed here.
         */
        public void update() {
            //对于convertView的高度处理
            tvName.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Converts the adapter position into a child index within the grid,
                            // e.g. tag 7 with first visible position 4 gives child 3.
                            int position = (int) tvName.getTag() - gridView.getFirstVisiblePosition();

                            // Capping at childCount - 1 guarantees child position + 1 exists;
                            // cells above the first visible one and the last visible child are
                            // skipped.
                            if (position >= 0 && position < gridView.getChildCount() - 1) {
                                View v = (View) tvUnit.getTag();
                                int height = v.getHeight();

                                View view = gridView.getChildAt(position + 1);
                                int lastheight = view.getHeight();
                                // Equal heights set nothing, so no further layout is requested
                                // from this listener.
                                if (height > lastheight) {
                                    view.setLayoutParams(new AbsListView.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            height));
                                } else if (height < lastheight) {
                                    v.setLayoutParams(new AbsListView.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            lastheight));
                                }

                            }
                        }
                    });
        }
    }
}

/*
 * Shows a shopping cart as one flat list in which store header rows and goods rows share a layout,
 * and tracks which rows are selected and what the selected goods cost. Selection lives in
 * mSelectObj. Header keys are storeId plus fatherType, and goods keys are productId plus sku.
 * totalMoney is kept in step with it on every click, quantity change and select-all, then pushed
 * to ShopCarFragment1.instance. Selection changes, quantity edits, checkout and deletion are
 * posted to the server. Replies for selection, deletion and checkout come back through
 * onReceiveMsg, told apart by status 2, 1 and 0.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Arith;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.shopCar.MyShopCarGoods;
import com.belviro.android.mall.entity.shopCar.MyShopCarTop;
import com.belviro.android.mall.entity.shopCar.SelectObj;
import com.belviro.android.mall.entity.shopCar.ShopCarFather;
import com.belviro.android.mall.fragment.ShopCarFragment1;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ShopCarImageUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Extends BaseAdapter and passes itself as the JsonInterface of each PostEntity it sends, so the
 * status codes 0, 1 and 2 given there are the ones onReceiveMsg branches on.
 */
public class ShopCarAdapter extends BaseAdapter implements JsonInterface {
    private Context mContext;
    /**
     * Header and goods rows mixed in one list; a store's goods are found by matching storeId and
     * fatherType, not by position, so their order within the list does not affect selection.
     */
    private List<ShopCarFather> mList;
    /**
     * Selection state shared by every listener. Goods entries carry goodsId "true" or "false",
     * shopCarId, storeId, and the row's fatherType in checkout. Header entries carry the flag
     * "true" or "false" in storeId and the fatherType in goodsType. An entry flagged "false" is
     * removed the next time its row is drawn.
     */
    private Map<String, SelectObj> mSelectObj = null;
    private PopupWindow popupWindow;
    /**
     * 0 until totalMoney() has seeded the selection from the list, then 1 for the adapter's
     * lifetime.
     */
    private int setStatue;
    /**
     * Running sum of sellPrice times amount over selected goods, kept to two decimals by Arith and
     * getByMutibyInteger; each change is mirrored into the fragment.
     */
    private Double totalMoney;
    /**
     * Loads images for far and unShelves goods rows; in-area rows use x.image() instead.
     */
    private ShopCarImageUtils imageUtils;
    /**
     * Starts the total at allGoodsMoney and then adds every goods row already flagged onOrder 1. A
     * caller passing 0.0 with selected rows 12.5×2 and 3.0×1 gets 28.0; a non-zero start would be
     * added on top of the seeded goods.
     */
    public ShopCarAdapter(Context context, List<ShopCarFather> list, Double allGoodsMoney) {
        this.mContext = context;
        this.mList = list;
        mSelectObj = new HashMap<>();
        imageUtils = new ShopCarImageUtils();
        this.totalMoney = allGoodsMoney;
        totalMoney();
    }

    /**
     * Seeds mSelectObj from the current list only on the first call, because setStatue then turns
     * 1; later calls, even after setList, do nothing.
     */
    public void totalMoney() {
        if (this.setStatue == 0) {
            for (int i = 0; i < this.mList.size(); i++) {
                setSelectData(mList.get(i));
            }
            this.setStatue = 1;
        }
    }

    /**
     * Swaps the rows without redrawing, reseeding or touching mSelectObj or totalMoney. The caller
     * must call notifyDataSetChanged, and selection entries whose keys still appear in the new
     * list carry over.
     */
    public void setList(List<ShopCarFather> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Counts header and goods rows together.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids are not stable across list changes.
        return position;
    }

    public void setSelectAll(boolean select) {      //控制全选按钮的操作
        // Selecting rebuilds the whole state and recomputes the total from zero, so nothing
        // selected before can be counted twice.
        if (select) {
            StringBuilder mAllShopGoodsCarIdYes = new StringBuilder();
            // Clearing first drops entries of goods no longer in the list as well as stale "false"
            // flags.
            mSelectObj.clear();
            totalMoney = 0.0;
            Double singleGoodsPrice = 0.0;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) instanceof MyShopCarTop) {
                    MyShopCarTop carTop = (MyShopCarTop) mList.get(i);
                    SelectObj obj = new SelectObj();
                    obj.setStoreId("true");
                    obj.setGoodsType(carTop.getFatherType());
                    // A store that has rows in two sections, say "view" and "far", gets one header
                    // entry per section.
                    mSelectObj.put(carTop.getStoreId() + carTop.getFatherType(), obj);
                }
                if (mList.get(i) instanceof MyShopCarGoods) {
                    MyShopCarGoods myGoods = (MyShopCarGoods) mList.get(i);
                    // Each goods adds its rounded line price; with 9.9×3 and 5.0×1 the total
                    // becomes 29.7 and then 34.7.
                    singleGoodsPrice = this.getByMutibyInteger(myGoods.getSellPrice(), myGoods.getAmount());
                    totalMoney = Arith.add(this.totalMoney, singleGoodsPrice);
                    SelectObj selectObj = new SelectObj();
                    selectObj.setGoodsId("true");
                    selectObj.setShopCarId("" + myGoods.getId());
                    selectObj.setCheckout(myGoods.getFatherType());
                    selectObj.setStoreId("" + myGoods.getStoreId());
                    // Rows sharing productId and sku map to one entry, while each of them still
                    // adds to the total.
                    mSelectObj.put(myGoods.getProductId() + myGoods.getSku(), selectObj);
                    // Ids are joined as "id," with a trailing comma, e.g. "11,12,", the form
                    // selectGoods sends as cartIds.
                    mAllShopGoodsCarIdYes.append(myGoods.getId() + ",");
                }
            }
            // Posts every goods row with enabled "1", whether it was selected before or not.
            selectGoods(mAllShopGoodsCarIdYes.toString(), "1");
            // The fragment's display is updated from the freshly summed total.
            ShopCarFragment1.instance.setTotalMoney(totalMoney);
        } else {
            StringBuilder mAllShopGoodsCarIdNo = new StringBuilder();
            // Deselecting keeps header entries but flags them "false" so getView removes them when
            // it draws the header, while goods entries are dropped at once.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) instanceof MyShopCarTop) {
                    MyShopCarTop carTop = (MyShopCarTop) mList.get(i);
                    // The null check covers stores that were never checked.
                    if (mSelectObj.get(carTop.getStoreId() + carTop.getFatherType()) != null) {
                        mSelectObj.get(carTop.getStoreId() + carTop.getFatherType()).setStoreId("false");
                    }

                }
                if (mList.get(i) instanceof MyShopCarGoods) {
                    MyShopCarGoods myGoods = (MyShopCarGoods) mList.get(i);
                    if (mSelectObj.get(myGoods.getProductId() + myGoods.getSku()) != null) {
                        mSelectObj.get(myGoods.getProductId() + myGoods.getSku()).setGoodsId("false");
                        mSelectObj.remove(myGoods.getProductId() + myGoods.getSku());
                    }
                    // Every goods row's id is sent with enabled "0", including rows that had no
                    // entry.
                    mAllShopGoodsCarIdNo.append(myGoods.getId() + ",");
                }
            }
            selectGoods(mAllShopGoodsCarIdNo.toString(), "0");
            // The total is reset rather than reduced, since no goods stays selected.
            this.totalMoney = 0.0;
            ShopCarFragment1.instance.setTotalMoney(totalMoney);
        }

        // The redraw applies the new icons and lets getView remove header entries flagged "false".
        notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binds one row. The inflated layout holds both a store header part and a goods part. The
        // pair of fatherType ("view", "far" or "unShelves") and row class picks which part shows
        // and how it looks. Listeners are attached on every call and capture this row's info and
        // holder, so a recycled view acts on the row last bound to it.
        final ShopCarFather info = mList.get(position);
        final ViewHolder holder;
        String number = null;
        if (convertView == null) {
            // Inflated without a parent; the ViewHolder kept in the tag saves repeated
            // findViewById calls when the view is recycled.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_car_get_layout, null);
            holder = new ViewHolder();
            holder.shopSelect = (ImageView) convertView.findViewById(R.id.id_select);
            holder.shopName = (TextView) convertView.findViewById(R.id.id_shop_name);
            holder.overMoneyUse = (TextView) convertView.findViewById(R.id.id_over_use);
            holder.goodsSelect = (ImageView) convertView.findViewById(R.id.id_select_down);
            holder.goodsimg = (ImageView) convertView.findViewById(R.id.id_goods_img);
            holder.goodsName = (TextView) convertView.findViewById(R.id.id_name);
            holder.enterShop = (LinearLayout) convertView.findViewById(R.id.id_shop);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.id_price);
            holder.goodsSizecolor = (TextView) convertView.findViewById(R.id.id_color);
            holder.countDown = (ImageView) convertView.findViewById(R.id.id_count_down);
            holder.countUp = (ImageView) convertView.findViewById(R.id.id_count_up);
            holder.count = (TextView) convertView.findViewById(R.id.id_count);
            holder.topTip = (TextView) convertView.findViewById(R.id.id_tip_text);
            holder.shopTop = (RelativeLayout) convertView.findViewById(R.id.shop_top);
            holder.shopGoods = (RelativeLayout) convertView.findViewById(R.id.id_shop_goods);
            holder.tel = (ImageView) convertView.findViewById(R.id.id_tel);
            holder.contactSeller = (LinearLayout) convertView.findViewById(R.id.ll_chat_to_seller);
            //对需要改变颜色的对象进行标记
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (info == null) {
            holder.goodsSelect.setImageResource(R.mipmap.red_selected_yes);
        } else {
            // Resets both select icons because convertView may be recycled from a checked row; the
            // section branches below set them again.
            holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
            holder.shopSelect.setImageResource(R.mipmap.red_selected_no);
        }
        // In-area store header: shows the name and free-delivery quota, hides the tip and goods
        // part, and keeps the mobile number for the call button.
        if ("view".equals(info.getFatherType()) && info instanceof MyShopCarTop) {
            MyShopCarTop carTop = (MyShopCarTop) info;
            holder.shopName.setText("" + carTop.getStoreName());
            holder.topTip.setVisibility(View.GONE);
            holder.shopGoods.setVisibility(View.GONE);
            holder.shopTop.setVisibility(View.VISIBLE);
            number = carTop.getMobile();
            holder.overMoneyUse.setText("满" + carTop.getQuota() + "免费送");
            // The header is drawn checked only when its entry exists, belongs to the same section
            // and is flagged "true". A "false" entry left by a store or select-all click is
            // removed here, which completes that deselection.
            if (mSelectObj.keySet().contains(carTop.getStoreId() + carTop.getFatherType())) {
                if (mSelectObj.get(carTop.getStoreId() + carTop.getFatherType()).getGoodsType().equals(carTop.getFatherType())) {
                    if (mSelectObj.get(carTop.getStoreId() + carTop.getFatherType()).getStoreId().equals("true")) {
                        holder.shopSelect.setImageResource(R.mipmap.red_selected_yes);
                    } else {
                        holder.shopSelect.setImageResource(R.mipmap.red_selected_no);
                        mSelectObj.remove(carTop.getStoreId() + carTop.getFatherType());
                    }
                }
            } else {
                holder.shopSelect.setImageResource(R.mipmap.red_selected_no);
            }

        }
        // In-area goods row: full colors, working quantity buttons and images via xUtils.
        if ("view".equals(info.getFatherType()) && info instanceof MyShopCarGoods) {
            final MyShopCarGoods goods = (MyShopCarGoods) info;
            holder.topTip.setVisibility(View.GONE);
            holder.shopTop.setVisibility(View.GONE);
            holder.shopGoods.setVisibility(View.VISIBLE);
            String imgUrl = goods.getImage();
            // In-area goods images load through xUtils; far and unShelves rows go through
            // imageUtils with false instead.
            x.image().bind(holder.goodsimg, imgUrl);
            holder.goodsName.setText("" + goods.getProductName());
            holder.goodsPrice.setText("\u00a5 " + goods.getSellPrice());
            holder.goodsSizecolor.setText(goods.getSizeValue() + " " + goods.getColorValue());
            holder.count.setText("" + goods.getAmount());
            holder.countUp.setImageResource(R.mipmap.car_add_red);
            // Colors are set on every bind because the far and unShelves branches grey these same
            // views out on recycled layouts.
            holder.goodsName.setTextColor(mContext.getResources().getColor(R.color.release_top_text_color));
            holder.goodsPrice.setTextColor(mContext.getResources().getColor(R.color.shop_car_text_color));
            holder.goodsSizecolor.setTextColor(mContext.getResources().getColor(R.color.shop_car_size_text_color));
            holder.count.setTextColor(mContext.getResources().getColor(R.color.mall_btm_tv_color));
            // The minus icon turns red only above 1, matching countDown, which refuses to go below
            // 1.
            if (goods.getAmount() > 1) {
                holder.countDown.setImageResource(R.mipmap.car_min_red);
            } else {
                holder.countDown.setImageResource(R.mipmap.car_min);
            }
            // The map decides the icon first, and a "false" entry is removed once drawn. The
            // onOrder flag from the last load then overrides it: 0 forces unchecked and 1 forces
            // checked.
            if (mSelectObj.keySet().contains(goods.getProductId() + goods.getSku())) {
                if (mSelectObj.get(goods.getProductId() + goods.getSku()).getCheckout().equals(goods.getFatherType())) {
                    if (mSelectObj.get(goods.getProductId() + goods.getSku()).getGoodsId().equals("true")) {
                        holder.goodsSelect.setImageResource(R.mipmap.red_selected_yes);
                    } else {
                        holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
                        mSelectObj.remove(goods.getProductId() + goods.getSku());
                    }
                }
            } else {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);

            }
            /**
             * 处理列表数据中onorder字段的方法
             */
            if (goods.getOnOrder() == 0) {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
            }
            if (goods.getOnOrder() == 1) {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_yes);
            }
        }
        // Out-of-area store header: same layout as the in-area header but with the tip line shown.
        if ("far".equals(info.getFatherType()) && info instanceof MyShopCarTop) {
            final MyShopCarTop farTop = (MyShopCarTop) info;
            holder.topTip.setVisibility(View.VISIBLE);
            holder.shopGoods.setVisibility(View.GONE);
            holder.shopTop.setVisibility(View.VISIBLE);
            holder.topTip.setText("不在当前区域，无法送达");
            holder.shopName.setText("" + farTop.getStoreName());
            holder.overMoneyUse.setVisibility(View.VISIBLE);
            holder.overMoneyUse.setText("满" + farTop.getQuota() + "免费送");
            number = farTop.getMobile();
            if (mSelectObj.keySet().contains(farTop.getStoreId() + farTop.getFatherType())) {
                if (mSelectObj.get(farTop.getStoreId() + farTop.getFatherType()).getGoodsType().equals(farTop.getFatherType())) {
                    if (mSelectObj.get(farTop.getStoreId() + farTop.getFatherType()).getStoreId().equals("true")) {
                        holder.shopSelect.setImageResource(R.mipmap.red_selected_yes);
                    } else {
                        holder.shopSelect.setImageResource(R.mipmap.red_selected_no);
                        mSelectObj.remove(farTop.getStoreId() + farTop.getFatherType());
                    }
                }
            } else {
                holder.shopSelect.setImageResource(R.mipmap.red_selected_no);
            }

        }
        // Out-of-area goods: greyed text and grey plus and minus icons. countUp and countDown only
        // act on "view" rows, so these quantities cannot change here.
        if ("far".equals(info.getFatherType()) && info instanceof MyShopCarGoods) {
            final MyShopCarGoods farGoods = (MyShopCarGoods) info;
            holder.topTip.setVisibility(View.GONE);
            holder.shopTop.setVisibility(View.GONE);
            holder.shopGoods.setVisibility(View.VISIBLE);
            holder.goodsName.setText("" + farGoods.getProductName());
            holder.goodsPrice.setText("\u00a5 " + farGoods.getSellPrice());
            String farImgUrl = farGoods.getImage();
            imageUtils.bind(holder.goodsimg, farImgUrl, false);
            holder.count.setText("" + farGoods.getAmount());
            holder.goodsSizecolor.setText(farGoods.getSizeValue() + " " + farGoods.getColorValue());
            holder.goodsName.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            holder.goodsPrice.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            holder.goodsSizecolor.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            holder.count.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            holder.countDown.setImageResource(R.mipmap.car_min);
            holder.countUp.setImageResource(R.mipmap.car_add);
            // Here onOrder is applied first and the map check runs after it. The map's result
            // therefore replaces the onOrder icon whenever the key is missing or its checkout
            // matches this row's fatherType.
            if (farGoods.getOnOrder() == 0) {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
            }
            if (farGoods.getOnOrder() == 1) {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_yes);
            }
            if (mSelectObj.keySet().contains(farGoods.getProductId() + farGoods.getSku())) {
                if (mSelectObj.get(farGoods.getProductId() + farGoods.getSku()).getCheckout().equals(farGoods.getFatherType())) {
                    if (mSelectObj.get(farGoods.getProductId() + farGoods.getSku()).getGoodsId().equals("true")) {
                        holder.goodsSelect.setImageResource(R.mipmap.red_selected_yes);
                    } else {
                        holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
                        mSelectObj.remove(farGoods.getProductId() + farGoods.getSku());
                    }
                }
            } else {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
            }
        }
        // Header of the off-shelf section, drawn like the out-of-area header with its own tip
        // text.
        if ("unShelves".equals(info.getFatherType()) && info instanceof MyShopCarTop) {
            final MyShopCarTop unShelves = (MyShopCarTop) info;
            holder.topTip.setVisibility(View.VISIBLE);
            holder.shopGoods.setVisibility(View.GONE);
            holder.shopTop.setVisibility(View.VISIBLE);
            holder.topTip.setText("已下架商品");
            holder.shopName.setText("" + unShelves.getStoreName());
            holder.overMoneyUse.setVisibility(View.VISIBLE);
            holder.overMoneyUse.setText("满" + unShelves.getQuota() + "免费送");
            number = unShelves.getMobile();
            if (mSelectObj.keySet().contains(unShelves.getStoreId() + unShelves.getFatherType())) {
                if (mSelectObj.get(unShelves.getStoreId() + unShelves.getFatherType()).getGoodsType().equals(unShelves.getFatherType())) {
                    if (mSelectObj.get(unShelves.getStoreId() + unShelves.getFatherType()).getStoreId().equals("true")) {
                        holder.shopSelect.setImageResource(R.mipmap.red_selected_yes);
                    } else {
                        holder.shopSelect.setImageResource(R.mipmap.red_selected_no);
                        mSelectObj.remove(unShelves.getStoreId() + unShelves.getFatherType());
                    }
                }
            } else {
                holder.shopSelect.setImageResource(R.mipmap.red_selected_no);
            }
        }
        // Off-shelf goods rows: greyed like out-of-area rows, with the same order of onOrder check
        // then map check for the select icon.
        if ("unShelves".equals(info.getFatherType()) && info instanceof MyShopCarGoods) {
            final MyShopCarGoods unShelves = (MyShopCarGoods) info;
            holder.topTip.setVisibility(View.GONE);
            holder.shopTop.setVisibility(View.GONE);
            holder.shopGoods.setVisibility(View.VISIBLE);
            holder.goodsPrice.setText("\u00a5 " + unShelves.getSellPrice());
            holder.count.setText("" + unShelves.getAmount());
            holder.goodsName.setText("" + unShelves.getProductName());
            holder.goodsSizecolor.setText(unShelves.getSizeValue() + " " + unShelves.getColorValue());
            holder.goodsName.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            holder.goodsPrice.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            holder.goodsSizecolor.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            holder.count.setTextColor(mContext.getResources().getColor(R.color.shop_car_none_text_color));
            String unShelveImgUrl = unShelves.getImage();
            imageUtils.bind(holder.goodsimg, unShelveImgUrl, false);
            holder.countDown.setImageResource(R.mipmap.car_min);
            holder.countUp.setImageResource(R.mipmap.car_add);

            if (unShelves.getOnOrder() == 0) {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
            }
            if (unShelves.getOnOrder() == 1) {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_yes);
            }
            if (mSelectObj.keySet().contains(unShelves.getProductId() + unShelves.getSku())) {
                if (mSelectObj.get(unShelves.getProductId() + unShelves.getSku()).getCheckout().equals(unShelves.getFatherType())) {
                    if (mSelectObj.get(unShelves.getProductId() + unShelves.getSku()).getGoodsId().equals("true")) {
                        holder.goodsSelect.setImageResource(R.mipmap.red_selected_yes);
                    } else {
                        holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
                        mSelectObj.remove(unShelves.getProductId() + unShelves.getSku());
                    }
                }
            } else {
                holder.goodsSelect.setImageResource(R.mipmap.red_selected_no);
            }

        }
        /**
         *  响应各种事件
         */
        holder.enterShop.setOnClickListener(new View.OnClickListener() {
            // Opens the store page, passing the header's storeId as a string extra named
            // "storeId".
            @Override
            public void onClick(View v) {
                MyShopCarTop topShop = (MyShopCarTop) info;
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                intent.putExtra("storeId", "" + topShop.getStoreId());
                mContext.startActivity(intent);
            }
        });
        /**  店铺的点击事件
         *
         */
        holder.shopSelect.setOnClickListener(new View.OnClickListener() {
            // Toggles a whole store within one section.
            @Override
            public void onClick(View v) {
                final MyShopCarTop carTop = (MyShopCarTop) info;
                Set keys = mSelectObj.keySet();
                // The store counts as checked when its key exists and the entry's goodsType
                // matches; the "true" or "false" flag is not consulted here.
                if (keys.contains(carTop.getStoreId() + carTop.getFatherType())
                        && carTop.getFatherType().equals(mSelectObj.get(carTop.getStoreId() + carTop.getFatherType()).getGoodsType())) {
                    // Unchecking subtracts only goods that still have an entry and sends those
                    // cart ids with enabled "0". For example, a total of 50.0 with one selected
                    // 10.0×2 row in the store drops to 30.0.
                    mSelectObj.get(carTop.getStoreId() + carTop.getFatherType()).setStoreId("false");
                    mSelectObj.get(carTop.getStoreId() + carTop.getFatherType()).setGoodsType(carTop.getFatherType());
                    StringBuilder mShopGoodsCarIdNo = new StringBuilder();
                    for (int i = 0; i < mList.size(); i++) {
                        // Matching both storeId and fatherType leaves the same store's rows in
                        // another section untouched.
                        if (carTop.getStoreId().equals(mList.get(i).getStoreId()) && carTop.getFatherType().equals(mList.get(i).getFatherType())) {
                            if (mList.get(i) instanceof MyShopCarGoods) {
                                MyShopCarGoods myGoods = (MyShopCarGoods) mList.get(i);
                                if (keys.contains(myGoods.getProductId() + myGoods.getSku())) {
                                    Double total = getByMutibyInteger(myGoods.getSellPrice(), myGoods.getAmount());
                                    totalMoney = Arith.sub(totalMoney, total);
                                    // The goods entry is removed at once, as its row may be off
                                    // the screen and not drawn again.
                                    mSelectObj.remove(myGoods.getProductId() + myGoods.getSku());
                                    mShopGoodsCarIdNo.append(myGoods.getId() + ",");
                                }

                            }
                        }
                    }
                    selectGoods(mShopGoodsCarIdNo.toString(), "0");
                    notifyDataSetChanged();
                } else {
                    // Checking adds every goods row of the store and section but raises the total
                    // only for rows that had no entry. With 4.5×2 already selected and 6.0×1 not,
                    // the total grows by 6.0.
                    SelectObj obj = new SelectObj();
                    obj.setStoreId("true");
                    // goodsType records the section, which getView compares before drawing the
                    // header as checked.
                    obj.setGoodsType(carTop.getFatherType());
                    mSelectObj.put(carTop.getStoreId() + carTop.getFatherType(), obj);
                    StringBuilder mShopGoodsCarIdYes = new StringBuilder();
                    for (int i = 0; i < mList.size(); i++) {
                        if (carTop.getStoreId().equals(mList.get(i).getStoreId()) && carTop.getFatherType().equals(mList.get(i).getFatherType())) {
                            if (mList.get(i) instanceof MyShopCarGoods) {
                                MyShopCarGoods myGoods = (MyShopCarGoods) mList.get(i);
                                SelectObj selectObj = new SelectObj();
                                selectObj.setGoodsId("true");
                                selectObj.setShopCarId("" + myGoods.getId());
                                selectObj.setStoreId("" + myGoods.getStoreId());
                                selectObj.setCheckout(myGoods.getFatherType());
                                Set tempKey = mSelectObj.keySet();
                                if (!tempKey.contains(myGoods.getProductId() + myGoods.getSku())) {
                                    Double total = getByMutibyInteger(myGoods.getSellPrice(), myGoods.getAmount());
                                    totalMoney = Arith.add(totalMoney, total);
                                }
                                // Stores in the entry a snapshot of the running total after this
                                // row.
                                selectObj.setTotalMoney(totalMoney);
                                mSelectObj.put(myGoods.getProductId() + myGoods.getSku(), selectObj);
                                mShopGoodsCarIdYes.append(myGoods.getId() + ",");
                            }
                        }
                    }
                    // All of the store's goods ids are sent with enabled "1", including those
                    // already selected.
                    selectGoods(mShopGoodsCarIdYes.toString(), "1");
                    notifyDataSetChanged();
                }
                // Runs for both branches so the fragment shows the new total straight away.
                ShopCarFragment1.instance.setTotalMoney(totalMoney);

            }
        });
        /**
         *  商品的点击事件
         */
        holder.goodsSelect.setOnClickListener(new View.OnClickListener() {
            // Toggles one goods row.
            @Override
            public void onClick(View v) {
                final MyShopCarGoods goods = (MyShopCarGoods) info;
                Set keys = mSelectObj.keySet();
                // An existing entry is flagged "false" and its line price subtracted. The entry
                // stays until getView draws this row and removes it, and checkout and delete skip
                // it meanwhile.
                if (keys.contains(goods.getProductId() + goods.getSku())) {
                    mSelectObj.get(goods.getProductId() + goods.getSku()).setGoodsId("false");
                    Double total = getByMutibyInteger(goods.getSellPrice(), goods.getAmount());
                    totalMoney = Arith.sub(totalMoney, total);
                    mSelectObj.get(goods.getProductId() + goods.getSku()).setTotalMoney(totalMoney);
                } else {
                    // A new entry adds the line price, e.g. 19.99×3 adds 59.97.
                    SelectObj obj = new SelectObj();
                    obj.setGoodsId("true");
                    obj.setShopCarId("" + goods.getId());
                    obj.setStoreId("" + goods.getStoreId());
                    Double total = getByMutibyInteger(goods.getSellPrice(), goods.getAmount());
                    totalMoney = Arith.add(totalMoney, total);
                    obj.setTotalMoney(totalMoney);
                    obj.setCheckout(goods.getFatherType());
                    // checkout holds fatherType, which later lets the checkout button refuse far
                    // and off-shelf goods.
                    mSelectObj.put(goods.getProductId() + goods.getSku(), obj);
                }
                // The server call follows the row's onOrder value from the last load, not the map:
                // 0 sends enabled "1" and 1 sends enabled "0".
                if (goods.getOnOrder() == 0) {
                    selectGoods("" + goods.getId(), "1");
                }
                if (goods.getOnOrder() == 1) {
                    selectGoods("" + goods.getId(), "0");
                }
                ShopCarFragment1.instance.setTotalMoney(totalMoney);
                notifyDataSetChanged();
            }
        });
        // Final copy of the holder for the click and network callbacks below.
        final ViewHolder viewHolder = holder;
        // + - 按钮的监听
        holder.countUp.setOnClickListener(new View.OnClickListener() {
            // Raises the quantity by one for in-area goods only, reading the current amount from
            // the count text.
            @Override
            public void onClick(View v) {
                final MyShopCarGoods goods = (MyShopCarGoods) info;
                Integer newCount = 0;
                if (viewHolder.count.getText() != null) {
                    String countText = viewHolder.count.getText().toString();
                    // parseInt relies on the count text having been set from an integer amount.
                    newCount = Integer.valueOf(Integer.parseInt(countText)) + 1;
                    if ("view".equals(info.getFatherType()) && info instanceof MyShopCarGoods) {
                        MyShopCarGoods Goods = (MyShopCarGoods) info;
                        // Type 1 goods are limited by specCount and type 0 by totalCount; other
                        // types do nothing.
                        if (1 == Goods.getType()) {
                            // Allowed while newCount is at most specCount; comparing intValue
                            // avoids comparing Integer objects by reference. With a count of 4 and
                            // specCount 5 the request asks for 5, and at 5 the next tap shows the
                            // stock toast instead.
                            if (newCount < Goods.getSpecCount() || newCount.intValue() == Goods.getSpecCount().intValue()) {
                                final int newAmount = newCount;
                                String url = MyApplication.MALL_HOST + "/buyCart/changeGoodsAmount";
                                RequestParams requestParams = new RequestParams(url);
                                requestParams.addQueryStringParameter("wd", "xUtils");
                                requestParams.addBodyParameter("buyCartId", "" + goods.getId());
                                requestParams.addBodyParameter("amount", "" + newCount);
                                // The SSOID query parameter is added only when the application
                                // holds a ticket key.
                                if (null != MyApplication.instance.getTicketKey() && null != requestParams) {
                                    MyApplication.instance.getTicketKey();
                                    requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
                                }
                                // The count, amount and total change only after the server accepts
                                // the new amount; on error a toast is shown and nothing changes.
                                x.http().post(requestParams, new Callback.CommonCallback<String>() {

                                    @Override
                                    public void onSuccess(String result) {
                                        // Once above 1 the minus button turns red.
                                        if (newAmount > 1) {
                                            viewHolder.countDown.setImageResource(R.mipmap.car_min_red);
                                        }
                                        // The model amount is updated too, so later line prices
                                        // use the new quantity.
                                        goods.setAmount(newAmount);
                                        viewHolder.count.setText("" + newAmount);
                                        // One more unit adds exactly one sell price, and only
                                        // while the goods are selected (have a map entry).
                                        if (mSelectObj.keySet().contains(Goods.getProductId() + Goods.getSku())) {
                                            totalMoney = Arith.add(totalMoney, Goods.getSellPrice());
                                            mSelectObj.get(Goods.getProductId() + Goods.getSku()).setTotalMoney(totalMoney);
                                        }
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {
                                    }

                                    @Override
                                    public void onFinished() {
                                    }
                                });

                            } else {
                                Toast.makeText(mContext, "库存不足啦", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (Goods.getType() == 0) {
                            // Same flow as type 1, with totalCount as the upper bound.
                            if (newCount < Goods.getTotalCount() || newCount.intValue() == Goods.getTotalCount().intValue()) {
                                final int newAmount = newCount;
                                String url = MyApplication.MALL_HOST + "/buyCart/changeGoodsAmount";
                                RequestParams requestParams = new RequestParams(url);
                                requestParams.addQueryStringParameter("wd", "xUtils");
                                requestParams.addBodyParameter("buyCartId", "" + goods.getId());
                                requestParams.addBodyParameter("amount", "" + newCount);
                                if (null != MyApplication.instance.getTicketKey() && null != requestParams) {
                                    String tickkey = MyApplication.instance.getTicketKey();
                                    requestParams.addQueryStringParameter("SSOID", tickkey);
                                }
                                x.http().post(requestParams, new Callback.CommonCallback<String>() {

                                            @Override
                                            public void onSuccess(String result) {
                                                if (newAmount > 1) {
                                                    viewHolder.countDown.setImageResource(R.mipmap.car_min_red);
                                                }
                                                goods.setAmount(newAmount);
                                                viewHolder.count.setText("" + newAmount);
                                                if (mSelectObj.keySet().contains(Goods.getProductId() + Goods.getSku())) {
                                                    totalMoney = Arith.add(totalMoney, Goods.getSellPrice());
                                                    mSelectObj.get(Goods.getProductId() + Goods.getSku()).setTotalMoney(totalMoney);
                                                }
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onCancelled(CancelledException cex) {
                                            }

                                            @Override
                                            public void onFinished() {
                                            }
                                        });

                            } else {
                                Toast.makeText(mContext, "库存不足啦", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
        holder.countDown.setOnClickListener(new View.OnClickListener() {
            // Lowers the quantity by one for in-area goods, never below 1.
            @Override
            public void onClick(View v) {
                if ("view".equals(info.getFatherType()) && info instanceof MyShopCarGoods) {
                    final MyShopCarGoods goods = (MyShopCarGoods) info;
                    if (viewHolder.count.getText() != null) {
                        String countText = viewHolder.count.getText().toString();
                        int amount = Integer.parseInt(countText);
                        if (amount > 1) {
                            // The count text is decremented before the request is sent: 3 shows 2
                            // at once and posts amount 2. The stored amount and the total follow
                            // only in onSuccess.
                            amount--;
                            viewHolder.count.setText("" + amount);
                            final int newAmount = amount;
                            String url = MyApplication.MALL_HOST + "/buyCart/changeGoodsAmount";
                            RequestParams requestParams = new RequestParams(url);
                            requestParams.addQueryStringParameter("wd", "xUtils");
                            requestParams.addBodyParameter("buyCartId", "" + goods.getId());
                            requestParams.addBodyParameter("amount", "" + newAmount);
                            if (null != MyApplication.instance.getTicketKey() && null != requestParams) {
                                MyApplication.instance.getTicketKey();
                                requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
                            }
                            x.http().post(requestParams, new Callback.CommonCallback<String>() {

                                @Override
                                public void onSuccess(String result) {
                                    // Updating the model amount keeps later line prices and the
                                    // next tap's check in step with the shown count.
                                    goods.setAmount(newAmount);
                                    viewHolder.count.setText("" + newAmount);
                                    // One less unit removes exactly one sell price from the total,
                                    // only while the goods are selected (have a map entry).
                                    if (mSelectObj.keySet().contains(goods.getProductId() + goods.getSku())) {
                                        totalMoney = Arith.sub(totalMoney, goods.getSellPrice());
                                        mSelectObj.get(goods.getProductId() + goods.getSku()).setTotalMoney(totalMoney);
                                    }
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    Log.e("", "");
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        } else {
                            // At 1 nothing is sent; the minus icon is greyed and a toast is shown.
                            viewHolder.countDown.setImageResource(R.mipmap.car_min);
                            Toast.makeText(mContext, "不能再减了～", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Mobile number of a header row, or null on goods rows, in which case the call button does
        // nothing.
        final String finalNumber = number;
        holder.tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalNumber != null) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // Android allows only with the CALL_PHONE permission; the fragment starts it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalNumber));
                    ShopCarFragment1.instance.startActivity(intent);
                }
            }
        });
        /**
         *  结算界面
         */
        Button checkout = (Button) ShopCarFragment1.instance.mActivity.findViewById(R.id.check_out);
        // The checkout button lives in the fragment's activity and is rebound on every getView.
        // Each listener reads the same mSelectObj, so the last one bound behaves like any other.
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String storeId = "";
                String shopCarId = "";
                // Builds comma-terminated lists of cart ids and distinct store ids from the
                // selected goods, and stops if any selected goods is far or off-shelf.
                if (!mSelectObj.isEmpty()) {
                    Iterator iter = mSelectObj.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, SelectObj> entry = (Map.Entry<String, SelectObj>) iter.next();
                        // Goods flagged "false" were deselected but not drawn again yet.
                        if ("false".equals(entry.getValue().getGoodsId())) {
                            // Skipping here also keeps such entries out of the far and off-shelf
                            // checks below.
                            continue;
                        }
                        String carId = entry.getValue().getShopCarId();
                        // Header entries get no cart id in this adapter; this guard skips any
                        // entry whose id is null.
                        if (carId != null) {
                            shopCarId += carId + ",";
                        }
                        String store = entry.getValue().getStoreId();
                        // Header entries hold "true" or "false" in storeId, so those values are
                        // skipped. Real ids are de-duplicated by looking for ",id," in "," +
                        // storeId: with storeId "12,34," a goods in store 34 adds nothing, while
                        // one in store 3 makes "12,34,3,".
                        if (!"true".equals(store) && !"false".equals(store)) {
                            if (!("," + storeId).contains("," + store + ",")) {
                                storeId = storeId + store + ",";
                            }
                        }
                        String check = entry.getValue().getCheckout();
                        // One selected off-shelf or out-of-area goods stops the whole checkout
                        // with a toast, before any request is sent.
                        if ("unShelves".equals(check)) {
                            Toast.makeText(mContext, "您结算的商品中有些已经下架", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("far".equals(check)) {
                            Toast.makeText(mContext, "您结算的商品中有些无法送达", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Sends the chosen store and cart ids with the layer of the current mall area;
                    // the answer returns to onReceiveMsg with status 0 as a ConfirmOrderEntity.
                    String url = MyApplication.MALL_HOST + "/orders/confirmOrders";
                    JsonInterface jsonInterface = ShopCarAdapter.this;
                    RequestParams requestParams = new RequestParams(url);
                    requestParams.addQueryStringParameter("wd", "xUtils");
                    requestParams.addBodyParameter("storeIds", storeId);
                    requestParams.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
                    requestParams.addBodyParameter("token", "3");
                    requestParams.addBodyParameter("buyCartIds", shopCarId);
                    PostEntity p = new PostEntity(jsonInterface, 0, ConfirmOrderEntity.class, requestParams);
                    HttpUtils.getInstance().postEntity(p);
                } else {
                    // Shown when nothing at all is in the selection map.
                    Toast.makeText(mContext, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Rebound on every getView like checkout; deletion asks for confirmation in a popup
        // anchored to the list's parent view.
        Button delete = (Button) ShopCarFragment1.instance.mActivity.findViewById(R.id.id_delete_button);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectObj.isEmpty()) {
                    Toast.makeText(mContext, "请勾选需要删除的商品", Toast.LENGTH_SHORT).show();
                } else {
                    deletePopu(parent);
                }

            }
        });
        // Starts a chat with the store, using its storeId as the user id; mContext must be a
        // MainMarketActivity or the cast throws ClassCastException.
        holder.contactSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyShopCarTop top = (MyShopCarTop) info;
                String userId = "" + top.getStoreId();
                ContactSellerUtils.contactSller((MainMarketActivity) mContext, userId);
            }
        });
        // Tapping a goods row opens its detail page with a ProductInfo carrying only the
        // productId; taps on header rows do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info instanceof MyShopCarGoods) {
                    MyShopCarGoods g = (MyShopCarGoods) info;
                    // This local info shadows the row's info inside the listener.
                    ProductInfo info = new ProductInfo();
                    info.setProductId(g.getProductId());
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", info);
                    mContext.startActivity(intent);
                }
            }
        });
        // Pushes the total to the fragment on every bind, so its display matches the adapter's
        // value after each redraw.
        ShopCarFragment1.instance.setTotalMoney(totalMoney);
        return convertView;
    }

    /**
     * Views of one inflated row, looked up once and kept in the row's tag.
     */
    class ViewHolder {
        ImageView shopSelect;
        TextView shopName;
        TextView overMoneyUse;
        ImageView goodsSelect;
        ImageView goodsimg;
        TextView goodsName;
        LinearLayout enterShop;
        TextView goodsPrice;
        TextView goodsSizecolor;
        ImageView countDown;
        ImageView countUp;
        TextView count;
        TextView topTip;
        RelativeLayout shopTop;
        RelativeLayout shopGoods;
        ImageView tel;
        LinearLayout contactSeller;
    }

    /**
     * Adds an entry and the line price for a goods row the server marks onOrder 1. Headers and
     * other goods are ignored, so no header starts checked.
     */
    private void setSelectData(ShopCarFather info) {
        if (info instanceof MyShopCarGoods) {
            MyShopCarGoods goods = (MyShopCarGoods) info;
            if (goods.getOnOrder() == 1) {
                SelectObj obj = new SelectObj();
                obj.setGoodsId("true");
                obj.setShopCarId("" + goods.getId());
                obj.setStoreId("" + goods.getStoreId());
                Double total = this.getByMutibyInteger(goods.getSellPrice(), goods.getAmount());
                totalMoney = Arith.add(totalMoney, total);
                obj.setTotalMoney(totalMoney);
                obj.setCheckout(goods.getFatherType());
                mSelectObj.put(goods.getProductId() + goods.getSku(), obj);
            }
        }
    }

    /**
     * 选择商品
     */
    private void selectGoods(String shopCarId,final String  statue) {
        // Posts a comma-terminated list of cart ids with enabled "1" to mark them selected or "0"
        // to clear them. The reply comes back to onReceiveMsg with status 2. An empty id list is
        // still sent when there are no goods rows.
        String url = MyApplication.MALL_HOST + "/buyCart/seltCart";
        JsonInterface jsonInterface = ShopCarAdapter.this;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("cartIds",shopCarId);
        requestParams.addBodyParameter("enabled", statue);
        PostEntity postEntity = new PostEntity(jsonInterface, 2, MallBaseData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 删除商品的弹窗处理
     */
    private void deletePopu(View v) {
        // Confirmation popup for deleting the goods selected in mSelectObj.
        View deleteContentView = LayoutInflater.from(mContext).inflate(R.layout.mall_shop_car_delete_popu_layout, null);
        // The popup is focusable, so it takes touches and key events while shown.
        popupWindow = new PopupWindow(deleteContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /**
         *  改变透明度
         */
        final WindowManager.LayoutParams params = ((MainMarketActivity) mContext).getWindow().getAttributes();
        // Dims the activity window to 0.6 while the popup is open; the dismiss listener restores
        // 1.0.
        params.alpha = 0.6f;
        ((MainMarketActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((MainMarketActivity) mContext).getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                ((MainMarketActivity) mContext).getWindow().setAttributes(params);
            }
        });
        Button submit = (Button) deleteContentView.findViewById(R.id.submit);
        // Sends the cart ids of goods still flagged "true"; the popup stays open until
        // onReceiveMsg handles the status 1 reply.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shopCarId = "";
                Iterator iter = mSelectObj.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, SelectObj> entry = (Map.Entry<String, SelectObj>) iter.next();
                    // Only goods entries flagged "true" contribute: header entries have no cart id,
                    // and goods flagged "false" were deselected but not drawn again yet. The result
                    // is comma-terminated.
                    if ("true".equals(entry.getValue().getGoodsId())) {
                        shopCarId += "" + entry.getValue().getShopCarId() + ",";
                    }
                }
                String url = MyApplication.MALL_HOST + "/buyCart/deleteCarts";
                JsonInterface jsonInterface = ShopCarAdapter.this;
                RequestParams requestParams = new RequestParams(url);
                requestParams.addQueryStringParameter("wd", "xUtils");
                requestParams.addBodyParameter("ids", shopCarId);
                requestParams.addBodyParameter("token", "3");
                // Status 1 routes the MallBaseData reply to the delete branch of onReceiveMsg.
                PostEntity p = new PostEntity(jsonInterface, 1, MallBaseData.class, requestParams);
                HttpUtils.getInstance().postEntity(p);
            }
        });
        Button cancel = (Button) deleteContentView.findViewById(me.lxz.photopicker.R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup also restores the window alpha through the dismiss listener.
                popupWindow.dismiss();
            }
        });
        // Shown centred over the view passed in, which getView supplies as the list's parent.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Double 单价与 Integer 数量相乘，保留两位小数
     */
    public Double getByMutibyInteger(Double singleDouble, Integer num) {
        // Multiplies via BigDecimal built from Double.toString, so a value like 0.1 is taken as
        // written rather than as its binary approximation. Dividing by 1 at scale 2 with HALF_UP
        // then rounds the product: 19.99 and 3 give 59.97, and 0.125 and 1 give 0.13. A null price
        // or count throws NullPointerException on unboxing.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(singleDouble));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(num));
        BigDecimal bigDecimal = bigDecimal1.multiply(bigDecimal2);
        BigDecimal bigDecimal3 = new BigDecimal("1");
        return bigDecimal.divide(bigDecimal3, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Only the status-coded Object variant below acts on replies; this one and the list variants
     * are empty.
     */
    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Delete reply: on success the list is emptied and the fragment reloads the cart; the
        // popup is dismissed either way.
        if (status == 1) {
            if (t instanceof MallBaseData) {
                MallBaseData baseData = (MallBaseData) t;
                if (baseData.getStateInfo().equals("success")) {
                    // Clears the shared list in place before the fragment fetches it again.
                    mList.clear();
                    ShopCarFragment1.instance.getNormalData();
                } else {
                    Toast.makeText(mContext, "删除失败!请重试!", Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            }
        }
        // Checkout reply: on success the confirmation entity is passed on to CommitOrderActivity
        // as an extra.
        if (status == 0) {
            if (t instanceof ConfirmOrderEntity) {
                ConfirmOrderEntity confirm = (ConfirmOrderEntity) t;
                if (confirm.getStateInfo().equals("success")) {
                    Intent intent = new Intent(ShopCarFragment1.instance.mActivity, CommitOrderActivity.class);
                    intent.putExtra("confirmOrderEntity", confirm);
                    // Started from the fragment's activity rather than from mContext.
                    ShopCarFragment1.instance.mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "结算失败!请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (status == 2) {
            if (t instanceof MallBaseData) {
                MallBaseData base = (MallBaseData) t;
                if (base.getState() == -1 && base.getState() == 1) {
                    Toast.makeText(mContext,"服务器繁忙",Toast.LENGTH_SHORT).show();
                } else {
                    ShopCarFragment1.instance.getNormalData();
                }
            }
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {
        Log.e("", "");
    }

    @Override
    public void onError(Throwable ex, int status) {
        Log.e("", "");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Another JsonInterface holding an ImageView and a status string, with status 2 handling like
     * the adapter's own.
     */
    private class InitSelectIcon implements JsonInterface {
        private String selStatue;
        private ImageView imageView;

        public InitSelectIcon(ImageView imageView, String selStatue) {
            this.imageView = imageView;
            this.selStatue = selStatue;
        }

        @Override
        public void onReceiveMsg(Object t) {

        }

        @Override
        public void onReceiveMsg(Object t, int status) {
            if (status == 2) {
                if (t instanceof MallBaseData) {
                    MallBaseData base = (MallBaseData) t;
                    if (base.getState() == -1 && base.getState() == 1) {
                        Toast.makeText(mContext,"服务器繁忙",Toast.LENGTH_SHORT).show();
                    } else {
                        ShopCarFragment1.instance.getNormalData();
                    }
                }
            }
        }

        @Override
        public void onReceiveMsg(List<? extends Object> list) {

        }

        @Override
        public void onReceiveMsg(List<? extends Object> list, int status) {

        }

        @Override
        public void onError(Throwable ex) {

        }

        @Override
        public void onError(Throwable ex, int status) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}

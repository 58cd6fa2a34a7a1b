/*
 * Shows the user's favorite products fetched from the mall server, lets the user switch into an
 * edit mode with selection icons on each row, and deletes the selected products after a
 * confirmation popup. onResume calls getDataOfShop, which posts a request tagged 1. Its reply
 * reaches onReceiveMsg, which stores the list, clears the selection and rebuilds the adapter. The
 * selection state is shared between the selected-id set, each product's select flag and the
 * edit-mode flag. The delete popup posts the selected ids tagged 2, and that reply removes the
 * matching rows locally.
 */
package com.belviro.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MyFavoriteActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.ProductList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Function：我的收藏  商品收藏界面
 */
public class FavoriteGoodsFragment extends BaseFragment {

    private GoodsAdapter adapter;
    private List<ProductInfo> mGoodsList;
    private ListView mListView;
    /**
     * Ids of the products currently chosen for deletion, kept in step with each ProductInfo's
     * select flag; being a set, choosing the same id twice stores it once.
     */
    private HashSet<Integer> mSet;
    /**
     * Assigned in initViews so code outside the fragment can reach the most recently created
     * instance.
     */
    public static FavoriteGoodsFragment goodsFragment;
    /**
     * Belongs to the host activity's layout, not to this fragment's view.
     */
    private TextView mAction;
    /**
     * True while edit mode is on; the adapter shows or hides each row's selection icon from it.
     */
    private boolean left;
    private RelativeLayout mbottom;
    /**
     * Recomputed from the set and list sizes at the start of every tap on the select-all icon.
     */
    private boolean all;
    private ImageView allSelect;
    private Button mDelete;
    /**
     * Reused buffer for the comma-separated id list sent with a delete request.
     */
    private StringBuilder sb;
    private PopupWindow popupWindow;
    /**
     * Shown when the list is empty or the network is unavailable; tapping it opens the market.
     */
    private LinearLayout noData;
    private View view;

    @Override
    public View initViews() {
        goodsFragment = this;
        view = View.inflate(mActivity, R.layout.fragment_favorite_goods, null);
        mListView = (ListView) view.findViewById(R.id.goods_list);
        mbottom = (RelativeLayout) view.findViewById(R.id.id_bottom);
        allSelect = (ImageView) view.findViewById(R.id.bottom_delete_icon);
        mDelete = (Button) view.findViewById(R.id.id_delete_button);
        // Looked up on the activity, so the activity's content must already contain this view when
        // the fragment builds its views.
        mAction = (TextView) getActivity().findViewById(R.id.top_iv_right3);
        noData = (LinearLayout) view.findViewById(R.id.ly_no_order);
        mSet = new HashSet<>();
        sb = new StringBuilder("");
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation popup opens only when at least one product is selected.
                if (mSet != null && !mSet.isEmpty()) {
                    deletePopu(v);
                } else {
                    Toast.makeText(mActivity, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                }

            }
        });
        allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The set only ever receives ids from this list, so equal sizes mean every row is
                // selected; for example, 3 goods and 3 ids give true, and the tap then clears
                // everything.
                if (mGoodsList.size() == mSet.size()) {
                    all = true;
                } else {
                    all = false;
                }
                if (!all) {
                    allSelect.setImageResource(R.mipmap.red_selected_yes);
                    for (int i = 0; i < mGoodsList.size(); i++) {
                        mSet.add(mGoodsList.get(i).getId());
                        mGoodsList.get(i).setSelect(true);
                    }
                    updateUI();
                    // After this branch the flag is true; the other branch leaves it false, and
                    // either value is overwritten on the next tap.
                    all = !all;
                } else {
                    allSelect.setImageResource(R.mipmap.red_selected_no);
                    for (int i = 0; i < mGoodsList.size(); i++) {
                        mSet.remove(mGoodsList.get(i).getId());
                        mGoodsList.get(i).setSelect(false);
                    }
                    updateUI();
                    all = all ? false : true;
                }
            }
        });
        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, MainMarketActivity.class);
                // Opens the market with its page index extra set to 0.
                intent.putExtra("pageNum",0);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * 更新数据
     */
    private void updateUI() {
        // Builds a new adapter over the same list rather than notifying the old one, so changes to
        // select flags or to the edit-mode flag show only after this call.
        adapter = new GoodsAdapter(mActivity, mGoodsList);
        mListView.setAdapter(adapter);
    }

    /* 弹出popuwindow
    *
    * */
    private void deletePopu(final View view) {
        // Inflates the confirmation layout, dims the host window while the popup is up and
        // restores it when the popup closes.
        View deleteContentView = LayoutInflater.from(mActivity).inflate(R.layout.mall_favorite_delete_popu_layout, null);
        // Created focusable, so the popup takes input while it is shown.
        popupWindow = new PopupWindow(deleteContentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(
                R.drawable.relea_classify_bg_popuwindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Casts the host to MyFavoriteActivity, so the fragment must be hosted there or this
        // throws ClassCastException; alpha 0.6 dims the window behind the popup.
        final WindowManager.LayoutParams params = ((MyFavoriteActivity) mActivity).getWindow().getAttributes();
        // 设置窗口透明度为0.6
        params.alpha = 0.6f;
        ((MyFavoriteActivity) mActivity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((MyFavoriteActivity) mActivity).getWindow().setAttributes(params);
        // Runs on every way the popup closes, including cancel, an outside touch and dismissal
        // after a successful delete, so the window alpha returns to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                /** 关闭时将背景颜色设为正常 */
                params.alpha = 1f;
                ((MyFavoriteActivity) mActivity).getWindow().setAttributes(params);
            }
        });

        Button submit = (Button) deleteContentView.findViewById(R.id.submit);
        /** 删除 事件 */
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "");
                // Cleared first so repeated submits don't accumulate ids; a selection of 4 and 9
                // gives "4,9," or "9,4,", because set order isn't fixed and each id gets a
                // trailing comma.
                sb.setLength(0);
                for (int set : mSet) {
                    sb.append(set + ",");
                }
                RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/deleteCollectedProduct");
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("ids", sb.toString());
                params.addBodyParameter("token", "1");
                // Tag 2 sends the reply, parsed as MallBaseData, to the deletion branch of
                // onReceiveMsg; the popup stays open until that reply arrives.
                PostEntity postEntity = new PostEntity(FavoriteGoodsFragment.this, 2, MallBaseData.class, params);
                HttpUtils.getInstance().postEntity(postEntity);
            }
        });

        Button cancel = (Button) deleteContentView.findViewById(me.lxz.photopicker.R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The clicked view only supplies the window to show in; the popup is centered on screen.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Toggles edit mode from the current flag. Entering sets the label to "完成", shows the bottom
     * bar only when there are goods, and clears every row's select flag. Leaving hides the bar,
     * resets the select-all icon and empties the selected-id set.
     */
    public void GoodsFragment() {
        if (!left) {
            mAction.setText("完成");
            if (mGoodsList == null || mGoodsList.isEmpty() || mGoodsList.size() == 0) {
                mbottom.setVisibility(View.GONE);
            } else {
                mbottom.setVisibility(View.VISIBLE);
            }
            if (mGoodsList != null) {
                for (ProductInfo list : mGoodsList) {
                    list.setSelect(false);
                }
                updateUI();
            }
            left = !left ? true : false;
        } else {
            mAction.setText("编辑");
            mbottom.setVisibility(View.GONE);
            if (mGoodsList != null) {
                updateUI();
            }
            allSelect.setImageResource(R.mipmap.red_selected_no);
            mSet.clear();
            left = !left ? true : false;
        }
    }


    /**
     * Binds each ProductInfo to a favorites row; item ids are simply positions.
     */
    class GoodsAdapter extends BaseAdapter {
        private List<ProductInfo> mList;
        private Context mContext;

        public GoodsAdapter(Context mContext, List<ProductInfo> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, but its child views are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.favorites_goods_layout, null);
            }
            final ProductInfo productInfo = mList.get(position);
            // A new holder each call; the click listener below captures it, so it toggles the icon
            // on this row.
            final ViewHolder holder = new ViewHolder();
            holder.proImg = (ImageView) convertView.findViewById(R.id.id_goods_image);
            holder.proName = (TextView) convertView.findViewById(R.id.id_goods_name);
            holder.proWeight = (TextView) convertView.findViewById(R.id.id_goods_weight);
            holder.proPrice = (TextView) convertView.findViewById(R.id.id_goods_money);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.id_delete_icon);
            holder.iconSelect = (LinearLayout) convertView.findViewById(R.id.id_select_icon);
            if (productInfo.isSelect()) {
                holder.leftIcon.setImageResource(R.mipmap.red_selected_yes);
            } else {
                holder.leftIcon.setImageResource(R.mipmap.red_selected_no);
            }
            //点击左边的删除icon，切换图标
            if (left) {
                holder.leftIcon.setVisibility(View.VISIBLE);
            } else {
                holder.leftIcon.setVisibility(View.GONE);
            }
            // Toggles this product's select flag and set membership. Selecting marks the
            // select-all icon only when the set size reaches the list size, e.g. the third of 3
            // rows gives 3 == 3. Deselecting always resets it.
            holder.iconSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!productInfo.isSelect()) {
                        holder.leftIcon.setImageResource(R.mipmap.red_selected_yes);
                        mSet.add(productInfo.getId());
                        if (mGoodsList.size() == mSet.size()) {
                            allSelect.setImageResource(R.mipmap.red_selected_yes);
                        } else {
                            allSelect.setImageResource(R.mipmap.red_selected_no);
                        }
                        // mList is the same list object as mGoodsList, because updateUI passes
                        // that list, so this updates the product bound above.
                        mGoodsList.get(position).setSelect(true);
                    } else {
                        holder.leftIcon.setImageResource(R.mipmap.red_selected_no);
                        mSet.remove(productInfo.getId());
                        allSelect.setImageResource(R.mipmap.red_selected_no);
                        mGoodsList.get(position).setSelect(false);
                    }
                }
            });
            String imageUrl = productInfo.getImage();
            x.image().bind(holder.proImg, imageUrl);
            holder.proName.setText(productInfo.getName());
            holder.proWeight.setText(productInfo.getUnit());
            // Prefixes the price with the ¥ sign and a full-width colon; getSellPrice() must be
            // non-null here.
            holder.proPrice.setText("\u00a5：" + productInfo.getSellPrice().toString());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets a new ProductInfo carrying only this favorite's id as
                    // the product id, plus its category layer and store id.
                    ProductInfo info = new ProductInfo();
                    info.setProductId(productInfo.getId());
                    info.setCategoryLayer(productInfo.getCategoryLayer());
                    info.setStoreId(productInfo.getStoreId());
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", info);
                    startActivity(intent);
                }

            });

            return convertView;
        }

    }

    class ViewHolder {
        LinearLayout iconSelect;
        ImageView leftIcon;
        ImageView proImg;
        TextView proName;
        TextView proWeight;
        TextView proPrice;
    }

    /**
     * 获取收藏商品列表
     */
    private void getDataOfShop() {
        // Requests the list, tagged 1, only when a network is available; otherwise it shows the
        // empty view and leaves the current list as it is.
        if (CheckNetwork.isNetworkAvailable(mActivity)) {
            RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/showCollectedProduct");
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");
            PostEntity postEntity = new PostEntity(FavoriteGoodsFragment.this, 1, ProductList.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list is refreshed when returning from the detail
        // screen.
        getDataOfShop();
    }

    @Override
    public void onReceiveMsg(Object t, int code) {
        // Replaces the list, drops any previous selection and resets the select-all icon; edit
        // mode is left as it was.
        if (t instanceof ProductList && code == 1) {
            ProductList shopEntity = (ProductList) t;
            // getResInfo() must not return null, because isEmpty is called on it just below.
            mGoodsList = shopEntity.getResInfo();
            mSet.clear();
            allSelect.setImageResource(R.mipmap.red_selected_no);
            if (mGoodsList.isEmpty() || mGoodsList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }
            updateUI();
        }
        if (t instanceof MallBaseData && code == 2) {
            if ("success".equals(((MallBaseData) t).getStateInfo())) {
                // Removing through the iterator avoids ConcurrentModificationException. For
                // example, ids 4, 7 and 9 with 4 and 9 selected leave the list as [7] and the set
                // empty.
                for (Iterator<ProductInfo> it = mGoodsList.iterator(); it.hasNext();) {
                    ProductInfo info = it.next();
                    if (mSet.contains(info.getId())) {
                        it.remove();
                        mSet.remove(info.getId());
                    }
                }

                updateUI();
                allSelect.setImageResource(R.mipmap.red_selected_no);
                Toast.makeText(mActivity, "删除收藏成功", Toast.LENGTH_SHORT).show();
                // With items left the bar stays visible, since a delete can only be started from
                // edit mode.
                if (mGoodsList == null || mGoodsList.size() == 0 || mGoodsList.isEmpty()) {
                    mbottom.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                } else {
                    mbottom.setVisibility(View.VISIBLE);
                }

                // Dismissing also fires the dismiss listener, which restores the window alpha.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else {
                // On failure the popup stays open and the selection is kept, so the user can
                // retry.
                Toast.makeText(mActivity, "删除收藏失败", Toast.LENGTH_SHORT).show();
            }


        }
    }
}

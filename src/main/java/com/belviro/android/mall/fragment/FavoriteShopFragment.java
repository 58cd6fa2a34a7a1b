/*
 * Lists the stores the user has collected, lets the user select some of them and deletes the
 * selection on the server. getDataOfShop sends request 1 to load the list, the confirm button in
 * deletePopu sends request 2, and onReceiveMsg tells the two replies apart by that number.
 * shopFragment switches edit mode through the left flag, which ShopAdapter reads to show or hide
 * each row's checkbox. A selection is held twice, as each entity's select flag and as the ids in
 * mSet, and the row clicks, the select-all icon and the delete reply keep the two in step.
 */
package com.belviro.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MyFavoriteActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.CollectionsShop;
import com.belviro.android.mall.entity.CollectionsShopEntity;
import com.belviro.android.mall.entity.MallBaseData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的收藏-->店铺
 *
 */
public class FavoriteShopFragment extends BaseFragment {
    private ListView myShopListView;
    private ShopAdapter shopAdapter;
    private List<CollectionsShopEntity> mShopList;
    private TextView mAction;
    /**
     * Edit-mode flag: true while selection icons are shown; it is flipped only by shopFragment and
     * read by ShopAdapter.getView.
     */
    private boolean left;
    /**
     * Not kept between clicks: the select-all listener recomputes it from the sizes of mShopList
     * and mSet before using it.
     */
    private boolean all;
    private RelativeLayout mbottom;
    private ImageView allSelect;
    private LinearLayout noData;
    private Button mDelete;
    /**
     * Ids of the selected stores; being a set, two entries with the same id count once.
     */
    private HashSet<Integer> mSet;
    private View view;
    /**
     * Static reference to the last instance whose initViews built its views, so other classes can
     * reach this fragment.
     */
    public static FavoriteShopFragment shopFragment;
    private PopupWindow popupWindow;
    /**
     * Reused buffer for the comma-separated id list sent by the delete request.
     */
    private StringBuilder sb;

    @Override
    public View initViews() {
        // Returns the cached view, so the listeners are bound and the list is requested only on
        // the first call.
        if (view != null)
            return view;
        mSet = new HashSet<Integer>();
        shopFragment = this;//设置为静态变量  可以互相访问
        sb = new StringBuilder("");
        view = View.inflate(mActivity, R.layout.fragment_favorite_shop, null);
        myShopListView = (ListView) view.findViewById(R.id.shop_list);
        mAction = (TextView) getActivity().findViewById(R.id.top_iv_right3);
        mbottom = (RelativeLayout) view.findViewById(R.id.id_bottom);
        allSelect = (ImageView)view.findViewById(R.id.bottom_delete_icon);
        noData = (LinearLayout) view.findViewById(R.id.ly_no_order);
        mDelete = (Button) view.findViewById(R.id.id_delete_button);

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirm popup only when at least one id is selected; otherwise a toast
                // asks the user to pick a store.
                if (mSet == null || mSet.isEmpty()) {
                    Toast.makeText(mActivity, "请选择要删除的商铺", Toast.LENGTH_SHORT).show();
                } else {
                    deletePopu(v);
                }
            }
        });
        allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 3 stores with 3 ids selected gives all = true, so this click clears
                // everything; with 2 of 3 selected it selects all.
                if (mShopList.size() == mSet.size()) {
                    all = true;
                } else {
                    all = false;
                }
                if (!all) {//当前未全选，点击后全部选中
                    allSelect.setImageResource(R.mipmap.red_selected_yes);
                    // Sets both the id set and each entity's flag, because the adapter draws the
                    // icons from the flags.
                    for (int i = 0; i < mShopList.size(); i++) {
                        mSet.add(mShopList.get(i).getId());
                        mShopList.get(i).setSelect(true);
                    }
                    updateUI();
                    all = all ? false : true;
                } else {
                    allSelect.setImageResource(R.mipmap.red_selected_no);
                    mSet.clear();
                    for (int i = 0; i < mShopList.size(); i++) {
                        mShopList.get(i).setSelect(false);
                    }
                    updateUI();
                    all = all ? false : true;
                }

            }
        });

        // The empty view doubles as a link that opens MainMarketActivity with pageNum 0.
        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MainMarketActivity.class);
                intent.putExtra("pageNum",0);
                startActivity(intent);
            }
        });
        // The reply arrives later in onReceiveMsg under request number 1.
        getDataOfShop();
        return view;
    }

    /**
     * The first call builds the adapter on the current mShopList; later calls only notify it, so
     * the adapter keeps the list object it was given.
     */
    private void updateUI() {
        if (shopAdapter == null) {
            shopAdapter = new ShopAdapter(mActivity, mShopList);
            myShopListView.setAdapter(shopAdapter);
        } else {
            shopAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Dims the host window to alpha 0.6 while the popup is shown and restores 1.0 on dismiss;
     * mActivity is cast to MyFavoriteActivity, so the host must be that activity.
     */
    private void deletePopu(View v) {
        View v1 = LayoutInflater.from(mActivity).inflate(R.layout.mall_favorite_delete_popu_layout, null);
        popupWindow = new PopupWindow(v1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = ((MyFavoriteActivity) mActivity).getWindow().getAttributes();
        params.alpha = 0.6f;
        ((MyFavoriteActivity) mActivity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((MyFavoriteActivity) mActivity).getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                ((MyFavoriteActivity) mActivity).getWindow().setAttributes(params);
            }
        });

        Button submit = (Button) v1.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so ids from an earlier confirm are not sent again; selected ids 4
                // and 9 give "4,9," with a trailing comma.
                sb.setLength(0);
                for (CollectionsShopEntity list : mShopList) {
                    if (list.isSelect())
                        sb.append(list.getId() + ",");
                }
                String url = MyApplication.MALL_HOST + "/storeAptitude/deleteCollectedStore";
                RequestParams params = new RequestParams(url);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("storeIds", sb.toString());
                // Request number 2 routes the reply to the delete branch of onReceiveMsg.
                PostEntity<MallBaseData> entity = new PostEntity<>(FavoriteShopFragment.this, 2, MallBaseData.class, params);
                HttpUtils.getInstance().postEntity(entity);
            }
        });
        Button cancel = (Button) v1.findViewById(me.lxz.photopicker.R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Toggles edit mode for the list. Entering clears every entity's flag and shows the bottom bar
     * only if the list has entries; leaving hides the bar, clears mSet and resets the select-all
     * icon.
     */
    public void shopFragment() {
        if (!left) {// 进入编辑状态，显示选择图标
            mAction.setText("完成");
            if (mShopList == null || mShopList.isEmpty() || mShopList.size() == 0) {
                mbottom.setVisibility(View.GONE);
            } else {
                mbottom.setVisibility(View.VISIBLE);
            }
            // Guards against the list not yet being loaded; without a list the adapter is not
            // created.
            if (mShopList != null) {
                for (CollectionsShopEntity list : mShopList) {
                    list.setSelect(false);
                }
                updateUI();
            }
            left = left ? false : true;
        } else {// 退出编辑状态，隐藏选择图标
            mAction.setText("编辑");
            mbottom.setVisibility(View.GONE);
            if (mShopList != null)
                updateUI();
            mSet.clear();
            allSelect.setImageResource(R.mipmap.red_selected_no);
            left = left ? false : true;
            mSet.clear();
        }

    }

    /**
     * 获取收藏的店铺
     */
    private void getDataOfShop() {
        // When offline, no request is sent and the empty view is shown; when online, the empty
        // view is hidden before the reply arrives.
        if (CheckNetwork.isNetworkAvailable(mActivity)) {

            String url = MyApplication.MALL_HOST + "/storeAptitude/showCollectedStore";
            RequestParams params = new RequestParams(url);
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");
            PostEntity<CollectionsShop> entity = new PostEntity<>(this, 1, CollectionsShop.class, params);
            HttpUtils.getInstance().postEntity(entity);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner adapter that reads and writes the fragment's left, mSet, allSelect and mShopList
     * directly.
     */
    class ShopAdapter extends BaseAdapter {
        private Context mContext;
        private List<CollectionsShopEntity> mList;

        public ShopAdapter(Context context, List<CollectionsShopEntity> list) {
            mContext = context;
            mList = list;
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
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses a recycled row when one is given, but looks up its child views again on
                // every call.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.favorites_shop_layout, null);
            }
            final CollectionsShopEntity shopEntity = mList.get(position);
            final ViewHolder holder = new ViewHolder();
            holder.shopImg = (ImageView) convertView.findViewById(R.id.id_goods_img);
            holder.shopName = (TextView) convertView.findViewById(R.id.id_goods_name);
            holder.shopOpeningHours = (TextView) convertView.findViewById(R.id.id_goods_sale_time);
            holder.shopCredibilityRate = (RatingBar) convertView.findViewById(R.id.id_goods_start);
            holder.shopAddress = (TextView) convertView.findViewById(R.id.id_goods_address);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.id_delete_icon);
            holder.iconSelect = (LinearLayout) convertView.findViewById(R.id.id_shop_select_icon);
            // The icon is redrawn from the entity's flag on each bind, so a recycled row never
            // keeps another store's state.
            if (shopEntity.isSelect()) {
                holder.deleteIcon.setImageResource(R.mipmap.red_selected_yes);
            } else {
                holder.deleteIcon.setImageResource(R.mipmap.red_selected_no);
            }
            double credibilityRate = shopEntity.getCredibilityRate();
            // The credibility rate is narrowed from double to float for RatingBar.
            float rating = (float) credibilityRate;
            holder.shopCredibilityRate.setRating(rating);

            // Toggles one store by updating the row icon, mSet and the entity flag together. The
            // select-all icon turns on only when the set size equals the list size, so 2 of 3
            // selected leaves it off.
            holder.iconSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shopEntity.isSelect() == false) {
                        holder.deleteIcon.setImageResource(R.mipmap.red_selected_yes);
                        mSet.add(shopEntity.getId());
                        if (mList.size() == mSet.size()) {
                            allSelect.setImageResource(R.mipmap.red_selected_yes);
                        } else {
                            allSelect.setImageResource(R.mipmap.red_selected_no);
                        }
                        mShopList.get(position).setSelect(true);
                    } else {
                        holder.deleteIcon.setImageResource(R.mipmap.red_selected_no);
                        mSet.remove(shopEntity.getId());
                        if (mList.size() == mSet.size()) {
                            allSelect.setImageResource(R.mipmap.red_selected_yes);
                        } else {
                            allSelect.setImageResource(R.mipmap.red_selected_no);
                        }
                        mShopList.get(position).setSelect(false);
                    }
                }
            });

            // Visibility is set on every bind, which is why updateUI after flipping left shows or
            // hides all checkboxes.
            if (left) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            String imageUrl = shopEntity.getStoreImage();
            // Loads the store image into the row through the xUtils image binder.
            x.image().bind(holder.shopImg,imageUrl);
            holder.shopName.setText(shopEntity.getStoreName());
            holder.shopOpeningHours.setText("时  间:" + shopEntity.getStartDate() + " - " + shopEntity.getEndDate());
            holder.shopAddress.setText("地  点:" + shopEntity.getAddress());
            // A tap on the row opens StoreDetailsActivity with the store id passed as a string.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, StoreDetailsActivity.class);
                    intent.putExtra("storeId", shopEntity.getId() + "");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the child views found for one row during getView.
     */
    class ViewHolder {
        ImageView shopImg;
        TextView shopName;
        RatingBar shopCredibilityRate;
        TextView shopOpeningHours;
        TextView shopAddress;
        ImageView deleteIcon;
        LinearLayout iconSelect;


    }

    /**
     * 设置收藏的数据
     *
     * @param t
     */
    @Override
    public void onReceiveMsg(Object t, int interfaceNum) {
        // Reply to the load request: replaces mShopList with the server's list.
        if (t instanceof CollectionsShop && interfaceNum == 1) {
            CollectionsShop shopEntity = (CollectionsShop) t;
            mShopList = shopEntity.getResInfo();
            // With an empty list updateUI is skipped, so no adapter is created or refreshed and
            // only the empty view shows.
            if (mShopList.isEmpty() || mShopList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                updateUI();//适配数据
                noData.setVisibility(View.GONE);
            }
        }

        if (t instanceof MallBaseData && interfaceNum == 2) {
            MallBaseData entity = (MallBaseData) t;
            if ("success".equals(entity.getStateInfo())) {
                // An Iterator is used so entries can be removed while walking the list; removing
                // inside a for-each loop would throw ConcurrentModificationException.
                Iterator<CollectionsShopEntity> myIterator = mShopList.iterator();// 遍历，使用Iterator
                while (myIterator.hasNext()) {
                    CollectionsShopEntity entity1 = myIterator.next();
                    // Only stores whose ids are in mSet are removed, and each removed id is also
                    // dropped from mSet.
                    if (mSet.contains(entity1.getId())) {
                        myIterator.remove();
                        mSet.remove(entity1.getId());
                    }
                }
                updateUI();
                allSelect.setImageResource(R.mipmap.red_selected_no);
                Toast.makeText(mActivity, "删除收藏成功", Toast.LENGTH_SHORT).show();
                // The bottom bar is hidden once nothing is left to delete.
                if (mShopList == null || mShopList.isEmpty() || mShopList.size() == 0) {
                    mbottom.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }else {
                    mbottom.setVisibility(View.VISIBLE);
                }
                // Dismissing the popup also fires its dismiss listener, which restores the window
                // alpha.
                if(popupWindow != null)
                popupWindow.dismiss();
            } else {
                // On failure the list, the selection and the open popup are left unchanged.
                Toast.makeText(mActivity, "删除收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

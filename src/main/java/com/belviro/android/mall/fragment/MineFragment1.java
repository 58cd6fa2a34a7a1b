/*
 * Variant personal-centre screen. The order entries and five shortcut rows are found and wired by
 * id inside initDatas instead of being cached, and a four-column grid of six tiles, built from
 * parallel icon and name arrays, reports taps to onItemClickListener. Badge refresh follows one
 * path: onResume with a logged-in user calls getData, the HttpUtils response reaches onReceiveMsg,
 * and resetView shows or hides the first three badges.
 */
package com.belviro.android.mall.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.mall.activity.MyCouponActivity;
import com.belviro.android.mall.activity.MyFavoriteActivity;
import com.belviro.android.mall.activity.MyWishListActivity;
import com.belviro.android.mall.activity.OrderListActivity;
import com.belviro.android.mall.activity.ReceiptAddressActivity;
import com.belviro.android.mall.adapter.MineSetAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.Orders.OrderCount;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFragment1 extends BaseFragment implements View.OnClickListener{

    private static int i = 0;
    private ImageView ivUser;
    private LinearLayout lyCount1, lyCount2, lyCount3, lyCount4;
    private TextView tvCount1, tvCount2, tvCount3, tvCount4;
    private View view;
    /**
     * Avatar options: the picture is cropped to a circle, with the mall_user drawable as the
     * fallback when loading fails.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setFailureDrawableId(R.mipmap.mall_user)
            .setCircular(true)
            .setConfig(null).build();
    @Override
    public View initViews() {
        // All later lookups, including those in initDatas, search this tree, so the ids must exist
        // in fragment_mall_mine1.
        view = View.inflate(mActivity, R.layout.fragment_mall_mine1, null);
        ivUser = (ImageView)view.findViewById(R.id.iv_user);
        lyCount1 = (LinearLayout)view.findViewById(R.id.ly_count1);
        lyCount2 = (LinearLayout)view.findViewById(R.id.ly_count2);
        lyCount3 = (LinearLayout)view.findViewById(R.id.ly_count3);
        lyCount4 = (LinearLayout)view.findViewById(R.id.ly_count4);
        tvCount1 = (TextView) view.findViewById(R.id.tv_count1);
        tvCount2 = (TextView) view.findViewById(R.id.tv_count2);
        tvCount3 = (TextView) view.findViewById(R.id.tv_count3);
        tvCount4 = (TextView) view.findViewById(R.id.tv_count4);
        // The avatar is bound only when a user object exists; getData later rebinds it without
        // that check.
        if(MyApplication.instance.hmtUser != null)
            x.image().bind(ivUser, MyApplication.LOGIN_HOST+MyApplication.instance.hmtUser.getHeadpic(), imageOptions);
        initDatas();
        return view;
    }

    /**
     * Parallel to name: index k supplies the icon and label of grid tile k, so both arrays must
     * keep the same length and order.
     */
    private int[] icon = new int[]{R.mipmap.set_address, R.mipmap.set_foot, R.mipmap.set_name, R.mipmap.set_er, R.mipmap.set_wallet,
            R.mipmap.set_advice,};
    /**
     * Positions in onItemClickListener follow this order, so position 0 is address management and
     * position 4 is the wallet; reordering either array means updating that switch as well.
     */
    private String[] name = new String[]{"地址管理", "我的足迹", "实名认证", "二维码", "我的钱包", "建议反馈"};

    public void initDatas(){

        // Order-status entries, handled in onClick with the same pageNum mapping used by the tiles
        // below.
        view.findViewById(R.id.rl_all_order).setOnClickListener(this);
        view.findViewById(R.id.rl_wait_pay).setOnClickListener(this);
        view.findViewById(R.id.rl_wait_send).setOnClickListener(this);
        view.findViewById(R.id.rl_wait_receive).setOnClickListener(this);
        view.findViewById(R.id.rl_done).setOnClickListener(this);

        // Shortcut rows; onClick matches each one by id.
        view.findViewById(R.id.rlMessage).setOnClickListener(this);
        view.findViewById(R.id.rlProductCollection).setOnClickListener(this);
        view.findViewById(R.id.rlShopCollection).setOnClickListener(this);
        view.findViewById(R.id.rlMyPurchase).setOnClickListener(this);
        view.findViewById(R.id.rlCoupon).setOnClickListener(this);

        TextView message = (TextView) view.findViewById(R.id.message);
        TextView productCollection = (TextView) view.findViewById(R.id.productCollection);
        TextView shopCollection = (TextView) view.findViewById(R.id.shopCollection);
        TextView myPurchase = (TextView) view.findViewById(R.id.myPurchase);
        TextView coupon = (TextView) view.findViewById(R.id.coupon);

        RecyclerView recyclerViewItem = (RecyclerView) view.findViewById(R.id.recyclerView);
        // With four spans, the six tiles fill one row of four and a second row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        recyclerViewItem.setLayoutManager(layoutManager);
        recyclerViewItem.setHasFixedSize(true);
        MineSetAdapter mineAdapter = new MineSetAdapter(mActivity, icon, name);
        recyclerViewItem.setAdapter(mineAdapter);
        // Tile taps reach onItemClickListener, which is created with the fragment as an instance
        // field.
        mineAdapter.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Dereferences hmtUser directly, so it depends on onResume calling it only after login.
     */
    public void getData(){
        x.image().bind(ivUser, MyApplication.LOGIN_HOST+MyApplication.instance.hmtUser.getHeadpic(), imageOptions);
        String url = MyApplication.MALL_HOST + "/orders/orderCount";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("token", "1");
        // One request returns the counts for statuses 1, 2 and 3; flag 0 and OrderCount.class go
        // with it to the callback.
        requestParams.addBodyParameter("status", "1,2,3");
        PostEntity pop = new PostEntity(this, 0, OrderCount.class, requestParams);
        HttpUtils.getInstance().postEntity(pop);
    }

    public void startPage(Class<?> cls){
        Intent   intent = new Intent(mActivity, cls);
        startActivity(intent);
    }

    /**
     * Per badge: a null or zero count hides it, up to 99 shows the number, and anything above 99
     * shows "99+"; a count of 100 gives "99+", and 42 gives "42".
     */
    public void resetView(OrderCount.ResInfo resInfo){
        if(resInfo.getN1() != null && resInfo.getN1() != 0){
            lyCount1.setVisibility(View.VISIBLE);
            if(resInfo.getN1() > 99){
                tvCount1.setText("99+");
            }else{
                tvCount1.setText(""+resInfo.getN1());
            }
        }else{
            lyCount1.setVisibility(View.GONE);
        }

        if(resInfo.getN2() != null && resInfo.getN2() != 0){
            lyCount2.setVisibility(View.VISIBLE);
            if(resInfo.getN2() > 99){
                tvCount2.setText("99+");
            }else{
                tvCount2.setText(""+resInfo.getN2());
            }
        }else{
            lyCount2.setVisibility(View.GONE);
        }

        if(resInfo.getN3() != null && resInfo.getN3() != 0){
            lyCount3.setVisibility(View.VISIBLE);
            if(resInfo.getN3() > 99){
                tvCount3.setText("99+");
            }else{
                tvCount3.setText(""+resInfo.getN3());
            }
        }else{
            lyCount3.setVisibility(View.GONE);
        }
    }
    @Override
    public void onReceiveMsg(Object t, int requestFlag) {
        OrderCount orderCount = (OrderCount) t;
        // Badges change only on state 0 with a non-null resInfo; otherwise the earlier values stay
        // visible.
        if(orderCount.getState() == 0){
            OrderCount.ResInfo resInfo = orderCount.getResInfo();
            if(resInfo != null)
                resetView(resInfo);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the avatar and counts every time the fragment returns to the foreground with a
        // logged-in user.
        if(MyApplication.instance.isLogin){
            getData();
        }
    }

    /**
     * Only positions 0 and 4 start anything; taps on the other four tiles fall through to default
     * and do nothing.
     */
    MineSetAdapter.OnItemClickListener onItemClickListener = new MineSetAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (position){
                case 0:
                    startPage(ReceiptAddressActivity.class);
                    break;
                case 4:
                    // The wallet opens with needNet set to true.
                    Intent intent = new Intent(mActivity, WalletActivity.class);
                    intent.putExtra("needNet",true);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_all_order:
                // All orders opens without pageNum, while the four status entries below pass 1 to
                // 4.
                startPage(OrderListActivity.class);
                break;
            case R.id.rlMessage:
                startPage(HomeActivity.class);
                break;
            // The product and shop collection rows both open MyFavoriteActivity.
            case R.id.rlProductCollection:
                startPage(MyFavoriteActivity.class);
                break;
            case R.id.rlShopCollection:
                startPage(MyFavoriteActivity.class);
                break;
            case R.id.rlMyPurchase:
                startPage(MyWishListActivity.class);
                break;
            case R.id.rlCoupon:
                startPage(MyCouponActivity.class);
                break;
            // pageNum chooses the starting page of the order list: 1 waiting for payment, 2
            // waiting to ship, 3 waiting for receipt, 4 done.
            case R.id.rl_wait_pay:
                Intent intent2 = new Intent(mActivity, OrderListActivity.class);
                intent2.putExtra("pageNum", 1);
                startActivity(intent2);
                break;
            case R.id.rl_wait_send:
                Intent intent21 = new Intent(mActivity, OrderListActivity.class);
                intent21.putExtra("pageNum", 2);
                startActivity(intent21);
                break;
            case R.id.rl_wait_receive:
                Intent intent22 = new Intent(mActivity, OrderListActivity.class);
                intent22.putExtra("pageNum", 3);
                startActivity(intent22);
                break;
            case R.id.rl_done:
                Intent intent23 = new Intent(mActivity, OrderListActivity.class);
                intent23.putExtra("pageNum", 4);
                startActivity(intent23);
                break;
            default:
                break;
        }
    }

}

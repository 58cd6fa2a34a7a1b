/*
 * Lists a store's coupons and lets a logged-in user claim them. onCreate reads the store id and
 * requests the list with code 1. onReceiveMsg turns the reply into a toast, the empty view or a
 * CouponAdapter over the returned coupons. A row tap posts the coupon id with code 2, and every
 * claim reply, success or not, triggers a fresh list request so the row labels follow the server.
 * connectFailed reacts only to the list request.
 */
package com.belviro.android.mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.Coupon;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.MyCouponList;
import com.belviro.android.mall.utils.ToastTools;

import java.util.List;

import org.xutils.http.RequestParams;

public class ShopCouponActivity extends BaseActivity {

    private LinearLayout mBack;//返回
    private TextView topTip;//标题显示
    private ProgressBar mBar;//这是菊花
    private LinearLayout mNoData;//这个是没有数据
    private ListView mListView;//显示数据

    //存储优惠实体
    private List<Coupon> myCouponList;//封装的优惠巻
    private CouponAdapter adapter;//展示

    /**
     * Holds the storeId extra so the reload after each claim reply asks for the same store.
     */
    private String storyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_coupon);
        topTip = (TextView) findViewById(R.id.top_tv);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mBar = (ProgressBar) findViewById(R.id.pb_loading);
        mNoData = (LinearLayout) findViewById(R.id.ly_no_order);
        topTip.setText("店铺优惠");
        storyId=getIntent().getStringExtra("storeId");
        getData(storyId);
        mListView = (ListView) findViewById(R.id.id_lv_coupon);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }
    /**
     * 获取服务器数据
     */
    private void getData(String storeId) {
        // When offline, no request is sent and the empty view replaces the spinner.
        if (CheckNetwork.isNetworkAvailable(ShopCouponActivity.this)) {
            mBar.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            String url = MyApplication.MALL_HOST + "/businessCoupon/couponList21";
            RequestParams params = new RequestParams(url);
            // Body parameters are sent as a multipart form.
            params.setMultipart(true);//可以上传文件
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("storeId", storeId);
            // Code 1 links this request to the first branch of onReceiveMsg and to connectFailed.
            PostEntity entity = new PostEntity(ShopCouponActivity.this, 1, MyCouponList.class, params);
            HttpUtils.getInstance().postEntity(entity);
        } else {
            mBar.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 领取
     */
    private void getCoupon(String couponId) {
        // No network check is made here. connectFailed reacts only to code 1, so a failed claim
        // request changes nothing on screen.
        String url = MyApplication.MALL_HOST + "/businessCoupon/coupon";
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);//可以上传文件
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("couponId", couponId);
        // Code 2 marks the claim reply, which is parsed as MallBaseData.
        PostEntity entity = new PostEntity(ShopCouponActivity.this, 2, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * Each branch checks both the code and the reply type, so a reply of an unexpected class is
     * ignored.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        //数据
        if (status == 1 && t instanceof MyCouponList) {
            MyCouponList coupon = (MyCouponList) t;
            // State -1 shows a generic toast and state 1 shows the server message. States -1, 0
            // and 1 hide the progress bar.
            if (coupon.getState() == -1) {
                mBar.setVisibility(View.GONE);
                mNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                ToastTools.show(ShopCouponActivity.this);
            } else if (coupon.getState() == 1) {
                mBar.setVisibility(View.GONE);
                mNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                Toast.makeText(ShopCouponActivity.this, "" + coupon.getStateInfo(), Toast.LENGTH_SHORT).show();
            } else if (coupon.getState() == 0) {
                mBar.setVisibility(View.GONE);
                // The list is replaced on every reply rather than merged, so a reload after a
                // claim shows exactly what the server returned.
                myCouponList = coupon.getResInfo();
                // A null or empty list shows the empty view. Otherwise a new adapter is set each
                // time.
                if (myCouponList != null && !myCouponList.isEmpty()) {
                    mNoData.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    adapter = new CouponAdapter(ShopCouponActivity.this, myCouponList);
                    mListView.setAdapter(adapter);
                } else {
                    mListView.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }
        }
        if (status == 2 && t instanceof MallBaseData) {
            MallBaseData data = (MallBaseData) t;
            // Success is judged by stateInfo being exactly "success", not by the state code. Any
            // other text, null included, shows the failure toast.
            if ("success".equals(data.getStateInfo())) {
                Toast.makeText(ShopCouponActivity.this, "领取成功", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(ShopCouponActivity.this, "领取失败", Toast.LENGTH_SHORT)
                        .show();
            }
            // The list is reloaded after every claim reply, so a claimed coupon's row switches to
            // its claimed label.
            getData(storyId);
        }
    }

    @Override
    protected void connectFailed(Throwable ex, int requestWhat) {
        // A failed list request ends the spinner and shows the empty view, as when offline.
        if (requestWhat == 1) {
            mBar.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 优惠券
     */
    class CouponAdapter extends BaseAdapter {
        /**
         * The adapter keeps the list it is given, which is the activity's myCouponList from the
         * latest reply.
         */
        private Context mContext;
        private List<Coupon> mList;

        public CouponAdapter(Context mContext, List<Coupon> mList) {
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
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused. Inflating with a null parent means the root layout params
            // of shop_coupon_layout are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_coupon_layout, null);
            }

            // A new holder is built and every view is looked up again on each call, because the
            // holder is never stored in the row's tag.
            ViewHolder holder = new ViewHolder();
            holder.couponLabel = (TextView) convertView.findViewById(R.id.left_up_text);
            holder.couponMoney = (TextView) convertView.findViewById(R.id.left_down_text);
            holder.date = (TextView) convertView.findViewById(R.id.id_date);
            holder.receive = (TextView) convertView.findViewById(R.id.id_receive);
            // receive and mButton both resolve id_receive, so they are the same view. This cast
            // requires that view to be a Button.
            holder.mButton = (Button) convertView.findViewById(R.id.id_receive);
            //数据初始化
            final Coupon cou = mList.get(position);
            // For example, useCondition 100 and usePrice 10 give "满100元立减" and "¥10".
            holder.couponLabel.setText("满" + cou.getUseCondition() + "元立减");
            holder.couponMoney.setText("¥" + cou.getUsePrice());
            // Shows start and end dates joined by "-", using the coupon's own formatted strings.
            holder.date.setText(cou.getFormatStartDate() + "-" + cou.getFormatEndDate());
            if (MyApplication.instance.isLogin) {
                // A non-null, non-zero userId means the current user already claimed it, and that
                // wins over state. State 1 means claimable and any other state, 2 included, shows
                // none left.
                if (cou.getUserId() != null && cou.getUserId() != 0) {
                    holder.receive.setBackgroundResource(R.color.mall_shop_detail_bg);
                    holder.mButton.setText("已领取");
                } else {
                    if (cou.getState() != 1) {
                        holder.receive.setBackgroundResource(R.color.mall_shop_detail_bg);
                        holder.mButton.setText("已领完");
                    } else if (cou.getState() == 1) {
                        holder.receive.setBackgroundResource(R.color.mall_shop_coupon_bg);
                        holder.mButton.setText("领取");
                    }
                }
            } else {
                // When logged out, claimed status is not checked and only state decides the label.
                if (cou.getState() != 1) {
                    holder.receive.setBackgroundResource(R.color.mall_shop_detail_bg);
                    holder.mButton.setText("已领完");
                } else if (cou.getState() == 1) {
                    holder.receive.setBackgroundResource(R.color.mall_shop_coupon_bg);
                    holder.mButton.setText("领取");
                }
            }
            //领取
            holder.receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These checks repeat the label rules, so a tap on a grey row only shows a
                    // toast and never sends a claim.
                    if (MyApplication.instance.isLogin) {
                        if (cou.getUserId() != null && cou.getUserId() != 0) {
                            Toast.makeText(ShopCouponActivity.this, "已领取过了", Toast.LENGTH_SHORT).show();
                        } else {
                            if (cou.getState() == 1) {
                                // The coupon id is turned into a String with "" + before being
                                // posted.
                                getCoupon("" + cou.getId());
                            } else {
                                Toast.makeText(ShopCouponActivity.this, "该优惠券已领完", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(ShopCouponActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }
    }

    //viewholder
    class ViewHolder {
        TextView couponLabel;//左边的描述
        TextView couponMoney;//优惠钱数
        TextView date;//时间
        /**
         * Shares its view with mButton; background changes go through this field and text changes
         * through mButton.
         */
        TextView receive;//领取
        Button mButton;//领取按钮
    }

}

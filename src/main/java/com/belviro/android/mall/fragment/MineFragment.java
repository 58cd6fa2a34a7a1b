/*
 * Builds the mall's personal-centre screen and keeps its order badges current. initViews inflates
 * the layout, caches its widgets and loads the user's avatar, then initDatas points all eleven
 * entry views at onClick, which starts the matching activity. Each time the fragment resumes with
 * a logged-in user, getData reloads the avatar and posts an order-count request through HttpUtils
 * with this fragment as receiver. The parsed OrderCount comes back through onReceiveMsg, which
 * hands it to resetView to show or hide the badges. createOrderDate separately builds a sample
 * order with random line items and passes it to OrderMessageProcessor.
 */
package com.belviro.android.mall.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.hmt.network.OrderMessageProcessor;
import com.belviro.android.mall.activity.MyCouponActivity;
import com.belviro.android.mall.activity.MyFavoriteActivity;
import com.belviro.android.mall.activity.MyWishListActivity;
import com.belviro.android.mall.activity.OrderListActivity;
import com.belviro.android.mall.activity.ReceiptAddressActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.Orders.OrderCount;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.view.MinesItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Entry rows below the order section; each is matched by its view id in onClick.
     */
    private MinesItem myCoupone, myFavorite, myAddress, myWishList, myMessage, myCloudCoin;
    private RelativeLayout rlAllOrder;
    private ImageView ivUser;
    /**
     * Order-status entries; onClick opens the order list with pageNum 1 to 4 in this order.
     */
    private RelativeLayout lyWaitPay, lyWaitSend, lyWaitReceiver, lyDone;
    /**
     * Badge containers paired with tvCount1..4; resetView toggles the visibility of the first
     * three from the server counts.
     */
    private LinearLayout lyCount1, lyCount2, lyCount3, lyCount4;
    private TextView tvCount1, tvCount2, tvCount3, tvCount4;
    private View view;
    /**
     * Shared by every avatar bind: the picture is cropped to a circle, and the mall_user drawable
     * is shown if loading fails.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setFailureDrawableId(R.mipmap.mall_user)
            .setCircular(true)
            .setConfig(null).build();
    @Override
    public View initViews() {
        // Every findViewById below searches this inflated tree, so the ids must exist in
        // fragment_mall_mine or the casts receive null.
        view = View.inflate(mActivity, R.layout.fragment_mall_mine, null);
        rlAllOrder = (RelativeLayout)view.findViewById(R.id.rl_all_order);
        ivUser = (ImageView)view.findViewById(R.id.iv_user);
        myCoupone = (MinesItem) view.findViewById(R.id.mi_coupon);
        myFavorite = (MinesItem) view.findViewById(R.id.mi_favorite);
        myAddress = (MinesItem) view.findViewById(R.id.mi_address);
        myWishList = (MinesItem) view.findViewById(R.id.mi_wishlist);
        myMessage = (MinesItem) view.findViewById(R.id.mi_message);
        myCloudCoin = (MinesItem) view.findViewById(R.id.mi_cloud_icon);
        lyWaitPay = (RelativeLayout)view.findViewById(R.id.rl_wait_pay);
        lyWaitSend = (RelativeLayout)view.findViewById(R.id.rl_wait_send);
        lyWaitReceiver = (RelativeLayout)view.findViewById(R.id.rl_wait_receive);
        lyDone = (RelativeLayout)view.findViewById(R.id.rl_done);
        lyCount1 = (LinearLayout)view.findViewById(R.id.ly_count1);
        lyCount2 = (LinearLayout)view.findViewById(R.id.ly_count2);
        lyCount3 = (LinearLayout)view.findViewById(R.id.ly_count3);
        lyCount4 = (LinearLayout)view.findViewById(R.id.ly_count4);
        tvCount1 = (TextView) view.findViewById(R.id.tv_count1);
        tvCount2 = (TextView) view.findViewById(R.id.tv_count2);
        tvCount3 = (TextView) view.findViewById(R.id.tv_count3);
        tvCount4 = (TextView) view.findViewById(R.id.tv_count4);
        // The avatar is bound only when a user object exists; its URL is LOGIN_HOST followed
        // directly by the head-picture path.
        if(MyApplication.instance.hmtUser != null)
            x.image().bind(ivUser, MyApplication.LOGIN_HOST+MyApplication.instance.hmtUser.getHeadpic(), imageOptions);
        // Runs after all lookups so that every listener is attached to a real widget.
        initDatas();
        return view;
    }

    /**
     * Reads hmtUser with no null check, so it relies on a user being set; onResume calls it only
     * when isLogin is true.
     */
    public void getData(){
        x.image().bind(ivUser, MyApplication.LOGIN_HOST+MyApplication.instance.hmtUser.getHeadpic(), imageOptions);
        String url = MyApplication.MALL_HOST + "/orders/orderCount";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("token", "1");
        // Asks for the counts of statuses 1, 2 and 3 in a single call.
        requestParams.addBodyParameter("status", "1,2,3");
        // Request flag 0 and OrderCount.class tell the callback which type to parse into; the
        // result arrives in onReceiveMsg, which ignores the flag because this is the fragment's
        // only request.
        PostEntity pop = new PostEntity(this, 0, OrderCount.class, requestParams);
        HttpUtils.getInstance().postEntity(pop);
    }

    public void initDatas(){
        rlAllOrder.setOnClickListener(this);
        myCoupone.setOnClickListener(this);
        myFavorite.setOnClickListener(this);
        myAddress.setOnClickListener(this);
        myWishList.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        myCloudCoin.setOnClickListener(this);
        lyWaitPay.setOnClickListener(this);
        lyWaitSend.setOnClickListener(this);
        lyWaitReceiver.setOnClickListener(this);
        lyDone.setOnClickListener(this);
    }

    /**
     * Static, so one counter is shared by all MineFragment instances; createOrderDate
     * post-increments it, giving ids 0, 1, 2 and so on.
     */
    private static int i = 0;
    public void startAllOrder(){
        Intent intent = new Intent(mActivity, OrderListActivity.class);
        startActivity(intent);
    }
    /**
     * Starts the given activity with no extras; used for every destination that needs no
     * parameters.
     */
    public void startPage(Class<?> cls){
        Intent   intent = new Intent(mActivity, cls);
        startActivity(intent);
    }

    /**
     * Each badge follows the same rule: a null or zero count hides it, 1 to 99 shows the number,
     * and anything larger shows "99+" (150 gives "99+", 7 gives "7"). The text is left unchanged
     * when a badge is hidden.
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
        // Only state 0 updates the badges; any other state, or a missing resInfo, leaves the
        // previous badges on screen.
        if(orderCount.getState() == 0){
            OrderCount.ResInfo resInfo = orderCount.getResInfo();
            if(resInfo != null)
                resetView(resInfo);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, rather than once in initViews, updates the counts each time the user
        // returns from an order screen.
        if(MyApplication.instance.isLogin){
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_all_order:
                startAllOrder();
                break;
            case R.id.mi_coupon:
                startPage(MyCouponActivity.class);
                break;
            case R.id.mi_favorite:
                startPage(MyFavoriteActivity.class);
                break;
            case R.id.mi_address:
                startPage(ReceiptAddressActivity.class);
                break;
            case R.id.mi_wishlist:
                startPage(MyWishListActivity.class);
                break;
            case R.id.mi_message:
                startPage(HomeActivity.class);
                break;
            // The wallet is opened with needNet set to true.
            case R.id.mi_cloud_icon:
                Intent intent = new Intent(mActivity, WalletActivity.class);
                intent.putExtra("needNet",true);
                startActivity(intent);
                break;
            // pageNum selects which order-list page opens; the all-orders entry above passes no
            // pageNum.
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

    /**
     * Builds one sample order with id from the static counter, fixed code 11111111 and total price
     * 23.22, stamped with the current time, then pushes it to a new OrderMessageProcessor.
     */
    public void createOrderDate(){
        ShowsItem showsItem = new ShowsItem();
        showsItem.setId(i++);
        showsItem.setCode(11111111L);
        showsItem.setTotalPrice(23.22);
        showsItem.setCreateDate(new Date());

        List<ShowsProductItem> showsProductItems = new ArrayList<>();
        Random r = new Random();
        // 产生[0,6)的随机数
        int n = r.nextInt(6);
        // Inside the loop, i is the local item index and shadows the static counter. n is 0 to 5,
        // so the order gets 1 to 6 items; with n = 2 the items are index 0, 1 and 2, priced 100.0,
        // 101.0 and 102.0, each with amount 5.
        for(int i = 0; i < n+1; i++){
            ShowsProductItem showsProductItem = new ShowsProductItem();
            showsProductItem.setProductName("产品名"+i);
            showsProductItem.setAmount(5);
            showsProductItem.setProductParams("规格"+i);
            showsProductItem.setProductPrice(100d+i);
            showsProductItems.add(showsProductItem);
        }
        showsItem.setItems(showsProductItems);
        new OrderMessageProcessor().inMessage(showsItem);
    }
}

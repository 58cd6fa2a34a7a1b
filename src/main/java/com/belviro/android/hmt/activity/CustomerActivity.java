/*
 * Shows the list of online customer-service accounts fetched from the server and opens a private
 * chat with the one tapped. onCreate binds the views and sets up a vertical list. onResume fetches
 * the list again each time the screen returns, replacing the adapter. A tap passes login, network
 * and self checks. It then looks up the local friend table, so the chat opens under the saved mark
 * name for a friend, or under the service's nickname otherwise.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.adapter.CustomerAdapter;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.CustomerEntity;
import com.belviro.android.mall.utils.ToastTools;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Row taps from CustomerAdapter arrive through onitemClick; this activity registers itself on
 * every adapter it creates.
 */
public class CustomerActivity extends BaseActivity implements CustomerAdapter.onItemClick {

    @BindView(R.id.iv_back_cloud)
    ImageView ivBackCloud;
    @BindView(R.id.rv_customer)
    RecyclerView rvCustomer;
    @BindView(R.id.tv_title_cloud)
    TextView tvTitleCloud;
    private CustomerAdapter adapter;
    private DbManager dm;
    /**
     * Holds the last friend record found by isFriend. onitemClick reads its mark name right after
     * isFriend returns true, so that lookup must run first.
     */
    private ContactPersonFriend contactPersonFriend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        ButterKnife.bind(this);
        tvTitleCloud.setText("在线客服");
        dm = Dbutils.getInstance().getDM();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched here rather than in onCreate, so coming back from a chat reloads it.
        initData();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCustomer.setLayoutManager(linearLayoutManager);

    }

    private void initData() {
        HttpManager.getInstance().get(MyApplication.HMT_HOST + "/getOnlineService.do", new BaseCallBack<CustomerEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(CustomerActivity.this, "获取信息失败，请检查网络");
            }

            @Override
            public void onSuccess(CustomerEntity customerEntity) {
                // Only state 0 fills the list. Any other state leaves the current adapter, or an
                // empty list on first load, with no message.
                if (customerEntity.getState() == 0) {
                    CustomerEntity.ResInfoBean resInfo = customerEntity.getResInfo();
                    List<CustomerEntity.ResInfoBean.OnlineServicesBean> onlineServices = resInfo.getOnlineServices();
                    // A new adapter is built for each response, so the listener has to be set on
                    // it again.
                    adapter = new CustomerAdapter(onlineServices, CustomerActivity.this);
                    rvCustomer.setAdapter(adapter);
                    adapter.setListener(CustomerActivity.this);
                }
            }
        });

    }


    /**
     * 判断是否是好友
     */
    private boolean isFriend(String friendName) {
        boolean isFriend = false;
        try {
            // Matches on both the service's user name and the signed-in user's id, so a friend row
            // saved for another account on the device does not count. If the query throws, the
            // field keeps its earlier value and false is returned.
            contactPersonFriend = dm.selector(ContactPersonFriend.class).where("friendName", "=", friendName).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
            if (contactPersonFriend != null) {
                isFriend = true;
            } else {
                isFriend = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isFriend;
    }

    @OnClick(R.id.iv_back_cloud)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onitemClick(CustomerEntity.ResInfoBean.OnlineServicesBean onlineServicesBean, CustomerAdapter.ViewHodler viewHolder) {
        // When not signed in, the login screen opens and nothing else runs. The user must tap the
        // row again after signing in.
        if (!MyApplication.instance.isLogin) {//未登录 跳转登录
            Intent user = new Intent(this, LoginActivity.class);
            startActivity(user);
            return;
        }
       if (!isNetworkAvailable()) {
            ToastTools.show(this, "无法连接服务器，请检查网络");
            return;
        } else if (onlineServicesBean.getUserName().equals(MyApplication.instance.hmtUser.getUserid())) {
            ToastTools.show(this, "自己跟自己无法聊天");
            return;
        } else {
            Intent intent = new Intent(CustomerActivity.this, PrivateChatActivity.class);
            boolean friend = isFriend(onlineServicesBean.getUserName());
            if (friend) {
                // Takes the mark name from the record that isFriend just stored in the field. The
                // head picture and user name come from the tapped service row.
                ContactPersonFriend contactPersonFriend = new ContactPersonFriend(onlineServicesBean.getHeadPic(), this.contactPersonFriend.getMarkName(), onlineServicesBean.getUserName());
                intent.putExtra("contactPerson", contactPersonFriend);
            } else {
                ContactPersonFriend contactPersonFriend = new ContactPersonFriend(onlineServicesBean.getHeadPic(), onlineServicesBean.getNickName(), onlineServicesBean.getUserName());
                intent.putExtra("contactPerson", contactPersonFriend);
            }
            startActivity(intent);
             isFriend(onlineServicesBean.getUserName());
        }
    }
    /**
     * Returns true only when a connectivity service exists and its active network is reported
     * available. No service or no active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Shows the user's saved delivery addresses fetched by a POST request and lets them add, edit or
 * delete one. When opened with an "address" extra, it also lets them pick one to return. Network
 * replies arrive in DealData, keyed by the request code given to each PostEntity. Add and edit go
 * through AddReceiptActivity and come back in onActivityResult, and both paths update the single
 * receiptList that backs the adapter. Deletion takes two steps: deleteAddress stores the chosen
 * entry and shows a confirm popup, and only the confirm button sends the request. Every exit path
 * returns RESULT_OK with an isDeleteCurrent flag, which tells the caller whether the address id it
 * passed in was deleted.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.ReceiptAddressAdapter;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.ReceiptEntity;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;

public class ReceiptAddressActivity extends BaseActivity implements View.OnClickListener, ReceiptAddressAdapter.EditOrDeleteAddress, AdapterView.OnItemClickListener {

    /**
     * These codes serve two channels. RECEIPT_ADDRESS and DELETE_ADDRESS are the statuses DealData
     * switches on, and ADD_OR_EDIT_ADDRESS is the startActivityForResult code checked in
     * onActivityResult, so the values must stay distinct within each channel.
     */
    private static final int RECEIPT_ADDRESS = 0x01;
    private static final int DELETE_ADDRESS = 0x02;
    private static final int ADD_OR_EDIT_ADDRESS = 0x03;

    /**
     * 获取我的地址URL
     */
    private String receiptAddressUrl = MyApplication.MALL_HOST + "/address/addressShow";
    /**
     * 删除地址的URL
     */
    private String deleteAddressUrl = MyApplication.MALL_HOST + "/address/addressDel";

    private RelativeLayout back_malls;
    private ListView receiptAddressListview;
    private ReceiptAddressAdapter receiptAddressAdapter;
    private PopupWindow deleteAddressPopupWindow;
    private Button cancle_delete;
    private Button confirm_delete;
    private View popupWindow_view;
    private LinearLayout ll_no_receipt_address;
    private TextView adress_finish;
    private TextView adress_name;
    private ImageView top_iv_right;
    private ImageView adress;
    private Button add_address_now;
    /**
     * Taken from the "address" intent extra. When it is non-null the screen acts as a picker: item
     * clicks are registered, and the add button passes this value on with type
     * "no_change_address".
     */
    private String fromArea;
    /**
     * Created once in initViews and afterwards only cleared, refilled or edited in place, so it
     * stays the same list instance that is handed to the adapter.
     */
    private List<ReceiptEntityResInfo> receiptList;
    /**
     * The entry awaiting deletion, set by deleteAddress. confirm_delete sends its id, and the
     * DELETE_ADDRESS reply removes it from receiptList.
     */
    private ReceiptEntityResInfo receiptEntityResInfo;
    private String addressId;           //从上一界面传过来的地址id
    private boolean deleteCurrentReAddress = false;         //提交订单界面的当前收货地址是否删除了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_address);
        // initViews runs first because it creates receiptList and the popup buttons that the
        // listeners attach to. getDataFromIntent must run before initListners, which reads
        // fromArea to decide whether to register item clicks.
        initViews();
        getDataFromIntent();
        initListners();
        initData();
    }

    private void initViews() {
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setText("添加");
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("我的地址");
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);
        receiptAddressListview = (ListView) findViewById(R.id.receiptaddress_listview);
        ll_no_receipt_address = (LinearLayout) findViewById(R.id.ll_no_receipt_address);
        add_address_now = (Button) findViewById(R.id.add_address_now);
        // The confirm popup's content is inflated once here and reused by every PopupWindow that
        // deleteAddress creates.
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        receiptList = new ArrayList<>();
    }

    private void initListners() {
        adress_finish.setOnClickListener(this);
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        back_malls.setOnClickListener(this);
        // Row selection is wired up only in picker mode; otherwise tapping a row triggers nothing
        // from this listener.
        if (fromArea != null) {
            receiptAddressListview.setOnItemClickListener(this);
        }
        add_address_now.setOnClickListener(this);
    }

    private void initData() {
        getReceiptFromNet();
    }


    /**
     * 从固定的url中获取我的地址的
     */
    private void getReceiptFromNet() {
        // The RECEIPT_ADDRESS status passed below routes the reply, parsed as ReceiptEntity, to
        // the matching case in DealData.
        RequestParams params = new RequestParams(receiptAddressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("token", "1");
        // 设置连接超时
        params.setConnectTimeout(8 * 1000);
        // 设置重试次数
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, RECEIPT_ADDRESS, ReceiptEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adress_finish: {
                Intent intent = new Intent(ReceiptAddressActivity.this, AddReceiptActivity.class);
                // Without fromArea the editor opens in plain add mode. With it, the editor gets
                // type "no_change_address" plus the fromArea value.
                if (fromArea == null) {
                    intent.putExtra("type", "add_address");
                } else {
                    intent.putExtra("type", "no_change_address");          //来自定位，地址不变
                    intent.putExtra("fromArea", fromArea);
                }
                startActivityForResult(intent, ADD_OR_EDIT_ADDRESS);
                break;
            }

            case R.id.back_malls: {
                // Reports whether the address the caller passed in was deleted here. RESULT_OK is
                // sent even when nothing changed.
                Intent commitIntent = new Intent(ReceiptAddressActivity.this, CommitOrderActivity.class);
                commitIntent.putExtra("isDeleteCurrent", deleteCurrentReAddress);
                setResult(RESULT_OK, commitIntent);
                finish();
                break;
            }

            case R.id.add_address_now: {
                Intent addIntent = new Intent(ReceiptAddressActivity.this, AddReceiptActivity.class);
                addIntent.putExtra("type", "add_address");
                startActivityForResult(addIntent, ADD_OR_EDIT_ADDRESS);
                break;
            }

            case R.id.cancle_delete: {
                if (deleteAddressPopupWindow != null && deleteAddressPopupWindow.isShowing()) {
                    deleteAddressPopupWindow.dismiss();
                }
                break;
            }

            case R.id.confirm_delete: {
                // Nothing is sent unless deleteAddress has stored an entry. The popup stays open
                // until the DELETE_ADDRESS reply dismisses it.
                if (receiptList != null && receiptEntityResInfo != null) {
                    RequestParams params = new RequestParams(deleteAddressUrl);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("addressId", receiptEntityResInfo.getId());
                    params.addBodyParameter("token", "1");
                    // 设置连接超时
                    params.setConnectTimeout(8 * 1000);
                    // 设置重试次数
                    params.setMaxRetryCount(5);
                    PostEntity postEntity = new PostEntity(this, DELETE_ADDRESS, AddressEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the back_malls button, so the hardware back key also tells the caller
        // whether its current address was deleted.
        Intent commitIntent = new Intent(ReceiptAddressActivity.this, CommitOrderActivity.class);
        commitIntent.putExtra("isDeleteCurrent", deleteCurrentReAddress);
        setResult(RESULT_OK, commitIntent);
        finish();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window behind the popup. deleteAddress passes 0.6 when it shows the
        // popup, and the dismiss listener restores 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void editAddress(ReceiptEntityResInfo receiptEntityResInfo) {
        Intent intent = new Intent(ReceiptAddressActivity.this, AddReceiptActivity.class);
        intent.putExtra("type", "edit_address");
        intent.putExtra("originaladdress", receiptEntityResInfo);
        startActivityForResult(intent, ADD_OR_EDIT_ADDRESS);
    }

    @Override
    public void deleteAddress(ReceiptEntityResInfo receiptEntityResInfo) {
        this.receiptEntityResInfo = receiptEntityResInfo;
        // A new popup is built on each call, 260 dp wide and as tall as its content, and it wraps
        // the shared popupWindow_view.
        deleteAddressPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(ReceiptAddressActivity.this, 260.0f), ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        deleteAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        deleteAddressPopupWindow.setFocusable(true);
        deleteAddressPopupWindow.setOutsideTouchable(true);
        // The 0.6 dimming is undone only by the dismiss listener below, so every path that closes
        // the popup must go through dismiss().
        backgroundAlpha(0.6f);
        deleteAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        deleteAddressPopupWindow.showAtLocation(receiptAddressListview, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean isAddressEnabled(ReceiptEntityResInfo receiptEntityResInfo) {
        // Every address is reported as enabled, whatever its content.
        return true;
    }

    @Override
    protected void connectFailed() {
        // A failed request switches to the empty view only when no addresses are loaded yet. A
        // failure after a successful load leaves the list on screen.
        if (receiptList == null || receiptList.isEmpty()) {
            receiptAddressListview.setVisibility(View.GONE);
            ll_no_receipt_address.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void DealData(Object t, int status) {
        switch (status) {
            case RECEIPT_ADDRESS: {
                ReceiptEntity receiptEntity = (ReceiptEntity) t;
                List<ReceiptEntityResInfo> resInfo = receiptEntity.getResInfo();
                // Clears and refills the existing list rather than replacing it. A null resInfo
                // leaves the list empty, which shows the empty view.
                receiptList.clear();
                if (resInfo != null) {
                    receiptList.addAll(resInfo);
                }
                if (receiptList == null || receiptList.isEmpty()) {
                    receiptAddressListview.setVisibility(View.GONE);
                    ll_no_receipt_address.setVisibility(View.VISIBLE);
                } else {
                    // The adapter and its edit/delete callback are created on the first non-empty
                    // reply; later replies only trigger a redraw.
                    if (receiptAddressAdapter == null) {
                        receiptAddressAdapter = new ReceiptAddressAdapter(this, receiptList);
                        receiptAddressListview.setAdapter(receiptAddressAdapter);
                        receiptAddressAdapter.setOnclick(this);
                    } else {
                        receiptAddressAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case DELETE_ADDRESS: {
                // Removes the stored entry by equals, then redraws, and closes the confirm popup
                // only after the server has answered.
                receiptList.remove(receiptEntityResInfo);
                receiptAddressAdapter.notifyDataSetChanged();
                if (deleteAddressPopupWindow != null && deleteAddressPopupWindow.isShowing()) {
                    deleteAddressPopupWindow.dismiss();
                }
                Toast.makeText(ReceiptAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                if (receiptList == null || receiptList.isEmpty()) {
                    receiptAddressListview.setVisibility(View.GONE);
                    ll_no_receipt_address.setVisibility(View.VISIBLE);
                } else {
                    receiptAddressListview.setVisibility(View.VISIBLE);
                    ll_no_receipt_address.setVisibility(View.GONE);
                }

                // If the deleted entry has the id the caller passed as "addressId", the flag is
                // raised. A later back press or pick then tells the caller its current address is
                // gone.
                if (addressId != null && addressId.equals(receiptEntityResInfo.getId())) {
                    deleteCurrentReAddress = true;
                }
                break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the list and the views untouched.
        if (data != null) {
            switch (requestCode) {
                case ADD_OR_EDIT_ADDRESS: {
                    ReceiptEntityResInfo receiptEntityResInfo = (ReceiptEntityResInfo) data.getSerializableExtra("receiptEntityResInfo");
                    if (receiptEntityResInfo != null) {
                        // Before any list has been loaded, the returned entry is simply put first
                        // and the adapter is created around receiptList.
                        if (receiptAddressAdapter == null) {
                            receiptList.add(0, receiptEntityResInfo);
                            receiptAddressAdapter = new ReceiptAddressAdapter(this, receiptList);
                            receiptAddressListview.setAdapter(receiptAddressAdapter);
                            receiptAddressAdapter.setOnclick(this);
                        } else {
                            // All rows sharing the returned entry's id are removed before it goes
                            // to index 0, but only when contains finds an equal entry. Otherwise
                            // the entry is prepended without removing any row that shares its id.
                            // For example, editing id "7" when contains matches removes the old
                            // id-"7" row and puts the new one first, so the count stays the same.
                            if (!receiptList.isEmpty() && receiptList.contains(receiptEntityResInfo)) {
                                Iterator<ReceiptEntityResInfo> iterator = receiptList.iterator();
                                while (iterator.hasNext()) {
                                    ReceiptEntityResInfo tempReceiptEntityResInfo = iterator.next();
                                    if (tempReceiptEntityResInfo.getId().equals(receiptEntityResInfo.getId())) {
                                        iterator.remove();
                                    }
                                }
                                receiptList.add(0, receiptEntityResInfo);
                            } else {
                                receiptList.add(0, receiptEntityResInfo);
                            }
                            receiptAddressAdapter.notifyDataSetChanged();
                        }
                    }
                    // Visibility is recomputed here because an add can turn the empty view back
                    // into the list.
                    if (receiptList == null || receiptList.isEmpty()) {
                        receiptAddressListview.setVisibility(View.GONE);
                        ll_no_receipt_address.setVisibility(View.VISIBLE);
                    } else {
                        receiptAddressListview.setVisibility(View.VISIBLE);
                        ll_no_receipt_address.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 将选中的收货地址传回提交订单界面
        ReceiptEntityResInfo receiptEntityResInfo = receiptList.get(position);
        Intent intent = new Intent(ReceiptAddressActivity.this, CommitOrderActivity.class);
        intent.putExtra("receiptEntityResInfo", receiptEntityResInfo);
        intent.putExtra("isDeleteCurrent", deleteCurrentReAddress);
        setResult(RESULT_OK, intent);
        finish();
    }


    public void getDataFromIntent() {
        Intent intent = getIntent();
        fromArea = intent.getStringExtra("address");
        addressId = intent.getStringExtra("addressId");
        // Reset on each creation; only a successful delete of the addressId entry sets it.
        deleteCurrentReAddress = false;
    }
}

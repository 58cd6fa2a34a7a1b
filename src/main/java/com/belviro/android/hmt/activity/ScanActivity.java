/*
 * Looks up a scanned device by the serial code passed in the "data" intent extra, shows its
 * details, and offers one follow-up action chosen from its state and the login status. The layout
 * is only inflated after the lookup succeeds, so every view field stays null until then. The
 * follow-up actions are selling, starting a repair request, asking about repair progress, and
 * exchanging the device; each posts to an endpoint under MyApplication.MY_SCAN and reports the
 * server message in a one-button dialog. The text of the single action button drives what a tap
 * does, so changing a label also changes the behaviour. An exchange spans two screens: static
 * fields carry the old serial from the first scan to a second scan of the replacement.
 */
package com.belviro.android.hmt.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.hmt.adapter.ScanListAdapter;
import com.belviro.android.hmt.view.ContainsEmojiEditText;
import com.belviro.android.mall.activity.QcDecodeFailActivity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.entity.MailEntity;
import com.belviro.android.oa.entity.ScanEntity;

import java.util.HashMap;
import java.util.Map;

public class ScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields are assigned in initView, which runs only from initMessage after a
     * successful lookup.
     */
    private LinearLayout mButtonBack;
    private TextView mTvRight;
    private TextView mTvCopy;
    private EditText mEtWaybillNumber;
    private ContainsEmojiEditText mEtContent;
    private RelativeLayout mRlEt;
    private RecyclerView mRecyclerViewContent;
    /**
     * tvLeft and tvRight are parallel arrays of row labels and values handed to ScanListAdapter;
     * initMessage always builds them with equal length.
     */
    private String[] tvLeft;
    private String[] tvRight;
    private ScanEntity entity;
    /**
     * Static so the flag outlives this activity: the exchange action sets it on the old device's
     * screen, and a later scan of an unsold device reads it to offer a confirm-exchange instead of
     * a sale.
     */
    private static boolean isChange = false;
    /**
     * Serial text of the device being exchanged away, copied from mTvRight; sent as oldSnCode when
     * the exchange is confirmed and reset to empty once the exchange completes or the user backs
     * out.
     */
    private static String old_emei = "";
    /**
     * Selects how many detail rows initMessage shows, from 0 (four rows) up to 3 (eight rows);
     * getInfo sets it before each initMessage call.
     */
    private int tag = 0;
    private Dialog myDialog;
    /**
     * "1" when the user chose to mail the device for repair, "0" otherwise; upInfo sends it as the
     * post parameter and only then requires a waybill number.
     */
    private String isPost = "0";
    private TextView tvScanTitle;
    private TextView mUpDate;
    private View mEtLine;
    private RelativeLayout mRlAddress;
    private TextView mTvReturnee;
    private TextView mTvReturnp;
    private TextView mTvReturna;
    /**
     * Set when the current request has finished or failed so that dismissing the single-button
     * dialog also closes the activity.
     */
    private boolean isfinish = false;
    private TextView mFinishDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is not set here; getInfo sets it later, once the lookup result arrives.
        super.onCreate(savedInstanceState);
        getInfo();
    }

    /**
     * Inflates the layout and fills the detail list from entity, so entity must already hold a
     * successful lookup. Each tag adds rows to the previous case: 1 adds the sale date, 2 adds
     * activation date and bound account, 3 adds the apply date. For example, a SOLD device with
     * activeState 0 gets tag 1 and five rows.
     */
    private void initMessage() {
        setContentView(R.layout.acyivity_scan);
        initView();
        // A tag outside 0 to 3 leaves tvLeft and tvRight as they were before, which is null on the
        // first call.
        switch (tag) {
            case 0:
                tvLeft = new String[]{"版　　本", "入库时间", "销售状态", "健康状态"};
                tvRight = new String[]{entity.getResInfo().getVersion(), entity.getResInfo().getStoreDate(), saleStateT(entity.getResInfo().getSaleState()), faultStateT(entity.getResInfo().getFaultState())};
                break;
            case 1:
                tvLeft = new String[]{"版　　本", "入库时间", "销售状态", "健康状态", "出售时间"};
                tvRight = new String[]{entity.getResInfo().getVersion(), entity.getResInfo().getStoreDate(), saleStateT(entity.getResInfo().getSaleState()), faultStateT(entity.getResInfo().getFaultState()),entity.getResInfo().getSellDate()};
                break;
            case 2:
                tvLeft = new String[]{"版　　本", "入库时间", "销售状态", "健康状态", "出售时间","激活时间","绑定云号"};
                tvRight = new String[]{entity.getResInfo().getVersion(), entity.getResInfo().getStoreDate(), saleStateT(entity.getResInfo().getSaleState()), faultStateT(entity.getResInfo().getFaultState()),entity.getResInfo().getSellDate(),entity.getResInfo().getActiveDate(),entity.getResInfo().getBindName()};
                break;
            case 3:
                tvLeft = new String[]{"版　　本", "入库时间", "销售状态", "健康状态", "出售时间","激活时间","绑定云号","申请时间"};
                tvRight = new String[]{entity.getResInfo().getVersion(), entity.getResInfo().getStoreDate(), saleStateT(entity.getResInfo().getSaleState()), faultStateT(entity.getResInfo().getFaultState()),entity.getResInfo().getSellDate(),entity.getResInfo().getActiveDate(),entity.getResInfo().getBindName(),entity.getResInfo().getApplyDate()};
                break;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewContent.setLayoutManager(linearLayoutManager);
        ScanListAdapter adapter = new ScanListAdapter(tvLeft, tvRight);
        mRecyclerViewContent.setAdapter(adapter);
        // Runs last because it needs mUpDate and mFinishDate, which initView has just assigned.
        addType();
    }

    /**
     * Chooses the action button label from login status, ownership and device state. A guest
     * always sees the login label. A logged-in user who does not own the device sees no button.
     * When the state is NO_OUTPUT, no branch changes the button.
     */
    private void addType() {
        if (MyApplication.instance.isLogin) {
            if (entity.getResInfo().isBelongSaler()) {
                if (!entity.getResInfo().getState().equals("NO_OUTPUT")) {
                    if (entity.getResInfo().getState().equals("SOLD")) {
                        mUpDate.setText("申请维修");
                        mUpDate.setVisibility(View.VISIBLE);
                    } else if (entity.getResInfo().getState().equals("APPLYING")) {
                        mUpDate.setText("维修进度咨询");
                        mUpDate.setVisibility(View.VISIBLE);
                    } else if (entity.getResInfo().getState().equals("ALLOW_EXCHANGE")) {
                        mUpDate.setText("换货");
                        mUpDate.setVisibility(View.VISIBLE);
                        // The extra mFinishDate action is offered only while the device has not
                        // been activated (activeState 0).
                        if(entity.getResInfo().getActiveState() == 0){
                            mFinishDate.setVisibility(View.VISIBLE);
                        }else {
                            mFinishDate.setVisibility(View.GONE);
                        }
                    } else if (isChange && entity.getResInfo().getState().equals("NO_SELL")) {
                        mUpDate.setText("确认换货");
                        mUpDate.setVisibility(View.VISIBLE);
                    } else if (!isChange && entity.getResInfo().getState().equals("NO_SELL")) {
                        mUpDate.setText("出售");
                        mUpDate.setVisibility(View.VISIBLE);
                    } else {
                        mUpDate.setVisibility(View.GONE);
                    }
                }
            } else {
                mUpDate.setVisibility(View.GONE);
            }
        } else {
            mUpDate.setText("登录");
            mUpDate.setVisibility(View.VISIBLE);
        }
    }


    private void initView() {
        mButtonBack = (LinearLayout) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        mTvRight = (TextView) findViewById(R.id.tvRight);
        mTvCopy = (TextView) findViewById(R.id.tvCopy);
        mTvCopy.setOnClickListener(this);
        mUpDate = (TextView) findViewById(R.id.upDate);
        mUpDate.setOnClickListener(this);
        mRecyclerViewContent = (RecyclerView) findViewById(R.id.recyclerViewContent);
        mEtContent = (ContainsEmojiEditText) findViewById(R.id.etContent);
        mEtLine = findViewById(R.id.etLine);
        mEtWaybillNumber = (EditText) findViewById(R.id.etWaybillNumber);
        mRlEt = (RelativeLayout) findViewById(R.id.rl_et);
        tvScanTitle = (TextView) findViewById(R.id.tv_scan_title);
        mRlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
        mFinishDate = (TextView) findViewById(R.id.finishDate);
        mFinishDate.setOnClickListener(this);

        // The scanned code is shown as-is and later serves as the copy source and as old_emei when
        // an exchange starts.
        mTvRight.setText(getIntent().getStringExtra("data"));

        mTvReturnee = (TextView) findViewById(R.id.tv_returnee);
        mTvReturnp = (TextView) findViewById(R.id.tv_returnp);
        mTvReturna = (TextView) findViewById(R.id.tv_returna);
    }

    /**
     * Fetches the device record and routes by state. NO_STORE jumps to QcDecodeFailActivity and
     * closes this screen; each other listed state picks a tag and builds the view. A non-zero
     * response state, or a state not listed, leaves the screen without a layout. The same method
     * reloads the record after a login.
     */
    private void getInfo() {
        String url = MyApplication.MY_SCAN + "/getBySnCode";
        Map<String, String> params = new HashMap<>();
        params.put("snCode", getIntent().getStringExtra("data"));
        HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                // With no layout to show, the failure dialog's button closes the activity.
                isfinish = true;
                showSingleDialog("暂无网络！");
            }

            @Override
            public void onSuccess(ScanEntity scanEntity) {
                entity = scanEntity;
                if (entity.getState() == 0) {
                    if (entity.getResInfo().getState().equals("NO_STORE")) {
                        Intent intent = new Intent(ScanActivity.this, QcDecodeFailActivity.class);
                        intent.putExtra("data", "");
                        startActivity(intent);
                        finish();
                    } else if (entity.getResInfo().getState().equals("NO_OUTPUT")) {
                        tag = 0;
                        initMessage();
                    } else if (entity.getResInfo().getState().equals("NO_SELL")) {
                        tag = 0;
                        initMessage();
                    } else if (entity.getResInfo().getState().equals("SOLD")) {
                        // A sold device adds activation info to its rows only once it has been
                        // activated (activeState non-zero gives tag 2).
                        if (entity.getResInfo().getActiveState()==0) {
                            tag = 1;
                        }else {
                            tag = 2;
                        }
                        initMessage();
                    } else if (entity.getResInfo().getState().equals("ALLOW_EXCHANGE")) {
                        tag = 2;
                        initMessage();
                    } else if (entity.getResInfo().getState().equals("FAULT")) {
                        tag = 0;
                        initMessage();
                    } else if (entity.getResInfo().getState().equals("APPLYING")) {
                        tag = 3;
                        initMessage();
                    }
                }
            }
        });
    }

    private String faultStateT(Integer faultState) {
        // Zero maps to the normal label; any other value maps to the fault label.
        return faultState == 0 ? "正常" : "故障";
    }

    /**
     * Maps sale codes 0, 1, 3 and 4 to display labels; any other code, such as 2, leaves s null
     * and shows an empty value.
     */
    private String saleStateT(Integer saleState) {
        String s = null;
        switch (saleState) {
            case 0:
                s = "未出库";
                break;
            case 1:
                s = "待售";
                break;
            case 3:
                s = "已售";
                break;
            case 4:
                s = "返厂";
                break;
        }
        return s;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key with the same steps as the on-screen back button. If the
        // repair form is open, indicated by the submit label, it returns to the detail list.
        // Otherwise it drops any pending exchange and closes. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // mUpDate is null while the first lookup is still pending, so back then simply closes.
            if(mUpDate != null && mUpDate.getVisibility() == View.VISIBLE){
                if(mUpDate.getText().toString().equals("提交")){
                    // Restores the repair label so that tapping the button again reopens the
                    // mailing question.
                    mUpDate.setText("申请维修");
                    tvScanTitle.setText("扫一扫");
                    mRecyclerViewContent.setVisibility(View.VISIBLE);
                    mRlEt.setVisibility(View.GONE);
                    mRlAddress.setVisibility(View.GONE);
                    mEtContent.setText("");
                    mEtWaybillNumber.setText("");
                    // The soft keyboard may still be up from the fault-note field, so it is hidden
                    // after the form is closed.
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    }
                }else {
                    // Leaving without confirming cancels an exchange that is in progress, so the
                    // next unsold scan offers a sale again.
                    if (isChange) {
                        isChange = false;
                        old_emei = "";
                    }

                finish();

            }
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mirrors onKeyDown: it steps back out of the repair form first, and closes the screen
            // otherwise.
            case R.id.button_back:
                if(mUpDate.getVisibility() == View.VISIBLE){
                    if(mUpDate.getText().toString().equals("提交")){
                        mUpDate.setText("申请维修");
                        tvScanTitle.setText("扫一扫");
                        mRecyclerViewContent.setVisibility(View.VISIBLE);
                        mRlEt.setVisibility(View.GONE);
                        mRlAddress.setVisibility(View.GONE);
                        mEtContent.setText("");
                        mEtWaybillNumber.setText("");
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                        }
                    }else {
                        if (isChange) {
                            isChange = false;
                            old_emei = "";
                        }
                        finish();
                    }
                }else {
                    finish();
                }
                break;
            case R.id.tvCopy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the scanned code shown in mTvRight, trimmed, to the clipboard.
                cmb.setText(mTvRight.getText().toString().trim());
                ToastTools.show(this, "复制成功");
                break;
            case R.id.upDate:
                // The action button dispatches on its current label. Guests are sent to login with
                // request code 100, and onActivityResult then reloads the record.
                if (MyApplication.instance.isLogin) {
                    if (mUpDate.getVisibility() == View.VISIBLE) {
                        switch (mUpDate.getText().toString()) {
                            case "申请维修":
                                showDialog("是否需要邮寄？","否","是");
                                break;
                            case "换货":
                                // finish only schedules the teardown, so the two assignments below
                                // still run. They store the old serial for the confirm step on the
                                // next scanned device.
                                finish();
                                isChange = true;
                                old_emei = mTvRight.getText().toString();
                                break;
                            case "确认换货":
                                // The device scanned now is sent as the new serial and the
                                // remembered one as the old serial.
                                confirePhone(getIntent().getStringExtra("data"), old_emei);
                                break;
                            case "提交":
                                upInfo();
                                break;
                            case "维修进度咨询":
                                getMailInfo();
                                break;
                            case "出售":
                                showDialog("确定出售该手机？", "取消", "确定");
                                break;
                        }
                    }
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, 100);
                }
                break;
            // Reuses the transfer endpoint with an empty new serial and this device as the old
            // one. isfinish is set first, so the result dialog closes the screen whether or not
            // the call succeeds.
            case R.id.finishDate:
                isfinish = true;
                confirePhone("", getIntent().getStringExtra("data"));
                break;
        }
    }

    /**
     * Fetches contact details and uses them based on the button label read when the response
     * arrives. Under the progress-inquiry label the phone number is offered for dialing.
     * Otherwise, as happens once the mail-repair form is open, the return name, phone and address
     * fields are filled. Non-zero response states are ignored.
     */
    private void getMailInfo() {
        String url = MyApplication.MY_SCAN + "/getContact";
        Map<String, String> params = new HashMap<>();
        HttpManager.getInstance().post(url, params, new BaseCallBack<MailEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                showSingleDialog("暂无网络！");
            }

            @Override
            public void onSuccess(MailEntity mailEntity) {
                if (mailEntity.getState() == 0) {
                    if(mUpDate.getText().toString().equals("维修进度咨询")){
                        showDialog(mailEntity.getResInfo().getPhone(),"取消","呼叫");
                    }else {
                        mTvReturnee.setText(mailEntity.getResInfo().getBackName());
                        mTvReturnp.setText(mailEntity.getResInfo().getBackPhone());
                        mTvReturna.setText(mailEntity.getResInfo().getBackAddress());
                    }
                }
            }
        });
    }

    /**
     * Posts a device transfer with l as snCode and r as oldSnCode. On success it clears the static
     * exchange state and marks the screen to close after the result dialog. The server's stateInfo
     * text is shown whether or not the call succeeded.
     */
    private void confirePhone(String l,String r) {
        String url = MyApplication.MY_SCAN + "/transferPhone";
        Map<String, String> params = new HashMap<>();
        params.put("snCode", l);
        params.put("oldSnCode", r);
        HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                showSingleDialog("暂无网络！");
            }

            @Override
            public void onSuccess(ScanEntity scanEntity) {
                if (scanEntity.getState() == 0) {
                    isChange = false;
                    old_emei = "";
                    isfinish = true;
                }
                showSingleDialog(scanEntity.getStateInfo());
            }
        });
    }

    /**
     * Submits a repair request for the scanned device. A fault note is always required, and a
     * waybill number is also required when isPost is "1". Validation stops before any request is
     * sent and shows a toast instead.
     */
    private void upInfo() {
        String url = MyApplication.MY_SCAN + "/applyRepair";
        Map<String, String> params = new HashMap<>();
        params.put("snCode", getIntent().getStringExtra("data"));
        params.put("post", isPost);
        if(TextUtils.isEmpty(mEtContent.getText().toString().trim())){
            ToastTools.show("请填写故障说明");
            return;
        }else {
            params.put("note", mEtContent.getText().toString().trim());
            if ( isPost.equals("1")) {
                if(TextUtils.isEmpty(mEtWaybillNumber.getText().toString().trim())){
                    ToastTools.show("请填写运单号");
                    return;
                }else {
                    params.put("postCode", mEtWaybillNumber.getText().toString().trim());
                }
            }
            // Only a success (state 0) sets isfinish. After a failure the dialog closes but the
            // form stays open, so the user can retry.
            HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity>() {
                @Override
                public void onFailure(int code, Exception e) {
                    showSingleDialog("暂无网络！");
                }

                @Override
                public void onSuccess(ScanEntity scanEntity) {
                    if (scanEntity.getState() == 0) {
                        isfinish = true;
                    }
                    showSingleDialog(scanEntity.getStateInfo());
                }
            });
        }
    }

    /**
     * Marks the scanned device as sold; the server response text is shown, and the screen closes
     * afterwards only on success.
     */
    private void sellInfo() {
        String url = MyApplication.MY_SCAN + "/sell";
        Map<String, String> params = new HashMap<>();
        params.put("snCode", getIntent().getStringExtra("data"));
        HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                showSingleDialog("暂无网络！");
            }

            @Override
            public void onSuccess(ScanEntity scanEntity) {
                if (scanEntity.getState() == 0) {
                    isfinish = true;
                }
                showSingleDialog(scanEntity.getStateInfo());
            }
        });
    }

    /**
     * Shows a two-button dialog whose handlers branch on the prompt text sContent and on the
     * current button label. The mailing question opens the repair form either way: left means no
     * mailing, right means mailing with waybill and return address. The sell prompt's right button
     * calls sellInfo. Under the progress-inquiry label, sContent holds a phone number and the
     * right button opens the dialer with it.
     */
    private void showDialog(String sContent, String sLeft, String sRight) {
        // myDialog keeps only the latest dialog; each call builds a new one.
        myDialog = new Dialog(this, cn.jpush.client.android.R.style.MyDialogStyle);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.r_dialogview);
        TextView dContent = (TextView) myDialog.findViewById(R.id.dialog_content);
        TextView dCancle = (TextView) myDialog.findViewById(R.id.dialog_cancle);
        TextView dConfirm = (TextView) myDialog.findViewById(R.id.dialog_confirm);
        View dLine = myDialog.findViewById(R.id.dialog_line);
        dCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if(sContent.equals("是否需要邮寄？")){
                    isPost = "0";
                    mUpDate.setText("提交");
                    tvScanTitle.setText("维修申请");
                    mRecyclerViewContent.setVisibility(View.GONE);
                    mRlEt.setVisibility(View.VISIBLE);
                    // Without mailing, the waybill field, its divider and the return-address block
                    // stay hidden, so upInfo sends no postCode.
                    mEtLine.setVisibility(View.GONE);
                    mEtWaybillNumber.setVisibility(View.GONE);
                    mRlAddress.setVisibility(View.GONE);
                }
            }
        });
        dConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if(sContent.equals("确定出售该手机？")){
                    sellInfo();
                }
                if (sContent.equals("是否需要邮寄？")){
                    isPost = "1";
                    mUpDate.setText("提交");
                    tvScanTitle.setText("维修申请");
                    mRecyclerViewContent.setVisibility(View.GONE);
                    mRlEt.setVisibility(View.VISIBLE);
                    mEtLine.setVisibility(View.VISIBLE);
                    mEtWaybillNumber.setVisibility(View.VISIBLE);
                    mRlAddress.setVisibility(View.VISIBLE);
                    // Loads the return address; the label is already the submit label at this
                    // point, so getMailInfo fills the address fields instead of offering a call.
                    getMailInfo();
                }
                // Checked after the other branches. The mailing branch has already changed the
                // label to submit, so the dialer opens only for the inquiry dialog.
                if (mUpDate.getText().toString().equals("维修进度咨询")){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + sContent);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        dContent.setText(sContent);
        // An empty left label hides the left button and its divider, leaving a single-button
        // dialog.
        if (TextUtils.isEmpty(sLeft)) {
            dCancle.setVisibility(View.GONE);
            dLine.setVisibility(View.GONE);
        } else {
            dCancle.setText(sLeft);
        }
        dConfirm.setText(sRight);
        myDialog.show();
    }

    /**
     * Shows a one-button message dialog built in its own local variable, so it does not replace
     * myDialog. Dismissing it closes the activity only if isfinish was set by a completed or
     * failed request.
     */
    private void showSingleDialog(String sContent) {
        Dialog myD = new Dialog(this, cn.jpush.client.android.R.style.MyDialogStyle);
        myD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myD.setContentView(R.layout.r_dialogview);
        TextView dContent = (TextView) myD.findViewById(R.id.dialog_content);
        TextView dCancle = (TextView) myD.findViewById(R.id.dialog_cancle);
        TextView dConfirm = (TextView) myD.findViewById(R.id.dialog_confirm);
        View dLine = myD.findViewById(R.id.dialog_line);
        dConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myD.dismiss();
                if (isfinish) {
                    finish();
                }
            }
        });
        dContent.setText(sContent);
        dCancle.setVisibility(View.GONE);
        dLine.setVisibility(View.GONE);
        dConfirm.setText("知道了");
        myD.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started from the action button uses request code 100. A successful login
        // reruns getInfo, which sets the layout again so the buttons reflect the logged-in user.
        if (data != null) {
            if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    getInfo();
                }
            }
        }
    }
}

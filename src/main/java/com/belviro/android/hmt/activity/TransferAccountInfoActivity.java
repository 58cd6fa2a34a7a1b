/*
 * Shows the details of one money transfer, whose id comes from the "transferId" intent extra, and
 * lets the receiving side accept it. On start it shows a loading popup and sends a "get" request
 * through Client.INSTANCE. The public methods getSuccess, sendApplySuccess, sendApplyFail and
 * sendReceiveMsgSuccess take the results, and the UI work is posted with runOnUiThread.
 * getTypeAndInit picks one of six display states from whether the current user sent the transfer
 * and from its status, and initViewByType draws that state. The static transferAccountInfoActivity
 * field exposes the live instance to outside code between initView and onDestroy.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.hmt.util.AmountUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.TransferDBUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.utils.DateUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.TransferAccount;
import com.belviro.tools.Client;

public class TransferAccountInfoActivity extends BaseActivity {


    /**
     * Set in initView and cleared in onDestroy only while it still points to this instance, so an
     * older instance being destroyed cannot clear a newer one.
     */
    public static TransferAccountInfoActivity transferAccountInfoActivity;
    @BindView(R.id.title_bar)
    MyTitleBar titleBar;
    @BindView(R.id.iv_success_pay)
    ImageView ivSuccessPay;
    @BindView(R.id.tv_friend_name)
    TextView tvFriendName;
    @BindView(R.id.ll_show_info)
    LinearLayout llShowInfo;
    @BindView(R.id.ll_btn_and_hint)
    LinearLayout llBtnAndHint;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.ll_show_money)
    LinearLayout llShowMoney;
    @BindView(R.id.tv_to_see_money)
    TextView tvToSeeMoney;
    @BindView(R.id.btn_go_receive)
    Button btnGoReceive;
    @BindView(R.id.tv_back_hint)
    TextView tvBackHint;

    //底部所需
    @BindView(R.id.tv_bottom_send_time)
    TextView tvBottomSendTime;
    @BindView(R.id.ll_bottom_send)
    LinearLayout llBottomSend;
    @BindView(R.id.tv_bottom_receive_time)
    TextView tvBottomReceiveTime;
    @BindView(R.id.ll_bottom_receive)
    LinearLayout llBottomReceive;
    @BindView(R.id.activity_transfer_pay_success)
    RelativeLayout activityTransferPaySuccess;
    @BindView(R.id.ll_bottom_times)
    LinearLayout llBottomTimes;
    @BindView(R.id.tv_receive_time_hint)
    TextView tvReceiveTimeHint;
    @BindView(R.id.tv_back_time_hint)
    TextView tvBackTimeHint;
    /**
     * Receiver name from the "friendname" extra, used only in the sender-side texts; if the extra
     * is absent it is null and string concatenation prints it as the text null.
     */
    private String friendname;

    /**
     * Display states used only inside initViewByType; getTypeAndInit maps the transfer status (0,
     * 1, -1) and the sender check onto them.
     */
    private final int TYPE_PAY_WAIT = 1;//发时未领
    private final int TYPE_PAY_RECEIVED = 2;//发时已领
    private final int TYPE_RECEIVE_WAIT = 3;//收时未领
    private final int TYPE_RECEIVE_RECEIVED = 4;//收时已领
    private final int TYPE_PAY_BACK = 5;//发时已过期
    private final int TYPE_RECEIVE_BACK = 6;//收时已过期
    private Context mContext;
    /**
     * Latest transfer from the server, written on the calling thread in getSuccess and read inside
     * the posted Runnable.
     */
    private TransferAccount nowTransfer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_account_info);
        // Binding must come before initView, which uses titleBar and the other bound views.
        ButterKnife.bind(this);
        friendname = getIntent().getStringExtra("friendname");
        initView();
    }

    private void initView() {
        transferAccountInfoActivity = this;
        mContext = this;
        titleBar.setTitleText("转账详情");
        titleBar.setRightVisable(false);
        titleBar.setLeftTvVisable(false);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Stays visible until getSuccess or sendApplyFail hides it.
        showLoadingPop("");
        getTransferInfo(getTransferId());
    }

    //ui根据消息来更新
    public void toRefreshView(int transferId) {
        // The shared instance may be told about any transfer, so only an id equal to the one this
        // screen was opened with triggers a refetch.
        if (transferId == getTransferId()) {
            getTransferInfo(transferId);
        }
    }

    private int getTransferId() {
        // Returns 0 when the extra is missing, and a request for id 0 is then sent as is.
        return getIntent().getIntExtra("transferId", 0);
    }

    private void getTransferInfo(int transferId) {
        // Remote call naming the action "transferAccountAction" and method "get", with the
        // transfer id as its single Integer argument and the user's ticket key.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "transferAccountAction", "get"
                , new Class[]{Integer.class}, new Object[]{transferId}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    /**
     * Stores the transfer before posting, then hides the loading popup and redraws on the UI
     * thread.
     */
    public void getSuccess(TransferAccount transferAccount) {
        nowTransfer = transferAccount;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                getTypeAndInit(nowTransfer);
            }
        });
    }

    /**
     * The current user is the sender when the transfer's username equals the logged-in user's id.
     * For example, username "u1", current user "u1" and status -1 give TYPE_PAY_BACK. A status
     * other than 0, 1 or -1 matches no case and leaves the views unchanged.
     */
    public int getTypeAndInit(TransferAccount transferAccount) {
        int type = 0;
        if (transferAccount.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
            switch (transferAccount.getStatus()) {
                case 0:
                    //发时未领
                    initViewByType(TYPE_PAY_WAIT, transferAccount);
                    break;
                case 1:
                    //发时已领
                    initViewByType(TYPE_PAY_RECEIVED, transferAccount);
                    break;
                case -1:
                    //发时已过期
                    initViewByType(TYPE_PAY_BACK, transferAccount);
                    break;
            }
        } else {
            switch (transferAccount.getStatus()) {
                case 0:
                    //收时未领
                    initViewByType(TYPE_RECEIVE_WAIT, transferAccount);
                    break;
                case 1:
                    //收时已领
                    initViewByType(TYPE_RECEIVE_RECEIVED, transferAccount);
                    break;
                case -1:
                    //收时已过期
                    initViewByType(TYPE_RECEIVE_BACK, transferAccount);
                    break;
            }
        }
        return type;
    }

    /**
     * Each case sets only some views, and the rest keep their earlier state. For example, after
     * a refresh, the hidden llBtnAndHint stays hidden.
     * Set every relevant view when adding a case.
     */
    private void initViewByType(int type, TransferAccount transferAccount) {
        // Both start empty, so a state that sets no hint, such as TYPE_PAY_RECEIVED, clears
        // tvBackHint in the shared updates after the switch.
        String friendName = "";
        String hintTxt = "";
        switch (type) {
            case TYPE_PAY_WAIT://(发时未领)
                hintTxt = getString(R.string.transfer_hint_send);
                friendName = "待" + friendname + "确认收款";
                ivSuccessPay.setImageResource(R.mipmap.time_clock);
                btnGoReceive.setVisibility(View.GONE);
                tvToSeeMoney.setVisibility(View.GONE);
                llBottomReceive.setVisibility(View.GONE);
                break;
            case TYPE_PAY_RECEIVED://（发时已领）
                friendName = friendname + "已收钱";
                ivSuccessPay.setImageResource(R.mipmap.yes_green);
                btnGoReceive.setVisibility(View.GONE);
                tvToSeeMoney.setVisibility(View.GONE);
                llBottomReceive.setVisibility(View.VISIBLE);
                // Requires a receive time on the transfer once it has been received.
                tvBottomReceiveTime.setText(getTimeStr(transferAccount.getReceiveTime().getTime()));
                break;
            case TYPE_RECEIVE_WAIT://（收时未领）
                friendName = "待确认收款";
                hintTxt = getString(R.string.transfer_hint_receive);
                ivSuccessPay.setImageResource(R.mipmap.time_clock);
                btnGoReceive.setVisibility(View.VISIBLE);
                tvToSeeMoney.setVisibility(View.GONE);
                llBottomReceive.setVisibility(View.GONE);
                break;
            case TYPE_RECEIVE_RECEIVED://（收时已领）
                friendName = "已收钱";
                ivSuccessPay.setImageResource(R.mipmap.yes_green);
                llBtnAndHint.setVisibility(View.GONE);
                tvToSeeMoney.setVisibility(View.VISIBLE);
                llBottomReceive.setVisibility(View.VISIBLE);
                tvBottomReceiveTime.setText(getTimeStr(transferAccount.getReceiveTime().getTime()));
                break;
            case TYPE_PAY_BACK://（发时已退还）
                friendName = "已退还(过期)";
                hintTxt = "已退还到钱包。";
                ivSuccessPay.setImageResource(R.mipmap.red_dot_msg);
                llBtnAndHint.setVisibility(View.GONE);
                tvToSeeMoney.setVisibility(View.VISIBLE);
                llBottomReceive.setVisibility(View.VISIBLE);
                // Expired states swap the receive-time label for the return-time label, and
                // tvBottomReceiveTime then shows the time taken from getReceiveTime.
                tvReceiveTimeHint.setVisibility(View.GONE);
                tvBackTimeHint.setVisibility(View.VISIBLE);
                tvBottomReceiveTime.setText(getTimeStr(transferAccount.getReceiveTime().getTime()));
                // Updates the locally stored records to match the expired status.
                changeViews(transferAccount);
                break;
            case TYPE_RECEIVE_BACK://（收时已退还）
                friendName = "已退还(过期)";
                hintTxt = "已退还到钱包。";
                ivSuccessPay.setImageResource(R.mipmap.red_dot_msg);
                llBtnAndHint.setVisibility(View.GONE);
                tvToSeeMoney.setVisibility(View.VISIBLE);
                llBottomReceive.setVisibility(View.VISIBLE);
                tvReceiveTimeHint.setVisibility(View.GONE);
                tvBackTimeHint.setVisibility(View.VISIBLE);
                tvBottomReceiveTime.setText(getTimeStr(transferAccount.getReceiveTime().getTime()));
                changeViews(transferAccount);
                break;
        }
        // These updates run for every state, after the per-state view changes.
        tvBottomSendTime.setText(getTimeStr(transferAccount.getTransferTime().getTime()));
        tvBackHint.setText(hintTxt);
        tvFriendName.setText(friendName);
        try {
            // The money value is cut to int, widened to long and converted by
            // AmountUtils.changeF2Y; if that throws, tvMoney keeps its earlier text.
            String money = AmountUtils.changeF2Y(Long.valueOf(transferAccount.getMoney().intValue()));
            tvMoney.setText(money);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //变开聊天界面及消息的相对应的转账信息
    private void changeViews(TransferAccount transferAccount) {
        // Brings every local copy of the transfer in line with its new status: the home-page
        // record, the open private chat screen (if any) and the stored chat message.
        TransferDBUtils transferDBUtils = new TransferDBUtils();
        //删除首页转账信息
        transferDBUtils.DelTransfer(transferAccount.getId());
        //刷新聊天Activity
        if (PrivateChatActivity.mPrivateActivity != null) {
            // Passes the status on so the chat screen can redraw the matching transfer item.
            PrivateChatActivity.mPrivateActivity.changeTransferAccountUI(transferAccount.getId(), transferAccount.getStatus());
        }
        ChatUtils.updateTransferAccountMessage(transferAccount.getId(), transferAccount.getStatus());
    }

    /**
     * One handler for both bound views: the see-money text opens the wallet with "needNet" set to
     * true, and the receive button shows the loading popup and asks the server to accept the
     * transfer.
     */
    @OnClick({R.id.tv_to_see_money, R.id.btn_go_receive})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_to_see_money:
                Intent intent = new Intent(this, WalletActivity.class);
                intent.putExtra("needNet", true);
                startActivity(intent);
                break;
            case R.id.btn_go_receive:
                showLoadingPop("");
                sendReceiveApply();
                break;
        }
    }

    private void sendReceiveApply() {
        // Same action as getTransferInfo but with method "receive", applied to the id from the
        // intent.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "transferAccountAction",
                "receive", new Class[]{Integer.class}
                , new Object[]{getTransferId()}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    /**
     * Refetches on the UI thread, and the loading popup shown by onclick stays up until that fetch
     * reaches getSuccess. The local home-page record is deleted on the calling thread.
     */
    public void sendApplySuccess(TransferAccount transferAccount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTransferInfo(getTransferId());
            }
        });
        //删除首页转账
        TransferDBUtils transferDBUtils = new TransferDBUtils();
        transferDBUtils.DelTransfer(getTransferId());
    }

    /**
     * Hides the popup left by onclick and shows the server's message as a toast.
     */
    public void sendApplyFail(String errorTips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                ToastTools.show(mContext, errorTips);
            }
        });
    }

    /**
     * Sends the refetch directly from the calling thread and shows no loading popup.
     */
    public void sendReceiveMsgSuccess() {
        getTransferInfo(getTransferId());
    }

    private String getTimeStr(long time) {
        // Formats epoch milliseconds as date and time with 24-hour hours and seconds.
        return DateUtils.longToString(time, "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected void onDestroy() {
        // Identity check so that only the instance that last registered itself clears the static
        // reference.
        if (transferAccountInfoActivity == this) {
            transferAccountInfoActivity = null;
        }
        super.onDestroy();
    }


}

/*
 * Lets a user claim a red packet that requires a command phrase. It shows the phrase from the
 * "passwordRedPackets" extra, enables submit only while the input is non-empty, and sends the
 * typed phrase through CallUtils.sendClient without waiting for a reply. The static
 * redPacketCommandReceiveActivity field exposes the live instance so other code can call
 * receiveSuccess or receiveFail, and both switch to the UI thread. The field is set in onCreate
 * and cleared in onDestroy.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.utils.EditTextUtils;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;

public class RedPacketCommandReceiveActivity extends BaseActivity {
    @BindView(R.id.ll_red_show_left)
    LinearLayout llRedShowLeft;
    @BindView(R.id.tv_red_tittle)
    TextView tvRedTittle;
    @BindView(R.id.ll_packet_detail)
    LinearLayout llPacketDetail;
    @BindView(R.id.activity_open_red_packet)
    LinearLayout activityOpenRedPacket;
    @BindView(R.id.iv_red_head)
    ImageView ivRedHead;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_command)
    Button btnCommand;
    @BindView(R.id.ll_input_command)
    LinearLayout llInputCommand;
    private Context mContext;
    /**
     * Supplies the packet id, the phrase to show and the owner's username; the caller must pass it
     * under "passwordRedPackets".
     */
    private PasswordRedPackets passwordRedPackets;
    //当前界面实例，onDestroy时清空
    public static RedPacketCommandReceiveActivity redPacketCommandReceiveActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_command_receive);
        ButterKnife.bind(this);
        mContext = this;

        // Published before initView, so the instance is reachable as soon as the screen exists.
        redPacketCommandReceiveActivity = this;
        initView();
    }

    private void initView() {
        tvRedTittle.setText("口令红包");
        ivRedHead.setImageResource(R.mipmap.img_money_circle);

        passwordRedPackets = (PasswordRedPackets) getIntent().getSerializableExtra("passwordRedPackets");
        // The details link is shown only when the current user is the one named on the packet.
        if (MyApplication.instance.hmtUser.getUserid().equals(passwordRedPackets.getUsername())) {
            llPacketDetail.setVisibility(View.VISIBLE);
        } else {
            llPacketDetail.setVisibility(View.GONE);
        }

        // The required phrase is shown wrapped in double quotes.
        tvPassword.setText("\"" + passwordRedPackets.getPassword() + "\"");

        EditTextUtils.setEditTextInhibitInputSpace(etPassword);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    btnCommand.setEnabled(true);
                    btnCommand.setBackground(getResources().getDrawable(R.drawable.bg_btn_red_packet_ok));
                } else {
                    btnCommand.setEnabled(false);
                    btnCommand.setBackground(getResources().getDrawable(R.drawable.bg_btn_red_packet_none));
                }
            }
        });
        // Clearing the field fires afterTextChanged with empty text, so the submit button starts
        // out disabled with its "none" background.
        resetEditText();
    }

    //重置口令输入框
    private void resetEditText() {
        etPassword.setText("");
    }

    @Override
    @OnClick({R.id.btn_command, R.id.ll_packet_detail, R.id.ll_red_show_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_red_show_left:
                finish();
                break;
            case R.id.ll_packet_detail:
                jumpToDetail();
                break;
            case R.id.btn_command:
                // The button is enabled only while the field has text, so an empty phrase is never
                // sent from here.
                receivePacket(etPassword.getText().toString());
                break;
        }
    }

    private void jumpToDetail() {
        Intent intent = new Intent(mContext, RedPacketReceiveActivity.class);
        // Only the id and the password packet type are set, and the details screen is always told
        // the result was SUCCESS.
        RedPackets mRedPackets = new RedPackets();
        mRedPackets.setId(passwordRedPackets.getId());
        mRedPackets.setPackettype(EnumPacketsType.RED_PACKETS_PASSWORD);
        intent.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
        intent.putExtra("redPackets", mRedPackets);
        startActivity(intent);
    }

    private void receivePacket(String password) {
        // The loading indicator stays up until receiveSuccess or receiveFail hides it.
        showLoadingPop("");

        RedPackets redPackets = new RedPackets();
        redPackets.setId(passwordRedPackets.getId());
        redPackets.setPackettype(EnumPacketsType.RED_PACKETS_PASSWORD);


        // The call names an action and a method, and passes two parallel arrays: the parameter
        // types and the arguments, in the same order.
        CallUtils.sendClient("redPacketsAction",
                "receivePasswordPackets",
                new Class[]{RedPackets.class, String.class},
                new Object[]{redPackets, password},
                mContext);
    }

    @Override
    protected void onDestroy() {
        // Cleared so that results arriving after the screen is gone do not reach a destroyed
        // activity through the static field.
        redPacketCommandReceiveActivity = null;
        super.onDestroy();
    }

    public void receiveSuccess() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                // A successful claim just closes the screen.
                finish();
            }
        });
    }

    public void receiveFail(final EnumRedPacektsResult result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                // Only PACKETS_HAS_OVER gets the packet-gone message; every other result shows the
                // wrong-phrase message, and the screen stays open.
                if (result == EnumRedPacektsResult.PACKETS_HAS_OVER) {
                    ToastTools.show(mContext, getString(R.string.red_packet_none));
                } else {
                    ToastTools.show(mContext, getString(R.string.red_command_str_error));
                }
            }
        });
    }
}

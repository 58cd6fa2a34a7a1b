/*
 * Builds the red-packet sending form that the normal, command and lucky variants share, and
 * carries it from input to payment. create picks the subclass, and onCreateView binds the views,
 * copies the target ids from the host activity, attaches watchers and then calls the subclass
 * hook. Each change to the amount, count or command text reruns isMoneySure and setOnMoneySure.
 * These toggle the send button and write the total into tvMoney, which getMoneySum later parses
 * back. A send click checks the limits, builds the password popup, and validates the password with
 * the server before the subclass's packet is sent.
 */
package com.belviro.android.hmt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.hmt.activity.SendRedPacketActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.hmt.entity.PayPwdRecieveEntity;
import com.belviro.android.hmt.tool.DoubleArith;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.hmt.view.PayPasswordPopLayout;
import com.belviro.android.hmt.view.PayPwdEditText;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.RedPackets;

import java.util.HashMap;
import java.util.Map;

/**
 * 发红包的基础界面
 *      1.金额、个数等输入规则以及发送按钮的状态
 *      2.发包密码回调
 *      3.抽象redpacket以及页面初始化方法
 */

public abstract class RedBaseFragment extends Fragment {

    @BindView(R.id.et_command_mark)
    EditText etCommandMark;
    @BindView(R.id.ll_red_command)
    LinearLayout llRedCommand;

    @BindView(R.id.tv_num_left)
    TextView tvNumLeft;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_num_right)
    TextView tvNumRight;
    @BindView(R.id.rl_num)
    RelativeLayout rlNum;


    @BindView(R.id.tv_count_left)
    TextView tvCountLeft;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.tv_count_right)
    TextView tvCountRight;
    @BindView(R.id.rl_count)
    RelativeLayout rlCount;


    @BindView(R.id.tv_normal_person_count)
    TextView tvNormalPersonCount;
    @BindView(R.id.ll_person_number)
    LinearLayout llPersonNumber;
    @BindView(R.id.ll_group_select)
    LinearLayout llGroupSelect;
    @BindView(R.id.et_mark)
    EditText etMark;
    @BindView(R.id.rl_marks)
    RelativeLayout rlMarks;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.btn_send)
    Button btnSend;
    /**
     * onCreateView reads type and isPrivate back from the arguments, and the validation and total
     * rules below branch on them.
     */
    public String type;
    public boolean isPrivate;
    public int memberCount;
    /**
     * initAndShowPop creates a new one on every send click, and the validation callbacks clear or
     * hide whichever one is newest.
     */
    public PayPasswordPopLayout passwordPopLayout;
    public ConfigToShowPop configToShowPop;
    public String userId;
    public EnumSendtype sendtype;
    /**
     * Both are set from getActivity() in onCreateView, and the cast requires the host to be a
     * SendRedPacketActivity.
     */
    public Context mContext;//上下文
    public SendRedPacketActivity sendRedPacketActivity;//所属的Activity

    /**
     * Copied once from the host activity in onCreateView; subclasses put friendId into private
     * packets and groupId and groupName into group packets.
     */
    public String friendId;//发给个人的好友id
    public String groupId;//发给群组的groupid
    public String groupName;

    /**
     * @param type        红包类型 NORMAL - 普通红包   COMMAND - 口令红包   LUCKY - 拼手气红包
     * @param isPrivate   是否是个人，
     */
    public static RedBaseFragment create(String type, boolean isPrivate) {
        // Any type other than the three literals leaves this null, so the caller gets null back;
        // the bundle keys must match the ones read in onCreateView.
        RedBaseFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("isPrivate", isPrivate);
        if ("NORMAL".equals(type)) {
            fragment = new RedNormalFragment();
            fragment.setArguments(bundle);
        } else if ("COMMAND".equals(type)) {
            fragment = new RedCommandFragment();
            fragment.setArguments(bundle);
        } else if ("LUCKY".equals(type)) {
            fragment = new RedLuckyFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sendRedPacketActivity = (SendRedPacketActivity) getActivity();
        mContext = getActivity();
        View view = inflater.inflate(R.layout.layout_redselect_fragment, null);
        // Binding must come before anything that touches the view fields, including the watchers
        // and the subclass's initViews.
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        type = args.getString("type");
        isPrivate = args.getBoolean("isPrivate");

        userId = MyApplication.instance.hmtUser.getUserid();
        // Enum valueOf throws IllegalArgumentException if pageType names no EnumSendtype constant.
        sendtype = EnumSendtype.valueOf(sendRedPacketActivity.pageType);
        friendId = sendRedPacketActivity.friendId;
        groupId = sendRedPacketActivity.groupId;
        groupName = sendRedPacketActivity.groupName;
        memberCount = sendRedPacketActivity.memberCount;
        tvNormalPersonCount.setText(memberCount + "");

        initEditListener();
        // The subclass hook runs last, after every bound field and copied id is set.
        initViews(view);

        return view;
    }

    /**
     * 设置金额、个数、口令输入框的监听
     */
    private void initEditListener() {
        // Only the amount field gets the decimal rules, but all three refresh the button through
        // afterTextChanged, so editing the count or the command text can also enable or disable
        // sending.
        setEtWatch(etMoney, true);
        setEtWatch(etCount, false);
        setEtWatch(etCommandMark, false);
    }

    /**
     * @param editText
     * @param is2Point 是否需要两位小数限制
     *                 输入变化后根据金额是否大于0 设置能否发送
     */
    public void setEtWatch(final EditText editText, boolean is2Point) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //小数点后只能有两位
                if (is2Point) {
                    if (s.toString().contains(".")) {
                        Log.e("beforeTextChanged", "s.length():" + s.length() + "    s.toString().indexOf(\".\"):" + s.toString().indexOf("."));
                        if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                    }
                    //第一个 . 自动添加0
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editText.setText(s);
                        editText.setSelection(2);
                    }

                    //第一个0 后面只能是 .
                    if (s.toString().startsWith("0")
                            &&
                            s.toString().trim().length() > 1 &&
                            !s.toString().substring(1, 2).equals(".")) {

                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    } else if (!s.toString().contains(".")) {
                        if (s.length() > 5) {
                            editText.setText(s.subSequence(0, 5));
                            editText.setSelection(5);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                setOnMoneySure(isMoneySure());
            }
        });
    }

    /**
     * @return 如果红包金额满足条件则返回true
     */
    private boolean isMoneySure() {
        double moneyUp = getMoney();
        boolean isSure;
        if (isPrivate) {
            isSure = moneyUp > 0;
        } else {
            isSure = moneyUp * getCount() > 0;
        }
        return isSure;
    }

    /**
     * 校验红包金额和个数是否在允许范围内，不满足时提示
     * 私人红包只有一个红包，群红包才有个数
     */
    protected boolean isMoneyInRange() {
        boolean iserro = true;
        if (isPrivate) {
            if (getMoney() > 0 && getMoney() < 200) {
                iserro = true;
            } else if (getMoney() > 200) {
                iserro = false;
                ToastTools.show(mContext, "单个红包金额不能超过200元");
            }
        } else {
            if (getCount() > 100) {
                iserro = false;
                ToastTools.show(mContext, "一次最多发100个红包");
            } else if (getMoneySum() / getCount() < 0.01) {
                iserro = false;
                ToastTools.show(mContext, "红包总金额不够分");
            } else if (!"LUCKY".equals(type) && getMoney() > 200) {
                iserro = false;
                ToastTools.show(mContext, "单个红包金额不能超过200元");
            } else if ("LUCKY".equals(type) && (getMoney() / getCount() > 200)) {
                iserro = false;
                ToastTools.show(mContext, "单个红包金额不能超过200元");
            }else if(getMoneySum() > 20000.0){
                iserro = false;
                ToastTools.show(mContext, "土豪，总金额最多发20000元哦");
            }
        }
        return iserro;
    }

    /**
     * @return 红包金额
     */
    public double getMoney() {
        double f = 0.00;
        String s = etMoney.getText().toString().trim();
        if (!"".equals(s)) {
            f = Double.parseDouble(s);
        }
        return f;
    }

    /**
     * @return 红包个数
     */
    public int getCount() {
        int count = 0;
        String s = etCount.getText().toString().trim();
        if (!"".equals(s)) {
            count = Integer.parseInt(s);
        }
        return count;
    }

    /**
     * 获取普通红包的备注信息，为空则填写默认信息
     */
    public String getNormalMark() {
        String remark = etMark.getText().toString();
        if ("".equals(remark) || null == remark) {
            remark = "恭喜发财,大吉大利";
        }
        return remark;
    }

    /**
     * 判断EditText是否为空
     */
    public boolean isEtTextEmpty(EditText et) {
        String s = et.getText().toString().trim();
        return ("".equals(s) || s.length() <= 0);
    }

    /**
     * @param numberSure 外部设置可否发送
     */
    public void setOnMoneySure(boolean numberSure) {
        if (null != btnSend) {
            if (numberSure && commandCheck()) {
                btnSend.setBackground(getResources().getDrawable(R.drawable.bg_btn_red_packet_ok));
                btnSend.setEnabled(true);
            } else {
                btnSend.setBackground(getResources().getDrawable(R.drawable.bg_btn_red_packet_none));
                btnSend.setEnabled(false);
            }
            setTvMoney(numberSure);
        }
    }

    /**
     * Non-command packets always pass, and command packets pass only when the command text is not
     * blank.
     */
    private boolean commandCheck() {
        return !"COMMAND".equals(type) || !isEtTextEmpty(etCommandMark);
    }

    /**
     * @param isNumberSure 是否满足条件，若满足条件则设置 tvMoney 的值 - etMoney * etCount 若不满足条件则为0.00
     */
    public void setTvMoney(boolean isNumberSure) {
        String moneySum = "0.00";
        if (isNumberSure) {
            if (isPrivate || "LUCKY".equals(type)) {
                moneySum = "" + getMoney();//私人红包、拼手气金额一共是输入的值
            } else {
                moneySum = "" + DoubleArith.mul(getMoney(), Double.parseDouble("" + getCount()));
            }
        }
        tvMoney.setText(moneySum);
    }

    /**
     * Reads the total back from tvMoney, so it is only as current as the last setTvMoney call; the
     * limit checks and the popup amount both depend on it.
     */
    public double getMoneySum() {
        return Double.parseDouble(tvMoney.getText().toString());
    }

    /**
     * 点击发送，校验通过后弹出密码框
     */
    @OnClick(R.id.btn_send)
    public void onClick() {
        // The password popup is built only after every limit check passes.
        if (isMoneyInRange()) {
            initAndShowPop();
        }
    }

    /**
     * Subclass hook, called at the end of onCreateView once all views are bound, to show or hide
     * parts of the shared layout and set labels.
     */
    public abstract void initViews(View view);

    /**
     * @return 供外部调用，创建红包
     */

    public abstract RedPackets createRedPacketEntity();

    /**
     * 重置红包的数量和金额
     */
    public void resetNumber() {
        if (null != etMoney) {
            etMoney.setText("");
        }
        if (null != etCount) {
            etCount.setText("");
        }
        if (null != etMark) {
            etMark.setText("");
        }
        if (null != etCommandMark) {
            etCommandMark.setText("");
        }

        if (null != tvMoney) {
            tvMoney.setText("0.00");
        }
        setOnMoneySure(false);
    }

    /**
     * Posts the entered password to the validate endpoint while a loading popup shows. On a
     * network failure (errorNo -1) the typed password is cleared and a toast is shown; other
     * failures only hide the loading popup. A correct answer hides the password popup and sends
     * the subclass's packet, and a wrong one clears the input so the user can retry.
     */
    private void toValideOldPayPwd(final String oldPwd) {
        sendRedPacketActivity.showLoadingPop("");

        Map<String, String> map = new HashMap<>();
        map.put("oldPayPassword", oldPwd);
        HttpManager.getInstance().post(MyApplication.LOGIN_HOST + "/paypassword/validate.do",
                map, new BaseCallBack<PayPwdRecieveEntity>() {

                    @Override
                    public void onFailure(int errorNo, Exception strMsg) {

                        sendRedPacketActivity.hindLoadingPop();
                        if (errorNo == -1) {
                            passwordPopLayout.clearPassword();
                            Toast.makeText(mContext, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(PayPwdRecieveEntity payPwdRecieveEntity) {
                        if (payPwdRecieveEntity.getResInfo().isCorrect()) {
                            configToShowPop.hindPopView();
                            sendRedPacket(createRedPacketEntity(), oldPwd);
                        } else {
                            sendRedPacketActivity.hindLoadingPop();
                            ToastTools.show(mContext, "支付密码错误！");
                            passwordPopLayout.clearPassword();
                        }
                    }
                });
    }

    /**
     * Passes the packet and the password to CallUtils.sendClient by action and method name, and
     * the Class array must match the order and types of the argument array.
     */
    private void sendRedPacket(RedPackets redPackets, String oldPwd) {
        CallUtils.sendClient("redPacketsAction", "sendPackets",
                new Class[]{RedPackets.class, String.class},
                new Object[]{redPackets, oldPwd}, mContext);//发送红包
    }

    /**
     * 调起输入密码的界面
     */
    public void initAndShowPop() {

        passwordPopLayout = new PayPasswordPopLayout(mContext)
                .setContent("鸿蒙红包")
                .setMoney(String.format("%.2f", getMoneySum()))
                .setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
                    @Override
                    public void onFinish(String str) {//验证支付密码
                        toValideOldPayPwd(str);
                    }
                })
                .setOnViewClick(new PayPasswordPopLayout.OnViewClickListener() {
                    @Override
                    public void onResourceClick() {//忘记密码
                        Intent intent_ = new Intent(mContext, WalletActivity.class);
                        intent_.putExtra("needNet", true);
                        startActivity(intent_);
                    }

                    @Override
                    public void onFinishIvClick() {//关闭密码验证框
                        configToShowPop.hindPopView();
                    }
                });

        configToShowPop = new ConfigToShowPop.Builder(getActivity())
                .setPopView(passwordPopLayout)
                .setBaseOnView(btnSend)
                .setGravity(Gravity.CENTER)
                .build();
    }

}

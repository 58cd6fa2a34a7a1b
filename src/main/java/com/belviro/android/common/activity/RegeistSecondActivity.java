/*
 * Second step of account registration: it reads a member name, password and area, checks them on
 * the device, then posts them with the intent's "phone" extra to the registration endpoint. The
 * chosen area is held in currentAreaEntity. The area popup fills it through confirmAddress, and
 * the register click reads it for the "kqlayer" parameter. A successful reply opens
 * RegeistSuccessActivity with the typed name and password and closes this screen. A failed reply
 * shows a toast picked by its error code. Replies through the HttpManager callback and through
 * DealData are handled the same way.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.RegeistResultEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帐号注册
 */
public class RegeistSecondActivity extends BaseActivity implements View.OnClickListener, SelecectAddressPop.ConFirmAddressInterface {
    private static final int REGEIST_ACCOUNT = 0;
    private EditText name;
    private EditText password;
    private TextView area_name;
    private RelativeLayout back;
    private LinearLayout change_area;
    private LinearLayout see_password;
    private CheckBox img_see_password;
    private Button regeist;
    private CheckBox accept_check;
    private SelecectAddressPop selecectAddressPop;//地区选择
    private AreaEntity currentAreaEntity; //选择的地区
    private TextView adress_name;
    private TextView finish;
    private TextView agreeMents;
    private String phoneNumber;
    /**
     * Built once, when the activity object is created, from MyApplication.LOGIN_HOST.
     */
    private String regeistUrl = MyApplication.LOGIN_HOST + "/phoneRegsiterAction.do";//注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regeist_second);
        initView();//初始化控件
        initListners();
        // Used only when the register request is built; if the extra is absent, "mobilephone" is
        // put into the map as null.
        phoneNumber = getIntent().getStringExtra("phone");
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back_malls);
        finish = (TextView) findViewById(R.id.adress_finish);
        finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("帐号注册");
        name = (EditText) findViewById(R.id.name);
        password = (EditText) findViewById(R.id.password);
        area_name = (TextView) findViewById(R.id.area_name);

        change_area = (LinearLayout) findViewById(R.id.change_area);
        see_password = (LinearLayout) findViewById(R.id.see_password);
        img_see_password = (CheckBox) findViewById(R.id.img_see_password);
        regeist = (Button) findViewById(R.id.regeist);
        accept_check = (CheckBox) findViewById(R.id.accept_check);
        regeist = (Button) findViewById(R.id.regeist);
        agreeMents = findViewById(R.id.agreeMents);
        // The popup is anchored on the register button and gets "needLast" as given. This activity
        // is set as its confirm callback, so a pick arrives in confirmAddress.
        selecectAddressPop = new SelecectAddressPop(RegeistSecondActivity.this, regeist, "needLast");
        selecectAddressPop.setConFirmAddressInterface(this);
    }

    private void initListners() {
        back.setOnClickListener(this);
        change_area.setOnClickListener(this);
        img_see_password.setOnClickListener(this);
        accept_check.setOnClickListener(this);
        regeist.setOnClickListener(this);
        agreeMents.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreeMents:
                //注册协议
                Intent agreeIntent = new Intent(this, RegeistAgreeMentsActivity.class);
                startActivity(agreeIntent);
                break;
            case R.id.back_malls:
                finish();
                break;
            case R.id.regeist:
                // Returns early when NoDoubleClickUtils reports a repeated tap, so a quick second
                // tap sends no second request.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                //发送；同意时才可注册
                String memberName = name.getText().toString();
                String pwd = password.getText().toString();
                String areaName = area_name.getText().toString();
                // The checks short-circuit from left to right, so only the first failing rule
                // shows its toast; an empty name, for example, stops before the password is looked
                // at. checkEmpty returns true on empty, hence the negations, while the two rule
                // checks return true on a pass.
                if (!checkEmpty(memberName, "会员名不能为空...") && !checkEmpty(pwd, "密码不能为空...")
                        && !checkEmpty(areaName, "地区不能为空...") && checkNameRules(memberName) && checkPwdRules(pwd)) {
                    // The terms checkbox is tested only after every field rule passes, so the
                    // agreement toast can only appear last.
                    if (!accept_check.isChecked()) {
                        ToastTools.show(this, "请同意服务条款...");
                        return;
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("name", memberName);
                    params.put("nickname", memberName);
                    params.put("password", pwd);
                    // Reads the entity set by confirmAddress or seeded by the first change_area
                    // click.
                    params.put("kqlayer", currentAreaEntity.getLayer());
                    // Every registration sends this fixed default avatar path, and the nickname
                    // starts out equal to the member name.
                    params.put("headpic", "/head_pic/default_head_pic.gif");
                    params.put("mobilephone", phoneNumber);
                    HttpManager.getInstance().post(regeistUrl, params, new BaseCallBack<RegeistResultEntity>() {
                        @Override
                        public void onFailure(int code, Exception e) {
                            // On a transport failure the toast helper shows its default message;
                            // the code and exception are not used.
                            ToastTools.show(RegeistSecondActivity.this);
                        }

                        @Override
                        public void onSuccess(RegeistResultEntity regeistResultEntity) {
                            // A null reply does nothing. A failed reply with null or empty
                            // errorInfo also shows no toast. Only the exact code "USER_EXSITS"
                            // gives the name-taken message, and any other code gives the generic
                            // one.
                            if (regeistResultEntity != null) {
                                boolean isSuccess = regeistResultEntity.isSuccess();
                                if (isSuccess) {
                                    Intent intent = new Intent(RegeistSecondActivity.this, RegeistSuccessActivity.class);
                                    // The extras are read from the fields when the reply arrives,
                                    // not when the click was validated, so edits made during the
                                    // request are what get passed on.
                                    intent.putExtra("userName", name.getText().toString());
                                    intent.putExtra("passWord", password.getText().toString());
                                    startActivity(intent);
                                    RegeistSecondActivity.this.finish();

                                } else {
                                    String errorInfo = regeistResultEntity.getErrorInfo();
                                    if (errorInfo != null && !TextUtils.isEmpty(errorInfo)) {
                                        if ("USER_EXSITS".equals(errorInfo)) {
                                            Toast.makeText(RegeistSecondActivity.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(RegeistSecondActivity.this, "信息填写有误", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            }

                        }
                    });
                }
                break;
            case R.id.change_area:
                hideSoftInputView();
                // The first open seeds a root entity named 中国, with no father layer and not marked
                // last, so the popup has a level to start from. Later opens reuse the last
                // confirmed area.
                if (currentAreaEntity == null) {
                    currentAreaEntity = new AreaEntity();
                    currentAreaEntity.setName("中国");
                    currentAreaEntity.setLayer("bbbbbbbb");
                    currentAreaEntity.setFatherLayer(null);
                    currentAreaEntity.setIsLast(false);
                }
                selecectAddressPop.show(currentAreaEntity);
                break;
            case R.id.img_see_password:
                //查看密码
                if (img_see_password.isChecked()) {
                    // Both branches keep TYPE_CLASS_TEXT, because a variation flag only has
                    // meaning together with a class. Checked means visible text, unchecked means
                    // masked.
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                //切换后将EditText光标置于末尾
                CharSequence charSequence = password.getText();
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
                break;

            default:
                break;
        }

    }

    /**
     * 用户输入框是否为空
     *
     * @param content
     * @param toast
     * @return
     */
    private boolean checkEmpty(String content, String toast) {
        // Returns true for null or "" and shows the given toast only then. Whitespace-only text
        // counts as not empty.
        boolean isEmpty = false;
        if (TextUtils.isEmpty(content)) {
            ToastTools.show(this, toast);
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 名称注册规则
     *
     * @param name
     * @return
     */
    private boolean checkNameRules(String name) {
        boolean isRules = false;
        // Both bounds are inclusive, so lengths 6 and 30 pass. "abc12" (5 characters) gets the
        // length toast, and the character rule in RegexValidateUtil is never run for it.
        if (name.length() >= 6 && name.length() <= 30) {
            if (!RegexValidateUtil.isUserNameLegal(name)) {
                ToastTools.show(this, "会员名要以字母开头，不能以下划线开头或结尾,不能包含空格及特殊字符");
            } else {
                isRules = true;
            }
        } else {
            ToastTools.show(this, "会员名要求6-30位");
        }
        return isRules;
    }

    /**
     * 密码注册规则
     *
     * @param pwd
     * @return
     */
    private boolean checkPwdRules(String pwd) {
        boolean isRules = false;
        if (pwd.length() >= 6 && pwd.length() <= 20) {
            // The three lookaheads reject a password made only of digits, only of letters, or only
            // of the symbols !#@$%^&_*. The main class then allows only those characters, 6 to 20
            // of them. For example, "123456" fails, "abc123" passes and "abc 123" fails on the
            // space.
            String reg = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![!#@$%^&_*.]+$)[\\da-zA-Z!#@$%^&_*.]{6,20}$";//包含数字、字母、特殊字符等
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(pwd);
            // With the ^ and $ anchors, find() acts as a whole-string match.
            boolean b = m.find();
            if (!b) {
                ToastTools.show(this, "密码要求6-20位字母、数字和符号组合");
            } else {
                isRules = true;
            }
        } else {
            ToastTools.show(this, "密码要求6-20位");
        }
        return isRules;
    }

    /**
     * 接收地区数据
     */
    @Override
    public void confirmAddress(AreaEntity areaEntity) {
        // Called by the popup on confirm. It replaces the area that the next register click sends.
        currentAreaEntity = areaEntity;
        area_name.setText(areaEntity.getName());
    }

    /**
     * 解析数据统一入口
     */
    @Override
    protected void DealData(Object t, int status) {
        // Handles a reply delivered through BaseActivity the same way onSuccess does. It expects t
        // to be a RegeistResultEntity; a null t does nothing.
        super.DealData(t, status);
        if (t != null) {
            RegeistResultEntity regeistResultEntity = (RegeistResultEntity) t;
            boolean isSuccess = regeistResultEntity.isSuccess();
            if (isSuccess) {
                Intent intent = new Intent(this, RegeistSuccessActivity.class);
                intent.putExtra("userName", name.getText().toString());
                intent.putExtra("passWord", password.getText().toString());
                startActivity(intent);
                finish();

            } else {
                String errorInfo = regeistResultEntity.getErrorInfo();
                if (errorInfo != null && !TextUtils.isEmpty(errorInfo)) {
                    if ("USER_EXSITS".equals(errorInfo)) {
                        Toast.makeText(RegeistSecondActivity.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegeistSecondActivity.this, "信息填写有误", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    @Override
    protected void connectFailed() {
        // The base handling runs first, then the toast helper's default message is shown.
        super.connectFailed();
        ToastTools.show(this);
    }


}

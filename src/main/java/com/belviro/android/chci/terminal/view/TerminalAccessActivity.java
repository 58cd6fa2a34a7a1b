/*
 * Collects and submits an application for a terminal site: site name, industry, region, contact
 * person, remark, quality verification, optional store registration, optional payment in cloud
 * coins, and agreement to a notice. initViews fills the form either from the current user or from
 * a rejected application passed in the intent. initDatas starts two asynchronous checks: whether
 * the region is the last level, and the coin balance. Submit runs verify, then cloundPay
 * (pay-password checks and a password popup), then nextAction (phone-binding check), and finally
 * TermialRequestPresenter.applyAction. Results come back through the EventBus handlers at the end
 * of the class, and the image and verification state is shared with other screens through the
 * TermRequestBeanDao singleton.
 */
package com.belviro.android.chci.terminal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.CreateDialogHelper;
import com.belviro.android.chci.terminal.CustomAlertDialog;
import com.belviro.android.chci.terminal.ScrollEditText;
import com.belviro.android.chci.terminal.TermRequestBeanDao;
import com.belviro.android.chci.terminal.presenter.TermialRequestPresenter;
import com.belviro.android.chci.terminal.utils.EditTextUtils;
import com.belviro.android.chci.terminal.utils.IndustryPop;
import com.belviro.android.chci.terminal.utils.SpanUtils;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PointInfoEntity;
import com.belviro.android.common.entity.PointStatusEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.common.util.ShareprefrenceUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.bean.chci.IndustryInterface;
import com.belviro.android.data.bean.chci.TagBean;
import com.belviro.android.data.bean.chci.check.RefuseCheckBean;
import com.belviro.android.data.database.chci.TermRequestBean;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.BindingActivity;
import com.belviro.android.hmt.activity.PayPassWordSetActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.hmt.entity.PayPwdRecieveEntity;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.hmt.view.PayPasswordPopLayout;
import com.belviro.android.hmt.view.PayPwdEditText;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.RechargeActivity;
import com.belviro.android.news.entity.AreaEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * Only getLayoutId, initViews, initDatas, onReceiveMsg and useEventBus are overrides of
 * BaseActivity hooks, and their call order is decided there. The industry and area EditTexts keep
 * a display name as their text and a layer code as their hint. getValues, checkIsAreaLast and
 * initOldDatas all depend on that text/hint split, so don't use those hints as visible
 * placeholders.
 */
public class TerminalAccessActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_clound_name)
    TextView tvCloundName;
    /**
     * Holds the site name; verify requires it to be non-empty and 2 to 60 characters long.
     */
    @BindView(R.id.tv_clound_url_name)
    EditText tvCloundUrlName;
    /**
     * Text is the industry name and hint is its layer code; the confirm callback in
     * showIndustryPop and initOldDatas set both together.
     */
    @BindView(R.id.tv_industry)
    EditText tvIndustry;
    @BindView(R.id.ll_industry)
    LinearLayout llIndustry;
    /**
     * Text is the region name and hint is its layer code; checkIsAreaLast sends the hint to the
     * server.
     */
    @BindView(R.id.tv_area)
    EditText tvArea;
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.tv_contact_person)
    EditText tvContactPerson;
    @BindView(R.id.tv_remark)
    ScrollEditText tvRemark;
    /**
     * This view and tvQualityCompleteVerify are shown one at a time by showToVerify; getValues
     * treats quality verification as done whenever this one is not VISIBLE.
     */
    @BindView(R.id.tv_quality_to_verify)
    EditText tvQualityToVerify;
    @BindView(R.id.tv_quality_complete_verify)
    EditText tvQualityCompleteVerify;
    /**
     * Paired with tvCompleteRegist through showToOpenStore; getValues treats store registration as
     * done when this view is not VISIBLE and the open-store toggle is checked.
     */
    @BindView(R.id.tv_store_regist)
    TextView tvStoreRegist;
    @BindView(R.id.tv_complete_store_regist)
    EditText tvCompleteRegist;
    /**
     * Its selected state is the agreement flag; verify refuses to continue unless it is selected.
     */
    @BindView(R.id.tv_must_konw)
    TextView tvMustKonw;
    @BindView(R.id.tv_default_url)
    TextView tvDefaultUrl;
    /**
     * Its checked state decides whether store registration is required in verify and is sent as
     * openStore (1 or 0).
     */
    @BindView(R.id.tv_open_store)
    ToggleButton tvOpenStore;
    @BindView(R.id.ll_open_store)
    LinearLayout llOpenStore;
    /**
     * Its selected state, not a checked state, marks payment by cloud coins and becomes appByGain
     * in getValues.
     */
    @BindView(R.id.tv_clound_pay)
    ImageView tvCloundPay;
    @BindView(R.id.tv_balancen)
    TextView tvBalancen;
    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge;
    @BindView(R.id.submit)
    Button submit;

    /**
     * key_text, key_layer and key_father_layer are keys stored under the preferences group named
     * by title_key; saveAreaEntity writes them and getAreaAgent reads key_layer.
     */
    public static final String key_text = "areaText";
    /**
     * Request code given to PostEntity; responseRequestPointerUI ignores any response whose status
     * differs from it.
     */
    private final int REQUEST_POINT = 100;

    /**
     * Intent extra key for the version number; initViews falls back to -1 when the extra is
     * absent.
     */
    public static final String ChciVersion = "chciVersion";
    /**
     * Intent extra key for a rejected application; when it is present, initViews takes the
     * resubmission path instead of reading "PageUuid".
     */
    public static final String reCommit = "recommit_bean";
    public static final String key_layer = "areaLayer";
    private IndustryInterface currentIndustry; // 当前行业
    private AreaEntity currentAreaEntity; // 当前选择的地区
    public static final String key_father_layer = "areafatherlayer";
    public static final String title_key = "currentRequestAreaLayer"; // 保存的SharePrefence 的key

    private RefuseCheckBean.ChciUserBean reCommitBean; // 申请失败，重新提交的bean
    private String pageUuid; // 页面的uuid
    private CustomAlertDialog baseDialog; // 通用dialog
    private Dialog loadingDilog, pswDialog; // loading / 支付密码提示
    private Dialog bindingType;
    private Dialog mustKonwDialog;
    /**
     * Gate checked by verify. It starts false, so submission is blocked until checkIsAreaLast
     * answers or the user confirms a region in the address popup.
     */
    private boolean isAreaLast = false; // 是否是最后一级行政区域

    /**
     * Tags from the last industry confirmation, handed back to IndustryPop so reopening it
     * restores the earlier choice.
     */
    List<TagBean> oldTagBeans = null;
    private PayPasswordPopLayout passwordPopLayout;
    /**
     * Set only after the server confirms the password in toValideOldPayPwd; getValues sends it
     * only when coin payment is selected.
     */
    private String payPassword = null; // 填写的支付密码

    private ConfigToShowPop configToShowPop;
    private Dialog payErrorDialog; // 云币余额不足的dialog
    /**
     * Copied from the intent in initViews and passed through getValues into every TermRequestBean.
     */
    private int chciVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be in place before ButterKnife.bind can find the views by id.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * Entry point for a new application: only the page uuid is passed, so initViews keeps the
     * registration area and the current user's defaults.
     */
    public static void start(Context context, String pageUuid, int chciVersion) {
        Intent intent = new Intent(context, TerminalAccessActivity.class);
        intent.putExtra("PageUuid", pageUuid);
        intent.putExtra(ChciVersion, chciVersion);
        context.startActivity(intent);
    }

    /**
     * Entry point for resubmitting a rejected application; the bean travels as a Serializable
     * extra and initViews reads it back with getSerializableExtra.
     */
    public static void start(Context context, RefuseCheckBean.ChciUserBean bean, int chciVersion) {
        Intent intent = new Intent(context, TerminalAccessActivity.class);
        intent.putExtra(reCommit, bean);
        intent.putExtra(ChciVersion, chciVersion);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_terminal_access;
    }

    @Override
    protected void initViews() {
        // Site name, contact person and remark share the input filters that EditTextUtils applies.
        tvTitle.setText(R.string.termial_title);
        EditTextUtils.setEditTextFilters(TerminalAccessActivity.this, tvCloundUrlName);
        EditTextUtils.setEditTextFilters(TerminalAccessActivity.this, tvContactPerson);
        EditTextUtils.setEditTextFilters(TerminalAccessActivity.this, tvRemark);
        // With no logged-in hmtUser, the site name and default address are left as the layout has
        // them. Otherwise the default address puts the user id between the http scheme and the
        // fixed host suffix.
        if (MyApplication.instance.hmtUser != null) {
            tvCloundName.setText(MyApplication.instance.hmtUser.getUserid());
            tvDefaultUrl.setText("http://"+ MyApplication.instance.hmtUser.getUserid() +".cloudsite.example");
        }

        try {
            // Highlights the must_konw2 phrase inside the notice text and makes it clickable
            // through LinkMovementMethod. Any exception leaves the plain text but lets setup
            // continue, and setSelected(true) starts with agreement already ticked.
            SpannableString spannableStr = SpanUtils.getKeyWordSpan(TerminalAccessActivity.this.getResources().getColor(R.color.black), false, 0f, tvMustKonw.getText().toString().trim(), getString(R.string.must_konw2));
            tvMustKonw.setText(spannableStr);
            tvMustKonw.setMovementMethod(LinkMovementMethod.getInstance());
            tvMustKonw.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs before the reCommitBean branch, so for a resubmission initOldDatas overwrites this
        // area with the one from the rejected application.
        getSavedAreaEntity();
        // The button reads "submit" when the phone is already bound and "next" when a binding step
        // will come first; onActivityResult refreshes it.
        submit.setText(IsPhoneBindViewed() ? R.string.submit : R.string.next); // 是否绑定

        reCommitBean = (RefuseCheckBean.ChciUserBean) getIntent().getSerializableExtra(reCommit);
        // A non-null bean means resubmission: pageUuid then comes from the bean inside
        // initOldDatas rather than from the "PageUuid" extra.
        if (reCommitBean == null)
            pageUuid = getIntent().getStringExtra("PageUuid");
        else initOldDatas(reCommitBean);

        chciVersion = getIntent().getIntExtra(ChciVersion, -1);
    }

    /**
     * 检查 区域是否是最后一级
     */
    private void checkIsAreaLast()
    {
        // Sends the current area hint, which is a layer code, to the presenter; the callback's
        // isEmpty flag is taken to mean the region has no lower level.
        TermialRequestPresenter.checkAreaIsLast(tvArea.getHint().toString().trim(), new TermialRequestPresenter.OnCheckAreaIsLastLisenter() {
            @Override
            public void onCheckAreaIsLast(boolean isEmpty) {
                // isEmpty true makes isAreaLast true; false makes it false, and verify will then
                // stop with the area_not_last toast.
                if (isEmpty)
                {
                    isAreaLast = true;
                } else {
                    isAreaLast = false;
                }
            }

            @Override
            public void onNetError() {
                Toast.makeText(TerminalAccessActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                // On a network error the area is treated as not last, so submission stays blocked
                // until the user picks a region again.
                isAreaLast = false;
            }
        });

    }

    // 如果是上次失败重新请求页面， 那么根据bean 初始化控件
    private void initOldDatas(RefuseCheckBean.ChciUserBean reCommitBean) {
        // Restores each form field from the rejected application, keeping the rule that a name
        // goes in the text and a layer code in the hint.
        tvCloundName.setText(reCommitBean.getUserName());
        tvCloundUrlName.setText(reCommitBean.getSiteName());
        tvIndustry.setText(reCommitBean.getTradeName());
        tvIndustry.setHint(reCommitBean.getTradeLayer());
        tvArea.setText(reCommitBean.getKqName());
        tvArea.setHint(reCommitBean.getKqLayer());
        // The restored region is stored as a last-level entity and persisted, so getAreaAgent
        // later reads this layer from preferences.
        currentAreaEntity = new AreaEntity(reCommitBean.getKqLayer(), reCommitBean.getKqName(), true); // 最后一级
        saveAreaEntity(currentAreaEntity);
        tvContactPerson.setText(reCommitBean.getLinkMan());

        // A rejected application has already passed quality verification, so the form shows it as
        // done.
        showToVerify(true); // 资质认证已完成
        // openStatus 1 both checks the toggle and shows store registration as done; any other
        // value leaves it unchecked and collapsed.
        tvOpenStore.setChecked(reCommitBean.getOpenStatus() == 1);
        showToOpenStore(reCommitBean.getOpenStatus() == 1); // 开店状态

        // appyByGain 1 preselects coin payment; the password is still asked for again in cloundPay
        // before applying.
        tvCloundPay.setSelected(reCommitBean.getAppyByGain() == 1);
        // A null remark becomes an empty string, so getValues sends it as null again.
        tvRemark.setText(reCommitBean.getBzNote() != null ? reCommitBean.getBzNote() : "");
        pageUuid = reCommitBean.getPageUuid();

        // Caches the converted bean so that getValues can take the image fields of the earlier
        // application from TermRequestBeanDao.
        TermRequestBean bean = TermRequestBean.covert(reCommitBean);
        Log.e("test", "old:" + bean.toString());
        TermRequestBeanDao.getInstance().saveOrUpdate(bean);

    }

    @Override
    protected void initDatas() {
        // Both calls are asynchronous; isAreaLast and the recharge row are updated only when their
        // replies arrive.
        checkIsAreaLast();
        getPointFromService();
    }

    @Override
    public void onReceiveMsg(Object response, int status) {
        // All responses of this activity's PostEntity requests arrive here and are told apart by
        // status.
        responseRequestPointerUI(response, status);
    }

    private void getPointFromService()
    {
        // Fetches the user's point data from the login host.
        org.xutils.http.RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/integral/get.do");

        // 10*60*1000 gives a connect timeout of 600000 ms, that is ten minutes.
        params.setConnectTimeout(10*60*1000);
        params.setMultipart(true);
        // Sets this activity as receiver with request code REQUEST_POINT and PointStatusEntity as
        // the response type; responseRequestPointerUI casts to that type.
        PostEntity  postEntity = new PostEntity(this, REQUEST_POINT, PointStatusEntity.class, params);

        HttpUtils.getInstance().newPostEntity(postEntity);
    }


    private void responseRequestPointerUI(Object response, int status) {
        // Only state 0 is handled; any other state leaves the recharge row as the layout defines
        // it.
        if (status == REQUEST_POINT)
        {
            PointStatusEntity entity = (PointStatusEntity) response;
            if (entity.getState() == 0)
            {
                PointInfoEntity pointInfoEntity = entity.getResInfo().getIntegral();
                // The view updates are posted to the UI thread so they run on the main thread
                // whichever thread delivered the response.
                TerminalAccessActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        double totalMoney = pointInfoEntity.getTotalMoney();
                        // A balance of 500.0 shows the recharge row with the text ending in 500.0;
                        // a balance of 960 or more hides it. 960 is also the amount shown in the
                        // coin payment popup.
                        if(totalMoney < 960) {
                            tvBalancen.setText("云币余额不足，当前余额" + totalMoney);
                            llRecharge.setVisibility(View.VISIBLE);
                        } else {
                            llRecharge.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 判断手机号是否已经被绑定
     */
    private boolean IsPhoneBindViewed() {
        // Returns true only when the hmtUser has a non-empty telephone and the current user's
        // validatestatus is exactly one of the two listed values. A phone number with any other
        // status counts as not bound.
        String phoneNumber = MyApplication.instance.hmtUser.getTelephone();
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        return phoneNumber != null && !phoneNumber.isEmpty() && validatestatus != null && ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus));
    }

    @OnClick({R.id.iv_back, R.id.iv_right, R.id.tv_industry, R.id.tv_area, R.id.tv_quality_to_verify, R.id.tv_open_store,
            R.id.tv_clound_pay, R.id.tv_quality_complete_verify, R.id.tv_store_regist, R.id.tv_complete_store_regist, R.id.tv_must_konw,
            R.id.ll_recharge, R.id.submit, R.id.tv_must_know_key})
    public void onViewClicked(View view) {
        // Each click is routed by view id; ids that have no case do nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // The top-right button fetches the region agent, and onGetAreaAgentEvent then
                // opens the contact screen.
                getAreaAgent();
                break;
            case R.id.ll_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.tv_industry:
                showIndustryPop();
                break;
            case R.id.tv_area:
                showAddressPop();
                break;
            case R.id.tv_quality_to_verify:
            case R.id.tv_quality_complete_verify:
                // Both quality views open the same screen with the "quality" type; when it reports
                // back, imgUpDoneEvent updates the verification state.
                QualityVerifyActivity.start(this, "quality", pageUuid); // 跳转到资料认证界面
                break;
            case R.id.tv_store_regist:
            case R.id.tv_complete_store_regist:
                QualityVerifyActivity.start(this, "store", pageUuid); // 跳转到资料认证界面
                break;
            // Flips panel visibility and the checked state together so they cannot disagree;
            // verify and getValues read only isChecked.
            case R.id.tv_open_store:
                if (llOpenStore.getVisibility() == View.VISIBLE) {
                    llOpenStore.setVisibility(View.GONE);
                    tvOpenStore.setChecked(false);
                } else {
                    llOpenStore.setVisibility(View.VISIBLE);
                    tvOpenStore.setChecked(true);
                }
                break;
            case R.id.tv_clound_pay: // 选择云币
                // Toggles coin payment by flipping the selected state.
                tvCloundPay.setSelected(tvCloundPay.isSelected() ? false : true);
                break;
            case R.id.tv_must_konw: // 是否阅读，并同意必须告知信息
                tvMustKonw.setSelected(tvMustKonw.isSelected() ? false : true);
                break;
            case R.id.tv_must_know_key: // 点击“开通须知”的弹出框
                // Builds a new notice dialog on every click. Its agree button sets the agreement
                // flag and dismisses the dialog; show is guarded against a dialog that is already
                // visible.
                mustKonwDialog = CreateDialogHelper.createDailog(TerminalAccessActivity.this, 0, R.string.must_konw_title, R.string.must_konw_content, false, true, true, R.string.agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvMustKonw.setSelected(true);
                        if (mustKonwDialog != null && mustKonwDialog.isShowing())
                            mustKonwDialog.dismiss();
                    }
                });
                if (mustKonwDialog != null && !mustKonwDialog.isShowing())
                    mustKonwDialog.show();
                break;
            case R.id.submit:
                // Taps that isDoubleClick treats as a repeat within its 500 window are dropped, so
                // one burst of taps starts verify only once.
                if (!NoDoubleClickUtils.isDoubleClick(500))
                    verify();
                break;
            default:
                break;
        }
    }

    private void startBindViewPhone() {
        // bindingType 1 is sent when IsPhoneBindViewed is already true and 0 otherwise; the result
        // comes back to onActivityResult with request code 1.
        Intent intent = new Intent(this, BindingActivity.class);
        if (IsPhoneBindViewed()) {
            intent.putExtra("bindingType", 1);
        } else {
            intent.putExtra("bindingType", 0);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; every returning result refreshes the button label from
        // the current binding state.
        submit.setText(IsPhoneBindViewed() ? R.string.submit : R.string.next);
    }

    /**
     * 行业选择
     */
    private void showIndustryPop() {
        // Each call builds a new popup anchored on the industry row.
        IndustryPop industryPop = new IndustryPop(this, llIndustry, false);
        industryPop.setConFirmAddressInterface(new IndustryPop.ConFirmInterface() {
            @Override
            public void confirm(IndustryInterface result, List<TagBean> tagBeans) {
                final String industry = result.getText();
                final String layer = result.getLayer();
                // Keeps the confirmed industry and its tags so the next popup starts from this
                // choice, and writes the name to the text and the layer to the hint.
                currentIndustry = result;
                oldTagBeans = tagBeans;
                tvIndustry.setText(industry);
                tvIndustry.setHint(layer);
            }
        });
        // With no choice yet, the popup starts from a root entry labelled "全部行业", with no layer,
        // marked as first and not last.
        if (currentIndustry == null) {
            currentIndustry = new IndustryInterface();
            currentIndustry.setText("全部行业");
            currentIndustry.setLayer(null);
            currentIndustry.setLast(false);
            currentIndustry.setFrist(true);
        }
        hideSoftMethod(); // 隐藏软键盘
        industryPop.showPop(currentIndustry, oldTagBeans);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard closes whichever field holds
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
        }
    }

    /**
     * 获取注册时， 用户保存的行政地址
     */
    private void getSavedAreaEntity() {
        // Takes the area the user registered with and marks it as last level. isAreaLast itself is
        // not set here; checkIsAreaLast in initDatas decides it.
        currentAreaEntity = new AreaEntity(MyApplication.instance.hmtUser.getAreaLayer(), MyApplication.instance.hmtUser.getAreaName(), true); // 最后一级
        saveAreaEntity(currentAreaEntity);
        if (currentAreaEntity != null) {
            tvArea.setText(currentAreaEntity.getName());
            tvArea.setHint(currentAreaEntity.getLayer());
        }
    }

    /**
     * 保存当前选择的行政地区
     */
    private void saveAreaEntity(AreaEntity areaEntity) {
        // Writes layer, name and father layer under title_key; a null entity clears the whole
        // group instead.
        if (areaEntity != null) {
            ShareprefrenceUtils.save(this, title_key, key_layer, areaEntity.getLayer());
            ShareprefrenceUtils.save(this, title_key, key_text, areaEntity.getName());
            ShareprefrenceUtils.save(this, title_key, key_father_layer, areaEntity.getFatherLayer());
        } else
            ShareprefrenceUtils.clear(this, title_key);
    }

    /**
     * 区域选择
     */
    private void showAddressPop() {
        // Each call builds a new address popup anchored on the area row, passing the "needLast"
        // option.
        SelecectAddressPop areaPop = new SelecectAddressPop(this, llArea, "needLast", false, true);
        areaPop.setConFirmAddressInterface(new SelecectAddressPop.ConFirmAddressInterface() {
            @Override
            public void confirmAddress(AreaEntity areaEntity) {
                final String address = areaEntity.getName();
                final String layer = areaEntity.getLayer();
                Log.e("test", "change_layer:" + layer);
                tvArea.setText(address);
                tvArea.setHint(layer);
                currentAreaEntity = areaEntity;
                saveAreaEntity(areaEntity);
                // A region confirmed in the popup counts as last level straight away, without the
                // server check that checkIsAreaLast makes.
                isAreaLast = true;
            }
        });

        // With no region yet, the popup starts from a root entity with a fixed layer code, the
        // name "中国" and no father layer.
        if (currentAreaEntity == null) {
            currentAreaEntity = new AreaEntity("bbbbbbbb", "中国", false);
            currentAreaEntity.setFatherLayer(null);
        }
        hideSoftMethod();
        areaPop.show(currentAreaEntity);
    }

    /**
     * 普通dialog
     */
    private void createDailog(int title, int content, boolean isBold, boolean hasTitle, boolean oneOpt, int btnStr, View.OnClickListener listener) {
        // Builds baseDialog but does not show it; showDialog does that. A title of -1 means no
        // title text, and a null listener is replaced by one that only dismisses the dialog.
        baseDialog = new CustomAlertDialog.Builder(this)
                .setTitle(hasTitle, title == -1 ? null : getString(title), false, false)
                .setContent(getString(content), Gravity.CENTER, isBold, Gravity.CENTER)
                .setOneOption(oneOpt)
                .setOptListener(getString(btnStr), listener == null ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseDialog != null && baseDialog.isShowing()) baseDialog.dismiss();
                    }
                } : listener).build();
    }


    /**
     * 验证输入的值
     */
    private void verify() {
        // Runs the checks in order and stops at the first failure, showing its dialog or toast.
        // For example, a site name of "a" passes the emptiness check but fails the 2-to-60 length
        // check, so constraint1 is shown.
        TermRequestBean values = getValues();
        if (StringUtils.isEmpty(values.getSiteName())) {
            createDailog(-1, R.string.not_null1, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }
        if (verifyLengthIllegal(values.getSiteName(), 2, 60)) {
            createDailog(-1, R.string.constraint1, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }
        if (StringUtils.isEmpty(values.getTradeName())) {
            createDailog(-1, R.string.not_null2, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }
        // Blocks submission until the region is known to be last level, whether from
        // checkIsAreaLast or from a popup confirmation.
        if (!isAreaLast){
            Toast.makeText(this, R.string.area_not_last, Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(values.getLinkMan())) {
            createDailog(-1, R.string.not_null3, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }
        // Empty names were rejected just above, so in practice a contact name of 1 to 10
        // characters passes.
        if (verifyLengthIllegal(values.getLinkMan(), 0, 10)) {
            createDailog(-1, R.string.constraint2, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }

        // Quality verification counts as done only while the to-verify view is hidden.
        if (!values.isQualityVerify()) {
            createDailog(-1, R.string.not_null6, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }

        // Store registration is required only when the open-store toggle is checked.
        if (tvOpenStore.isChecked() && !values.isStoreRegist()) {
            createDailog(-1, R.string.not_null7, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }

        // The remark is optional; only a non-null remark is limited to 100 characters.
        if (values.getBzNote() != null && verifyLengthIllegal(values.getBzNote(), 0, 100)) {
            createDailog(-1, R.string.constraint5, true, false, true, R.string.confrim, null);
            showDialog();
            return;
        }

        // The agreement flag starts selected from initViews, so this check fails only if the user
        // has untoggled it.
        if (!tvMustKonw.isSelected()) {
            Toast.makeText(this, "请阅读并同意《开通须知》", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every check passed; payment handling and the binding step come next.
        cloundPay();
    }

    private void showDialog() {
        if (baseDialog != null && !baseDialog.isShowing()) {
            baseDialog.show();
        }
    }

    private void cloundPay() {
        // Coin payment needs a pay password. When GloableVarShareprefrence says none is set, a
        // dialog offers to open the settings screen. After setting one, the user has to tap submit
        // again.
        if (tvCloundPay.isSelected()) {
            if (!GloableVarShareprefrence.getPaypassword()) {
                pswDialog = CreateDialogHelper.createDailog(this, R.string.pay_warm_hint_title, R.string.pay_warm_hint_content, true, true, Gravity.CENTER, Gravity.CENTER, true,
                        R.string.cancel, R.string.to_setting, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pswDialog != null && pswDialog.isShowing())
                                    pswDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent payIntent = new Intent(TerminalAccessActivity.this, PayPassWordSetActivity.class);
                                startActivity(payIntent);
                                if (pswDialog != null && pswDialog.isShowing())
                                    pswDialog.dismiss();
                            }
                        });
                if (pswDialog != null && !pswDialog.isShowing())
                    pswDialog.show();
            } else {
                // A pay password exists, so the password popup is built; its input callback
                // continues the flow in toValideOldPayPwd.
                initAndShowPop();
            }
        } else {
            // Without coin payment, no password is asked for and the binding step follows
            // directly.
            nextAction();
        }
    }

    /**
     * 验证成功后的下一步操作
     */
    private void nextAction() {
        // When the phone is bound, a loading dialog is shown and a fresh getValues snapshot is
        // sent. applyResultEvent or onNetErrorEvent later closes that dialog.
        if (IsPhoneBindViewed()) { // 绑定验证成功
            loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
            TermialRequestPresenter.applyAction(Constants.termial_applyAction, getValues());
        } else {
            // When the phone is not bound, the user goes to binding first; onActivityResult only
            // relabels the button, so the user has to submit again.
            startBindViewPhone();
        }
    }

    public void initAndShowPop() {

        // The popup shows a fixed "960" amount. Finishing password entry starts server validation,
        // the close icon hides the popup, and the resource link opens the wallet with needNet set
        // to true.
        passwordPopLayout = new PayPasswordPopLayout(this).setContent("云币支付").setMoney("960").setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(final String password) {
                toValideOldPayPwd(password);
            }
        }).setOnViewClick(new PayPasswordPopLayout.OnViewClickListener() {
            @Override
            public void onFinishIvClick() {
                configToShowPop.hindPopView();
            }

            @Override
            public void onResourceClick() {
                Intent intent = new Intent(TerminalAccessActivity.this, WalletActivity.class);
                intent.putExtra("needNet", true);
                startActivity(intent);
            }
        });

        // configToShowPop must be assigned here before any callback in the popup calls hindPopView
        // on it.
        configToShowPop = new ConfigToShowPop.Builder(this).setPopView(passwordPopLayout).setBaseOnView(submit)
                .setGravity(Gravity.CENTER).build();
    }

    /**
     * 核对旧支付密码
     */
    private void toValideOldPayPwd(final String oldPwd) {
        // Posts the entered password as oldPayPassword to the validation endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("oldPayPassword", oldPwd);
        HttpManager.getInstance().post(MyApplication.LOGIN_HOST + "/paypassword/validate.do", map, new BaseCallBack<PayPwdRecieveEntity>() {
            @Override
            public void onFailure(int error, Exception ex) {
                // Only error code -1 clears the entered digits and shows the network toast; other
                // failure codes leave the popup as it is.
                if (error == -1) {
                    passwordPopLayout.clearPassword();
                    Toast.makeText(TerminalAccessActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(PayPwdRecieveEntity entity) {
                // On a correct password, the popup is hidden, coin payment is kept selected and
                // the password is stored for getValues before nextAction. On a wrong password, the
                // popup is hidden and the retry dialog appears.
                if (entity.getResInfo().isCorrect()) {
                    configToShowPop.hindPopView();
                    tvCloundPay.setSelected(true);
                    payPassword = oldPwd;
                    nextAction();
                } else {
                    configToShowPop.hindPopView();
                    showPswError();
                }
            }
        });
    }


    /**
     * 密码错误Dialog
     */
    private void showPswError() {
        // Offers "forget password", which opens BindingActivity with bindingType 2, and "retry",
        // which builds the password popup again. Both buttons dismiss this dialog.
        bindingType = CreateDialogHelper.createDailog(this, -1, R.string.psw_error, false, false, Gravity.CENTER, Gravity.CENTER, false,
                R.string.forget_psw, R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TerminalAccessActivity.this, BindingActivity.class);
                        intent.putExtra("bindingType", 2);
                        startActivity(intent);

                        if (bindingType != null)
                            bindingType.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAndShowPop();
                        if (bindingType != null)
                            bindingType.dismiss();
                    }
                });
        if (bindingType != null)
            bindingType.show();
        // Clears the digits typed so far. This is also reached from applyResultEvent, where
        // passwordPopLayout comes from the last initAndShowPop call.
        passwordPopLayout.clearPassword();
    }

    /**
     * 判断字符长度的合规性
     */
    private boolean verifyLengthIllegal(String value, int min, int max) {
        // Both bounds are inclusive: with min 2 and max 60, lengths 2 and 60 pass, while 1 and 61
        // return true.
        if (value.length() < min || value.length() > max) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户的数据
     */
    private TermRequestBean getValues() {
        // Each text field becomes null when empty and is trimmed otherwise, so the request never
        // carries an empty string for these fields.
        String userName = StringUtils.isEmpty(tvCloundName.getText().toString()) ? null : tvCloundName.getText().toString().trim();
        String siteName = StringUtils.isEmpty(tvCloundUrlName.getText().toString()) ? null : tvCloundUrlName.getText().toString().trim();
        String tradeName = StringUtils.isEmpty(tvIndustry.getText().toString()) ? null : tvIndustry.getText().toString().trim();
        // The hints hold the industry and region layer codes, not visible text.
        String tradeLayer = StringUtils.isEmpty(tvIndustry.getHint().toString()) ? null : tvIndustry.getHint().toString().trim();
        String kqName = StringUtils.isEmpty(tvArea.getText().toString()) ? null : tvArea.getText().toString().trim();
        String kqLayer = StringUtils.isEmpty(tvArea.getHint().toString()) ? null : tvArea.getHint().toString().trim();
        String linkMan = StringUtils.isEmpty(tvContactPerson.getText().toString()) ? null : tvContactPerson.getText().toString().trim();
        // Quality verification is taken from view visibility, which showToVerify sets from
        // TermRequestBeanDao.
        boolean isQualityCompleteVerify = (tvQualityToVerify.getVisibility() == View.VISIBLE) ? false : true;
        int openStore = tvOpenStore.isChecked() ? 1 : 0;
        // Store completion is evaluated only when opening a store is checked; otherwise it stays
        // false.
        boolean isStoreComplete = false;
        if (tvOpenStore.isChecked())
            isStoreComplete = tvStoreRegist.getVisibility() == View.VISIBLE ? false : true;
        int appByGain = tvCloundPay.isSelected() ? 1 : 0;
        String bzNote = StringUtils.isEmpty(tvRemark.getText().toString()) ? null : tvRemark.getText().toString().trim();

        // The image fields come from the bean cached in TermRequestBeanDao, which
        // QualityVerifyActivity fills and onDestroy deletes.
        TermRequestBean imgsBean = TermRequestBeanDao.getInstance().getBean();
        // payPassword is sent only when coin payment is selected. Image paths come from whatever
        // the DAO currently holds, so this assumes getBean returns a bean.
        return new TermRequestBean(pageUuid, userName, siteName, tradeName, tradeLayer, kqName, kqLayer, linkMan, bzNote, appByGain, openStore,
                chciVersion, appByGain == 1 ? payPassword : null,
                imgsBean.getCardFrontImage(), imgsBean.getCardBackImage(), imgsBean.getCardSelfImage(), imgsBean.getBusinessImage(),
                imgsBean.getStoreImage(), isQualityCompleteVerify, isStoreComplete);
    }


    @Override
    public boolean useEventBus() {
        // Returning true lets the @Subscribe handlers below receive events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imgUpDoneEvent(EBMsgEvent.ImgUpDoneEvent imgUpDoneEvent) {
        // A "store" event refreshes the store registration views from the DAO; any other type
        // refreshes the quality verification views.
        if ("store".equals(imgUpDoneEvent.type))
            showToOpenStore(TermRequestBeanDao.getInstance().getStoreStatus());
        else showToVerify(TermRequestBeanDao.getInstance().getQualityVerify());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applyResultEvent(EBMsgEvent.ApplyResultEvent applyResultEvent) {
        // Closes the loading dialog that nextAction opened, whatever the outcome.
        LoadingDialogUtils.closeDialog(loadingDilog);
        switch (applyResultEvent.applyBean.getState()) {
            case 0: // 申请成功
                // State 0 opens the success page and closes this form.
                RequstResultActivity.start(this, "commit_success", applyResultEvent.applyBean);
                finish();
                break;
            case 1: // 申请失败
                // The cached bean, with its uploaded images, stays for the retry from this form.
                if (StringUtils.isEmpty(applyResultEvent.applyBean.getStateInfo())) {
                    ToastTools.show(this, "未知错误,提交失败");
                } else {
                    if (applyResultEvent.applyBean.getStateInfo().contains("云币不足")) { // 云币不足
                        // Insufficient coins opens a dialog whose contact button looks up the
                        // region agent through getAreaAgent.
                        payErrorDialog = CreateDialogHelper.createDailog(TerminalAccessActivity.this, R.string.pay_warm_hint_title, R.string.pay_warm_hint_content2, true, true, Gravity.CENTER, Gravity.CENTER, true,
                                R.string.cancel, R.string.contact_server, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (payErrorDialog != null)
                                            payErrorDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getAreaAgent();
                                        if (payErrorDialog != null)
                                            payErrorDialog.dismiss();
                                    }
                                });
                        if (payErrorDialog != null)
                            payErrorDialog.show();
                    } else if(applyResultEvent.applyBean.getStateInfo().contains("支付密码不正确")) { // 支付密码不正确
                        showPswError();
                    } else { // 其他后台的Error
                        ToastTools.show(this, applyResultEvent.applyBean.getStateInfo());
                    }
                }
                break;
            // Any state other than 0 or 1 opens the failure page, but this form is not finished.
            default: // 申请失败
                RequstResultActivity.start(this, "commit_failed", applyResultEvent.applyBean);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetErrorEvent(EBMsgEvent.RequestErrorEvent errorEvent){
        // Closes the loading dialog from nextAction or getAreaAgent and shows the message carried
        // by the event.
        LoadingDialogUtils.closeDialog(loadingDilog);
        Toast.makeText(this, errorEvent.errorMsg, Toast.LENGTH_SHORT).show();
    }

    // 获取代理商数据 并跳出联系商家
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAreaAgentEvent(EBMsgEvent.GetAreaAgentBeanEvent getAreaAgentBeanEvent) {
        // Events are ignored while the activity is finishing. Only events tagged "Request", the
        // tag getAreaAgent sends, open the contact screen.
        if (!isFinishing()) {
            LoadingDialogUtils.closeDialog(loadingDilog);
            if ("Request".equals(getAreaAgentBeanEvent.page)) {
                // The contact screen needs both an agent and a username; if either is missing,
                // only the loading dialog is closed.
                if (getAreaAgentBeanEvent.areaAgent != null && getAreaAgentBeanEvent.areaAgent.getUsername() != null)
                    ContactSellerUtils.contactServer(this, getAreaAgentBeanEvent.areaAgent.getUsername());
            }
        }

    }

    /**
     * 获取代理商 并跳转到联系商家
     */
    private void getAreaAgent() {
        // Reads the layer that saveAreaEntity stored; when it is empty, a fixed root layer code is
        // sent instead.
        String layer = ShareprefrenceUtils.get(this, title_key, key_layer);
        // The loading dialog opened here is closed in onGetAreaAgentEvent, or in onNetErrorEvent
        // if the request fails.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
        TermialRequestPresenter.getAreaAgent(Constants.termial_getAreaAgent, StringUtils.isEmpty(layer) ? "bbbbbbbb" : layer, "Request");
    }

    /**
     * 切换资质认证状态
     */
    private void showToVerify(boolean isCompleteVerify) {
        // Exactly one of the two quality views is visible at a time, and getValues reads which
        // one.
        tvQualityCompleteVerify.setVisibility(isCompleteVerify ? View.VISIBLE : View.GONE);
        tvQualityToVerify.setVisibility(isCompleteVerify ? View.GONE : View.VISIBLE);
    }

    /**
     * 切换开店登记状态
     */
    private void showToOpenStore(boolean isCompleteStoreRegist) {
        // true expands the open-store panel and shows registration as done; false collapses the
        // panel and shows the "to register" view.
        llOpenStore.setVisibility(isCompleteStoreRegist ? View.VISIBLE : View.GONE);
        tvCompleteRegist.setVisibility(isCompleteStoreRegist ? View.VISIBLE : View.GONE);
        tvStoreRegist.setVisibility(isCompleteStoreRegist ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Clears the cached application, images included, before the activity is torn down, so a
        // later visit does not reuse it.
        TermRequestBeanDao.getInstance().delete();
        super.onDestroy();
    }
}

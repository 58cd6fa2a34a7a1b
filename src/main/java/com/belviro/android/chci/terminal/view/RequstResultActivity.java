/*
 * Shows the result of a terminal access request and routes the user onward from it. start passes
 * an ApplyBean with a status, which is rendered straight away. startWithCmd passes only a status
 * and a command: if the user is logged in, a loading dialog opens and a version check is
 * requested, and the EventBus subscribers below handle the reply. That reply either forwards to
 * TerminalAccessActivity, shows the waiting or refused panel, or leaves through
 * startNewBrowserActivity. The agent fields, errorDesc and refuseCheckBean must be set before init
 * reads them, and every request replaces the single loadingDilog field.
 */
package com.belviro.android.chci.terminal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.presenter.TermialRequestPresenter;
import com.belviro.android.chci.terminal.utils.SpanUtils;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.util.ShareprefrenceUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.bean.chci.ApplyBean;
import com.belviro.android.data.bean.chci.RequestCommitBean;
import com.belviro.android.data.bean.chci.check.CheckVersionBean;
import com.belviro.android.data.bean.chci.check.RefuseCheckBean;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.PushCloudDetailActivity;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.news.activity.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequstResultActivity extends BaseActivity {

    /**
     * Extra key for the forward command; startNewBrowserActivity opens the terminal web page only
     * for SUCESS_FORWORD_BACK, and any other value, including a missing one, opens
     * MyCloudActivity.
     */
    public static final String SUCESS_FORWORD_CMD = "SUCESS_FORWORD_CMD";
    public static final String SUCESS_FORWORD_FRONT = "SUCESS_FORWORD_FRONT";
    public static final String SUCESS_FORWORD_BACK = "SUCESS_FORWORD_BACK";

    /**
     * Extra key under which start stores the serialized ApplyBean.
     */
    public static final String tag_request_result = "Request_commit";
    //状态检查，成功 ，失败，已提交等待审核，提交失败
    public static final String status_check_sucess = "success";
    public static final String status_check_failed = "failed";
    public static final String status_check_ing = "checking";
    public static final String status_check_commit_failed = "commit_failed";
    public static final String status_check_commit_success = "commit_success";
    /**
     * Matches no case in init, so a status left at this value leaves the layout as inflated.
     */
    public static final String status_check_null = "init_status";

    /**
     * Extra key for one of the status strings above.
     */
    public static final String STATUS_CHECK = "statuc_check";
    private String status = status_check_null;
    /**
     * Only a fallback; initDatas overwrites it with the extra, which is null if the launching
     * intent has none.
     */
    private String cmd = SUCESS_FORWORD_BACK;

    @BindView(R.id.tv_title)
    TextView tvTitle;//标题

    @BindView(R.id.activity_requst_result)
    LinearLayout activityRequstResult;
    @BindView(R.id.indicator_check_reulst)
    ImageView indicatorCheckReulst;//指示图片
    @BindView(R.id.tv_check_result)
    TextView tvCheckResult;
    @BindView(R.id.tv_result_desc)
    TextView tvResultDesc;//返回提示
    @BindView(R.id.confirm)
    Button confirm;//提交／返回主页

    private RelativeLayout totalRequestResult;


    /**
     * Filled only by onCheckVersionResultEvent; init's failed case and the confirm1 resubmit
     * button read it.
     */
    private RefuseCheckBean refuseCheckBean;


    /**
     * agentName and agentMobile feed setStyle's waiting text; errorDesc feeds the commit-failed
     * text.
     */
    private String agentName;
    private String agentMobile;
    private String errorDesc;
    @BindView(R.id.ll_check_failed)
    LinearLayout llCheckFailed;
    @BindView(R.id.tv_check_failed_reason)
    TextView tvCheckFailedReason;
    /**
     * Retry layout: shown by onNetErrorEvent and hidden by the result handlers; tapping iv_loading
     * reruns initDatas.
     */
    @BindView(R.id.rl_loaidng)
    RelativeLayout ivLoading;
    private CheckVersionBean baseBean;
    /**
     * Each request creates a new dialog here, and the event handlers close whichever one is
     * current.
     */
    private Dialog loadingDilog;

    /**
     * 页面跳转，根据参数重新封装不同的实体类
     *
     * @param context
     * @param status
     * @param resInfo
     */
    public static void start(Context context, String status, ApplyBean resInfo) {
        // Always sends SUCESS_FORWORD_BACK, so leaving from this entry opens the terminal page.
        Intent intent = new Intent(context, RequstResultActivity.class);
        intent.putExtra(STATUS_CHECK, status);
        intent.putExtra(SUCESS_FORWORD_CMD, SUCESS_FORWORD_BACK);
        intent.putExtra(tag_request_result, resInfo);
        context.startActivity(intent);
    }

    /**
     * 页面跳转，根据参数重新封装不同的实体类
     *
     * @param context
     * @param status
     * @param cmd
     */
    public static void startWithCmd(Context context, String status, String cmd) {
        // Sends no ApplyBean extra, so initDatas takes the network path instead of rendering at
        // once.
        Intent intent = new Intent(context, RequstResultActivity.class);
        intent.putExtra(STATUS_CHECK, status);
        intent.putExtra(SUCESS_FORWORD_CMD, cmd);
        context.startActivity(intent);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_requst_result;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        // Null when launched through startWithCmd, which selects the version-check branch below.
        ApplyBean requestResult = (ApplyBean) getIntent().getSerializableExtra(tag_request_result);
        status = getIntent().getStringExtra(STATUS_CHECK);
        cmd = getIntent().getStringExtra(SUCESS_FORWORD_CMD);
        if (requestResult != null) {
            ApplyBean.ResInfoBean resInfo = requestResult.getResInfo();
            // Agent details mean the request is waiting for review; without them, the state text
            // is kept as the failure reason for the commit_failed layout.
            if (resInfo != null) {//等待审核
                agentName = resInfo.getAgentName();
                agentMobile = resInfo.getAgentMobile();
            } else {//提交失败。。。获取失败信息
                errorDesc = requestResult.getStateInfo();
            }
            init(status);
        } else {
            if (MyApplication.instance.isLogin) {
                loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
                // Nothing is rendered here; the layout is filled only when
                // onCheckVersionResultEvent or onNetErrorEvent arrives.
                TermialRequestPresenter.checkVersion(Constants.termial_checkVersion, MyApplication.instance.hmtUser.getUserid());
            } else {
                // This activity is not finished, so it stays on the back stack behind the login
                // screen.
                Intent user = new Intent(this, LoginActivity.class);
                startActivity(user);
            }
        }
    }

    /**
     * 半角转换为全角
     * @param input
     * @return
     */
    public static String ToSBC(String input) {
        // Maps each char in place: space (32) becomes 12288, and every other char below 127 is
        // shifted by 65248; for example 'A' (65) becomes 65313 and "a b" becomes three wide chars.
        // Chars from 127 upward pass unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    /**
     * 初始化界面
     *
     * @param status
     */
    private void init(String status) {
        // commit_success and checking share setStyle and the main panel and differ only in images
        // and colours; status values with no case change nothing.
        switch (status) {
            case status_check_commit_success://数据提交成功
                setStyle();
                setUi(R.mipmap.iv_check_sucess_bg, R.mipmap.iv_check_sucess, R.string.check_sucess, null
                        , R.drawable.dark_green_background, R.string.back_index);
                break;
            case status_check_failed://校验失败
                // Passing true hides the main result layout and shows the refusal panel.
                setUiVisible(true);
                if(refuseCheckBean != null){
                    String refuseReason = refuseCheckBean.getChciUserBean().getNote();
                    try {
                        // The same string is passed as both text and keyword, so the styling
                        // covers the whole label, and the refusal note is appended after it.
                        SpannableString keyWordSpan = SpanUtils.getKeyWordSpan(getResources().getColor(R.color.black), false, 0f, getString(R.string.check_failed_desc_key), getString(R.string.check_failed_desc_key));
                        tvCheckFailedReason.setText(keyWordSpan);
                        tvCheckFailedReason.append(refuseReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvTitle.setText(R.string.termial_title);
                break;
            case status_check_ing://校验中
                setStyle();
                setUi(R.mipmap.iv_check_ing_bg, R.mipmap.iv_check_ing, R.string.check_ing, null
                        , R.drawable.dark_blue_background, R.string.back_index);

                break;
            case status_check_commit_failed://提交信息失败
                setUiVisible(false);
                // errorDesc is set only in initDatas' no-agent branch, so this text depends on the
                // ApplyBean path.
                String format1 = String.format(getString(R.string.check_comit_failed_desc), errorDesc);
                setUi(R.mipmap.iv_check_fail_bg, R.mipmap.iv_check_comit_failed, R.string.check_comit_failed, format1
                        , R.drawable.dark_red_background, R.string.comit_again);

                break;
        }
    }

    /**
     * 等待
     */
    private void setStyle() {
        setUiVisible(false);
        // agentName and agentMobile are filled in order into the check_desc template.
        String format = String.format(getString(R.string.check_desc), agentName, agentMobile);
        try {
            // agentMobile is passed as the keyword styled inside the formatted text.
            SpannableString keyWordSpan = SpanUtils.getKeyWordSpan(getResources().getColor(R.color.ff0101), true, 1.2f, format, agentMobile);
            tvResultDesc.setText(keyWordSpan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startNewBrowserActivity() {
        if (SUCESS_FORWORD_BACK.equals(cmd)) {
            //跳转终端页面
            String processUrl = UrlTools.getTotalPathURL(MyApplication.LOGIN_HOST2, MyApplication.CHCI_MOBILE_ADMIN_HOST);
            Intent intent = new Intent(this, PushCloudDetailActivity.class);
            intent.putExtra("url", processUrl);
            intent.putExtra("istoShow", false);
            intent.putExtra("title", "终端");
            startActivity(intent);
            // Suppresses the transition animation before this activity finishes.
            overridePendingTransition(0, 0);
            finish();
        } else {
            Intent mct = new Intent(this, MyCloudActivity.class);
            mct.putExtra("uName", "" + MyApplication.instance.hmtUser.getUserid());
            startActivity(mct);
            finish();
        }
    }


    /**
     * Keeps exactly one of the two panels visible.
     */
    private void setUiVisible(boolean isCheckFailed) {
        if (isCheckFailed) {
            activityRequstResult.setVisibility(View.GONE);
            llCheckFailed.setVisibility(View.VISIBLE);
        } else {
            activityRequstResult.setVisibility(View.VISIBLE);
            llCheckFailed.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        // Called before super.onPause so that leaving this screen runs without an animation.
        overridePendingTransition(0, 0);//取消动画
        super.onPause();
    }

    /**
     * An empty or null descStr leaves tvResultDesc untouched, which is how the text set by
     * setStyle survives when its cases pass null.
     */
    private void setUi(int bgImgId, int indiImgId, int resultStr, String descStr
            , int btnStyle, int btnStrId) {
        this.activityRequstResult.setBackgroundResource(bgImgId);
        this.indicatorCheckReulst.setBackgroundResource(indiImgId);
        this.tvCheckResult.setText(resultStr);
        if (!StringUtils.isEmpty(descStr)) this.tvResultDesc.setText(descStr);
        this.confirm.setBackgroundResource(btnStyle);
        this.confirm.setText(btnStrId);
    }

    /**
     * Handles the buttons of both panels and of the retry layout.
     */
    @OnClick({R.id.iv_back, R.id.iv_loading, R.id.iv_right, R.id.confirm, R.id.iv_back1, R.id.confirm1, R.id.iv_loading_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                getAreaAgent();
                break;
            case R.id.iv_loading:
                // Reruns initDatas, which reads the intent again, so a startWithCmd launch repeats
                // the version check.
                initDatas();//重新初始化
                break;
            case R.id.confirm://返回主页
                // This target does not depend on the label setUi gave the button, including the
                // comit_again label.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("action", "main");
                startActivity(intent);
                break;
            case R.id.iv_loading_back:
            case R.id.iv_back1:
            case R.id.iv_back:
                finish();
                break;
            case R.id.confirm1://重新提交
                // Without a refusal bean from the version check, the tap does nothing.
                if (refuseCheckBean != null) {
                    TerminalAccessActivity.start(this, refuseCheckBean.getChciUserBean(), refuseCheckBean.getChci());
                    finish();
                }
                break;
        }
    }

    private void getAreaAgent() {
        // Reads the area layer stored under the preference name currentRequestAreaLayer; an empty
        // value falls back to the fixed literal below.
        String areaLayer = ShareprefrenceUtils.get(this, "currentRequestAreaLayer", "areaLayer");
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
        // The "RequestResult" tag is what onGetAreaAgentEvent checks before contacting the agent.
        TermialRequestPresenter.getAreaAgent(Constants.termial_getAreaAgent, StringUtils.isEmpty(areaLayer) ? "bbbbbbbb" : areaLayer, "RequestResult");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVersionResultEvent(EBMsgEvent.OnCheckVersionResultEvent event) {
        LoadingDialogUtils.closeDialog(loadingDilog);
        ivLoading.setVisibility(View.GONE);
        // Starts at 1, and each non-null bean overrides it in turn, so checkBean wins; for example
        // baseBean chci 0 and checkBean chci 2 give 2.
        int chciStatus = 1;
        this.baseBean = event.baseBean;
        if (baseBean != null) chciStatus = baseBean.getChci();
        this.refuseCheckBean = event.refuseCheckBean;
        if (refuseCheckBean != null) chciStatus = refuseCheckBean.getChci();
        RequestCommitBean checkBean = event.checkBean;
        if (checkBean != null) chciStatus = checkBean.getChci();
        switch (chciStatus) {
            case 0://新增快照
                // Case 0 reads its page id and chci from baseBean.
                TerminalAccessActivity.start(this, baseBean.getPageUuid(), baseBean.getChci());
                finish();
                break;
            case 1://修改快照
                String status = null;
                // As with chciStatus, checkBean's value replaces refuseCheckBean's when both are
                // present.
                if (refuseCheckBean != null) status = refuseCheckBean.getChciStatus();
                if (checkBean != null) status = checkBean.getChciStatus();
                // An empty review status leaves the screen showing only the hidden retry layout.
                if (!StringUtils.isEmpty(status)) {
                    if ("S".equals(status)) {//等待
                        // The agent details come only from checkBean, so a waiting status taken
                        // from refuseCheckBean keeps any earlier values.
                        if (checkBean != null) {
                            agentName = checkBean.getAgentName();
                            agentMobile = checkBean.getAgentMobile();
                        }
                        init(status_check_ing);
                    } else if ("W".equals(status)) {//审核失败
                        init(status_check_failed);
                    } else { //没有审核
                        startNewBrowserActivity();
                    }
                }
                break;
            // Case 2 leaves through the same route as an unknown review status.
            case 2:
                startNewBrowserActivity();
                break;
            // Any other chci value leaves the screen as it is.
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetErrorEvent(EBMsgEvent.RequestErrorEvent event) {
        LoadingDialogUtils.closeDialog(loadingDilog);
        // Shows the retry layout so the user can rerun the request through iv_loading.
        ivLoading.setVisibility(View.VISIBLE);
        Toast.makeText(this, event.errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAreaAgentEvent(EBMsgEvent.GetAreaAgentBeanEvent event) {
        // Skipped while finishing, because the handler would otherwise start the contact flow from
        // a screen that is closing.
        if (!isFinishing()) {
            LoadingDialogUtils.closeDialog(loadingDilog);
            ivLoading.setVisibility(View.GONE);
            // The dialog and retry layout are handled for any page value, but only the contact
            // step is limited to this page's tag.
            if ("RequestResult".equals(event.page)) {
                // Contacts the agent only when both the agent and its username are present.
                if (null != event.areaAgent && null != event.areaAgent.getUsername()) {
                    ContactSellerUtils.contactServer(this, event.areaAgent.getUsername());
                }
            }
        }
    }
}

/*
 * Runs a two-stage verification screen whose requests go out through VerifyRealNamePresenter and
 * whose answers arrive as EventBus events handled on the main thread. On start it shows a loading
 * dialog and asks whether the user is already verified, then shows either the success panel or the
 * fill-in form. In the form, the confirm button enables only while the name is non-empty and the
 * ID field holds exactly 18 characters, and pressing it sends both values to the presenter. The
 * result event then opens an SMS-code dialog, an error dialog or a toast. mDailog holds whichever
 * dialog is current and is shown at the end of that handler.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.CreateDialogHelper;
import com.belviro.android.chci.terminal.utils.EditTextUtils;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.view.EmptyView;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.bean.hmt.AlreadyRNBean;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.presenter.VerifyRealNamePresenter;
import com.belviro.android.hmt.view.CustomTextWatcher;
import com.belviro.android.hmt.view.SendSMSCodeDailog;
import com.belviro.android.hmt.view.customkeybord.KeyboardIdentity;
import com.belviro.android.hmt.view.customkeybord.KeyboardUtils;
import com.belviro.android.mall.utils.NoDoubleClickUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *实名认证activity
 */
public class VerifyRealNameActivity extends BaseActivity{
    @BindView(R.id.rl_top_title)
    RelativeLayout  rlTop;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_top)
    TextView mTvTop;
    @BindView(R.id.et_input_name)
    EditText mEtInputName;
    @BindView(R.id.et_input_id_number)
    EditText mEtInputIdNumber;
    @BindView(R.id.bt_confrim)
    Button mBtConfrim;
    @BindView(R.id.rl_fill_info)
    RelativeLayout mRlFillInfo;
    @BindView(R.id.ll_verify_success)
    LinearLayout mLlVerifySuccess;
    @BindView(R.id.tv_verfiy_hint)
    TextView mTvVerifyHint;
    @BindView(R.id.tv_sucess_name)
    TextView mTvSucessName;
    @BindView(R.id.tv_sucess_id)
    TextView mTvSucessId;
    /**
     * Each flag records whether its input meets its rule; the text watchers in initDatas set them,
     * and both must be true for the confirm button to enable.
     */
    private boolean mHasName = false;
    private boolean mHasIdNumber = false;
    @BindView(R.id.rl_container)
    FrameLayout rlContainer;
    /**
     * The dialog most recently built by onCheckRNInfoEvent (SMS, error or already-exists), or
     * null; that handler shows it, and a verified-state event dismisses it.
     */
    private Dialog mDailog;
    /**
     * Covers rlContainer; onNetErrorEvent switches it to its failure view, and tapping that view
     * repeats the status check.
     */
    private  EmptyView mEmptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_real_name;
    }

    @Override
    protected void initViews() {
        mTvBack.setText("");
        mTvTop.setText(R.string.fill_info_title);
        // Starts disabled because both inputs start empty; only changeConfrimState turns it on.
        mBtConfrim.setEnabled(false);
        // EditTextUtils gets a cap of 15 for the name and 18 for the ID; 18 is also the exact
        // length the ID watcher demands.
        EditTextUtils.setEditTextFilters(this, mEtInputName, 15);
        EditTextUtils.setEditTextFilters(this, mEtInputIdNumber, 18);
        mEmptyView = new EmptyView.Builder(rlContainer).
                setFailureTip(getString(R.string.loading_fauilre_tip)).
                setOnFailureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkIsAlreadyRn();
                    }
                }).build();
        // The first status check runs as soon as the views exist, so the form and success panel
        // stay undecided until its event arrives.
        checkIsAlreadyRn();

    }

    private void checkIsAlreadyRn() {
        // The loading dialog goes into the inherited loadingDilog field because the event handlers
        // below, not this method, close it; the presenter call returns nothing.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
        VerifyRealNamePresenter.isAlreadyRN();
    }

    @Override
    protected void initDatas() {
        mEtInputName.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is not trimmed, so a name of only spaces still counts here; verify()
                // trims it to empty and shows the toast instead of sending.
                if (editable.toString().length() > 0) {
                    mHasName = true;
                } else {
                    mHasName = false;
                }
                changeConfrimState();
            }
        });
        // Attaches the KeyboardIdentity keyboard to the ID field only; the name field keeps the
        // normal input method.
        setCustomKeyboard();
        mEtInputIdNumber.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only an exact length counts: 17 or 19 characters both leave the button disabled,
                // and the characters themselves are not checked here.
                if (editable.toString().length() == 18) {
                    mHasIdNumber = true;
                } else {
                    mHasIdNumber = false;
                }
                changeConfrimState();
            }
        });
    }

    private void setCustomKeyboard() {
        KeyboardIdentity keyboardIdentity = new KeyboardIdentity(this);
        KeyboardUtils.bindEditTextEvent(keyboardIdentity, mEtInputIdNumber);
    }

    private void changeConfrimState() {
        if (mHasName && mHasIdNumber) {
            mBtConfrim.setEnabled(true);
        } else {
            mBtConfrim.setEnabled(false);
        }
    }

    @OnClick({R.id.iv_clear_id_number, R.id.tv_verify_protocal, R.id.ly_back,R.id.bt_confrim,R.id.view_verify_hint_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_verify_hint_del:
                mTvVerifyHint.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_id_number:
                mEtInputIdNumber.setText("");
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_verify_protocal:
                //查看协议
                startActivity(new Intent(this, VerifyProfitActivity.class));

                break;
            case R.id.bt_confrim:
                //确认
                if(!NoDoubleClickUtils.isDoubleClick(500)){
                    //隐藏输入法
                    hideSoftInputView();
                    verify();
                }
                break;
        }
    }

    private void verify() {
        // Both values are trimmed before the empty test, so an input of only spaces ends in the
        // toast rather than a request; the SMS dialog's re-check also comes through here with the
        // current field text.
        String name = mEtInputName.getText().toString().trim();
        String idNum = mEtInputIdNumber.getText().toString().trim();
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(idNum)) {
            loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
            VerifyRealNamePresenter.checkStateByInfo(name, idNum);
        } else {
            Toast.makeText(this, "所填信息不能为空，请填写", Toast.LENGTH_SHORT).show();
        }
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Makes the field focusable, focuses it and sets the window's soft-input mode to always
     * visible so the keyboard opens on the name field.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }
    /**
     * 隐藏输入法
     */
    public void hideSoftInputView() {
        // Works by switching the window's soft-input mode to always hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean useEventBus() {
        // Answers true to the base class's EventBus query; the three @Subscribe handlers below are
        // what consume those events.
        return true;
    }

    //检测实名认证状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAlreadyRNEvent(EBMsgEvent.CheckRNStateEvent event) {
        // The loading dialog and the empty view are cleared before branching, so both outcomes
        // leave the same clean state.
        LoadingDialogUtils.closeDialog(loadingDilog);
        if(mEmptyView !=null){
            mEmptyView .hide();
        }
        if (event.isAlreadyRN) {
            mRlFillInfo.setVisibility(View.GONE);
            mLlVerifySuccess.setVisibility(View.VISIBLE);
            // On success any open SMS or error dialog is dismissed, since the form it belongs to
            // is now hidden.
            if(mDailog!=null){
                mDailog.dismiss();
            }
            //实名认证成功
            setVerifySuccessInfo(event.bean);
            //隐藏输入法
            hideSoftInputView();

        } else {
            mRlFillInfo.setVisibility(View.VISIBLE);
            mLlVerifySuccess.setVisibility(View.GONE);
            showSoftInputFromWindow(this, mEtInputName);
            // Errors are toasted only on checks after the first and only for a non-null, non-empty
            // message, so the initial load on a new user shows the form silently.
            if(!event.isFristCheck && event.errorMsg!=null &&  !StringUtils.isEmpty(event.errorMsg)){
                Toast.makeText(this, event.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setVerifySuccessInfo(AlreadyRNBean.ResInfoBean.AgentOldDtoBean bean) {
        // The text views are filled only when the bean and both its name and citizen ID are
        // non-null; otherwise they keep their layout text.
        if(bean!=null && bean.getName()!=null && bean.getCitizenId()!=null){
            mTvSucessName.setText(bean.getName());
            mTvSucessId.setText(getString(R.string.id_number_str)+bean.getCitizenId());
        }
    }

    //检测实名信息状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckRNInfoEvent(EBMsgEvent.CheckInfoResultEvent event) {
        LoadingDialogUtils.closeDialog(loadingDilog);
         // State 0 opens the SMS dialog for the returned phone number, 1001 and 1002 build their
         // dialogs, and any other state toasts event.desc; every branch leaves mDailog set or null
         // for the single show below.
         switch (event.state) {
            case 0:
                // Reset first so a missing phone number leaves nothing to show instead of
                // reshowing an older dialog.
                mDailog = null;
                if(event.phoneNum!=null && !StringUtils.isEmpty(event.phoneNum)){
                    initSMSDialog(event.phoneNum);
                }
                break;
            case 1001://未认证成功
                errorInfo();

                break;
            case 1002://已被实名
                alreadyExsit();
                break;
            default:
                mDailog = null;
                Toast.makeText(this, event.desc, Toast.LENGTH_SHORT).show();
                break;
        }
        // The only place the result dialogs are shown; e.g. state 0 with a null phoneNum leaves
        // mDailog null and shows nothing.
        if(mDailog!=null){
            mDailog.show();
        }
    }

    private void initSMSDialog(String phoneNum) {
        // Builds the dialog without showing it; onCheckRNInfoEvent shows it. An empty code only
        // toasts, and a non-empty one opens a loading dialog and calls bindByPhone.
        mDailog = new SendSMSCodeDailog.Builder()
                .setOnConfrimLisenter(new SendSMSCodeDailog.Builder.OnConfrimLisenter() {
                    @Override
                    public void onConfirm(String smsCode) {
                        if (StringUtils.isEmpty(smsCode)) {
                            Toast.makeText(VerifyRealNameActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
                        } else {
                            loadingDilog = LoadingDialogUtils.createLoadingDialog(VerifyRealNameActivity.this, "");
                            VerifyRealNamePresenter.bindByPhone(smsCode);
                        }

                    }

                    @Override
                    public void onReCheckInfo() {
                        // The re-check closes this dialog and resends the current name and ID
                        // through verify().
                        if(mDailog!=null){
                            mDailog.dismiss();
                            verify();
                        }
                    }
                }).build(this,phoneNum);

    }

    //认证信息错误
    private void errorInfo() {
        // Error dialog with a single confirm button whose listener just dismisses it.
        mDailog  = CreateDialogHelper.createDailog(this,
                getResources().getDimensionPixelOffset(R.dimen.dimen270),
                -1, Gravity.CENTER, -1, R.string.verify_error_info, false, false, true, R.string.confrim, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDailog.dismiss();
                    }
                });
    }

    private void alreadyExsit() {
        // Two-button dialog: the first listener dials the service hotline from resources and then
        // dismisses, the second only dismisses so the user can edit the form.
        mDailog = CreateDialogHelper.createDailog(this,
                getResources().getDimensionPixelOffset(R.dimen.dimen270),
                -1, -1, R.string.verify_error_exist, false, false, Gravity.CENTER, 18, false, R.string.contact_service,R.string.refill, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        call(getString(R.string.rn_service_hotline));
                        mDailog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDailog.dismiss();
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetErrorEvent(EBMsgEvent.RequestErrorEvent event) {
        // Nothing happens once the activity is finishing, so no dialog or toast is shown on a
        // closing screen.
        if (!isFinishing()) {
            LoadingDialogUtils.closeDialog(loadingDilog);
            // A failed status check leaves the screen with neither panel chosen, so it gets the
            // empty view's retry state; other failures keep the form and just toast the message.
            if ("isAlreadyRN".equals(event.flag)){
                mEmptyView.showFailure();
            }else {
                Toast.makeText(this, event.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

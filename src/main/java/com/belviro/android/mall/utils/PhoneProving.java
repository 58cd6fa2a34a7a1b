/*
 * Shows a dialog that binds a mobile number with an SMS code. popupWindow builds the dialog and
 * wires its three buttons to onClick, which routes each click to getCode, confirm or the cancel
 * handling. getCode checks the typed number and posts a send request tagged 0; the reply, handled
 * in onReceiveMsg, stores srId. confirm then sends srId with the typed code in a request tagged 1.
 * A result of 1 on that reply closes the dialog, updates the current user's validate status and
 * notifies the submit and prove-finish listeners. srId stays at its initial 0 until a send reply
 * arrives, and a value of -1 blocks confirm.
 */
package com.belviro.android.mall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.view.TimeCountView;

import java.net.SocketTimeoutException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class PhoneProving implements View.OnClickListener, JsonInterface {
    /**
     * Replaced by a new Dialog each time popupWindow runs while none is showing; dismiss and the
     * success branch close it.
     */
    private Dialog popupWindow;
    private View pupView;
    private EditText edPhoneNum;
    private EditText edIdentyCode;
    private TimeCountView tvGetCode;
    private TextView tvConfirm, tvCancel;
    /**
     * Time in ms of the last accepted confirm click, read by the 2-second double-click guard.
     */
    private long clickTime = 0;
    private View parent;
    private String type;
    private SubmitClickListener submitClickListener;
    /**
     * Id taken from the send-code reply. It is 0 until a reply arrives, and -1 means the server
     * reported the number as already bound, which makes confirm refuse.
     */
    private int srId;
    private CancelClickListener cancelClickListener;
    private Context context;
    private OnProveFinishListener mOnProveFinishListener;

    public PhoneProving(Context context, View parent) {
       this.context = context;
       this.parent = parent;
    }

    /**
     * Dims the given activity's own window by setting its alpha to 0.8 and adding FLAG_DIM_BEHIND;
     * the dialog itself is not changed.
     */
    public void setWindowBackground(Activity activity){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void popupWindow() {

        // A new dialog is built only when none exists or the last one is hidden, so a call while
        // it is showing does nothing. Otherwise the view fields are bound again to the new
        // dialog's views.
        if (popupWindow == null || popupWindow.isShowing() == false) {

            popupWindow = new Dialog(context,R.style.MyDialogStyle);
            popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupWindow.setContentView(com.example.com.belviro.R.layout.phone_proving);
            // Back presses and outside taps cannot close it, so it closes only through the cancel
            // button or a successful check.
            popupWindow.setCancelable(false);
            edPhoneNum = popupWindow.findViewById(com.example.com.belviro.R.id.ed_phone_num);
            edIdentyCode = popupWindow.findViewById(com.example.com.belviro.R.id.ed_identify_code);
            tvGetCode = popupWindow.findViewById(com.example.com.belviro.R.id.tv_get_code);
            tvConfirm = popupWindow.findViewById(com.example.com.belviro.R.id.tv_confirm);
            tvCancel = popupWindow.findViewById(com.example.com.belviro.R.id.tv_cancel);
            tvConfirm.setOnClickListener(this);
            tvGetCode.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            popupWindow.show();

        }


    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads the phone field, so popupWindow must have run first.
     */
    public void getCode() {
        String phoneNum = edPhoneNum.getText().toString().trim();
        boolean isPhoneNum = RegexValidateUtil.checkMobileNumber(phoneNum);
        if (isPhoneNum) {
            String url;
            // A non-empty type selects the sendValidateCode endpoint; a null or empty type uses
            // send.
            if (!TextUtils.isEmpty(type)) {
                url = MyApplication.MALL_HOST + "/smsSend/sendValidateCode";
            } else {
                url = MyApplication.MALL_HOST + "/smsSend/send";
            }
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addBodyParameter("mobile", phoneNum);
            // Tag 0 matches the type 0 branch of onReceiveMsg, which reads srId from the reply.
            PostEntity postEntity = new PostEntity(this, 0, CheckEntity.class, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
            // The countdown starts as soon as the request is posted, before any reply arrives; a
            // -1 reply stops it through stopCount.
            tvGetCode.setStartTime(60);
        } else {
            Toast.makeText(context, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
        }
    }

    public void setCancelOnclickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setSubmitClickListener(SubmitClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public void confirm() {
        // An srId of -1 from the last send reply means the number is already bound. No check
        // request is made, and the guard time is left unchanged.
        if (srId == -1) {
            Toast.makeText(context, "该号码已被绑定，请更换手机号", Toast.LENGTH_SHORT).show();
        } else {
            // Double-click guard: a click within 2000 ms of the last accepted one is dropped. For
            // example, after an accepted click at 1000 ms, a click at 2500 ms (1500 < 2000) is
            // ignored, while one at 3100 ms passes. The time is recorded before the empty-code
            // check, so an empty submit also starts the window.
            if (System.currentTimeMillis() - clickTime < 2000) {
                return;
            }
            clickTime = System.currentTimeMillis();
            String phoneNum = edPhoneNum.getText().toString().trim();
            String srand = edIdentyCode.getText().toString().trim();
            if (srand.isEmpty()) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                String url = MyApplication.MALL_HOST + "/smsSend/check";
                RequestParams requestParams = new RequestParams(url);
                requestParams.addQueryStringParameter("wd", "xUtils");
                requestParams.addBodyParameter("mobile", phoneNum);
                requestParams.addBodyParameter("srand", srand);
                // srId is sent as text, for example "0" if no send reply has arrived yet.
                requestParams.addBodyParameter("srId", "" + srId);
                // Tag 1 matches the type 1 branch of onReceiveMsg.
                PostEntity postEntity = new PostEntity(this, 1, CheckEntity.class, requestParams);
                HttpUtils.getInstance().postEntity(postEntity);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.com.belviro.R.id.tv_get_code:
                getCode();
                break;
            case com.example.com.belviro.R.id.tv_confirm:
                confirm();
                break;
            case com.example.com.belviro.R.id.tv_cancel:
                if (cancelClickListener != null) {
                    // With a listener set, the dialog closes only when the listener returns true;
                    // without one, every cancel click closes it.
                    if (cancelClickListener.cancelClick()) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object t) {
    }

    @Override
    public void onReceiveMsg(Object t, int type) {

        if (type == 0) {
            CheckEntity sendEntity = (CheckEntity) t;
            // A reply with no resInfo is ignored, leaving srId and the countdown as they were.
            if (sendEntity.getResInfo() == null) {
                return;
            }
            srId = sendEntity.getResInfo();
            if (srId == -1) {
                Toast.makeText(context, "该号码已被绑定，请更换手机号", Toast.LENGTH_SHORT).show();
                tvGetCode.stopCount();
            }
        }
        if (type == 1) {
            CheckEntity mallBaseData = (CheckEntity) t;
            if (mallBaseData.getResInfo() == null) {
                return;
            }
            // Result codes: 1 is success, 2 and 3 show specific failure messages, and any other
            // value is shown appended to a generic failure text.
            if (mallBaseData.getResInfo() == 1) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
                // Adds mobile to the status. No validation becomes mobile-only, email-only becomes
                // email plus mobile, and any other value, null included, is set to mobile-only.
                if ("ALL_NO_VALIDATE".equals(validatestatus)) {
                    MyApplication.instance.getCurrentUser().setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
                } else if ("ONLY_VALIDATE_EMAIL".equals(validatestatus)) {
                    MyApplication.instance.getCurrentUser().setValidatestatus("ONLY_VALIDATE_EMAIL_MOBLIEPHONE");
                } else {
                    MyApplication.instance.getCurrentUser().setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
                }

                if (submitClickListener != null) {
                    submitClickListener.provSuccess();
                }

                if (mOnProveFinishListener != null) {
                    // The number is read from the field when the reply arrives, so it reflects any
                    // edit made after confirm was clicked.
                    mOnProveFinishListener.onProveFinish(edPhoneNum.getText().toString().trim());
                }

            } else if (mallBaseData.getResInfo() == 2) {
                Toast.makeText(context, "验证失败，请重新验证", Toast.LENGTH_SHORT).show();
            } else if (mallBaseData.getResInfo() == 3) {
                Toast.makeText(context, "验证码超时，请重新获取", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "验证失败" + mallBaseData.getResInfo(), Toast.LENGTH_SHORT).show();
            }

        }


    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {
    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int type) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int type) {
        // Only these two exception types show a message. Any other failure is silent and leaves
        // the countdown running.
        if (ex instanceof HttpException) {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
        if (ex instanceof SocketTimeoutException) {
            Toast.makeText(context, "链接超时", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    public void setOnProveFinishListener(OnProveFinishListener onProveFinishListener) {
        this.mOnProveFinishListener = onProveFinishListener;
    }

    /**
     * provSuccess runs after a successful check; its boolean result is not read here.
     */
    public interface SubmitClickListener {
        boolean provSuccess();
    }

    /**
     * cancelClick decides whether the cancel button closes the dialog; true closes it.
     */
    public interface CancelClickListener {
        boolean cancelClick();
    }

    public interface OnProveFinishListener {
        void onProveFinish(String phoneNum);
    }


    class SendEntity extends MallBaseData {
        private ResInfo resInfo;

        public ResInfo getResInfo() {
            return resInfo;
        }

        public void setResInfo(ResInfo resInfo) {
            this.resInfo = resInfo;
        }

        public class ResInfo {
            private int srId;
            private int time;

            public int getSrId() {
                return srId;
            }

            public void setSrId(int srId) {
                this.srId = srId;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }

    }

    /**
     * Reply shape for both requests: resInfo carries srId for the send request and the result code
     * for the check request.
     */
    class CheckEntity extends MallBaseData {
        private Integer resInfo;

        public Integer getResInfo() {
            return resInfo;
        }

        public void setResInfo(Integer resInfo) {
            this.resInfo = resInfo;
        }
    }


}

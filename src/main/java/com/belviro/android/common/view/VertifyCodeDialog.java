/*
 * Shows a picture code from the login host, takes the user's entry and posts it with the phone
 * number given at construction to request a code. onCreate sets the layout, binds the views, wires
 * the listeners and loads the picture, and a tap on the picture reloads it. The reply's result
 * decides the outcome, which is passed on through the optional listener.
 */
package com.belviro.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.VertifyCode;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.news.Interface.NoDoubleClickListener;

import java.util.Date;
import java.util.HashMap;

public class VertifyCodeDialog extends Dialog {

    @BindView(R.id.et_vertifycode)
    EditText mEtVertifycode;
    @BindView(R.id.iv_vertifycode)
    ImageView mIvVertifycode;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    /**
     * Built from MyApplication.LOGIN_HOST when the instance is created; changeVertifyCode appends
     * a query to the picture URL rather than editing this field.
     */
    private String GET_IMAGE_CODE_URL = MyApplication.LOGIN_HOST + "/valCode.do";
    private String REQUEST_VERTIFYCODE_URL = MyApplication.LOGIN_HOST + "/sendIdentifyCode.do";
    private String phoneNumber;
    private OnRequstVertifyCodeListener mOnRequstVertifyCodeListener;

    public VertifyCodeDialog(Context context, String phoneNumber) {
        super(context);
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //这里是去掉标题栏的代码
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before ButterKnife.bind, which finds the views in the window's
        // decor view. initListener must come after the bind, since the four view fields are null
        // until then.
        setContentView(R.layout.dialog_verfitycode);
        ButterKnife.bind(this);
        // Touches outside the dialog do not close it, so leaving by hand goes through the cancel
        // button, which reports onError.
        setCanceledOnTouchOutside(false);
        initListener();
        //加载验证码
        HttpManager.getInstance().displayImage(mIvVertifycode, GET_IMAGE_CODE_URL);
    }

    private void initListener() {
        //更换验证码
        mIvVertifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVertifyCode();
            }
        });
        //取消按钮
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRequstVertifyCodeListener != null) {
                    mOnRequstVertifyCodeListener.onError();
                }
                dismiss();
            }
        });
        //确定按钮
        mTvOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                sendVertifyCode();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVertifyCode() {
        HashMap<String, String> params = new HashMap<>();
        //添加手机号
        params.put("phoneNumber", phoneNumber);
        // The typed text is trimmed and sent as is; an empty field is posted with no local check
        // and left to the server.
        params.put("code", mEtVertifycode.getText().toString().trim());
        HttpManager.getInstance().post(REQUEST_VERTIFYCODE_URL, params, new BaseCallBack<VertifyCode>() {
            @Override
            public void onFailure(int code, Exception e) {
                // On a network failure the dialog stays open, so the user can retry with the same
                // or a new code.
                if (mOnRequstVertifyCodeListener != null) {
                    mOnRequstVertifyCodeListener.onError();
                }
            }

            @Override
            public void onSuccess(VertifyCode vertifyCode) {
                // Results 0 and 2 share one branch by falling through. Any other value matches no
                // case, which leaves the dialog open with no callback.
                switch (vertifyCode.getResult()) {
                    case 0:
                    case 2:
                        Toast.makeText(getContext(), vertifyCode.getResultInfo(), Toast.LENGTH_SHORT).show();
                        if (mOnRequstVertifyCodeListener != null) {
                            mOnRequstVertifyCodeListener.onError();
                        }
                        dismiss();
                        break;
                    case 1:
                        if (mOnRequstVertifyCodeListener != null) {
                            mOnRequstVertifyCodeListener.onSuccess();
                        }
                        dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 更换验证码
     */
    private void changeVertifyCode() {
        // The current time in milliseconds is added as a tmp query, so each tap asks for a
        // different URL. With time 123456 it requests GET_IMAGE_CODE_URL + "?tmp=123456".
        long time = new Date().getTime();
        String newUrl = GET_IMAGE_CODE_URL + "?tmp=" + time;
        HttpManager.getInstance().displayImage(mIvVertifycode, newUrl);
    }

    public void setOnRequstVertifyCodeListener(OnRequstVertifyCodeListener onRequstVertifyCodeListener) {
        mOnRequstVertifyCodeListener = onRequstVertifyCodeListener;
    }

    /**
     * onSuccess fires only for result 1; onError fires on cancel, on request failure and on result
     * 0 or 2.
     */
    public interface OnRequstVertifyCodeListener {
        void onSuccess();

        void onError();
    }
}

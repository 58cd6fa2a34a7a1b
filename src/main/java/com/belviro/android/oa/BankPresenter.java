/*
 * Wraps the bank-card endpoints as static asynchronous calls. Each builds its parameters, sends
 * them through the shared HttpManager, and turns the typed BaseCallBack reply into one onSuccess
 * or onFail on the caller's listener. Every POST carries the session ticket as SSOID, read from
 * MyApplication at call time. Transport failures always report the generic network-error string,
 * while server rejections pass on the server's stateInfo text. Results arrive later in the
 * callback, not on return.
 */
package com.belviro.android.oa;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.data.bean.BaseResultBeanObj;
import com.belviro.android.oa.entity.BankListDto;
import com.belviro.android.oa.entity.CheckBankTypeDto;
import com.belviro.android.oa.entity.GetBankNameDto;
import com.belviro.android.oa.listener.BeanResponseListener;
import com.belviro.android.oa.listener.StringResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class BankPresenter {
    /**
     * 检测银行卡号合法性 
     * @param cardNum 银行卡号
     * @param listener 成功回转结果为银行卡的类型：例如“VISA”
     */
    public static void checkBankType(String cardNum, final StringResponseListener listener) {
        // A GET with the card number appended directly to the URL, and no session ticket is sent.
        // The validated flag in the reply, not the HTTP outcome alone, decides success.
        HttpManager.getInstance().get(Constants.checkBankTypeUrl + cardNum, new BaseCallBack<CheckBankTypeDto>(){

            @Override
            public void onFailure(int code, Exception e) {
                // The code and exception are dropped, so the listener only gets the localized
                // network-error text.
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(CheckBankTypeDto bean) {
                if (bean.isValidated()) {//银行卡号正确
                    listener.onSuccess(bean.getCardType());
                } else {
                    listener.onFail(NewApplication.instance.getString(R.string.bankcard_format_wrong));
                }
            }
        });
    }

    public static void getBankcardList(final int currentPage, final BeanResponseListener<BankListDto.ResInfoBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());
        // The caller chooses the page, and nothing here checks its range.
        params.put("currentPage", String.valueOf(currentPage));

        HttpManager.getInstance().post(Constants.getBankcardListUrl, params, new BaseCallBack<BankListDto>(){
            @Override
            public void onFailure(int code, Exception e) {
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(BankListDto bean) {
                // State 0 means success, and the resInfo body goes to the listener. Any other
                // state sends the server's stateInfo message as the failure text.
                if (bean.getState() == 0) {//请求成功
                    BankListDto.ResInfoBean resInfo = bean.getResInfo();
                    listener.onSuccess(resInfo);
                } else {
                    listener.onFail(bean.getStateInfo());
                }
            }
        });
    }

    /**
     * 绑定银行卡
     *
     * @param cardNumber 银行卡号
     * @param cardHolder 持卡人姓名
     * @param validateCode 验证码
     * @param phoneNumber 银行预留手机号
     * @param cardType 银行卡的类型
     */
    public static void bindBankcard(String cardNumber, String cardHolder, String validateCode, String phoneNumber, int cardType, final BeanResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());
        params.put("cardNumber", cardNumber);
        params.put("cardHolder", cardHolder);
        params.put("validateCode", validateCode);
        params.put("phoneNumber", phoneNumber);
        // cardType travels as its decimal string, for example 2 becomes "2".
        params.put("cardType", String.valueOf(cardType));

        HttpManager.getInstance().post(Constants.bindBankcardUrl, params, new BaseCallBack<BaseResultBeanObj>(){
            @Override
            public void onFailure(int code, Exception e) {
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(BaseResultBeanObj bean) {
                if (bean.getState() == 0) {//请求成功
                    // On success the listener receives a fixed localized confirmation, not data
                    // from the server.
                    listener.onSuccess(NewApplication.instance.getString(R.string.bind_bankcard_success));
                } else {
                    listener.onFail(bean.getStateInfo());
                }
            }
        });
    }

    /**
     * 解绑银行卡
     *
     * @param cardId 卡的id，bankcardList集合接口返回的id
     */
    public static void unbindBankcard(Long cardId, final BeanResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());
        // String.valueOf on a null cardId yields the text null, so that text is sent instead of
        // throwing.
        params.put("id", String.valueOf(cardId));

        HttpManager.getInstance().post(Constants.unbindBankcardUrl, params, new BaseCallBack<String>(){
            @Override
            public void onFailure(int code, Exception e) {
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String bean) {
                // The body is read as a raw string and logged at error level. Only an exact,
                // case-sensitive true counts as unbound, so any other body, including one with
                // surrounding whitespace, is a failure.
                LogUtil.e(bean);
                if (bean.equals("true")) {//解绑成功
                    listener.onSuccess(NewApplication.instance.getString(R.string.unbind_success));
                } else {
                    listener.onFail(NewApplication.instance.getString(R.string.unbind_failed));
                }
            }
        });
    }

    /**
     * 获取银行名称
     *
     * @param cardNumber 银行卡号
     */
    public static void getBankName(String cardNumber, final BeanResponseListener<GetBankNameDto.ResInfoBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());
        // Looks up the bank by card number. The reply's resInfo carries the name data passed to
        // the listener.
        params.put("cardNumber", cardNumber);

        HttpManager.getInstance().post(Constants.getBankNameUrl, params, new BaseCallBack<GetBankNameDto>(){
            @Override
            public void onFailure(int code, Exception e) {
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(GetBankNameDto bean) {
                if (bean.getState() == 0) {//请求成功
                    GetBankNameDto.ResInfoBean resInfo = bean.getResInfo();
                    listener.onSuccess(resInfo);
                } else {
                    listener.onFail(bean.getStateInfo());
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    public static void sendVerificationCode(String phoneNumber, final BeanResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());
        params.put("phoneNumber", phoneNumber);

        HttpManager.getInstance().post(Constants.sendVerificationCodeUrl, params, new BaseCallBack<BaseResultBeanObj>(){
            @Override
            public void onFailure(int code, Exception e) {
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(BaseResultBeanObj bean) {
                if (bean.getState() == 0) {//请求成功
                    // Like bindBankcard, success yields a fixed localized message rather than
                    // anything from the reply.
                    listener.onSuccess(NewApplication.instance.getString(R.string.send_verification_code_success));
                } else {
                    listener.onFail(bean.getStateInfo());
                }
            }
        });
    }
}

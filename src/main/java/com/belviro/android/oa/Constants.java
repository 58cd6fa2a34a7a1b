/*
 * Holds the request URLs for the bank card list, bind, unbind, bank-name lookup and
 * verification-code calls, each built once at class load from MyApplication.LOGIN_HOST.
 */
package com.belviro.android.oa;

import com.belviro.android.common.activity.MyApplication;

public class Constants {
    public static final String getBankcardListUrl = MyApplication.LOGIN_HOST + "/bankCard/moblie/list.do";
    public static final String bindBankcardUrl = MyApplication.LOGIN_HOST + "/bankCard/mobile/bindHandle.do";
    public static final String unbindBankcardUrl = MyApplication.LOGIN_HOST + "/bankCard/unBind.do";
    public static final String getBankNameUrl = MyApplication.LOGIN_HOST + "/bankCard/getBankName.do"; //获取银行卡名称
    public static final String sendVerificationCodeUrl = MyApplication.LOGIN_HOST + "/sendIdentifyCodeNeedLogin.do"; //发送验证码
    /**
     * The URL ends with an empty cardNo parameter, so callers append the card number to this
     * string.
     */
    public static String checkBankTypeUrl = "https://ccdcapi.alipay.com/validateAndCacheCardInfo.json?_input_charset=utf-8&cardBinCheck=true&cardNo="; //根据银行卡号获取银行类型
}

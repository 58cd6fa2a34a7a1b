/*
 * Turns a numeric result code into a fixed user-facing message for display. Any code not listed,
 * including zero or a negative value, yields null, so callers must handle a null message.
 */
package com.belviro.android.sensor.ezbean;

public class EzErrorCodeHandler {
    /**
     * Holds no state, so any instance gives the same result. For example, 20007 returns its
     * message while 20008 matches no case and returns null.
     */
    public String requestMsg(int errorCode) {

        String message = null;

        switch (errorCode) {
            case 200:
                message = "操作成功";
                break;
            case 10001:
                message = "参数错误";
                break;
            case 10002:
                message = "AccessToken异常或过期，请尝试重新登录";
                break;
            case 10005:
                message = "AppKey被冻结";
                break;
            case 20002:
                message = "设备不存在、设备未注册至萤石云";
                break;
            case 20007:
                message = "设备不在线，请检查设备是否在线";
                break;
            case 20010:
                message = "设备验证码错误";
                break;
            case 20011:
                message = "设备添加失败，请检查设备网络等是否正常";
                break;
            case 20013:
                message = "设备已被其他帐号添加";
                break;
            case 20014:
                message = "DeviceSerial不合法，请检查输入是否正确";
                break;
            case 20017:
                message = "设备已被该帐号添加";
                break;
            case 49999:
                message = "接口调用数据异常";
                break;

        }
        return message;
    }
}

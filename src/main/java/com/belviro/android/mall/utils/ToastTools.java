/*
 * Collects static helpers for showing toasts. showShort posts to a main-thread Handler and uses
 * the shared sToast, so it can be called from any thread and each call replaces the toast that
 * path showed before. cancel closes that tracked toast. The other overloads build an untracked
 * toast on the calling thread, which cancel cannot close. showerror turns a map-service error code
 * into a message, and showCenter and topShow control where the toast appears.
 */
package com.belviro.android.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.NewApplication;

public class ToastTools {

    /**
     * Last toast shown through show(CharSequence, int); written only by the posted runnable and by
     * cancel.
     */
    private static Toast sToast;
    /* 所有要执行 Toast 的操作在这个handler 里面执行，这样保证了他们的顺序执行 */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * toast content show for a short time.
     */
    public static void showShort(@NonNull CharSequence content) {
        show(content, Toast.LENGTH_SHORT);
    }

    /**
     * toast what you want.
     *
     * @param content  what you want to say.
     * @param duration show duration
     */
    private static void show(CharSequence content, int duration) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Closes the previous tracked toast first, so quick calls replace it instead of
                // queuing behind it.
                cancel();
                sToast = Toast.makeText(NewApplication.instance, content, duration);
                sToast.show();
            }
        });
    }

    /**
     * cancel toast.
     */
    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }


    /**
     * Unlike showShort, this overload and the next two show immediately on the calling thread and
     * are not tracked in sToast.
     */
    public static void show(Context context ,String tips) {
        Toast.makeText(context,tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a fixed network-error message.
     */
    public static void show(Context context) {
        Toast.makeText(context,"您的网络出现异常，请检查", Toast.LENGTH_SHORT).show();
    }

    public static void show(String tips) {
        Toast.makeText(NewApplication.instance, tips, Toast.LENGTH_SHORT).show();
    }


    /**
     * Each listed code throws an AMapException carrying its message, and the catch below shows
     * that message as a long toast. For example, 1002 throws and its text is shown, while an
     * unlisted code such as 9999 falls to default and shows the number.
     */
    public static void showerror(Context context, int rCode) {
        try {
            switch (rCode) {
                case 1001:
                    throw new AMapException("用户签名未通过");
                case 1002:
                    throw new AMapException("用户key不正确或过期");
                case 1003:
                    throw new AMapException("请求服务不存在");
                case 1004:
                    throw new AMapException("访问已超出日访问量");
                case 1005:
                    throw new AMapException("用户访问过于频繁");
                case 1006:
                    throw new AMapException("用户IP无效");
                case 1007:
                    throw new AMapException("用户域名无效");
                case 1008:
                    throw new AMapException("用户MD5安全码未通过");
                case 1009:
                    throw new AMapException("请求key与绑定平台不符");
                case 1010:
                    throw new AMapException("IP访问超限");
                case 1011:
                    throw new AMapException("服务不支持https请求");
                case 1012:
                    throw new AMapException("权限不足，服务请求被拒绝");
                case 1013:
                    throw new AMapException("开发者删除了key，key被删除后无法正常使用");
                case 1100:
                    throw new AMapException("请求服务响应错误");
                case 1101:
                    throw new AMapException("引擎返回数据异常");
                case 1102:
                    throw new AMapException("服务端请求链接超时");
                case 1103:
                    throw new AMapException("读取服务结果超时");
                case 1200:
                    throw new AMapException("请求参数非法");
                case 1201:
                    throw new AMapException("缺少必填参数");
                case 1202:
                    throw new AMapException("请求协议非法");
                case 1203:
                    throw new AMapException("其他未知错误");
                case 1800:
                    throw new AMapException("没有对应的错误");
                case 1801:
                    throw new AMapException("协议解析错误 - ProtocolException");
                case 1802:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");
                case 1803:
                    throw new AMapException("url异常 - MalformedURLException");
                case 1804:
                    throw new AMapException("未知主机 - UnKnowHostException");
                case 1806:
                    throw new AMapException("http或socket连接失败 - ConnectionException");
                case 1900:
                    throw new AMapException("未知错误");
                case 1901:
                    throw new AMapException("无效的参数 - IllegalArgumentException");
                case 1902:
                    throw new AMapException("IO 操作异常 - IOException");
                case 1903:
                    throw new AMapException("空指针异常 - NullPointException");
                case 2000:
                    throw new AMapException("tableID格式不正确不存在");
                case 2001:
                    throw new AMapException("ID不存在");
                case 2002:
                    throw new AMapException("服务器维护中");
                case 2003:
                    throw new AMapException("key对应的tableID不存在");
                case 2100:
                    throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
                case 2101:
                    throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
                case 2200:
                    throw new AMapException("已开启自动上传");
                case 2201:
                    throw new AMapException("USERID非法");
                case 2202:
                    throw new AMapException("NearbyInfo对象为空");
                case 2203:
                    throw new AMapException("两次单次上传的间隔低于7秒");
                case 2204:
                    throw new AMapException("Point为空，或与前次上传的相同");
                case 3000:
                    throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 3001:
                    throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
                case 3002:
                    throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
                case 3003:
                    throw new AMapException("起点终点距离过长");
                case 4000:
                    throw new AMapException("短串分享认证失败");
                case 4001:
                    throw new AMapException("短串请求失败");
                // Unlisted codes, including gaps in the ranges such as 1805, show the generic
                // prefix followed by the number.
                default:
                    Toast.makeText(context, "错误码：" + rCode, Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception e) {
            // Shows the message of whichever code was matched above.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void showCenter(Context context) {
        // Inflated with no parent, so the layout's own root params do not apply; the toast
        // supplies centered gravity and the short duration.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout,null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void topShow(Activity context, String str) {
        Display display = context.getWindowManager().getDefaultDisplay();
        // Display height in pixels, used for the vertical offset.
        int height = display.getHeight();
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        // 显示在屏幕的 上方1/6位置
        toast.setGravity(Gravity.TOP, 0, height / 6);
        toast.show();
    }

}

/*
 * Adds a product to the shopping cart by posting form fields to the mall's buyCart/inCart endpoint
 * through HttpUtils. The outcome is shown as a toast on the given activity. StartEnttiy.parsParams
 * supplies productId, sku, sku1 and amount. STATUS_GOODS_ADDCART travels with the request so the
 * callback can recognise it.
 */
package com.belviro.android.common.tool;

import android.app.Activity;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.AddGoodsTocartEntity;
import com.belviro.android.mall.utils.ToastTools;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class StartTools {
	
    /**
     * Sent inside the PostEntity and matched in onReceiveMsg(Object, int).
     */
    public static final int STATUS_GOODS_ADDCART = 1;
    
    /**
     * Built once from MALL_HOST when the class loads.
     */
    public static String addToCartlUrl = MyApplication.MALL_HOST + "/buyCart/inCart";

    /**
     * 加入购物车
     * @param startEnttiy
     */
    public static void startAddShopcarActivity (StartEnttiy startEnttiy, Activity activity){
        Map<String, String> resultMap = startEnttiy.parsParams();
        RequestParams params = new RequestParams(addToCartlUrl);
        // A key missing from the parsed map is passed on as a null value.
        params.addBodyParameter("productId", resultMap.get("productId"));
        params.addBodyParameter("sku", resultMap.get("sku"));
        params.addBodyParameter("sku1", resultMap.get("sku1"));
        params.addBodyParameter("token", "1");
        params.addBodyParameter("amount", resultMap.get("amount"));
        // Allows an 8000 ms connect timeout and up to 5 retries.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
         PostEntity postEntity = new PostEntity(new StartJsonInterface(activity), STATUS_GOODS_ADDCART, AddGoodsTocartEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);//发送请求
    }

    /**
     * Receives HttpUtils results. Only the status-carrying object result and the single-argument
     * error show anything to the user.
     */
    private static class StartJsonInterface implements JsonInterface {
        private Activity activity;

        public StartJsonInterface(Activity activity){
            this.activity = activity;

        }
        @Override
        public void onReceiveMsg(Object list) {
        }

        @Override
        public void onReceiveMsg(Object list, int status) {
            // Statuses other than STATUS_GOODS_ADDCART show nothing.
            switch (status) {
                case STATUS_GOODS_ADDCART:{
                    ToastTools.show(activity, "加入购物车成功");
                    break;
                }
            }
        }

        @Override
        public void onReceiveMsg(List<? extends Object> list) {

        }

        @Override
        public void onReceiveMsg(List<? extends Object> list, int status) {
        }

        @Override
        public void onError(Throwable ex) {
            // Shows a busy-server toast for any error delivered to this overload.
            ToastTools.show(activity, "服务器繁忙");
        }

        @Override
        public void onError(Throwable ex, int status) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}

/*
 * Routes URLs met inside the app. App-protocol links start a screen from their type and params
 * query values, mall store and product links open the native detail screens, and tel links open
 * the dialer. openForeignPage hands http(s) pages on other hosts to the system. A true result
 * means the URL was handled, so the caller need not load it.
 */
package com.belviro.android.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;

public class UrlUtils {


    @SuppressLint("MissingPermission")
    public static boolean checkIsNormalUrl(String url, Context mContext){
        // Only tel links count, and true comes back even when call dials nothing for lack of
        // permission.
        if (url.startsWith(UrlTools.telephoneProtocol)) {
            call(url, mContext);
            return true;
        }
        return false;
    }

    public static void call(String phone, Context mContext) {
        // mContext must be an Activity, because it is cast for the permission check. The dial
        // intent receives the whole URL, scheme included.
        boolean hasPermission = RequestPermissionUtils.hasPermission((Activity) mContext, Manifest.permission.CALL_PHONE, 0);
        if (hasPermission) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 此处注意加这个，不然startActivity(intent)执行不起到
        mContext.startActivity(intent);
        }
    }
    
    public static boolean checkIsHmUrl(String url, Context mContext) {
        if (url.startsWith(UrlTools.appSystemOpenProtocol)) {
            Uri uri = Uri.parse(url);
            String typeStartEnttiy = uri.getQueryParameter("type");
            String params = uri.getQueryParameter("params");
            StartEnttiy startEnttiy = new StartEnttiy(typeStartEnttiy, params);
            ShareTools.startToViewActivity(mContext, startEnttiy);
        } else if (url.startsWith("http://mall.example/store/cent/")) {
            // "…/store/cent/42?x=1" splits into ["", "42?x=1"], giving storeId 42. With nothing
            // after the prefix, the empty trailing part is dropped and the length is 1, so no
            // screen opens, yet true is still returned.
            String[] args = url.split("http://mall.example/store/cent/");
            if (args.length == 2){
                String storeId = args[1];
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                if (storeId.contains("?")){
                    intent.putExtra("storeId", storeId.split("\\?")[0]);
                }else {
                    intent.putExtra("storeId", storeId);
                }
                mContext.startActivity(intent);
            }
        }else if (url.startsWith("http://mall.example/product/detail/")) {
            String[] args = url.split("http://mall.example/product/detail/");
            // A non-numeric id such as "abc" makes the valueOf below throw NumberFormatException.
            if (args.length == 2){
                // The query and any trailing path are cut off: "5?a=1" or "5/x" gives pid 5.
                Integer pid = Integer.valueOf(args[1].split("[?#/]")[0]);
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(pid);
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("productInfo", productInfo);
                mContext.startActivity(intent);
            }
        }else {
            return checkIsNormalUrl(url,mContext);
        }
        return true;

    }

    /**
     * For a WebView that carries the app's JavaScript bridge: an http(s) page on a host other than
     * the app server's (MyApplication) and that of pageUrl, the page the screen was opened on, is
     * not loaded there but handed to the system (ACTION_VIEW). True when it was handed on.
     */
    public static boolean openForeignPage(String url, String pageUrl, Context mContext) {
        String host = Uri.parse(url).getHost();
        if (!(url.startsWith("http:") || url.startsWith("https:")) || host == null
                || host.equalsIgnoreCase(Uri.parse(MyApplication.HTTP_BASE).getHost())
                || host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            return false;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 没有可处理该链接的应用
        }
        // True even when no app took the link, so the WebView still does not load it.
        return true;
    }

}

/*
 * Routes calls from a news WebView page to native screens. Each public static method takes a
 * WebView, a JSON payload and a Callback, reads fields from the payload with org.json's opt
 * getters, and forwards them to the activity held in the static
 * NewsDetailActivity.newsDetailActivity. The one exception is pubComment, which forwards to
 * NewsCommentActivity.newsCommentActivity. That static reference must therefore point at a live
 * activity before any of these methods run. goToPlat switches on the payload's "msg" value to open
 * one of several platform screens.
 */
package com.belviro.android.news.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.belviro.android.chci.activity.NewChicActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;

public class BridgeImpl implements IBridge {

    private WebView webView;
    /**
     * Reads NewsDetailActivity.newsDetailActivity at the moment a BridgeImpl is constructed, so
     * that reference must already be set by then.
     */
    private PictureViewerUtils pictureViewerUtils = new PictureViewerUtils(NewsDetailActivity.newsDetailActivity);

    /**
     * Each PLAT_ constant is one value of the payload "msg" that goToPlat matches exactly, case
     * included.
     */
    public static final String PLAT_CHCI = "CHCI";
    public static final String PLAT_CLOUDY_SPEAKING = "CLOUDY_SPEAKING";
    public static final String PLAT_MALL = "MALL";
    public static final String PLAT_NEWS = "NEWS";
    public static final String PLAT_SHOPPING = "SHOPPING";
    public static final String PLAT_TRADE = "TRADE";

    /**
     * optString yields an empty string when "msg" is absent. A value that matches no constant,
     * such as "" or "mall" in lower case, falls through the switch and opens nothing.
     */
    public static void goToPlat(WebView webView, JSONObject data, Callback function) {
        String msg = data.optString("msg");
        switch (msg) {
            case PLAT_TRADE:
                Intent intent = new Intent(NewsDetailActivity.newsDetailActivity, TotalCloudActivity.class);
                NewsDetailActivity.newsDetailActivity.startActivity(intent);
                break;
            case PLAT_CHCI:
                // Every cookie in the xUtils persistent cookie store is removed before
                // NewChicActivity opens with "home" set to "client".
                DbCookieStore manager = DbCookieStore.INSTANCE;
                manager.removeAll();
                Intent i = new Intent(NewsDetailActivity.newsDetailActivity, NewChicActivity.class);
                i.putExtra("home", "client");
                NewsDetailActivity.newsDetailActivity.startActivity(i);
                break;
            case PLAT_NEWS:
                NewInfoCenterActivity.start(NewsDetailActivity.newsDetailActivity);
                break;
            case PLAT_SHOPPING:
                Intent intent2 = new Intent(NewsDetailActivity.newsDetailActivity,MainMarketActivity.class);
                NewsDetailActivity.newsDetailActivity.startActivity(intent2);
                break;
            case PLAT_MALL:
                String home = "mall";
                Intent intent3 = new Intent(NewsDetailActivity.newsDetailActivity,MallActivity.class);
                intent3.putExtra("home",home);
                NewsDetailActivity.newsDetailActivity.startActivity(intent3);
                break;
            case PLAT_CLOUDY_SPEAKING:
                // A user who is not logged in is sent to LoginActivity with request code 3 instead
                // of HomeActivity. The result then arrives in NewsDetailActivity's
                // onActivityResult.
                if (MyApplication.instance.isLogin) {
                    Intent leaderIntent = new Intent(NewsDetailActivity.newsDetailActivity, HomeActivity.class);
                    NewsDetailActivity.newsDetailActivity.startActivity(leaderIntent);
                } else {
                    Intent intent4 = new Intent(NewsDetailActivity.newsDetailActivity, LoginActivity.class);
                    NewsDetailActivity.newsDetailActivity.startActivityForResult(intent4, 3);
                }

                break;
        }
    }

    /**
     * Builds a reply of the form {"code","msg","result"}. putOpt leaves "result" out when obj is
     * null, and on JSONException the method returns null, so a caller must check for null.
     */
    private static JSONObject getJSONObject(WebView webView, int code, String message, JSONObject obj, Callback function){
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("code", code);
            jsObj.put("msg", message);
            jsObj.putOpt("result", obj);
        } catch (JSONException e){
            e.printStackTrace();
            jsObj = null;
        }
        return jsObj;
    }
    /**
     * 显示大图
     */
    public static void showBigPic(WebView webView, JSONObject data, Callback function) {
        String imgInfo = data.optString("msg");
        NewsDetailActivity.newsDetailActivity.showBigPic(imgInfo);
    }
    /**
     * 评论数
     */
    public static void getCommentCount(WebView webView, JSONObject data, Callback function) {
        // optInt gives 0 when "msg" is missing or not numeric, so a malformed payload reports zero
        // comments.
        int commentCount = data.optInt("msg");
        NewsDetailActivity.newsDetailActivity.getCommentCount(commentCount);
    }
    /**
     * 跳转到查看评论页面
     */
    public static void jumpToComment(WebView webView, JSONObject data, Callback function) {
        NewsDetailActivity.newsDetailActivity.jumpToCommentDetail();
    }
    /**
     * 发表评论:详情页
     */
    public static void publishComment(WebView webView, JSONObject data, Callback function){
        // The opt getters supply defaults: a payload of just {"msg":42} publishes on article 42
        // with isReplyComment false and an empty reply name. With no "msg" at all, the article id
        // is 0.
        long articleId = data.optLong("msg");
        boolean isReplyComment = data.optBoolean("isReplyComment");
        String authorName = data.optString("replyName");
        NewsDetailActivity.newsDetailActivity.publishComment(articleId, isReplyComment,authorName);
    }

    public static void huDie(WebView webView, JSONObject data, Callback function) {
        String info = data.optString("msg");
        NewsDetailActivity.newsDetailActivity.huDie(info);
    }

    /**
     * 发表评论:评论列表
     */
    public static void pubComment(WebView webView, JSONObject data, Callback function){
        long articleId = data.optLong("msg");
        boolean isReplyComment = data.optBoolean("isReplyComment");
        String authorName = data.optString("replyName");
        NewsCommentActivity.newsCommentActivity.publishComment(articleId, isReplyComment,authorName);
    }
    /**
     * 登录页面
     */
    public static void login(WebView webView, JSONObject data, Callback function){
        // The result comes back to NewsDetailActivity under its LOGIN request code.
        Intent intent4 = new Intent(NewsDetailActivity.newsDetailActivity, LoginActivity.class);
        NewsDetailActivity.newsDetailActivity.startActivityForResult(intent4, NewsDetailActivity.LOGIN);
    }

    /**
     * 拨打电话
     */
    public static void getConnectTel(WebView webView, JSONObject data, Callback function){
        // A missing "connectTel" reaches call as an empty string, not null.
        String  num = data.optString("connectTel");
        NewsDetailActivity.newsDetailActivity.call(num);
    }

    /**
     * 地图定位
     */
    public static void getRegionInfo(WebView webView, JSONObject data, Callback function){
        // Both values are passed as raw strings, and a missing key becomes "" rather than null.
        String   address1 = data.optString("connectAddress");
        String   address2 = data.optString("coordinate");
        NewsDetailActivity.newsDetailActivity.locate(address1,address2);
    }
}

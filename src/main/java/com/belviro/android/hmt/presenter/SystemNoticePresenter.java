/*
 * Fetches a page of system notices over HTTP, flattens each server entry into up to five
 * SystemNoticeHtml items rendered from HTML, and hands the list to a listener on the owning
 * activity's UI thread. getSystemNotice fills the shared parameter map and posts it. Its callback
 * parses the reply and ends every handled path in onReuslt, which drops the result once release()
 * has run or the activity has been collected. Images inside the notice HTML are fetched by
 * imageGetter while Html.fromHtml runs, so parsing blocks until those downloads finish.
 */
package com.belviro.android.hmt.presenter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.network.UrlConstants;
import com.belviro.android.hmt.Interface.ListResponseListener;
import com.belviro.android.hmt.entity.SystemNoticeFourEntity;
import com.belviro.android.oa.entity.SystemNoticeHtml;
import com.belviro.hmt.domain.SystemAreaNotice;
import com.belviro.hmt.domain.SystemBusinessPerformanceNotice;
import com.belviro.hmt.domain.SystemHongLiNotice;
import com.belviro.hmt.domain.SystemNotice;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticePresenter {

    /**
     * Held per instance, so release() on one presenter does not affect another.
     */
    private SoftReference<Activity> activity;
    /**
     * Static and reused by every request; each call overwrites currentPage and pageSize, and SSOID
     * is set when a ticket key exists and removed otherwise.
     */
    private static HashMap hashMap = new HashMap();

    /**
     * Opens a stream from the image URL and decodes it into a Drawable; a malformed URL or an I/O
     * error is printed and yields null, which Html renders without the image.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        /**
         * @param source  需求加载的图片地址
         */
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                InputStream in = url.openStream();
                // The finally closes the stream even when decoding throws.
                try {
                    drawable = Drawable.createFromStream(in, null);
                } finally {
                    in.close();
                }
                // Drawable.createFromStream returns null for data it cannot decode. A decoded
                // image gets its intrinsic size as bounds, because a Drawable's default bounds are
                // empty and it would draw nothing.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };

    public SystemNoticePresenter(Activity activity) {
        // A SoftReference keeps the presenter from holding the activity strongly reachable while a
        // request is in flight.
        this.activity = new SoftReference<>(activity);
    }

    public void release(){
        // Nulling the reference makes onReuslt return before it touches the listener.
        this.activity = null;
    }

    public void getSystemNotice(int currentPage, int pageSize, final ListResponseListener<SystemNoticeHtml> listener) {

        // Values are sent as strings; for example, page 2 with size 20 puts "2" and "20".
        hashMap.put("currentPage", currentPage + "");
        hashMap.put("pageSize", pageSize + "");
        // The map is static, so a request without a ticket key must remove SSOID, or the previous
        // request's key would be sent again.
        if(MyApplication.instance.getTicketKey() != null) {
            hashMap.put("SSOID", MyApplication.instance.getTicketKey());
        } else {
            hashMap.remove("SSOID");
        }

        HttpManager.getInstance().post(UrlConstants.SYSTEM_NOTICE, hashMap, new BaseCallBack<String>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                onReuslt(false, null, listener);
            }

            @Override
            public void onSuccess(String json) {
                // Items are collected here and only delivered after the loop completes; a state
                // other than 0 returns early with failure.
                List<SystemNoticeHtml> notices = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    // Only state 0 yields notices; any other state is reported as failure.
                    if(state ==0){
                        String resInfo = jsonObject.getString("resInfo");
                        JSONObject res = new JSONObject(resInfo);
                        // resInfo is parsed as an object whose systemNotices array holds one entry
                        // per server record.
                        JSONArray systemNotices = res.getJSONArray("systemNotices");
                        // The array is turned back into text so Gson can map it into a typed list
                        // through TypeToken, which keeps the generic element type.
                        String noticesAllStr = systemNotices.toString();
                        Type type = new TypeToken<List<SystemNoticeFourEntity>>(){}.getType();
                        List<SystemNoticeFourEntity> beanOnes = new Gson().fromJson(noticesAllStr, type);
                        // Each entry can carry up to five notice kinds, checked in a fixed order:
                        // normal, all, area, HongLi, then business performance. Every non-null one
                        // becomes its own item, so an entry with two kinds set adds two items in
                        // that order.
                        for (int i = 0; i < beanOnes.size(); i++) {
                            SystemNoticeFourEntity systemNoticeEntity = beanOnes.get(i);
                            //普通通知
                            SystemNotice systemNoticesNormal = systemNoticeEntity.getNormalSystemNotice();
                            if(systemNoticesNormal != null){
                                // fromHtml is given imageGetter and no tag handler; each img tag
                                // in the content triggers a download before the call returns.
                                CharSequence result = Html.fromHtml(systemNoticesNormal.getContend(), imageGetter, null);
                                SystemNoticeHtml systemNoticeHtml = new SystemNoticeHtml(systemNoticesNormal, result);
                                notices.add(systemNoticeHtml);
                            }
                            //上下游通知
                            SystemNotice systemNoticesAll = systemNoticeEntity.getSystemnoticeAll();
                            if(systemNoticesAll != null){
                                CharSequence result = Html.fromHtml(systemNoticesAll.getContend(), imageGetter, null);
                                SystemNoticeHtml systemNoticeHtml = new SystemNoticeHtml(systemNoticesAll, result);
                                notices.add(systemNoticeHtml);
                            }
                            //部门内通知
                            SystemAreaNotice systemNoticesArea = systemNoticeEntity.getSystemAreaNotice();
                            if(systemNoticesArea != null){
                                CharSequence result = Html.fromHtml(systemNoticesArea.getContend(), imageGetter, null);
                                SystemNoticeHtml systemNoticeHtml = new SystemNoticeHtml(systemNoticesArea, result);
                                notices.add(systemNoticeHtml);
                            }
                            //红利通知
                            SystemHongLiNotice systemNoticesHl = systemNoticeEntity.getSystemHongLiNotice();
                            if(systemNoticesHl != null){
                                CharSequence result = Html.fromHtml(systemNoticesHl.getContend(), imageGetter, null);
                                SystemNoticeHtml systemNoticeHtml = new SystemNoticeHtml(systemNoticesHl, result);
                                notices.add(systemNoticeHtml);
                            }
                            //业绩通知
                            SystemBusinessPerformanceNotice systemNoticesBp = systemNoticeEntity.getSystemBusinessPerformanceNotice();
                            if(systemNoticesBp != null){
                                CharSequence result = Html.fromHtml(systemNoticesBp.getContend(), imageGetter, null);
                                SystemNoticeHtml systemNoticeHtml = new SystemNoticeHtml(systemNoticesBp, result);
                                notices.add(systemNoticeHtml);
                            }

                        }
                    } else {
                        onReuslt(false, null, listener);
                        return;
                    }
                }catch (JSONException e){
                    // A JSON error is logged and reported as failure.
                    e.printStackTrace();
                    onReuslt(false, null, listener);
                    return;
                }

                // Success here means the server state was 0 and the notices were parsed.
                onReuslt(true, notices, listener);
            }
        }, true);
    }

    private void onReuslt(boolean success, final List<SystemNoticeHtml> list, final ListResponseListener<SystemNoticeHtml> listener) {
        // released presenters drop late responses
        if (this.activity == null) {
            return;
        }
        // The soft reference may have been cleared by the garbage collector; in that case the
        // result is silently dropped.
        Activity activity = this.activity.get();
        if (activity != null) {

            // The listener is always invoked on the activity's UI thread, whichever thread
            // delivered the HTTP callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A null listener is accepted, and the result is then discarded.
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess(list);
                        } else {
                            listener.onFail();
                        }
                    }
                }
            });
        }
    }
}

/*
 * Sends the terminal-application HTTP requests through xUtils and turns each reply into a result
 * for the screens. Most methods post their outcome as an event on the default EventBus, while
 * checkAreaIsLast reports through a listener passed in. Network errors from three of the requests
 * are posted as RequestErrorEvent, tagged with the matching name constant. Replies are JSON whose
 * payload usually sits under resInfo, which preParser pulls out as a string before Gson maps it to
 * a bean. Every method is static and the class holds only constants, so calls need no particular
 * order.
 */
package com.belviro.android.chci.terminal.presenter;

import android.util.Log;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.data.bean.chci.ApplyBean;
import com.belviro.android.data.bean.chci.GetAreaAgentBean;
import com.belviro.android.data.bean.chci.ImgUpBean;
import com.belviro.android.data.bean.chci.RequestCommitBean;
import com.belviro.android.data.bean.chci.check.CheckVersionBean;
import com.belviro.android.data.bean.chci.check.RefuseCheckBean;
import com.belviro.android.data.database.chci.TermRequestBean;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressResInfo;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TermialRequestPresenter {


    /**
     * Tags carried by RequestErrorEvent, so a subscriber can tell which request failed.
     */
    public static final String getAreaAgentStr = "getAreaAgent";
    public static final String imgUploadStr = "imgUpload";
    public static final String checkVersionStr = "checkVersion";


    /**
     * Returns the value under startKey as a string, or null when str is not a JSON object or lacks
     * the key; the error is only printed. For {"resInfo":{"a":1}} and the key resInfo, it returns
     * {"a":1}.
     */
    private static String preParser(String str, String startKey) {
        String res = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            res = jsonObject.getString(startKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 检查某个地区id，是不是最终地址，不是没用地址
     */
    public static void checkAreaIsLast(String areaId, OnCheckAreaIsLastLisenter lisenter) {
        // Posts the area id as areaLayer with a fixed wd query parameter; the connect timeout is 8
        // seconds, and xUtils may retry up to five times.
        RequestParams params = new RequestParams(MyApplication.AREA_HOST + "/virtualHost/areaHost.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", areaId);
        params.setConnectTimeout(8 * 1000);
        params.setMaxRetryCount(5);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                AddressEntity entity = gson.fromJson(result, AddressEntity.class);
                AddressResInfo addressResInfo = entity.getResInfo();
                List<AddressChildHost> tempAddressChildHostslist = addressResInfo.getChildHots();
                // An area counts as final when the reply lists no child areas, either null or
                // empty; any child makes it not final.
                if (tempAddressChildHostslist == null || tempAddressChildHostslist.size() == 0) {
                    if (lisenter != null) lisenter.onCheckAreaIsLast(true);
                } else {
                    if (lisenter != null) lisenter.onCheckAreaIsLast(false);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (lisenter != null) lisenter.onNetError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }


    /**
     * 检查更新版本
     */
    public static void checkVersion(String url,String userName) {
        RequestParams params = new RequestParams(url);
        // 10 * 60 * 1000 ms gives a ten-minute connect timeout, the same as in imgUpload,
        // applyAction and getAreaAgent.
        params.setConnectTimeout(10 * 60 * 1000);
        params.addQueryStringParameter("userName", userName);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", result);
                // The same resInfo string is mapped into three bean types, and all three go out in
                // one event, leaving the subscriber to read whichever fields apply.
                String resInfo = preParser(result, "resInfo");
                CheckVersionBean bean = new Gson().fromJson(resInfo, CheckVersionBean.class);
                RefuseCheckBean refuseCheckBean = new Gson().fromJson(resInfo, RefuseCheckBean.class);
                RequestCommitBean checkBean = new Gson().fromJson(resInfo, RequestCommitBean.class);
                EventBus.getDefault().post(new EBMsgEvent.OnCheckVersionResultEvent(bean,refuseCheckBean,checkBean));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new EBMsgEvent.RequestErrorEvent(checkVersionStr, NewApplication.instance.getString(R.string.net_error)));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 上传图片
     */
    public static void imgUpload(String url, final String imageName, String imgFilePath, String pageUuid) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(10 * 60  * 1000);
        // Multipart lets the image go as a file part next to the two text fields.
        params.setMultipart(true);
        params.addBodyParameter("imageName", imageName);
        params.addBodyParameter("imgFile", new File(imgFilePath));
        params.addBodyParameter("PageUuid", pageUuid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", result);
                String resInfo = preParser(result, "resInfo");
                ImgUpBean bean = new Gson().fromJson(resInfo, ImgUpBean.class);
                // Only an uploadStatus of success posts the image's server path, keyed by
                // imageName so the subscriber can match it to the request; any other status posts
                // nothing.
                if ("success".equals(bean.getUploadStatus()))
                    EventBus.getDefault().post(new EBMsgEvent.ImgUpPathEvent(imageName, bean.getImgSrc()));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new EBMsgEvent.RequestErrorEvent(imgUploadStr, NewApplication.instance.getString(R.string.net_error)));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 申请入驻
     */
    public static void applyAction(String url, TermRequestBean bean) {
        Log.e("test", "action:" + bean.toString());
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(10 * 60 * 1000);
        // The bean's toString output is read as a query string: each &-separated pair is split on
        // = into a body parameter, so name=Li&tel=1 becomes name=Li and tel=1. Each pair needs
        // text after its = sign, since split drops a trailing empty piece and split1[1] would then
        // not exist.
        String[] split = bean.toString().split("&");
        for (int i = 0; i < split.length; i++) {
            String[] split1 = split[i].split("=");
            params.addBodyParameter(split1[0], split1[1]);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", result);
                // The whole reply maps to ApplyBean, not its resInfo part as in the other
                // requests.
                ApplyBean applyBean = new Gson().fromJson(result, ApplyBean.class);
                EventBus.getDefault().post(new EBMsgEvent.ApplyResultEvent(applyBean));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure travels through the same event type as a reply, as an
                // ApplyBean with -1 as its first value and the network-error text, so the
                // subscriber handles only one event.
                EventBus.getDefault().post(new EBMsgEvent.ApplyResultEvent
                        (new ApplyBean(-1, NewApplication.instance.getString(R.string.net_error), null)));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * 分配区域服
     */
    public static void getAreaAgent(String url, String areaLayer, final String pageStr) {
        RequestParams params = new RequestParams(url);
        Log.e("test", "layer:" + areaLayer);
        params.setConnectTimeout(10 * 60 * 1000);
        params.addBodyParameter("areaLayer", areaLayer);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", result);
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    // A state of 1 is only logged with its stateInfo and posts no event; any other
                    // state reads resInfo, then its agent member, into a GetAreaAgentBean.
                    int state = jsonObject1.getInt("state");
                    if (state == 1) {
                        Log.e("test", jsonObject1.getString("stateInfo"));
                    } else {
                        String resInfo = preParser(result, "resInfo");
                        String agent = new JSONObject(resInfo).getString("agent");
                        GetAreaAgentBean getAreaAgentBean = new Gson().fromJson(agent, GetAreaAgentBean.class);
                        // The bean is posted together with pageStr so the subscriber can tell
                        // which page asked; a null mapping, or any JSONException above, posts
                        // nothing.
                        if(getAreaAgentBean != null)
                            EventBus.getDefault().post(new EBMsgEvent.GetAreaAgentBeanEvent(getAreaAgentBean, pageStr));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new EBMsgEvent.RequestErrorEvent(getAreaAgentStr, NewApplication.instance.getString(R.string.net_error)));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }


    /**
     * Callback for checkAreaIsLast: onCheckAreaIsLast carries the answer, and onNetError signals a
     * failed request.
     */
    public interface OnCheckAreaIsLastLisenter {
        void onCheckAreaIsLast(boolean isLast);

        void onNetError();
    }
}

/*
 * Builds POST parameter maps for the news module, sends them through the shared HttpManager and
 * adapts each BaseCallBack into the caller's listener. Every failure in the banner and list
 * requests is reported as the same localized network-error string; the status code and exception
 * are dropped.
 */
package com.belviro.android.news.presenter;

import android.content.Context;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.DeviceIdUtils;
import com.belviro.android.news.UrlConstants;
import com.belviro.android.news.entity.InfoCarouselEntity;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.oa.listener.BeanResponseListener;
import com.belviro.android.oa.listener.ListResponseListener;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;

public class NewInfoPresenter {
    private Context mContext;

    public NewInfoPresenter(Context context) {
        this.mContext = context;
    }

    public void getBanner(int type, String layer, final ListResponseListener<InfoCarouselEntity.ImgEntity> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("kqLayer", layer);
        HttpManager.getInstance().post(UrlConstants.getInfoBannerUrl, params, new BaseCallBack<InfoCarouselEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                // Callers cannot tell failure causes apart because code and e are discarded.
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(InfoCarouselEntity infoCarouselEntity) {
                // Passes on only the image list, not the wrapping entity.
                listener.onSuccess(infoCarouselEntity.getListPhoneLunboImg());
            }
        });
    }

    /**
     *
     * @param type 0，最新
     * @param orderTypeNow 1为点赞数排序/2为阅读数/3为时间排序
     */
    public void getInfoListData(int type, int orderTypeNow, int pageNo, int pageSize, String layer, final BeanResponseListener<InformationEntity> listener) {
        HashMap<String, String> params = new HashMap<>();
        String url;
        // Type 0 hits the latest-news endpoint and omits type and pageSize; any other type sends
        // both to the other endpoint.
        if (type == 0) {
            url = UrlConstants.getInfoNewsUrl;
        } else {
            url = UrlConstants.getInfoOthersUrl;
            params.put("type", "" + type);
            params.put("pageSize", "" + pageSize);
        }
        // Each list request carries a device identifier alongside the paging fields.
        String uuid = DeviceIdUtils.getUniquePsuedoID();
        params.put("machineId", uuid);
        // Example: type 2, order 3, page 1, size 20 sends type=2, pageSize=20, machineId,
        // orderType=3, currentPage=1 and kqLayer.
        params.put("orderType", "" + orderTypeNow);
        params.put("currentPage", "" + pageNo);
        params.put("kqLayer", layer);
        HttpManager.getInstance().post(url, params, new BaseCallBack<InformationEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                listener.onFail(NewApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(InformationEntity informationEntity) {
                // Hands over the whole entity unchanged, unlike getBanner.
                listener.onSuccess(informationEntity);
            }
        });
    }

    /**
     * 广告点击次数统计
     */
    public void adClick(Integer id) {
        HashMap<String, String> params = new HashMap<>();
        // A null id is sent as the text "null", since String.valueOf on a null object returns that
        // string.
        params.put("id", String.valueOf(id));
        HttpManager.getInstance().post(UrlConstants.adClickUrl, params, new BaseCallBack<String>() {
            @Override
            public void onFailure(int code, Exception e) {}
            @Override
            public void onSuccess(String result) {
                // The response is only logged, at error level.
                LogUtil.e(result);
            }
        });
    }
}

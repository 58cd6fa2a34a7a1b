/*
 * Handles follow and unfollow taps on exhibitions from the list adapter. attention picks the
 * endpoint from the item's current follow flag and posts the request through HttpUtils, with a
 * copy of this class as the reply handler. Replies arrive in onReceiveMsg(Object, int), where the
 * status code tells which action it was. On success the shared list and adapter are updated in
 * place, and because every handler copy shares them, one reply's changes are visible to all.
 */
package com.belviro.android.tradecircle.utils;

import android.content.Context;
import android.widget.Toast;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.ExhivationAdapter;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 关注展会点击
 */
public class ConcernExhibitsUtils implements ExhivationAdapter.AttentionExhabationInterface, JsonInterface {


    /**
     * This is the same list object the adapter shows, and a successful unfollow removes items from
     * it.
     */
    private List<Exhibation> list;
    /**
     * Holds the exhibition this instance's request is about. It is set only on the per-request
     * copies made in attention, so it stays null on the instance the adapter calls.
     */
    private Exhibation attentionExhibation;

    private String attentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/addExhibitionFollow.do";
    private String cancleAttentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/cancelExhibitionFollow.do";
    private ExhivationAdapter myAdapter;
    private Context context;

    //是否关注展会

    private static final int STATUS_ATTENTION_EXHIABATION = 1;
    //是否取消关注展会
    private static final int STATUS_CANCLE_ATTENTION_EXHIABATION = 5;


    public ConcernExhibitsUtils(Context context, List list, ExhivationAdapter myAdapter) {
        this.list = list;
        this.context = context;
        this.myAdapter = myAdapter;
    }

    @Override
    public void attention(Exhibation exhibation, int position) {


        // Each request gets its own handler, so each reply updates the exhibition that was tapped.
        ConcernExhibitsUtils request = new ConcernExhibitsUtils(context, list, myAdapter);
        request.attentionExhibation = exhibation;

        // The current flag decides the action: a followed item is unfollowed, and any other item
        // is followed.
        boolean follow = exhibation.isFollow();

        if (follow) {

            //取消关注展会
            RequestParams params = new RequestParams(cancleAttentionUrl);

            params.addBodyParameter("exId", exhibation.getId() + "");

            request.getDataFromServer(params, STATUS_CANCLE_ATTENTION_EXHIABATION, TradeBase.class);

        }else{

            //关注展会
            RequestParams params = new RequestParams(attentionUrl);

            params.addBodyParameter("exId", exhibation.getId() + "");

            request.getDataFromServer(params, STATUS_ATTENTION_EXHIABATION, TradeBase.class);
        }


        //请求服务器  修改UI
    }


    private void getDataFromServer(RequestParams params, int status, Class classObj) {

        // Uses an eight-second connect timeout and up to five retries, then hands the request to
        // the shared HttpUtils instance with this object as the callback.
        params.setConnectTimeout(8 * 1000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, classObj, params);
        HttpUtils.getInstance().newPostEntity(postEntity);

    }

    @Override
    public void onReceiveMsg(Object t) {
    }

    @Override
    public void onReceiveMsg(Object t, int what) {
        // The what code is the status passed to getDataFromServer, 5 for unfollow and 1 for
        // follow. State 0 means success, state 1 shows the server's message, and other states do
        // nothing.
        switch (what) {

            //取消关注展会
            case STATUS_CANCLE_ATTENTION_EXHIABATION:

                TradeBase tradeBase1 = (TradeBase) t;

                if (tradeBase1.getState() == 0) {
                    //取消展会关注成功
                    attentionExhibation.setFollow(false);

                    // Unlike follow success, unfollow also removes the item from the shared list,
                    // so it disappears on the adapter refresh that follows.
                    list.remove(attentionExhibation);

                    myAdapter.notifyDataSetChanged();

                    Toast.makeText(context, "取消关注成功", Toast.LENGTH_LONG).show();

                } else if (1 == tradeBase1.getState()) {
                    ToastTools.show(context, tradeBase1.getStateInfo());
                }

                break;


            //关注展会
            case STATUS_ATTENTION_EXHIABATION:
                TradeBase tradeBase = (TradeBase) t;

                if (tradeBase.getState() == 0) {
                    //关注展会成功
                    attentionExhibation.setFollow(true);

                    myAdapter.notifyDataSetChanged();

                } else if (1 == tradeBase.getState()) {
                    ToastTools.show(context, tradeBase.getStateInfo());
                }

                break;
        }
    }

    @Override
    public void onReceiveMsg(List<?> list) {

    }

    @Override
    public void onReceiveMsg(List<?> list, int what) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onError(Throwable e, int what) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}

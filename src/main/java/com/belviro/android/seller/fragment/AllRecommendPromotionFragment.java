/*
 * Shows a single page of recommended promotions in a list. initViews inflates the layout once, and
 * getData then posts one request tagged 0. The RecPro reply arrives in onReceiveMsg: a success
 * reply replaces the list contents and refreshes the adapter, while state 1 or -1 shows a toast
 * instead. The list and adapter are shared between these steps, so initView must run before any
 * reply is handled.
 */
package com.belviro.android.seller.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.seller.adapter.RecProAdapter;
import com.belviro.android.seller.entity.RecommendPromotion.RecPro;
import com.belviro.android.seller.entity.RecommendPromotion.RecProData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 全部活动
 */
public class AllRecommendPromotionFragment extends BaseFragment {

    private View view;
    private ListView mLv;
    private RecProAdapter adapter;
    private List<RecProData> list;
    /**
     * Reassigned on every initViews call, so it refers to whichever instance called initViews most
     * recently.
     */
    public static AllRecommendPromotionFragment mFragment;

    @Override
    public View initViews() {
        mFragment = this;
        // Returning the cached view skips both setup and the request, so data is fetched only the
        // first time the view is built.
        if (view != null)
            return view;
        else {
            view = View.inflate(mActivity,
                    R.layout.fragment_all_recommend_promotion, null);
            initView();
            getData();
        }
        return view;
    }

    private void initView() {
        mLv = (ListView) view.findViewById(R.id.id_myList);
        list=new ArrayList<>();
    }

    public void getData() {
        // Asks for page 1 with 40 items and listState 1, so any entries beyond the fortieth are
        // never requested.
        RequestParams params = new RequestParams(
                MyApplication.MALL_HOST + "/businessRecommend/promotionInfo");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("listState","1");
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "40");

        // The 0 passed here is the status that onReceiveMsg checks, which ties the reply to this
        // request.
        PostEntity postEntity = new PostEntity(this, 0, RecPro.class,
                params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == 0 && t instanceof RecPro) {
            RecPro recPro = (RecPro) t;
            // The success branch assumes resInfo and its list are present whenever state is 0 and
            // stateInfo is "success".
            if (recPro.getState() == 0
                    && "success".equals(recPro.getStateInfo())) {
                // Clearing before adding makes each success reply replace the shown items rather
                // than append to them; for example, a reply of 12 items after one of 40 leaves 12.
                list.clear();
                List<RecProData> tempList=recPro.getResInfo().getList();
                list.addAll(tempList);
                // The adapter keeps a reference to list, so later replies only need
                // notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new RecProAdapter(mActivity, list,0);
                    mLv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            if (1 == recPro.getState()) {
                Toast.makeText(mActivity, recPro.getStateInfo(), Toast.LENGTH_SHORT).show();
            }

            if (-1 == recPro.getState()) {
                Toast.makeText(mActivity, "服务器繁忙", Toast.LENGTH_SHORT).show();
            }

        }
    }
}

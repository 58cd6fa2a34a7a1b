/*
 * Lists topics from the newest-items feed (type 1) with pull-to-refresh and pull-up loading, and
 * opens a topic's detail screen on tap. initViews inflates the list, sends the first request and
 * registers this object as pull listener. Each request is tagged 0 for refresh or 1 for load, and
 * onReceiveMsg(Object, int) runs the reply through getTopicList. That method keeps topic entries,
 * switches pull-up loading and records the lastId cursor. refreshState blocks a second pull until
 * onFinished resets it.
 */
package com.belviro.android.tradecircle.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.tradecircle.activity.TopicDetailActivity;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.entity.myArea.MyAreaData;
import com.belviro.android.tradecircle.entity.myArea.NewestVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class TopicView implements JsonInterface, XListView.IXListViewListener {

    public static final int START = 1;
    /**
     * Has the same value 0 as REFRESH, so the first request is handled as a refresh.
     */
    public static final int LOADING = 0;
    //当前加载状态
    private int refreshState = START;
    private View view;

    private List<NewestVo> listVo;
    /**
     * Starts empty in initViews so a load can append even before a refresh reply; a refresh reply
     * replaces it.
     */
    private List<CircleSubjectVo> subjectVoList;
    private TopicLvAdapter myAdapter;
    /**
     * Id of the last raw feed entry of the latest page, sent as lastId only with LOAD requests.
     */
    private int lastId;
    //显示普通对象的listView
    private MyXListView listView;
    //加载每页的条数
    private int pageSize = 15;

    //对下拉刷新进行标志位设置，避免monRefresh()，loadMore()方法被反复调用。
    private static final int REFRESH = 0;
    private static final int LOAD = 1;

    private static final int GETCIRCLEINFO = 2;

    private Activity mActivity;

    public TopicView(Activity activity) {
        mActivity = activity;
    }

    public View initViews() {
        listVo = new ArrayList<NewestVo>();
        this.view = View.inflate(mActivity, R.layout.fragment_mine_layout, null);
        listView = (MyXListView) view.findViewById(R.id.mNewsListView);
        subjectVoList = new ArrayList<CircleSubjectVo>();
        getNewsList(LOADING);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                CircleSubjectVo circleSubjectVo = (CircleSubjectVo) parent.getAdapter().getItem(position);
                if (circleSubjectVo != null) {
                    // Only the topic id is handed to the detail screen.
                    TopicDetailActivity.startActivity(mActivity, circleSubjectVo.getId());
                }
            }

        });
        return view;
    }

    private void getNewsList(int refreshMode) {
        //请求新闻列表
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST
                + "/phone/newest/get.do");
        params.addQueryStringParameter("wd", "xUtils");
        // The requested size and the full-page test in getTopicList both use pageSize, so a page
        // shorter than it turns pull-up loading off.
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("type", "1");
        if (refreshMode == LOAD) {
            // A refresh omits the cursor and gets the first page again.
            params.addBodyParameter("lastId", "" + lastId);
        }
        PostEntity postEntity = new PostEntity(this, refreshMode, MyAreaData.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object entity) {

    }

    @Override
    public void onRefresh() {
        // Ignored while another pull is pending; the flag returns to START only in onFinished.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            getNewsList(REFRESH);
        }
    }

    @Override
    public void onLoadMore() {
        // Shares the guard and flag with onRefresh, so the two pulls cannot overlap.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            getNewsList(LOAD);
        }
    }

    //解析json值
    private List<CircleSubjectVo> getTopicList(Object entity) {
        MyAreaData data = (MyAreaData) entity;
        List<NewestVo> newsList = data.getResInfo().getListNewestVo();
        List<CircleSubjectVo> list = new ArrayList<CircleSubjectVo>();
        for (NewestVo newestVo : newsList) {
            // Entries without a topic are skipped but still count toward the page size and the
            // cursor.
            if (newestVo.getCircleSubjectVo() != null) {
                list.add(newestVo.getCircleSubjectVo());
            }
        }
        // Example: 15 entries of which 10 are topics is still a full page, so load-more stays on.
        if (newsList.size() < pageSize) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // An empty page keeps the previous lastId. Example: a page ending in id 274 makes the next
        // load send lastId=274.
        if (newsList.size() > 0) {
            lastId = newsList.get(newsList.size() - 1).getId();
        }

        return list;
    }

    @Override
    public void onReceiveMsg(Object entity, int requestCode) {
        if (requestCode == REFRESH) {
            subjectVoList = getTopicList(entity);
            // A refresh replaces both the list and the adapter, dropping earlier pages.
            myAdapter = new TopicLvAdapter(mActivity, subjectVoList);
            listView.setAdapter(myAdapter);
        }
        if (requestCode == LOAD) {
            List<CircleSubjectVo> list = getTopicList(entity);
            // Appends to the list the adapter already holds, so notifyDataSetChanged is enough.
            subjectVoList.addAll(list);
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            } else {
                myAdapter = new TopicLvAdapter(mActivity, subjectVoList);
                listView.setAdapter(myAdapter);
            }
        }

    }

    @Override
    public void onReceiveMsg(List<? extends Object> entitys) {
    }

    @Override
    public void onReceiveMsg(List<? extends Object> entitys, int requestCode) {
    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int requestCode) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Runs when a request ends: stops both list indicators and sets refreshState back to
        // START, allowing the next pull.
        listView.stopLoadMore();
        listView.stopRefresh();
        refreshState = START;
    }
}

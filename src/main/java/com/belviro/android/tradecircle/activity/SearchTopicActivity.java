/*
 * Searches the topics of one circle by keyword and shows them in a pull-to-refresh list with
 * paging. The search button or a pull-down calls refresh, which clears lastId and posts page one.
 * A pull-up posts the next page, keyed by the id of the last topic received. Replies come back in
 * onReceiveMsg tagged REFRESH or LOAD, which either replace the list and adapter or append to
 * them. refreshState keeps pulls from overlapping, onFinished stops the list's indicators and
 * returns it to idle, and tapping a row opens that topic's detail page.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.entity.circle.TopicListEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchTopicActivity extends BaseActivity implements XListView.IXListViewListener {

    /*请求状态,LOADING为加载中,START为空闲*/
    private int refreshState=START;

    //每页最多15条记录
    private int pageSize = 15;

    private Dialog dialog;

    //最后一个Topic的circleId
    private Integer lastId;

    private XListView listView;

    private TopicLvAdapter adapter;

    //获取topic集合
    private List<CircleSubjectVo> topicList;

    private TextView btSearch;

    private EditText edSearch;

    /**
     * Text captured when the search button is pressed; pulls and page loads reuse it, so editing
     * the box alone does not change the query.
     */
    private String searchValue;

    private LinearLayout lyBack;

    /**
     * Read from the launching intent's "circleId" extra, defaulting to 0, and sent with every
     * search to limit it to that circle.
     */
    private int circleId;

    private int pageType;

    /**
     * Request tags: REFRESH replaces the list with page one and LOAD appends the next page;
     * onReceiveMsg branches on the same values.
     */
    private static final int REFRESH=0;

    private static final int LOAD=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic);
        listView=findViewById(R.id.lv_topics);
        btSearch=findViewById(R.id.bt_search);
        edSearch=findViewById(R.id.ed_search);
        lyBack=findViewById(R.id.ly_back);
        circleId=getIntent().getIntExtra("circleId",0);

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Pull-down and pull-up on the list call this activity's onRefresh and onLoadMore.
        listView.setXListViewListener(this);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchValue = edSearch.getText().toString();
                refresh();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is looked up through the adapter handed to the callback, the one the
                // list actually displays, so position i maps to the row that was tapped; rows that
                // yield null are ignored.
                Adapter listAdapter = adapterView.getAdapter();
                CircleSubjectVo  circleSubjectVo = (CircleSubjectVo) listAdapter.getItem(i);
                if (circleSubjectVo != null) {
                    TopicDetailActivity.startActivity(SearchTopicActivity.this,circleSubjectVo.getId());
                }
            }
        });
    }

    //异步刷新
    private void refresh() {
        // Clearing lastId makes getTopicList leave it out, so the server returns the first page;
        // load-more is switched back on because an earlier short page may have turned it off.
        lastId = null;
        listView.setPullLoadEnable(true);
        getTopicList(REFRESH);
    }

    /**
     * 获取topic列表
     * @param loadstatus  获取下一页为1
     */
    public void getTopicList(int loadstatus) {
        // A missing or empty query sends no request.
        if (searchValue != null && !searchValue.isEmpty()) {
            String url = MyApplication.EXHIBATION_HOST +"/phone/circleSubject/search.do";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("pageSize", "" +pageSize);
            params.addBodyParameter("searchValue", "" +searchValue);
            params.addBodyParameter("circleId", "" +circleId);
            // lastId is absent for the first page and holds the last topic's id when paging.
            if (lastId != null) {
                params.addBodyParameter("lastId", "" +lastId);
            }
            params.addBodyParameter("tradeLayer", "dzha");
            // loadstatus travels with the request as its tag, so the reply lands in the REFRESH or
            // LOAD branch of onReceiveMsg.
            PostEntity postEntity = new PostEntity(this, loadstatus, TopicListEntity.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
        } else {
            ToastTools.show(this,"搜索内容不能为空");
            // Nothing is sent, so the pull is finished here.
            onFinished();
        }
    }

    /**
     * 获取topic列表，并设置lastId
     * @param t
     */
    private List<CircleSubjectVo> getNetListInfo(Object t) {
        TopicListEntity topicListEntity = (TopicListEntity) t;
        List<CircleSubjectVo> circleSubjects = topicListEntity.getResInfo().getCircleSubjects();
        // A null list from the server becomes an empty one and leaves load-more as it was.
        if (circleSubjects == null) {
            circleSubjects = new ArrayList<>();
        } else {
            if (circleSubjects.size() > 0) {
                // The last item's id becomes the cursor for the next page.
                lastId = circleSubjects.get(circleSubjects.size() - 1).getId();
            }
            // A page shorter than pageSize means no more results: with pageSize 15, a reply of 9
            // topics turns pull-up loading off, while 15 leaves it on.
            if (circleSubjects.size() < pageSize || circleSubjects.size()==0){
                listView.setPullLoadEnable(false);
            }
        }
        return circleSubjects;
    }


    @Override
    public void onReceiveMsg(Object object, int done) {
        // LOAD adds the new page to the existing topicList and only tells the adapter to redraw
        // when one already exists.
        if(done==LOAD) {
            List<CircleSubjectVo> netListInfo = getNetListInfo(object);
            topicList.addAll(netListInfo);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new TopicLvAdapter(this, topicList);
                listView.setAdapter(adapter);
            }
        }
        if (done==REFRESH){
            // REFRESH replaces topicList and builds a new adapter, dropping the previous results.
            topicList = getNetListInfo(object);
            if (topicList.size()==0){
                //未搜索到相关话题
                Snackbar.make(edSearch,"未搜索到相关话题",Snackbar.LENGTH_LONG).show();
            }
            adapter = new TopicLvAdapter(this, topicList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        // refreshState LOADING blocks further pulls until onFinished sets it back to START, so
        // refresh and load-more never run together.
        if (refreshState!=LOADING) {
            refreshState=LOADING;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState!=LOADING) {
            refreshState=LOADING;
            getTopicList(LOAD);
        }
    }

    @Override
    public void onFinished() {
        // Both indicators are stopped because the finished request may have been either kind, and
        // refreshState returns to START so the next pull is accepted.
        listView.stopLoadMore();
        listView.stopRefresh();
        refreshState=START;
        LoadingDialogUtils.closeDialog(dialog);
    }

    public static final int GETCIRCLEINFO=2;

    /**
     * Values for refreshState.
     */
    public static final int LOADING=0;

    public static final int START=1;
}

/*
 * Lists the subjects of one circle in a pull-to-refresh XListView, paging by the id of the last
 * item received. getTopicList posts a request tagged REFRESH or LOAD. onReceiveMsg either replaces
 * the list and adapter or appends to them, and onFinished stops the list's animations and clears
 * the busy flag. refreshState is set to LOADING by onRefresh and onLoadMore and back to START in
 * onFinished, so a second pull cannot start while one is pending. Tapping a row opens
 * TopicDetailActivity for that subject.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.entity.circle.TopicListEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class TopicListActivity extends BaseActivity implements XListView.IXListViewListener{
    private XListView listView;
    private LinearLayout lyBack;
    private TextView tvTop;
    private int topicPageSize = 12;
    private List<CircleSubjectVo> topicList;
    /**
     * Id of the last item received, sent as lastId on LOAD to fetch the next page; it is null
     * until the first non-empty reply.
     */
    private Integer topicLastId;
    private TopicLvAdapter topicAdapter;
    private int circleId;

    /**
     * The constants share values: LOADING and REFRESH are both 0, and START and LOAD are both 1.
     * refreshState is compared with LOADING and START, while request codes use REFRESH and LOAD.
     */
    public static final int LOADING = 0;
    private static final int REFRESH = 0;
    public static final int START = 1;
    private static final int LOAD = 1;
    private int refreshState = START;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trade_list);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        listView = (XListView) findViewById(R.id.lv_circles);
        listView.setXListViewListener(this);
        //获取传递过来的数据
        circleId = getIntent().getIntExtra("circleId", 0);
        tvTop.setText("内容管理");
        // The first load calls getTopicList directly, without setting refreshState.
        getTopicList(REFRESH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose adapter item is null are ignored; the others open their subject by
                // id.
                CircleSubjectVo circleSubjectVo = (CircleSubjectVo) parent.getAdapter().getItem(position);
                if(circleSubjectVo == null){
                    return;
                }else{
                    TopicDetailActivity.startActivity(TopicListActivity.this,circleSubjectVo.getId());
                }

            }
        });
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 获取话题列表
     */
    public void getTopicList(int state) {
        // REFRESH omits lastId, so the first page is requested; LOAD sends topicLastId as the
        // cursor. Each request asks for topicPageSize (12) items and also sends a fixed
        // contendSize of 100.
        String url = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getByCircle.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("pageSize", "" + topicPageSize);
        if(state!=REFRESH){
            requestParams.addBodyParameter("lastId", ""+topicLastId);
        }
        requestParams.addBodyParameter("contendSize", "100");
        requestParams.addBodyParameter("circleId", "" + circleId);
        // state is sent as the request code and comes back as status in onReceiveMsg, where it
        // chooses between replace and append.
        PostEntity postEntity = new PostEntity(this, state, TopicListEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // A refresh replaces the whole list and builds a new adapter; an empty or missing page
        // returns early and keeps what is already shown.
        if(status == REFRESH){
            TopicListEntity listEntity = (TopicListEntity)t;
            List<CircleSubjectVo> list = listEntity.getResInfo().getCircleSubjects();
            if(list == null||list.size() == 0){
                return;
            }
            topicList = list;
            // Fewer than topicPageSize items (12) means this is the last page, so pull-to-load is
            // turned off; a full page turns it back on.
            if(topicList.size() < topicPageSize){
                listView.setPullLoadEnable(false);
            }else{
                listView.setPullLoadEnable(true);
            }
            // The cursor is the id of the page's last item; for example, if the 12th item has id
            // 29, the next LOAD sends lastId=29.
            topicLastId = topicList.get(topicList.size() -1).getId();
            topicAdapter = new TopicLvAdapter(this,topicList);
            topicAdapter.setOperate(1);
            listView.setAdapter(topicAdapter);
        }
        if(status ==LOAD){
            TopicListEntity listEntity = (TopicListEntity)t;
            List<CircleSubjectVo> list = listEntity.getResInfo().getCircleSubjects();
            if(list == null||list.size() == 0){
                return;
            }
            // A short page turns loading off. Unlike a refresh, a full page here does not turn it
            // back on, so the current setting stays.
            if(list.size() < topicPageSize){
                listView.setPullLoadEnable(false);
            }
            topicLastId = list.get(list.size()-1).getId();
            //追加到原有数据
            if(topicList == null){
                topicList = new ArrayList<CircleSubjectVo>();
            }
            topicList.addAll(list);
            if(topicAdapter!=null){
                topicAdapter.notifyDataSetChanged();
            }else{
                topicAdapter = new TopicLvAdapter(this,topicList);
                topicAdapter.setOperate(1);
                listView.setAdapter(topicAdapter);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a pull is pending; onFinished clears the flag.
        if(refreshState != LOADING){
            refreshState = LOADING;
            getTopicList(REFRESH);
        }
    }

    @Override
    public void onLoadMore() {
        if(refreshState != LOADING){
            refreshState = LOADING;
            getTopicList(LOAD);
        }
    }

    @Override
    public void onFinished() {
        listView.stopRefresh();
        listView.stopLoadMore();
        refreshState = START;
    }

}

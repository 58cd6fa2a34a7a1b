/*
 * Lists another user's topics in a pull-to-refresh list, 20 per page, and opens a topic's detail
 * screen on tap. getOthersList records userName and requests a first page. onRefresh and
 * onLoadMore call getData with REFRESHDATA or LOADINGDATA, and onReceiveMsg either replaces
 * topicList or appends to it. After a short page it turns pull-to-load off. refreshState stops
 * overlapping pulls until onFinished resets it.
 */
package com.belviro.android.tradecircle.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.TopicDetailActivity;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.entity.myArea.OthersTopic;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class OthersTopicFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * These are the two values of refreshState: LOADING while a page request is outstanding, and
     * START after onFinished.
     */
    public static final int LOADING = 0;
    public static final int START = 1;
    /**
     * These are the request codes given to PostEntity and matched in onReceiveMsg: 10 replaces
     * topicList and 11 appends to it.
     */
    private static final int LOADINGDATA = 11;
    private static final int REFRESHDATA = 10;
    private static final int GETCIRCLEINFO = 2;
    private View view;
    private XListView mNewsListView;
    private int refreshState = START;
    /**
     * Set to -1 when a reply holds fewer than 20 topics and to 0 otherwise; it only decides
     * whether pull-to-load is enabled.
     */
    private int pageFlag = 0;
    private TopicLvAdapter myAdapter;
    /**
     * Static handle to the instance that last ran initViews. onDestroy clears it only while it
     * still points here.
     */
    public static com.belviro.android.tradecircle.fragment.OthersTopicFragment mFragment;
    /**
     * Holds the topics shown. A refresh swaps in the reply's list, a load-more appends to it, and
     * its last element gives the paging cursor.
     */
    private List<CircleSubjectVo> topicList;
    private Dialog dialog;
    private String userName;

    /**
     * topicList starts empty, so a load-more that runs before any refresh has succeeded sends no
     * lastId.
     */
    public View initViews() {
        mFragment = this;
        topicList = new ArrayList<>();
        view = View.inflate(mActivity, R.layout.fragment_circle, null);
        mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setXListViewListener(this);

        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows for which parent's adapter returns no item are skipped by the null check.
                CircleSubjectVo vo = (CircleSubjectVo) parent.getAdapter().getItem(position);
                if (vo != null) {
                    // The topic id is converted with intValue because the detail screen's starter
                    // takes an int.
                    TopicDetailActivity.startActivity(mActivity, vo.getId().intValue());
                }
            }
        });
        return view;
    }

    /**
     * Posts one page request for up to 20 topics of userName. statue is both the mode and the
     * request code that onReceiveMsg switches on.
     */
    private void getData(int statue) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getOther.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("pageSize", "20");
        params.addBodyParameter("userName", userName);
        // Paging cursor: when loading more, lastId is the id of the last topic held. A refresh
        // sends no lastId.
        if (topicList != null && !topicList.isEmpty()) {
            if (statue == LOADINGDATA) {
                params.addBodyParameter("lastId", "" + topicList.get(topicList.size() - 1).getId());
            }
        }

        PostEntity entity = new PostEntity(this, statue, OthersTopic.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * Called by the host to choose whose topics to show; it records the name and then requests the
     * first page.
     */
    public void getOthersList(String userName) {
        this.userName = userName;
        getData(REFRESHDATA);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // A null reply is dropped whatever the request code.
        if (t == null) {
            return;
        }

        switch (status) {
            case REFRESHDATA:
                if (t instanceof OthersTopic) {
                    OthersTopic topic = (OthersTopic) t;

                    // State -1 shows a generic toast, 0 means success, and any other state shows
                    // the server's stateInfo text.
                    if (-1 == topic.getState()) {
                        ToastTools.show(mActivity);
                        return;
                    } else if (topic.getState() == 0) {
                        // A null topic list leaves topicList and the adapter as they were.
                        if (topic.getResInfo().getCircleSubjects() == null) {
                            return;
                        }
                        topicList = topic.getResInfo().getCircleSubjects();
                        // Fewer than 20 topics marks the last page and turns pull-to-load off. For
                        // example, 19 disables it and 20 keeps it on.
                        if (topicList.size() < 20) {
                            pageFlag = -1;
                        } else {
                            pageFlag = 0;
                        }
                        if (pageFlag == -1) {
                            mNewsListView.setPullLoadEnable(false);
                        } else {
                            mNewsListView.setPullLoadEnable(true);
                        }
                        // A new adapter is made on each refresh because topicList now refers to a
                        // new object.
                        myAdapter = new TopicLvAdapter(mActivity, topicList);
                        mNewsListView.setAdapter(myAdapter);

                    } else {
                        Toast.makeText(mActivity, topic.getStateInfo(), Toast.LENGTH_LONG).show();

                    }
                }
                break;

            case LOADINGDATA:
                if (t instanceof OthersTopic) {
                    OthersTopic topic = (OthersTopic) t;
                    if (-1 == topic.getState()) {
                        ToastTools.show(mActivity);
                        return;
                    } else if (topic.getState() == 0) {
                        List<CircleSubjectVo> vo = topic.getResInfo().getCircleSubjects();

                        if (null == vo) {
                            return;
                        }
                        // The page's own size is judged, not topicList's. For example, a second
                        // page of 5 after 20 disables loading with 25 held.
                        if (vo.size() < 20) {
                            pageFlag = -1;
                        } else {
                            pageFlag = 0;
                        }
                        if (pageFlag == -1) {
                            mNewsListView.setPullLoadEnable(false);
                        } else {
                            mNewsListView.setPullLoadEnable(true);
                        }
                        // Appends the page, then updates the adapter over the whole list.
                        topicList.addAll(vo);
                        // myAdapter is null only if no refresh has succeeded yet, for example when
                        // a load-more reply comes first.
                        if (myAdapter == null) {
                            myAdapter = new TopicLvAdapter(mActivity, topicList);
                            mNewsListView.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(mActivity, topic.getStateInfo(), Toast.LENGTH_LONG).show();

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull made while a request is outstanding does nothing until onFinished resets
        // refreshState.
        if (refreshState != LOADING) {
            getData(REFRESHDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState != LOADING) {
            getData(LOADINGDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onFinished() {
        // Stops both indicators whichever request ended, and resets refreshState so the next pull
        // can send.
        mNewsListView.stopRefresh();
        mNewsListView.stopLoadMore();
        refreshState = START;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if no newer instance has replaced it.
        if (mFragment == this) {
            mFragment = null;
        }
    }

}

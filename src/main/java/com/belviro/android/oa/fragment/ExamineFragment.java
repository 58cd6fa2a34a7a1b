/*
 * Paged approval list for one tab. type selects the endpoint: MY_APPLY fetches the user's own
 * applications and any other value fetches those awaiting their approval. classfy is sent as the
 * status filter. A refresh resets to page 1 and replaces the list. Load-more requests the next
 * page and appends it. Replies arrive in onReceiveMsg tagged with the code given to getData, and
 * onFinished clears the busy flag. Tapping a row opens the detail screen with type and classify.
 */
package com.belviro.android.oa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.oa.activity.ExamineDetailActivity;
import com.belviro.android.oa.adapter.ExamineAdapter;
import com.belviro.android.oa.entity.ExamineInfo;
import com.belviro.android.oa.entity.ExamineListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 审批界面 - 待审批/已审批
 *
 */
public class ExamineFragment extends BaseFragment implements XListView.IXListViewListener {


    /**
     * Values of the type argument, telling which endpoint getData calls.
     */
    public static final int MY_APPLY = 0;
    public static final int MY_APPROVAL = 1;

    /**
     * 待审批
     */
    public static final int APPROVAL_WAIT = 1;

    /**
     * 已审批
     */
    public static final int APPROVAL_DONE = 2;

    public static final int APPLY_WAIT = 0;
    public static final int APPLY_PASS = 1;
    public static final int APPLY_REJECT = 2;

    private XListView listView;
    private View mainView;
    private ArrayList<String> list;
    private int type = -1;
    private int classfy = -1;
    private List<ExamineInfo> examineList;
    private ExamineAdapter adapter;
    /**
     * A reply holding exactly this many items, 15, is taken as a sign that more pages may follow.
     */
    private int pageSize = 15;
    /**
     * The 1-based page requested next. It is advanced after each non-null reply.
     */
    private int pageNo = 1;
    /**
     * 0 means idle, and 1 means a pull refresh or load-more is in flight.
     */
    private int refreshState = 0;
    private boolean hasStarted = false;
    /**
     * LOAD shares 0 with START, and REFRESH shares 1 with LOADING. So refresh replies are matched
     * by the LOADING test and load-more replies by the LOAD test, and each busy guard also blocks
     * the other gesture.
     */
    private static final int START = 0;
    private static final int LOAD = 0;
    private static final int REFRESH = 1;
    private static final int LOADING = 1;

    @Override
    public View initViews() {
        // A view that was already built is reused as it is, and no new refresh is started from
        // here.
        if (mainView != null) {
            return mainView;
        }
        mainView = View.inflate(mActivity, R.layout.fragment_examine, null);
        listView = (XListView) mainView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the list's own adapter, and the null check skips rows that have no
                // item.
                ExamineInfo info = (ExamineInfo) parent.getAdapter().getItem(position);
                if (info != null) {
                    Intent it = new Intent(mActivity, ExamineDetailActivity.class);
                    it.putExtra("examineInfo", info);
                    it.putExtra("type", type);
                    it.putExtra("classify", classfy);
                    startActivity(it);
                }
            }
        });
        // Initial load of page 1.
        refresh();
        return mainView;
    }

    /**
     * @param type    0->我的申请,1->待我审批
     * @param classfy 申请分类
     */
    public static ExamineFragment newInstance(int type, int classfy) {
        ExamineFragment f = new ExamineFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("classify", classfy);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initVariable() {
        Bundle args = getArguments();
        // Both values default to -1 when the arguments lack them.
        type = args.getInt("type", -1);
        classfy = args.getInt("classify", -1);
    }

    private void getData(int state) {
        String uri;
        // Any type other than 0, -1 included, uses the approval endpoint.
        if (type == MY_APPLY) {
            uri = MyApplication.OA_HOST + "/getMyApplicationList.do";
        } else {
            uri = MyApplication.OA_HOST + "/getMyApprovalList.do";
        }
        RequestParams params = new RequestParams(uri);
        params.addQueryStringParameter("wd", "xUtils");
        // The category is sent as the server's status field.
        params.addBodyParameter("status", "" + classfy);
        params.addBodyParameter("currentPage", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        // state is handed back unchanged to onReceiveMsg, which uses it to tell a refresh reply
        // from a load-more reply.
        PostEntity<ExamineListEntity> entity = new PostEntity<ExamineListEntity>(this, state, ExamineListEntity.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    private void refresh() {
        pageNo = 1;
        getData(REFRESH);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped while type is still -1, before initVariable has run. After that, every time the
        // tab becomes visible it reloads from page 1.
        if (isVisibleToUser && type != -1) {
            refresh();
        }
    }

    @Override
    public void onReceiveMsg(Object t, int state) {
        // Refresh reply: the old list is replaced and a new adapter is built. For example, a full
        // first page leaves pageNo at 2 and load-more enabled.
        if (state == LOADING) {
            ExamineListEntity entity = (ExamineListEntity) t;
            examineList = entity.getResInfo().getApplicationList();
            if (examineList != null) {
                pageNo++;
                adapter = new ExamineAdapter(mActivity, examineList);
                adapter.setType(type);
                listView.setAdapter(adapter);
            }
            // For example, 15 items enable pull-to-load and 9 disable it.
            if (examineList != null && examineList.size() == pageSize) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
        // Load-more reply: appends to examineList, which must already exist from an earlier
        // refresh.
        if (state == LOAD) {
            ExamineListEntity entity = (ExamineListEntity) t;
            List<ExamineInfo> infos = entity.getResInfo().getApplicationList();
            if (infos != null && !infos.isEmpty()) {
                listView.setPullLoadEnable(true);
                examineList.addAll(infos);
                pageNo++;
                if (adapter == null) {
                    adapter = new ExamineAdapter(mActivity, examineList);
                    adapter.setType(type);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            if (infos != null && infos.size() == pageSize) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }

    }

    public void deleteItem(int applicationId) {
        // Only the first matching id is removed. Breaking right after the removal keeps the
        // for-each loop from moving on over the changed list.
        for (ExamineInfo info : examineList) {
            if (applicationId == info.getId()) {
                examineList.remove(info);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Ignored while any request is marked busy.
        if (refreshState == REFRESH) {
            return;
        }
        refreshState = REFRESH;
        refresh();
    }

    @Override
    public void onLoadMore() {
        if (refreshState == LOADING) {

            return;
        }
        refreshState = LOADING;
        getData(LOAD);
    }

    /**
     * Stops both pull indicators and returns refreshState to idle, which lets the next gesture
     * through.
     */
    @Override
    public void onFinished() {
        listView.stopRefresh();
        listView.stopLoadMore();
        refreshState = 0;
    }

}

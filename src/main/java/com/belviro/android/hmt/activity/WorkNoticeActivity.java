/*
 * Shows work notices in a paged list and keeps it current through two sources: HTTP pages and live
 * event-bus messages. The first request fills the list and jumps to its last row. Each later page
 * is requested only when scrolling stops with row 0 visible; that page is reversed and inserted at
 * the head of the list. The callbacks of initData and the scroll listener share currentPage,
 * hasMore and isLoading, so at most one page request is in flight. Registration with the event bus
 * in onCreate is paired with unregistering in onDestroy.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.network.UrlConstants;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.adapter.WorkNoticeAdapter;
import com.belviro.android.hmt.entity.WorkNoticeEntity;
import com.belviro.hmt.domain.WorkNotice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkNoticeActivity extends AppCompatActivity {

    @BindView(R.id.recyclerView)RecyclerView recyclerView;
    @BindView(R.id.ly_back) LinearLayout lyBack;

    private WorkNoticeAdapter workNoticeAdapter;
    private List<WorkNotice> list=new ArrayList<>();
    /**
     * Reused for every request: the page keys are overwritten each call, and once SSOID is put it
     * stays in the map for later requests.
     */
    private HashMap hashMap = new HashMap<>();
    //当前页
    private int currentPage = 1;
    //每页条数
    private int pageSize = 15;
    //判断是否还有更多
    private boolean hasMore;
    //是否正在请求
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request above must come before this call, because the framework
        // refuses feature requests once content has been added.
        setContentView(R.layout.activity_work_notice);
        ButterKnife.bind(this);
        // Events are delivered on the main thread, like onCreate itself, so onMsgEvent cannot run
        // before initView has created the adapter it uses.
        EventBusUtils.getInstance().register(this);
        initView();
        initListener();
        // Passing true makes the first page refresh the whole adapter and scroll to the newest
        // row.
        initData(true);
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        workNoticeAdapter = new WorkNoticeAdapter(this,list);
        recyclerView.setAdapter(workNoticeAdapter);
        recyclerView.addOnScrollListener(new OnSystemNoticeScrollLister());
    }

    private void initListener() {
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(final boolean isScrollTobottom) {
        // Cleared in both callbacks; while it is set, the scroll listener will not start a second
        // request for the same page.
        isLoading = true;
        hashMap.put("currentPage",""+currentPage);
        hashMap.put("pageSize",""+pageSize);
        if(MyApplication.instance.getTicketKey()!=null){
            hashMap.put("SSOID",MyApplication.instance.getTicketKey());
        }
        HttpManager.getInstance().post(UrlConstants.WORK_NOTICE, hashMap, new BaseCallBack<WorkNoticeEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                isLoading = false;
            }

            @Override
            public void onSuccess(WorkNoticeEntity workNoticeEntity) {
                isLoading = false;
                if(workNoticeEntity.getState() == 0){
                    List<WorkNotice> workNotices = workNoticeEntity.getResInfo().getWorkNotices();
                    if(workNotices!=null&&workNotices.size()>0){
                        // The page advances only on a non-empty result, so a failure or an empty
                        // page leaves currentPage and hasMore unchanged.
                        currentPage++;
                        // A full page means more may follow: with pageSize 15, 15 items leave
                        // hasMore true, while 7 items set it false and stop further loads.
                        hasMore = workNotices.size() == pageSize;
                        // The page is reversed and then inserted at index 0: a page [A,B,C]
                        // becomes [C,B,A] ahead of the existing rows.
                        Collections.reverse(workNotices);
                        list.addAll(0,workNotices);
                        if(isScrollTobottom){
                            workNoticeAdapter.notifyDataSetChanged();
                            MoveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(),list.size()-1);
                        }else{
                            // Only the newly inserted head rows are announced, instead of
                            // redrawing the whole list.
                            workNoticeAdapter.notifyItemRangeInserted(0,workNotices.size());
                        }
                    }
                }
            }
        });
    }


    public void MoveToPosition(LinearLayoutManager manager, int n) {
        // An offset of 0 aligns row n with the top edge of the list, as far as scrolling allows.
        manager.scrollToPositionWithOffset(n, 0);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.getInstance().unRegister(this);
        super.onDestroy();
    }

    /**
     * 接收消息额事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EBChatMsgEvent.WorkNoticeEvent workNoticeEvent){
        if (workNoticeEvent != null) {
            // Live notices are appended at the tail and do not change currentPage, so paging still
            // counts only server pages.
            list.add(workNoticeEvent.workNotice);
            workNoticeAdapter.notifyDataSetChanged();
        }
    }

    //监听滑动事件
    private class OnSystemNoticeScrollLister extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Loads older notices only when the scroll has settled and the very first row is
                // showing.
                if (firstVisibleItemPosition == 0 ){
                    if(hasMore && !isLoading){
                        initData(false);
                    }
                }
            }
        }
    }
}

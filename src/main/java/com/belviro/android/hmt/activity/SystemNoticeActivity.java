/*
 * Shows a list of system notices, loaded page by page from SystemNoticePresenter at 15 per page.
 * Each page is reversed before it reaches the adapter. The first load scrolls to the last item,
 * and later pages are requested when the list stops scrolling with its first item visible.
 * isLoading and hasMore, both shared with the scroll listener, keep requests from overlapping or
 * running past the last full page. An item's jump button routes by message type: a profit screen,
 * a bill list, or the notice's link URL.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.activity.ProfitActivity;
import com.belviro.android.common.tool.SystemNoticeUrlTools;
import com.belviro.android.hmt.Interface.ListResponseListener;
import com.belviro.android.hmt.presenter.SystemNoticePresenter;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.adapter.SystemNoticeAdapter;
import com.belviro.android.oa.entity.SystemNoticeHtml;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.SystemAreaNotice;
import com.belviro.hmt.domain.SystemNotice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息记录页面
 */
public class SystemNoticeActivity extends BaseActivity{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_back)
    TextView lyBack;

    private SystemNoticePresenter mSystemNoticePresenter;
    private SystemNoticeAdapter systemNoticeAdapter;
    /**
     * Given to the adapter at construction; later pages go to the adapter through setData, not
     * into this list.
     */
    private List<SystemNoticeHtml> list = new ArrayList<>();

    /**
     * Starts at 1 and only advances after a non-empty page arrives, so a failed or empty load
     * retries the same page.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * Starts false and is set only in onSuccess, so no scroll-triggered load can start before the
     * first page has come back full.
     */
    private boolean hasMore;//是否有更多数据
    //是否正在请求
    private boolean isLoading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_notice;
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        systemNoticeAdapter = new SystemNoticeAdapter(this,list);
        recyclerView.setAdapter(systemNoticeAdapter);

        recyclerView.addOnScrollListener(new OnSystemNoticeScrollLister());

        systemNoticeAdapter.setOnItemClickListener(new SystemNoticeAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, SystemNotice systemNotice, int position) {
                switch (view.getId()){
                    case R.id.rl_bottom_show_all:
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int pos = linearLayoutManager.findLastVisibleItemPosition();
                        // Only when the tapped item is the last visible one is a delayed smooth
                        // scroll to it posted.
                        if(pos == position){
                            MoveToPosition(linearLayoutManager,pos);
                        }
                        break;
                    case R.id.tv_bottom_jump:
                        EnumMessageType type = systemNotice.getType();
                        // Three types are routed here; any other type does nothing on tap.
                        if(type == EnumMessageType.MESSAGE_SYSTEM_HONG_LI_NOTICE){
                            Intent intent = new Intent(SystemNoticeActivity.this, ProfitActivity.class);
                            startActivity(intent);
                        }else if(type == EnumMessageType.MESSAGE_SYSTEM_BUSSINIESS_NOTICE){
                            Intent intent = new Intent(SystemNoticeActivity.this, NewBillListActivity.class);
                            startActivity(intent);
                        }else if(type == EnumMessageType.MESSAGE_SYSTEM_AREA_NOTICE){
                            // This cast requires area notices to be SystemAreaNotice instances,
                            // otherwise it throws ClassCastException.
                            SystemAreaNotice systemAreaNotice = (SystemAreaNotice) systemNotice;
                            String linkUrl = systemAreaNotice.getLinkUrl();
                            Log.e("test",String.valueOf(linkUrl));
                            SystemNoticeUrlTools.openSystemAreaNoticLinkUrl(SystemNoticeActivity.this,linkUrl,false);
                        }
                        break;
                }
            }
        });
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSystemNoticePresenter = new SystemNoticePresenter(this);
    }

    @Override
    protected void initDatas() {
        initData(true);
    }

    /**
     * flag is true only for the first load, which scrolls to the end of the list; scroll-triggered
     * loads pass false and keep the position.
     */
    private void initData(boolean flag){
        if(mSystemNoticePresenter != null){
            // Set before the request and cleared in both callbacks, which keeps the scroll
            // listener from starting a second request meanwhile.
            isLoading = true;
            mSystemNoticePresenter.getSystemNotice(currentPage, pageSize, new ListResponseListener<SystemNoticeHtml>() {

                @Override
                public void onSuccess(List<SystemNoticeHtml> result) {
                    isLoading = false;
                    // isLoading is cleared before this check, so a result arriving after the
                    // screen begins finishing leaves the flag reset.
                    if(isFinishing()) return;
                    if(result!= null && result.size() > 0){
                        currentPage++;
                        // With pageSize 15, a page of 15 sets hasMore to true and a page of 9 sets
                        // it to false. A null or empty result leaves currentPage and hasMore
                        // unchanged.
                        hasMore = result.size() == pageSize;
                        Collections.reverse(result);
                        systemNoticeAdapter.setData(result);
                        if(flag){
                            // Scrolls to the index getItemCount() - 1, which is the last row after
                            // setData.
                            MoveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), systemNoticeAdapter.getItemCount() - 1);
                        }
                    }
                }

                @Override
                public void onFail() {
                    isLoading = false;
                    // currentPage is not advanced here, so the next scroll to the top asks for the
                    // same page again.
                    ToastTools.show(SystemNoticeActivity.this, getString(R.string.net_error));
                }
            });
        }
    }

    /**
     * Posts the smooth scroll after 200 ms on a Handler bound to the calling thread's looper, so
     * it must be called from a looper thread such as the main thread.
     */
    public void MoveToPosition(LinearLayoutManager manager, final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        },200);
    }


    private class OnSystemNoticeScrollLister extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Assumes the RecyclerView keeps the LinearLayoutManager set in initViews.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            // The next page is requested only when scrolling stops with the first item visible, the
            // previous page was full and no page is still being requested.
            if(newState == RecyclerView.SCROLL_STATE_IDLE&&position == 0 && hasMore && !isLoading){
                initData(false);
            }
        }
    }
}

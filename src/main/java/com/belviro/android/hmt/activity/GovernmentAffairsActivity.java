/*
 * Shows government-affairs notices in a chat-like list, where the newest page sits at the bottom
 * and older pages are added above it. initDatas loads page 1 with a loading popup and jumps to the
 * last item. The scroll listener then asks for the next page whenever the list rests with its
 * first row visible. currentPage, hasMore and isLoading are shared between fetchData's callbacks
 * and the listener, and they keep more than one request from running at once.
 */
package com.belviro.android.hmt.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.hmt.adapter.GovernmonetAffairsAdapter;
import com.belviro.android.hmt.entity.GovernmonetAffairsEntity;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GovernmentAffairsActivity extends BaseActivity {
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.recyclerView_ga)
    RecyclerView recyclerViewGa;
    private GovernmonetAffairsAdapter affairsAdapter;
    private boolean hasMore;
    private boolean isLoading;
    /**
     * Starts at 1 and advances only after a non-empty successful page.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * Built once when the class loads, from MyApplication.HMT_HOST.
     */
    private static final String url = MyApplication.HMT_HOST + "/government_affairs_notice/get.do";

    @Override
    public int getLayoutId() {
        return R.layout.activity_government_affairs;
    }

    List<GovernmonetAffairsEntity.ResInfoBean.NoticesBean> list = new ArrayList<>();

    @Override
    protected void initViews() {
        recyclerViewGa.setLayoutManager(new LinearLayoutManager(this));
        affairsAdapter = new GovernmonetAffairsAdapter(this, list);
        recyclerViewGa.setAdapter(affairsAdapter);
        recyclerViewGa.addOnScrollListener(new OnSystemNoticeScrollLister());
    }

    @Override
    protected void initDatas() {
        fetchData(true);
    }

    /**
     * The flag is true only for the first load, which shows the popup, redraws everything and
     * scrolls to the end; paging passes false.
     */
    private void fetchData(final boolean isScrollTobottom) {
        if (isScrollTobottom) {
            showLoadingPop("");
        }
        // Set before the request and cleared in both callbacks, so the scroll listener cannot
        // start a second fetch meanwhile.
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("pageSize", "15");
        HttpManager.getInstance().post(url, map, new BaseCallBack<GovernmonetAffairsEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                isLoading = false;
                ToastTools.show(NewApplication.instance.getString(R.string.net_error));
                hindLoadingPop();
            }

            @Override
            public void onSuccess(GovernmonetAffairsEntity governmonetAffairsEntity) {
                isLoading = false;
                hindLoadingPop();
                if (governmonetAffairsEntity.getState() == 0) {
                    List<GovernmonetAffairsEntity.ResInfoBean.NoticesBean> notices = governmonetAffairsEntity.getResInfo().getNotices();
                    // A null or empty page changes nothing: no page advance, no insert.
                    if (notices != null && notices.size() > 0) {
                        currentPage++;
                        // A full page means more may exist; for example 15 rows gives true, and 9
                        // rows gives false, which stops further paging.
                        hasMore = notices.size() == pageSize;
                        // The page is reversed and prepended, so a response [a,b,c] in front of
                        // old rows [x,y] gives [c,b,a,x,y].
                        Collections.reverse(notices);
                        list.addAll(0, notices);
                        //初始化界面刷新界面
                        if (isScrollTobottom) {
                            affairsAdapter.notifyDataSetChanged();
                            MoveToPosition((LinearLayoutManager) recyclerViewGa.getLayoutManager(), list.size() - 1);
                        } else {
                            // A range insert at 0 keeps the rows already on screen in place
                            // instead of redrawing the whole list.
                            affairsAdapter.notifyItemRangeInserted(0, notices.size());
                        }
                    }
                } else {
                    ToastTools.show(governmonetAffairsEntity.getStateInfo());
                }
            }
        });
    }


    @OnClick({R.id.ly_back})
    public void onViewClicked() {
        this.finish();
    }

    /**
     * Offset 0 puts item n at the top edge of the list when possible.
     */
    public void MoveToPosition(LinearLayoutManager manager, int n) {
        manager.scrollToPositionWithOffset(n, 0);
    }

    private class OnSystemNoticeScrollLister extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            //当静止了，且第一项现实了
            if (newState == recyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition == 0 && hasMore && !isLoading) {
                fetchData(false);
            }
        }


    }
}

/*
 * Wires a BaseQuickAdapter to a RecyclerView with a vertical LinearLayoutManager, starts it with
 * no data and prepares three state views: a no-data view, a text-only no-data view and an error
 * view. Callers then switch the shown state with loading, noData, noDataText or loadError, all of
 * which set the adapter's empty view, and report paging results through loadMore or setLoadSate.
 * The state views are inflated against the RecyclerView's parent cast to ViewGroup, so the
 * RecyclerView must already have a parent when a constructor runs. Reload and next-page listeners
 * are read only at click time, so they can be set after construction.
 */
package com.belviro.android.oa.adapterhelper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.com.belviro.R;

import java.util.List;

public class CommonAdapterHelper {

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * The adapter passed in; the helper binds it and swaps its empty view for each state.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * true：当前页面还有下一页
     * false:当前页面已经没有下一页
     */
    private boolean mHasNext = false;
    /**
     * true:能加载下一页
     * false:不能加载下一页
     */
    private boolean mLoadMoreEnable = false;

    private boolean mRefreshEnable = false;

    /**
     * 无数据提示界面
     */
    private View notDataView;

    private View notDataViewText;

    private View errorView;

    private OnLoadDataListener mOnLoadDataListener;

    private OnClickNextListenter mOnClickNextListenter;


    /**
     * States accepted by loadMore; any other value is ignored.
     */
    public static final int LOAD_END = 0;
    public static final int LOAD_FAIL = 1;
    public static final int LOAD_COMPLETE = 2;


    /**
     * The layout manager is set first, then the adapter is bound, then the state views are
     * inflated; load animation is always on.
     */
    public CommonAdapterHelper(Context context, RecyclerView recyclerView, BaseQuickAdapter adapter, boolean hasNext, int emptyLayout) {
        mContext = context;

        mRecyclerView = recyclerView;

        mAdapter = adapter;

        mHasNext = hasNext;

        initRecyclerView();

        initAdapter(true);

        initViews(emptyLayout);
    }

    /**
     * Same as the first constructor except that the load animation is optional.
     */
    public CommonAdapterHelper(Context context, RecyclerView recyclerView, BaseQuickAdapter adapter, boolean hasNext, int emptyLayout, boolean hasAnimation) {
        mContext = context;

        mRecyclerView = recyclerView;

        mAdapter = adapter;

        mHasNext = hasNext;

        initRecyclerView();

        initAdapter(hasAnimation);

        initViews(emptyLayout);
    }

    /**
     * Takes load-more and up-fetch flags instead of hasNext, so mHasNext stays false and the whole
     * no-data view is clickable; the custom load-more view is not set on this path.
     */
    public CommonAdapterHelper(Context context, RecyclerView recyclerView, BaseQuickAdapter adapter, boolean loadMoreEnable, boolean refreshEnable, int emptyLayout) {
        mContext = context;

        mRecyclerView = recyclerView;

        mAdapter = adapter;

        mLoadMoreEnable = loadMoreEnable;

        mRefreshEnable = refreshEnable;

        initRecyclerView();

        initAdapter(true, loadMoreEnable, refreshEnable);

        initViews(emptyLayout);
    }

    /**
     * 点击重新加载时触发
     *
     * @param listener OnLoadDataListener
     */
    public void setOnReloadDataListener(OnLoadDataListener listener) {
        mOnLoadDataListener = listener;
    }

    /**
     * 点击下一页时触发
     *
     * @param listener
     */
    public void setOnClickNextListenter(OnClickNextListenter listener) {
        mOnClickNextListenter = listener;
    }


    private void initRecyclerView() {
        //设置固定大小
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Replaces any layout manager already set on the RecyclerView.
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private int countPageSize() {
        int pageSize = 0;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int lastItemPosition = linearManager.findLastVisibleItemPosition();
            int firstItemPosition = linearManager.findFirstVisibleItemPosition();
            pageSize = lastItemPosition - firstItemPosition;
            System.out.println(lastItemPosition + "   " + firstItemPosition);
        }
        return pageSize;
    }

    private void initAdapter(boolean hasAnimation) {
        // Starts the adapter with no rows so the empty view decides what is shown.
        mAdapter.setNewData(null);

        if (hasAnimation) {
            mAdapter.openLoadAnimation(3);
        }

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    private void initAdapter(boolean hasAnimation, boolean loadMoreEnable, boolean refreshEnable) {
        mAdapter.setNewData(null);

        if (hasAnimation) {
            mAdapter.openLoadAnimation(3);
        }

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEnableLoadMore(loadMoreEnable);
        // The refresh flag is mapped to up-fetch, which loads when the list reaches its top.
        mAdapter.setUpFetchEnable(refreshEnable);
    }

    /**
     * 用于初始化分页数据
     *
     * @param isDropDown 是否为下拉刷新
     * @param dataList   数据
     */
    public void loadData(boolean isDropDown, List<?> dataList) {

    }

    private void initViews(int emptyLayout) {
        // An emptyLayout of 0 selects the default empty_view; the parent supplies layout params,
        // but attach is false because the adapter hosts the view.
        notDataView = LayoutInflater.from(mContext).inflate(emptyLayout == 0 ? R.layout.empty_view : emptyLayout,
                (ViewGroup) mRecyclerView.getParent(), false);

        View clickView = notDataView;

        if (mHasNext) {
            // With mHasNext set, the given layout must contain a click_next_action view, since
            // only that child receives the click.
            clickView = notDataView.findViewById(R.id.click_next_action);
        }

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickNextListenter != null) {
                    mOnClickNextListenter.onClickNext();
                }
            }
        });

        // Reuses the error layout as a text-only no-data view: the hint is replaced and the retry
        // button hidden, while a tap anywhere still requests a reload.
        notDataViewText = LayoutInflater.from(mContext).inflate(R.layout.layout_error_view,
                (ViewGroup) mRecyclerView.getParent(), false);

        ((TextView) notDataViewText.findViewById(R.id.tv_load_hint)).setText("暂无数据");

        notDataViewText.findViewById(R.id.bt_retry).setVisibility(View.GONE);

        notDataViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadDataListener != null) {
                    mOnLoadDataListener.onReloadData();
                }

            }
        });

        // Keeps the error layout's own hint and retry button; the click listener is on the whole
        // view, so a tap anywhere requests a reload.
        errorView = LayoutInflater.from(mContext).inflate(R.layout.layout_error_view,
                (ViewGroup) mRecyclerView.getParent(), false);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadDataListener != null) {
                    mOnLoadDataListener.onReloadData();
                }

            }
        });


    }

    /**
     * 显示加载动画
     */
    public void loading() {
        // Data is not cleared here, so the loading layout appears only while the adapter has no
        // rows.
        mAdapter.setEmptyView(R.layout.dialog_loading, (ViewGroup) (mRecyclerView.getParent()));
    }

    public void loading(int resLayout) {
        mAdapter.setEmptyView(resLayout, (ViewGroup) (mRecyclerView.getParent()));
    }

    /**
     * 显示加载错误提示，点击可以重新加载
     */
    public void loadError() {
        // Clearing the data first is what makes the empty view visible, since it is shown only
        // when the adapter has no rows.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(errorView);
    }

    /**
     * 无数据时显示
     */
    public void noData() {
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(notDataView);
    }

    public void noDataText() {
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(notDataViewText);
    }


    /**
     * Maps LOAD_END to no more pages, LOAD_FAIL to a failed page that can be retried, and
     * LOAD_COMPLETE to a finished page.
     */
    public void loadMore(int state) {
        switch (state) {
            case LOAD_END:
                mAdapter.loadMoreEnd();
                break;
            case LOAD_FAIL:
                mAdapter.loadMoreFail();
                break;
            case LOAD_COMPLETE:
                mAdapter.loadMoreComplete();
                break;
        }
    }

    /**
     * Always marks the current page as complete, then ends paging when hasMore is false; for
     * example, false gives complete followed by end, so no further load-more is triggered.
     */
    public void setLoadSate(boolean hasMore) {
        mAdapter.loadMoreComplete();

        if (!hasMore) {
            mAdapter.loadMoreEnd();
        }
    }

    public interface OnLoadDataListener {
        void onReloadData();
    }

    public interface OnClickNextListenter {
        void onClickNext();
    }
}

/*
 * Points the load-more footer of the list adapter library at the view_load_more layout and at the
 * view ids in it for the loading, failed and finished states.
 */
package com.belviro.android.oa.adapterhelper;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.example.com.belviro.R;

/**
 * 列表底部"加载更多"行：加载中、加载失败(点击重试)、没有更多三种状态，布局为 view_load_more。
 */
public final class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}

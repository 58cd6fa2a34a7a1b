/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout.listener): called
 * when the layout starts a refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}

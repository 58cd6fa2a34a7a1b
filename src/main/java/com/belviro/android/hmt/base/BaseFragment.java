package com.belviro.android.hmt.base;

/**
 * IM 模块页面的 Fragment 基类，沿用商城模块的 BaseFragment（initViews / initData / getServerData 与网络回调）
 */
public abstract class BaseFragment extends com.belviro.android.mall.base.BaseFragment {
}

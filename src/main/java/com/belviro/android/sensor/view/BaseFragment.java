/*
 * Fragment base with a fixed setup order: onCreate may register with EventBus, onCreateView
 * inflates the subclass layout and binds it, onViewCreated calls initview then initData, and
 * onActivityCreated marks the view ready. onLazyInitView then fires the first time the fragment is
 * both ready and visible, whichever of onActivityCreated, setUserVisibleHint or onHiddenChanged
 * sees that first. onDestroyView resets both flags and unbinds, so a recreated view gets its lazy
 * init again.
 */
package com.belviro.android.sensor.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 碎片基类：子类给出布局 (setLayout)，在 initview 里设置视图、在 initData 里载入数据。
 * 视图由 ButterKnife 绑定。onLazyInitView 在视图建好且碎片第一次对用户可见时调用一次
 * (ViewPager 里的碎片要等翻到它时才调用)。
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    private Unbinder mUnbinder;
    private boolean mViewCreated = false;
    private boolean mLazyInited = false;
    private Bundle mSavedInstanceState;

    /**
     * @return 碎片的布局 id
     */
    protected abstract int setLayout();

    /**
     * 视图绑定后调用：设置控件与监听。
     */
    public abstract void initview();

    /**
     * initview 之后调用：载入数据。
     */
    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayout(), container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields; binding needs the
        // inflated root, so these two steps stay in this order.
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // useEventBus must return the same value here and in onDestroy so every register has its
        // matching unregister; EventBus rejects registering a class with no @Subscribe methods.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 返回 true 时碎片在 onCreate 注册 EventBus、在 onDestroy 注销。
     */
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview();
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        mSavedInstanceState = savedInstanceState;
        if (getUserVisibleHint() && !isHidden()) {
            dispatchLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before the view exists; mViewCreated blocks that early call,
        // and onActivityCreated later sees the stored hint and runs the lazy init.
        if (isVisibleToUser && mViewCreated && isAdded()) {
            dispatchLazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mViewCreated && isAdded()) {
            dispatchLazyInit();
        }
    }

    private void dispatchLazyInit() {
        // The flag makes repeated visibility changes fire onLazyInitView once per view.
        if (!mLazyInited) {
            mLazyInited = true;
            onLazyInitView(mSavedInstanceState);
        }
    }

    /**
     * 第一次对用户可见时调用，只调用一次。
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mLazyInited = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}

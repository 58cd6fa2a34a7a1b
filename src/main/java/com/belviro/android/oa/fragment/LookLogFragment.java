/*
 * Log viewer that shows two child fragments, received logs and sent logs, as swipeable pages with
 * a tab bar linked to the pager.
 */
package com.belviro.android.oa.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.oa.adapter.LooklogFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看记录页面
 *
 */
public class LookLogFragment extends BaseFragment{

    /**
     * Filled in by ButterKnife.bind in initViews.
     */
    @BindView(R.id.tablayout_looklog)
    TabLayout tablayoutLooklog;
    @BindView(R.id.vp_looklog)
    ViewPager vpLooklog;
    private LooklogFragmentPageAdapter looklogFragmentPageAdapter;
    private List<Fragment> list;

    @Override
    public View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_looklog, null);
        ButterKnife.bind(this, view);
        // Must run before the adapter is built, because the adapter takes this list.
        initfragment();
        looklogFragmentPageAdapter = new LooklogFragmentPageAdapter(getChildFragmentManager(), list, mActivity);
        vpLooklog.setAdapter(looklogFragmentPageAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the selected
        // tab in step with the current page.
        tablayoutLooklog.setupWithViewPager(vpLooklog);

        return view;
    }

    private void initfragment() {
        ReceivedLogFragment receivedLogFragment = new ReceivedLogFragment();
        SentLogFragment sentLogFragment = new SentLogFragment();
        list = new ArrayList<>();
        // The order of insertion sets the page order: received first, sent second.
        list.add(receivedLogFragment);
        list.add(sentLogFragment);
    }

}

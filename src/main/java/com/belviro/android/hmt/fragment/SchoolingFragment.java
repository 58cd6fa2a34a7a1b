/*
 * Builds a two-tab pager screen: the first call to initViews inflates the layout, finds the
 * TabLayout and ViewPager, and fills the pager with a group page and a service-provider page,
 * after which onStart adjusts the tab indicator.
 */
package com.belviro.android.hmt.fragment;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.com.belviro.R;
import com.belviro.android.hmt.adapter.SchoolingAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.util.TablayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训
 */
public class SchoolingFragment extends BaseFragment {

    private View view;
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPage;
    private List<BaseFragment> fragmentList;

    public BaseFragment providerFragment;

    public static SchoolingFragment fragment = null;
    public static SchoolingFragment schoolingFragment = null;

    @Override
    public void onStart() {//计算tablayout下划线
        super.onStart();
        // Posted so the indicator is set after the tab strip is laid out, when tab widths are
        // measured.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TablayoutUtils.setIndicator(tabLayout, 35, 35);
            }
        });
    }

    @Override
    public View initViews() {
        // Set on every call, including the cached return, so the static reference points at the
        // latest instance.
        schoolingFragment=this;
        // Reuses the inflated view so coming back does not rebuild the tabs and child pages.
        if (view != null) {
            return view;
        } else {
            view = View.inflate(mActivity, R.layout.fragment_schooling,null);
            // Must run before init, which uses the views found here.
            initData(view);
            init();
        }
        return view;
    }

    private void init() {
        fragmentList = new ArrayList<>();
        providerFragment= new ServiceProviderFragment();
        fragmentList.add(new MygroupFragment());
        fragmentList.add(providerFragment);
        // Child fragment manager, since the pages live inside this fragment; tab order follows
        // list order, group page at index 0 and provider page at index 1.
        SchoolingAdapter adapter = new SchoolingAdapter(getChildFragmentManager(), fragmentList);
        viewPage.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPage);
    }

    private void initData(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.Schooling_tab);
        viewPage = (ViewPager) view.findViewById(R.id.Schooling_viewpage);
    }

}

/*
 * Builds the application-center view, whose info item opens ReleaseListActivity; it loads no data
 * of its own.
 */
package com.belviro.android.hmt.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.com.belviro.R;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.news.activity.ReleaseListActivity;

/**
 * 应用中心
 */

public class ApplicationCenterFragment extends BaseFragment {
    public ApplicationCenterFragment() {
    }

    private LinearLayout info;
    @Override
    public View initViews() {
        // A new view is inflated on every call, and nothing is cached.
        View view = View.inflate(mActivity, R.layout.fragment_application_center, null);
        info= (LinearLayout) view.findViewById(R.id.info);
        // Each tap starts a fresh ReleaseListActivity with no extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ReleaseListActivity.class);
                startActivity(intent);

            }
        });
        return view;
    }
}

/*
 * Shows one page of a three-page guide: newInstance stores the page index in the fragment's
 * arguments, and initViews reads it back to pick the background image. On index 2 it also reveals
 * the entry button, whose click posts an end-of-guide event on the default EventBus.
 */
package com.belviro.android.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class GuideFragment extends BaseFragment {


    @BindView(R.id.rl_bg)
    RelativeLayout mRlBg;
    @BindView(R.id.page_into)
    TextView mPageInto;

    public static GuideFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_guide, null);
        ButterKnife.bind(this, view);
        // getArguments() is only filled by newInstance, so a fragment created any other way gets
        // null here.
        int pager = getArguments().getInt("pageIndex");
        // Indexes other than 0 to 2 keep this at 0, and setBackgroundResource(0) removes the
        // background.
        int welcomeImgRes = 0;
        switch (pager) {
            case 0:
                welcomeImgRes = R.mipmap.start_1;
                break;
            case 1:
                welcomeImgRes = R.mipmap.start_2;
                break;
            case 2:
                welcomeImgRes = R.mipmap.start_3;
                // Only index 2 makes the button visible; on the other pages it keeps the
                // visibility set in the layout.
                mPageInto.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        mRlBg.setBackgroundResource(welcomeImgRes);
        return view;
    }

    @OnClick(R.id.page_into)
    public void onViewClicked() {
        // The event carries no data; whatever subscribes to OnEndGuideEvent decides what ending
        // the guide does.
        EventBus.getDefault().post(new EBMsgEvent.OnEndGuideEvent());
    }
}

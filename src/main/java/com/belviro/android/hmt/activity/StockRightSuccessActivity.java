/*
 * Confirms a completed stock operation with a titled success screen. The complete button, the back
 * icon and the hardware back key each post an EBCommEvent.ActFinsh on the default EventBus and
 * then finish this screen.
 */
package com.belviro.android.hmt.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.data.event.EBCommEvent;

import org.greenrobot.eventbus.EventBus;

public class StockRightSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_right_success;
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.stock_success);
    }

    @Override
    protected void initDatas() {

    }

    @OnClick({R.id.tv_complete, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both ids fall through to the same action, posting the event before finishing.
            case R.id.tv_complete:
            case R.id.iv_back:
                EventBus.getDefault().post(new EBCommEvent.ActFinsh());
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            EventBus.getDefault().post(new EBCommEvent.ActFinsh());
            finish();
        }

        // The back key is still passed on to super after the event is posted, so default back
        // handling runs as well.
        return super.onKeyDown(keyCode, event);
    }
}

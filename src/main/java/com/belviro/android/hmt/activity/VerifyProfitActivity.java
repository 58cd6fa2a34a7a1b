/*
 * Shows a static screen whose title comes from R.string.real_name_auth_title. It loads no data,
 * and tapping the back area closes it. The layout id comes from getLayoutId, which the base class
 * uses.
 */
package com.belviro.android.hmt.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;

public class VerifyProfitActivity extends BaseActivity {
  @BindView(R.id.tv_back)
  TextView mTvBack;
  @BindView(R.id.tv_top)
  TextView mTvTop;

  @Override
  public int getLayoutId() {
    return R.layout.activity_verify_profit;
  }

  @Override
  protected void initViews() {
    // Empties the back label, so only the back area is left and it still reacts to taps.
    mTvBack.setText("");
    mTvTop.setText(R.string.real_name_auth_title);
  }

  @Override
  protected void initDatas() {

  }


  @OnClick({R.id.ly_back})
  public void onViewClicked() {
    finish();
  }
}

/*
 * Hosts a write-log screen and a view-log screen in one container and swaps between them when the
 * radio group selection changes, updating the title text each time. The base onCreate calls
 * initVariables before initView, so both fragments and the fragment manager already exist when
 * initView binds the views and wires the listener. Checking the write button at the end of
 * initView fires the listener, as long as that button was not already checked, and so puts the
 * write fragment in place. getLookLogFragment lets other code reach the view-log fragment through
 * its tag.
 */
package com.belviro.android.oa.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.oa.fragment.LookLogFragment;
import com.belviro.android.oa.fragment.WriteLogFragment;

public class LogActivity extends OABaseActivity {



    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.rb_writelog)
    RadioButton rbWritelog;
    @BindView(R.id.rb_looklog)
    RadioButton rbLooklog;
    @BindView(R.id.rg_log)
    RadioGroup rgLog;
    @BindView(R.id.activity_log)
    LinearLayout activityLog;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Each fragment is created once and reused, so switching tabs puts the same instance back into
     * the container rather than building a new one.
     */
    private FragmentManager supportFragmentManager;
    private WriteLogFragment writeLogFragment;
    private LookLogFragment lookLogFragment;


    @Override
    public void initVariables() {
        lookLogFragment = new LookLogFragment();
        writeLogFragment = new WriteLogFragment();
        // This must be set here, before initView, because the listener registered there uses it on
        // its very first call.
        supportFragmentManager=getSupportFragmentManager();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_log);
        ButterKnife.bind(this);
        rgLog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_writelog:
                        topTv.setText("日志");
                        // replace removes whatever fragment is in fl_container and adds this one
                        // under its tag, so only one log fragment is attached at a time.
                        supportFragmentManager.beginTransaction().replace(R.id.fl_container,writeLogFragment,"writelog").commit();
                        break;
                    case R.id.rb_looklog:
                        topTv.setText("看日志");
                        // The "looklog" tag has to match the tag that getLookLogFragment looks up.
                        supportFragmentManager.beginTransaction().replace(R.id.fl_container,lookLogFragment,"looklog").commit();
                        break;
                }
            }
        });
        //默认选择写日志
        rgLog.check(R.id.rb_writelog);

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns null whenever the view-log fragment is not attached under "looklog". Examples are
     * before that tab is first chosen, or after switching back to write, because replace detaches
     * it.
     */
    public LookLogFragment getLookLogFragment(){
        return (LookLogFragment) supportFragmentManager.findFragmentByTag("looklog");
    }

    @Override
    public void initData() {

    }


}

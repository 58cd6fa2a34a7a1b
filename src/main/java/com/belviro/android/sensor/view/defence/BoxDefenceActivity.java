/*
 * Shows a box device's detector defence settings as three swipeable tabs, each a
 * DefenceListFragment built for one list mode. The device arrives as a Serializable "box" extra.
 * startFromBox writes that extra and initIntent reads it back. onCreate must bind views and read
 * the extra before initViews runs, because each fragment receives the device field as it stands at
 * that moment.
 */
package com.belviro.android.sensor.view.defence;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.sensor.adapter.DefenceVpAdapter;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;

import java.util.ArrayList;
import java.util.List;

public class BoxDefenceActivity extends FragmentActivity {

    @BindView(R.id.text_top_title)
    TextView textTopTitle;

    @BindView(R.id.vp_box_defence)
    ViewPager vp;
    @BindView(R.id.tab_title)
    TabLayout tabTitle;
    private EzDeviceListBean.DeviceItem mBoxDevice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_box_defence);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
        // bar.
        if(Build.VERSION.SDK_INT>=19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ButterKnife.bind(this);
        // Order matters here: initIntent fills mBoxDevice before initViews hands it to every
        // fragment. If the extra is missing, the field stays null and the fragments get null.
        initIntent();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    public static void startFromBox(Context context, EzDeviceListBean.DeviceItem deviceItem){
        Intent defenceSetIntent = new Intent(context, BoxDefenceActivity.class);
        defenceSetIntent.putExtra("box",deviceItem);
        context.startActivity(defenceSetIntent);
    }


    public void initViews() {
        textTopTitle.setText(R.string.defence_title);

        List<DefenceListFragment> list=new ArrayList<>();
        // The mode values 8, 16 and 0 fix the tab order. DefenceListFragment turns them into the
        // request modes 0, 1 and 2.
        list.add(DefenceListFragment.newInstance(mBoxDevice,8));
        list.add(DefenceListFragment.newInstance(mBoxDevice,16));
        list.add(DefenceListFragment.newInstance(mBoxDevice,0));
        DefenceVpAdapter defenceVpAdapter=new DefenceVpAdapter(getSupportFragmentManager(),list);
        vp.setAdapter(defenceVpAdapter);
        tabTitle.setupWithViewPager(vp);

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        // A limit of 3 covers every other page of this three-page pager, so all the fragments stay
        // alive while swiping and their lists are not rebuilt on return.
        vp.setOffscreenPageLimit(3);
    }

    public void initIntent(){
        // getSerializableExtra returns null when the key is absent, and in that case mBoxDevice is
        // left unchanged.
        EzDeviceListBean.DeviceItem boxDevice = (EzDeviceListBean.DeviceItem) getIntent().getSerializableExtra("box");
        if(boxDevice!=null){
            mBoxDevice=boxDevice;
        }
    }
    public void initData() {

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Returns the device read from the intent, or null when no "box" extra was given.
     */
    public EzDeviceListBean.DeviceItem getBoxDevice(){
        return mBoxDevice;
    }
}

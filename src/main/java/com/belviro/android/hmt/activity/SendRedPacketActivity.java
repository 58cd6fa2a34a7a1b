/*
 * Shows the screen for sending red packets, with one tab per packet type in a TabLayout backed by
 * a ViewPager. The launch extras "pageType", "friendName", "groupId" and "groupName" decide the
 * mode. When pageType is "SELF_SEND", the tabs are built right away with only the normal and
 * command types. Otherwise a loading dialog is shown and the group's member count is requested;
 * the tabs are built only after getCusNumToInitViews stores the count and posts message 1 to the
 * handler, which hides the dialog. The static sendRedPacketActivity points at the live instance
 * from initViews until the back button, the back key or onDestroy clears it.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.adapter.RedPacketFragmentAdapter;
import com.belviro.android.hmt.entity.TabItemEntity;
import com.belviro.android.hmt.fragment.RedBaseFragment;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.DensityUtil;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SendRedPacketActivity extends FragmentActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.top_tv_right)
    TextView topTvRight;
    @BindView(R.id.tl_send_red)
    TabLayout tlSendRed;
    @BindView(R.id.vp_tl_send_red)
    ViewPager vpTlSendRed;
    @BindView(R.id.activity_select_type)
    RelativeLayout activitySelectType;
    /**
     * Set in initViews. onDestroy clears it only while it still points at this instance, so a
     * newer instance's handle is left alone.
     */
    public static SendRedPacketActivity sendRedPacketActivity;
    public Context mContext;
    SFProgrssDialog sfProgrssDialog;
    /**
     * Filled by getCusNumToInitViews before the tabs are built in group mode; it stays 0 for
     * "SELF_SEND".
     */
    public int memberCount;
    public String groupId;
    public String groupName;
    public String friendId;
    public String pageType;
    private RedPacketFragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_packte);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        sendRedPacketActivity = this;
        mContext = this;
        tvTop.setText("发送红包");
        Intent intent = getIntent();
        pageType = intent.getStringExtra("pageType");
        // friendId is read from the "friendName" extra.
        friendId = intent.getStringExtra("friendName");
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
        tlSendRed.setTabMode(TabLayout.MODE_FIXED);
        // Any pageType other than exactly "SELF_SEND", including null, takes the group path and
        // waits for the member count.
        if (!"SELF_SEND".equals(pageType)) {
            getGroupCusNum();
        } else {
            initFragments();
        }
    }


    private void getGroupCusNum() {
        // The dialog stays up until getCusNumToInitViews is called. If the client is not
        // connecting, Client keeps the call and sends it once it has logged in again.
        showLoadingPop("");
        // groupId is the only argument, and it is null when the launch intent lacks the extra.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "groupMemberAction", "getMemberCount",
                new Class[]{String.class}, new Object[]{groupId}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    /**
     * The count is stored before the message is sent, so initFragments and the fragments can read
     * memberCount. The code argument is not used here.
     */
    public void getCusNumToInitViews(String code, int memberCount) {
        this.memberCount = memberCount;
        mHandler.sendEmptyMessage(1);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Message 1 therefore moves dialog and fragment work onto the UI thread, whichever
     * thread calls getCusNumToInitViews.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hindLoadingPop();
                    initFragments();
                    break;
            }

        }

        ;
    };

    private void initFragments() {
        boolean isPrivate = "SELF_SEND".equals(pageType);
        List<TabItemEntity> tabList = new ArrayList<>();
        // Group mode gives three tabs: LUCKY, NORMAL and COMMAND. "SELF_SEND" gives two: NORMAL
        // and COMMAND.
        if (!isPrivate) {
            tabList.add(new TabItemEntity("拼手气红包", "LUCKY"));
        }
        tabList.add(new TabItemEntity("普通红包", "NORMAL"));
        tabList.add(new TabItemEntity("口令红包", "COMMAND"));
        //设置fragment
        List<RedBaseFragment> fragmentList = new ArrayList<>();
        for (TabItemEntity tabItem : tabList) {
            // One fragment is created per tab, in the same order, so the adapter pairs titles and
            // fragments by index.
            fragmentList.add(RedBaseFragment.create(tabItem.getType(), isPrivate));
        }
        fragmentAdapter = new RedPacketFragmentAdapter(getSupportFragmentManager(), tabList, fragmentList);
        vpTlSendRed.setAdapter(fragmentAdapter);
        // setupWithViewPager creates the tabs from the adapter's pages and keeps tab and page
        // selection in step.
        tlSendRed.setupWithViewPager(vpTlSendRed);
        vpTlSendRed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change is passed to the adapter.
                fragmentAdapter.selectNewFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ViewGroup.LayoutParams layoutParams = tlSendRed.getLayoutParams();
        // Allows 120dp per tab: three tabs make 360dp and two tabs make 240dp, converted to
        // pixels.
        layoutParams.width = DensityUtil.dip2px(mContext, tabList.size() * 120);
        tlSendRed.requestLayout();
        // Posted so it runs after the layout pass, when the tab views exist and can be adjusted.
        tlSendRed.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tlSendRed, 20, 20);
            }
        });


    }

    @Override
    protected void onDestroy() {
        if (sendRedPacketActivity == this) {
            sendRedPacketActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick({R.id.ly_back, R.id.top_tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_back:
                // The handle is cleared before finish, as the back key does.
                sendRedPacketActivity = null;
                finish();
                break;
            case R.id.top_tv_right:
                Intent intent = new Intent(mContext, RedWelfareRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * The dialog is created once and reused, and it is shown only when not already showing, so
     * repeated calls never stack dialogs.
     */
    public void showLoadingPop(String msg) {
        if (sfProgrssDialog == null) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mContext);
        }
        if (!sfProgrssDialog.isShowing()) {
            sfProgrssDialog.showCustomProgrssDialog(msg);
        }
    }

    public void hindLoadingPop() {
        // Does nothing when the dialog was never created or is already hidden.
        if (sfProgrssDialog != null) {
            if (sfProgrssDialog.isShowing()) {
                sfProgrssDialog.dismiss();
            }
        }
    }

    public void getPoint() {
        TreasureExploreUtils.INSTANCE.explore(1104);
    }


    /**
     * Reaches TabLayout's private tab strip field (slidingTabIndicator in the design library 28 the
     * app builds with) by reflection. It gives every tab equal weight and the given side margins.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; for example, 20dp at density 2.0
        // gives 40px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is cleared so that the margins alone set the spacing between tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip after margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clears the handle before the default back handling finishes the activity.
            sendRedPacketActivity=null;
        }

        return super.onKeyDown(keyCode, event);
    }
}

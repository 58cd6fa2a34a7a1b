/*
 * Shows and edits the settings of one chat group: member avatars, rotating background images,
 * name, nickname, summary, the mute switch, and the leave, dissolve or apply-to-join action.
 * onCreate builds the views, then initData reads the group id and role from the Intent and the
 * local database, draws a first role-based layout and asks the server for details. setView later
 * applies the server reply on the UI thread and works out the role again. The role string in
 * groupMemType ("create", "manager", "join", "no") decides which controls show, the exit dialog
 * text and the server action. A Handler advances the image pager every 3 seconds and re-enables
 * the mute switch, EventBus events report mute results and group dissolution, and screens started
 * for result either trigger a refetch or update text in place.
 */
package com.belviro.android.hmt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.adapter.GroupHeadAdapter;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.NewCustomGroupMemberEntivity;
import com.belviro.android.hmt.tool.GroupShieldTools;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.video.VideoUtils;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.CustomGroupVo;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 群聊天配置界面
 */
public class GroupDetailActivity extends BaseActivity implements GroupHeadAdapter.ItemClick {

    private TextView tvChangeHead;//更换群聊头像
    private ImageView ivAddPerson, ivDelPerson, ivGroupScan;//添加，删除群成员
    private LinearLayout lyShowAll;//展示所有成员
    private GridView gridView, gvCircle;
    /**
     * Members shown in the avatar grid. initData fills it from the local database, and setView
     * replaces it with the first 2 or 4 server members.
     */
    private List<NewCustomGroupMemberEntivity> listMem;
    /**
     * Area-group members shown by AreaGroupMemberGdAdapter, which reads this field directly,
     * capped at 6 entries by setView1.
     */
    private List<UserInfo> areaListMem;
    private GroupMemberGdAdapter groupMemberGdAdapter;
    private AreaGroupMemberGdAdapter areaGroupMemberGdAdapter;
    private Button btExitGroup;
    private RelativeLayout clear_histroy, setGroupManager, deleteMem, inventRefresh, groupSummary, rlGroupNick;//清空聊天记录
    private ImageView ivSummary;
    private TextView tvGroupName, tvGroupId, tvGroupNick, tvGroupNum, tvGroupSummary;
    private ImageView imgBack, img_next, ivSwitchDisturb;
    private CirclePageIndicator circlePageIndicator;
    private PopupWindow popupWindow;
    private View popupView, topView;
    private TextView tvSubmit, tvCancle, tvTitle, tvContent;
    private int groupId;
    /**
     * Layout params of gridView. setViewByIsManager captures them, and toSetGridView writes a
     * width into them, so they must be captured before any width is set.
     */
    private ViewGroup.LayoutParams params;
    /**
     * What codes for mHandler. UPDATE_TOP_IMA advances the pager, UPDATE_TOP_IMA_STOP cancels a
     * pending advance, UPDATE_CHECK_SWITCH re-enables the mute switch and HIDE_LOADIG hides the
     * loading popup.
     */
    private final int UPDATE_TOP_IMA = 0;//轮播下一张群背景图
    private final int UPDATE_TOP_IMA_STOP = 1;//停止自循环
    private final int UPDATE_CHECK_SWITCH = 2;//恢复开关可点击
    private final int HIDE_LOADIG = 3;//隐藏加载框
    private final int REQUEST_HEAD_INTENT = 100;
    public SFProgrssDialog sfProgrssDialog;
    /**
     * Role of the current user in this group: "create", "manager", "join", "no" or an empty or
     * unknown value, which initViewWithType treats like an ordinary member.
     */
    private String groupMemType;
    private ViewPager imaViewPager;
    private String groupPic;//群头像图片
    /**
     * Last server reply, set in setView. startEdit checks it for null to decide whether a nickname
     * edit starts from an empty text.
     */
    private CustomGroup customGroup;
    private String groupSummaryStr, groupNameStr, groupNickStr;
    /**
     * Background image paths for the pager. setView replaces this list with the server's list, and
     * the auto-advance takes its index modulo this list's size.
     */
    private List<String> imaPath;
    private GroupHeadAdapter imaAdapter;
    private String groupHeadPath;
    private CustomGroupEntivity customGroupEntivity;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     * GroupMemberGdAdapter checks it before loading avatars.
     */
    public static GroupDetailActivity groupDetailActivity;
    private String pageType;
    private String areaNum;
    private MyImageUtils myImageUtils;
    private DbManager dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData sets listeners on popup views and
        // changes widgets that initView looks up; dm must also be set first, since initData
        // queries it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmt_group_detail);
        groupDetailActivity = this;
        // Registers for the mute-result and group-member events handled by the two @Subscribe
        // methods further down; onDestroy unregisters.
        EventBusUtils.getInstance().register(this);
        dm = Dbutils.getInstance().getDM();
        initView();
        initData();
    }

    /**
     * 网络请求群详情
     */
    public void getDataFromServer() {
        // Remote call to newGroupDetail with the group id and this screen as callback. setView and
        // getDataDefault can be called from any thread, since each posts its work with
        // runOnUiThread.
        CallUtils.sendClient("CustomGroupAction", "newGroupDetail", new Class[]{Integer.class}, new Object[]{groupId}, this);
        showLoadingPop("");
    }


    public void getDataFromServer1() {//获取区域群
    }

    public void initView() {
        myImageUtils = new MyImageUtils();
        listMem = new ArrayList<>();
        areaListMem = new ArrayList<>();
        imaPath = new ArrayList<>();
        topView = findViewById(R.id.view_top);
        // Dims the overlay view above the header images to 30% opacity.
        topView.setAlpha(0.3f);
        ivSummary = findViewById(R.id.iv_summary);
        tvChangeHead = findViewById(R.id.tv_change_head);
        ivAddPerson = findViewById(R.id.img_add_person);
        ivDelPerson = findViewById(R.id.img_del_person);
        ivGroupScan = findViewById(R.id.iv_group_detail_scan);
        circlePageIndicator = findViewById(R.id.indicator_group_detail);
        imaViewPager = findViewById(R.id.vp_group_detail);
        gridView = findViewById(R.id.gv_group_mumber);
        btExitGroup = findViewById(R.id.bt_exit_group);
        lyShowAll = findViewById(R.id.ly_show_all);
        clear_histroy = findViewById(R.id.clear_histroy);
        setGroupManager = findViewById(R.id.rl_set_group_manager);
        deleteMem = findViewById(R.id.rl_delete_mem);
        inventRefresh = findViewById(R.id.rl_invent);
        groupSummary = findViewById(R.id.rl_group_summary);
        tvGroupNum = findViewById(R.id.tv_group_number);
        rlGroupNick = findViewById(R.id.rl_group_nick);
        tvGroupName = findViewById(R.id.tv_group_detail_gname);
        tvGroupId = findViewById(R.id.tv_group_detail_gid);
        tvGroupNick = findViewById(R.id.tv_group_nick);
        tvGroupSummary = findViewById(R.id.tv_group_summary);
        imgBack = findViewById(R.id.img_back);
        // The confirm popup is inflated once and reused each time the exit button opens it. Its
        // submit and cancel listeners are attached in initData.
        popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
        tvSubmit = popupView.findViewById(R.id.tv_submit);
        tvCancle = popupView.findViewById(R.id.tv_cancel);
        tvTitle = popupView.findViewById(R.id.tv_title);
        tvContent = popupView.findViewById(R.id.tv_content);
        gvCircle = findViewById(R.id.gv_head_circle);
        img_next = findViewById(R.id.img_next);//箭头
        ivSwitchDisturb = findViewById(R.id.iv_switch_disturb);//开关
        // rlDisturb is declared in the mute section at the end of the class.
        rlDisturb = findViewById(R.id.rl_set_group_no_disturb);//消息免打扰整个布局

        // Resizes the exit button through the project's screen helper, passing 340 by 40 as the
        // button size.
        AdapteScreenUtils.adapteScreen(this, btExitGroup, 340, 40);

        tvChangeHead.setOnClickListener(this);
        ivAddPerson.setOnClickListener(this);
        ivDelPerson.setOnClickListener(this);
        lyShowAll.setOnClickListener(this);
        btExitGroup.setOnClickListener(this);
        clear_histroy.setOnClickListener(this);
        setGroupManager.setOnClickListener(this);
        deleteMem.setOnClickListener(this);
        inventRefresh.setOnClickListener(this);
        groupSummary.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        ivGroupScan.setOnClickListener(this);
        tvGroupName.setOnClickListener(this);
        rlGroupNick.setOnClickListener(this);

        imaViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Clearing before re-posting keeps at most one pending advance. Without it, each
                // selection would add another timer and the pager would speed up.
                mHandler.removeMessages(UPDATE_TOP_IMA);
                mHandler.sendEmptyMessageDelayed(UPDATE_TOP_IMA, 3000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // After the user lets go and the pager settles, auto-advance starts again
                        // 3 seconds later.
                        mHandler.removeMessages(UPDATE_TOP_IMA);
                        mHandler.sendEmptyMessageDelayed(UPDATE_TOP_IMA, 3000);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Dragging cancels the pending advance, so the timer does not move the
                        // page while the user holds it.
                        mHandler.sendEmptyMessage(UPDATE_TOP_IMA_STOP);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        break;

                }
            }
        });
    }

    @Override
    protected void onPause() {
        // No page advance runs while the screen is paused; onResume schedules a fresh one.
        mHandler.removeMessages(UPDATE_TOP_IMA);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mHandler.removeMessages(UPDATE_TOP_IMA);
        mHandler.sendEmptyMessageDelayed(UPDATE_TOP_IMA, 3000);
        super.onResume();
    }

    private void initPagerItems() {
        // A new adapter is built on every call, because setView replaces imaPath with a new list
        // from the server.
        imaAdapter = new GroupHeadAdapter(this, imaPath);
        imaAdapter.setItemClick(this);
        imaViewPager.setAdapter(imaAdapter);
        imaAdapter.notifyDataSetChanged();
        circlePageIndicator.setViewPager(imaViewPager);
        // Indicator width grows with the image count: fewer than 4 images gives 45dp, 4 or 5 gives
        // 55dp, 6 or more gives 73dp. For example, 5 images gives 55dp.
        if (imaPath.size() != 0 && !imaPath.isEmpty()) {
            ViewGroup.LayoutParams params = circlePageIndicator.getLayoutParams();
            if (imaPath.size() < 4) {
                params.width = DiPUtils.dip2px(this, 45);
            } else if (imaPath.size() >= 4 && imaPath.size() < 6) {
                params.width = DiPUtils.dip2px(this, 55);
            } else if (imaPath.size() >= 6) {
                params.width = DiPUtils.dip2px(this, 73);
            }
            circlePageIndicator.setLayoutParams(params);
            // Starts the first auto-advance for a non-empty image list; with no images the pager
            // just shows the default group background.
            mHandler.sendEmptyMessageDelayed(UPDATE_TOP_IMA, 3000);
        } else {
            imaViewPager.setBackgroundResource(R.mipmap.head_group_default);
        }
    }
    /**
     * Next page index worked out by the UPDATE_TOP_IMA handler before it wraps.
     */
    int currentPosition = 0;

    @Override
    public void onItemClickListener() {
        // Tapping a header image opens the image editor only for the owner or a manager; other
        // members get no response.
        if (isUserCreate()) {
            startEditGroupIma();
        }
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper and may
     * touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TOP_IMA:
                    // Wraps past the last image. With 3 images on item 2, the next index is 3 % 3
                    // = 0, the first image.
                    currentPosition = imaViewPager.getCurrentItem() + 1;
                    if (imaAdapter != null) {
                        // A new advance is scheduled only when there is more than one page, so a
                        // single image ends the loop.
                        if (imaAdapter.getCount() > 1) {
                            imaViewPager.setCurrentItem(currentPosition % imaPath.size());
                            mHandler.sendEmptyMessageDelayed(UPDATE_TOP_IMA, 3000);
                        }
                    }
                    break;
                case UPDATE_TOP_IMA_STOP:
                    removeMessages(UPDATE_TOP_IMA);
                    break;
                case UPDATE_CHECK_SWITCH:
                    // Sent 500 ms after a mute tap, so the switch stays disabled for that time.
                    setSheildClickable(true);
                    break;
                case HIDE_LOADIG:
                    hindLoadingPop();
                    break;
            }
        }
    };


    private void initData() {
        Intent intent = getIntent();
        pageType = intent.getStringExtra("pageType");
        areaNum = intent.getStringExtra("areaNum");
        // Missing groupId defaults to 0.
        groupId = intent.getIntExtra("groupId", 0);
        groupMemType = intent.getStringExtra("userLimits");
        if (areaNum == null) {
            // With no area number in the Intent, the group id stands in as text: groupId 42 gives
            // "42".
            areaNum = groupId + "";
        }
        tvSubmit.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

        // Sets dialog text from the Intent role now; initViewWithType sets it again once the role
        // is known from the database or server.
        setExitDialogText();

        if ("areaGroup".equals(pageType)) {
            getDataFromServer1();
        } else {
            // Local rows are scoped to both this group and the logged-in user, so cached data from
            // another account on the device is not used.
            WhereBuilder whereBuilder = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            try {
                listMem = dm.selector(NewCustomGroupMemberEntivity.class).where(whereBuilder).findAll();
                customGroupEntivity = dm.selector(CustomGroupEntivity.class).where(whereBuilder).findFirst();
                // Without a role in the Intent, the cached group row supplies it.
                if (groupMemType == null) {
                    WhereBuilder dataWhereBuilder = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
                    CustomGroupEntivity customGroupEntivity = dm.selector(CustomGroupEntivity.class).where(dataWhereBuilder).findFirst();
                    if (customGroupEntivity != null) {
                        groupMemType = customGroupEntivity.getUserLimits();
                    }
                }
                if (customGroupEntivity != null) {
                    CustomGroup customGroup = new CustomGroup();
                    customGroup.setBrief(customGroupEntivity.getBrief());
                    customGroup.setName(customGroupEntivity.getGroupName());
                    // When a cached group row exists, its stored role replaces any role passed in
                    // the Intent.
                    groupMemType = customGroupEntivity.getUserLimits();
                }
                // Draws the layout for the cached role right away, so the screen is usable before
                // the server replies.
                initViewWithType();
            } catch (DbException e) {
                e.printStackTrace();
            }

            // The mute state comes from local storage here; onMsgEvent updates it after each
            // server toggle.
            isShelide = GroupShieldTools.isGroupShielded(groupId + "");

            setSelectSheild(GroupShieldTools.isGroupShielded(groupId + ""));
            ivSwitchDisturb.setOnClickListener(this);

            getDataFromServer();
            // Runs alongside the detail request; this screen does not wait on it.
            GroupMemberIncrementUtils.getGroupIncrementFromNet(groupId);
        }

    }

    /**
     * True for the owner or a manager, the two roles that may edit the name, summary and images
     * and add or remove members.
     */
    public boolean isUserCreate() {
        if ("create".equals(groupMemType) || "manager".equals(groupMemType)) {
            return true;
        }
        return false;
    }

    /**
     * The exit dialog asks the owner to dissolve the group and anyone else to leave it.
     */
    private void setExitDialogText() {
        if ("create".equals(groupMemType)) {
            tvTitle.setText("解散群");
            tvContent.setText("解散群后您将失去和群友之间的联系，确定要解散吗?");
        } else {
            tvTitle.setText("退出群");
            tvContent.setText("退群通知仅群主和管理员可见，确定退出此群吗？");
        }
    }

    /**
     * Sets button text and control visibility by role. setViewByIsManager then changes the add,
     * delete and manager controls again and sizes the member grid.
     */
    public void initViewWithType() {
        if ("create".equals(groupMemType)) {
            btExitGroup.setText("解散群");
            tvChangeHead.setVisibility(View.VISIBLE);
            ivDelPerson.setVisibility(View.VISIBLE);
            setGroupManager.setVisibility(View.VISIBLE);
            ivAddPerson.setVisibility(View.VISIBLE);
            groupSummary.setVisibility(View.VISIBLE);
        } else if ("manager".equals(groupMemType)) {
            btExitGroup.setText("退出群");
            tvChangeHead.setVisibility(View.VISIBLE);
            setGroupManager.setVisibility(View.GONE);
            ivDelPerson.setVisibility(View.VISIBLE);
            ivAddPerson.setVisibility(View.VISIBLE);
            groupSummary.setVisibility(View.VISIBLE);
        } else if ("join".equals(groupMemType)) {
            btExitGroup.setText("退出群");
            tvChangeHead.setVisibility(View.GONE);
            setGroupManager.setVisibility(View.GONE);
            groupSummary.setVisibility(View.VISIBLE);
            ivDelPerson.setVisibility(View.GONE);
            ivAddPerson.setVisibility(View.GONE);
        } else if ("no".equals(groupMemType)) {//非群成员
            // The exit button becomes an apply button here. onClick checks for this exact text to
            // start the join request instead of the exit popup.
            btExitGroup.setText("申请加群");
            btExitGroup.setBackgroundColor(Color.parseColor("#2eb3f4"));
            tvChangeHead.setVisibility(View.GONE);
            setGroupManager.setVisibility(View.GONE);
            groupSummary.setVisibility(View.VISIBLE);
            ivDelPerson.setVisibility(View.GONE);
            ivAddPerson.setVisibility(View.GONE);
            rlGroupNick.setVisibility(View.GONE);
            // Views hidden or disabled in this branch are not made visible or enabled again by any
            // other branch.
            lyShowAll.setEnabled(false);
            img_next.setVisibility(View.GONE);
            rlDisturb.setVisibility(View.GONE);
        } else {
            btExitGroup.setText("退出群");
            tvChangeHead.setVisibility(View.GONE);
            setGroupManager.setVisibility(View.GONE);
            groupSummary.setVisibility(View.VISIBLE);
            ivDelPerson.setVisibility(View.GONE);
            ivAddPerson.setVisibility(View.GONE);
        }
        setExitDialogText();
        // Must come after the role branches: it overrides some of their visibility choices and
        // also captures params, which toSetGridView needs.
        setViewByIsManager(isUserCreate());
    }


    /**
     * Owners see the group-manager row and managers do not; non-managers lose the add, delete,
     * manager and summary-arrow controls.
     */
    private void setViewByIsManager(boolean isManager) {
        params = gridView.getLayoutParams();
        toSetGridView();

        if (isManager) {
            ivDelPerson.setVisibility(View.VISIBLE);
            ivAddPerson.setVisibility(View.VISIBLE);
            ivSummary.setVisibility(View.VISIBLE);
            if ("manager".equals(groupMemType)) {
                setGroupManager.setVisibility(View.GONE);
            } else {
                setGroupManager.setVisibility(View.VISIBLE);
            }
        } else {
            ivDelPerson.setVisibility(View.GONE);
            ivAddPerson.setVisibility(View.GONE);
            setGroupManager.setVisibility(View.GONE);
            ivSummary.setVisibility(View.GONE);
        }
    }

    /**
     * 获取网络数据成功后，设置数据
     *
     * @param customGroup
     * @param listMembers
     */
    public void setView(final CustomGroupVo customGroup, final List<NewCustomGroupMemberEntivity> listMembers) {

        // Runs on the UI thread because the call may come from a network thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hindLoadingPop();
                // Local role holder. It stays empty if the member type matches none of the four
                // names, and initViewWithType then treats it like an ordinary member.
                String groupMemType = "";
                GroupDetailActivity.this.customGroup = customGroup;

                groupPic = customGroup.getGrouphead();
                groupNameStr = customGroup.getName();
                groupSummaryStr = customGroup.getBrief();
                // Header images and texts are taken from the reply even when the member list is
                // empty; role, counts and grid are updated only when members are present.
                imaPath = customGroup.getBackgrounds();
                groupHeadPath = customGroup.getGrouphead();
                groupNickStr = customGroup.getGroupNickName();

                initPagerItems();

                if (listMembers != null && listMembers.size() > 0) {
                    // Maps the server member-type enum name to the role string used across this
                    // class.
                    if ("GROUP_LEADE".equals(customGroup.getMemberType().name())) {//群主
                        groupMemType = "create";
                    } else if ("GROUP_ADMINISTRATOR".equals(customGroup.getMemberType().name())) {//管理员
                        groupMemType = "manager";
                    } else if ("GROUP_MEMBER".equals(customGroup.getMemberType().name())) {//成员
                        groupMemType = "join";
                    } else if ("NOT_MEMBER".equals(customGroup.getMemberType().name())) {//非成员
                        groupMemType = "no";
                    }
                    GroupDetailActivity.this.groupMemType = groupMemType;
                    // Runs before toSetGridView below, so params has been captured from the grid
                    // by setViewByIsManager.
                    initViewWithType();
                    if (isUserCreate()) {
                        // Managers show at most 2 avatars beside the add and delete icons, others
                        // at most 4. With 7 members and role "join", only the first 4 are shown.
                        // subList gives a view backed by listMembers, not a copy.
                        if (listMembers.size() > 2) {
                            listMem = listMembers.subList(0, 2);
                        } else {
                            listMem = listMembers;
                        }
                    } else {
                        if (listMembers.size() > 4) {
                            listMem = listMembers.subList(0, 4);
                        } else {
                            listMem = listMembers;
                        }
                    }
                    // The count label uses the server's member count, not the size of the
                    // shortened list.
                    tvGroupNum.setText(customGroup.getMemberCount() + "名成员");
                    tvGroupName.setText(groupNameStr);
                    // An empty or null nickname shows the "未设置" placeholder.
                    if (!"".equals(groupNickStr) && groupNickStr != null) {
                        tvGroupNick.setText(groupNickStr);
                    } else {
                        tvGroupNick.setText("未设置");
                    }
                    tvGroupId.setText(customGroup.getId() + "");
                    if (customGroup.getBrief() != null) {
                        tvGroupSummary.setText(customGroup.getBrief());
                    }

                    // Manager grids size to the avatar count: 0 avatars gives 0dp, 1 gives 75dp
                    // with 1 column, 2 gives 130dp with 2 columns. Non-manager grids are always
                    // 250dp with 4 columns.
                    toSetGridView();

                    groupMemberGdAdapter = new GroupMemberGdAdapter(listMem);
                    gridView.setAdapter(groupMemberGdAdapter);
                }
            }
        });
    }

    /**
     * Requires params to be set first; setViewByIsManager does that before calling it. A null
     * listMem leaves a manager's grid width as it was.
     */
    private void toSetGridView() {
        if (isUserCreate()) {
            if (listMem != null) {
                if (listMem.size() == 0) {
                    params.width = DiPUtils.dip2px(this, 0);
                } else if (listMem.size() == 1) {
                    params.width = DiPUtils.dip2px(this, 75);
                    gridView.setNumColumns(1);
                } else {
                    params.width = DiPUtils.dip2px(this, 130);
                    gridView.setNumColumns(2);
                }
            }
        } else {
            params.width = DiPUtils.dip2px(this, 250);
            gridView.setNumColumns(4);
        }
        gridView.setLayoutParams(params);
    }

    /**
     * 获取数据失败时提示，确定后关闭界面
     *
     * @param message
     */
    public void getDataDefault(final String message) {
        // Hides the exit-progress dialog if one is showing, then shows the error on the UI thread.
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.hideCustomProgressDialog();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailActivity.this);
                builder.setTitle("提示");
                builder.setMessage(message);
                //设置确定按钮
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (GroupChatActivity.mGroupChatActivity != null) {
                            GroupChatActivity.mGroupChatActivity.finish();
                        }
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    //区域群
    public void setView1(final List<UserInfo> listMembers) {
        // Shows at most 6 area-group avatars, while the count label shows the full list size with
        // "人".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (listMembers != null && listMembers.size() > 0) {
                    if (listMembers.size() > 6) {
                        areaListMem = listMembers.subList(0, 6);
                    } else {
                        areaListMem = listMembers;
                    }
                    tvGroupNum.setText(listMembers.size() + "人");
                    // The adapter reads areaListMem directly, so it must be created after the
                    // field is reassigned above.
                    areaGroupMemberGdAdapter = new AreaGroupMemberGdAdapter();
                    gridView.setAdapter(areaGroupMemberGdAdapter);
                }
            }
        });
    }

    /**
     * The member list screen gets the nickname and group id for custom groups, only the area
     * number for area groups, and only the group id for any other or missing pageType.
     */
    private void startMember() {
        Intent intent = new Intent(this, GroupMemberActivity.class);
        if ("customGroup".equals(pageType)) {
            intent.putExtra("groupNickStr", tvGroupNick.getText().toString());
            intent.putExtra("groupId", groupId);
        } else if ("areaGroup".equals(pageType)) {
            intent.putExtra("areaNum", areaNum);
        } else {
            intent.putExtra("groupId", groupId);
        }
        startActivity(intent);
    }

    private void startGroupManager() {
        Intent intent = new Intent(GroupDetailActivity.this, GroupManagerActivity.class);
        intent.putExtra("groupId", groupId);
        // Request code 4 shared with member deletion; onActivityResult refetches details for it.
        startActivityForResult(intent, 4);

    }

    private void startGroupManagerMem() {
        Intent intent = new Intent(GroupDetailActivity.this, GroupManagerMemActivity.class);
        intent.putExtra("pageType", "deleteMember");
        intent.putExtra("groupId", groupId);
        // The member-removal screen is told whether the user is the owner, as opposed to a
        // manager.
        if ("create".equals(groupMemType)) {
            intent.putExtra("create", true);
        } else {
            intent.putExtra("create", false);
        }
        startActivityForResult(intent, 4);
    }

    private void startInventfresher() {
        Intent intent = new Intent(this, InviteRefresherActivity.class);
        intent.putExtra("groupId", groupId);
        // Request code 2: a successful invite refetches the group details.
        startActivityForResult(intent, 2);
    }


    /**
     * Request codes 0, 1 and 5 are used for name, summary and nickname; onActivityResult applies
     * the returned "content" locally without refetching.
     */
    private void startEdit(int requestCode, String type) {
        String content = null;
        if ("name".equals(type)) {
            content = groupNameStr;
        } else if ("summary".equals(type)) {
            content = groupSummaryStr;
        } else if (customGroup == null) {
            content = "";
        } else if ("nick".equals(type)) {
            content = groupNickStr;
        }
        Intent intent = new Intent(this, GroupEditActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("pageType", type);
        intent.putExtra("content", content);
        startActivityForResult(intent, requestCode);
    }

    public void clearHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确认").setMessage("确定删除所有聊天记录吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WhereBuilder infoWhereBulider = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId + "");
                // Deletes the group's chat messages and its latest-message entry, and reports
                // "isdelete" to the screen that opened this one through the result Intent.
                ChatUtils.deleteMessageIfExit(groupId + "");
                Intent intent = new Intent();
                intent.putExtra("isdelete", true);
                setResult(RESULT_OK, intent);
                NewestLocalEventUtils.deleteNewestGroup(groupId + "");
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void exitOrDismissGroup() {
        // A fresh progress dialog for each request. exitGroupDefault and getDataDefault hide it
        // when the server reports an error.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        // The owner dissolves the group; everyone else leaves it.
        if ("create".equals(groupMemType)) {
            CallUtils.sendClient("CustomGroupAction", "dissolutionGroup", new Class[]{Integer.class}, new Object[]{groupId}, this);
        } else {
            CallUtils.sendClient("CustomGroupAction", "exitGroup", new Class[]{Integer.class}, new Object[]{groupId}, this);
        }
    }

    public void startEditGroupIma() {
        Intent intent = new Intent(this, GroupEditHeadActivity.class);
        intent.putExtra("groupPic", groupPic);
        intent.putExtra("groupId", groupId);
        // Request code 3: the returned image path is stored, then details are refetched.
        startActivityForResult(intent, 3);
    }

    public void startIntentScan() {
        Intent intent = new Intent(this, GroupQcCodeActivity.class);
        // These values come from setView, so before the first server reply the QR screen gets the
        // fields' null defaults.
        intent.putExtra("groupHeadPath", groupHeadPath);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupNameStr);
        startActivity(intent);
    }

    /**
     * 群屏蔽
     */
    private void sheildIvClick() {
        // Debounce: lastClickTime starts at 0, so the first tap always passes. A tap at 1000 ms
        // followed by one at 1300 ms is ignored, since the gap of 300 ms is not over 500 ms.
        if (System.currentTimeMillis() - lastClickTime > 500) {  //500毫秒内不允许重复点击
            lastClickTime = System.currentTimeMillis();
            showLoadingPop("");

            // If the request cannot be sent, the loading popup is hidden at once; otherwise
            // onMsgEvent hides it when the result event arrives.
            if (!GroupShieldTools.sendGroupShield(this, groupId + "")) {
                hindLoadingPop();
            }
            // The switch icon is not changed here; only a successful GroupShiedEvent flips it.
            setSheildClickable(false);
            mHandler.sendEmptyMessageDelayed(UPDATE_CHECK_SWITCH, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_exit_group:
                // The button's current text tells non-members, labelled by initViewWithType, apart
                // from members and owners.
                if ("申请加群".equals(btExitGroup.getText().toString())) {
                    jumpToApplyforJoin();
                } else {
                    // Anchors the shared confirm popup to the member grid; its submit button sends
                    // the exit or dissolve request.
                    popupWindow = PopupWindowUtils.popupWindow(gridView, popupView, this);
                }

                break;
            case R.id.ly_show_all:
                startMember();
                break;
            case R.id.img_add_person:
                startInventfresher();
                break;
            case R.id.rl_set_group_manager:
                startGroupManager();
                break;
            case R.id.clear_histroy:
                clearHistory();
                break;
            case R.id.tv_change_head:
                startEditGroupIma();
                break;
            case R.id.rl_group_summary:
                if (isUserCreate()) {
                    // Only the owner and managers can edit the summary; other taps do nothing.
                    startEdit(1, "summary");
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit:
                exitOrDismissGroup();
                break;
            case R.id.tv_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.img_del_person:
                startGroupManagerMem();
                break;
            case R.id.iv_group_detail_scan:
                startIntentScan();
                break;
            case R.id.tv_group_detail_gname:
                if (isUserCreate()) {
                    startEdit(0, "name");
                }
                break;
            case R.id.rl_group_nick:
                // The nickname can be edited by any role that can see this row; there is no role
                // check.
                startEdit(5, "nick");
                break;
            case R.id.iv_switch_disturb:
                sheildIvClick();
                break;
        }
    }

    private void jumpToApplyforJoin() {
        Intent intent = new Intent(this, ApplyJoinGroupActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing. For codes 0, 1, 3 and 5, data must not
        // be null when the result is OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String content = data.getStringExtra("content");
                    if (content != null) {
                        tvGroupName.setText(content);
                        groupNameStr = content;
                    }
                    break;
                case 1:
                    content = data.getStringExtra("content");
                    if (content != null) {
                        tvGroupSummary.setText(data.getStringExtra("content"));
                        groupSummaryStr = content;
                    }
                    break;
                case 2:
                    getDataFromServer();
                    break;
                case 3:
                    String setPath = data.getStringExtra("groupPic");
                    if (setPath != null) {
                        groupPic = setPath;
                    }
                    getDataFromServer();
                    break;
                // Returns from adding managers or removing members: the member list and counts may
                // have changed, so everything is fetched again.
                case 4:
                    getDataFromServer();
                    break;
                case 5:
                    content = data.getStringExtra("content");
                    // An empty or null nickname is stored as given but shown as "未设置", matching
                    // setView.
                    groupNickStr = content;
                    if (!"".equals(groupNickStr) && groupNickStr != null) {
                        tvGroupNick.setText(groupNickStr);
                    } else {
                        tvGroupNick.setText("未设置");
                    }
                    break;
            }
        }
    }

    public void exitGroupDefault(final String message) {
        // Can be called off the UI thread; the dialog and toast work is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every failure text is shown as a toast; the dissolved-by-owner message also
                // closes the group chat as well as this screen.
                if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                Toast.makeText(GroupDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                if ("该群已被群主解散".equals(message)) {
                    if (GroupChatActivity.mGroupChatActivity != null) {
                        GroupChatActivity.mGroupChatActivity.finish();
                    }
                    finish();
                }
            }
        });
    }

    public void updateGroupName(final boolean issuccess, final String groupName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the new name goes back to the screen that opened this one as
                // "selfGroupName"; a failure leaves any earlier result unchanged.
                if (issuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("selfGroupName", groupName);
                    setResult(RESULT_OK, intent);
                }
            }
        });
    }

    @Override
    public void onError(Throwable ex) {
        // Any request error ends the screen after a short "获取信息失败！" toast.
        super.onError(ex);
        ToastTools.show(this, "获取信息失败！");
        finish();
    }

    @Override
    protected void connectFailed(Throwable ex, int status) {
        super.connectFailed(ex, status);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so no event reaches a destroyed activity. Clearing the static handle stops
        // GroupMemberGdAdapter from loading more avatars.
        EventBusUtils.getInstance().unRegister(this);
        mHandler.removeMessages(UPDATE_TOP_IMA);
        groupDetailActivity = null;
        super.onDestroy();
    }


    /******************************群屏蔽*****************************************/
    private RelativeLayout rlDisturb;//消息免打扰
    /**
     * Time of the last accepted mute tap, in milliseconds, used by the 500 ms debounce in
     * sheildIvClick.
     */
    private long lastClickTime = 0;  //上次点击时间
    /**
     * Mute state of this group; set from local storage in initData and from successful
     * GroupShiedEvent results.
     */
    private boolean isShelide = false;  //群是否屏蔽


    //设置通知，选择状态
    private void setSelectSheild(boolean shield) {
        // The icon alone shows the state; isShelide holds the value in code.
        if (shield)
            ivSwitchDisturb.setImageResource(R.mipmap.img_switch_on);
        else
            ivSwitchDisturb.setImageResource(R.mipmap.img_switch_off);
    }

    //设置按钮可点击
    private void setSheildClickable(boolean isClickableOrNot) {
        // Both flags are switched together so the switch neither takes taps nor looks active while
        // a toggle is in progress.
        ivSwitchDisturb.setClickable(isClickableOrNot);
        ivSwitchDisturb.setEnabled(isClickableOrNot);
    }

    //群屏蔽返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EBChatMsgEvent.GroupShiedEvent groupShiedEvent) {
        // Hides the loading popup for every mute event, including events for other groups.
        hindLoadingPop();
        if ((groupId + "").equals(groupShiedEvent.groupId)) {//如果当前群聊
            if (groupShiedEvent.isSuccess) {
                // A nonzero shield value means the group is muted.
                isShelide = groupShiedEvent.shield != 0;
                setSelectSheild(isShelide);
            } else {
                // Uses VideoUtils.mContext for the failure toast instead of this activity.
                ToastTools.show(VideoUtils.mContext, "操作失败！");
            }
        }
    }

    //退群 监听 groupMemberEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMegEvent(EBChatMsgEvent.CustomGroupMemberEvent groupMemberEvent) {
        // Only a dissolution of this exact group closes the screen; member events for other groups
        // or non-dissolution events are ignored.
        if (groupMemberEvent.isDissolution && groupId == groupMemberEvent.groupId) {//如果群解散，且为当前群
            finish();
        }
    }

    /**
     * Avatar grid adapter for custom groups. It keeps the list it was given, so setView builds a
     * new adapter whenever listMem is replaced.
     */
    class GroupMemberGdAdapter extends BaseAdapter {
        List<NewCustomGroupMemberEntivity> listMem;

        public GroupMemberGdAdapter(List<NewCustomGroupMemberEntivity> listMem) {
            this.listMem = listMem;
        }

        @Override
        public int getCount() {
            // The grid shows exactly as many avatars as the list holds; getItem and getItemId are
            // not meaningful.
            return listMem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView; the grid holds at most 4
            // cells.
            View view = View.inflate(GroupDetailActivity.this, R.layout.hmt_group_head_item, null);
            TextView tvName = view.findViewById(R.id.tv_user_name);
            ImageView imgHead = view.findViewById(R.id.img_head);
            // Custom-group cells show only the round avatar; names are hidden.
            tvName.setVisibility(View.GONE);
            if(groupDetailActivity != null){
                // Avatar URL is LOGIN_HOST followed by the member's picture path; on error or
                // while loading the default head shows, cropped into a circle.
                Glide.with(groupDetailActivity)
                        .load(MyApplication.LOGIN_HOST + listMem.get(position).getPicURL())
                        .placeholder(R.mipmap.head_default)
                        .error(R.mipmap.head_default)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(groupDetailActivity))
                        .into(imgHead);
            }
            return view;
        }
    }

    class AreaGroupMemberGdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the outer field, so the count follows whatever list areaListMem holds at
            // drawing time.
            return areaListMem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(GroupDetailActivity.this, R.layout.hmt_group_head_item, null);
            TextView tvName = view.findViewById(R.id.tv_user_name);
            ImageView imgHead = view.findViewById(R.id.img_head);
            // Area-group cells show the user id as the label under the avatar.
            tvName.setText(areaListMem.get(position).getUserid());
            // Loads the avatar from LOGIN_HOST plus the member's head picture path, with the flag
            // set to true.
            myImageUtils.bind(imgHead, MyApplication.LOGIN_HOST + areaListMem.get(position).getHeadpic(), true);
            return view;
        }
    }
}

/*
 * Shows a user's profile in one of two modes, picked by the "pageType" extra: a review page for a
 * request to join a group ("groupJoin"), or a general detail page. initData reads the extras,
 * sends a CallUtils.sendClient request with this activity as the last argument, and shows a
 * progress dialog. setInfo and joinGroupSetInfo fill the views on the UI thread and hide that
 * dialog. In join mode the agree button sends a server request, and the refuse button opens a
 * separate screen. addsuccess, agreeDefeat and refuse each find the local
 * NoticeRequestAddGroupEntity by noticeId, update the rows for that requestor and group, then ask
 * GroupNotice.notices to refresh when it exists.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.view.UserDetailItemView;
import com.belviro.hmt.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ImageManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 服务人员的详细信息
 */
public class ServiceProviderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgMore, imgHead;
    private TextView tvTop, tvNickname, tvMotto;
    private UserDetailItemView tvUserId, tvSex, tvDept, tvTel, tvEmail, tvEntry, tvBirthday;
    private LinearLayout lyBack;
    private RelativeLayout rlButton, rlAddFriend;
    private Button btAgree, btRefuse, btAddFriend, btServicePersonChat;
    private RelativeLayout rl_area, rl_joingroup;
    private Context mContext;
    private TextView tv_area;
    private TextView tv_group_name;
    private TextView tv_remark;
    private ScrollView scrollView;
    /**
     * Set only in join mode; getIntExtra gives 0 when the extra is absent. It goes into the agree
     * request, the refuse screen and every notice-row filter.
     */
    private Integer groupId;

    /**
     * Filled from the "userId" extra in join mode and from the "user" extra otherwise; it is the
     * id sent in every server request here.
     */
    private String userId;
    private String memberName;
    /**
     * Key used to find the local join-request notice whose requestor decides which rows get their
     * state changed.
     */
    private String noticeId;
    public PictureViewerUtils pictureViewerUtils;
    private DbManager db;
    /**
     * Read from the intent with a false default. setInfo and the add-friend click read it to
     * choose between opening a chat and sending a friend request.
     */
    private boolean isFriend;
    /**
     * Compared against "groupJoin" to choose the mode, and against "othersHome" to hide the
     * add-friend area.
     */
    private String pageType;

    /**
     * Holds the most recently created instance; onCreate assigns it, and onDestroy clears it
     * while it still refers to the instance being destroyed.
     */
    public static ServiceProviderActivity serviceProviderActivity;

    /**
     * Request code for AddFriendActivity. onActivityResult also checks this value as a result code
     * on the refuse screen's reply.
     */
    private final int REQUEST_CODE_ADD_FRIEND = 100;

    /**
     * Identity tag looked for, with contains, in the identity lists of both the viewed user and
     * the logged-in user.
     */
    private final String servicePerson = "CUSTOMER_SERVICE_PERSONNEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_detail);
        serviceProviderActivity = this;
        mContext = this;
        // Shared DbManager from the Dbutils singleton; it holds the friend and group-notice tables
        // queried below.
        db = Dbutils.getInstance().getDM();
        tvUserId = (UserDetailItemView) findViewById(R.id.tv_user_id);
        tvSex = (UserDetailItemView) findViewById(R.id.tv_sex);
        tvDept = (UserDetailItemView) findViewById(R.id.tv_dept);
        tvTel = (UserDetailItemView) findViewById(R.id.tv_tel);
        tvEmail = (UserDetailItemView) findViewById(R.id.tv_email);
        tvEntry = (UserDetailItemView) findViewById(R.id.tv_entry);
        tvBirthday = (UserDetailItemView) findViewById(R.id.tv_birthy);
        tvMotto = (TextView) findViewById(R.id.tv_motto);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        imgHead = (ImageView) findViewById(R.id.img_head);
        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        imgMore = (ImageView) findViewById(R.id.top_iv_right);
        rlButton = (RelativeLayout) findViewById(R.id.rl_button);
        btAgree = (Button) findViewById(R.id.bt_agree);
        btRefuse = (Button) findViewById(R.id.bt_refuse);
        btAddFriend = (Button) findViewById(R.id.bt_add_friend);
        btServicePersonChat = (Button) findViewById(R.id.bt_service_person_chat);
        rlAddFriend = (RelativeLayout) findViewById(R.id.rl_add_friend);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        rl_joingroup = (RelativeLayout) findViewById(R.id.rl_joingroup);
        // Must run after every findViewById above, because initData sets text, visibility and
        // listeners on these views.
        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        pageType = intent.getStringExtra("pageType");
        // Join mode gets its own title. Every other pageType, including null, gets the detail
        // title.
        if ("groupJoin".equals(pageType)) {
            tvTop.setText("加群申请");
        } else {
            tvTop.setText("详细资料");
        }
        imgMore.setVisibility(View.GONE);
        btAgree.setOnClickListener(this);
        btRefuse.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pictureViewerUtils = new PictureViewerUtils(this);
        if ("groupJoin".equals(pageType)) {
            userId = intent.getStringExtra("userId");
            // groupId is captured here so the agree and refuse actions can act on the right group
            // later.
            groupId = intent.getIntExtra("groupId", 0);
            noticeId = intent.getStringExtra("noticeId");
            memberName = intent.getStringExtra("memberName");
            String remark = intent.getStringExtra("remark");
            String groupName = intent.getStringExtra("groupName");
            tv_remark.setText(remark);
            tv_group_name.setText(groupName);
            // Join mode hides the department and birthday rows, shows the area, join-group and
            // button panels, and ends with the email row hidden.
            tvDept.setVisibility(View.GONE);
            tvBirthday.setVisibility(View.GONE);
            tvEmail.setVisibility(View.VISIBLE);
            rlButton.setVisibility(View.VISIBLE);
            rl_area.setVisibility(View.VISIBLE);
            rl_joingroup.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.GONE);
            // Join mode loads applicant data, and general mode loads the full user detail through
            // getDataFromServer.
            getDataFromServer1();
        } else {
            userId = getIntent().getStringExtra("user");
            isFriend = getIntent().getBooleanExtra("isFriend", false);
            getDataFromServer();
        }
    }

    public void getDataFromServer() {
        // Sends agentAction/serverGetInfoDetail with the single String userId, then creates and
        // shows a progress dialog, which setInfo hides.
        CallUtils.sendClient("agentAction", "serverGetInfoDetail", new Class[]{String.class}, new Object[]{userId}, this);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }

    public void getDataFromServer1() {
        // Same pattern as getDataFromServer but calls CustomGroupAction/applicantInformation;
        // joinGroupSetInfo hides the dialog.
        CallUtils.sendClient("CustomGroupAction", "applicantInformation", new Class[]{String.class}, new Object[]{userId}, this);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }

    /**
     * Fills the general-mode page from a UserInfo. All work is posted through runOnUiThread, so it
     * can be called from any thread. It also sets up the add-friend, service-chat and avatar click
     * handlers.
     */
    public void setInfo(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                // The add-friend area appears only when the viewed user is not the logged-in user.
                if (!userInfo.getUserid().equals(MyApplication.instance.hmtUser.getUserid())) {
                    rlAddFriend.setVisibility(View.VISIBLE);
                }
                // The "othersHome" page hides the add-friend area whatever the check above
                // decided.
                if ("othersHome".equals(pageType)) {
                    rlAddFriend.setVisibility(View.GONE);
                }
                // A position of "2" or "3" labels the row as department, and any other value
                // labels it as area. Both labels show getAreaName.
                if ("3".equals(userInfo.getPosition()) | "2".equals(userInfo.getPosition())) {
                    tvDept.setTvTitle("所属部门");
                } else {
                    tvDept.setTvTitle("所属地区");
                }
                tvUserId.setTvDetail(userInfo.getUserid());
                tvSex.setTvDetail(userInfo.getSex());
                tvDept.setTvDetail(userInfo.getAreaName());
                tvTel.setTvDetail(userInfo.getTelephone());
                tvEmail.setTvDetail(userInfo.getEmail());
                tvEntry.setTvDetail(userInfo.getJoinday());
                tvBirthday.setTvDetail(userInfo.getBirthday());
                tvMotto.setText(userInfo.getRemark());
                tvNickname.setText(userInfo.getNickname());
                tv_area.setText(userInfo.getAreaName());
                //是否是自己，是自己则不显示添加好友按钮
                boolean isSelf = MyApplication.instance.hmtUser.getUserid().equals(userInfo.getUserid());
                if (isSelf) {
                    btAddFriend.setVisibility(View.GONE);
                }
                // A friend or self sees the contact rows, and the button is relabelled for
                // messaging. Otherwise, if either side carries the service-personnel tag, a
                // separate chat button appears that works without friendship.
                if (isFriend || isSelf) {
                    tvDept.setVisibility(View.VISIBLE);
                    tvTel.setVisibility(View.VISIBLE);
                    tvEmail.setVisibility(View.VISIBLE);
                    tvEntry.setVisibility(View.VISIBLE);
                    btAddFriend.setText("发送消息");
                } else if (userInfo.getIdentifys().contains(servicePerson) || MyApplication.instance.hmtUser.getIdentifys().contains(servicePerson)) {
                    //当前查看的人或者我本人，有一方是客服人员，就可以发送消息
                    btServicePersonChat.setVisibility(View.VISIBLE);
                    btServicePersonChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToChat(userInfo);
                        }
                    });
                }
                //好友则跳转聊天，否则跳转添加好友
                btAddFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // isFriend is read at click time. The friend branch opens the chat
                            // only when a local ContactPersonFriend row exists for the pair
                            // (logged-in user, viewed user); with no row the click does nothing.
                            if (isFriend) {
                                Intent intent = new Intent(ServiceProviderActivity.this, PrivateChatActivity.class);
                                WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userInfo.getUserid());
                                ContactPersonFriend contactPersonFriend = db.selector(ContactPersonFriend.class).where(whereBuilder).findFirst();
                                if (contactPersonFriend != null) {
                                    intent.putExtra("contactPerson", contactPersonFriend);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(ServiceProviderActivity.this, AddFriendActivity.class);
                                intent.putExtra("userInfo", userInfo);
                                intent.putExtra("hasInfo",true);
                                // Waits for a result so that a RESULT_OK reply from
                                // AddFriendActivity closes this page in onActivityResult.
                                startActivityForResult(intent, REQUEST_CODE_ADD_FRIEND);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                });
                // Circular avatar that uses the same placeholder while loading and on failure. The
                // URL is MyApplication.LOGIN_HOST followed by the user's headpic path.
                ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId((com.example.com.belviro.R.mipmap.no_picture_big)).setFailureDrawableId((com.example.com.belviro.R.mipmap.no_picture_big)).setCircular(true).build();
                x.image().bind(imgHead, MyApplication.LOGIN_HOST + userInfo.getHeadpic(), imageOptions);
                imgHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps the one avatar URL in a single-item list so the viewer opens at
                        // index 0 on it.
                        List<PhotoEntity> lists = new ArrayList<>();
                        PhotoEntity photoEntity = new PhotoEntity();
                        photoEntity.setIsReal("YES");
                        photoEntity.setIfNotGif(true);
                        photoEntity.setNetUrl(MyApplication.LOGIN_HOST + userInfo.getHeadpic());
                        lists.add(photoEntity);
                        //0：点击位置
                        pictureViewerUtils.showPv(0, lists, lyBack);
                    }
                });
            }
        });
    }

    /**
     * Opens a private chat with the user. It prefers the stored friend row for the pair. When the
     * query finds nothing or throws DbException, it builds a ContactPersonFriend from headpic,
     * nickname and userid, so the chat still opens with a non-friend.
     */
    private void jumpToChat(UserInfo userInfo) {
        //聊天
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", userInfo.getUserid());
        //根据用户名查找
        ContactPersonFriend contactPersonFriend = null;
        try {
            contactPersonFriend = db.selector(ContactPersonFriend.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        Intent chatIntent = new Intent(mContext, PrivateChatActivity.class);
        if (contactPersonFriend != null) {
            chatIntent.putExtra("contactPerson", contactPersonFriend);
        } else {
            ContactPersonFriend noAddContactPersonFriend = new ContactPersonFriend(userInfo.getHeadpic(), userInfo.getNickname(), userInfo.getUserid());
            chatIntent.putExtra("contactPerson", noAddContactPersonFriend);
        }
        startActivity(chatIntent);
    }

    /**
     * Join-mode counterpart of setInfo. It fills the same rows but uses getDeptRealName for the
     * department row and adds no click handlers. When userInfo is null, nothing runs and the
     * progress dialog stays up.
     */
    public void joinGroupSetInfo(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfo != null) {
                    if (sfProgrssDialog != null) {
                        sfProgrssDialog.hideCustomProgressDialog();
                    }
                    tvUserId.setTvDetail(userInfo.getUserid());
                    tvSex.setTvDetail(userInfo.getSex());
                    tvDept.setTvDetail(userInfo.getDeptRealName());
                    tvTel.setTvDetail(userInfo.getTelephone());
                    tvEmail.setTvDetail(userInfo.getEmail());
                    tvEntry.setTvDetail(userInfo.getJoinday());
                    tvBirthday.setTvDetail(userInfo.getBirthday());
                    tvMotto.setText(userInfo.getRemark());
                    tvNickname.setText(userInfo.getNickname());
                    tv_area.setText(userInfo.getAreaName());
                    ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId((com.example.com.belviro.R.mipmap.no_picture_big)).setFailureDrawableId((com.example.com.belviro.R.mipmap.no_picture_big)).setCircular(true).build();
                    x.image().bind(imgHead, MyApplication.LOGIN_HOST + userInfo.getHeadpic(), imageOptions);
                }
            }
        });
    }


    /**
     * Marks the join request as agreed. Every row with the notice's requestor and groupId still in
     * "wait_for_dispose" becomes "agree". The finally block hides the dialog and closes the page
     * even when a DbException occurs.
     */
    public void addsuccess() {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("noticeId", "=", noticeId);
            NoticeRequestAddGroupEntity noticeRequestAddGroupEntity = db.selector(NoticeRequestAddGroupEntity.class).where(whereBuilder).findFirst();
            String friendName = noticeRequestAddGroupEntity.getRequestor();
            // Rows are matched by requestor and group rather than by noticeId, so duplicate
            // pending requests from the same person for the same group change together.
            WhereBuilder whereBuilder1 = WhereBuilder.b("requestor", "=", friendName).and("groupId", "=", groupId).and("state", "=", "wait_for_dispose");
            KeyValue keyValue = new KeyValue("state", "agree");
            db.update(NoticeRequestAddGroupEntity.class, whereBuilder1, keyValue);
            if (GroupNotice.notices != null) {
                GroupNotice.notices.disposeGroupStatus();
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (sfProgrssDialog != null) {
                sfProgrssDialog.hideCustomProgressDialog();
            }
            finish();
        }
    }

    /**
     * Handles a failed agree. Only the exact already-a-member message counts as agreed: it sets
     * every row for that requestor and group to "agree" whatever their state, then closes the
     * page. Any other message is only shown as a toast, and the page stays open.
     */
    public void agreeDefeat(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("已是该群成员".equals(message)) {
                    Toast.makeText(ServiceProviderActivity.this, message, Toast.LENGTH_SHORT).show();
                    try {
                        WhereBuilder whereBuilder = WhereBuilder.b("noticeId", "=", noticeId);
                        NoticeRequestAddGroupEntity noticeRequestAddGroupEntity = db.selector(NoticeRequestAddGroupEntity.class).where(whereBuilder).findFirst();
                        if (noticeRequestAddGroupEntity != null) {
                            String friendName = noticeRequestAddGroupEntity.getRequestor();
                            WhereBuilder whereBuilder1 = WhereBuilder.b("requestor", "=", friendName).and("groupId", "=", groupId);
                            KeyValue keyValue = new KeyValue("state", "agree");
                            db.update(NoticeRequestAddGroupEntity.class, whereBuilder1, keyValue);
                            if (GroupNotice.notices != null) {
                                GroupNotice.notices.disposeGroupStatus();
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    } finally {
                        if (sfProgrssDialog != null) {
                            sfProgrssDialog.hideCustomProgressDialog();
                        }
                        finish();
                    }
                } else {
                    Toast.makeText(ServiceProviderActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Request code for RefuseApplyForJoinGroupActivity, checked in onActivityResult.
     */
    private final static int REFUSE = 1;

    /**
     * Sets "refuse" on every notice row for the requestor and group, whatever their current state.
     * It does not close the page; onActivityResult calls finish after it.
     */
    public void refuse() {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("noticeId", "=", noticeId);
            NoticeRequestAddGroupEntity noticeRequestAddGroupEntity = db.selector(NoticeRequestAddGroupEntity.class).where(whereBuilder).findFirst();
            String friendName = noticeRequestAddGroupEntity.getRequestor();
            WhereBuilder whereBuilder1 = WhereBuilder.b("requestor", "=", friendName).and("groupId", "=", groupId);
            KeyValue keyValue = new KeyValue("state", "refuse");
            db.update(NoticeRequestAddGroupEntity.class, whereBuilder1, keyValue);
            if (GroupNotice.notices != null) {
                GroupNotice.notices.disposeGroupStatus();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.bt_agree:
                // Sends the applicant's userId and the groupId as a String and an Integer. The
                // Class array must match the argument order.
                CallUtils.sendClient("CustomGroupAction", "agreeJoinGroup", new Class[]{String.class, Integer.class}, new Object[]{userId, groupId}, this);
                break;
            case R.id.bt_refuse:
                // The refuse screen gets the member name and group, and its RESULT_OK reply
                // triggers the local refuse update.
                Intent intent = new Intent(this, RefuseApplyForJoinGroupActivity.class);
                intent.putExtra("memberName", memberName);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, REFUSE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the refuse screen, RESULT_OK updates the rows and then closes the page, while a
        // result code of 100 closes the page without any database change. From AddFriendActivity,
        // only RESULT_OK closes it.
        if (requestCode == REFUSE) {
            if (resultCode == Activity.RESULT_OK) {
                refuse();
                finish();
            } else if (resultCode == REQUEST_CODE_ADD_FRIEND) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_ADD_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only while it still points to this instance. A newer
        // instance created before this one is destroyed keeps its reference.
        if (serviceProviderActivity == this) {
            serviceProviderActivity = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows the signed-in user's group notices as a list, each row built from a summary record plus a
 * matching detail record. getDataFromDatabase reads the user's CustomGroupNotice rows newest first
 * into typeList. For each row it looks up the detail table for that notice type by user id and
 * noticeId, and appends one GroupNoticesShow to groupNoticesShowList. The inner adapter renders
 * groupNoticesShowList. Its click handler reads typeList at the same position, so the two lists
 * must stay index-aligned. disposeGroupStatus rebuilds the list and is triggered by an EventBus
 * RefuseFailed event or through the static notices reference.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.entity.CustomGroupNotice;
import com.belviro.android.hmt.entity.GroupNoticesShow;
import com.belviro.android.hmt.entity.NoticeDeletManagerEntivity;
import com.belviro.android.hmt.entity.NoticeDeletMemberEntity;
import com.belviro.android.hmt.entity.NoticeDimissEntity;
import com.belviro.android.hmt.entity.NoticeExitGroupEntity;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.entity.NoticeSetGroupManagerEntity;
import com.belviro.android.hmt.entity.RefuseJoinGroupEntity;
import com.belviro.android.oa.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class GroupNotice extends Activity {

    /**
     * Display rows, one per typeList entry and in the same order; the adapter reads this list
     * directly, so it must be filled before notifyDataSetChanged.
     */
    private List<GroupNoticesShow> groupNoticesShowList;
    private List<CustomGroupNotice> mNotices;
    private LinearLayout newFriendsTopBack;
    private ListView mNewNotices;

    private TextView topTextBack;
    private TextView topMidText;
    private ImageView rightAction;
    private adapter myAdapter;
    private DbManager dbManager;

    /**
     * Holds the live instance so disposeGroupStatus can be reached from outside; it is set in
     * onCreate and cleared in onDestroy.
     */
    public static GroupNotice notices;
    /**
     * Raw notice rows for the current user, newest date first; the row click handler indexes this
     * list by adapter position.
     */
    private List<CustomGroupNotice> typeList = null;
    private RelativeLayout rlNoNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        mNewNotices = (ListView) findViewById(R.id.id_new_friends);
        newFriendsTopBack = (LinearLayout) findViewById(R.id.ly_back);
        newFriendsTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTextBack = (TextView) findViewById(R.id.tv_back);
        topTextBack.setText("返回");
        topMidText = (TextView) findViewById(R.id.top_tv);
        topMidText.setText("群通知");
        rightAction = (ImageView) findViewById(R.id.top_iv_right);
        rlNoNotice = (RelativeLayout) findViewById(R.id.rl_no_notice);

        rightAction.setVisibility(View.GONE);

        dbManager = Dbutils.getInstance().getDM();
        mNotices = new ArrayList<>();
        groupNoticesShowList = new ArrayList<>();
        // The instance is published before the first load, so an outside call to
        // disposeGroupStatus can already reach this activity during setup.
        GroupNotice.notices = this;
        // Loading happens before the adapter is attached, so the first getCount already sees the
        // rows.
        getDataFromDatabase();
        myAdapter = new adapter();
        mNewNotices.setAdapter(myAdapter);
        // The "no notice" placeholder is shown only when the built list is empty, for example when
        // the query failed or the user has no notices.
        if (groupNoticesShowList == null || (groupNoticesShowList != null && groupNoticesShowList.size() == 0)) {
            rlNoNotice.setVisibility(View.VISIBLE);
        } else if (groupNoticesShowList != null && groupNoticesShowList.size() > 0) {
            rlNoNotice.setVisibility(View.GONE);
        }
        // Registers for onRefuseFailed; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * 读取数据库数据
     */
    private void getDataFromDatabase() {
        // If the query throws DbException, only the trace is printed and typeList keeps its
        // previous value, which is null on the first load, so nothing is added.
        try {
            typeList = dbManager.selector(CustomGroupNotice.class).
                    where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                    orderBy("date", false).
                    findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // One holder per detail type, declared once outside the loop and overwritten by each
        // matching query.
        List<NoticeDimissEntity> noticesDimiss = null;
        List<NoticeExitGroupEntity> noticesExitGroup = null;
        List<NoticeRequestAddGroupEntity> noticesRequestAddGroup = null;
        List<NoticeDeletMemberEntity> noticesDeletMember = null;
        List<NoticeSetGroupManagerEntity> groupManagers = null;
        List<NoticeDeletManagerEntivity> groupManagersDeletes = null;
        List<RefuseJoinGroupEntity> noticesRefuseJoin = null;

        if (typeList != null) {
            // Each iteration appends exactly one GroupNoticesShow, even for an unknown type or a
            // missing detail row. That keeps index i the same notice in both lists, and the click
            // handler relies on it.
            for (int i = 0; i < typeList.size(); i++) {
                GroupNoticesShow groupNoticesShow = new GroupNoticesShow();
                /**
                 * 解散通知
                 */
                if ("DISMISS".equals(typeList.get(i).getNoticeType())) {
                    try {
                        noticesDimiss = dbManager.selector(NoticeDimissEntity.class).
                                where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                                and("noticeId", "=", typeList.get(i).getNoticeId()).
                                findAll();
                    } catch (DbException e) {
                        e.printStackTrace();

                    }
                    if (noticesDimiss != null && !noticesDimiss.isEmpty()) {
                        groupNoticesShow.setPicUrl(noticesDimiss.get(0).getPicUrl());
                        groupNoticesShow.setNickName(noticesDimiss.get(0).getGroupName());
                        groupNoticesShow.setTipDown("该群已被群主解散");

                    }
                }
                /**
                 * 拒绝加群
                 */
                if ("REFUSE_JOIN".equals(typeList.get(i).getNoticeType())) {
                    try {
                        noticesRefuseJoin = dbManager.selector(RefuseJoinGroupEntity.class).
                                where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                                and("noticeId", "=", typeList.get(i).getNoticeId()).
                                findAll();
                    } catch (DbException e) {
                        e.printStackTrace();

                    }
                    if (noticesRefuseJoin != null && !noticesRefuseJoin.isEmpty()) {
                        groupNoticesShow.setPicUrl(noticesRefuseJoin.get(0).getPicUrl());
                        groupNoticesShow.setNickName(noticesRefuseJoin.get(0).getGroupName());
                        groupNoticesShow.setTipDown("拒绝让你加群");
                        // A refusal row carries its state, and isclcik is true, so the adapter can
                        // open the refusal details screen for it.
                        groupNoticesShow.setState(noticesRefuseJoin.get(0).getState());
                        groupNoticesShow.setIsclcik(true);

                    }


                }
                /**
                 * 群成员退出
                 */
                if ("EXIT".equals(typeList.get(i).getNoticeType())) {
                    try {
                        noticesExitGroup = dbManager.selector(NoticeExitGroupEntity.class).
                                where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                                and("noticeId", "=", typeList.get(i).getNoticeId()).
                                findAll();
                    } catch (DbException e) {
                        e.printStackTrace();

                    }
                    if (noticesExitGroup != null && !noticesExitGroup.isEmpty()) {
                        groupNoticesShow.setPicUrl(noticesExitGroup.get(0).getPicUrl());
                        // For EXIT the displayed name comes from the summary row's memberName,
                        // while the group name comes from the detail row.
                        groupNoticesShow.setNickName(typeList.get(i).getMemberName());
                        groupNoticesShow.setTipDown("已退出" + noticesExitGroup.get(0).getGroupName());


                    }

                }
                /**
                 * 申请加入群
                 */
                if ("JOIN".equals(typeList.get(i).getNoticeType())) {
                    try {
                        noticesRequestAddGroup = dbManager.selector(NoticeRequestAddGroupEntity.class).
                                where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                                and("noticeId", "=", typeList.get(i).getNoticeId()).
                                findAll();
                    } catch (DbException e) {
                        e.printStackTrace();

                    }
                    if (noticesRequestAddGroup != null && !noticesRequestAddGroup.isEmpty()) {
                        groupNoticesShow.setPicUrl(noticesRequestAddGroup.get(0).getPicUrl());
                        // For JOIN the shown name is the summary row's dealName. State drives the
                        // status label, and noticeId is copied so the review screen can be told
                        // which request it handles.
                        groupNoticesShow.setNickName(typeList.get(i).getDealName());
                        groupNoticesShow.setState(noticesRequestAddGroup.get(0).getState());
                        groupNoticesShow.setNoticeId(noticesRequestAddGroup.get(0).getNoticeId());
                        groupNoticesShow.setTipDown("申请加入" + noticesRequestAddGroup.get(0).getGroupName() + "群");
                        // isclcik stays false here, so a JOIN row whose state is "refuse" does not
                        // open the refusal screen on click.
                        groupNoticesShow.setIsclcik(false);


                    }


                }
                /**
                 * 群成员移除
                 */
                if ("REMOVE".equals(typeList.get(i).getNoticeType())) {
                    try {
                        noticesDeletMember = dbManager.selector(NoticeDeletMemberEntity.class).
                                where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                                and("noticeId", "=", typeList.get(i).getNoticeId()).
                                findAll();
                    } catch (DbException e) {
                        e.printStackTrace();

                    }
                    if (noticesDeletMember != null && !noticesDeletMember.isEmpty()) {
                        groupNoticesShow.setPicUrl(noticesDeletMember.get(0).getPicUrl());
                        groupNoticesShow.setNickName(noticesDeletMember.get(0).getGroupName());
                        // "remove" is the only type value set in this method, and the click
                        // handler uses it to recognise removal rows.
                        groupNoticesShow.setType("remove");
                        // The tip depends on who was removed. If memberName equals the current
                        // user id, the row reads "你已被移出群" and is clickable; any other name, for
                        // example "zhang", gives "zhang已被移出群" and is not clickable.
                        if (typeList.get(i).getMemberName().equals(MyApplication.instance.hmtUser.getUserid())) {
                            groupNoticesShow.setTipUp("你已被移出群");
                        } else {
                            groupNoticesShow.setTipUp(typeList.get(i).getMemberName() + "已被移出群");
                        }

                    }


                }

                /**
                 * 设置为管理员
                 */
                if ("SET_ADMINISTRATOR".equals(typeList.get(i).getNoticeType())) {
                    try {
                        groupManagers = dbManager.selector(NoticeSetGroupManagerEntity.class).
                                where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                                and("noticeId", "=", typeList.get(i).getNoticeId()).
                                findAll();
                    } catch (DbException e) {
                        e.printStackTrace();

                    }
                    if (groupManagers != null && !groupManagers.isEmpty()) {
                        groupNoticesShow.setPicUrl(groupManagers.get(0).getPicUrl());
                        groupNoticesShow.setNickName(groupManagers.get(0).getGroupName());
                        groupNoticesShow.setTipDown("已将你设置为管理员");


                    }


                }
                /**
                 * 取消管理员
                 */
                if ("REMOVE_ADMINISTRATOR".equals(typeList.get(i).getNoticeType())) {
                    try {
                        groupManagersDeletes = dbManager.selector(NoticeDeletManagerEntivity.class).
                                where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                                and("noticeId", "=", typeList.get(i).getNoticeId()).
                                findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (groupManagersDeletes != null && !groupManagersDeletes.isEmpty()) {
                        groupNoticesShow.setPicUrl(groupManagersDeletes.get(0).getPicUrl());
                        groupNoticesShow.setNickName(groupManagersDeletes.get(0).getGroupName());
                        groupNoticesShow.setTipDown("已取消你管理员身份");

                    }


                }
                // Added unconditionally; see the alignment rule on the loop.
                groupNoticesShowList.add(groupNoticesShow);
            }
        }

    }

    /**
     * Rebuilds the list from the database and refreshes the view and the empty placeholder on the
     * UI thread.
     */
    public void disposeGroupStatus() {
        // The list is cleared first because getDataFromDatabase only appends; without this, each
        // refresh would duplicate every row.
        groupNoticesShowList.clear();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDataFromDatabase();
                // Creates and attaches the adapter if none exists yet; otherwise it only notifies
                // the existing one, which reads the refilled list.
                if (myAdapter == null) {
                    myAdapter = new adapter();
                    mNewNotices.setAdapter(myAdapter);
                } else {
                    myAdapter.notifyDataSetChanged();
                }

                if (groupNoticesShowList == null || (groupNoticesShowList != null && groupNoticesShowList.size() == 0)) {
                    rlNoNotice.setVisibility(View.VISIBLE);
                } else if (groupNoticesShowList != null && groupNoticesShowList.size() > 0) {
                    rlNoNotice.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only clears the static reference if it still points at this instance, so a newer
        // instance's reference is left untouched.
        if (GroupNotice.notices == this) {
            GroupNotice.notices = null;
        }
    }

    /**
     * Delivered on the main thread by EventBus; a RefuseFailed event reloads all notices from the
     * database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuseFailed(EBMsgEvent.RefuseFailed failed) {
        disposeGroupStatus();
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public TextView contactname;
        public ImageView imageHead;
        public TextView addMessageUp;
        public TextView addMessageDown;
        public TextView yesOrNo;
    }

    class adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groupNoticesShowList.size();

        }

        @Override
        public Object getItem(int position) {
            return groupNoticesShowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions; rows have no stable identity across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final GroupNoticesShow newNotices = groupNoticesShowList.get(position);
            // A new row is inflated only when no recycled view is offered; recycled rows get their
            // ViewHolder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupNotice.this).inflate(R.layout.group_notices_item, null);
                viewHolder = new ViewHolder();
                viewHolder.contactname = (TextView) convertView.findViewById(R.id.contactname);
                viewHolder.addMessageUp = (TextView) convertView.findViewById(R.id.notice_up);
                viewHolder.addMessageDown = (TextView) convertView.findViewById(R.id.notice_down);
                viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
                viewHolder.yesOrNo = (TextView) convertView.findViewById(R.id.yes_or_no);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.contactname.setText(newNotices.getNickName());
            // picUrl is a path relative to HMT_HOST; the loaded image is cropped to a circle.
            String imgUrl = MyApplication.HMT_HOST + newNotices.getPicUrl();
            Glide.with(GroupNotice.this)
                    .load(imgUrl)
                    .bitmapTransform(new CropCircleTransformation(GroupNotice.this))
                    .into(viewHolder.imageHead);
            String upMessage = newNotices.getTipUp();
            // An empty or null tip hides its TextView, so only the lines a notice type sets take
            // space. For example, REMOVE sets only the upper tip, and most other types set only
            // the lower one.
            if ("".equals(upMessage) || upMessage == null) {
                viewHolder.addMessageUp.setVisibility(View.GONE);
            } else {
                viewHolder.addMessageUp.setText(upMessage);
                viewHolder.addMessageUp.setVisibility(View.VISIBLE);
            }
            String downMessage = newNotices.getTipDown();
            if ("".equals(downMessage) || downMessage == null) {
                viewHolder.addMessageDown.setVisibility(View.GONE);
            } else {
                viewHolder.addMessageDown.setText(downMessage);
                viewHolder.addMessageDown.setVisibility(View.VISIBLE);
            }
            // Maps the stored state to a label and colour: "agree", "refuse" and "already_dispose"
            // use release_text_color, and "wait_for_dispose" shows 待处理 in send_msg colour.
            final String dispose = newNotices.getState();
            if ("".equals(dispose) || dispose == null) {
                viewHolder.yesOrNo.setText("");
            }
            if ("agree".equals(dispose)) {
                viewHolder.yesOrNo.setText("已同意");
                viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.release_text_color));
            } else if ("refuse".equals(dispose)) {
                viewHolder.yesOrNo.setText("已拒绝");
                viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.release_text_color));
            } else if ("wait_for_dispose".equals(dispose)) {
                viewHolder.yesOrNo.setText("待处理");
                viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.send_msg));
            } else if ("already_dispose".equals(dispose)) {
                viewHolder.yesOrNo.setText("已处理");
                viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.release_text_color));
            }
            final String type = newNotices.getType();
            // The listener is reattached on every bind, so a recycled row always acts for its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is checked before the type, so a pending request opens the review
                    // screen whatever its type.
                    if ("wait_for_dispose".equals(dispose)) {
                        Intent intent = new Intent(GroupNotice.this, ServiceProviderActivity.class);
                        intent.putExtra("pageType", "groupJoin");
                        // Extras come from typeList at the same position, using the index
                        // alignment kept by getDataFromDatabase; only noticeId comes from the
                        // display row.
                        intent.putExtra("userId", typeList.get(position).getDealName());
                        intent.putExtra("groupId", typeList.get(position).getGroupId());
                        intent.putExtra("groupName", typeList.get(position).getGroupName());
                        intent.putExtra("remark", typeList.get(position).getRemark());
                        intent.putExtra("memberName", typeList.get(position).getDealName());
                        intent.putExtra("noticeId", newNotices.getNoticeId());
                        startActivity(intent);
                    } else if ("refuse".equals(dispose)) {
                        // Only REFUSE_JOIN rows set isclcik to true, so a refused JOIN request
                        // does nothing on click.
                        if (newNotices.isclcik()) {
                            Intent refuseIntent = new Intent(GroupNotice.this, RefuseJoinGroupActivity.class);
                            refuseIntent.putExtra("groupId", typeList.get(position).getGroupId());
                            refuseIntent.putExtra("groupName", typeList.get(position).getGroupName());
                            refuseIntent.putExtra("remark", typeList.get(position).getRemark());
                            refuseIntent.putExtra("dealName", typeList.get(position).getDealName());
                            refuseIntent.putExtra("pic", typeList.get(position).getGroupPic());
                            startActivity(refuseIntent);
                        }
                    } else if ("remove".equals(type)) {
                        // Only the user's own removal opens the kick-out details; removal notices
                        // about other members are not clickable.
                        if ("你已被移出群".equals(newNotices.getTipUp())) {
                            Intent removeIntent = new Intent(GroupNotice.this, KickOutGroupActivity.class);
                            removeIntent.putExtra("groupId", typeList.get(position).getGroupId());
                            removeIntent.putExtra("groupName", typeList.get(position).getGroupName());
                            // The notice date is passed as a formatted string, for example
                            // 2020-01-05 14:03:09.
                            removeIntent.putExtra("time", DateUtils.dateToString(typeList.get(position).getDate(), "yyyy-MM-dd HH:mm:ss"));
                            removeIntent.putExtra("dealName", typeList.get(position).getDealName());
                            removeIntent.putExtra("pic", typeList.get(position).getGroupPic());
                            startActivity(removeIntent);
                        }
                    }
                }
            });

            return convertView;

        }

    }
}

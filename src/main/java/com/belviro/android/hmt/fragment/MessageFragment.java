/*
 * Shows the recent-conversation list and opens the matching chat or notice screen for a tapped
 * row. initViews builds the view once and binds a MessageAdapter. refreshList then reloads rows
 * through NewestLocalEventUtils on the main thread, sorts them by time, hands them to the adapter
 * and toggles the empty-list text. onItemClick parses the row's stored type name into an
 * EnumNewestType to choose the target Activity. Group rows go through groupIntent, which picks
 * custom-group or area-group extras from the local database. The static mFragment lets other code
 * reach the live instance and call refreshList.
 */
package com.belviro.android.hmt.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.FirstCloudPayActivity;
import com.belviro.android.hmt.activity.GovernmentAffairsActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.GroupNotice;
import com.belviro.android.hmt.activity.NewFriends;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.SystemNoticeActivity;
import com.belviro.android.hmt.activity.WorkNoticeActivity;
import com.belviro.android.hmt.adapter.MessageAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.AreaGroupCrowd;

import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 云说：最近会话列表（私聊、群聊和各类通知），点击进入对应的聊天或通知页面。
 * The list is read from the local newest-message table each time the page is shown, and again
 * whenever refreshList() is called.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Static handle to the most recently initialised instance. It is null before initViews and
     * after onDestroy, so callers must null-check it before calling refreshList.
     */
    public static MessageFragment mFragment = null;

    private View view;
    private ListView mListView;
    private TextView tvNoMessage;
    private MessageAdapter adapter;
    /**
     * refreshList replaces this list rather than mutating it, and passes each new list to the
     * adapter through setList.
     */
    private List<NewestLocalMessageEntity> messageList = new ArrayList<>();

    @Override
    public View initViews() {
        // The handle is assigned before the cached-view check, so a fragment whose view is reused
        // still registers itself.
        mFragment = this;
        // The view is built once and reused when the pager asks again.
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.fragment_message, null);
        mListView = (ListView) view.findViewById(R.id.lv_message);
        tvNoMessage = (TextView) view.findViewById(R.id.tv_no_message);
        // The adapter starts with the empty list. Rows arrive on the first refreshList, which
        // onResume triggers.
        adapter = new MessageAdapter(messageList, mActivity);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handle is cleared only if it still points here. A newer instance that already ran
        // initViews keeps its reference when an older one is destroyed.
        if (mFragment == this) {
            mFragment = null;
        }
    }

    /**
     * 重新读取本地最近会话并刷新列表，可在任意线程调用。
     */
    public void refreshList() {
        // Until initViews has run there is no adapter or TextView to update. The call does nothing
        // in that case; it is not queued for later.
        if (mActivity == null || adapter == null) {
            return;
        }
        // The query, the sort and the adapter update all run inside this Runnable on the main
        // thread. The adapter's list is therefore swapped on the thread that draws it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<NewestLocalMessageEntity> list = NewestLocalEventUtils.getNewestPrivateAndGroupList();
                // A null result becomes an empty list, so the isEmpty check below shows the
                // no-message text instead of failing.
                messageList = list == null ? new ArrayList<NewestLocalMessageEntity>() : NewestLocalEventUtils.orderMsgByTime(list);
                adapter.setList(messageList);
                adapter.notifyDataSetChanged();
                tvNoMessage.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        NewestLocalMessageEntity entity = (NewestLocalMessageEntity) parent.getAdapter().getItem(position);
        // A missing row or a missing type name ends the tap without opening anything.
        if (entity == null || entity.getEnumNewestType() == null) {
            return;
        }
        EnumNewestType type;
        try {
            // The row stores the type as a name string. A name that matches no EnumNewestType
            // constant makes valueOf throw, and the tap is ignored.
            type = EnumNewestType.valueOf(entity.getEnumNewestType());
        } catch (IllegalArgumentException e) {
            return;
        }
        Intent intent = null;
        switch (type) {
            case PRVIVATE:
                intent = new Intent(mActivity, PrivateChatActivity.class);
                // The chat screen receives the friend as a ContactPersonFriend built from head
                // picture, mark name and friend name. It also gets the unread count, and the first
                // unread message id under readedLastId.
                intent.putExtra("contactPerson", new ContactPersonFriend(entity.getHeadPic(), entity.getMarkName(), entity.getFriendName()));
                intent.putExtra("count", entity.getCount());
                intent.putExtra("readedLastId", entity.getMsgNRFirstId());
                break;
            case GROUP:
                intent = groupIntent(entity);
                break;
            case GROUP_NOTICE:
                intent = new Intent(mActivity, GroupNotice.class);
                break;
            case VALIDATE:
                intent = new Intent(mActivity, NewFriends.class);
                break;
            case SYSTEM_NOTICE:
                intent = new Intent(mActivity, SystemNoticeActivity.class);
                break;
            case WORK_NOTICE:
                intent = new Intent(mActivity, WorkNoticeActivity.class);
                break;
            case FIRST_CLOUDY_PAY_NOTICE:
                intent = new Intent(mActivity, FirstCloudPayActivity.class);
                break;
            case GOVERNMENT_AFFAIRS_NOTICE:
                intent = new Intent(mActivity, GovernmentAffairsActivity.class);
                break;
            // Types with no screen leave intent null, so nothing is started.
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * A group with a row in the local custom-group table is opened as a custom group, with its int
     * id and the user's limits from that row; every other group entry is an area group.
     */
    private Intent groupIntent(NewestLocalMessageEntity entity) {
        Intent intent = new Intent(mActivity, GroupChatActivity.class);
        intent.putExtra("groupName", entity.getMarkName());
        intent.putExtra("count", entity.getCount());
        // count and offlineCount both carry the same row count.
        intent.putExtra("offlineCount", entity.getCount());
        intent.putExtra("readedLastId", entity.getMsgNRFirstId());
        CustomGroupEntivity customGroup = null;
        try {
            // Looks up a custom-group row for the logged-in user id and this group id. A query
            // failure is only logged, and the method falls through to the area-group branch.
            customGroup = Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                    .where(WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                            .and("groupId", "=", entity.getGroupId())).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customGroup != null) {
            intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
            // For a custom group the id comes from the custom-group row, not from the message row.
            intent.putExtra("groupId", customGroup.getGroupId());
            intent.putExtra("groupPic", entity.getHeadPic());
            intent.putExtra("userLimits", customGroup.getUserLimits());
        } else {
            intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
            intent.putExtra("groupId", entity.getGroupId());
            AreaGroupCrowd areaCrowd = MyApplication.instance.hmtUser.getAreaCrowd();
            intent.putExtra("areaCrowd", areaCrowd);
            // isNeedJoin is true only when the user has an area crowd and this group id equals its
            // arealayer. A null area crowd always gives false.
            intent.putExtra("isNeedJoin", areaCrowd != null && entity.getGroupId().equals(areaCrowd.getArealayer()));
        }
        return intent;
    }
}

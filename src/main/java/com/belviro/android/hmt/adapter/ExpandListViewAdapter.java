/*
 * Adapts friend groups and friends for an ExpandableListView, one group row per FriendGroup and
 * one child row per friend in it. initData puts the friends in online-first order and buckets them
 * into a map keyed by group id, and every count, child lookup and row draw reads that map. Group
 * rows show an "online/total" count, and child rows show avatar, name, remark and online state.
 * Tapping a child opens PrivateChatActivity, while a long press shows a confirm popup that sends a
 * "serverDelete" call for that friend. The two static-looking helpers turn the newest stored chat
 * message into a preview, with emoticon markers drawn as images.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.tool.StringTools;
import com.belviro.android.common.tool.SyncImageExpandLoader;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.util.CircleTransform;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.tools.Client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

//所有联系人二级列表adapter
public class ExpandListViewAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ExpandListViewAdapter";
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<FriendGroup> mFriendGroup = null;
    private List<FriendVo> mFriends = null;
    /**
     * Built by initData: group id to that group's friends, online ones first. Groups with no
     * friends have no entry, so lookups must handle null.
     */
    private Map<Integer, List<FriendVo>> mFriendMapByGroup = null;
    private ExpandableListView mExpandableListView = null;
    private String url;
    private Boolean flag = true;
    /**
     * Database handle from the Dbutils singleton; only getLastWord queries it.
     */
    private DbManager db = Dbutils.getInstance().getDM();
    /**
     * Holds the most recently shown delete popup so its button listeners can dismiss it.
     */
    private PopupWindow popupWindow;
    SyncImageExpandLoader syncImageLoader;
    /**
     * One instance reused on every child click; each click overwrites its fields before it is
     * passed in the Intent.
     */
    private ContactPersonFriend contactPersonFriend;
    private MyImageUtils imageUtils;


    public ExpandListViewAdapter(Context context, List<FriendGroup> friendGroup,
                                 List<FriendVo> friends, ExpandableListView view) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFriendGroup = friendGroup;
        mFriends = friends;
        mExpandableListView = view;
        contactPersonFriend = new ContactPersonFriend();
        syncImageLoader = new SyncImageExpandLoader();
        sortInGroup(friends);
        // Builds mFriendMapByGroup; it must be ready before the list view asks for counts or
        // children.
        initData(friendGroup, friends);
        imageUtils = new MyImageUtils();
    }

    /**
     * Rebuilds the grouping from fresh lists. Call refresh afterwards so the view redraws with the
     * new map.
     */
    public void initData(List<FriendGroup> friendGroup, List<FriendVo> friends) {
        mFriendGroup = friendGroup;
        // Online-first order is kept within each group because friends are appended in this list's
        // order.
        List<FriendVo> parentFriendList = sortInGroup(friends);
        mFriends = friends;
        mFriendMapByGroup = new HashMap<Integer, List<FriendVo>>();
        // 归归类
        for (FriendGroup group : friendGroup) {
            for (FriendVo f : parentFriendList) {
                // intValue() compares the numbers, where comparing Integer objects with == could
                // fail for larger ids.
                if (group.getId().intValue() == f.getFriend().getGroupid().intValue()) {
                    List<FriendVo> friendList = mFriendMapByGroup.get(group
                            .getId());
                    if (friendList == null) {
                        friendList = new ArrayList<FriendVo>();
                    }
                    friendList.add(f);
                    mFriendMapByGroup.put(group.getId(), friendList);
                }
            }
        }
        Log.d("", "");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        FriendGroup fg = mFriendGroup.get(groupPosition);
        List<FriendVo> friendList = mFriendMapByGroup.get(fg.getId());
        // Returns null when the group has no friends, since such groups have no map entry.
        return friendList == null ? null : friendList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Integer id = ((FriendVo) getChild(groupPosition, childPosition)).getFriend().getId();
        // A null friend id is reported as 0.
        return id == null ? 0 : id;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // Goes through getGroup so a null group yields a count of 0 rather than a map lookup.
        FriendGroup friendGroup = (FriendGroup) this.getGroup(groupPosition);
        if (friendGroup != null) {
            List<FriendVo> friendList = mFriendMapByGroup
                    .get(friendGroup.getId());
            if (friendList != null)
                count = friendList.size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFriendGroup.get(groupPosition) == null ? null : mFriendGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mFriendGroup.size() == 0 ? 0 : mFriendGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        Integer groupId = mFriendGroup.get(groupPosition).getId();
        return groupId == null ? 0 : groupId;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, so the list view does not rely on them across data changes.
        return false;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        try {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_group, null);
            }
            // Binds by findViewById each time rather than caching a holder in the view tag.
            holder = new GroupViewHolder();
            holder.group = (TextView) convertView.findViewById(R.id.group_tv);
            holder.count = (TextView) convertView.findViewById(R.id.id_count);
            FriendGroup friendGroup = (FriendGroup) this.getGroup(groupPosition);
            holder.group.setText(friendGroup.getName());
            int totalCount = getChildrenCount(groupPosition);
            int onlineCount = onlineCount(groupPosition);
            // Shown as online/total, for example 3 online of 5 friends gives "3/5".
            holder.count.setText(onlineCount + "/" + totalCount);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ExpandListViewAdapter", "getGroupView------错误信息：" + e.toString());
        }

        ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
        // Expanded groups show the down arrow and collapsed ones the right arrow; set on every
        // bind because rows are reused.
        if (isExpanded) {
            arrow.setImageResource(R.mipmap.expand_down);
        } else {
            arrow.setImageResource(R.mipmap.expand_right);
        }

        int groupCount = this.getChildrenCount(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder = null;
        try {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.friends_item_layout, null);
            }
            holder = new ChildViewHolder();
            holder.contactname = (TextView) convertView.findViewById(R.id.colleague_name);
            holder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.online = (TextView) convertView.findViewById(R.id.cp_tv_online);
            // Tags the row with its position, for example group 1 child 4 becomes "1-4".
            convertView.setTag(groupPosition + "-" + childPosition);
            final FriendVo friendVo = (FriendVo) getChild(groupPosition, childPosition);
            holder.contactname.setText(friendVo.getFriend().getMarkname());
            // The avatar URL is the login host followed by the friend's headpic path, and it is
            // stored in the url field.
            url = MyApplication.LOGIN_HOST + ((FriendVo) getChild(groupPosition, childPosition)).getFriendInfo().getUserInfo().getHeadpic();

            String fileName = StringTools.getFileNameFromUrl(url);
            Boolean online = friendVo.getFriendInfo().isOnline();
            // Picasso loads the avatar cropped to a circle, and shows head_default until the load
            // finishes.
            RequestCreator creator = Picasso.with(mContext).load(url);
            creator.transform(new CircleTransform());
            creator.placeholder(R.mipmap.head_default);
            creator.into(holder.imageHead);

            // Offline friends get a zero-saturation filter, so their avatar shows in grayscale.
            if (!online) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.imageHead.setColorFilter(filter);
            } else {
                // Saturation 1 is the identity filter. It must be set explicitly because a reused
                // row may still carry the gray filter of an offline friend.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.imageHead.setColorFilter(filter);
            }

            // 备注名
            holder.remark.setText(friendVo.getFriendInfo().getUserInfo().getRemark());
            // Both branches make the label visible and set text and color, so a reused row never
            // keeps the other state.
            if (online) {
                holder.online.setVisibility(View.VISIBLE);
                holder.online.setText("在线");
                holder.online.setTextColor(mContext.getResources().getColor(R.color.release_top_text_color));
            } else {
                holder.online.setVisibility(View.VISIBLE);
                holder.online.setText("离线");
                holder.online.setTextColor(mContext.getResources().getColor(R.color.cp_online_text));
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Friend name, mark name, avatar path and position travel to the chat screen
                    // inside contactPersonFriend under the key "contactPerson", with type
                    // "contact".
                    Intent intent = new Intent(mContext, PrivateChatActivity.class);
                    contactPersonFriend.setFriendName(friendVo.getFriend().getFriendname());
                    contactPersonFriend.setMarkName(friendVo.getFriend().getMarkname());
                    contactPersonFriend.setImgUrl(((FriendVo) getChild(groupPosition, childPosition)).getFriendInfo().getUserInfo().getHeadpic());
                    contactPersonFriend.setPosition(friendVo.getFriendInfo().getUserInfo().getPosition());
                    intent.putExtra("type", "contact");
                    intent.putExtra("contactPerson", contactPersonFriend);
                    // Started from the static ContactPersonFragment.mFragment with request code 2,
                    // so that fragment gets the result.
                    ContactPersonFragment.mFragment.startActivityForResult(intent, 2);
                }
            });
            // The mark name, not the account name, is what the delete prompt shows.
            final String friend = friendVo.getFriend().getMarkname();


            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    deletePopupWindow(groupPosition, childPosition, view, friend);
                    // Returning true consumes the long press, so the click listener does not also
                    // open the chat.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ExpandListViewAdapter", "getChildView------错误信息：" + e.toString());
        }

        return convertView;
    }

    /**
     * Shows a centered confirm dialog for deleting a friend. mContext must be a HomeActivity
     * because the window is cast to it for dimming.
     */
    private void deletePopupWindow(final int groupPosition, final int childPosition, View view, final String friendName) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.delete_friend_popup, null);
        TextView textView = (TextView) contentView.findViewById(R.id.id_tip_text);
        textView.setText("确认删除“" + friendName + "”？");
        // The last argument makes the popup focusable, so it takes input and can be dismissed by
        // touches outside it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = ((HomeActivity) mContext).getWindow().getAttributes();
        // Dims the activity window to 0.6 alpha while the popup is up. The same params object is
        // restored to 1.0 in the dismiss listener.
        params.alpha = 0.6f;
        ((HomeActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((HomeActivity) mContext).getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                ((HomeActivity) mContext).getWindow().setAttributes(params);
            }

        });

        final Button submit = (Button) contentView.findViewById(R.id.delete_friend_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendVo friendVo = (FriendVo) getChild(groupPosition, childPosition);
                // Builds a remote call to the "friendAction" service's "serverDelete" with a
                // single String argument, the friend's account name, plus the user's ticket key.
                Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "friendAction", "serverDelete", new Class<?>[]{String.class},
                        new Object[]{friendVo.getFriend().getFriendname()}, MyApplication.instance.getTicketKey());
                // Sends the call through the shared Client and closes the popup. The adapter's own
                // lists are not changed here, so the row stays until initData runs with new data.
                Client.INSTANCE.writeObject(call, false);
                popupWindow.dismiss();
            }
        });

        final Button cancel = (Button) contentView.findViewById(R.id.delete_friend_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recolors both buttons before closing. The popup is dismissed either way, which
                // also restores the window alpha.
                cancel.setTextColor(mContext.getResources().getColor(R.color.popup_text_cancel_color));
                submit.setTextColor(mContext.getResources().getColor(R.color.release_top));
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * Per-bind view references for a group row.
     */
    private class GroupViewHolder {
        TextView group;
        TextView count;
    }

    /**
     * Per-bind view references for a friend row.
     */
    private class ChildViewHolder {
        ImageView imageHead;
        TextView contactname;
        TextView remark;
        TextView online;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * @Decription 将一组人分为2组，即在线和不在线
     */
    private List<FriendVo> sortInGroup(List<FriendVo> mfriends) {
        // Splits into two lists and joins them, so order within the online and offline sets is
        // kept. Example: [A off, B on, C off] becomes [B, A, C]. An empty input gives an empty
        // list.
        List<FriendVo> newFriendOnLineList = new ArrayList<FriendVo>();
        List<FriendVo> newFriendOffLineList = new ArrayList<FriendVo>();
        for (int i = 0; i < mfriends.size(); i++) {
            FriendVo friend = mfriends.get(i);
            Boolean online = friend.getFriendInfo().isOnline();
            if (online) {
                newFriendOnLineList.add(friend);
            } else {
                newFriendOffLineList.add(friend);
            }

        }
        List<FriendVo> parentFriendList = new ArrayList<FriendVo>();
        parentFriendList.addAll(newFriendOnLineList);
        parentFriendList.addAll(newFriendOffLineList);
        return parentFriendList;
    }

    /**
     * Counts online friends in one group by walking its list in the map; a group with no entry or
     * a null group gives 0.
     */
    private int onlineCount(int groupPosition) {
        List<FriendVo> friendList = null;
        FriendGroup myFriendGroup = (FriendGroup) this.getGroup(groupPosition);
        if (myFriendGroup != null) {
            friendList = mFriendMapByGroup.get(myFriendGroup.getId());
        }
        int count;
        if (friendList == null) {
            count = 0;
        } else {
            count = 0;
            for (int i = 0; i < friendList.size(); i++) {
                if (friendList.get(i).getFriendInfo().isOnline()) {
                    count = count + 1;
                }
            }
        }

        return count;
    }

    /**
     * Builds a one-line preview of the newest stored chat message with this friend for the current
     * user, or null when there is none or a query fails.
     */
    private SpannableStringBuilder getLastWord(FriendVo friendVo) {
        SpannableStringBuilder lastWord = null;
        try {
            PrivateChatEntity lastObj = db.selector(PrivateChatEntity.class).where(
                    "friendName", "=", friendVo.getFriend().getFriendname().toString()).and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .orderBy("date", true).findFirst();
            if (lastObj != null) {

                // The checks are independent ifs; a subtype that matches none of them leaves the
                // preview null.
                if (lastObj.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                    lastWord = new SpannableStringBuilder("[语音]");
                }
                if (lastObj.getSubType().equals(EnumLocalMessageType.VIDEO.name())) {
                    lastWord = new SpannableStringBuilder("[视频]");
                }
                if (lastObj.getSubType().equals(EnumLocalMessageType.MAP.name())) {
                    lastWord = new SpannableStringBuilder("[位置]");
                }
                // Sent and received transfers share one label, as do red packets and received
                // packets below.
                if (lastObj.getSubType().equals(EnumLocalMessageType.SEND_TRANSFER_ACCOUNt.name())
                        || lastObj.getSubType().equals(EnumLocalMessageType.RECEIVE_TRANSFER_ACCOUNt
                        .name())) {
                    lastWord = new SpannableStringBuilder("[转账]");
                }
                if (lastObj.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                    lastWord = new SpannableStringBuilder("[图片]");
                }
                if (lastObj.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())
                        || lastObj.getSubType().equals(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS
                        .name())) {
                    lastWord = new SpannableStringBuilder("[红包]");
                }
                if (lastObj.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                    // Text messages keep their body in a separate table, found by the message's
                    // subId.
                    PrivateChatText privateChatText = db.selector(PrivateChatText.class).where("subId", "=", lastObj.getSubId()).orderBy("date", true).findFirst();
                    lastWord = imageToText(privateChatText.getContent());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            lastWord = null;
        }

        return lastWord;
    }

    /**
     * Turns emoticon markers such as "#[ex12]#" into images. The text is kept unchanged and each
     * marker's range is covered by an ImageSpan.
     */
    public static SpannableStringBuilder imageToText(String content) {

        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        String regex = "\\#\\[ex\\d+\\]\\#";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);

        while (m.find()) {
            String tempText = m.group();
            // Takes what lies between "#[" and "]#": for "#[ex12]#" that is index 2 up to 6,
            // giving "ex12" and the asset "face/png/ex12.png".
            String replaceConted = tempText.substring(tempText.indexOf("#[") + 2, tempText.indexOf("]#"));
            String png = "face/png/" + replaceConted + ".png";
            try {
                Bitmap bitmap = ChatUtils.decodeAsset(NewApplication.instance, png);
                // The span covers exactly the matched marker, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
                // text typed at either edge outside the image.
                sb.setSpan(new ImageSpan(NewApplication.instance, bitmap), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * Callback contract with a single method for asking an owner to load the contacts list.
     */
    public interface getContacts {
        void getContactsList();
    }


}

/*
 * Lists phone contacts in a ListView with two row layouts: header rows (type 1) showing a tip
 * title, and contact rows (type 0). A contact row's right side depends on userType: 0 shows an
 * invite icon that opens an SMS invitation, 1 shows an add icon that opens AddFriendActivity, and
 * any other value shows the added label. Tapping add records the user id and this adapter in
 * static fields. A later call to the static sendAdd puts that id into this adapter's waiting set
 * and redraws, so the row shows the waiting label instead of the add icon.
 */
package com.belviro.android.hmt.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.entity.UserInfoWithType;
import com.belviro.android.mall.utils.ToastTools;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ContactFriendAdapter extends BaseAdapter {
    private final int TYPE_TOP = 1;
    private final int TYPE_NARMAL = 0;
    /**
     * ListView requires each getItemViewType result to lie in [0, getViewTypeCount), so every
     * item's getType must be 0 or 1.
     */
    private final int COUNT_TYPE = 2;
    //通讯录没有注册的用户  0==邀请
    private final int USER_TYPE_INVITE = 0;
    //通讯录注册了的用户  1=添加
    private final int USER_TYPE_TO_ADD = 1;
    //通讯录勾选的 已添加的用户 2=已添加
    private final int USER_TYPE_ADDED  = 2;
    private Context mContext;
    List<UserInfoWithType> mList;
    /**
     * Static so that the static sendAdd can reach them. Only the last row tapped for adding is
     * remembered.
     */
    private static WeakReference<ContactFriendAdapter> addAdapter;
    private static String addUserId;
    /**
     * Ids whose add request is pending display; the set only grows and belongs to this adapter
     * instance.
     */
    private final Set<String> waitingUserIds = new HashSet<>();
      public ContactFriendAdapter(Context mContext, List<UserInfoWithType> mList) {
          this.mContext = mContext;
          this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The row layout is chosen by the type stored on each item, not by position.
        return mList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return COUNT_TYPE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoWithType userInfoWithType = mList.get(position);
        final int itemType = getItemViewType(position);
        ViewHolder holder;
        final int userType = userInfoWithType.getUserType();
        // ListView only hands back a convertView created for the same view type, so a reused
        // view's tag holder matches the layout bound below.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (itemType) {
                case TYPE_TOP:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_contact_top, parent, false);
                    holder.tvTop = (TextView) convertView.findViewById(R.id.tv_contact_top);
                    convertView.setTag(holder);
                    break;
                case TYPE_NARMAL:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_contact_normal, parent, false);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
                    holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
                    holder.tvWaiting = (TextView) convertView.findViewById(R.id.tv_contact_right_wait);
                    holder.tvAdded = (TextView) convertView.findViewById(R.id.tv_contact_right_added);
                    holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_contact_head);
                    holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_contact_right);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (itemType) {
            case TYPE_TOP:
                holder.tvTop.setText(userInfoWithType.getTipTitle());
                break;
            case TYPE_NARMAL:
                holder.tvName.setText(userInfoWithType.getUserInfo().getNickname());
                holder.tvPhone.setText(userInfoWithType.getUserInfo().getTelephone());
                // The avatar URL is LOGIN_HOST prefixed to headpic; it is cropped to a circle,
                // with head_default shown while loading and on error.
                Glide.with(mContext).load(MyApplication.LOGIN_HOST + userInfoWithType.getUserInfo().getHeadpic()).placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.ivHead);

                // Each branch sets the visibility of all three right-side views, since recycled
                // rows keep whatever the previous contact left.
                if(userType == 0){
                    holder.ivRight.setImageResource(R.mipmap.contact_invite);
                    holder.ivRight.setVisibility(View.VISIBLE);
                    holder.tvWaiting.setVisibility(View.GONE);
                    holder.tvAdded.setVisibility(View.GONE);
                }else if(userType == 1){
                    // Waiting state is looked up by user id, so it stays with the contact even if
                    // the contact's row position changes.
                    boolean waiting = waitingUserIds.contains(userInfoWithType.getUserInfo().getUserid());
                    holder.ivRight.setImageResource(R.mipmap.contact_add);
                    holder.ivRight.setVisibility(waiting ? View.GONE : View.VISIBLE);
                    holder.tvWaiting.setVisibility(waiting ? View.VISIBLE : View.GONE);
                    holder.tvAdded.setVisibility(View.GONE);
                }else{
                    holder.tvAdded.setText("已添加");
                    holder.tvAdded.setVisibility(View.VISIBLE);
                    holder.ivRight.setVisibility(View.GONE);
                    holder.tvWaiting.setVisibility(View.GONE);
                }
                // The click listener is rebound on every bind so it captures this row's data
                // rather than a recycled row's.
                toSetClick(holder,userType,userInfoWithType);
                break;
        }
        return convertView;
    }

    private void toSetClick(final ViewHolder holder,final int userType,final UserInfoWithType userInfoWithType) {

        holder.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These constants hold the same values (0, 1) as the literals in getView; for
                // userType 2 a tap does nothing.
                if(userType == USER_TYPE_INVITE){
                    // 未注册邀请注册
                    sendSms(userInfoWithType.getUserInfo().getTelephone());
                }else if(userType == USER_TYPE_TO_ADD){
                    //点击添加到添加好友页面
                    setAddUser(userInfoWithType.getUserInfo().getUserid());
                    // The row's user is stored before AddFriendActivity opens, so sendAdd can later
                    // switch this row to the waiting label.
                    Intent intent = new Intent(mContext, AddFriendActivity.class);
                    // The add screen receives the whole user info plus the user id as a separate
                    // extra.
                    intent.putExtra("userInfo",userInfoWithType.getUserInfo());
                    intent.putExtra("user", userInfoWithType.getUserInfo().getUserid());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void setAddUser(String userId) {
         addUserId = userId;
         // The weak reference keeps the static field from holding the adapter and its context
         // alive; once the adapter is collected, sendAdd does nothing.
         addAdapter = new WeakReference<>(this);
    }

    /**
     * Marks the most recently tapped user as waiting on the adapter that recorded the tap, then
     * redraws. It does nothing if no tap was recorded or that adapter is gone. addUserId is never
     * cleared, and the set ignores duplicates, so repeated calls change nothing more.
     */
    public static void sendAdd() {
        ContactFriendAdapter adapter = addAdapter != null ? addAdapter.get() : null;
        if(adapter!=null && addUserId!=null) {
            adapter.waitingUserIds.add(addUserId);
            adapter.notifyDataSetChanged();
        }
    }


    private void sendSms(String number) {
        // mContext must be an Activity for this cast; without the permission, only a toast is
        // shown and no SMS screen opens.
        boolean hasPermission = RequestPermissionUtils.hasPermission((Activity) mContext, Manifest.permission.SEND_SMS, 0);
        if(!hasPermission){
            ToastTools.show(mContext,"请在应用列表里开启短信权限");
        }else{
            //点击邀请注册
            String content = "资讯，聊天新姿势，风里雨里，我在【蝴蝶云】等你。";
            // Requires a logged-in hmtUser; its id is put into the invitation address so the
            // invite can be tied to the sender.
            String userid = MyApplication.instance.hmtUser.getUserid();
            // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the contact. The
            // body, passed as sms_body, is the invite text followed by LOGIN_HOST and the
            // invitation path with the sender's id.
            Uri uri=Uri.parse("smsto:"+number);
            Intent intent=new Intent(Intent.ACTION_SENDTO,uri);
            intent.putExtra("sms_body", content+MyApplication.LOGIN_HOST+"/invitation.do?n="+userid);
            mContext. startActivity(intent);
        }

    }

}

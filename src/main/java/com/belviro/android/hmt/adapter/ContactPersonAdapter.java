/*
 * Shows the user's friends as an expandable list in which each group row is a friend group and
 * each child row is a friend in that group. The constructor and initData put the friends in
 * online-first order and bucket them by group id into a map. The count, lookup and view methods
 * all read that map by position. Group rows show an online/total count and an arrow that follows
 * the expansion state. Child rows load a circular avatar with Glide, grayed when offline, open a
 * private chat on tap and offer a delete popup on long press. The adapter's data is rebuilt only
 * through initData, and refresh then redraws.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.SyncImageExpandLoader;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.view.CircleImageDrawable;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import org.xutils.DbManager;

/**
 * 联系人Adapter
 */
public class ContactPersonAdapter extends BaseExpandableListAdapter {
    private ExpandableListView mExpandableListView = null;
    private List<FriendVo> mFriends;
    /**
     * Maps a group id to that group's friends in online-first order. A group with no friends has
     * no entry, so a lookup returns null, and the count methods treat that as zero.
     */
    private Map<Integer, List<FriendVo>> mFriendMapByGroup;
    private Context mContext;
    private LayoutInflater inflater;

    private SyncImageExpandLoader syncImageLoader;
    private MyImageUtils imageUtils;
    private PopupWindow popupWindow;
    /**
     * Image callback keyed by group and child index. It finds the view tagged "group-child" (for
     * example "2-5", the tag getChildView puts on the avatar), wraps the bitmap in a
     * CircleImageDrawable and sets saturation 0 when the friend is offline, so the avatar turns
     * gray.
     */
    SyncImageExpandLoader.OnImageLoadListener imageLoadListener = new SyncImageExpandLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer t, Integer c, Drawable drawable, Boolean online) {
            View view = mExpandableListView.findViewWithTag(t + "-" + c);
            ColorMatrix colorMatrix = new ColorMatrix();
            if (view != null) {
                ImageView iv = (ImageView) view.findViewById(R.id.contactImage);
                // The cast assumes the loader always delivers a BitmapDrawable; any other drawable
                // type throws ClassCastException.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                CircleImageDrawable drawableImage = new CircleImageDrawable(bitmap);
                iv.setImageDrawable(drawableImage);
                //将离线图片变为灰色
                if (online == false) {
                    colorMatrix.setSaturation(0);  //饱和度 0为灰色，1为原色
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                    drawableImage.setColorFilter(filter);
                }
            }
        }

        @Override
        public void onError(Integer t, Integer c) {
            Toast.makeText(mContext, "第" + t + "组" + "第" + c + "条数据出错啦", Toast.LENGTH_SHORT).show();
        }
    };
    private DbManager db = Dbutils.getInstance().getDM();
    private List<FriendGroup> mFriendGroup;
    private static int i = 1;


    public ContactPersonAdapter(Context context, List<FriendGroup> friendGroup, List<FriendVo> friends, ExpandableListView view) {
        this.mContext = context;
        this.mFriendGroup = friendGroup;
        this.mFriends = friends;
        syncImageLoader = new SyncImageExpandLoader();

        mExpandableListView = view;

        imageUtils = new MyImageUtils();

        //获取布局加载器
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The sorted list goes into initData, which sorts it again. Splitting an already
        // online-first list a second time keeps the same order.
        List<FriendVo> parentFriendList = sortInGroup(mFriends);
        initData(mFriendGroup, parentFriendList);
    }

    //数据初始化处理
    public void initData(List<FriendGroup> friendGroup, List<FriendVo> friends) {
        mFriendGroup = friendGroup;
        List<FriendVo> parentFriendList = sortInGroup(friends);
        mFriends = parentFriendList;
        //1、将属于各组的联系人分类按组放置
        mFriendMapByGroup = new HashMap<>();
        for (FriendGroup group : friendGroup) {

            for (FriendVo f : parentFriendList) {
                //如果联系人的分组id=到组id  则此联系人属于这个组
                if (group.getId().intValue() == f.getFriend().getGroupid().intValue()) {
                    //先从map中取值，该组可能已有联系人
                    List<FriendVo> friendList = mFriendMapByGroup.get(group.getId());
                    if (friendList == null) {
                        friendList = new ArrayList<>();
                    }
                    friendList.add(f);
                    // Putting the list back is only needed when it was just created; for an
                    // existing bucket the same list object is stored again.
                    mFriendMapByGroup.put(group.getId(), friendList);
                }
            }
        }
    }

    //返回父类的总个数
    @Override
    public int getGroupCount() {
        return mFriendGroup.size() == 0 ? 0 : mFriendGroup.size();
    }

    //返回子类的个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays 0 when the position has no group or the group has no bucket in the map.
        int count = 0;
        FriendGroup fg = (FriendGroup) getGroup(groupPosition);
        if (fg != null) {
            List<FriendVo> friendList = mFriendMapByGroup.get(fg.getId());
            if (friendList != null) {
                Log.i("hhhhhhhhhhhhhhhhhhhhhhh", friendList.size() + "+" + toString());
                count = friendList.size();
            }
        }
        return count;
    }

    //返回父类的数据
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group at the position. A position outside the list throws
        // IndexOutOfBoundsException.
        return mFriendGroup.get(groupPosition) == null ? null : mFriendGroup.get(groupPosition);
    }

    //返回子类的数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        FriendGroup fg = mFriendGroup.get(groupPosition);
        // Returns null when the group has no bucket. Callers that dereference the result rely on
        // the list view asking only for positions below getChildrenCount, which is 0 for such a
        // group.
        List<FriendVo> friendList = mFriendMapByGroup.get(fg.getId());
        return friendList == null ? null : friendList.get(childPosition);
    }

    //返回父类id
    @Override
    public long getGroupId(int groupPosition) {
        Integer g = mFriendGroup.get(groupPosition).getId();
        // A null group id maps to id 0.
        return g == null ? 0L : g.intValue();
    }

    //返回子类id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Integer c = ((FriendVo) getChild(groupPosition, childPosition)).getFriend().getId();
        return c == null ? 0L : c.intValue();
    }


    @Override
    public boolean hasStableIds() {
        // False tells the list view not to rely on these ids to keep rows identified across data
        // changes.
        return false;
    }


    /**
     * 统计组内在线好友数
     */
    private int onlineCount(int groupPosition) {

        //1、获取该组的好友列表
        FriendGroup myFriendGroup = (FriendGroup) getGroup(groupPosition);
        // Counts the friends in the group's bucket whose isOnline is true, and returns 0 when
        // there is no group or no bucket. Example: bucket [B online, A offline] gives 1, shown in
        // the header as "1/2".
        List<FriendVo> friendList = null;
        if (myFriendGroup != null) {
            friendList = mFriendMapByGroup.get(myFriendGroup.getId());
        }

        int onlineCount;
        if (friendList == null) {
            onlineCount = 0;
        } else {
            onlineCount = 0;
            for (int i = 0; i < friendList.size(); i++) {
                if (friendList.get(i).getFriendInfo().isOnline()) {
                    onlineCount++;
                }
            }
        }

        return onlineCount;
    }

    /**
     * Holds the child row's views and the avatar URL. Each child view builds a fresh holder and
     * stores it as the row tag.
     */
    class ViewHolder {
        public TextView count;
        public TextView group;

        public TextView contactname;
        public ImageView imageHead;
        public TextView remark;
        public TextView online;
        public String imgUrl;

    }

    //初始化父类的title数据
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        try {

            // A new row is inflated on every call instead of reusing convertView, so no state
            // carries over from a row bound to another position.
            convertView = inflater.inflate(R.layout.layout_group, null);
            TextView group = (TextView) convertView.findViewById(R.id.group_tv);
            TextView count = (TextView) convertView.findViewById(R.id.id_count);

            FriendGroup friendGroup = (FriendGroup) getGroup(groupPosition);
            group.setText(friendGroup.getName());
            int totalCount = getChildrenCount(groupPosition);
            int onlineCount = onlineCount(groupPosition);
            // Shows online over total friends, for example "3/7".
            count.setText(onlineCount + "/" + totalCount);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
            if (isExpanded) {

                arrow.setImageResource(R.mipmap.expand_down);
            } else {
                arrow.setImageResource(R.mipmap.expand_right);
            }

            getChildrenCount(groupPosition);


        } catch (Exception e) {
            // Any failure while binding is logged and the row is returned as far as it got filled.
            // If inflation itself failed, the passed-in convertView is returned.
            e.printStackTrace();
            Log.e("xyz", "getGroupView------错误信息：" + e.toString());

        }

        return convertView;
    }

    /**
     * Call this after initData so the list reads the new groups and map again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    //初始化子类的数据
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        try {
            // Inflates a new row each time, as getGroupView does.
            convertView = inflater.inflate(R.layout.friends_item_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.contactname = (TextView) convertView.findViewById(R.id.colleague_name);
            holder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);//个性签名
            holder.online = (TextView) convertView.findViewById(R.id.cp_tv_online);//在线离线
            convertView.setTag(holder);


            // Gives the avatar the "group-child" tag, the same form imageLoadListener searches
            // for.
            holder.imageHead.setTag(groupPosition + "-" + childPosition);


            final FriendVo friendVo = (FriendVo) getChild(groupPosition, childPosition);
            holder.contactname.setText(friendVo.getFriend().getMarkname());
            //拼接头像地址
            holder.imgUrl = MyApplication.LOGIN_HOST + ((FriendVo) getChild(groupPosition, childPosition)).getFriendInfo().getUserInfo().getHeadpic();
            holder.remark.setText("" + friendVo.getFriendInfo().getUserInfo().getRemark());
            // The Boolean is unboxed by the if below, so a null value throws, and the catch at the
            // end of the method absorbs it.
            Boolean online = friendVo.getFriendInfo().isOnline();


            // Online friends get a circular crop and green-style status text. Offline friends also
            // get a grayscale transformation and a different text color, so they stand apart
            // visually.
            if (online) {
                //加载好友头像
                Glide.with(mContext)
                        .load(holder.imgUrl)
                        .placeholder(R.mipmap.head_default)
                        .error(R.mipmap.head_default)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(mContext))//圆形图的加载
                        .into(holder.imageHead);
                holder.online.setVisibility(View.VISIBLE);
                holder.online.setText("在线");
                holder.online.setTextColor(mContext.getResources().getColor(R.color.release_top_text_color));

            } else {
                Glide.with(mContext)
                        .load(holder.imgUrl)
                        .placeholder(R.mipmap.head_default)
                        .error(R.mipmap.head_default)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(mContext), new GrayscaleTransformation(mContext))//灰度图和圆形图的加载
                        .into(holder.imageHead);
                holder.online.setVisibility(View.VISIBLE);
                holder.online.setText("离线");
                holder.online.setTextColor(mContext.getResources().getColor(R.color.cp_online_text));

            }

            // friendVo is captured at bind time, so a tap opens the chat for the friend this row
            // showed. The friend name and mark name travel both as plain extras and inside the
            // ContactPersonFriend.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PrivateChatActivity.class);
                    intent.putExtra("type", "contact");
                    intent.putExtra("Friendname", friendVo.getFriend().getFriendname());
                    intent.putExtra("Markname", friendVo.getFriend().getMarkname());
                    // PrivateChatActivity reads the friend from "contactPerson".
                    ContactPersonFriend contactPersonFriend = new ContactPersonFriend();
                    contactPersonFriend.setFriendName(friendVo.getFriend().getFriendname());
                    contactPersonFriend.setMarkName(friendVo.getFriend().getMarkname());
                    contactPersonFriend.setImgUrl(friendVo.getFriendInfo().getUserInfo().getHeadpic());
                    intent.putExtra("contactPerson", contactPersonFriend);
                    mContext.startActivity(intent);
                }
            });
            // Returning true consumes the long press, so no click (and no chat) follows it.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deletePopupWindow(groupPosition, childPosition, v);
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xyz", "getGroupView------错误信息：" + e.toString());

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        //子分类设置点击事件
        return true;
    }

    // 删除好友
    private void deletePopupWindow(int groupPosition, int childPosition, View view) {
        // Builds a focusable popup and dims the host window to alpha 0.6 while it is open. The
        // casts require mContext to be a HomeActivity; any other Context throws
        // ClassCastException.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.delete_friend_popup, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The same attributes object is shared with the dismiss listener, so restoring alpha edits
        // exactly what was dimmed.
        final WindowManager.LayoutParams params = ((HomeActivity) mContext).getWindow().getAttributes();
        params.alpha = 0.6f;
        ((HomeActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((HomeActivity) mContext).getWindow().setAttributes(params);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way the popup closes (submit, cancel or a dismiss from outside)
                // and restores full opacity.
                params.alpha = 1f;
                ((HomeActivity) mContext).getWindow().setAttributes(params);
            }
        });

        final Button submit = (Button) contentView.findViewById(R.id.delete_friend_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend is resolved by position when Submit is pressed, not when the popup
                // opened, so the positions must still match the adapter's data at that moment.
                FriendVo friendVo = (FriendVo) getChild(groupPosition, childPosition);
                // Remote request to friendAction.serverDelete with one String argument, the
                // friend's name, plus the session ticket key.
                Call call = new Call(
                        EnumApp.HDYAPP,
                        EnumClient.ANDRIOD,
                        "friendAction",
                        "serverDelete",
                        new Class<?>[]{String.class},
                        new Object[]{friendVo.getFriend().getFriendname()},
                        MyApplication.instance.getTicketKey());
                Client.INSTANCE.writeObject(call, false);
                // Only the request is sent and the popup closed. The adapter's lists stay as they
                // are until initData runs again.
                popupWindow.dismiss();
            }
        });
        final Button cancel = (Button) contentView.findViewById(R.id.delete_friend_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setTextColor(mContext.getResources().getColor(R.color.popup_text_cancel_color));
                submit.setTextColor(mContext.getResources().getColor(R.color.release_top));
                popupWindow.dismiss();
            }
        });
        // Centers the popup in the window that contains the long-pressed row.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    // 将要排序的组里面的好友排序，在线好友在上面，离线好友在下面
    private List<FriendVo> sortInGroup(List<FriendVo> mfriends) {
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
}

package com.belviro.android.news.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.hmt.activity.InfoMessageActivity;
import com.belviro.android.hmt.activity.NewAddFriendActivity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.news.activity.ReleaseActivity;
import com.belviro.android.news.activity.ReleaseListActivity;
import com.belviro.enums.EnumNewestType;

/**
 * Builds the top menu popup. Actions that need a login open LoginActivity for a result, so the
 * host activity must forward its results to onActivityResult here.
 */
public class NewInfoPopTopHelper {
    /**
     * Request codes for the login screen. They must stay distinct because onActivityResult tells
     * the pending action apart by them.
     */
    public static final int RCMYRELEASE = 1;
    public static final int RCRELEASEINFO = 0;
    public static final int RCLOCATION = 2;
    public static final int INFOMSG = 3;
    private Context mContext;
    private View.OnClickListener mPopClickLisenter;
    private ImageView ivMsgDot;
    private PopupWindow popupWindow;

    public NewInfoPopTopHelper(Context context) {
        // Created once and shared by every popup this helper builds; it dispatches on the clicked
        // view's id.
        this.mPopClickLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ly_my_release:
                        NewInfoPopTopHelper.this.jumpToMyRelease();
                        break;
                    case R.id.ly_release_info:
                        NewInfoPopTopHelper.this.releaseInfo();
                        break;
                    case R.id.ly_info_msg:
                        NewInfoPopTopHelper.this.jumpToRelatedToMe();
                        break;
                    case R.id.ly_add_friend:
                        NewInfoPopTopHelper.this.jumpToAddFriend();
                        break;
                    case R.id.ly_scan:
                        Intent scanInten = new Intent(NewInfoPopTopHelper.this.mContext, MipcaActivityCapture.class);
                        NewInfoPopTopHelper.this.mContext.startActivity(scanInten);
                        break;
                    case R.id.ly_add_fly:
                        Intent codeIntent = new Intent(NewInfoPopTopHelper.this.mContext, DownLoadCodeActivity.class);
                        NewInfoPopTopHelper.this.mContext.startActivity(codeIntent);
                        break;
                }
            }
        };
        this.mContext = context;
    }

    @TargetApi(19)
    public PopupWindow popupWindow(View view) {
        // Closes any earlier menu so only one stays open. A fresh view is inflated each time, so
        // ivMsgDot always points at the current popup.
        if (this.popupWindow != null)
            this.popupWindow.dismiss();
        View popupView = View.inflate(this.mContext, R.layout.info_center_pup, null);
        this.ivMsgDot = (ImageView) popupView.findViewById(R.id.iv_msg_dot);
        popupView.findViewById(R.id.ly_my_release).setOnClickListener(mPopClickLisenter);
        popupView.findViewById(R.id.ly_release_info).setOnClickListener(mPopClickLisenter);
        popupView.findViewById(R.id.ly_info_msg).setOnClickListener(mPopClickLisenter);
        popupView.findViewById(R.id.ly_add_friend).setOnClickListener(mPopClickLisenter);
        popupView.findViewById(R.id.ly_scan).setOnClickListener(mPopClickLisenter);
        popupView.findViewById(R.id.ly_add_fly).setOnClickListener(mPopClickLisenter);
        // -2 is WRAP_CONTENT for both width and height.
        this.popupWindow = new PopupWindow(popupView, -2, -2);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());//这句话是一定要有的，否则后面的popupWindow.showAsDropDown(view,x,y);会让返回键或点击popupWindow以外的地方不起作用
        // Shifts the menu 95dp left and 2dp up from the anchor's bottom-left corner.
        this.popupWindow.showAsDropDown(view, -DiPUtils.dip2px(this.mContext, 95.0F), -DiPUtils.dip2px(this.mContext, 2.0F));

        //如果已经登录，则显示消息红点
        getNewstMsg();

        return this.popupWindow;
    }

    /**
     * 查看有没有与我相关的新的消息
     */
    private void getNewstMsg() {
        // When logged out, the dot keeps the visibility from the layout.
        if (MyApplication.instance.isLogin) {
            NewestLocalMessageEntity newestTypes = NewestLocalEventUtils.getNewestTypes(EnumNewestType.NEWS);
            if (newestTypes != null && newestTypes.getCount() > 0) {
                this.ivMsgDot.setVisibility(View.VISIBLE);
            } else {
                this.ivMsgDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 跳转到我的发布界面
     */
    public void jumpToMyRelease() {
        // Public but assumes popupWindow(view) has already run; with no popup this throws.
        this.popupWindow.dismiss();
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this.mContext, ReleaseListActivity.class);
            this.mContext.startActivity(intent);
        } else {
            // startActivityForResult needs mContext to be an Activity; the cast fails for any
            // other Context.
            Intent intent = new Intent(this.mContext, LoginActivity.class);
            ((Activity) this.mContext).startActivityForResult(intent, RCMYRELEASE);
        }
    }

    /**
     * 与我相关的界面
     */
    private void jumpToRelatedToMe() {
        if (MyApplication.instance.isLogin) {
            Intent msgIntent = new Intent(this.mContext, InfoMessageActivity.class);
            this.mContext.startActivity(msgIntent);
            // The count is cleared as the message screen opens, so the dot is hidden at once.
            setMsgCount();
        } else {
            Intent loginIntent = new Intent(this.mContext, LoginActivity.class);
            ((Activity) this.mContext).startActivityForResult(loginIntent, INFOMSG);
        }
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * 发布信息
     */
    public void releaseInfo() {
        this.popupWindow.dismiss();
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this.mContext, ReleaseActivity.class);
            this.mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(this.mContext, LoginActivity.class);
            ((Activity) this.mContext).startActivityForResult(intent, RCRELEASEINFO);
        }
    }

    /**
     * 添加好友
     */
    private void jumpToAddFriend() {
        // This login is not started for a result, so after logging in the user is not taken on to
        // add a friend.
        if (!MyApplication.instance.isLogin) {
            Intent loginIntent = new Intent(this.mContext, LoginActivity.class);
            this.mContext.startActivity(loginIntent);
        } else {
            Intent addfriendIntent = new Intent(this.mContext, NewAddFriendActivity.class);
            addfriendIntent.putExtra("pageType", "addFriend");
            this.mContext.startActivity(addfriendIntent);
        }
    }

    /**
     * 清空与我相关的数量
     * 并关闭红点提示
     */
    private void setMsgCount() {
        this.ivMsgDot.setVisibility(View.GONE);
        MessageUtils.deleteNewsEntity();
    }

    /**
     * RCRELEASEINFO, RCMYRELEASE and INFOMSG resume only on RESULT_OK with a non-null User extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RCRELEASEINFO:// 发布消息登录返回
                if (resultCode == Activity.RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {// 判断登录成功
                        Intent intent = new Intent(this.mContext, ReleaseActivity.class);
                        this.mContext.startActivity(intent);
                    }
                }
                break;
            case RCMYRELEASE:
                if (resultCode == Activity.RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {// 判断登录成功
                        Intent intent = new Intent(this.mContext, ReleaseListActivity.class);
                        this.mContext.startActivity(intent);
                    }
                }
                break;
            case INFOMSG:
                // Only a login that returns a user opens the message screen and clears the count.
                // It uses ivMsgDot, so a popup must have been built first.
                if (resultCode == Activity.RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent msgIntent = new Intent(this.mContext, InfoMessageActivity.class);
                        this.mContext.startActivity(msgIntent);
                        setMsgCount();
                    }
                }
                break;
        }
    }
}

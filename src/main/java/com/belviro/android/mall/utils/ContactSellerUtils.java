/*
 * Offers two ways to reach another user. An instance shows a centered popup with a call button,
 * which opens the dialer with the stored phone number, and a chat button, which goes through
 * contactSller. The static helpers reject an empty id or one matching the current user, then hand
 * the id or name to the client through CallUtils when logged in, or open the in-app chat screen
 * otherwise. fromActivity records the activity that started the latest client jump.
 */
package com.belviro.android.mall.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.activity.MallChatActivity;

public class ContactSellerUtils implements View.OnClickListener{

    private String phoneNumber;
    private String userId;
    private PopupWindow selectPopupWindow;
    /**
     * Inflated once on the first contactSeller call and reused afterwards, with this object as
     * click listener for both buttons.
     */
    private View popupWindow_view;
    private Activity context;
    private View parentView;

    public ContactSellerUtils(Activity context, View parentView, String phoneNumber, String userId) {

        this.context=context;
        this.parentView=parentView;
        this.phoneNumber=phoneNumber;
        this.userId=userId;

    }

    public void contactSeller(){

        if (popupWindow_view == null) {
            popupWindow_view = LayoutInflater.from(context).inflate(R.layout.pop_contact_seller, null);
            TextView call_seller = (TextView) popupWindow_view.findViewById(R.id.call_seller);
            TextView contact_seller = (TextView) popupWindow_view.findViewById(R.id.contact_seller);
            call_seller.setOnClickListener(this);
            contact_seller.setOnClickListener(this);
        }

        // The first call builds and shows the popup; later calls reshow it only when hidden, so a
        // tap while it is open does nothing.
        if (selectPopupWindow == null) {
            selectPicturePop();
        }else if(!selectPopupWindow.isShowing()) {
            selectPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }

    }

    private void selectPicturePop() {

        // Fixed at 260 dp wide and wrapped to its content height; the last argument makes it
        // focusable.
        selectPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(context, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景，要不然点击外面无法消失，另外触摸也无效
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        selectPopupWindow.setFocusable(true);// 取得焦点
        selectPopupWindow.setOutsideTouchable(true);
        // Dims the activity window to 60% opacity while the popup is open; the dismiss listener
        // restores full opacity.
        backgroundAlpha(0.6f);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just the popup area.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.call_seller:
                if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {

                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(phoneIntent);

                } else {

                    Toast.makeText(context, "电话号码为空", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.contact_seller:
                contactSller(context,userId);
                break;
        }
    }

    /**
     * Checks in order: a non-empty id, then that it is not the signed-in user's own id compared as
     * text, then login state. For example, id "42" with current user 42 shows the self-chat toast
     * and goes nowhere.
     */
    public static void contactSller(Activity activity, String id) {

        if (id != null && !TextUtils.isEmpty(id)) {
            if (MyApplication.instance.getCurrentUser() != null && id.equals(""+MyApplication.instance.getCurrentUser().getId())) {
                Toast.makeText(activity, "不可以和自己聊天哟！", Toast.LENGTH_LONG).show();

            } else {

                if(MyApplication.instance.isLogin){
                    // Integer.valueOf throws NumberFormatException for a non-numeric id.
                    getToPrivateActivity(activity, Integer.valueOf(id));
                }else {
                    jumpToHTML5PrivateUI(activity, id);
                }
            }

        } else {

            Toast.makeText(activity, "获取卖家联系方式失败", Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Set by both getToPrivateActivity overloads just before the client call, so it holds the
     * activity of the latest jump.
     */
    public static Activity fromActivity;
    public static void getToPrivateActivity(Activity activity, Integer userId) {
        fromActivity=activity;
        CallUtils.sendClient("friendAction", "jumpToFriend", new Class[]{Integer.class}, new Object[]{userId}, activity);

    }

    public static void jumpToHTML5PrivateUI(Activity activity, String id) {

        Intent intent = new Intent(activity, MallChatActivity.class);
        intent.putExtra("userId", id);
        if(MyApplication.instance.isLogin){
            if(MyApplication.instance.getTicketKey()!=null)
                intent.putExtra("ticketKey", MyApplication.instance.getTicketKey());
        }

        activity.startActivity(intent);

    }

    /**
     * Same flow as contactSller but keyed by user name: the self check compares with the current
     * user's name, and the logged-in path uses the String overload of getToPrivateActivity.
     */
    public static void contactServer(Activity activity, String userName) {

        if (userName != null && !TextUtils.isEmpty(userName)) {
            if (MyApplication.instance.getCurrentUser() != null && userName.equals(""+MyApplication.instance.getCurrentUser().getName())) {

                Toast.makeText(activity, "不用跟自己聊天", Toast.LENGTH_LONG).show();

            } else {
                if(MyApplication.instance.isLogin){
                    getToPrivateActivity(activity, userName);

                }else {
                    jumpToHTML5PrivateUI(activity, userName);
                }
            }

        } else {

            Toast.makeText(activity, "获取服务商联系方式失败", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Same client call as the public overload, but with a String argument and String.class as its
     * declared type.
     */
    private static void getToPrivateActivity(Activity activity, String userName) {
        fromActivity=activity;
        CallUtils.sendClient("friendAction", "jumpToFriend", new Class[]{String.class}, new Object[]{userName}, activity);

    }

}

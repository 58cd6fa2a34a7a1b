/*
 * Connects the views of AddFriendForRefuseActivity for ButterKnife, matching each @BindView field
 * to its layout id. The constructor looks up every id under a root view and assigns the result to
 * the activity's package-visible field, and unbind sets all those fields back to null.
 * Construction has to happen after the layout is set, because every lookup is required and a
 * missing view or a wrong type fails at once. unbind may run only once per binding.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.hmt.view.UserDetailItemView;

public class AddFriendForRefuseActivity_ViewBinding implements Unbinder {
  private AddFriendForRefuseActivity target;

  @UiThread
  public AddFriendForRefuseActivity_ViewBinding(AddFriendForRefuseActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendForRefuseActivity_ViewBinding(AddFriendForRefuseActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the view is missing or
    // has the wrong type.
    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.datilDataTop = Utils.findRequiredViewAsType(source, R.id.datil_data_top, "field 'datilDataTop'", LinearLayout.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", UserDetailItemView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", UserDetailItemView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", UserDetailItemView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMotto = Utils.findRequiredViewAsType(source, R.id.tv_motto, "field 'tvMotto'", TextView.class);
    target.tvTagRefuse = Utils.findRequiredViewAsType(source, R.id.tv_tag_refuse, "field 'tvTagRefuse'", TextView.class);
    target.tvRefusereason = Utils.findRequiredViewAsType(source, R.id.tv_refusereason, "field 'tvRefusereason'", TextView.class);
    target.btAddFriend = Utils.findRequiredViewAsType(source, R.id.bt_add_friend, "field 'btAddFriend'", Button.class);
    target.rlAddFriend = Utils.findRequiredViewAsType(source, R.id.rl_add_friend, "field 'rlAddFriend'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.activityAddFriendForRefuse = Utils.findRequiredViewAsType(source, R.id.activity_add_friend_for_refuse, "field 'activityAddFriendForRefuse'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendForRefuseActivity target = this.target;
    // A second unbind call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later call sees the binding as
    // already cleared.
    this.target = null;

    // Nulling each field removes the activity's references to its views; code that touches them
    // after unbind gets null.
    target.topIvLeft = null;
    target.lyBack = null;
    target.topTv = null;
    target.datilDataTop = null;
    target.imgHead = null;
    target.tvNickname = null;
    target.tvUserId = null;
    target.tvUserName = null;
    target.tvSex = null;
    target.tvTitle = null;
    target.tvMotto = null;
    target.tvTagRefuse = null;
    target.tvRefusereason = null;
    target.btAddFriend = null;
    target.rlAddFriend = null;
    target.scrollView = null;
    target.activityAddFriendForRefuse = null;
  }
}

/*
 * Looks up the history screen's title bar, month calendar, arrival and departure labels, calendar
 * list and scroll view in a root view and stores each in the matching field of
 * PunchHistoryActivity, then clears those fields on unbind. Binding happens once, in a
 * constructor; unbind may run only once after that, because a second call finds no target and
 * throws.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.oa.view.MonthDateView;

public class PunchHistoryActivity_ViewBinding implements Unbinder {
  private PunchHistoryActivity target;

  @UiThread
  public PunchHistoryActivity_ViewBinding(PunchHistoryActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PunchHistoryActivity_ViewBinding(PunchHistoryActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'myTitleBar'", MyTitleBar.class);
    target.monthDateView = Utils.findRequiredViewAsType(source, R.id.monthDateView, "field 'monthDateView'", MonthDateView.class);
    target.tvComeTime = Utils.findRequiredViewAsType(source, R.id.tv_come_time, "field 'tvComeTime'", TextView.class);
    target.tvAwayTime = Utils.findRequiredViewAsType(source, R.id.tv_away_time, "field 'tvAwayTime'", TextView.class);
    target.tvCome = Utils.findRequiredViewAsType(source, R.id.tv_come, "field 'tvCome'", TextView.class);
    target.tvComeCard = Utils.findRequiredViewAsType(source, R.id.tv_come_card, "field 'tvComeCard'", TextView.class);
    target.rlCalendarCome = Utils.findRequiredViewAsType(source, R.id.rl_calendar_come, "field 'rlCalendarCome'", RelativeLayout.class);
    target.tvAway = Utils.findRequiredViewAsType(source, R.id.tv_away, "field 'tvAway'", TextView.class);
    target.tvAwayCard = Utils.findRequiredViewAsType(source, R.id.tv_away_card, "field 'tvAwayCard'", TextView.class);
    target.rlCalendarAway = Utils.findRequiredViewAsType(source, R.id.rl_calendar_away, "field 'rlCalendarAway'", RelativeLayout.class);
    target.lvCalendarShow = Utils.findRequiredViewAsType(source, R.id.lv_calendar_show, "field 'lvCalendarShow'", ListView.class);
    // The field myScrollView is filled from the sc_calendar id, not from an id matching its name.
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.sc_calendar, "field 'myScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchHistoryActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even while the activity object lives on.
    target.myTitleBar = null;
    target.monthDateView = null;
    target.tvComeTime = null;
    target.tvAwayTime = null;
    target.tvCome = null;
    target.tvComeCard = null;
    target.rlCalendarCome = null;
    target.tvAway = null;
    target.tvAwayCard = null;
    target.rlCalendarAway = null;
    target.lvCalendarShow = null;
    target.myScrollView = null;
  }
}

/*
 * Binds each of FaceToFaceActivity's view fields to the view with the matching id, and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view, while
 * the two-argument one searches any given root view. unbind drops the target before nulling the
 * fields, so a second call throws instead of running twice.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Holds the activity between binding and unbind; null means the bindings have already been
 * cleared.
 */
public class FaceToFaceActivity_ViewBinding implements Unbinder {
  private FaceToFaceActivity target;

  /**
   * Marked for the UI thread, where view lookups must run.
   */
  @UiThread
  public FaceToFaceActivity_ViewBinding(FaceToFaceActivity target) {
    // Searches the decor view, so the activity's layout must already be set by setContentView
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceToFaceActivity_ViewBinding(FaceToFaceActivity target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's findRequiredViewAsType, which throws when the id is absent or
    // the view is not of the given class; the quoted field name goes into that error message.
    target.facetofaceBack = Utils.findRequiredViewAsType(source, R.id.facetoface_back, "field 'facetofaceBack'", ImageView.class);
    target.ivNonumber1 = Utils.findRequiredViewAsType(source, R.id.iv_nonumber1, "field 'ivNonumber1'", ImageView.class);
    target.ivNonumber2 = Utils.findRequiredViewAsType(source, R.id.iv_nonumber2, "field 'ivNonumber2'", ImageView.class);
    target.ivNonumber3 = Utils.findRequiredViewAsType(source, R.id.iv_nonumber3, "field 'ivNonumber3'", ImageView.class);
    target.ivNonumber4 = Utils.findRequiredViewAsType(source, R.id.iv_nonumber4, "field 'ivNonumber4'", ImageView.class);
    target.Number1 = Utils.findRequiredViewAsType(source, R.id.tv_number1, "field 'Number1'", TextView.class);
    target.Number2 = Utils.findRequiredViewAsType(source, R.id.tv_number2, "field 'Number2'", TextView.class);
    target.Number3 = Utils.findRequiredViewAsType(source, R.id.tv_number3, "field 'Number3'", TextView.class);
    target.Number4 = Utils.findRequiredViewAsType(source, R.id.tv_number4, "field 'Number4'", TextView.class);
    target.tvNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_number_1, "field 'tvNumber1'", TextView.class);
    target.tvNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_number_2, "field 'tvNumber2'", TextView.class);
    target.tvNumber3 = Utils.findRequiredViewAsType(source, R.id.tv_number_3, "field 'tvNumber3'", TextView.class);
    target.tvNumber4 = Utils.findRequiredViewAsType(source, R.id.tv_number_4, "field 'tvNumber4'", TextView.class);
    target.tvNumber5 = Utils.findRequiredViewAsType(source, R.id.tv_number_5, "field 'tvNumber5'", TextView.class);
    target.tvNumber6 = Utils.findRequiredViewAsType(source, R.id.tv_number_6, "field 'tvNumber6'", TextView.class);
    target.tvNumber7 = Utils.findRequiredViewAsType(source, R.id.tv_number_7, "field 'tvNumber7'", TextView.class);
    target.tvNumber8 = Utils.findRequiredViewAsType(source, R.id.tv_number_8, "field 'tvNumber8'", TextView.class);
    target.tvNumber9 = Utils.findRequiredViewAsType(source, R.id.tv_number_9, "field 'tvNumber9'", TextView.class);
    target.tvNumber0 = Utils.findRequiredViewAsType(source, R.id.tv_number_0, "field 'tvNumber0'", TextView.class);
    target.tvNumberDelete = Utils.findRequiredViewAsType(source, R.id.tv_number_delete, "field 'tvNumberDelete'", ImageView.class);
    target.activityFaceToFace = Utils.findRequiredViewAsType(source, R.id.activity_face_to_face, "field 'activityFaceToFace'", RelativeLayout.class);
    target.tvHeshengbian = Utils.findRequiredViewAsType(source, R.id.tv_heshengbian, "field 'tvHeshengbian'", TextView.class);
    target.llNumber = Utils.findRequiredViewAsType(source, R.id.ll_number, "field 'llNumber'", LinearLayout.class);
    target.tvNumbersoeasy = Utils.findRequiredViewAsType(source, R.id.tv_numbersoeasy, "field 'tvNumbersoeasy'", TextView.class);
    target.tvZhexiepeng = Utils.findRequiredViewAsType(source, R.id.tv_zhexiepeng, "field 'tvZhexiepeng'", TextView.class);
    target.rlKeyboard = Utils.findRequiredViewAsType(source, R.id.rl_keyboard, "field 'rlKeyboard'", LinearLayout.class);
    target.rlMove = Utils.findRequiredViewAsType(source, R.id.rl_move, "field 'rlMove'", RelativeLayout.class);
    // divider is declared as a plain View, so it needs no type check or cast.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.facetofaceRecyclerview = Utils.findRequiredViewAsType(source, R.id.facetoface_recyclerview, "field 'facetofaceRecyclerview'", RecyclerView.class);
    target.facetofaceProgress = Utils.findRequiredViewAsType(source, R.id.facetoface_progress, "field 'facetofaceProgress'", ProgressBar.class);
    target.facetofaceGridview = Utils.findRequiredViewAsType(source, R.id.facetoface_gridview, "field 'facetofaceGridview'", GridView.class);
    target.gridButton = Utils.findRequiredViewAsType(source, R.id.grid_button, "field 'gridButton'", Button.class);
    // Every field the activity declares with @BindView has a line here, in the same order.
    target.llOnedata = Utils.findRequiredViewAsType(source, R.id.ll_onedata, "field 'llOnedata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceToFaceActivity target = this.target;
    // Guards against a second call: the target is read and nulled before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views, and any later use of them
    // in the activity sees null.
    target.facetofaceBack = null;
    target.ivNonumber1 = null;
    target.ivNonumber2 = null;
    target.ivNonumber3 = null;
    target.ivNonumber4 = null;
    target.Number1 = null;
    target.Number2 = null;
    target.Number3 = null;
    target.Number4 = null;
    target.tvNumber1 = null;
    target.tvNumber2 = null;
    target.tvNumber3 = null;
    target.tvNumber4 = null;
    target.tvNumber5 = null;
    target.tvNumber6 = null;
    target.tvNumber7 = null;
    target.tvNumber8 = null;
    target.tvNumber9 = null;
    target.tvNumber0 = null;
    target.tvNumberDelete = null;
    target.activityFaceToFace = null;
    target.tvHeshengbian = null;
    target.llNumber = null;
    target.tvNumbersoeasy = null;
    target.tvZhexiepeng = null;
    target.rlKeyboard = null;
    target.rlMove = null;
    target.divider = null;
    target.facetofaceRecyclerview = null;
    target.facetofaceProgress = null;
    target.facetofaceGridview = null;
    target.gridButton = null;
    target.llOnedata = null;
  }
}

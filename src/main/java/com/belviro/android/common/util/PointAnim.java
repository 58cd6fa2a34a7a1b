/*
 * Shows a transparent dialog that plays a falling-icon animation behind a count label, then closes
 * itself. The constructor inflates the layout and wires tap-to-dismiss. The first show builds the
 * animations, the FlakeView and the dialog through initPup, and later shows reuse them. Each show
 * restarts the label animation and resumes the flakes; the dismiss listener pauses them, and
 * FlakeView's end callback dismisses the dialog.
 */
package com.belviro.android.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.view.FlakeView;

public class PointAnim {

	private static final int DEFAULT_COUNT = 50;
	private RelativeLayout pupView;
	private TextView tvIconCount;
	/** 飘落的图标数量 **/
	private int iconCount = DEFAULT_COUNT;
	private Dialog dialog;
	private Context context;

	private MediaPlayer mediaPlayer;
	private FlakeView flakeView;

	/**
	 * Grows the label from 20% to full size around its own center.
	 */
	private ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f,
			1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);
	private AnimationSet animation;
	/**
	 * Moves the label by the parent's full width and height, toward the lower-right corner.
	 */
	private TranslateAnimation translateAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
	private AnimationSet animationSet;

	public PointAnim(Context context) {
		this.context = context;
		pupView = (RelativeLayout) View.inflate(context,
				R.layout.icon_anim_pup, null);
		// A tap anywhere on the popup closes it early, which also pauses the flakes through the
		// dismiss listener.
		pupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		tvIconCount = (TextView) pupView.findViewById(R.id.tv_icon_count);
	}

	public PointAnim setPointText(String text) {
		tvIconCount.setText(text);
		return this;
	}

	public void show(View view) {
		if (dialog == null) {
			this.initPup();
		}
		// A view that has not been laid out yet reports width 0, so resume runs only on later
		// shows, after a dismiss has paused the flakes.
		if (flakeView.getWidth() > 0) {
			flakeView.resume();
		}
		dialog.show();
		tvIconCount.startAnimation(animationSet);
		// Replaced on every show; it dismisses only if the dialog is still open, since a tap may
		// already have closed it.
		flakeView.setAnimEndListener(new FlakeView.AnimEndListener() {

			@Override
			public void animEnd() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	private void initPup() {
		scaleAnimation.setDuration(1000);
		translateAnimation.setDuration(1500);
		// The move waits 1500 ms, so the label grows for 1000 ms, holds for 500 ms, then slides
		// for 1500 ms; fillAfter keeps it at its end position.
		translateAnimation.setStartOffset(1500);
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		flakeView = new FlakeView(context);
		flakeView.addFlakes(iconCount);
		pupView.addView(flakeView, rParams);
		dialog = new Dialog(context, R.style.Transparent);
		dialog.setContentView(pupView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				flakeView.pause();
			}
		});
	}

}

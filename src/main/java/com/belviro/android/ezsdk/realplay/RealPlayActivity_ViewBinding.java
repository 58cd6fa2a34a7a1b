/*
 * Looks up each view that RealPlayActivity needs from a root view, stores it in the activity's
 * fields, and attaches click listeners that all forward to the activity's one onViewClicked
 * handler. The constructor does every lookup at once, so the layout must contain every listed id,
 * and a missing or wrongly typed view makes construction fail. Views that carry listeners are also
 * kept in this object's own fields so that unbind can detach them later. unbind may be called
 * once; after it the activity's view fields are null, and a second call throws.
 */
package com.belviro.android.ezsdk.realplay;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.videogo.widget.CheckTextButton;

public class RealPlayActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, and that is how a second unbind call is
     * detected.
     */
    private RealPlayActivity target;

    /**
     * Views below hold click listeners and are kept so unbind can clear each listener; two of them
     * (iv_back and tv_clound_control) have no matching activity field, so this object holds the
     * only reference to them.
     */
    private View voiceVolumeImgView;
    private View cameraPictureImgView;
    private View cameraVideoImgView;
    private View realplayPlayIvView;
    private View powerOffView;
    private View ivCameraPictureImgView;
    private View ivCloundControlView;
    private View ivCameraVideoImgView;
    private View ivVoiceVolumeImgView;
    private View ivBackView;
    private View tvCloundControlView;

    @UiThread
    public RealPlayActivity_ViewBinding(RealPlayActivity target) {
        // Uses the window's decor view as the lookup root, so it must run after the activity has
        // set its content view; before that the required ids are not in the tree and the lookups
        // fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealPlayActivity_ViewBinding(final RealPlayActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the quoted field when the id is
        // absent, and the AsType form also fails when the view is not of the given class.
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'rlTop'", RelativeLayout.class);
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'topTitle'", TextView.class);
        target.svRealPlay = Utils.findRequiredViewAsType(source, R.id.sv_real_play, "field 'svRealPlay'", SurfaceView.class);

        // Clickable views are first fetched untyped so that one reference can be cast into the
        // activity field and also given a listener; the description names both the field and the
        // method, for use in error messages.
        View view = Utils.findRequiredView(source, R.id.voice_volume_img, "field 'voiceVolume' and method 'onViewClicked'");
        target.voiceVolume = Utils.castView(view, R.id.voice_volume_img, "field 'voiceVolume'", TextView.class);
        voiceVolumeImgView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click is still
        // being debounced, so a rapid double tap reaches onViewClicked once. Every listener here
        // calls the same handler, which receives the tapped view so it can branch on it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_picture_img, "field 'cameraPicture' and method 'onViewClicked'");
        target.cameraPicture = Utils.castView(view, R.id.camera_picture_img, "field 'cameraPicture'", TextView.class);
        cameraPictureImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_video_img, "field 'cameraVideo' and method 'onViewClicked'");
        target.cameraVideo = Utils.castView(view, R.id.camera_video_img, "field 'cameraVideo'", TextView.class);
        cameraVideoImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The record, flow and tip views are bound without listeners.
        target.mRealPlayRecordLy = Utils.findRequiredViewAsType(source, R.id.realplay_record_ly, "field 'mRealPlayRecordLy'", LinearLayout.class);
        target.mRealPlayRecordTv = Utils.findRequiredViewAsType(source, R.id.realplay_record_tv, "field 'mRealPlayRecordTv'", TextView.class);
        target.mRealPlayRecordIv = Utils.findRequiredViewAsType(source, R.id.realplay_record_iv, "field 'mRealPlayRecordIv'", ImageView.class);
        target.mRealPlayRecordTv2 = Utils.findRequiredViewAsType(source, R.id.realplay_record_tv2, "field 'mRealPlayRecordTv2'", TextView.class);
        target.mRealPlayRecordIv2 = Utils.findRequiredViewAsType(source, R.id.realplay_record_iv2, "field 'mRealPlayRecordIv2'", ImageView.class);
        target.cloundControlContainer = Utils.findRequiredViewAsType(source, R.id.clound_control, "field 'cloundControlContainer'", GridLayout.class);
        target.mRealPlayFlowTv = Utils.findRequiredViewAsType(source, R.id.realplay_flow_tv, "field 'mRealPlayFlowTv'", TextView.class);
        target.realplayTipTv = Utils.findRequiredViewAsType(source, R.id.realplay_tip_tv, "field 'realplayTipTv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.realplay_play_iv, "field 'realplayPlayIv' and method 'onViewClicked'");
        target.realplayPlayIv = Utils.castView(view, R.id.realplay_play_iv, "field 'realplayPlayIv'", ImageView.class);
        realplayPlayIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.realplayLoading = Utils.findRequiredViewAsType(source, R.id.realplay_loading, "field 'realplayLoading'", ImageView.class);
        target.realplayLoadingRl = Utils.findRequiredViewAsType(source, R.id.realplay_loading_rl, "field 'realplayLoadingRl'", RelativeLayout.class);

        // The listener goes on the RelativeLayout container itself rather than on a child view.
        view = Utils.findRequiredView(source, R.id.power_off, "field 'powerOffRl' and method 'onViewClicked'");
        target.powerOffRl = Utils.castView(view, R.id.power_off, "field 'powerOffRl'", RelativeLayout.class);
        powerOffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.landscapeTitle = Utils.findRequiredViewAsType(source, R.id.landscape_title, "field 'landscapeTitle'", TextView.class);
        target.titleBarLandscape = Utils.findRequiredViewAsType(source, R.id.title_bar_landscape, "field 'titleBarLandscape'", RelativeLayout.class);
        target.realplayPromptRl = Utils.findRequiredViewAsType(source, R.id.realplay_prompt_rl, "field 'realplayPromptRl'", RelativeLayout.class);
        // landscapeBack and mFullscreenButton are typed as CheckTextButton from the videogo widget
        // package, so the layout must declare that class at those ids or the type check fails.
        target.landscapeBack = Utils.findRequiredViewAsType(source, R.id.landscape_back, "field 'landscapeBack'", CheckTextButton.class);
        target.mFullscreenButton = Utils.findRequiredViewAsType(source, R.id.fullscreen, "field 'mFullscreenButton'", CheckTextButton.class);
        target.middleSelections = Utils.findRequiredViewAsType(source, R.id.middle_selections, "field 'middleSelections'", LinearLayout.class);
        target.rlControl = Utils.findRequiredViewAsType(source, R.id.rl_control, "field 'rlControl'", RelativeLayout.class);
        target.mRealPlayPtzDirectionIv = Utils.findRequiredViewAsType(source, R.id.realplay_ptz_direction_iv, "field 'mRealPlayPtzDirectionIv'", ImageView.class);

        // A second set of capture, cloud-control, video and volume controls is bound as ImageViews
        // and routed to the same onViewClicked as the TextView set above.
        view = Utils.findRequiredView(source, R.id.iv_camera_picture_img, "field 'ivCameraPictureImg' and method 'onViewClicked'");
        target.ivCameraPictureImg = Utils.castView(view, R.id.iv_camera_picture_img, "field 'ivCameraPictureImg'", ImageView.class);
        ivCameraPictureImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clound_control, "field 'ivCloundControl' and method 'onViewClicked'");
        target.ivCloundControl = Utils.castView(view, R.id.iv_clound_control, "field 'ivCloundControl'", ImageView.class);
        ivCloundControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera_video_img, "field 'ivCameraVideoImg' and method 'onViewClicked'");
        target.ivCameraVideoImg = Utils.castView(view, R.id.iv_camera_video_img, "field 'ivCameraVideoImg'", ImageView.class);
        ivCameraVideoImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice_volume_img, "field 'ivVoiceVolumeImg' and method 'onViewClicked'");
        target.ivVoiceVolumeImg = Utils.castView(view, R.id.iv_voice_volume_img, "field 'ivVoiceVolumeImg'", ImageView.class);
        ivVoiceVolumeImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.landCapture = Utils.findRequiredViewAsType(source, R.id.iv_land_capture, "field 'landCapture'", ImageView.class);
        target.rlLandCapture = Utils.findRequiredViewAsType(source, R.id.rl_land_capture, "field 'rlLandCapture'", RelativeLayout.class);

        // This id resolves through another package's R class rather than the app's own, so the
        // view found is the one in this layout that carries that library id. Only a listener is
        // attached; no activity field receives the view.
        view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound only for its click; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.tv_clound_control, "method 'onViewClicked'");
        tvCloundControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The dimension is converted to whole pixels for the current display density; for example,
        // a 10dp dimension at density 1.5 becomes 15 pixels.
        Context context = source.getContext();
        target.cloundMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen7);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local and clears the field first, so a second call hits the null
        // check and throws instead of touching the views again.
        RealPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the view tree be released while the activity
        // object lives on; code that reads these fields after unbind gets null.
        target.rlTop = null;
        target.topTitle = null;
        target.svRealPlay = null;
        target.voiceVolume = null;
        target.cameraPicture = null;
        target.cameraVideo = null;
        target.mRealPlayRecordLy = null;
        target.mRealPlayRecordTv = null;
        target.mRealPlayRecordIv = null;
        target.mRealPlayRecordTv2 = null;
        target.mRealPlayRecordIv2 = null;
        target.cloundControlContainer = null;
        target.mRealPlayFlowTv = null;
        target.realplayTipTv = null;
        target.realplayPlayIv = null;
        target.realplayLoading = null;
        target.realplayLoadingRl = null;
        target.powerOffRl = null;
        target.landscapeTitle = null;
        target.titleBarLandscape = null;
        target.realplayPromptRl = null;
        target.landscapeBack = null;
        target.mFullscreenButton = null;
        target.middleSelections = null;
        target.rlControl = null;
        target.mRealPlayPtzDirectionIv = null;
        target.ivCameraPictureImg = null;
        target.ivCloundControl = null;
        target.ivCameraVideoImg = null;
        target.ivVoiceVolumeImg = null;
        target.landCapture = null;
        target.rlLandCapture = null;

        // Listeners are removed before the references are dropped because each anonymous listener
        // holds the target activity; left attached, they would keep the activity reachable through
        // the views.
        voiceVolumeImgView.setOnClickListener(null);
        voiceVolumeImgView = null;
        cameraPictureImgView.setOnClickListener(null);
        cameraPictureImgView = null;
        cameraVideoImgView.setOnClickListener(null);
        cameraVideoImgView = null;
        realplayPlayIvView.setOnClickListener(null);
        realplayPlayIvView = null;
        powerOffView.setOnClickListener(null);
        powerOffView = null;
        ivCameraPictureImgView.setOnClickListener(null);
        ivCameraPictureImgView = null;
        ivCloundControlView.setOnClickListener(null);
        ivCloundControlView = null;
        ivCameraVideoImgView.setOnClickListener(null);
        ivCameraVideoImgView = null;
        ivVoiceVolumeImgView.setOnClickListener(null);
        ivVoiceVolumeImgView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvCloundControlView.setOnClickListener(null);
        tvCloundControlView = null;
    }
}

/*
 * Drives a camera's pan/tilt from an on-screen joystick. loadControlLayout wires a close button
 * and a RockerView. Joystick start and finish angles go to sendRequest, which picks one of four
 * 90-degree sectors. At start it posts a direction code on EventBus, and ptzOption queues a START
 * or STOP command for the open SDK on a static single-thread executor. openPtzPopupWindow hosts
 * that layout in a popup sized by orientation, and closePtzPopupWindow tears it down. mContext is
 * cast to Activity in two places, so it has to be an Activity.
 */
package com.belviro.android.ezsdk.realplay.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZPTZAction;
import com.videogo.openapi.EZConstants.EZPTZCommand;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.ezsdk.realplay.RockerView;
import com.belviro.android.hmt.util.DensityUtil;
import com.belviro.android.sensor.EzEventMsg;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 云台控制类
 */
public class CloundControlManager {

    /**
     * Cast to Activity in dismissPopWindow and ptzOption, so any other Context type would throw
     * ClassCastException there.
     */
    private Context mContext;
    private LocalInfo mLocalInfo;
    //播放器实例
    private EZPlayer mEZPlayer;
    /**
     * Non-null only between openPtzPopupWindow and the next closePtzPopupWindow, which is what
     * isPop relies on.
     */
    private PopupWindow mPtzPopupWindow;

    private EZCameraInfo mCameraInfo;
    private boolean mIsOnPtz = false;
    private static final ExecutorService sPtzExecutor = Executors.newSingleThreadExecutor();


    public CloundControlManager(Context context,LocalInfo localInfo,EZPlayer player,EZCameraInfo cameraInfo) {
        mContext=context;
        mLocalInfo=localInfo;
        mEZPlayer=player;
        mCameraInfo=cameraInfo;
    }

    /**
     * The given layout must contain ptz_close_btn and my_rocker, otherwise findViewById returns
     * null and the listener calls throw; the same group is returned so callers can embed it or
     * wrap it in the popup.
     */
    public ViewGroup loadControlLayout(ViewGroup layout, boolean isScreenComp) {
        ViewGroup ptzOperateView = layout;

        ImageButton ptzCloseBtn = (ImageButton) ptzOperateView.findViewById(R.id.ptz_close_btn);
        ptzCloseBtn.setOnClickListener(mOnPopWndClickListener);

        RockerView myRocker = (RockerView) ptzOperateView.findViewById(R.id.my_rocker);
        // A drag produces one onStart and one onFinish, which become the START and the matching
        // STOP for the sector the angle falls in.
        myRocker. setOnAngleChangeStartEndListener(RockerView.DirectionMode.DIRECTION_8, new RockerView.OnAngleChangeStartEndListener() {
            @Override
            public void onStart(double angle) {
                sendRequest(angle, true);
            }

            @Override
            public void onFinish(double angle) {
                sendRequest(angle, false);
            }

        });

        // openPtzPopupWindow always passes true, so the close button shows in the popup; embedding
        // callers can hide it with false.
        if (isScreenComp) {
            ptzCloseBtn.setVisibility(View.VISIBLE);
        } else {
            ptzCloseBtn.setVisibility(View.GONE);
        }
        return ptzOperateView;
    }


    // 按摇杆角度映射云台方向：下、左、上、右
    private void sendRequest(double angle, boolean isStart) {

        // Angles are in degrees, split into four sectors that each post a direction code on start
        // only (0 up, 1 down, 2 left, 3 right); for example 90 gives Down with code 1 and 350
        // gives Right with code 3, while a value outside [0, 360) matches no branch and sends
        // nothing.
        if (angle >= 45 && angle < 135) {
            if (isStart) {
                setPtzDirectionIv(1);
                ptzOption(EZPTZCommand.EZPTZCommandDown, EZPTZAction.EZPTZActionSTART);
            }
            else
                ptzOption(EZPTZCommand.EZPTZCommandDown, EZPTZAction.EZPTZActionSTOP);
        } else if (angle >= 135 && angle < 225) {
            if (isStart) {
                setPtzDirectionIv(2);
                ptzOption(EZPTZCommand.EZPTZCommandLeft, EZPTZAction.EZPTZActionSTART);
            } else {
                ptzOption(EZPTZCommand.EZPTZCommandLeft, EZPTZAction.EZPTZActionSTOP);
            }
        } else if (angle >= 225 && angle < 315) {
            if (isStart) {
                setPtzDirectionIv(0);
                ptzOption(EZPTZCommand.EZPTZCommandUp, EZPTZAction.EZPTZActionSTART);
            } else {
                ptzOption(EZPTZCommand.EZPTZCommandUp, EZPTZAction.EZPTZActionSTOP);
            }
        } else if ((angle >= 315 && angle < 360) || (angle >= 0 && angle < 45)) {
            if (isStart) {
                setPtzDirectionIv(3);
                ptzOption(EZPTZCommand.EZPTZCommandRight, EZPTZAction.EZPTZActionSTART);
            } else {
                ptzOption(EZPTZCommand.EZPTZCommandRight, EZPTZAction.EZPTZActionSTOP);
            }
        }
    }

    /**
     * False when no popup has been opened or it was already closed.
     */
    public boolean isPop(){
        boolean result=false;
        if(mPtzPopupWindow!=null){
            result= mPtzPopupWindow.isShowing();
        }
        return result;
    }

    /*********** 云台SDK调用 ***************************************************************/
    // 云台控制
    public void openPtzPopupWindow(Activity activity, View parentView, final int height, boolean isLand) {
        // 云台操作界面
        closePtzPopupWindow(false);
        // Set after the close call above, because closePtzPopupWindow resets this flag to false.
        mIsOnPtz = true;
        
        // Inflated with a null parent, so the popup's own width and height below decide its size.
        ViewGroup root = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.realplay_ptz_wnd, null, true);
        ViewGroup ptzOperateView = loadControlLayout(root,true);

        RelativeLayout rLayout = (RelativeLayout) ptzOperateView.findViewById(R.id.rl_clound_control);
        ImageButton imageButton = (ImageButton) ptzOperateView.findViewById(R.id.ptz_close_btn);
        // Landscape uses a fixed transparent 200x260 dp window that ignores outside touches;
        // portrait uses a white full-width window of the caller's pixel height that outside
        // touches can dismiss.
        if (isLand) {
            rLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            imageButton.setBackgroundResource(R.mipmap.land_play_close_sel);
            mPtzPopupWindow = new PopupWindow(ptzOperateView,  DensityUtil.dip2px(parentView.getContext(), 200),  DensityUtil.dip2px(parentView.getContext(), 260),
                    true);
            mPtzPopupWindow.setOutsideTouchable(false);
        } else {
            rLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            imageButton.setBackgroundResource(R.drawable.play_close);
            mPtzPopupWindow = new PopupWindow(ptzOperateView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            mPtzPopupWindow.setOutsideTouchable(true);
        }

        // Giving the popup a background, even an empty one, is what lets older Android versions
        // dismiss it on Back or on an outside touch.
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);

        if (isLand) {
            // In landscape the window sits bottom-right, shifted from the right edge by the
            // navigation bar height converted with dip2px.
            mPtzPopupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.RIGHT,
                    DensityUtil.dip2px(mContext, mLocalInfo.getNavigationBarHeight()), 0);
        } else {
            mPtzPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
        // Any dismissal, whether Back, an outside touch or the close button, comes back through
        // closePtzPopupWindow(false), so the reference is cleared but no close-click event is
        // posted from here.
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                LogUtil.infoLog("ezsdk", "KEYCODE_BACK DOWN");
                closePtzPopupWindow(false);
            }
        });

    }

    /**
     * Does nothing beyond clearing the flag when no popup is open; isClick comes true only from
     * the close button and decides whether EzControlCloseClick is posted.
     */
    public void closePtzPopupWindow(boolean isClick) {
        mIsOnPtz = false;
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
            if (isClick)
                EventBus.getDefault().post(new EzEventMsg.EzControlCloseClick());
        }
    }

    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ptz_close_btn:
                    closePtzPopupWindow(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dismissal is skipped while the Activity is finishing, and any exception from dismiss is
     * printed and swallowed.
     */
    private void dismissPopWindow(PopupWindow popupWindow) {
        if (popupWindow != null && !((Activity) mContext).isFinishing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The value passed here is the direction code from sendRequest. This overload always posts
     * error code 0.
     */
    private void setPtzDirectionIv(int command ){
        setPtzDirectionIv(command,0);
    }
    /**
     * Listeners receive the direction code from sendRequest together with this error code.
     */
    private void setPtzDirectionIv(int command, int errorCode) {
        EventBus.getDefault().post(new EzEventMsg.EzCameraCloudOritentionChanged(command,errorCode));
    }

    /**
     * 云台控制参照 萤石云SDK
     */
    private void ptzOption(final EZPTZCommand command, final EZPTZAction action) {
        // Commands run one at a time on one background thread, shared by every manager, so a
        // STOP always follows its START.
        sPtzExecutor.execute(new Runnable() {

            @Override
            public void run() {

                // Stays false when the network is unavailable or controlPTZ throws; the result is
                // only logged and is not reported back to the UI.
                boolean ptz_result = false;

                try {
                    // The network check runs on the worker thread before every queued command.
                    if (!CheckNetwork.isNetworkAvailable((Activity)mContext)) {
                        ptz_result = false;
                    } else {
                        ptz_result = NewApplication.getOpenSDK().controlPTZ(mCameraInfo.getDeviceSerial(),
                                mCameraInfo.getCameraNo(), command, action, 1);
                    }

                } catch (BaseException e) {
                    e.printStackTrace();
                }
                LogUtil.i("ezsdk","controlPTZ ptzCtrl result: "+ptz_result);
            }
        });
    }

}

/*
 * A Handler that turns the player's numeric messages into callbacks on one optional listener.
 * Loading messages become progress values of 20, 40, 60 and 80. Play failures carry an ErrorInfo
 * whose code picks an error text or a password or token-expired callback. PTZ failures carry a
 * code in arg1 that picks a string resource. MSG_HIDE_PTZ_DIRECTION starts a self-rescheduling
 * chain of EventBus posts, and every listener call is skipped while no listener is set.
 */
package com.belviro.android.ezsdk.receiver;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.com.belviro.R;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.sensor.EzEventMsg;

import org.greenrobot.eventbus.EventBus;

public class ReceiveEzPlayerMessageHandler extends Handler {
     /**
      * Its arg1 is a step counter that handleHidePtzDirection increments on each resend.
      */
     public static final int MSG_HIDE_PTZ_DIRECTION      	= 204;
    /** 进度百分比回调接口. */
    private OnLoadingProcessListener  mLoadingProcessLisenter;

    /*** 接口  >****************************************************************************************************************/
    public interface OnLoadingProcessListener {
        /**
         * 
         * 设置百分比
         * @param process
         */
        void updateLoadingProgress(int process);
        
        /**
         * 非法token过期错误
         */
        void errorTokenExpired();
        
        /**
         * 播放失败提示
         * @param failMsg
         */
        void handlePlayFail(String failMsg);
        
        /**
         * 回调给view强制提示输入密码
         */
        void handleEnterEncrpyPsw(String error);
        
        
        /**
         * Receives the raw what-102 message, so the listener reads any payload itself.
         */
        void handlePlaySuccess(Message msg);
        
        /**
         * 回调云台控制失败
         * @param ptz_failed
         * @param obj
         */
        void handlePtzFail(int ptz_failed,Object obj);
    }

    /**
     * 设置加载进度回调接口.
     */
    public void setLoadingProcessLisenter(OnLoadingProcessListener lisenter){
        // Only one listener is held; setting another replaces it, and null silences every
        // callback.
        this.mLoadingProcessLisenter = lisenter;
    }
    
    /**
     * 给调用者更新加载进度值
     */
    private void updateLoadingProgress(int process){
        // Without a listener, progress updates are dropped.
        if(mLoadingProcessLisenter != null){
            mLoadingProcessLisenter.updateLoadingProgress(process);
        }
    }

    
    /*** 进度动作 >****************************************************************************************************************/
    private void updateProgress(int process) {
        if (mLoadingProcessLisenter != null) {
            updateLoadingProgress(process);
        }
    }
    
    /*** 接收消息  >****************************************************************************************************************/
    @Override
    public void handleMessage(Message msg) {
        // Codes map to progress as 100→20, 125→40, 126→60, 127→80, though the cases are not listed
        // in numeric order.
        switch (msg.what) {
            // 开始播放实时视频.
        case 100:
            updateProgress(20);
            break;
        // 加载进度
        case 125:
            updateProgress(40);
            break;
        case 126:
            updateProgress(60);
            break;

        // 播放实时视频.
        case 102: {
            // The message is handed over unchanged.
            if (mLoadingProcessLisenter != null) {
                mLoadingProcessLisenter.handlePlaySuccess(msg);
            }
            break;
        }
        // 控制消息
        case 124:
            // The PTZ error code arrives in arg1, not in obj.
            handlePtzControlFail(msg);
            break;
        case 103:
            // obj is expected to be an ErrorInfo or null.
            handlePlayFail(msg.obj);
            break;
        case 127: {
            updateProgress(80);
            break;
        }
        case MSG_HIDE_PTZ_DIRECTION:{
            handleHidePtzDirection(msg);
            break;
        }
        default:
            break;
        }
    }

    private void handleHidePtzDirection(Message msg){
        // Clears pending copies so only one chain runs even if the message is sent again
        // mid-chain.
        removeMessages(MSG_HIDE_PTZ_DIRECTION);
        // Starting from arg1 0 this posts Failed(0), Failed(1), Failed(2) at 500 ms intervals,
        // then Succeed at step 3 and stops; any start value above 2 posts Succeed at once.
        if (msg.arg1 > 2) {
            EventBus.getDefault().post(new EzEventMsg.EzCameraCloudOritentionSucceed());
        } else {
            EventBus.getDefault().post(new EzEventMsg.EzCameraCloudOritentionFailed(msg.arg1));
            // A fresh Message is built because the incoming one is recycled by the Looper once
            // handleMessage returns.
            Message message = new Message();
            message.what = MSG_HIDE_PTZ_DIRECTION;
            message.arg1 = msg.arg1 + 1;
            sendMessageDelayed(message, 500);
        }
    }


    /**
     *  视频播放失败
     * @param obj
     */
    public void handlePlayFail(Object obj) {
        // A null obj leaves code 0 and no detail text, which reaches the default branch as a
        // generic play failure.
        int errorCode = 0;
        String failMsg = null;
        if (null != obj) {
            // Any non-null obj that is not an ErrorInfo throws ClassCastException here.
            ErrorInfo info = (ErrorInfo) obj;
            errorCode = info.errorCode;
            failMsg = info.description;
            LogUtil.debugLog("ezsdk", "handlePlayFail:" + info.errorCode);
        }
        updateRealPlayFailUI(errorCode, failMsg);
    }

    /**
     * 实况播放失败
     * 
     * @param errorCode   错误码
     */
    private void updateRealPlayFailUI(int errorCode,String failMsg) {
        LogUtil.i("ezsdk", "updateRealPlayFailUI: errorCode:" + errorCode);
        String error = null;
        // 400035/400036 and 400902 go to dedicated callbacks and return early, so handlePlayFail
        // is not called for them.
        switch(errorCode){
            case 400034:
                error=NewApplication.instance.getString(R.string.realplay_fail_connect_device);
                break;
            case 400035:
            case 400036:
                if (mLoadingProcessLisenter != null) {
                    mLoadingProcessLisenter.handleEnterEncrpyPsw("验证码错误，请重新输入");
                }
                return;
            case 400902:
                if (mLoadingProcessLisenter != null) {
                    mLoadingProcessLisenter.errorTokenExpired();
                }
                return;
            case 400903:
                error = "请在萤石客户端关闭终端绑定";
                break;
            case 101011:
                error = Utils.getErrorTip(NewApplication.instance, R.string.check_feature_code_fail, errorCode);
                break;
            default:
                error = Utils.getErrorTip(NewApplication.instance, R.string.realplay_play_fail,errorCode);
                break;
        }

        if (mLoadingProcessLisenter != null) {
            if (!TextUtils.isEmpty(error)) {
                // Detail text is appended straight after the message, with null treated as empty;
                // for example code 0 with no ErrorInfo sends only the generic tip.
                mLoadingProcessLisenter.handlePlayFail(error + (failMsg==null?"":failMsg));
            }
        }
    }

    /**
     * 处理云台控制失败情况
     * @param msg
     */
    private void handlePtzControlFail(Message msg){
        // Each branch passes a string resource id plus the raw code, and unmatched codes fall back
        // to the generic failure text.
        LogUtil.debugLog("ezsdk", "handlePtzControlFail:" + msg.arg1);
        switch (msg.arg1) {
            case 380500:
                ptzMsg(R.string.camera_lens_too_busy, msg.arg1);
                break;
            case 380501://Ptz control timeout, sound localization failed
                ptzMsg(R.string.ptz_control_timeout_sound_lacalization_failed, msg.arg1);
                break;
            case 380502://Ptz control timeout, cruise track failed
                ptzMsg(R.string.ptz_control_timeout_cruise_track_failed, msg.arg1);
                break;
            case 380503://Invalid preset, operation failed
                ptzMsg(R.string.ptz_preset_invalid_position_failed, msg.arg1);
                break;
            case 380504://Current preset, operation failed
                ptzMsg(R.string.ptz_preset_current_position_failed, msg.arg1);
                break;
            case 380505://Preset timeout, sound localization failed
                ptzMsg(R.string.ptz_preset_sound_localization_failed, msg.arg1);
                break;
            case 380506://Presetting, modification failed
                ptzMsg(R.string.ptz_is_preseting, msg.arg1);
                break;
            // These three codes share the too-frequent text.
            case 380507:
            case 380508:
            case 380512://Too frequent, please retry in a moment
                ptzMsg(R.string.ptz_operation_too_frequently, msg.arg1);
                break;
            case 380509://PTZ control failed
                ptzMsg(R.string.ptz_operation_failed, msg.arg1);
                break;
            case 380510://Preset maximum number exceeded, adding failed
                ptzMsg(R.string.ptz_preset_exceed_maxnum_failed, msg.arg1);
                break;
            case 380511://Privacying, modification failed
                ptzMsg(R.string.ptz_privacying_failed, msg.arg1);
                break;
            case 380513://PTZ control failed, it is executed on another device
                ptzMsg(R.string.ptz_operation_exec_on_another_device, msg.arg1);
                break;
            case 380514://Mirroring, PTZ control failed
                ptzMsg(R.string.ptz_mirroring_failed, msg.arg1);
                break;
            // 380515 to 380518 all map to the same direction-end text.
            case 380515:
                ptzMsg(R.string.ptz_direction_end, msg.arg1);
                break;
            case 380516:
                ptzMsg(R.string.ptz_direction_end, msg.arg1);
                break;
            case 380517:
                ptzMsg(R.string.ptz_direction_end, msg.arg1);
                break;
            case 380518:
                ptzMsg(R.string.ptz_direction_end, msg.arg1);
                break;
            case 390034://响应超时
                ptzMsg(R.string.ptz_responce_timeout, msg.arg1);
                break;
            default:
                ptzMsg(R.string.ptz_operation_failed, msg.arg1);
                break;
        }
    }

    /**
     * value is a string resource id and obj the boxed error code from arg1.
     */
    private void ptzMsg(int value,Object obj){
        if(mLoadingProcessLisenter!=null){
            mLoadingProcessLisenter.handlePtzFail(value,obj);
        }
    }
}

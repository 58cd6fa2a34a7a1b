/*
 * Runs a third-party login through ShareSDK for a platform name set beforehand, and passes the
 * fetched user info to an OnLoginListener on the main thread. login clears any existing
 * authorization, shows a loading dialog and requests the user info. The platform listener turns
 * each user-info outcome (cancel, error or complete) into a Message for a Handler bound to the
 * main looper. handleMessage shows toasts for cancel and error, and forwards the platform name and
 * result map on success. setPlatform, and setOnLoginListener if the result is wanted, must be
 * called before login.
 */
package com.belviro.android.hmt.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belviro.android.common.view.LoadingDialogUtils;

import java.util.HashMap;

public class LoginApi implements Handler.Callback{
    /**
     * These message codes carry each outcome from the platform listener to handleMessage.
     */
    private static final int MSG_AUTH_CANCEL=1;
    private static final int MSG_AUTH_ERROR=2;
    private static final int MSG_AUTH_COMPLETE=3;
    private String platform;
    private OnLoginListener loginListener;
    private Handler handler;
    private Context context;
    /**
     * login creates this dialog, and each user-info callback closes it.
     */
    public Dialog loadingDilog;
    public LoginApi(){
        // The Handler is bound to the main looper with this object as its callback, so toasts and
        // the listener run on the UI thread whichever thread the platform reports from.
        handler=new Handler(Looper.getMainLooper(), this);
    }
    public void setPlatform(String platform){
        this.platform=platform;
    }
    public void setOnLoginListener(OnLoginListener login){
        loginListener=login;
    }
    public void login(Context context){
        // The application context is kept for the toasts in handleMessage. The context passed in
        // is still used below for the loading dialog.
        this.context=context.getApplicationContext();
        // If no platform is set, or the name matches no platform, login does nothing and shows no
        // dialog.
        if(platform!=null){
            ShareSDK.initSDK(context);
            Platform plat=ShareSDK.getPlatform(platform);
            if(plat!=null){
                if(plat.isAuthValid()){
                    // A still-valid earlier authorization is removed, so the user authorizes again
                    // instead of reusing it.
                    plat.removeAccount(true);
                }
                plat.SSOSetting(false);
                loadingDilog = LoadingDialogUtils.createLoadingDialog(context, "");
                plat.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform plat, int action, Throwable t) {
                        // Only ACTION_USER_INFOR errors close the dialog and are reported. Errors
                        // for other actions are only printed.
                        if(action==Platform.ACTION_USER_INFOR){
                            LoadingDialogUtils.closeDialog(loadingDilog);
                            Message msg=new Message();
                            msg.what=MSG_AUTH_ERROR;
                            msg.arg2=action;
                            msg.obj=t;
                            handler.sendMessage(msg);
                        }
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete(Platform plat, int action,
                                           HashMap<String, Object> res) {
                        if(action==Platform.ACTION_USER_INFOR){
                            LoadingDialogUtils.closeDialog(loadingDilog);
                            Message msg=new Message();
                            msg.what=MSG_AUTH_COMPLETE;
                            msg.arg2=action;
                            // The platform name and result map are packed by position, name at
                            // index 0 and map at index 1, which is how handleMessage unpacks them.
                            msg.obj=new Object[]{plat.getName(),res};
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onCancel(Platform plat, int action) {
                        if(action==Platform.ACTION_USER_INFOR){
                            LoadingDialogUtils.closeDialog(loadingDilog);
                            Message msg=new Message();
                            msg.what=MSG_AUTH_CANCEL;
                            msg.arg2=action;
                            msg.obj=plat;
                            handler.sendMessage(msg);
                        }

                    }
                });
                // showUser(null) asks the platform for the current user's info. The listener above
                // receives the result with ACTION_USER_INFOR.
                plat.showUser(null);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
            case MSG_AUTH_CANCEL:
                Toast.makeText(context, "已取消授权", Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_ERROR:
                Throwable t=(Throwable) msg.obj;
                String s="caught error: "+t.getMessage();
                // A null exception message is treated as the app not being installed. Any other
                // message is shown as a general authorization failure.
                if(t.getMessage()==null){
                    Toast.makeText(context, "您未安装该应用", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "未授权成功", Toast.LENGTH_SHORT).show();
                }

                t.printStackTrace();
                break;
            case MSG_AUTH_COMPLETE:
                Object[] objs=(Object[]) msg.obj;
                String plat=(String) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String,Object> res=(HashMap<String,Object>) objs[1];
                // If no listener is set, the result of a successful login is dropped.
                if(loginListener!=null){
                    loginListener.onLogin(plat, res);
                }
                break;
        }
        // Returning false lets the Handler run its own handleMessage as well, which does nothing
        // for a plain Handler.
        return false;
    }


    /**
     * Logs each key and value of a result map at info level.
     */
    private void showMap(HashMap<String,Object> res){
        for(String key:res.keySet()){
            Log.i("showMap", "key= "+ key + " :  value= "+res.get(key));
        }
    }

    /**
     * Uses the context field, so it only works after login has set it.
     */
    private void showplatFrom(Platform platform){
        Toast.makeText(context, platform.getDb().getUserId(), Toast.LENGTH_LONG).show();
        Log.i("showMap1", "userind= "+ platform.getDb().getUserId());
    }


}

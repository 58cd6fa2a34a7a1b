/*
 * Runs the in-app update flow. checkVerison fetches the server's update info and compares it with
 * the installed versionName, then posts an EventBus event; showUpdataDialog then filters by STATE
 * and verify before showing the upgrade dialog. Confirming goes through a mobile-data prompt and
 * the storage permission to downLoadApk, which shows progress and launches the installer. The
 * activity, update info, page flag and STATE are static, so every instance shares them, and
 * setActivity plus a successful checkVerison must come before the dialog and download methods.
 * When the installed version is below the server's minimum version, the update is forced: the
 * dialog cannot be cancelled and declining ends the process.
 */
package com.belviro.android.common.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.CreateDialogHelper;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.UpdataInfo;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.tool.UpdataInfoParser;
import com.belviro.android.common.util.ShareprefrenceUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.util.DownloadUtil;
import com.belviro.android.mall.utils.ToastTools;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 检查更新类
 */
public class VersionUpdateHelper {

    public static final String DOWNLOAD_VIEW_KEY = "DOWNLOAD_VIEW";
    public static final String DOWNLOAD_VIEW_TITLE = "DOWNLOAD_VIEW_TITLE";
    /**
     * NERVERSHOW_TITLE and NERVERSHOW_KEY name the preference file and key of the "never show"
     * flag, which is written by the neutral button and read in verify.
     */
    public static final String NERVERSHOW_KEY = "neverShow";
    public static final String NERVERSHOW_TITLE = "NEVERSHOW_OPTION";

    /**
     * Holds the page flag set by checkVerison, either "main" or "about". It chooses the rules in
     * verify and whether the "never show" button appears.
     */
    private static String mFlag;
    public static final String aboutPage = "about";
    public static final String mainPage = "main";
    //启动默认赋值
    public static int STATE_INIT = 0;
    //展示版本更新弹窗
    public static int STATE_UPDATE_SHOWING = 1;
    //下载apk中
    public static int STATE_DOWNLOADING = 2;
    //下载安装完毕
    public static int STATE_FINISH = 3;
    //取消
    public static int STATE_CANCEL = 4;
    //下载暂停
    public static int STATE_PASUE = 5;
    //拒绝权限
    public static int STATE_REFUSE_PERMISSION_ALWAYS = 6;
    /**
     * Shared by all instances. Both showUpdataDialog and downLoadApk read it to block re-entry,
     * and dialog dismiss listeners reset it to STATE_INIT.
     */
    public static int STATE = STATE_INIT;
    /**
     * Set only by a successful check response. Later methods dereference it, so checkVerison must
     * have completed first.
     */
    private static UpdataInfo mUpdataInfo;
    /**
     * Used as the context for network checks, dialogs, permissions and the installer, and the same
     * activity is finished after install.
     */
    private static Activity permisActivtiy;
    private AlertDialog mUpdateDialog;
    private ProgressDialog mDownPd;
    /**
     * The handle of the running download. onDownloadFailed reads it to tell a user cancel (null or
     * cancelled) from a real failure.
     */
    private Call mDownloadCall;
    private Dialog mNextDialog;

    public void setActivity(Activity activity) {
        permisActivtiy = activity;
    }

    /**
     * After this the field is null, so a later failure callback reports STATE_CANCEL rather than
     * STATE_PASUE.
     */
    public void cancelDown() {
        if (mDownloadCall != null) {
            mDownloadCall.cancel();
            mDownloadCall = null;
        }
    }

    /**
     * Drops the dialog references and cancels the download without dismissing any dialog that is
     * currently showing.
     */
    public void release() {
        mNextDialog = null;

        mNextDialog = null;

        mDownPd = null;

        if (mDownloadCall != null) {
            mDownloadCall.cancel();
            mDownloadCall = null;
        }
    }

    /**
     * 返回本地版本信息
     */
    public static PackageInfo getPackageInfo(Activity activity) {
        //获取包管理者对象packageManager
        PackageManager packageManager = activity.getPackageManager();
        //获取包对象
        PackageInfo packInfo = null;
        // Returns null when the package lookup fails.
        try {
            //0:代表是获取版本信息
            packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    /**
     * 检查版本
     */
    public void checkVerison(String flag) {
        // Without a network nothing is requested and no event is posted.
        if (CheckNetwork.isNetworkAvailable(permisActivtiy)) {
            this.mFlag = flag;
            String path = Constants.checkVersionUrl;
            // The millisecond timestamp makes every request URL different, so a cached response
            // for an earlier URL is not reused.
            HttpManager.getInstance().get(path + "?v=" + new Date().getTime()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp invokes its callbacks off the main thread, so the Toast is posted to
                    // the UI thread.
                    permisActivtiy.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(permisActivtiy, permisActivtiy.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            mUpdataInfo = UpdataInfoParser
                                    .getUpdataInfo(response.body().byteStream());
                            if (mUpdataInfo != null) {
                                //如果新版本比本地版本大
                                if (CompareVersionUtils.isUpdate(mUpdataInfo.getVersion(), getPackageInfo(permisActivtiy).versionName)) {
                                    EventBus.getDefault().post(new EBMsgEvent.VersionNeedUpdateEvent(mUpdataInfo, mFlag));
                                } else {
                                    EventBus.getDefault().post(new EBMsgEvent.VersionNewestEvent(mUpdataInfo.getDescription()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The response is closed on both the success and the failure path.
                    response.close();
                }
            });

        }
    }

    /**
     * requestEach emits one Permission for each requested permission; the callers pass only the
     * storage permission. Granted starts the download. A plain denial shows a toast and then exits
     * only in the forced case, because the dialog passed is null. A permanent denial opens the
     * settings prompt.
     */
    public void checkPermissionAndUpdate(String... permissions) {
        RxPermissions rxPermission = new RxPermissions(permisActivtiy);
        rxPermission.requestEach(permissions).subscribe(
                new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission)
                            throws Exception {
                        if (permission.granted) {
                            downLoadApk();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastTools.show(permisActivtiy, "不开启存储权限将无法更新应用！");
                            dissmissDialogAndExit(null);
                        } else {
                            //拒绝了权限并且不在提示
                            showToSettingDialog();
                            // This runs after the settings dialog is shown, so the dialog's own
                            // listeners can later set STATE back to STATE_INIT. Until then
                            // STATE_REFUSE_PERMISSION_ALWAYS blocks showUpdataDialog.
                            STATE = STATE_REFUSE_PERMISSION_ALWAYS;
                        }
                    }
                });
    }

    //拒绝权限去设置相关设置
    public void showToSettingDialog() {
        AlertDialog dialog = new AlertDialog.Builder(permisActivtiy)
                .setMessage("不开启存储权限将无法更新应用,是否去设置开启此权限？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling during a forced update ends the process. Otherwise it only
                        // dismisses this dialog.
                        dissmissDialogAndExit(((Dialog) dialog));
                        STATE = STATE_INIT;
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ToPermissionSettingUtils(permisActivtiy).toPermissionSetting();
                        STATE = STATE_INIT;
                    }
                }).create();
        dialog.show();
        // The listener is set after show, and it still fires on any later dismissal, including
        // those caused by the button clicks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                STATE = STATE_INIT;
            }
        });
    }

    public void showUpdataDialog() {
        //下载时候弹窗显示状态不可弹出弹窗
        //拒绝权限不再提醒状态相关信息存在不可展示弹窗
        if (STATE == STATE_UPDATE_SHOWING ||
                STATE == STATE_DOWNLOADING ||
                STATE == STATE_REFUSE_PERMISSION_ALWAYS) {
            return;
        }
        if (!verify()) {
            return;
        }
        // The dialog is built only on the first call. Later calls reuse it with the text and
        // buttons taken from mUpdataInfo at that time.
        initUpdateDialog();
        if (permisActivtiy != null && !permisActivtiy.isFinishing()) {
            if (mUpdateDialog != null && !mUpdateDialog.isShowing()) {
                mUpdateDialog.show();
            }
            // STATE is marked as showing only when the activity is still alive, so a finishing
            // activity leaves STATE unchanged.
            STATE = STATE_UPDATE_SHOWING;
        }
    }

    private void initUpdateDialog() {
        if (mUpdataInfo != null && mUpdateDialog == null) {
            AlertDialog.Builder builer = new AlertDialog.Builder(permisActivtiy);
            builer.setTitle("版本升级");
            builer.setMessage(mUpdataInfo.getDescription());
            //当点确定按钮时从服务器上下载 新的apk 然后安装
            builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // On mobile data the user must first confirm through checkIsMobileState. On
                    // other connections the flow goes straight to the permission check.
                    if (CheckNetwork.isMobileConnected(permisActivtiy)) {
                        checkIsMobileState();
                    } else {
                        checkPermissionAndUpdate(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
            // This is the forced case. With minVersion "1.5.0" and installed "1.4.2" there is no
            // cancel button and back cannot close the dialog. A comparison error counts as not
            // forced, because isUpdate returns false.
            if (isUpdate(mUpdataInfo.getMinVersion(), getPackageInfo(permisActivtiy).versionName)) {
                //弹窗不可以取消
                builer.setCancelable(false);
            } else {
                //当点取消按钮时关闭弹窗
                builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        STATE = STATE_INIT;
                        dialog.dismiss();
                    }
                });
                // The "never show" option is offered only for the main page. Once it is saved,
                // verify rejects later main-page dialogs.
                if (mainPage.equals(mFlag)) {
                    builer.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // AlertDialog buttons dismiss the dialog by default, so the dismiss
                            // listener below also runs.
                            STATE = STATE_INIT;
                            ShareprefrenceUtils.saveBoolean(VersionUpdateHelper.NERVERSHOW_TITLE, VersionUpdateHelper.NERVERSHOW_KEY, true);
                        }
                    });
                }
            }
            mUpdateDialog = builer.create();
            // Any way of closing the dialog resets STATE, which lets showUpdataDialog show it
            // again later.
            mUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    STATE = STATE_INIT;
                }
            });
        }
    }

    /**
     * Without network the result is always false. For "main" it is false once "never show" is
     * saved, without rechecking the version. For "about" it is false when the server version is
     * not newer. Any other flag passes.
     */
    private boolean verify() {
        boolean result = true;
        if (CheckNetwork.checkNetworkState(permisActivtiy)) {
            boolean neverShow = ShareprefrenceUtils.getBoolean(permisActivtiy, NERVERSHOW_TITLE, NERVERSHOW_KEY);
            boolean isUpdate = isUpdate(mUpdataInfo.getVersion(), getPackageInfo(permisActivtiy).versionName);
            if (mainPage.equals(mFlag)) {
                if (neverShow) {
                    result = false;
                }
            } else if (aboutPage.equals(mFlag)) {
                if (!isUpdate) {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private void checkIsMobileState() {
        // The first listener continues to the permission request. The second listener exits the
        // process in the forced case and otherwise only closes this dialog.
        mNextDialog = CreateDialogHelper.createDailog(permisActivtiy, -1,
                R.string.mobile_update, false, false, 17, 18, false,
                R.string.willful_next, me.lxz.photopicker.R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermissionAndUpdate(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // The field is cleared only after dismiss, so the next prompt builds a
                        // fresh dialog.
                        mNextDialog.dismiss();
                        mNextDialog = null;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissDialogAndExit(mNextDialog);
                    }
                });
        if (permisActivtiy != null && !permisActivtiy.isFinishing()) {
            mNextDialog.show();
        }
    }

    //隐藏dialog退出操作
    private void dissmissDialogAndExit(Dialog dialog) {
        // In the forced case both killProcess and System.exit are called to end the app. Otherwise
        // only the given dialog, if it is not null, is dismissed.
        if (isUpdate(mUpdataInfo.getMinVersion(), getPackageInfo(permisActivtiy).versionName)) {
            //确保完全退出
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 下载apk，进行断点下载
     */
    public void downLoadApk() {
        // After a cancel, calls do nothing, including those from onDataAvalialbe, until a dismiss
        // listener resets STATE.
        if(STATE != STATE_CANCEL){
            initProgressDialog();
            if (mDownPd != null && !mDownPd.isShowing()) {
                mDownPd.show();
            }
            // Cached APKs whose version differs from the server version are deleted before the
            // download for that version begins.
            delApkFile();
            mDownloadCall = DownloadUtil.get().downloadWithBroke(permisActivtiy, getDownUrl(), mUpdataInfo.getVersion(),
                    new DownloadUtil.OnDownloadWithBrokeListener() {
                        @Override
                        public void onDownloadStart() {
                        }

                        @Override
                        public void onDownloadSuccess(String filePath) {
                            // An empty path leaves the progress dialog open and STATE unchanged.
                            if (!StringUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                // installApk also finishes the activity, and STATE_FINISH is set
                                // after the installer has been started.
                                installApk(file);
                                STATE = STATE_FINISH;
                                mDownPd.dismiss();

                            }
                        }

                        @Override
                        public void onDownloadingFormat(int progress, String progressFormat) {
                            mDownPd.setProgress(progress);
                            mDownPd.setProgressNumberFormat(progressFormat);
                            // STATE_DOWNLOADING is set on every progress update, which keeps
                            // showUpdataDialog from opening over the download.
                            STATE = STATE_DOWNLOADING;
                        }

                        @Override
                        public void onDownloadFailed() {
                            // The field is copied once so the check reads a single value. A null
                            // or cancelled call, as after cancelDown, release or the cancel
                            // button, means STATE_CANCEL; anything else means STATE_PASUE.
                            Call downloadCall = mDownloadCall;
                            final boolean canceled = downloadCall == null || downloadCall.isCanceled();
                            if (canceled) {
                                STATE = STATE_CANCEL;
                            } else {
                                STATE = STATE_PASUE;
                            }
                            permisActivtiy.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTools.show(permisActivtiy, canceled ? "取消更新" : "下载安装包失败，请检查网络后后重试!");
                                }
                            });

                        }
                    });
        }

    }

    private String getDownUrl() {
        // The timestamp makes every download URL distinct, in the same way as the version check.
        return Constants.downNewestApkUrl + "?timeTmp=" + new Date().getTime();
    }

    //删除不符合版本号
    private void delApkFile() {
        VersionUpdateBrokeHelper.getInstance(permisActivtiy).deleteApk(mUpdataInfo.getVersion());

    }

    /**
     * 实例化进度条对话框
     */
    private void initProgressDialog() {
        // Created once and reused. With a max of 100 the progress is a percentage, and the dialog
        // can close only through its button, not by back or an outside touch.
        if (mDownPd == null && permisActivtiy != null) {
            mDownPd = new ProgressDialog(permisActivtiy);
            mDownPd.setMax(100);
            mDownPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownPd.setCancelable(false);
            mDownPd.setCanceledOnTouchOutside(false);
            mDownPd.setMessage("正在下载更新");
            mDownPd.setButton(ProgressDialog.BUTTON_POSITIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the call makes the failure callback report STATE_CANCEL.
                            // The dialog then either closes or, in a forced update, the process
                            // ends.
                            mDownloadCall.cancel();
                            STATE = STATE_CANCEL;
                            dissmissDialogAndExit(mDownPd);
                        }
                    });
        }
    }

    /**
     * 安装apk
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(NewApplication.instance, "com.example.com.belviro.fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            //执行的数据类型
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        permisActivtiy.startActivity(intent);
        // The calling activity is finished once the installer has been launched.
        permisActivtiy.finish();
    }

    /**
     * 是否更新
     *
     * @return true:需要更新
     */
    public boolean isUpdate(String newVersion, String oldVersion) {
        // Any exception, such as a null version, yields false, so errors never count as newer or
        // forced.
        boolean result = false;
        try {
            if (CompareVersionUtils.isUpdate(newVersion, oldVersion)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getState() {
        return STATE;
    }

    /**
     * EventBus delivers this on the main thread. When data becomes available and the activity is
     * alive, the download is started again, which still respects STATE_CANCEL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataAvalialbe(EBMsgEvent.DataAvaliableEvent event) {
        if (permisActivtiy != null && !permisActivtiy.isFinishing()) {
            if (event.isAvaliable) {
                downLoadApk();
            }
        }
    }

}

/*
 * Requests a set of runtime permissions through RxPermissions and reacts to each result on its
 * own. Granted permissions are passed to the caller's listener. A denial that can still be asked
 * again only shows a toast. A denial with "never ask again" opens a dialog that offers to go to
 * the app's permission settings.
 */
package com.belviro.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belviro.android.common.update.ToPermissionSettingUtils;
import com.belviro.android.mall.utils.ToastTools;

import io.reactivex.functions.Consumer;

public class RxPermissionUtils {

    public interface OnRequestPermissionListener {
        void onRequestPermission(Permission permission);
    }

    /**
     * The listener is called only for granted permissions, so a caller asking for several may
     * receive fewer callbacks than permissions, or none.
     */
    public static void requestEach(final Activity activity, final OnRequestPermissionListener listener, String... permissions) {

        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission per name requested, and each one passes through accept.
        rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // 用户已经同意该权限
                    listener.onRequestPermission(permission);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    ToastTools.show(activity, "不开启此权限将无法正常使用应用！");
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    AlertDialog ad = new AlertDialog.Builder(activity).setMessage("不开启此权限将导致某些功能无法使用,是否去设置开启此权限？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new ToPermissionSettingUtils(activity).toPermissionSetting();
                                }
                            }).create();
                    ad.show();

                }
            }
        });
    }

}

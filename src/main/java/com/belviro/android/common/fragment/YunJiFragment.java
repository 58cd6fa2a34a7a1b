/*
 * Shows a four-column grid of app packages fetched from the YUNJI_INFO address and keeps it in
 * step with downloads run by DownloadManager. initViews binds the views, sets up the grid and
 * pull-to-refresh, deletes partial files of unfinished downloads and starts a background polling
 * thread. initData then loads the list and registers the fragment as a download observer. Download
 * notifications only set a flag, and the polling thread turns a set flag into at most one adapter
 * refresh per one-second tick on the UI thread, until onDestroyView interrupts it. The list is
 * reloaded on pull-to-refresh and on each onStart except the first after the views are built.
 */
package com.belviro.android.common.fragment;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.adapter.YunJiAdapter;
import com.belviro.android.common.entity.ApkInfoEntity;
import com.belviro.android.common.entity.ApkInfoListBean;
import com.belviro.android.common.entity.DownloadSize;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.network.UrlConstants;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.DownloadManager;
import com.belviro.android.mall.base.BaseFragment;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import pub.devrel.easypermissions.EasyPermissions;

public class YunJiFragment extends BaseFragment implements DownloadManager.DownloadObserver, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.rv_yunji)
    RecyclerView rvYunji;
    @BindView(R.id.srl_yunji)
    SwipeRefreshLayout srlYunji;

    private YunJiAdapter yunJiAdapter;
    private List<ApkInfoListBean> apkInfos;
    /**
     * Set by onDownloadNotify, read by the polling thread and cleared on the UI thread; volatile
     * makes each write visible across these threads without locking.
     */
    private volatile boolean isStart = false;
    private Thread notifyThread;
    /**
     * True when onStart should reload the list; initViews clears it so the onStart after view
     * creation makes no request, and onStart sets it back so every later start reloads.
     */
    private boolean isExecuteOnstartMethod = true;

    @Override
    public View initViews() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_yun_ji, null);
        ButterKnife.bind(this, view);
        initRecyclerView();
        initSwipeRefreshLayout();
        deleteFailedFile();
        startNotify();
        isExecuteOnstartMethod = false;
        return view;
    }

    @Override
    public void initData() {
        //请求数据
        requestData(false);
        DownloadManager.create().registDownloadObserver(this);
    }

    /**
     * 删除下载失败文件
     */
    private void deleteFailedFile() {
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            // Scans every stored download record; a null result is treated like an empty table.
            List<DownloadSize> all = dm.findAll(DownloadSize.class);
            if (all != null) {
                for (DownloadSize downloadSize : all) {
                    // A record whose current size differs from its total counts as an unfinished
                    // download, and its partial file is deleted, unless the manager is still running
                    // downloads: the file may be one of theirs, and a download that fails deletes its
                    // own file. The database record itself stays.
                    if (downloadSize.getCurrentSize() != downloadSize.getTotalSize() && DownloadManager.create().getActiveThreadCount() == 0) {
                        File file = new File(downloadSize.getDownloadPath());
                        if (file.exists())
                            file.delete();
                    }
                }
            }
        } catch (DbException e) {
            // A database error ends the scan; files already deleted stay deleted and initViews
            // carries on.
            e.printStackTrace();
        }
    }

    private void initSwipeRefreshLayout() {
        srlYunji.setColorSchemeResources(R.color.mainactivity_bg);
        srlYunji.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srlYunji.setRefreshing(true);
                requestData(true);
            }
        });
    }

    private void initRecyclerView() {
        rvYunji.setLayoutManager(new GridLayoutManager(mActivity, 4));
        yunJiAdapter = new YunJiAdapter(mActivity, this);
        rvYunji.setAdapter(yunJiAdapter);
    }


    /**
     * Loads the package list; isRefresh is handed unchanged to the adapter's setData, false from
     * initData and true from pull-to-refresh and onStart.
     */
    private void requestData(final boolean isRefresh) {
        HttpManager.getInstance().get(UrlConstants.YUNJI_INFO, new BaseCallBack<ApkInfoEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                // Every failure stops the refresh spinner.
                srlYunji.setRefreshing(false);
            }

            @Override
            public void onSuccess(ApkInfoEntity apkInfoEntity) {
                srlYunji.setRefreshing(false);
                // Only state 0 updates the list; any other state just stops the spinner and keeps
                // the items already shown.
                if (apkInfoEntity.getState() == 0) {
                    List<ApkInfoListBean> apkInfoList = apkInfoEntity.getResInfo().getApkInfoList();
                    // Kept even when null, so apkInfos holds the last list returned with state 0.
                    apkInfos = apkInfoList;
                    if (apkInfoList != null) {
                        yunJiAdapter.setData(apkInfoList, isRefresh);
                        srlYunji.setRefreshing(false);
                    }

                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isExecuteOnstartMethod)
            requestData(true);
        isExecuteOnstartMethod = true;
    }

    @Override
    public void onDownloadNotify() {
        // Setting the flag is all this does, so a burst of notifications within one polling tick
        // yields a single refresh.
        if (!isStart) {
            isStart = true;
        }
    }

    /**
     * Starts the poller that turns the isStart flag into adapter refreshes; it runs until the
     * thread is interrupted, as onDestroyView does.
     */
    private void startNotify() {
        notifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checks the flag every 1000 ms. The refresh is posted to the UI thread because
                // adapter changes must happen there, and the flag is cleared on the UI thread just
                // before that refresh runs.
                while (!Thread.currentThread().isInterrupted()) {
                    if (isStart) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isStart = false;
                                yunJiAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the loop at once, since sleep clears
                        // the interrupt status that the while test checks.
                        return;
                    }
                }
            }
        });
        notifyThread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (notifyThread != null) {
            notifyThread.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Handler made here uses the calling thread's looper, the main one for onResume, so the
        // adapter is refreshed on the UI thread 100 ms after each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                yunJiAdapter.notifyDataSetChanged();
            }
        }, 100);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The adapter, not this fragment, gets the EasyPermissions callbacks for these results.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, yunJiAdapter);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // True when a permission was denied with the system's do-not-ask-again option; the user is
        // then pointed to system settings instead of being asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(mActivity, "请您在系统设置里打开相关权限,不然将无法下载", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, "下载需要权限,请您授予权限", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Shows a list of apps, each row with an icon, a name, and either a state label or a progress
 * ring. The state comes from the APK file in the download directory: a missing file is not
 * downloaded, a size equal to the expected size is finished, and any other size is downloading.
 * setData turns the input beans into DownloadInfo rows. In refresh mode it reuses earlier objects
 * by id and alternates between two lists, picked by the parity of refreshNumber, which
 * onBindViewHolder reads the same way. Tapping a row opens the app if it is installed. Otherwise
 * it starts a download behind a confirm dialog, asks the fragment for storage permission first
 * when needed, or installs a finished APK.
 */
package com.belviro.android.common.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.entity.ApkInfoListBean;
import com.belviro.android.common.entity.DownloadInfo;
import com.belviro.android.common.util.ApkUtils;
import com.belviro.android.common.util.DownloadManager;
import com.belviro.android.common.util.YuJiTools;
import com.belviro.android.common.view.TasksCompletedView;
import com.belviro.android.news.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class YunJiAdapter extends RecyclerView.Adapter<YunJiAdapter.YunJiViewHolder> implements EasyPermissions.PermissionCallbacks {
    /**
     * Row count given to RecyclerView. It is set from the input size, which matches the size of
     * the list that is built.
     */
    private int listSize;
    private Context context;
    private Fragment mFragment;
    /**
     * Permissions checked before a download starts from the not-downloaded state and requested
     * through mFragment when missing.
     */
    private String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private boolean useRefreshList;//是否使用刷新的数据
    /**
     * list and list2 act as two buffers: a refresh searches one and stores its result in the
     * other, so earlier DownloadInfo objects can be reused by id.
     */
    private List<DownloadInfo> list = new ArrayList<>();
    private List<DownloadInfo> list2 =new ArrayList<>();
	/**
	 * Its parity picks which buffer is shown: even means list, odd means list2. A non-refresh
	 * build resets it to 0, so list is used.
	 */
	private int refreshNumber = 0;//刷新次数

    public YunJiAdapter(Context context,Fragment mFragment) {
        this.context=context;
        this.mFragment=mFragment;
    }

    /**
     * 设置adapter数据
     * @param apkInfoListBeanList
     */
    public void setData(List<ApkInfoListBean> apkInfoListBeanList,boolean useRefreshList){
        // The counter is raised before the list is built, so createDownloadInfoList and later
        // bindings see the same parity. Example: after a normal load it is 0; the first refresh
        // makes it 1, searches list and fills list2, and binding then reads list2.
        this.useRefreshList = useRefreshList;
        if(useRefreshList){
			refreshNumber ++ ;
        }
		this.listSize=apkInfoListBeanList.size();
        createDownloadInfoList(apkInfoListBeanList);
    	notifyDataSetChanged();
    }

    /**
     * 根据apkInfoList创建DownloadInfo对象
     * @param apkInfoListBeanList
     */
    private void createDownloadInfoList(List<ApkInfoListBean> apkInfoListBeanList) {
        // A full rebuild discards previous objects and restarts the parity at 0, which matches the
        // list being filled here.
        if(!useRefreshList){
            refreshNumber = 0;
            list.clear();
            for (ApkInfoListBean apkInfo:apkInfoListBeanList) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setId(apkInfo.getId());
                downloadInfo.setIcon(apkInfo.getApplicationIcon());
                downloadInfo.setName(apkInfo.getApplicationLable());
                downloadInfo.setTotalSize(apkInfo.getApplicationSize());
                downloadInfo.setPackageName(apkInfo.getPackageName());
                downloadInfo.setDownloadUrl(apkInfo.getApplicationLink());
                String path = apkPath(apkInfo.getPackageName());
                downloadInfo.setDownloadPath(path);
                File file = new File(path);
                // Example: expected size 5,000,000 bytes and a file of 2,000,000 bytes gives
                // DOWNLOADING with current size 2,000,000; a file of exactly 5,000,000 bytes gives
                // FINISH.
                if (file.exists()) {     //文件已存在
                    long size = file.length();
                    downloadInfo.setCurrentSize(size);
                    if (size == apkInfo.getApplicationSize()) {
                        downloadInfo.setState(DownloadManager.FINISH);
                    } else {
                        downloadInfo.setState(DownloadManager.DOWNLOADING);
                    }

                } else {
                    //文件不存在
                    downloadInfo.setCurrentSize(0);
                    downloadInfo.setState(DownloadManager.NONE);
                }
                list.add(downloadInfo);
            }
        }else {
            List<DownloadInfo> tempSaveList = new ArrayList<>();
            List<DownloadInfo> tempSearchList;
            // Search and save buffers are opposite, so the buffer being searched is never replaced
            // while the loop walks it.
            if(refreshNumber % 2 ==0 ){//查询list2,结果保存到list
                tempSearchList = list2;
            }else {
                tempSearchList = list;
            }
            for (ApkInfoListBean apkInfo:apkInfoListBeanList) {
               boolean isAddToTempList = true;
                for(DownloadInfo downloadInfo :tempSearchList){
                    // A matched object keeps its earlier name, total size, package name, URL and
                    // download path. Only its icon, current size and state are refreshed from the
                    // new bean and the file on disk.
                    if(downloadInfo.getId() == apkInfo.getId()){//id相等不需要新建对象
                        downloadInfo.setIcon(apkInfo.getApplicationIcon());

                        String path = apkPath(apkInfo.getPackageName());
                        File file = new File(path);
                        if (file.exists()) {     //文件已存在
                            long size = file.length();
                            downloadInfo.setCurrentSize(size);

                            if (size == apkInfo.getApplicationSize()) {
                                downloadInfo.setState(DownloadManager.FINISH);
                            } else {
                                downloadInfo.setState(DownloadManager.DOWNLOADING);
                            }

                        } else {
                            //文件不存在
                            downloadInfo.setCurrentSize(0);
                            downloadInfo.setState(DownloadManager.NONE);
                        }
                        tempSaveList.add(downloadInfo);
                        isAddToTempList = false;
                        break;
                    }
                }

                // Beans with no id match get a fresh object built the same way as in a full
                // rebuild. Old entries whose ids are absent from the input are dropped because
                // they are never copied to tempSaveList.
                if(isAddToTempList){//所属apk在原list不存在,新增该apk
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setId(apkInfo.getId());
                    downloadInfo.setIcon(apkInfo.getApplicationIcon());
                    downloadInfo.setName(apkInfo.getApplicationLable());
                    downloadInfo.setTotalSize(apkInfo.getApplicationSize());
                    downloadInfo.setPackageName(apkInfo.getPackageName());
                    downloadInfo.setDownloadUrl(apkInfo.getApplicationLink());
                    String path = apkPath(apkInfo.getPackageName());
                    downloadInfo.setDownloadPath(path);
                    File file = new File(path);
                    if (file.exists()) {     //文件已存在
                        long size = file.length();
                        downloadInfo.setCurrentSize(size);
                        if (size == apkInfo.getApplicationSize()) {
                            downloadInfo.setState(DownloadManager.FINISH);
                        } else {
                            downloadInfo.setState(DownloadManager.DOWNLOADING);
                        }

                    } else {
                        //文件不存在
                        downloadInfo.setCurrentSize(0);
                        downloadInfo.setState(DownloadManager.NONE);
                    }
                    tempSaveList.add(downloadInfo);
                }
            }
			// The result goes into the buffer that onBindViewHolder reads for the current parity,
			// which is the one that was not searched.
			if(refreshNumber % 2 ==0 ){//数组list保存数据,替换
				list = tempSaveList;
			}else {
				list2 = tempSaveList;
			}
        }
    }

    /**
     * 根据包名得到下载目录中的apk路径
     * @param packageName
     */
    private static String apkPath(String packageName) {
        // getName keeps only the last path part, so a package name containing "/" stays inside
        // dirPath. For example, "a/b" becomes dirPath + "/b.apk".
        return DownloadManager.dirPath + "/" + new File(packageName + ".apk").getName();
    }

    @NonNull
    @Override
    public YunJiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yunji,parent,false);
        return new YunJiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YunJiViewHolder yunJiViewHolder, int i) {
		DownloadInfo downloadInfo;
        // Uses the same parity rule as createDownloadInfoList, so the buffer built last is the one
        // shown.
        if(refreshNumber % 2 ==0 ){
            downloadInfo = list.get(i);
        }else {
            downloadInfo =list2.get(i);
        }
    	final String packageName = downloadInfo.getPackageName();
        final int state = downloadInfo.getState();
        yunJiViewHolder.itemName.setText(downloadInfo.getName());

        //将每条Item加载的图片的网址跟图标的id绑定
        int id = yunJiViewHolder.itemImage.getId();
        // The tag, keyed by the image view's own id, holds the URL last loaded into this recycled
        // view. The image is reloaded only when the row's icon URL differs from it, or when no URL
        // has been stored yet.
        String urlString = (String) yunJiViewHolder.itemImage.getTag(id);//取出上次tag
        String url = downloadInfo.getIcon();
        if (urlString == null || !urlString.equals(url)) {//用图标地址维护
            Glide.with(context).load(url).into(yunJiViewHolder.itemImage);
            //设置新tag
			yunJiViewHolder.itemImage.setTag(id, url);
        }

        // The installed check runs on every bind, so an app installed since the last bind shows no
        // label and no ring.
        if(!YuJiTools.isAppInstalled(context,packageName)){
            switch (state){
                case DownloadManager.NONE://暂未下载
                    //隐藏进度框,显示 未安装
                    yunJiViewHolder.ivInvalidateTips.setVisibility(View.VISIBLE);
                    yunJiViewHolder.ivInvalidateTips.setText("未安装");
                    yunJiViewHolder.progressView.setVisibility(View.GONE);
                    break;
                case DownloadManager.DOWNLOADING://暂停,显示圆圈+暂停的进度
                    yunJiViewHolder.ivInvalidateTips.setVisibility(View.GONE);
                    yunJiViewHolder.progressView.setVisibility(View.VISIBLE);
                    // Rounds to the nearest whole percent: 2,000,000 of 5,000,000 bytes gives 40.0
                    // + 0.5 = 40.5, which truncates to 40.
                    int progress = (int) (downloadInfo.getCurrentSize() * 100f / downloadInfo.getTotalSize() + 0.5f);
                    yunJiViewHolder.progressView.setProgress(progress);
                    break;
                case DownloadManager.FINISH://下载成功,显示 待安装
                    yunJiViewHolder.ivInvalidateTips.setVisibility(View.VISIBLE);
                    yunJiViewHolder.ivInvalidateTips.setText("待安装");
                    yunJiViewHolder.progressView.setVisibility(View.GONE);
                    break;
                case DownloadManager.WAITTING:
                    yunJiViewHolder.ivInvalidateTips.setVisibility(View.VISIBLE);
                    yunJiViewHolder.ivInvalidateTips.setText("等待中");
                    yunJiViewHolder.progressView.setVisibility(View.GONE);
                    break;
                case DownloadManager.ERROR:
                    yunJiViewHolder.ivInvalidateTips.setVisibility(View.VISIBLE);
                    yunJiViewHolder.ivInvalidateTips.setText("请重下");
                    yunJiViewHolder.progressView.setVisibility(View.GONE);
                    break;
            }
        }else{
            yunJiViewHolder.ivInvalidateTips.setVisibility(View.GONE);
            yunJiViewHolder.progressView.setVisibility(View.GONE);
        }
        // The listener uses the state captured at bind time, while the installed check below is
        // repeated when the row is tapped.
        final DownloadInfo finalInfo = downloadInfo;
        yunJiViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(YuJiTools.isAppInstalled(context,packageName)){//已安装
                    // This cast requires the adapter's context to be a MainActivity; any other
                    // context throws here.
                    YuJiTools.openPlatForm((MainActivity) context,packageName);
                }else {
                    switch (state){
                        case DownloadManager.NONE:
                           // Only the not-downloaded state needs the permission check; the error
                           // state goes straight to startDownload.
                           boolean hasPermission =  EasyPermissions.hasPermissions(context, perms);
                           if(hasPermission){
                               startDownload(finalInfo);

                           }else {
                               // The request is made through the fragment with request code
                               // WRITE_STORAGE, so its result is delivered to the fragment.
                               EasyPermissions.requestPermissions(mFragment,"下载应用到您的手机需要权限,请您授予权限",WRITE_STORAGE,perms);
                           }
                            break;
                        case DownloadManager.FINISH:
                            ApkUtils.install(finalInfo.getDownloadPath());
                            break;
                        case DownloadManager.ERROR:
                            startDownload(finalInfo);
                            break;
                    }
                }

            }
        });
    }




    @Override
    public int getItemCount() {
        // Returns the size of the last input, not the size of either buffer; both have that same
        // size after setData.
        return listSize;
    }

    /**
     * 开始下载任务
     * @param downloadInfo
     */
    private void startDownload(final DownloadInfo downloadInfo) {
        DownloadManager downloadManager = DownloadManager.create();
        // Only an exact count of 2 active threads blocks a new download with a toast; any other
        // count opens the confirm dialog.
        if(downloadManager.getActiveThreadCount()== 2){
            Toast.makeText(context, "您已有2个下载任务,请稍后再试", Toast.LENGTH_SHORT).show();
        }else {
            // AlertDialog needs context to be an activity-based context for show to work.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("你尚未下载该应用,是否立即下载");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The download starts only after the user confirms; the negative button just
                    // closes the dialog.
                    DownloadManager.create().download(downloadInfo);
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //用户拒绝,检查权限是不是被永久拒绝了
        if(EasyPermissions.somePermissionPermanentlyDenied(mFragment, perms)){
          Toast.makeText(context, "请您在系统设置里打开相关权限,不然将无法下载", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, "下载需要权限,请您授予权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Request code sent with the storage permission request; permission results report it back as
     * requestCode.
     */
    private static final int WRITE_STORAGE =100;
    private static final int URL_TAG =1;//对应设置图片的标签

    /**
     * Inner class, so each holder belongs to an adapter instance. ButterKnife.bind fills its four
     * fields from the row view, and the matching binding class clears them again.
     */
    public  class YunJiViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.itemImage)
        ImageView itemImage;
        @BindView(R.id.itemName)
        TextView itemName;
        @BindView(R.id.progressView)
        TasksCompletedView progressView;
        @BindView(R.id.iv_invalidate_tips)
        TextView ivInvalidateTips;
        public YunJiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}

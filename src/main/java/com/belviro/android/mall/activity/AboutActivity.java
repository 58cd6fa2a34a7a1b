/*
 * Shows the installed version and runs the update flow for this screen. initViews starts a check
 * tagged "about" and leaves the update row disabled. Main-thread EventBus events then switch it:
 * the newest-version event hides the badge and arrow and disables the row, and the need-update
 * event, only when flagged "about", shows them and enables it. Clicking the row saves "about" in
 * shared preferences before showing the dialog, so onDataAvalialbe resumes a paused download only
 * if this screen started it and is on top. The description taken from either event is passed to
 * VersionDescriptionActivity.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.entity.UpdataInfo;
import com.belviro.android.common.update.VersionUpdateHelper;
import com.belviro.android.common.util.ShareprefrenceUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.data.event.EBMsgEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.top_tv)
    TextView mTopText;
    @BindView(R.id.ly_back)
    LinearLayout mBack;
    @BindView(R.id.top_iv_right)
    ImageView mRight;
    @BindView(R.id.id_new_pic)
    ImageView mNewPic;
    @BindView(R.id.id_verson_introduced)
    RelativeLayout mIntroduced;
    @BindView(R.id.id_upde_arry)
    ImageView mArry;
    @BindView(R.id.id_upde_text)
    TextView mUpdeText;
    @BindView(R.id.id_verson_upde)
    RelativeLayout mUpde;
    @BindView(R.id.id_verson_name)
    TextView mVersonName;


    private VersionUpdateHelper mUpdateHelper;
    private UpdataInfo mUpdataInfo;
    private String mVersonDescribe = "";

    @Override
    protected void initViews() {
        mTopText.setText("关于");
        // Stays disabled until an update or data-available event enables it.
        mUpde.setEnabled(false);

        mUpdateHelper = new VersionUpdateHelper();
        mUpdateHelper.setActivity(AboutActivity.this);
        mUpdateHelper.checkVerison("about");
        mUpde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateHelper != null) {
                    //保存检查更新的界面
                    ShareprefrenceUtils.save(AboutActivity.this, "DOWNLOAD_VIEW_TITLE",
                            "DOWNLOAD_VIEW", "about");
                    mUpdateHelper.showUpdataDialog();
                }
            }
        });
        mRight.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        mIntroduced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, VersionDescriptionActivity.class);
                // Still empty if no event has supplied a description yet.
                intent.putExtra("VersonDescribe", mVersonDescribe);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {
        PackageInfo packageInfo = VersionUpdateHelper.getPackageInfo(this);
        mVersonName.setText("蝴蝶云当前版本号 " + packageInfo.versionName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
    /**
     * 版本信息是最新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionNewestEvent(EBMsgEvent.VersionNewestEvent event) {
        // Ignores events that arrive while the screen is closing.
        if (isFinishing()) {
            return;
        }if (!StringUtils.isEmpty(event.description)){
            mVersonDescribe = event.description;
        }
        mNewPic.setVisibility(View.GONE);
        mArry.setVisibility(View.GONE);
        mUpdeText.setVisibility(View.VISIBLE);
        mUpde.setEnabled(false);
    }

    /**
     * 版本信息要更新 - 只显示提示dot，实际对话框需要用户手动打开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionNeedUpdateEvent(EBMsgEvent.VersionNeedUpdateEvent event) {
        if (isFinishing()) {
            return;
        }if (!"about".equals(event.flag)) {
            return;
        }
        // A null info keeps the earlier info and description, but the badge and row are still
        // switched to the update state.
        if (event.mUpdataInfo != null){
            mUpdataInfo = event.mUpdataInfo;
            mVersonDescribe = mUpdataInfo.getDescription();
        }
        mNewPic.setVisibility(View.VISIBLE);
        mArry.setVisibility(View.VISIBLE);
        mUpdeText.setVisibility(View.GONE);
        mUpde.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Releases the helper before the activity is torn down.
        if (mUpdateHelper != null) {
            mUpdateHelper.release();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataAvalialbe(EBMsgEvent.DataAvaliableEvent event) {
        if (isFinishing()) {
            return;
        }

        // Each time data becomes available a new check runs and the row is enabled before its
        // result arrives; otherwise the row is disabled.
        if (mUpdateHelper != null && event.isAvaliable) {
            //检查更新
            mUpdateHelper.checkVerison("about");

            //判断下载界面是否是本页面，而不是自动调用
            String downView = ShareprefrenceUtils.get(this, "DOWNLOAD_VIEW_TITLE", "DOWNLOAD_VIEW");
            // Both conditions must hold: this screen started the download, and it is the top
            // activity.
            if (("about".equals(downView)) && TopActivityUtils.isTopActivy(AboutActivity.this, AboutActivity.class.getName())) {
                //继续下载更新
                if (mUpdateHelper.getState() == VersionUpdateHelper.STATE_PASUE) {
                    mUpdateHelper.downLoadApk();
                }
            }

            mUpde.setEnabled(true);
        } else {
            mUpde.setEnabled(false);
        }
    }
}

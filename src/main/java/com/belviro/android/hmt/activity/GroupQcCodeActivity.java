/*
 * Shows a QR code for a group, plus the group's name and circular avatar, and can save the code as
 * a JPEG. The group id, name and avatar path come from the launching Intent. The QR bitmap is
 * built once in initView and kept in a field for later saving. After a successful save, a popup
 * drops below the title bar and a Handler message dismisses it one second later.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 描    述：群二维码
 */
public class GroupQcCodeActivity extends BaseActivity {

    private TextView top_tv;
    private LinearLayout lyBack;
    private ImageView ivCode;
    private ImageView ivHead;
    private TextView tvGroupName;
    private Button btnSave;
    private RelativeLayout rlTitle;

    private String groupHeadPath;
    private int groupId;
    private String groupName;
    private Bitmap bitmap;
    /**
     * Base URL of the group page; initView appends "groupId=" and the id to form the QR content.
     */
    private String codePath =  MyApplication.HMT_HOST+"/app/shoGroup.do?";
    private PopupWindow popupWindow;
    /**
     * Dismisses the save popup when the delayed message posted by showSavePop arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qccode);
        initView();
    }


    private void initView() {
        top_tv = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        ivCode = (ImageView) findViewById(R.id.iv_qc_code);
        ivHead = (ImageView) findViewById(R.id.iv_code_head);
        tvGroupName = (TextView) findViewById(R.id.tv_group_code_gname);
        btnSave = (Button) findViewById(R.id.btn_save);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_group_title);

        top_tv.setText( "群二维码");

        lyBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        Intent intent = getIntent();
        groupHeadPath = intent.getStringExtra("groupHeadPath");
        // Falls back to 0 when the Intent carries no groupId.
        groupId = intent.getIntExtra("groupId", 0);
        groupName = intent.getStringExtra("groupName");

        tvGroupName.setText(groupName);

        // 316dp converted to pixels and used for both sides, so the code is square.
        int height = DiPUtils.dip2px(this, 316);
        // For groupId 12 the encoded text is HMT_HOST + "/app/shoGroup.do?groupId=12".
        bitmap = QRCodeTools.createQRImage(codePath+"groupId="+groupId,height,height);

        ivCode.setImageBitmap(bitmap);

        // The default group head is shown while loading and on failure; the avatar path is
        // relative to HMT_HOST.
        Glide
                .with(this)
                .load(MyApplication.HMT_HOST+groupHeadPath)
                .placeholder(R.mipmap.head_group_default)
                .error(R.mipmap.head_group_default)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(ivHead);

    }

    @Override
    public void onClick(View v) {
        // The activity itself is the listener for the back area and the save button, and the view
        // id chooses the action.
        super.onClick(v);

        switch (v.getId()){
            case R.id.btn_save:
                toSaveCode();
                break;
            case R.id.ly_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void toSaveCode() {
        // Nothing is saved here unless the helper reports the write permission as granted; 100 is
        // the request code passed to it.
        boolean writeHasPermission =  RequestPermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100);
        if (writeHasPermission) {

            String pathTmp = Environment.getExternalStorageDirectory() + "/hongmeng/";

            File file = new File(pathTmp);
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                // A random UUID name means each save creates a new file instead of overwriting an
                // earlier one.
                pathTmp = pathTmp + UUID.randomUUID() + ".jpg";
                FileOutputStream fos = new FileOutputStream(pathTmp);
                if (bitmap != null) {

                    // JPEG at quality 100, the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }

                //每次保存的时候更新相册，否则相册里面没有刚才保存的图片
                fos.flush();
                fos.close();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathTmp)));
                showSavePop();
            } catch (Exception e) {
                e.printStackTrace();
                ToastTools.show(this,"保存失败");
            }
        }
    }

    private void showSavePop(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_group_save_qccode, null);
        // A full-width popup 44dp tall; passing true makes it focusable.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, DiPUtils.dip2px(this,44),true);
        popupWindow.showAsDropDown(rlTitle);
        // Dismissal is scheduled one second after the popup appears.
        mHandler.sendEmptyMessageDelayed(1,1000);

    }

}

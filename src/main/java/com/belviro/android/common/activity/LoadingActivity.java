/*
 * Serves as the entry point for content shared into the app and for view links. From an
 * ACTION_SEND intent it builds a share model from text or an image. From an ACTION_VIEW URI it
 * builds a start entity out of its query parameters. A share first requires login through
 * LoginActivity under request code 2. An image shared with title and url but no picture URL is
 * uploaded first. DealData stores the returned URL and re-enters startToShareActivity, which then
 * opens ShareToChooseActivity. Paths that don't hand off or wait end by finishing.
 */
package com.belviro.android.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.NewJsonReturnEntity;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.UriTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.utils.ToastTools;

import org.xutils.DbManager;

import java.io.File;
import java.io.IOException;

public class LoadingActivity extends BaseActivity{
    private ShareTools.ShareUrlModel model;
    private final static int ADD_FRIEND = 12;
    private final static int ADD_SHOPCAR = 13;
    private DbManager dm = Dbutils.getInstance().getDM();
    private BitmapDrawable bitmapDrawable;
    private StartEnttiy startEnttiy;
    protected static final int REQUEST_GALLERY = 0;
    private Bitmap bitmap;
    private RelativeLayout bgSplash;
    /**
     * Equal to REQUEST_GALLERY, so the storage-permission result arrives in the REQUEST_LOCATION
     * branch of onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        
        initLoading();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Without a MIME type the send intent is ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")){
                handleSendImage(intent);
                boolean hasPermission = RequestPermissionUtils.hasPermission(this,  Manifest.permission.READ_EXTERNAL_STORAGE,REQUEST_GALLERY);
                // When the storage permission is not yet held, onCreate stops; the share can then
                // continue only from onRequestPermissionsResult.
                if (!hasPermission) return;
            }
        }

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = intent.getData();
            // A URI ending in ?type=a&params=b yields StartEnttiy("a","b").
            String typeStartEnttiy = uri.getQueryParameter("type");
            String params = uri.getQueryParameter("params");
            startEnttiy = new StartEnttiy(typeStartEnttiy,params);
        }

        if(model != null){
            if (!MyApplication.instance.isLogin){
                Intent intent2 = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivityForResult(intent2, 2);
                return;
            }
            startToShareActivity();
        }

        // With both a model and a start entity, the view activity also starts; with neither,
        // nothing is left to do and the screen closes.
        if (startEnttiy != null){
            startToViewActivity();
        } else if (model == null) {
            finish();
        }
    }

    public void startToShareActivity(){
        // Only handleSendImage creates a "share" model, and its picUrl stays null until the upload
        // reply sets it, so this branch runs once and the retry takes the else branch.
        if (model.getType().equals("share") && model.getPicUrl() == null){
            ShareTools.sendSharePicRequest(MyApplication.HMT_HOST+"/share.do",model.getLocalFilePath(),this);
        }else{
            Intent selectIntent = new Intent(this, ShareToChooseActivity.class);
            selectIntent.putExtra("transferObj", model); // 接受传入过来的分享
            startActivity(selectIntent);
            finish();
        }
    }

    public void startToViewActivity(){
        ShareTools.startToViewActivity(LoadingActivity.this,startEnttiy);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result finishes the screen; request 2 is the login started
        // before sharing.
        if (resultCode != RESULT_OK) {
            finish();
        }else{
            switch (requestCode) {
                case 2:
                    startToShareActivity();
                    break;
                default:
                    break;
            }
        }
    }

    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        for (String key: intent.getExtras().keySet()
             ) {
            Object value = intent.getExtras().get(key);
            System.out.println(value);
        }
        // For plain text the shared text serves as both content and title.
        if (sharedText != null) {
            model = new ShareTools.ShareUrlModel(sharedText,"text");
            model.setTitle(sharedText);
        }
    }

    void handleSendImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String filePath = UriTools.getRealFilePath(this, imageUri);
        // Resolved paths inside this app's data directory leave the model unset, so such a share
        // leads to finish().
        if (isAppPrivateFile(filePath)) {
            return;
        }
        String title = intent.getStringExtra(Intent.EXTRA_TEXT);
        String url = intent.getStringExtra("url");
        if (imageUri != null) {
            // A title and a url together produce a NEWS share whose local file is uploaded before
            // sharing; otherwise the file is shared as a plain picture.
            if (url != null && title != null){
                model = new ShareTools.ShareUrlModel(title,url,null,null,"NEWS","share");
                model.setLocalFilePath(filePath);
            }else {
                model = new ShareTools.ShareUrlModel(filePath,"pic");
            }
        }
    }
    
    private boolean isAppPrivateFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so dataDir/../dataDir/x still
            // matches.
            String canonical = new File(filePath).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // The separator check keeps a sibling such as dataDir + "2" from counting as inside.
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as private and rejected.
            return true;
        }
    }
    
    private void initLoading(){
    	// The dialog stays up for this screen's whole lifetime, since the screen only hands off
    	// and finishes.
    	sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
    	sfProgrssDialog.showCustomProgrssDialog("");
    }
    
    @Override
    protected void DealData(Object t, int status) {
        if (t instanceof NewJsonReturnEntity) {
            NewJsonReturnEntity newJsonReturnEntity = (NewJsonReturnEntity) t;
            // On success resultInfo holds a path relative to HMT_HOST; on failure it is shown as a
            // toast.
            if ("success".equals(newJsonReturnEntity.getResult())) {
                String sharePicUrl = (String) newJsonReturnEntity.getResultInfo();
                model.setPicUrl(MyApplication.HMT_HOST+sharePicUrl);
                startToShareActivity();
            } else {
                ToastTools.show(this,"" + newJsonReturnEntity.getResultInfo());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Continues only when a model exists and the first permission was granted, with
                // the same login gate as onCreate.
                if(model != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (!MyApplication.instance.isLogin){
                        Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                        return;
                    }
                    startToShareActivity();
                } else {
                    finish();
                }   break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

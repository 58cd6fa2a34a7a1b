/*
 * Collects a name, an ID card number and a photo, then binds them on the server. Picking a photo
 * goes through PhotoPopUtils. Its result arrives in onActivityResult and is uploaded as multipart
 * to MY_SCAN + "/agentOld/upload"; the URL the server returns is kept in imgUrl and shown as a
 * preview. Submitting validates the fields, asks for confirmation, then posts name, number and
 * imgUrl to "/agentOld/bind", and success opens StockRightSuccessActivity. imgUrl is the state
 * shared between these steps: null means no uploaded photo. An EventBus ActFinsh event closes the
 * screen.
 */
package com.belviro.android.news.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.chci.terminal.utils.PhotoPopUtils;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.data.event.EBCommEvent;
import com.belviro.android.hmt.activity.StockRightSuccessActivity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.IdentityBindEntity;
import com.belviro.android.news.entity.IdentityEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IdentityActivity extends BaseActivity {

    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(me.lxz.photopicker.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name_identity)
    EditText etNameIdentity;
    @BindView(R.id.et_card_identity)
    EditText etCardIdentity;
    @BindView(R.id.iv_card_identity)
    ImageView ivCardIdentity;
    @BindView(R.id.bt_cancel_identity)
    Button btCancelIdentity;
    @BindView(R.id.bt_submit_identity)
    Button btSubmitIdentity;
    @BindView(R.id.img_card)
    ImageView imgCard;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.rl_image)
    RelativeLayout rlImage;

    PhotoPopUtils photoPopUtils;
    /**
     * Holds the remote URL returned by a successful upload. It stays null until then and is set
     * back to null by img_delete, which blocks submitting.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        ButterKnife.bind(this);
        hideSoftInputView();
        // Registered here and unregistered in onDestroy, so ActFinshs receives events only while
        // the activity exists.
        EventBusUtils.getInstance().register(this);
        tvTitle.setText("股权配送");
        photoPopUtils = new PhotoPopUtils(this);

    }

    @OnClick({R.id.bt_submit_identity, R.id.bt_cancel_identity, me.lxz.photopicker.R.id.iv_back, R.id.iv_card_identity,R.id.img_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_submit_identity:
                String name = etNameIdentity.getText().toString().trim();
                String id = etCardIdentity.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast: empty name, then
                // ID length, then missing photo.
                if (TextUtils.isEmpty(name)) {
                    ToastTools.show(this, "请填写姓名");
                    return;
                }
                // Only the length is checked. After trimming, exactly 18 characters of any kind
                // pass, so a 17-character entry is rejected and "12345678901234567X" is accepted.
                if (id.length()!=18){
                    ToastTools.show(this, "请填写正确的身份证号");
                    return;
                }
                if (imgUrl == null) {
                    ToastTools.show(this, "请上传图片");
                    return;
                }
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setMessage("上传图片务必真实，一经发现不符，将收回股权配送资格。确定后即同意此协议。");
                // infoSubmit runs only from the confirm button; cancelling just closes the dialog
                // and keeps the entered data.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        infoSubmit();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.bt_cancel_identity:
                finish();
                break;
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
            case R.id.iv_card_identity:
                hideSoftInputView();
                photoPopUtils.changeHeadPicPop(ivCardIdentity);
                break;
            case R.id.img_delete:
                // Hides the preview, shows the picker icon again and clears imgUrl, so the next
                // submit asks for a new upload.
                rlImage.setVisibility(View.GONE);
                ivCardIdentity.setVisibility(View.VISIBLE);
                imgUrl = null;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPopUtils != null) {
            // The listener is set on every result before the result is forwarded. Whatever local
            // path PhotoPopUtils reports through onCameraResult is then uploaded.
            photoPopUtils.setOnResultLisener(new PhotoPopUtils.onResultLisener() {
                @Override
                public void onCameraResult(String headPathCamera) {
                    uploadImg(headPathCamera);
                }
            });
            photoPopUtils.onActivityResult(requestCode, resultCode, data, 558, 352, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // photoPopUtils is created in onCreate, so it exists by the time a permission result can
        // arrive.
        photoPopUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    private void uploadImg(String headPathCamera) {
        // The loading popup is hidden in each callback and again in onFinished, so it closes on
        // success, error and cancellation alike.
        showLoadingPop("");
        String path = MyApplication.MY_SCAN + "/agentOld/upload";
        RequestParams requestParams = new RequestParams(path);
        final File file = new File(headPathCamera);
        requestParams.addBodyParameter("file", file);
        // without it xUtils sends the file's path as a form field, not the picture
        requestParams.setMultipart(true);
        String ticketKey = "";
        // A user who is not logged in sends an empty SSOID rather than omitting the field.
        if (MyApplication.instance.isLogin) {
            ticketKey = MyApplication.instance.getTicketKey();
        }
        requestParams.addBodyParameter("SSOID", ticketKey);

        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hindLoadingPop();
                // The date format lets Gson parse any date fields in the response that are written
                // as "yyyy-MM-dd HH:mm:ss".
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                IdentityEntity identityEntity = gson.fromJson(result, IdentityEntity.class);
                LogUtil.e(identityEntity.toString());
                // State 0 means success: resInfo is taken as the image URL, loaded into imgCard
                // with Glide, and the preview replaces the picker icon. Any other state shows the
                // server's stateInfo.
                if (identityEntity.getState() == 0) {
                    imgUrl = identityEntity.getResInfo();
                    Glide.with(IdentityActivity.this).load(imgUrl).into(imgCard);
                    ivCardIdentity.setVisibility(View.GONE);
                    rlImage.setVisibility(View.VISIBLE);
                } else {
                    ToastTools.show(IdentityActivity.this, identityEntity.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hindLoadingPop();
                ToastTools.show(IdentityActivity.this, "上传图片失败，请重新上传");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                hindLoadingPop();
            }

            // xUtils calls onFinished after success, error or cancellation, so the local picture
            // file is deleted whatever the outcome.
            @Override
            public void onFinished() {
                hindLoadingPop();
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    private void infoSubmit() {
        showLoadingPop("");
        Map<String, String> params = new HashMap<>();
        params.put("name", etNameIdentity.getText().toString());
        params.put("idNum", etCardIdentity.getText().toString().trim());
        params.put("imgUrl", imgUrl);
        // The bind request relies on imgUrl being set, which onViewClicked checks before it shows
        // the confirmation dialog.
        HttpManager.getInstance().post(MyApplication.MY_SCAN + "/agentOld/bind", params, new BaseCallBack<IdentityBindEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                hindLoadingPop();
                ToastTools.show(IdentityActivity.this, "提交失败，请重试");
            }

            @Override
            public void onSuccess(IdentityBindEntity identityBindEntity) {
                hindLoadingPop();
                // On state 0 the success screen is started, but this activity stays open until an
                // ActFinsh event closes it. Any other state shows the server's stateInfo.
                if (identityBindEntity.getState() == 0) {
                    Intent i = new Intent(IdentityActivity.this, StockRightSuccessActivity.class);
                    startActivity(i);
                } else {
                    ToastTools.show(IdentityActivity.this, identityBindEntity.getStateInfo());
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ActFinshs(EBCommEvent.ActFinsh event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstance().unRegister(this);
        if (photoPopUtils != null) {
            PhotoPopUtils.deleteDirectory(PhotoPopUtils.imgDirecPath, "after_crop_img_");
        }
    }

    public static final String TMP_PATH = "id_card.png";
}

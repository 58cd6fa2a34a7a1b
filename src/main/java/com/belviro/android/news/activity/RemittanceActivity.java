/*
 * Collects a remittance confirmation (payer name, channel, amount, phone, transfer time, a receipt
 * image and a note) and posts it to the finance remit endpoint. A four-slot boolean array gates
 * the submit button: slot 0 is set by choosing a channel, slot 1 by non-empty name, amount and
 * phone, slot 2 by picking a time, and slot 3 by a successful image upload. btnEnabled recomputes
 * the button after every change. The receipt image goes from a camera or gallery pick through
 * onActivityResult to compression, then to a multipart upload whose callback stores the server
 * path and posts a handler message that shows the preview. Submit checks the phone and amount
 * before doRemittance sends every field, and a success state opens a dialog whose dismissal
 * finishes the activity.
 */
package com.belviro.android.news.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.belviro.android.chci.terminal.ScrollEditText;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.SendPictureUtils;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.RemittanceEntity;
import com.belviro.android.news.entity.RenittanceImgEntity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.news.util.DecimalDigitsInputFilter;
import com.belviro.android.news.view.RteDialog;
import com.belviro.android.news.view.TypeDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 汇款页面
 */
public class RemittanceActivity extends AppCompatActivity implements SendPictureUtils.CompressPicListener, JsonInterface, OnDateSetListener, TextWatcher {
    @BindView(R.id.iv_back_cloud)
    ImageView ivBackCloud;
    @BindView(R.id.tv_title_cloud)
    TextView tvTitleCloud;
    @BindView(R.id.tv_name_rte)
    TextView tvNameRte;
    @BindView(R.id.ev_name_rte)
    EditText evNameRte;
    @BindView(R.id.tv_type_rte)
    TextView tvTypeRte;
    @BindView(R.id.ev_money_rte)
    EditText evMoneyRte;
    @BindView(R.id.ev_phone_rte)
    EditText evPhoneRte;
    @BindView(R.id.tv_time_rte)
    TextView tvTimeRte;
    @BindView(R.id.iv_tickertape_rte)
    ImageView ivTickertapeRte;
    @BindView(R.id.btn_submit_rte)
    Button btnSubmitRte;
    @BindView(R.id.ll_time_rte)
    LinearLayout llTimeRte;
    @BindView(R.id.ll_type_rte)
    LinearLayout llTypeRte;
    /**
     * Status tag passed with the image upload so that onReceiveMsg can route the response; it is
     * the only tag this class sends.
     */
    private final int REQUEST_ADD = 100;//上传凭证传过来的参数
    private TypeDialog typeDialog;
    private RteDialog rteDialog;
    TimePickerDialog mDialogMonthDayHourMinute;
    private PopupWindow popupWindow;
    /**
     * REQUEST_CAMERA and CODE_CAMERA_REQUEST are both handed to SelectPicUtils.openCamera, but
     * onActivityResult only checks CODE_CAMERA_REQUEST (1) and CODE_GALLERY_REQUEST (3).
     */
    private final int REQUEST_CAMERA = 0;// 拍照的请求码,并指定拍照
    public final int CODE_CAMERA_REQUEST = 1;//相机
    public final int REQUEST_GALLERY = 2;//相册
    public final int CODE_GALLERY_REQUEST = 3;
    /**
     * File name that onActivityResult joins onto the external storage folder to find the camera
     * photo.
     */
    public static final String TMP_PATH = "head_temp.jpg";
    @BindView(R.id.iv_delete_rte)
    ImageView ivDeleteRte;
    @BindView(R.id.tv_remark) ScrollEditText tvRemark;
    /**
     * Server-relative path returned by the upload. It is null until an upload succeeds, is reset
     * to null on delete or upload error, and is sent as imagePath on submit.
     */
    private String imagePath;
    /**
     * Stays 0 until a channel is picked; slot 0 keeps submit unreachable before then.
     */
    private int type = 0;//1银行 2支付宝
    /**
     * Set by onDateSet and sent as date; null until a time is chosen.
     */
    private String time;
    public SFProgrssDialog sfProgrssDialog;

    /**
     * btnEnabled loops over every slot, so a new required input needs a larger array and code that
     * sets its slot.
     */
    private boolean[] isEnabled = new boolean[4];//默认全部为假，所有都修改才为真，才能提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remittance);
        NewApplication.instance.addActivity(this);
        ButterKnife.bind(this);
        // Starts disabled because every slot starts false and btnEnabled has not run yet.
        btnSubmitRte.setEnabled(false);
        typeDialog = new TypeDialog(this);
        rteDialog = new RteDialog(this);
        tvTitleCloud.setText("汇款确认");
        // The name label shows the logged-in user's id; when no user is logged in it keeps its
        // layout text.
        if (MyApplication.instance.isLogin) {
            tvNameRte.setText(MyApplication.instance.hmtUser.getUserid());
        }
        // The picker offers month, day, hour and minute only, and its callback is this activity's
        // onDateSet.
        mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                .setThemeColor(getResources().getColor(R.color.mycenter_color))
                .setTitleStringId("")
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setCallBack(this)
                .build();

        typeDialog.setTypeLisner(new TypeDialog.TypeLisner() {
            @Override
            public void Bank() {
                // Channel code 1 is later sent as way "1"; choosing either channel fills slot 0.
                type = 1;
                tvTypeRte.setTextColor(getResources().getColor(R.color.text_color));
                tvTypeRte.setText("银行");
                isEnabled[0] = true;
                btnEnabled();
                typeDialog.dismiss();
            }

            @Override
            public void Alpay() {
                // Channel code 2 is sent as way "2"; picking again just overwrites type.
                type = 2;
                tvTypeRte.setTextColor(getResources().getColor(R.color.text_color));
                tvTypeRte.setText("支付宝");
                isEnabled[0] = true;
                btnEnabled();
                typeDialog.dismiss();
            }
        });
        rteDialog.setRetLisner(new RteDialog.RetLisner() {
            @Override
            public void retDismis() {
                // Reached only after a successful submit, because rteDialog is shown only in
                // doRemittance's success branch; dismissing it closes the form.
                rteDialog.dismiss();
                finish();
            }
        });
        // All three fields share afterTextChanged, which rechecks all three of them on any edit.
        evNameRte.addTextChangedListener(this);
        evPhoneRte.addTextChangedListener(this);
        evMoneyRte.addTextChangedListener(this);
        // The filter is built with a digit count of 2, which matches the 0.01 minimum checked on
        // submit.
        evMoneyRte.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    }

    @OnClick({R.id.btn_submit_rte, R.id.iv_back_cloud, R.id.ll_type_rte, R.id.ll_time_rte,
            R.id.iv_tickertape_rte, R.id.iv_delete_rte})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_rte:
                String phone = evPhoneRte.getText().toString();
                String money = evMoneyRte.getText().toString().trim();
                // Example: an amount of "0" parses to 0.0, which is below 0.01, so only the
                // minimum-amount toast shows.
                double moneys = Double.parseDouble(money);
                // Accepts either a mobile number as judged by RegexValidateUtil or a landline
                // matching isZuoji; failing both stops the submission.
                if (!isPhone(phone) && !isZuoji(phone)) {
                    ToastTools.show(this, "对不起，您输入的手机号或电话号码有误！");
                    return;
                } else {
                    if (moneys >= 0.01) {
                        // Disabled before the request so a second tap cannot post twice; the
                        // failure paths in the callback call btnEnabled to restore it.
                        btnSubmitRte.setEnabled(false);
                        doRemittance();
                    } else {
                        ToastTools.show(this, "输入的金额最少为0.01元");
                    }
                }
                break;
            case R.id.iv_back_cloud:
                finish();
                break;
            case R.id.ll_type_rte:
                typeDialog.show();
                break;
            case R.id.ll_time_rte:
                mDialogMonthDayHourMinute.show(getSupportFragmentManager(), "month_day_hour_minute");
                break;
            case R.id.iv_tickertape_rte:
                changeHeadPicPop();
                break;
            case R.id.iv_delete_rte:
                // Deleting resets the preview and clears slot 3, so submit stays disabled until
                // another upload succeeds.
                ivTickertapeRte.setImageResource(R.mipmap.remittance_plus);
                imagePath = null;
                isEnabled[3] = false;
                btnEnabled();
                ivDeleteRte.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 选择凭证图片pop
     */
    private void changeHeadPicPop() {
        //跳转拍照、相册页面
        View view = LayoutInflater.from(this).inflate(R.layout.headpic_pop_layout, null);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView localGallery = (TextView) view.findViewById(R.id.localGallery);
        // This cancel id comes from the photopicker library's R class, not the app's.
        TextView cancel = (TextView) view.findViewById(me.lxz.photopicker.R.id.cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先调用系统相机获取照片
                SelectPicUtils.openCamera(RemittanceActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                // The popup closes after the picker is launched; onActivityResult also dismisses
                // it if it is still open.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        localGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择本地相册
                SelectPicUtils.selectPicLocal(RemittanceActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        showPop(view);
    }

    /**
     * 显示pop
     *
     * @param view
     */
    private void showPop(final View view) {
        // Full width and wrap height; it is shown at the bottom of the window that holds
        // ivBackCloud.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity to alpha 0.6 while the popup is open; the dismiss listener sets it
        // back to 1.
        backgroundAlpha(0.6f);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(ivBackCloud, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 背景透明
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The exact comparison works because the only callers pass the literal 1f or 0.6f; any
        // value other than 1 adds the blur-behind flag.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the photo is read from the .hongmeng folder on external storage, and only
        // when SdcardTool reports storage as mounted.
        if (requestCode == CODE_CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (SdcardTool.sdCardMounted()) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    String path = Environment.getExternalStorageDirectory()
                            + "/.hongmeng/" + TMP_PATH;
                    compressAndLoad(path);
                } else {
                    Toast.makeText(getApplication(), "没有SDCard!",
                            Toast.LENGTH_LONG).show();
                }

            }
        }
        if (requestCode == CODE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Gallery result: the content Uri is resolved to a file path, and compressAndLoad
                // handles a null or empty result with a toast.
                String s = getFilePath(data.getData());
                compressAndLoad(s);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

        }
    }

    /**
     * 压缩上传图片
     *
     * @param path
     */
    private void compressAndLoad(final String path) {
        // A null or empty path means the file could not be resolved, so no dialog is shown and no upload
        // starts.
        if (path == null || path.isEmpty() || "".equals(path)) {
            ToastTools.show(RemittanceActivity.this, "图片获取失败");
            return;
        }
        // The progress dialog opened here stays up through both compression and upload;
        // compressFail, compressError, onReceiveMsg and onError each hide it.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(RemittanceActivity.this);
        sfProgrssDialog.showCustomProgrssDialog("正在上传....");
        Log.e("time:", "压缩开始时间：" + new SimpleDateFormat("HH:mm:ss").format(new Date().getTime()));
        // Compression reports back through this activity's CompressPicListener methods.
        SendPictureUtils.compressBitmap(path, this);
    }

    /**
     * 根据uri获取文件的绝对路径，android4.4以上版本需做处理
     *
     * @param mUri
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Uri mUri) {
        // Hands the Uri-to-path lookup to SelectPicUtils.
        return SelectPicUtils.getFilePath(mUri, this);
    }

    @Override
    public void compressSuccess(String imaPath) {
        // A successful compression goes straight into the upload and leaves the progress dialog
        // showing for it.
        loadIma(imaPath);
    }

    @Override
    public void compressFail() {
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
        ToastTools.show(RemittanceActivity.this, "图片获取失败");
    }

    @Override
    public void compressError() {
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
        ToastTools.show(RemittanceActivity.this, "图片获取失败");
    }


    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; what 0
     * messages carry a slash-prefixed image path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String path = (String) msg.obj;
                    // Example: an imagePath of a/b.jpg arrives as /a/b.jpg, so Glide loads
                    // MyApplication.IAMGE + "/a/b.jpg".
                    Glide.with(RemittanceActivity.this)
                            .load(MyApplication.IAMGE + path)
                            .into(ivTickertapeRte);
                    ivDeleteRte.setVisibility(View.VISIBLE);
                    // Slot 3 only turns true here, after a successful upload has been routed
                    // through the handler.
                    isEnabled[3] = true;
                    btnEnabled();
                    break;
            }
        }
    };

    /**
     * 上传图片
     */
    private void loadIma(String path) {
        RequestParams params = new RequestParams(MyApplication.MY_SCAN + "/financeRemittance/imageUpload");
        // 1000 * 60 * 10 = 600000 ms, a ten-minute connect timeout for the file upload.
        params.setConnectTimeout(1000 * 60 * 10);
        params.setMultipart(true);
        // The multipart field named tickertape carries the compressed file.
        params.addBodyParameter("tickertape", new File(path));
        // The response is parsed as RenittanceImgEntity and comes back to onReceiveMsg(Object,
        // int) with status REQUEST_ADD, or to onError.
        PostEntity postEntity = new PostEntity(this, REQUEST_ADD, RenittanceImgEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
        // The cast relies on the image upload being the only request routed to this method.
        RenittanceImgEntity info = (RenittanceImgEntity) t;
        // State 0 means the upload succeeded; any other state is handled as a failed upload. The
        // status tag routes the result, so only REQUEST_ADD responses set imagePath.
        if (info.getState() == 0) {
            switch (status) {
                case REQUEST_ADD:
                    imagePath = info.getImagePath();
                    // The preview is updated through the handler rather than by touching the views
                    // here.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = "/" + imagePath;
                    handler.sendMessage(message);
                    break;
            }

        } else {
            // A non-zero state reuses the error path and passes null because there is no
            // Throwable.
            onError(null);
        }
    }

    @Override
    public void onReceiveMsg(List<?> list) {

    }

    @Override
    public void onReceiveMsg(List<?> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
        // The preview image, delete icon, stored path and slot 3 are reset here.
        ivTickertapeRte.setImageResource(R.mipmap.remittance_plus);
        ivDeleteRte.setVisibility(View.GONE);
        imagePath = null;
        isEnabled[3] = false;
        // Submit becomes disabled because slot 3 is now false.
        btnEnabled();
        ToastTools.show(this, "上传失败");
    }

    @Override
    public void onError(Throwable ex, int status) {
        // The status is ignored, so every failure gets the same reset.
        onError(ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * 确认汇款请求
     */
    private void doRemittance() {
        // way is the channel code as text (type 2 becomes "2"), date is the picked time string and
        // imagePath is the server path from the upload.
        Map<String, String> map = new HashMap<>();
        map.put("name", evNameRte.getText().toString());
        map.put("way", type + "");
        map.put("money", evMoneyRte.getText().toString().trim());
        map.put("telephone", evPhoneRte.getText().toString().trim());
        map.put("date", time);
        map.put("imagePath", imagePath);
        map.put("note", tvRemark.getText().toString());
        HttpManager.getInstance().post(MyApplication.MY_SCAN + "/financeRemittance/remit",
                map, new BaseCallBack<RemittanceEntity>() {
                    @Override
                    public void onFailure(int code, Exception e) {
                        // btnEnabled re-evaluates the slots, so the button comes back enabled if
                        // all inputs are still complete.
                        btnEnabled();
                        ToastTools.show(RemittanceActivity.this, "网络");
                    }

                    @Override
                    public void onSuccess(RemittanceEntity remittanceEntity) {
                        // State 0 opens the result dialog and leaves the button disabled; any
                        // other state re-enables it and shows the server's stateInfo.
                        if (remittanceEntity.getState() == 0) {
                            rteDialog.show();
                        } else {
                            btnEnabled();
                            ToastTools.show(RemittanceActivity.this, remittanceEntity.getStateInfo());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued preview messages so none of them updates views after the activity is
        // destroyed.
        handler.removeMessages(0);
        NewApplication.instance.removeActivity(this);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picked instant is formatted in the default time zone as yyyy-MM-dd HH:mm and shown
        // in the time label.
        Date date = new Date(millseconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        time = sdf.format(date);
        tvTimeRte.setTextColor(getResources().getColor(R.color.text_color));
        tvTimeRte.setText(time);
        isEnabled[2] = true;
        btnEnabled();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: name "A", an empty amount and phone "1" leave slot 1 false, so submit stays
        // disabled.
        if (evNameRte.length() > 0 && evMoneyRte.length() > 0 && evPhoneRte.length() > 0) {
            isEnabled[1] = true;
            btnEnabled();
        } else {
            isEnabled[1] = false;
            btnEnabled();
        }
    }

    /**
     * 验证输入的各项内容是否不为空
     */
    private void btnEnabled() {
        // Returns at the first false slot. For example, {true, true, false, true} stops at index 2
        // and keeps the rte_no_btn background; only an all-true array reaches the enabled branch.
        for (int i = 0; i < isEnabled.length; i++) {
            if (!isEnabled[i]) {
                btnSubmitRte.setEnabled(false);
                btnSubmitRte.setBackground(getResources().getDrawable(R.drawable.rte_no_btn));
                return;
            }

        }
        btnSubmitRte.setEnabled(true);
        btnSubmitRte.setBackground(getResources().getDrawable(R.drawable.light_blue_background));
    }


    /**
     * 验证手机号码
     */
    public boolean isPhone(String inputText) {
        // Mobile-number rules live in RegexValidateUtil.
        return RegexValidateUtil.checkMobileNumber(inputText);
    }

    //验证座机号码
    public boolean isZuoji(String inputText) {
        // Matches an optional prefix of (NN), (NNN) or NNN-, then an optional area code written as
        // (0NN) or (0NNN) or as 0NN- or 0NNN-, then 7 or 8 digits not starting with 0, then an
        // optional extension of 1 to 4 digits. Example: 010-12345678 matches with area code 010-
        // followed by 1 and 2345678.
        Pattern p = Pattern
                .compile("^((\\(\\d{2,3}\\))|(\\d{3}\\-))?(\\(0\\d{2,3}\\)|0\\d{2,3}-)?[1-9]"
                        + "\\d{6,7}(\\-\\d{1,4})?$");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }
}

/*
 * Lets the buyer confirm an offline payment for one order and upload a proof image. onCreate binds
 * the views, reads orderId and requests the order info; onReceiveMsg hands response code 0 to
 * restView, which fills in the store, code, expiry, payment method and voucher image. The user
 * picks a date and a time in one shared popup, types the payer account and picks a proof picture.
 * onActivityResult downsamples, compresses and saves that picture into savePath. TextWatch enables
 * submit only when all three fields are filled, and sendToServer posts a multipart request whose
 * response (code 1) decides between staying here and opening the order list.
 */
package com.belviro.android.mall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.WebChatPayBrowserActivity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.TextSpanColorUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderConfirmInfo;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.tools.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 确认支付界面
 *
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Submit button. It starts pale and unclickable, and only TextWatch switches it on or off.
     */
    private TextView tvPayDone;
    private TextView tvStroeName;
    private TextView tvCode;
    private ImageView ivCridence;
    private ImageView ivUpload;
    /**
     * Holds text such as "Y年3月7日" built from the date picker; sendToServer parses it back.
     */
    private TextView tvDateShow;
    private TextView tvTimeShow;
    private TextView tvEndDate;
    private EditText edPayName;
    private TextView tvContactSeller;
    private TextView payment;
    private View popupView;
    private PopupWindow popupWindow;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Disk cache root; the compressed proof image is saved under its /mall/paycert folder.
     */
    private String extDir;
    /**
     * Downsampled picked image shown in ivUpload; it is recycled in onDestroy.
     */
    private Bitmap bitmap;
    private TextView tvTop;
    private LinearLayout lyBack;
    private String path;
    /**
     * Path of the compressed copy of the proof image. It stays null until an image is picked, and
     * sendToServer refuses to submit while it is null.
     */
    private String savePath;
    private TextView tvPupSubmit;
    private TextView tvPupCancel;
    /**
     * 0 means the popup shows the date picker and 1 the time picker. popupWindow sets it, and the
     * popup's submit button reads it to know which field to fill.
     */
    private int state;
    /**
     * Latest order info response. It is null until request 0 returns, so the contact-seller
     * handler checks it first.
     */
    private OrderConfirmInfo orderConfirmInfo;
    private int orderId;
    private TextView tvPromptAmount;
    private PictureViewerUtils pictureViewerUtils;
    private TextView tvPayableName;
    /**
     * Payment method from the order info, compared with "WECHAT" and "ALIPAY" in restView and
     * passed to QR recognition on long press.
     */
    private String payableWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        tvPayDone = (TextView) findViewById(R.id.tv_pay_done);
        tvStroeName = (TextView) findViewById(R.id.tv_store_name);
        tvCode = (TextView) findViewById(R.id.tv_code);
        ivCridence = (ImageView) findViewById(R.id.iv_cridence);
        ivUpload = (ImageView) findViewById(R.id.iv_upload);
        tvDateShow = (TextView) findViewById(R.id.tv_date_show);
        tvTimeShow = (TextView) findViewById(R.id.tv_time_show);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        edPayName = (EditText) findViewById(R.id.ed_pay_name);
        payment = (TextView) findViewById(R.id.pay_ment);

        tvContactSeller = (TextView) findViewById(R.id.tv_contact_seller);
        tvPayableName = (TextView) findViewById(R.id.tv_pay_way);
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvPromptAmount = (TextView) findViewById(R.id.tv_prompt_amount);
        // Inflated once and reused by every PopupWindow that popupWindow() creates, so the picker
        // values persist between openings.
        popupView = View.inflate(this, R.layout.date_picker_pup, null);
        datePicker = (DatePicker) popupView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) popupView.findViewById(R.id.time_picker);
        tvPupSubmit = (TextView) popupView.findViewById(R.id.tv_pup_submit);
        tvPupCancel = (TextView) popupView.findViewById(R.id.tv_pup_cancel);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        lyBack.setOnClickListener(this);
        tvPupSubmit.setOnClickListener(this);
        tvPupCancel.setOnClickListener(this);
        tvDateShow.setOnClickListener(this);
        tvTimeShow.setOnClickListener(this);
        ivUpload.setOnClickListener(this);
        tvPayDone.setOnClickListener(this);
        payment.setOnClickListener(this);
        tvContactSeller.setOnClickListener(this);
        ivCridence.setOnLongClickListener(this);
        ivCridence.setOnClickListener(this);
        // This must come after the listener registrations above, because setOnClickListener makes
        // a view clickable again.
        tvPayDone.setClickable(false);
        tvPayDone.setBackgroundResource(R.drawable.background_radius_red_pale);

        // One watcher per field, each of which rechecks all three fields, so a change in any of
        // them re-evaluates the submit button.
        edPayName.addTextChangedListener(new TextWatch());
        tvDateShow.addTextChangedListener(new TextWatch());
        tvTimeShow.addTextChangedListener(new TextWatch());
        Intent intent = getIntent();
        // A missing extra gives 0, which is still posted to the server.
        orderId = intent.getIntExtra("orderId", 0);
        extDir = SdcardTool.getDiskCacheDir(this);
        tvTop.setText("确认支付");
        pictureViewerUtils = new PictureViewerUtils(this);
        getData();

    }

    /**
     * Posts orderId to /orders/orderInfo. Request code 0 tags the reply, so onReceiveMsg parses it
     * as OrderConfirmInfo and calls restView.
     */
    public void getData() {
        String url = MyApplication.MALL_HOST + "/orders/orderInfo";

        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("orderId", orderId + "");
        PostEntity postEntity = new PostEntity(this, 0, OrderConfirmInfo.class, params);
        HttpUtils.getInstance().postEntity(postEntity);


    }

    /**
     * Uploads the proof of payment. Without a saved image it only shows a toast; otherwise it
     * sends date, account, orderId and the image file as multipart, and shows a progress dialog
     * that onFinished dismisses.
     */
    public void sendToServer() {
        if (savePath == null) {
            Toast.makeText(ConfirmOrderActivity.this, "请选择凭证图片", Toast.LENGTH_SHORT).show();
        } else {
            String url = MyApplication.MALL_HOST + "/orders/payFinish";

            RequestParams params = new RequestParams(url);
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");

            String dateStr = tvDateShow.getText().toString();

            String timeStr = tvTimeShow.getText().toString();
            String payName = edPayName.getText().toString();

            // The two display strings are joined, e.g. "Y年3月7日" and "9时5分" become "Y年3月7日 9时5分",
            // which the pattern below parses. The single-digit fields parse because the Chinese
            // unit characters separate them. If parsing fails, s stays "" and the request is still
            // sent with an empty date.
            String times = dateStr + " " + timeStr;
            SimpleDateFormat allDateTile = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
            String s = "";
            try {
                Date date1 = allDateTile.parse(times);
                s = TimeUtils.getAllDateTime(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.addBodyParameter("date", s);
            params.addBodyParameter("account", payName);
            params.addBodyParameter("orderId", orderId + "");
            if (savePath != null) {
                File file = new File(savePath);
                params.addBodyParameter("file", file);
                params.addBodyParameter("infoUrl", "");
            }
            // Request code 1 routes the reply to the PayFinishEntity branch of onReceiveMsg.
            PostEntity postEntity = new PostEntity(this, 1, PayFinishEntity.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }


    }

    /**
     * Reformats a server timestamp from "yyyy-MM-dd HH:mm:ss" to "MM月dd日 HH:mm", dropping the year
     * and seconds. A ParseException is caught and yields "".
     */
    public String transDate(String str) {
        String formatDate1 = "yyyy-MM-dd HH:mm:ss";
        String formatDate2 = "MM月dd日 HH:mm";
        String result = "";
        try {
            Date date = new SimpleDateFormat(formatDate1).parse(str);
            result = new SimpleDateFormat(formatDate2).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the order details. Nothing happens when resInfo is null. A payment method other than
     * WECHAT or ALIPAY leaves the label and the payment button as they were.
     */
    public void restView(OrderConfirmInfo orderConfirmInfo) {
        if (orderConfirmInfo.getResInfo() != null) {
            tvStroeName.setText("店铺名称：" + orderConfirmInfo.getResInfo().getStoreName());
            tvCode.setText("订单编号：" + orderConfirmInfo.getResInfo().getCode());
            String expiredDate = transDate(orderConfirmInfo.getResInfo().getExpiredDate());
            tvEndDate.setText(expiredDate);
            payableWay = orderConfirmInfo.getResInfo().getPayableWay();
            if ("WECHAT".equals(payableWay)) {
                tvPayableName.setText("微信用户名");
                payment.setVisibility(View.VISIBLE);
            } else if ("ALIPAY".equals(payableWay)) {
                tvPayableName.setText("支付宝用户名");
                payment.setVisibility(View.GONE);
            }

            String str1 = "请您在24小时之内完成订单，支付金额";
            String str2 = "，并保存凭证";
            String money = orderConfirmInfo.getResInfo().getPayableFee()+"";
            // The colour span runs from the end of str1 to the end of str1 plus money, so only the
            // amount digits turn red. For a money of "12.5", the span covers the 4 characters that
            // follow str1, and "元" stays uncoloured.
            SpannableStringBuilder spannableStringBuilder = TextSpanColorUtils.setTextColor(str1 + money + "元" + str2, str1.length(), (str1 + money).length(), Color.parseColor("#c91414"));
            tvPromptAmount.setText(spannableStringBuilder);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(300);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setAnimation(alphaAnimation)
                    .setConfig(null)
                    .build();
            // The URL is kept in the view's tag so that the click handler (image viewer) and the
            // long-click handler (QR recognition) can read it later.
            ivCridence.setTag(orderConfirmInfo.getResInfo().getPayImage());
            // xUtils loads the voucher image stretched to FIT_XY with a 300 ms fade-in from alpha
            // 0.1.
            x.image().bind(ivCridence, orderConfirmInfo.getResInfo().getPayImage(), imageOptions);
        }
    }

    @Override
    public void onReceiveMsg(Object o, int i) {
        if (i == 0) {
            orderConfirmInfo = (OrderConfirmInfo) o;
            restView(orderConfirmInfo);

        }
        if (i == 1) {
            PayFinishEntity payFinishEntity = (PayFinishEntity) o;
            // -1 shows a generic toast and 1 shows the server's stateInfo. Any other state counts
            // as success: the order list opens on page 2, the explore event is sent and this
            // screen finishes.
            int state = payFinishEntity.getState();
            if (state == -1) {
                ToastTools.show(this);
            } else if (state == 1) {
                Toast.makeText(this, payFinishEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("pageNum", 2);
                startActivity(intent);
                Toast.makeText(ConfirmOrderActivity.this, "支付完成", Toast.LENGTH_SHORT).show();
                TreasureExploreUtils.INSTANCE.explore(1115);
                finish();
            }

        }
    }

    @Override
    public void onError(Throwable throwable) {
        // One generic failure toast covers both requests.
        Toast.makeText(ConfirmOrderActivity.this, "失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished() {
        // The null check is needed because only sendToServer creates the dialog, while getData
        // also ends in onFinished.
        if (sfProgrssDialog != null) {
            sfProgrssDialog.dismiss();
        }

    }

    /**
     * Reply type for payFinish. The state and stateInfo read in onReceiveMsg are inherited from
     * MallBaseData.
     */
    class PayFinishEntity extends MallBaseData {
        private ResInfo resInfo;

        public ResInfo getResInfo() {
            return resInfo;
        }

        public void setResInfo(ResInfo resInfo) {
            this.resInfo = resInfo;
        }

        public class ResInfo {

            private String message;
            private String msg;

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        // One handler for every clickable view registered in onCreate, dispatched on the view id.
        switch (v.getId()) {
            case R.id.tv_date_show:

                popupWindow(tvDateShow, 0);
                break;

            case R.id.tv_time_show:
                // The anchor view only supplies the window, because popupWindow places the popup
                // at the bottom of the screen.
                popupWindow(tvDateShow, 1);
                break;
            case R.id.iv_upload:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");//选择图片
                // onActivityResult does not check this request code; any RESULT_OK is treated as
                // an image pick.
                startActivityForResult(intent, 0);
                break;

            case R.id.tv_pay_done:
                sendToServer();
                break;
            case R.id.tv_pup_submit:
                if (popupWindow != null && popupWindow.isShowing()) {


                    // state records which picker the popup was opened with, so only that field is
                    // updated.
                    if (state == 0) {
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDayOfMonth();
                        String yearStr = year + "年";
                        // DatePicker months are zero-based, so index 2 becomes "3月". No zero
                        // padding is added.
                        String monthStr = (month + 1) + "月";
                        String dayStr = day + "日";
                        tvDateShow.setText(yearStr + monthStr + dayStr);
                    } else {
                        // For example, 9:05 gives "9时5分"; sendToServer's "HH时mm分" pattern still
                        // parses it.
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        String hourStr = hour + "时";
                        String minuteStr = minute + "分";
                        tvTimeShow.setText(hourStr + minuteStr);
                    }
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_pup_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pay_ment:
                //跳转至微信支付认证界面
                Intent payDetailIntend = new Intent(ConfirmOrderActivity.this, WebChatPayBrowserActivity.class);
                ShareTools.ShareUrlModel shareUrlModel=new ShareTools.ShareUrlModel("微信支付流程",MyApplication.HMT_HOST + "/pay/wechat_zhifu.html",MyApplication.HMT_HOST+"/pay/img/weixin.png","蝴蝶云近距离购物微信支付流程","NEWS","share");
                payDetailIntend.putExtra("model",shareUrlModel);
                payDetailIntend.putExtra("pageNum", 2);
                startActivity(payDetailIntend);
                break;
            case R.id.ly_back: //返回按钮
                // Back does not just finish: it opens the order list on page 1 first.
                Intent intent2 = new Intent(ConfirmOrderActivity.this, OrderListActivity.class);
                intent2.putExtra("pageNum", 1);
                startActivity(intent2);
                finish();
                break;
            case R.id.tv_contact_seller:
                if (orderConfirmInfo != null && orderConfirmInfo.getResInfo() != null) {
                    // The guard matters because the order info arrives asynchronously; lyBack
                    // serves as the anchor view for the contact helper.
                    ContactSellerUtils contactSellerUtils = new ContactSellerUtils(ConfirmOrderActivity.this, lyBack, orderConfirmInfo.getResInfo().getStoreMobile(), orderConfirmInfo.getResInfo().getStoreUserId() + "");
                    contactSellerUtils.contactSeller();
                }
                break;
            case R.id.iv_cridence:
                // The tag is null until restView runs. The viewer receives a one-item list marked
                // real, using that URL.
                String imgUrl = (String) ivCridence.getTag();
                List<PhotoEntity> lists = new ArrayList<>();
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setIsReal("YES");
                photoEntity.setNetUrl(imgUrl);
                lists.add(photoEntity);
                pictureViewerUtils.showPv(0, lists, ivCridence);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    //提醒告示如果有输入框没有填写就不能按实支付
    class TextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submit is enabled only when the account is non-empty and both the date and time
            // fields differ from their prompt texts.
            String payName = edPayName.getText().toString();
            String dateStr = tvDateShow.getText().toString();
            String timeStr = tvTimeShow.getText().toString();
            if (!"".equals(payName) && !"选择日期".equals(dateStr) && !"选择时间".equals(timeStr)) {
                tvPayDone.setBackgroundResource(R.drawable.deepred_background);
                tvPayDone.setClickable(true);
            } else {
                tvPayDone.setBackgroundResource(R.drawable.background_radius_red_pale);
                tvPayDone.setClickable(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Two-pass decode: the first pass reads only the bounds, and the second decodes at a
            // reduced sample size.
            Uri uri = data.getData();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            path = this.getFilePath(uri);
            // With inJustDecodeBounds set, this call fills outWidth and outHeight and returns
            // null.
            bitmap = BitmapFactory.decodeFile(path, opts);
            //获取此图片的宽和高
            opts.inJustDecodeBounds = false;
            int w = opts.outWidth;
            int h = opts.outHeight;

            //期望的宽和高
            float hh = DiPUtils.dip2px(this, 280);// 这里设置高度
            float ww = DiPUtils.dip2px(this, 280);// 这里设置宽度

            int be = 1;//be=1表示不缩放
            // Example: at density 3, 280dp is 840 px. A 4000x3000 image takes the width rule,
            // giving be = (int)(4000/840) = 4. An image within 840 px on both sides keeps be = 1.
            if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
                be = (int) (opts.outWidth / ww);
            } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
                be = (int) (opts.outHeight / hh);
            }
            // Square images (w == h) are scaled by the height rule.
            if (be <= 0)
                be = 1;
            opts.inSampleSize = be;//设置缩放比例
            //重新读入图片,注意这次要把options.inJustDecodeBounds 设为 false
            bitmap = BitmapFactory.decodeFile(path, opts);

            // The JPEG quality is lowered until the data is at most 2000 KB, and the result is
            // then saved for upload.
            Bitmap bitmap1 = compressImage(bitmap);

            // The folder must exist before saveBitmap writes into it.
            SdcardTool.checkCacheDirectory(extDir + "/mall/paycert/");
            String paycertPath = extDir + "/mall/paycert";
            savePath = BitmapUtils.saveBitmap(bitmap1, paycertPath);
            // The preview shows the downsampled bitmap, while the upload uses the compressed file
            // at savePath.
            ivUpload.setImageBitmap(bitmap);
        }
    }

    /**
     * 获得照片的本地存储路径
     *
     * @param mUri
     * @return
     */
    public String getFilePath(Uri mUri) {
        String mFilePath;
        // A file URI's path is used directly. Otherwise the path is read from the DATA column of
        // the first row the resolver returns.
        if (mUri.getScheme().equals("file")) {

            mFilePath = mUri.getPath();
        } else {
            mFilePath = GetPathFromUri4kitkat.getDataColumn(this, mUri, null, null);
        }

        return mFilePath;
    }

    public void setWindowBackground() {
        // Dims the activity window to alpha 0.8 while the popup is open, and the dismiss listener
        // restores 1. It must run after popupWindow has been assigned, because it sets the
        // listener on the current instance.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;//设置屏幕背景的灰度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    public void popupWindow(View view, int state) {
        // A popup already showing is closed first, so only one is ever on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (state == 0) {
            timePicker.setVisibility(View.GONE);
            datePicker.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.GONE);
        }
        this.state = state;
        // A new PopupWindow wraps the same popupView each time.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // With focusable set, a background drawable lets outside touches and the back key dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] loaction = new int[2];
        view.getLocationInWindow(loaction);
        setWindowBackground();
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
/**
 * 质量压缩方法
 * @param image
 * @return
 */
public Bitmap compressImage(Bitmap image) {

    // The first encode is at quality 100. If that exceeds 2000 KB, the loop re-encodes at 100, 90,
    // 80 and so on. For example, 2500 KB at 100 and 1900 KB at 90 stop the loop after two passes,
    // leaving options at 80.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    int options = 100;
    while ( baos.toByteArray().length / 1024>2000) {    //循环判断如果压缩后图片是否大于2000kb,大于继续压缩
        baos.reset();    //重置baos即清空baos
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        options -= 10;    //每次都减少10
    }
    // Decoding the JPEG bytes gives a bitmap that carries the compression losses; this is what
    // gets saved.
    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);    //把ByteArrayInputStream数据生成图片
    return bitmap;
}

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

            case R.id.iv_cridence:
                String pathURL = (String) ivCridence.getTag();
                if (pathURL != null) {
                    QRCodeTools.recognitionQR(this, payableWay, pathURL);
                } else {
                    ToastTools.show(this, "还没有二维码哦");
                }
                break;
        }
        return true;
    }
    
}

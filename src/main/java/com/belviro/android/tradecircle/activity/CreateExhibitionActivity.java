/*
 * Lets the user create a new exhibition, or change an existing one, on a single form; edit mode is
 * chosen by starting with type "edit" and an ExhibitionVo. A head picture comes from the camera or
 * the gallery, is cropped by CropPictureActivity and uploaded, and a promotion video can be
 * picked, thumbnailed and uploaded; each upload reply leaves server URLs in fields. confirmSubmit
 * validates the form and posts it in one request. Replies that reach onReceiveMsg(Object, int) go
 * to DealData, which switches on the request's status code to store upload URLs or finish the
 * screen. Form text and upload URLs are written to the saved-instance bundle and restored in
 * onCreate.
 */
package com.belviro.android.tradecircle.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.SelectPicUtils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.PermissionDenyUtils;
import com.belviro.android.common.util.SaveApplicationUtils;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.tool.DateUtils;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.tradecircle.entity.CreateExhibationEntity;
import com.belviro.android.tradecircle.entity.ExhibitionVo;
import com.belviro.android.tradecircle.entity.UploadPicEntity;
import com.belviro.android.tradecircle.entity.UploadVideoEntity;
import com.belviro.android.tradecircle.entity.UploadVideoResInfo;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * 修改和创建同一个界面
 */
public class CreateExhibitionActivity extends AppCompatActivity implements
        SelecectAddressPop.ConFirmAddressInterface, View.OnClickListener, JsonInterface {

    /**
     * Value of the "type" extra that switches the form into edit mode; any other value, including
     * null, means create, and EDIT.equals(type) is written so a null type needs no check.
     */
    private static final String EDIT = "edit";
    private String type;

    private LinearLayout ly_back;
    private TextView top_tv;

    // 头像
    private ImageView head_exhibation;
    // 展会名字
    private EditText tv_title;
    // 展位的个数
    private EditText tv_count;
    // 选择地区
    private LinearLayout ll_changeArea;
    private TextView areaName;

    /* 开始时间 */
    private LinearLayout ll_StratTime;
    private TextView start_time;
    private TextView stop_time;
    private LinearLayout ll_stopTime;
    private EditText edit_summary;
    /* 同意用户的规则 */
    private CheckBox accept_check;
    private TextView agreeMents;
    /* 提交 */
    private Button confirm;

    /* 选择地区的PopupWindow */
    private SelecectAddressPop selecectAddressPop;

    /* 表示时间的变量 */
    private Calendar dateAndTime;
    /**
     * Today's year, zero-based month (as Calendar gives it) and day, read once in initView and
     * used as the date picker's first selection for both start and end.
     */
    private int year;
    private int month;
    private int day;
    private FrameLayout change_pic;
    private TextView close;
    private TextView camera;
    private TextView localGallery;
    /* 选择图片的popupwindow */
    private PopupWindow selectWayPop;
    private View popView;
    /* 选择展会方式 */
    private TextView select_way;
    // 选择展会方式的控件
    private View selectWayView;
    /* 显示类型 */
    private TextView show_way;
    private Spinner sp_select_way;
    // 显示帐号的ListView
    private ListView accountListview;
    // Adapter
    private ArrayAdapter<String> adapter;
    /* 显示区域的实体类 */
    private AreaEntity currentAreaEntity;

    /**
     * File name for the camera photo; onActivityResult looks for it in the ".hongmeng" folder
     * under external storage before cropping.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Result code for the camera; 0xa0 is 160, so it stays apart from the other codes
     * onActivityResult handles (0, 3 and 10).
     */
    public static final int CODE_CAMERA_REQUEST = 0xa0;
    /* 发布展会失败和成功的标记 */
    private static final int CREATE_EXHIBATION = 1;
    /* 显示照片的标记 */
    private static final int CUTIMAGE = 0;
    /* 图片上传标识码 */
    private static final int STATUS_UPLOAD_PIC = 2;
    /* 选择视频的请求码 */
    private static final int REQUEST_MEDIA = 3;
    /**
     * Permission request codes; onRequestPermissionsResult answers a grant for them by repeating
     * the gallery or camera action.
     */
    protected static final int REQUEST_GALLERY = 8;
    protected static final int REQUEST_CAMERA = 9;

    /* 切换展示方法的窗口 */
    private PopupWindow changeWayPop;
    private View popupWindow_view;

    /**
     * Exhibition being edited, taken from the intent; it is only read on edit paths. confirmSubmit
     * writes the new values into it, so the success broadcast carries them.
     */
    private ExhibitionVo exhibitionVo;
    /*  layout_show_video  */
    private RelativeLayout rl_video_thumb;
    /*  show_video_thumb  */
    private ImageView show_video_thumb;
    /*  vidio_way  */
    private static final String VIDIO_WAY = "视频宣传";
    /*  picture_way  */
    private static final String PICTURE_WAY = "图片宣传";
    /*  视频上传标识码  */
    private static final int STATUS_UPLOAD_VIDEO = 4;

    /*  视频播放器  */
    private JCVideoPlayer show_video;
    /**视频路径*/
    private String url;
    //取消
    private Button cancle_pop;
    //确定
    private Button confirm_pop;
    //提示框
    private TextView pop_title;
    //提示文字
    private TextView pop_message;
    private RelativeLayout rl_show_account;
    //上传到服务器的视频的路径
    private String uploadVideoUrl;
    //上传到服务器的视频的图片的路径
    private String uploadVideoPicUrl;


    /**
     * Starts this screen: pass "edit" and an exhibition to manage it, or another type to create
     * one; the exhibition goes as a Serializable extra, matching getSerializableExtra in
     * getDataFromIntent.
     */
    public static void startACtivity(Activity activity,String type,ExhibitionVo exhibitionVo){
        Intent intent=new Intent(activity,CreateExhibitionActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("exhibitionVo",exhibitionVo);
        activity.startActivity(intent);
    }


    @Override
    public void onReceiveMsg(Object t) {

    }

    /**
     * Only this overload passes a reply on; the status tells DealData which request it answers.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        DealData(t, status);
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    /**
     * Any failed request ends in a generic toast only, so imgUrl and the video URLs keep their
     * previous values.
     */
    @Override
    public void onError(Throwable ex, int status) {
        ToastTools.show(this);

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // Closes the loading dialog that connetNet opened for the request.
        LoadingDialogUtils.closeDialog(loadingDilog);

    }

    /* -- 背景框相关 -- */
    private Dialog loadingDilog;

    /**
     * Result code for the gallery pick. Though not static, it is a constant variable, so it can
     * label a case in onActivityResult's switch.
     */
    public final int SEND_PICTURE = 10;

    /**
     * Local file path of the picture: first the gallery file, then the cropped file returned as
     * "crop_image", which is the one uploaded.
     */
    private String imgPath; // 拍照或从相册选择后图片的路径




    //点击发布的Url
    private String createUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/save.do";


    //修改展会的Url
    private String editUrl = MyApplication.EXHIBATION_HOST
            + "/phone/exhibition/update.do";

    //更新图片的Url
    private String picUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/uploadImg.do";
    /**
     * Server URL of the head picture, set from the upload reply or from the edited exhibition;
     * confirmSubmit refuses to submit while it is null, so a picture must be uploaded first.
     */
    private String imgUrl; // 图片Url
    /**
     * The intent is read before initView because initView fills the form from exhibitionVo in edit
     * mode, and initListners needs the views. Saved state is applied last, so restored values
     * overwrite that fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_exhibition);
        getDataFromIntent();
        initView();
        initListners();
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        }
    }

    private void getDataFromIntent() {
        type = getIntent().getStringExtra("type");
        exhibitionVo = (ExhibitionVo) getIntent().getSerializableExtra("exhibitionVo");
    }

    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        top_tv = (TextView) findViewById(R.id.top_tv);
        head_exhibation = (ImageView) findViewById(R.id.head_exhibation);
        tv_title = (EditText) findViewById(R.id.tv_title);
        //创建动态过滤器
        InputFilter[] emojiFilters = new InputFilter[]{EmojiFilters.getFilters(this), new InputFilter.LengthFilter(15)};
        tv_title.setFilters(emojiFilters);

        tv_count = (EditText) findViewById(R.id.tv_count);

        ll_changeArea = (LinearLayout) findViewById(R.id.ll_changeArea);
        ll_StratTime = (LinearLayout) findViewById(R.id.ll_StratTime);
        ll_stopTime = (LinearLayout) findViewById(R.id.ll_stopTime);
        edit_summary = (EditText) findViewById(R.id.editText);
        //创建动态过滤器
        InputFilter[] emojiFilters1 = new InputFilter[]{EmojiFilters.getFilters(this), new InputFilter.LengthFilter(100)};
        edit_summary.setFilters(emojiFilters1);
        accept_check = (CheckBox) findViewById(R.id.accept_check);
        agreeMents = (TextView) findViewById(R.id.agreeMents);
        confirm = (Button) findViewById(R.id.confirm);

        change_pic = (FrameLayout) findViewById(R.id.change_pic);
        areaName = (TextView) findViewById(R.id.areaName);

        // Picture-source popup (camera, gallery, cancel), inflated once and shown again by showPop
        // on each tap of change_pic.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_select_pic,
                null);
        camera = (TextView) popView.findViewById(R.id.camera);
        camera.setTextColor(getResources().getColor(R.color.release_top_text_color));
        localGallery = (TextView) popView.findViewById(R.id.localGallery);
        localGallery.setTextColor(getResources().getColor(R.color.release_top_text_color));
        close = (TextView) popView.findViewById(R.id.close);
        close.setText("取消");

        // The address popup reports the picked area through confirmAddress, which stores it in
        // currentAreaEntity.
        selecectAddressPop = new SelecectAddressPop(CreateExhibitionActivity.this,
                confirm, "");
        selecectAddressPop.setConFirmAddressInterface(this);
        /* 选择时间 */
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        start_time = (TextView) findViewById(R.id.start_time);
        stop_time = (TextView) findViewById(R.id.stop_time);
        year = dateAndTime.get(Calendar.YEAR);
        month = dateAndTime.get(Calendar.MONTH);
        day = dateAndTime.get(Calendar.DAY_OF_MONTH);
        /*  选择展会方式  */
        select_way = (TextView) findViewById(R.id.select_way);
        // Picture mode is the default until showEdit or the saved state changes it. Later code
        // decides the mode by comparing this text with VIDIO_WAY and PICTURE_WAY.
        select_way.setText("图片宣传");
        //初始化ShowAccountPop
        initAccountPop();
        // 初始化视频缩略图
        show_video_thumb = (ImageView) findViewById(R.id.show_video_thumb);

        rl_video_thumb = (RelativeLayout) findViewById(R.id.rl_video_thumb);


        // showEdit must run after initAccountPop, because it writes show_way, which that method
        // creates.
        if (EDIT.equals(type)) {
            top_tv.setText("管理展会");
            showEdit();
        } else {
            top_tv.setText("创建展会");
        }
        //改变展示方式的确定界面
        popupWindow_view = getLayoutInflater().inflate(
                R.layout.pop_add_receipt_address, null, false);
        // Confirmation popup shown only in edit mode before a switch between picture and video;
        // its two buttons reach onClick as cancle_delete and confirm_delete.
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setTextColor(getResources().getColor(R.color.news_bg));
        pop_title.setText("确定切换吗？");
        pop_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        pop_message.setText("切换宣传方式后，您原有的宣传视频或图片将会消失，确定要切换吗？");
        pop_message.setTextColor(getResources().getColor(R.color.viewfinder_mask));
        cancle_pop = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_pop = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        confirm_pop.setTextColor(getResources().getColor(R.color.popup_text_cancel_color));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // A full-screen player gets Back first; only when it does not take it does the activity
        // close.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 展示管理
     */
    private void showEdit() {
        // Fills the form from exhibitionVo, so it needs edit mode, where that object is present.
        imgUrl=exhibitionVo.getHeadpic();
        x.image().bind(head_exhibation,imgUrl);
        tv_title.setText(exhibitionVo.getName());
        // The count is joined to "" so it is shown as text; the int overload of setText would
        // treat it as a resource id.
        tv_count.setText(exhibitionVo.getBoothnum()+"");
        areaName.setText(exhibitionVo.getKqName());
        try {
            // Times are shown in the same yyyy.MM.dd form that selectTime writes and confirmSubmit
            // parses.
            start_time.setText(DateUtils.longToString(exhibitionVo.getStarttime(), "yyyy.MM.dd"));
            stop_time.setText(DateUtils.longToString(exhibitionVo.getEndtime(), "yyyy.MM.dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        edit_summary.setText(exhibitionVo.getSummary());
        // Ticked in edit mode, so submitting does not require ticking it again.
        accept_check.setChecked(true);
        // Rebuilds the area from the stored name and layer. An update request sends no kqlayer, so
        // this value is mainly what onSaveInstanceState keeps.
        currentAreaEntity = new AreaEntity();
        currentAreaEntity.setName(exhibitionVo.getKqName());
        currentAreaEntity.setLayer(exhibitionVo.getKqlayer());
        // show_way gets the opposite option, so the mode popup offers a switch. url and the upload
        // URLs are preset from the stored video, so playback and resubmission work without a new
        // upload.
        if ("VIDEO".equals(exhibitionVo.getPublicityway())) {
            show_way.setText(VIDIO_WAY);
            rl_video_thumb.setVisibility(View.VISIBLE);
            Glide.with(this).load(exhibitionVo.getVideoPic()).into(show_video_thumb);
            url=exhibitionVo.getVideo();
            uploadVideoUrl = exhibitionVo.getVideo();
            uploadVideoPicUrl = exhibitionVo.getVideoPic();
            select_way.setText(VIDIO_WAY);
        } else {
            show_way.setText(PICTURE_WAY);
            rl_video_thumb.setVisibility(View.GONE);
            select_way.setText(PICTURE_WAY);

        }
    }

    /**
     * Builds the one-item popup that offers the mode not currently chosen; tapping it makes that
     * the chosen mode.
     */
    private void initAccountPop() {
        selectWayView = getLayoutInflater().inflate(
                R.layout.item_create_exhabation_spinner, null, false);

        show_way = (TextView) selectWayView.findViewById(R.id.show_way);

        showWay();
        show_way.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                select_way.setText(show_way.getText().toString());
                // Choosing video opens the media picker for videos only, and the pick comes back
                // as REQUEST_MEDIA in onActivityResult. The thumbnail area is shown at once,
                // before any video is picked.
                if (VIDIO_WAY.equals(show_way.getText().toString())) {
                    MediaOptions.Builder builder =
                            new MediaOptions.Builder();
                    MediaOptions options =
                            builder.selectVideo()
                                    .build();

                    MediaPickerActivity.open(CreateExhibitionActivity.this, REQUEST_MEDIA, options);

                    rl_video_thumb.setVisibility(View.VISIBLE);
                } else {
                    // Picture mode hides the thumbnail but keeps uploadVideoUrl; confirmSubmit
                    // sends it only when the mode text is the video one.
                    rl_video_thumb.setVisibility(View.GONE);
                }

                selectWayPop.dismiss();

            }
        });
    }

    /* 提示图片选择的方式 */
    private void showWay() {
        // Offers whichever mode is not selected; for example, with picture selected, the popup
        // item reads video.
        if (PICTURE_WAY.equals(select_way.getText())) {
            show_way.setText(VIDIO_WAY);
        } else if (VIDIO_WAY.equals(select_way.getText())) {
            show_way.setText(PICTURE_WAY);
        }
    }

    private void initListners() {

        // In edit mode the area and both dates are greyed and get no click listener, so they
        // cannot change; confirmSubmit also leaves them out of the update request.
        if (EDIT.equals(type)) {
            areaName.setTextColor(getResources().getColor(R.color.shop_fragment_text2_color));
            start_time.setTextColor(getResources().getColor(R.color.shop_fragment_text2_color));
            stop_time.setTextColor(getResources().getColor(R.color.shop_fragment_text2_color));

        } else {
            ll_changeArea.setOnClickListener(this);
            ll_StratTime.setOnClickListener(this);
            ll_stopTime.setOnClickListener(this);
        }
        ly_back.setOnClickListener(this);
        agreeMents.setOnClickListener(this);
        confirm.setOnClickListener(this);
        change_pic.setOnClickListener(this);
        camera.setOnClickListener(this);
        localGallery.setOnClickListener(this);
        close.setOnClickListener(this);
        select_way.setOnClickListener(this);
        show_video_thumb.setOnClickListener(this);
        cancle_pop.setOnClickListener(this);
        confirm_pop.setOnClickListener(this);


    }

    /**
     * Restores what onSaveInstanceState wrote, reading the same keys.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        SaveApplicationUtils.getBundle(savedInstanceState);
        // 获得图片的URL
        imgUrl = savedInstanceState.getString("imgUrl");
        String exhibationName = savedInstanceState.getString("exhibationName");
        tv_title.setText(exhibationName);
        String exhibationCount = savedInstanceState
                .getString("exhibationCount");
        tv_count.setText(exhibationCount);
        currentAreaEntity = (AreaEntity) savedInstanceState.getSerializable("currentAreaEntity");
        String startTime = savedInstanceState.getString("startTime");
        start_time.setText(startTime);
        String stopTime = savedInstanceState.getString("stopTime");
        stop_time.setText(stopTime);
        String summary = savedInstanceState.getString("summary");
        edit_summary.setText(summary);
        boolean accept = savedInstanceState.getBoolean("accept_check");
        accept_check.setChecked(accept);
        String selectWay = savedInstanceState.getString("selectWay");
        // Null when nothing was saved under this key; when present, the thumbnail area's
        // visibility follows the restored mode.
        if (selectWay != null) {
            select_way.setText(selectWay);
            rl_video_thumb.setVisibility(VIDIO_WAY.equals(selectWay) ? View.VISIBLE : View.GONE);
        }
        url = savedInstanceState.getString("url");
        uploadVideoUrl = savedInstanceState.getString("uploadVideoUrl");
        uploadVideoPicUrl = savedInstanceState.getString("uploadVideoPicUrl");
        // The ImageView content is not saved, so the uploaded video's thumbnail is loaded again
        // from its server URL.
        if (uploadVideoPicUrl != null) {
            x.image().bind(show_video_thumb, uploadVideoPicUrl);
        }
    }

    // 选择展会方式的弹框
    private void showSelectWayPop() {
        // Builds a new focusable popup, 165dp wide, each time it opens; the empty BitmapDrawable
        // background lets a touch outside dismiss it.
        selectWayPop = new PopupWindow(selectWayView,
                DiPUtils.dip2px(this, 165), LayoutParams.WRAP_CONTENT,
                true);
        selectWayPop.setBackgroundDrawable(new BitmapDrawable());
        selectWayPop.setFocusable(true);
        selectWayPop.setOutsideTouchable(true);
        selectWayView.measure(0, 0);

        int widths = popupWindow_view.getMeasuredWidth();
        int heights = popupWindow_view.getMeasuredHeight();

        int[] location = new int[2];
        select_way.getLocationOnScreen(location);

        // The x offset of minus select_way's left edge lines the popup up with the left edge of
        // select_way's parent instead of select_way itself.
        selectWayPop.showAsDropDown(select_way, -select_way.getLeft(), 0);
    }

    /**
     * Opens a date picker that starts on today and writes the pick into the given TextView as
     * yyyy.MM.dd, the form confirmSubmit parses.
     */
    private void selectTime(final TextView textView) {

        new DatePickerDialog(CreateExhibitionActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Picker months are zero-based, so 1 is added, and one-digit months and
                        // days get a leading 0: monthOfYear 2 and dayOfMonth 5 give Y.03.05, and
                        // 10 and 21 give Y.11.21. The activity title gets the unpadded Y-3-5 form.
                        setTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        if (dayOfMonth < 10) {
                            if (monthOfYear + 1 < 10) {
                                textView.setText(year + ".0" + (monthOfYear + 1)
                                        + ".0" + dayOfMonth);
                            } else {
                                textView.setText(year + "." + (monthOfYear + 1)
                                        + ".0" + dayOfMonth);
                            }
                        } else {
                            if (monthOfYear + 1 < 10) {
                                textView.setText(year + ".0" + (monthOfYear + 1)
                                        + "." + dayOfMonth);
                            } else {
                                textView.setText(year + "." + (monthOfYear + 1)
                                        + "." + dayOfMonth);
                            }

                        }
                    }
                }, year, month, day).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_pic:
                hideSoftInputView();
                // selectWayPop is shared: it holds whichever popup was shown last, this picture
                // popup or the mode popup, and the close button and the camera result dismiss it
                // through this field.
                selectWayPop = showPop(popView);

                break;
            case R.id.close:
                if (selectWayPop != null && selectWayPop.isShowing()) {
                    selectWayPop.dismiss();
                }
                break;

            case R.id.camera:

                // The photo returns as CODE_CAMERA_REQUEST; REQUEST_CAMERA is the code
                // onRequestPermissionsResult answers by opening the camera again.
                SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);

                break;
            case R.id.localGallery:

                // The picked image returns as SEND_PICTURE; REQUEST_GALLERY is the code whose
                // permission grant repeats this call.
                SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SEND_PICTURE);

                break;
            case R.id.ll_changeArea:
                hideSoftInputView();

                // Opening the area popup starts from the application's current area. The chosen
                // area changes only when confirmAddress runs.
                AreaEntity shownArea = MyApplication.instance.getAreaEntity();

                selecectAddressPop.show(shownArea);

                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.ll_stopTime:
                hideSoftInputView();
                // The date rows are clickable only in create mode, as set up in initListners.
                selectTime(stop_time);
                break;
            case R.id.confirm:
                confirmSubmit();
                break;
            case R.id.ll_StratTime:
                hideSoftInputView();
                selectTime(start_time);
                break;
            case R.id.select_way:
                hideSoftInputView();
                // Edit mode asks for confirmation first, since the popup warns that switching
                // drops the current video or pictures; its confirm button then runs the same
                // showWay and showSelectWayPop steps.
                if (EDIT.equals(type)) {
                    changeWayConfirm();
                } else {
                    showWay();
                    showSelectWayPop();
                }

                break;
            case R.id.show_video_thumb:
                // Hides the player's action and tool bars, then plays url, the picked video or the
                // saved one in edit mode, in full screen.
                JCVideoPlayer.ACTION_BAR_EXIST = false;
                JCVideoPlayer.TOOL_BAR_EXIST = false;
                JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class
                        , url, "");

                break;
            // Cancelling leaves the current mode unchanged.
            case R.id.cancle_delete:
                if (changeWayPop != null && changeWayPop.isShowing()) {
                    changeWayPop.dismiss();
                }
                break;
            case R.id.confirm_delete:
                // This button lives only in the view that changeWayConfirm shows, so changeWayPop
                // already exists when it is tapped.
                changeWayPop.dismiss();
                showWay();
                showSelectWayPop();
                break;
            default:
                break;

        }

    }


    /**
     * Builds a new 260dp confirmation popup for the same view each time, centres it on screen and
     * dims the window to 0.6 until it closes.
     */
    public void changeWayConfirm() {
        changeWayPop = new PopupWindow(popupWindow_view,
                DiPUtils.dip2px(this, 260), LayoutParams.WRAP_CONTENT,
                true);
        changeWayPop.setBackgroundDrawable(new BitmapDrawable());
        changeWayPop.setFocusable(true);
        changeWayPop.setOutsideTouchable(true);
        backgroundAlpha(0.6f);
        changeWayPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        changeWayPop.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
    }


    /**
     * Checks run in order, and each failure shows one toast and stops: picture uploaded, name and
     * booth count filled, count in range, both dates chosen, date rules when creating, summary
     * filled, rules accepted, and in video mode an uploaded video. Only when every check passes is
     * one request sent.
     */
    private void confirmSubmit() {
        hideSoftInputView();
        //判断是否上传图片
        if (imgUrl == null) {
            ToastTools.show(this, "请选择图片");
        } else {
            // 赋值
            String exhibationName = tv_title.getText().toString();
            String exhibationCount = tv_count.getText().toString();
            if (!checkEmpt(exhibationName, "展会名字不能为空") && !checkEmpt(exhibationCount, "展位数量不能为空")) {
                //判断展位数量是否大于0
                if (Integer.parseInt(exhibationCount) <= 0) {
                    ToastTools.show(this, "展位数量必须大于0哦");

                } else {
                    //判断展位数量的大小
                    if (Integer.parseInt(exhibationCount) > 50) {
                        ToastTools.show(this, "展位数量不能超过50");
                    } else if (EDIT.equals(type) && Integer.parseInt(exhibationCount) < exhibitionVo.getValidBoothCount()) {
                        ToastTools.show(this, "修改后的数量不能小于有效展位数量" + exhibitionVo.getValidBoothCount() + "哦");
                    } else {

                        String startTime = start_time.getText().toString();
                        String stopTime = stop_time.getText().toString();
                        // 判断是否选择了时间
                        if (TextUtils.isEmpty(startTime)) {

                            ToastTools.show(this, "请选择开始时间");

                        } else if (TextUtils.isEmpty(stopTime)) {

                            ToastTools.show(this, "请选择结束时间");
                        } else {
                            // 判断选择的展会时间是否合格，开始日期要晚于当前日期后天,结束日期要晚于开始日期
                            if (!EDIT.equals(type)) {
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy.MM.dd", Locale.CHINA);
                                try {
                                    Date start = sdf.parse(startTime);
                                    Date stop = sdf.parse(stopTime);

                                    // Parsed dates are local midnight, while dateAndTime is the
                                    // moment initView ran. With the form opened at 10:00, a start
                                    // two days later is only 38 hours away and is rejected, while
                                    // three days later (62 hours) passes. The end must be strictly
                                    // after the start, so equal dates are refused.
                                    if ((start.getTime() - dateAndTime
                                            .getTimeInMillis()) < 2 * 24 * 60 * 60 * 1000) {
                                        ToastTools.show(this, "开始时间最少要在2天以后");
                                        return;
                                    } else if ((start.getTime()) >= stop
                                            .getTime()) {
                                        ToastTools.show(this, "结束时间要晚于开始时间哦");
                                        return;
                                    }

                                } catch (ParseException e) {
                                    // A date that cannot be parsed skips both rules, and
                                    // submission goes on.
                                    e.printStackTrace();
                                }
                            }
                            String summary = edit_summary.getText().toString();
                            if (!checkEmpt(summary, "简介不能为空")) {
                                if (accept_check.isChecked()) {
                                    // 创建RequestParams
                                    RequestParams params;
                                    // Updates name the exhibition by id and username and send no
                                    // area or dates. Creates send the area layer, using the
                                    // current user's layer when no area was picked, and the dates
                                    // with dots turned into dashes, so Y.03.05 becomes Y-03-05.
                                    if (EDIT.equals(type)) {
                                        params = new RequestParams(editUrl);
                                        params.addBodyParameter("id", exhibitionVo.getId() + "");
                                        params.addBodyParameter("username", exhibitionVo.getUsername());
                                    } else {
                                        params = new RequestParams(createUrl);
                                        if (currentAreaEntity == null) {
                                            params.addBodyParameter("kqlayer", MyApplication.instance.getCurrentUser().getKqlayer());
                                        } else {
                                            params.addBodyParameter("kqlayer", currentAreaEntity.getLayer());
                                        }
                                        params.addBodyParameter("start", startTime.replaceAll("\\.", "-"));
                                        params.addBodyParameter("end", stopTime.replaceAll("\\.", "-"));
                                        params.addBodyParameter("tradelayer", "dzha");

                                    }
                                    params.addBodyParameter("headpic", imgUrl);
                                    params.addBodyParameter("name", exhibationName);
                                    params.addBodyParameter("boothnum", exhibationCount);
                                    // Video mode requires an uploaded video. Picture mode sends no
                                    // video fields, even if an earlier upload left URLs behind.
                                    if (VIDIO_WAY.equals(select_way.getText().toString())) {
                                        if (uploadVideoUrl == null) {
                                            ToastTools.show(this, "视频宣传，请先上传视频");
                                            return;
                                        }
                                        params.addBodyParameter("publicityway", "VIDEO");
                                        params.addBodyParameter("video", uploadVideoUrl);
                                        params.addBodyParameter("videoPic", uploadVideoPicUrl);

                                    } else {
                                        params.addBodyParameter("publicityway", "IMAGE");
                                    }

                                    params.addBodyParameter("summary", summary);
                                    connetNet(params, CREATE_EXHIBATION,
                                            CreateExhibationEntity.class);
                                    // The edited object is updated as soon as the request is sent,
                                    // not when it succeeds; DealData broadcasts it on success.
                                    // Area and dates are not copied, since they cannot change
                                    // here.
                                    if (EDIT.equals(type)) {
                                        exhibitionVo.setHeadpic(imgUrl);
                                        exhibitionVo.setName(exhibationName);
                                        exhibitionVo.setSummary(summary);
                                        exhibitionVo.setBoothnum(Integer.parseInt(exhibationCount));
                                    }

                                } else {
                                    ToastTools.show(this,
                                            "请同意展会使用须知");
                                }

                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Posts with an 8-second connect timeout and up to 5 retries, then opens the loading dialog
     * that onFinished closes. status goes with the request so DealData can tell which reply it is
     * handling, and classObj is the type DealData casts that reply to.
     */
    private void connetNet(RequestParams params, int status,Class classObj) {
        // 连接超时时间
        params.setConnectTimeout(8000);
        //重连五次
        params.setMaxRetryCount(5);
        // 创建RequestPost请求方式
        PostEntity postEntity = new PostEntity(CreateExhibitionActivity.this,
                status, classObj,
                params);
        // 调用网络请求回调
        HttpUtils.getInstance().newPostEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }


    /**
     * 检查信息的合法性
     */
    private boolean checkEmpt(String exhibationName, String msg) {
        // Shows msg and returns true when the text is null or empty; text made only of spaces
        // counts as filled.
        if (TextUtils.isEmpty(exhibationName)) {
            ToastTools.show(CreateExhibitionActivity.this, msg);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows the view full width at the bottom of confirm's window, dims the window to 0.7 and
     * restores full opacity when the popup closes.
     */
    private PopupWindow showPop(View view) {
        PopupWindow popupWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.showAtLocation(confirm, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(0.7f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        return popupWindow;
    }

    /**
     *  设置窗口背景的透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the activity window's own alpha. Any value below 1 adds FLAG_DIM_BEHIND and 1
        // clears it, so each popup that dims must call this with 1f on dismiss, as the dismiss
        // listeners here do.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture path: the camera (CODE_CAMERA_REQUEST) or the gallery (SEND_PICTURE) hands a
        // file to CropPictureActivity, whose result returns as CUTIMAGE and is uploaded; DealData
        // then sets imgUrl. Video path: REQUEST_MEDIA makes a thumbnail and uploads both files.
        switch (requestCode) {
            case CUTIMAGE:
                // Only the presence of data is tested here; any CUTIMAGE reply that carries data
                // starts a multipart upload of the crop_image file.
                if (data != null) {
                    imgPath = data.getStringExtra("crop_image");
                    RequestParams requestParams = new RequestParams(picUrl);

                    // 上传服务器的按钮IDfile
                    requestParams.addBodyParameter("inputId", "file");
                    requestParams.addBodyParameter("file", new File(imgPath));
                    // 设置为multipart表单上传
                    requestParams.setMultipart(true);
                    connetNet(requestParams, STATUS_UPLOAD_PIC, UploadPicEntity.class);

                }
                break;

            case CODE_CAMERA_REQUEST:

                if (resultCode == Activity.RESULT_OK) {
                    // The photo is expected at external storage/.hongmeng/ under the fixed name
                    // TMP_PATH.
                    if (SdcardTool.sdCardMounted()) {
                        String sdPath = Environment.getExternalStorageDirectory()
                                + "/"
                                + ".hongmeng" + "/"
                                + TMP_PATH;
                        CropPictureActivity.startActivity(CreateExhibitionActivity.this, sdPath, CUTIMAGE);
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!",
                                Toast.LENGTH_LONG).show();
                    }
                }
                // The picture popup is closed whether a photo was taken or the camera was
                // cancelled.
                if (selectWayPop != null && selectWayPop.isShowing()) {
                    selectWayPop.dismiss();
                }
                break;
            case SEND_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data && data.getData() != null) {
                        if (selectWayPop != null && selectWayPop.isShowing()) {
                            selectWayPop.dismiss();
                        }
                        // The gallery Uri is turned into a file path, because CropPictureActivity
                        // is given a path here.
                        imgPath = GetPathFromUri4kitkat.getPath(this, data.getData());
                        CropPictureActivity.startActivity(CreateExhibitionActivity.this, imgPath, CUTIMAGE);
                    }
                }
                break;

            case REQUEST_MEDIA:
                if (resultCode == RESULT_OK) {
                    List<MediaItem>
                            mSelectedItems =
                            MediaPickerActivity.getMediaItemSelected(data);
                    // Only the first picked item is used.
                    MediaItem mediaItem = mSelectedItems.get(0);
                    url = mediaItem.getPathOrigin(this);

                    // A MINI_KIND frame from the video is scaled and centre-cropped to 150×96 dp,
                    // saved under the external cache in .hongmeng/thumb, and uploaded together
                    // with the video in one multipart request.
                    Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
                    Bitmap thumb = ThumbnailUtils.extractThumbnail(videoThumb, DiPUtils.dip2px(this, 150)
                            , DiPUtils.dip2px(this, 96));
                    String extDir =
                            NewApplication.instance.getExternalCacheDir()
                                    .getAbsolutePath();
                    // The outer folder is checked first, then the thumb folder inside it, before
                    // the thumbnail is saved there.
                    SdcardTool.checkCacheDirectory(extDir + "/."
                            + "hongmeng" + "/");

                    SdcardTool.checkCacheDirectory(extDir + "/."
                            + "hongmeng" + "/" + "thumb" + "/");
                    String thumPath = extDir + "/."
                            + "hongmeng" + "/" + "thumb";

                    String thumPicPath = BitmapUtils.saveBitmap(thumb, thumPath, false);

                    // Uses the separate video upload address rather than picUrl.
                    RequestParams videoRequestParams = new RequestParams(videoUrl);
                    videoRequestParams.setMultipart(true);
                    // videoId and picId name the file parts that follow, fileVideo and filePic.
                    videoRequestParams.addBodyParameter("videoId", "fileVideo");
                    videoRequestParams.addBodyParameter("fileVideo", new File(url));

                    videoRequestParams.addBodyParameter("picId", "filePic");
                    videoRequestParams.addBodyParameter("filePic", new File(thumPicPath));
                    connetNet(videoRequestParams, STATUS_UPLOAD_VIDEO, UploadVideoEntity.class);
                }
                break;
        }

    }


    /**
     * 隐藏软键盘
     */
    public void hideSoftInputView() {
        // Hides the keyboard of the focused view unless the window is set to keep it hidden; with
        // no focused view nothing happens.
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void confirmAddress(AreaEntity areaEntity) {
        currentAreaEntity = areaEntity;
        areaName.setText(areaEntity.getName());
    }


    /*  videoUrl  */
    private String videoUrl = MyApplication.EXHIBATION_HOST + "/upload/uploadVideo.do";

    /**
     * 处理传递过来的消息
     */
    protected void DealData(Object t, int status) {
        // Null replies are ignored. State 1 is treated as an error whose stateInfo is shown; any
        // other state counts as success.
        if (t != null) {
            switch (status) {
                case STATUS_UPLOAD_PIC:

                    UploadPicEntity uploadPicEntity = (UploadPicEntity) t;
                    if (1 == uploadPicEntity.getState()) {
                        ToastTools.show(CreateExhibitionActivity.this, uploadPicEntity.getStateInfo());
                    } else {
                        // The server URL replaces imgUrl and is shown in the header image;
                        // confirmSubmit sends this URL, not the local file.
                        imgUrl = uploadPicEntity.getResInfo();
                        x.image().bind(head_exhibation, imgUrl);
                    }

                    break;

                //发送展会
                case CREATE_EXHIBATION://点击创建展会返回的结果

                    CreateExhibationEntity createExhibationEntity = (CreateExhibationEntity) t;

                    // A failed save leaves the screen open so the form can be corrected.
                    if (1 == createExhibationEntity.getState()) {
                        ToastTools.show(this, createExhibationEntity.getStateInfo());
                        break;
                    } else if (2 == createExhibationEntity.getState()) {
                    }

                    // On edit success the updated exhibition is broadcast under the action
                    // "editExhabatesuccess" and the screen closes; on create success the success
                    // screen opens with the new exhibition id.
                    if (EDIT.equals(type)) {
                        Intent intent = new Intent("editExhabatesuccess");
                        intent.putExtra("exhibitionVo", exhibitionVo);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Intent intentSuccess = new Intent(CreateExhibitionActivity.this, CreateExhibitionSuccessActivity.class);
                        intentSuccess.putExtra("exId", createExhibationEntity.getResInfo().getExId());
                        startActivity(intentSuccess);
                        finish();
                    }


                    break;

                case STATUS_UPLOAD_VIDEO:

                    UploadVideoEntity uploadVideoEntity = (UploadVideoEntity) t;

                    if (1 == uploadVideoEntity.getState()) {
                        ToastTools.show(this, uploadVideoEntity.getStateInfo());
                    } else {
                        UploadVideoResInfo uploadVideoResInfo = uploadVideoEntity.getResInfo();

                        // The thumbnail is bound only when the server returned a picture URL, but
                        // both URLs are stored either way.
                        if (uploadVideoResInfo.getPicUrl() != null) {
                            x.image().bind(show_video_thumb, uploadVideoResInfo.getPicUrl());
                        }

                        // These are the URLs confirmSubmit sends in video mode and
                        // onSaveInstanceState keeps.
                        uploadVideoUrl = uploadVideoResInfo.getVideoUrl();
                        uploadVideoPicUrl = uploadVideoResInfo.getPicUrl();
                    }
                    break;
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the form text, mode and URLs under the keys getDataFromBundle reads. Open popups
        // are not saved, and exhibitionVo is taken from the intent again on recreation.
        super.onSaveInstanceState(outState);
        SaveApplicationUtils.saveBundle(outState);
        outState.putString("imgUrl", imgUrl);
        outState.putString("exhibationName", tv_title.getText().toString());
        outState.putString("exhibationCount", tv_count.getText().toString());
        outState.putSerializable("currentAreaEntity", currentAreaEntity);
        outState.putString("startTime", start_time.getText().toString());
        outState.putString("stopTime", stop_time.getText().toString());
        outState.putString("summary", edit_summary.getText().toString());
        outState.putBoolean("accept_check", accept_check.isChecked());
        outState.putString("selectWay", select_way.getText().toString());
        outState.putString("url", url);
        outState.putString("uploadVideoUrl", uploadVideoUrl);
        outState.putString("uploadVideoPicUrl", uploadVideoPicUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant, the gallery or camera action that needed the permission is repeated. On a
        // denial, the notice that the feature is unavailable appears only when
        // shouldShowRequestPermissionRationale returns false.
        switch (requestCode) {
            case REQUEST_GALLERY:
                //权限被用户禁止了: grantResults[0]值为：-1
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SEND_PICTURE);
                } else {
                    //如果该方法返回true，表示上一次弹窗请求时用户没有勾选“ 不再提醒”这个checkbox，此时可以继续请求该权限；返回false则相反。
                    boolean shouldShow = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (!shouldShow) {
                        PermissionDenyUtils.showDenyPermissionPop(this, "SD卡不可用", "SD卡不可用，传文件、图片相关等部分功能将不能正常使用！",confirm);
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                } else {
                    //如果该方法返回true，表示上一次弹窗请求时用户没有勾选“ 不再提醒”这个checkbox，此时可以继续请求该权限；返回false则相反。
                    boolean shouldShow = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                    if (!shouldShow) {
                        PermissionDenyUtils.showDenyPermissionPop(this, "相机被禁用", "请前往设置中打开蝴蝶云的相机权限",confirm);
                    }
                }
                break;
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }
}

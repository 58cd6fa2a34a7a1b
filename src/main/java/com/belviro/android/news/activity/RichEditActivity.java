/*
 * Hosts a rich-text editor screen where the user writes HTML and inserts pictures, a video,
 * recorded voice clips, face images and links, then hands the finished HTML back to the activity
 * that opened it. onCreate looks up the views, reads the RichEditEntity from the intent and any
 * saved state, wires listeners and builds the photo pick manager, in that order. Media is sent as
 * multipart uploads built here, the JSON replies are parsed in uploadFile and routed by a status
 * code through onReceiveMsg into DealData, which inserts the returned URLs into the editor. One
 * Handler stops the one-second timers for recording and playback, and several popups for text
 * style, links and exit confirmation dim the activity window while they are open.
 */
package com.belviro.android.news.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.KeyboardChangeListener;
import com.belviro.android.common.util.PermissionDenyUtils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.RecorderUtil;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.view.TasksCompletedView;
import com.belviro.android.hmt.adapter.FaceGVAdapter;
import com.belviro.android.hmt.adapter.FaceVPAdapter;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.ReleaseMallImgEntity;
import com.belviro.android.news.entity.ReleaseMallImgResInfo;
import com.belviro.android.news.entity.ReleaseUploadEntity;
import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.android.news.tool.SdcardTool;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import me.lxz.photopicker.camera.PhotoPickManger;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * Implements the editor, photo-pick, keyboard, click and upload-reply callbacks itself, so all of
 * these events arrive on this one activity and share its fields and views.
 */
public class RichEditActivity extends AppCompatActivity implements PhotoPickManger.OnProcessedPhotos, RichEditor.OnShouldUnAbleStateListener, RichEditor.OnOperationListener, KeyboardChangeListener.keyboardListener, View.OnClickListener, JsonInterface {
    private static final String TAG = "richEditActivity";
    /**
     * Request code under which the gallery result comes back; onActivityResult forwards it to
     * pickManger, and onSelectImage passes it to SelectPicUtils.
     */
    private static final int SEND_PICTURE = 9;
    private RelativeLayout back;//返回按钮
    private Button mButton;
    private RichEditor mRichEditor;
    private ImageButton audio;//语音按钮
    private ImageButton pic;//拍照
    private ImageButton release_video;//拍视频
    private ImageButton emotion;//表情
    private ImageButton font;//文本
    private ImageButton url;//超连接
    private RelativeLayout edit_top;//编辑框顶部线
    private TextView mTopText;
    private View bottomView;
    private PopupWindow backConfirmPopupWindow;
    /**
     * Passed to SelectPicUtils as the gallery code and also matched as a permission request code
     * in onRequestPermissionsResult, so it must not collide with the other request codes used
     * there.
     */
    private static final int REQUEST_GALLERY = 0;
    private String localPicurl;
    /**
     * Set to the editor HTML on the first submit tap only while it is still null, and overwritten
     * by the text that onShouldUnAbleListener receives.
     */
    private String textHtml;
    private String strCircleHtml;
    private ProgressDialog progressDialog;
    private View popupWindow_view;
    private View textPopView;
    private TextView pop_title;
    private TextView delete_message;
    private Button cancle_delete;
    private Button confirm_delete;
    private PopupWindow selectTextPopupWindow;
    private Button confirm_text_select;

    private ImageView bold_text;//粗体
    private ImageView lint_text;//斜体
    private ImageView overdue_text;//删除线
    private ImageView black_text;//颜色启用状态
    private ImageView grey_text;
    private ImageView red_text;
    private ImageView yellow_text;
    private ImageView green_text;
    private ImageView blue_text;
    private ImageView purple_text;

    private RelativeLayout big_title;
    private RelativeLayout small_title;
    private RelativeLayout body_text;
    private ImageView img_bigtitle;
    private ImageView img_smalltitle;
    private ImageView img_bodytext;

    private String type; //mall标识是发布商城，news标识发布资讯
    private PopupWindow insertUrlPopupWindow;
    /**
     * Upload endpoints read from RichEditEntity; each one becomes the base URL of a RequestParams,
     * and an empty one hides its toolbar button in getDataFromIntent.
     */
    private String imageUrl;
    private String voiceUrl;
    private String videoUrl;
    /**
     * Unique code from the entity; sent as the code field of mall image uploads and written to the
     * saved state under "uniqCode" so it survives activity recreation.
     */
    private String UUID;
    /**
     * HTML loaded into the editor at start, first from the entity and then, after recreation, from
     * the saved bundle, which replaces it.
     */
    private String html;
    private RichEditEntity richEditEntity;
    /**
     * A single progress view shared by every upload: onStarted shows it, onLoading feeds it a
     * percentage and onFinished hides it.
     */
    private TasksCompletedView tasksCompletedView;

    //UploadManager
    private PhotoPickManger pickManger;

    //audio
    private RelativeLayout rl_audio;
    private TextView audio_time;
    private Button play_audio;
    private MediaPlayer player;
    /**
     * Seconds recorded so far; the recorder runnable adds one each tick and shows the value as
     * mm:ss, and it is reset to 0 before every new take.
     */
    private int recLen;
    private Button cancle_audio;
    private Button confirm_audio;
    /**
     * Replaced by a fresh RecorderUtil on each tap of the voice button, which is also the tap that
     * shows the panel holding the play, cancel and confirm buttons, so those buttons find it set.
     */
    private RecorderUtil recorder;
    private LinearLayout ll_botttom;
    private RelativeLayout rl_voice_bottom;
    private File voicefile;
    /**
     * True from player.start() until the completion listener, a second play tap, cancel or confirm
     * stops playback; it decides whether the play button stops or starts playback.
     */
    private boolean isPlayVoice;
    /**
     * Seconds of playback shown in the same audio_time label that the recorder uses; reset to 0
     * before each playback starts.
     */
    private int playTime;
    /**
     * True only between recorder.startRecording and a stop or cancel; while it is set the play
     * button stops the take and the confirm button refuses to upload.
     */
    private boolean isRecording = false;
    private KeyboardChangeListener keyboardChangeListener;
    /**
     * Last editor text that passed the emoji check; the text-change listener puts it back into the
     * editor when new text fails the check.
     */
    private String oldText;

    //文本表情
    private LinearLayout chat_face_container;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    private ArrayList<String> staticFacesList;

    /**
     * Asset folder of the face images; initStaticFaces lists the same folder through its own
     * literal path string.
     */
    public static final String facePath = "face/png/";


    /**
     * Recording tick, built in initView; it posts itself again every second until the handler
     * removes it.
     */
    private Runnable runnable;
    /**
     * Stops the two timers: each runnable posts itself again every second, so removing its
     * callbacks is the only thing that ends it. STOP_RECORDER_TIMER removes the recording tick and
     * STOP_PLAY_TIMER removes the playback tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STOP_RECORDER_TIMER:
                    handler.removeCallbacks(runnable);
                    break;
                case STOP_PLAY_TIMER:

                    handler.removeCallbacks(playRunnable);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Playback tick, built in initView next to the recording tick and stopped through
     * STOP_PLAY_TIMER.
     */
    private Runnable playRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_edit);

        initView();
        getDataFromIntent();
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        }
        initListners();
        // The pick manager receives the saved bundle, and is built last because its pick callback
        // calls back into this activity.
        initPickManager(savedInstanceState);

        // Focus goes to the editor once all content and listeners are in place.
        mRichEditor.focusEditor();
    }

    private void getDataFromBundle(Bundle savedInstanceState) {
        // Keys must match those written in onSaveInstanceState; a null html leaves the content
        // loaded from the intent untouched.
        UUID = savedInstanceState.getString("uniqCode");
        html = savedInstanceState.getString("html");
        Log.e(TAG, "html:" + html);
        if (html != null) {
            mRichEditor.setHtml(html);
        }
    }

    private void getDataFromIntent() {
        // The extra is required: without a RichEditEntity every read below fails, since nothing
        // checks it for null.
        richEditEntity = (RichEditEntity) getIntent().getSerializableExtra("richEditEntity");
        html = richEditEntity.getHtml();
        if (html != null) {
            mRichEditor.setHtml(html);
        }
        UUID = richEditEntity.getUniqCode();

        String title = richEditEntity.getTitle();
        mTopText.setText(title);

        // topBg is a drawable resource id used as the background of both the header bar and the
        // submit button, so the two always match.
        int topBg = richEditEntity.getTopBg();
        edit_top.setBackgroundResource(topBg);
        mButton.setBackgroundResource(topBg);

        voiceUrl = richEditEntity.getVoiceUrl();
        videoUrl = richEditEntity.getVideoUrl();
        imageUrl = richEditEntity.getImageUrl();
        // The three URLs must not be null here because checkUrlEmpty calls isEmpty on them; an
        // empty URL removes the matching toolbar button, so that media type cannot be added.
        checkUrlEmpty(voiceUrl, audio);
        checkUrlEmpty(imageUrl, pic);
        checkUrlEmpty(videoUrl, release_video);

        // "mall" switches picture uploads in onProcessed to the mall endpoint format and the
        // ReleaseMallImgEntity reply; any other value uses the news format.
        type = richEditEntity.getType();
    }


    /**
     * Entry point for callers: the entity supplies both the intent payload and the request code
     * under which the caller later gets RESULT_OK with the HTML in the "tree" extra.
     */
    public static void startForResult(Activity activity, RichEditEntity richEditEntity) {
        Intent intent = new Intent(activity, RichEditActivity.class);
        intent.putExtra("richEditEntity", richEditEntity);
        activity.startActivityForResult(intent, richEditEntity.getRequestCode());
    }

    private void initPickManager(Bundle savedInstanceState) {
        // When the picker reports its chosen photos, the manager is asked to process them and pass
        // the result to this activity's onProcessed, which uploads each file.
        pickManger = new PhotoPickManger("pick", this, savedInstanceState, new PhotoPickManger.OnPhotoPickFinsh() {
            @Override
            public void onPhotoPick(List<File> photos) {

                pickManger.doProcessedPhotos(RichEditActivity.this);

            }
        });
        pickManger.setCut(false);
        pickManger.flushBundle();
    }

    private void initView() {
        mButton = (Button) findViewById(R.id.submit);
        back = (RelativeLayout) findViewById(R.id.back);//返回键

        mRichEditor = (RichEditor) findViewById(R.id.editor);
        audio = (ImageButton) findViewById(R.id.audio);
        pic = (ImageButton) findViewById(R.id.pic);
        release_video = (ImageButton) findViewById(R.id.release_video);
        emotion = (ImageButton) findViewById(R.id.face);
        font = (ImageButton) findViewById(R.id.font);
        url = (ImageButton) findViewById(R.id.url);
        edit_top = (RelativeLayout) findViewById(R.id.edit_top);
        mTopText = (TextView) findViewById(R.id.id_top_tx);
        // The bottom bar id comes from the ucrop library's R class; showTextPop hides this view
        // while the style popup is open and shows it again on dismiss.
        bottomView = findViewById(com.yalantis.ucrop.R.id.bottom);

        mRichEditor.setPadding(10, 10, 10, 10);

        // The style popup layout is inflated once, so its buttons and check marks keep their state
        // across every showTextPop call, which wraps this same view in a new PopupWindow.
        textPopView = LayoutInflater.from(this).inflate(R.layout.pop_change_richedit_text, null);

        confirm_text_select = (Button) textPopView.findViewById(R.id.confirm_text_select);
        bold_text = (ImageView) textPopView.findViewById(R.id.bold_text);//粗体
        lint_text = (ImageView) textPopView.findViewById(R.id.lint_text);//斜体
        overdue_text = (ImageView) textPopView.findViewById(R.id.overdue_text);//删除线
        black_text = (ImageView) textPopView.findViewById(R.id.black_text);//颜色启用状态
        grey_text = (ImageView) textPopView.findViewById(R.id.grey_text);
        red_text = (ImageView) textPopView.findViewById(R.id.red_text);
        yellow_text = (ImageView) textPopView.findViewById(R.id.yellow_text);
        green_text = (ImageView) textPopView.findViewById(R.id.green_text);
        blue_text = (ImageView) textPopView.findViewById(R.id.blue_text);
        purple_text = (ImageView) textPopView.findViewById(R.id.purple_text);

        big_title = (RelativeLayout) textPopView.findViewById(R.id.big_title);
        small_title = (RelativeLayout) textPopView.findViewById(R.id.small_title);
        body_text = (RelativeLayout) textPopView.findViewById(R.id.body_text);
        img_bigtitle = (ImageView) textPopView.findViewById(R.id.img_bigtitle);
        img_smalltitle = (ImageView) textPopView.findViewById(R.id.img_smalltitle);
        img_bodytext = (ImageView) textPopView.findViewById(R.id.img_bodytext);

        tasksCompletedView = (TasksCompletedView) findViewById(R.id.tasksCompletedView);

        //语音view
        rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        audio_time = (TextView) findViewById(R.id.audio_time);
        play_audio = (Button) findViewById(R.id.play_audio);
        cancle_audio = (Button) findViewById(R.id.cancle_audio);
        confirm_audio = (Button) findViewById(R.id.confirm_audio);
        ll_botttom = (LinearLayout) findViewById(R.id.ll_botttom);
        rl_voice_bottom = (RelativeLayout) findViewById(R.id.rl_voice_bottom);

        // Recording tick: it increments first and then formats, so recLen 75 becomes 75000 ms and
        // shows 01:15.
        runnable = new Runnable() {
            @Override
            public void run() {
                recLen++;
                audio_time.setText(getFormatDateTime("mm:ss", recLen * 1000));
                handler.postDelayed(this, 1000);
            }
        };
        // Playback tick, the same scheme as the recording tick but counting playTime.
        playRunnable = new Runnable() {
            @Override
            public void run() {
                playTime++;
                audio_time.setText(getFormatDateTime("mm:ss", playTime * 1000));
                handler.postDelayed(this, 1000);
            }
        };

        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

        // Faces must be listed before initViewPager, which sizes its pages from staticFacesList.
        initStaticFaces();
        initViewPager();

        // One player is reused for every playback; on completion it is stopped and reset to the
        // idle state, so the next play tap can set a new data source, and the play timer is
        // stopped.
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
                player.reset();
                isPlayVoice = false;
                play_audio.setBackgroundResource(R.mipmap.play_audio);
                handler.sendEmptyMessage(STOP_PLAY_TIMER);
            }
        });

        // The keyboard listener reports shows and hides to onKeyboardChange, which closes the face
        // and voice panels when the keyboard appears.
        keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyboardLisener(this);

        // The exit-confirmation content is inflated and styled once here; backConfirm wraps this
        // same view in a new popup on each call.
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setTextColor(getResources().getColor(R.color.news_bg));
        pop_title.setText("退出编辑");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确认退出编辑吗？已输入的内容将不会保存");
        delete_message.setTextColor(getResources().getColor(R.color.viewfinder_mask));
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        confirm_delete.setTextColor(getResources().getColor(R.color.popup_text_cancel_color));
    }

    public void backConfirm() {
        // Builds a new focusable, 260dp wide popup each time, dims the window to 0.6 and restores
        // full opacity on dismiss, whichever button or outside touch closes it.
        backConfirmPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the outside-touch setting can close the popup.
        backConfirmPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        backConfirmPopupWindow.setFocusable(true);
        backConfirmPopupWindow.setOutsideTouchable(true);
        backgroundAlpha(0.6f);

        backConfirmPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backConfirmPopupWindow.showAtLocation(mRichEditor, Gravity.CENTER, 0, 0);
    }

    private void checkUrlEmpty(String url, View view) {
        // Only hides the view; a non-empty URL leaves the view's layout visibility as it is.
        if (url.isEmpty()) {
            view.setVisibility(View.GONE);
        }
    }

    public static String getFormatDateTime(String pattern, int dateTime) {
        // 把日期转换为Locale形式(这里可根据需求自己修改)
        Date d = new Date(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);// 设置输出的日期格式
        return sdf.format(d);
    }

    private void initListners() {
        // The editor reports finished HTML, media taps and picker requests through these two
        // listeners to the methods of this activity.
        mRichEditor.setOnShouldUnAbleStateListener(this);
        mRichEditor.setOnOperationListener(this);

        mRichEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            // Any text that containsEmoji flags is replaced with oldText and a toast is shown;
            // otherwise the text becomes the new fallback.
            @Override
            public void onTextChange(String text) {
                if (containsEmoji(text)) {//不支持输入Emoji表情符号
                    mRichEditor.setHtml(oldText);
                    Toast.makeText(RichEditActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                } else {
                    oldText = text;
                }
            }
        });

        // All these views share onClick below, which switches on the view id.
        mButton.setOnClickListener(this);
        audio.setOnClickListener(this);
        pic.setOnClickListener(this);
        release_video.setOnClickListener(this);
        emotion.setOnClickListener(this);
        font.setOnClickListener(this);
        url.setOnClickListener(this);
        back.setOnClickListener(this);
        confirm_text_select.setOnClickListener(this);

        bold_text.setOnClickListener(this);//粗体
        lint_text.setOnClickListener(this);//斜体
        overdue_text.setOnClickListener(this);//删除线
        black_text.setOnClickListener(this);//颜色启用状态
        grey_text.setOnClickListener(this);
        red_text.setOnClickListener(this);
        yellow_text.setOnClickListener(this);
        green_text.setOnClickListener(this);
        blue_text.setOnClickListener(this);
        purple_text.setOnClickListener(this);

        big_title.setOnClickListener(this);
        small_title.setOnClickListener(this);
        body_text.setOnClickListener(this);

        //audio
        play_audio.setOnClickListener(this);
        cancle_audio.setOnClickListener(this);
        confirm_audio.setOnClickListener(this);
        //face
        mViewPager.setOnPageChangeListener(new PageChange());
        //回退按钮弹窗
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // When the keyboard appears, the face and voice panels are closed and their icons reset,
        // so only one input surface is on screen at a time.
        if (isShow) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {//输入法打开了
                chat_face_container.setVisibility(View.GONE);
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                emotion.setImageResource(R.mipmap.face);
            }
        }
    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // uploadFile's success callback calls this with the parsed reply and the status code it
        // was given.
        DealData(t, status);
    }

    @Override
    public void onReceiveMsg(List<?> list) {

    }

    @Override
    public void onReceiveMsg(List<?> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {
        ex.printStackTrace();
    }

    @Override
    public void onError(Throwable ex, int status) {
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit://发布
                // The submit tap only records the current HTML when none has been recorded yet and
                // calls getNewHtml; the result the caller receives is set only in
                // onShouldUnAbleListener.
                String tree = mRichEditor.getHtml();

                if (null == textHtml) {
                    textHtml = tree;
                }
                mRichEditor.getNewHtml();
                break;
            case R.id.audio://点击语音按钮
                // Each tap on the voice button stops a running recording and creates a fresh
                // recorder with no file, so the play button will start a new recording and the
                // confirm bar stays hidden until one is stopped.
                if (isRecording) {
                    isRecording = false;
                    recorder.stopRecording();
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_RECORDER_TIMER);
                }
                recorder = new RecorderUtil();
                recorder.setRecordFile(null);
                recLen = 0;
                audio_time.setText("00:00");
                rl_voice_bottom.setVisibility(View.INVISIBLE);

                hideSoftInputView();
                chat_face_container.setVisibility(View.GONE);//隐藏表情
                // The voice panel toggles: a second tap closes it and restores the plain icon.
                if (rl_audio.getVisibility() == View.VISIBLE) {
                    rl_audio.setVisibility(View.GONE);
                    audio.setImageResource(R.mipmap.audio);
                } else {
                    rl_audio.setVisibility(View.VISIBLE);
                    audio.setImageResource(R.mipmap.release_select_audio);
                }
                break;
            case R.id.pic://拍照
                chat_face_container.setVisibility(View.GONE);
                rl_audio.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                // The picker is not opened here; it opens from onSelectImage, after any permission
                // check.
                mRichEditor.isFocus("image_cmd");
                break;

            case R.id.release_video://拍视频
                chat_face_container.setVisibility(View.GONE);
                rl_audio.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                audio.setImageResource(R.mipmap.audio);


                hideSoftInputView();
                // As with pictures, the video picker opens from onSelectVideo, not from this tap.
                mRichEditor.isFocus("video_cmd");

                break;

            case R.id.face://表情
                hideSoftInputView();
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);

                // The face panel toggles between VISIBLE and GONE, with the icon showing which
                // state is active.
                if (chat_face_container.getVisibility() == View.VISIBLE) {
                    chat_face_container.setVisibility(View.GONE);
                    emotion.setImageResource(R.mipmap.face);
                } else if (chat_face_container.getVisibility() == View.GONE) {
                    chat_face_container.setVisibility(View.VISIBLE);
                    emotion.setImageResource(R.mipmap.release_select_face);
                }
                break;
            case R.id.font://文本
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                // Hidden while the style popup is open; the popup's dismiss listener shows it
                // again.
                bottomView.setVisibility(View.GONE);

                showTextPop();
                break;
            case R.id.url://超连接
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);

                hideSoftInputView();
                // The selected link icon stays until linkPopupWindow's dismiss listener puts back
                // the plain one.
                url.setImageResource(R.mipmap.release_select_url);
                linkPopupWindow();
                break;
            case R.id.back://退出编辑
                hideSoftInputView();
                backConfirm();
                break;
            case R.id.confirm_text_select://关闭文本样式弹窗

                // Null before the first showTextPop call, when there is no window to dismiss.
                if (selectTextPopupWindow != null)
                    selectTextPopupWindow.dismiss();
                break;

            case R.id.bold_text://粗体
                // The style buttons act on the editor directly and leave the popup open; only
                // confirm_text_select or an outside touch closes it.
                mRichEditor.setBold();
                break;
            case R.id.lint_text://斜体
                mRichEditor.setItalic();
                break;
            case R.id.overdue_text://删除线
                mRichEditor.setStrikeThrough();
                break;

            case R.id.black_text://黑色
                // Each swatch passes one fixed color to setTextColor; none of the swatch images
                // change to show which color is active.
                mRichEditor.setTextColor(Color.parseColor("#636363"));
                break;
            case R.id.grey_text://灰色
                mRichEditor.setTextColor(Color.parseColor("#d0d0d0"));
                break;
            case R.id.red_text://红色
                mRichEditor.setTextColor(Color.parseColor("#ff583d"));
                break;
            case R.id.yellow_text://黄色
                mRichEditor.setTextColor(Color.parseColor("#fdaa25"));
                break;
            case R.id.green_text://绿色
                mRichEditor.setTextColor(Color.parseColor("#44c67b"));
                break;
            case R.id.blue_text://蓝色
                mRichEditor.setTextColor(Color.parseColor("#14b2e0"));

                break;
            case R.id.purple_text://紫色
                mRichEditor.setTextColor(Color.parseColor("#b065e2"));
                break;

            case R.id.big_title://一级标题
                // The three paragraph choices keep exactly one check mark visible, matching the
                // last choice tapped in this popup.
                mRichEditor.setHeading(1);
                img_bigtitle.setVisibility(View.VISIBLE);
                img_smalltitle.setVisibility(View.GONE);
                img_bodytext.setVisibility(View.GONE);
                break;
            case R.id.small_title://二级标题
                mRichEditor.setHeading(2);
                img_bigtitle.setVisibility(View.GONE);
                img_smalltitle.setVisibility(View.VISIBLE);
                img_bodytext.setVisibility(View.GONE);
                break;
            case R.id.body_text://正文
                mRichEditor.setNormal();
                img_bigtitle.setVisibility(View.GONE);
                img_smalltitle.setVisibility(View.GONE);
                img_bodytext.setVisibility(View.VISIBLE);
                break;

            case R.id.play_audio://点击播放录音
                // hasPermission is given PERMISSION_VOICE as its request code; when it returns
                // false this tap does nothing else.
                boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO, PERMISSION_VOICE);
                if (hasPermission) {
                    if (!isRecording) {//没有正在录音
                        voicefile = recorder.getRecordFile();
                        // A non-empty recorded file means a take already exists, so the button
                        // toggles playback; with no file or an empty one it starts a new recording
                        // instead.
                        if (voicefile != null && voicefile.length() != 0) {
                            Log.i("", "");
                            try {
                                if (isPlayVoice) {
                                    player.stop();
                                    player.reset();
                                    isPlayVoice = false;
                                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                                    handler.sendEmptyMessage(STOP_PLAY_TIMER);
                                } else {
                                    playTime = 0;
                                    // The descriptor is handed to the player before the stream is
                                    // closed; MediaPlayer allows closing it once setDataSource has
                                    // returned.
                                    FileInputStream fis = new FileInputStream(voicefile);
                                    try {
                                        player.setDataSource(fis.getFD());
                                    } finally {
                                        fis.close();
                                    }

                                    play_audio.setBackgroundResource(R.mipmap.stop_audio);
                                    // prepare is synchronous, so start runs only after the file is
                                    // ready.
                                    player.prepare();
                                    player.start();
                                    isPlayVoice = true;
                                    // With a delay of 0 the first tick runs at once, so the label
                                    // shows 00:01 as soon as playback starts.
                                    handler.postDelayed(playRunnable, 0);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // 清空再次录音计时器
                            recLen = 0;
                            // The flag is set before recording starts, so a second tap takes the
                            // stop branch below.
                            isRecording = true;
                            recorder.startRecording();
                            play_audio.setBackgroundResource(R.mipmap.stop_audio);
                            handler.postDelayed(runnable, 0);
                        }
                    } else {
                        isRecording = false;
                        // This branch alone shows rl_voice_bottom, so the confirm and cancel bar
                        // appears only after a take has been stopped.
                        recorder.stopRecording();
                        play_audio.setBackgroundResource(R.mipmap.play_audio);
                        handler.sendEmptyMessage(STOP_RECORDER_TIMER);
                        ll_botttom.setVisibility(View.VISIBLE);
                        rl_voice_bottom.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.cancle_audio://点击x停止录音
                // Cancel closes the panel, discards the take through cancelRecording, and stops
                // whichever timer is running so none keeps ticking after the panel is gone.
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                rl_voice_bottom.setVisibility(View.INVISIBLE);
                recorder.cancelRecording();
                if (isRecording) {
                    isRecording = false;
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_RECORDER_TIMER);
                }
                if (isPlayVoice) {
                    player.stop();
                    player.reset();
                    isPlayVoice = false;
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_PLAY_TIMER);
                }
                break;
            case R.id.confirm_audio://点击x或者√上传录音
                // Uploading is refused while recording; playback is stopped first so the player is
                // idle before the panel closes.
                if (isRecording) {
                    ToastTools.show(this, "请先停止录音");
                    break;
                }
                if (isPlayVoice) {
                    player.stop();
                    player.reset();
                    isPlayVoice = false;
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_PLAY_TIMER);
                }
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                rl_voice_bottom.setVisibility(View.INVISIBLE);

                //上传文件
                File file = recorder.getRecordFile();

                // Multipart upload of the current take to voiceUrl with fileType 2 and the local
                // path as localUrl; DealData later reads getLocalUrl from the reply and passes it
                // to insertVoice.
                RequestParams params = new RequestParams(voiceUrl);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("fileVoice", file);
                params.addBodyParameter("fileType", "2");
                String path = file.getAbsolutePath();
                params.addBodyParameter("localUrl", path + "");

                uploadFile(params, STATUS_UPLOAD_AUDIO, ReleaseUploadEntity.class);


                break;

            //回退按钮点击弹窗
            case R.id.cancle_delete:
                if (backConfirmPopupWindow != null && backConfirmPopupWindow.isShowing())
                    backConfirmPopupWindow.dismiss();
                break;
            case R.id.confirm_delete:
                // Closing without setResult leaves the caller with the default RESULT_CANCELED and
                // no "tree" extra.
                backConfirmPopupWindow.dismiss();
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * ViewPager页面切换监听
     */
    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }
    }

    /**
     * Grid size used by paging: 8 columns by 3 rows, of which 23 cells per page are counted for
     * faces.
     */
    private int columns = 8;// 每行8列
    private int rows = 3;    // 每页3行
    private int selectPosition = -1;

    public void initViewPager() {

        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
            // 加主页Layout 中显示
            mDotsLayout.addView(dotsItem(i), params);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    private List<View> views = new ArrayList<View>();

    /**
     * 窗口
     *
     * @param position
     */
    private View viewPagerItem(int position) {
        // Builds one page: a grid of this page's slice of face names, 8 columns wide, whose taps
        // insert a face or delete one item.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridView gridview = (GridView) inflater.inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);// 表情布局

        // Page n takes the faces from index 23n up to 23(n+1), clipped to the list size, as
        // getPagerCount counts them. For example, with 50 faces page 2 holds indices 46–49.
        List<String> subList = new ArrayList<>();
        subList.addAll(staticFacesList.subList(position * (columns * rows - 1),
                (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));

        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情的效果
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The face file name is read from the text of the item's second child, so this
                    // depends on the item layout that FaceGVAdapter builds.
                    String png = ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString();
                    if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
                        // Only the part before the first dot is kept, so a file "smile.png"
                        // inserts the gif named smile under the host's eximages path.
                        String s = png.split("\\.")[0];
                        mRichEditor.insertExpress(MyApplication.HMT_HOST + "/eximages/" + s + ".gif");
                    } else {
                        try {
                            // A down and up KEYCODE_DEL pair acts like one backspace press inside
                            // the editor.
                            mRichEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                            mRichEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return gridview;
    }

    private ImageView dotsItem(int position) {
        // The dot's id is set to its page index.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * 根据表情数量以及GridView设置的行数和列数计算Pager数量
     *
     * @return
     */
    private int getPagerCount() {
        // Pages hold 23 faces each, rounded up: 50 faces gives 50 % 23 = 4, not zero, so 50 / 23 +
        // 1 = 3 pages; 46 faces gives exactly 2.
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    /**
     * 初始化表情列表staticFacesList
     */
    public void initStaticFaces() {
        // Lists every file name under the face asset folder, in the order the asset manager
        // returns them.
        try {
            staticFacesList = new ArrayList<>();
            String[] faces = getAssets().list("face/png");
            for (int i = 0; i < faces.length; i++) {
                staticFacesList.add(faces[i]);
            }
            // 去掉删除图片
            staticFacesList.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @Description: (隐藏输入法)
     */
    public void hideSoftInputView() {
        // Skips hiding when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no
        // view has focus, since there is no window token to hide from.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * These codes must stay distinct within each switch that reads them: onActivityResult uses 4,
     * 9 and 1, onRequestPermissionsResult uses 12, 0 and 11, the handler uses 7 and 14, and
     * DealData uses 5, 6, 8 and 13.
     */
    private static final int REQUEST_CAMERA = 12;
    private static final int REQUEST_MEDIA = 1;
    private static final int SELECT_PICTURE = 4;
    private static final int STOP_RECORDER_TIMER = 7;
    private static final int STATUS_UPLOAD_IMAGE = 5;
    private static final int STATUS_UPLOAD_VIDEO = 6;
    private static final int STATUS_UPLOAD_AUDIO = 8;
    private static final int STOP_PLAY_TIMER = 14;
    private static final int STATUS_UPLOAD_MALL_IMG = 13; //发布商品上传图片标识

    private static final int PERMISSION_VOICE = 10;
    private static final int PERMISSION_VIDEO = 11;


    private void showTextPop() {
        // A new window wraps the one inflated textPopView on each call; it opens at the bottom,
        // over the editor.
        selectTextPopupWindow = new PopupWindow(textPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectTextPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectTextPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        selectTextPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        selectTextPopupWindow.setFocusable(true);
        selectTextPopupWindow.setOutsideTouchable(true);
        selectTextPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bottomView.setVisibility(View.VISIBLE);
            }
        });
        selectTextPopupWindow.showAtLocation(mRichEditor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置弹出框背景色
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // An alpha of exactly 1 also clears FLAG_DIM_BEHIND, and any other value adds it, so
        // backConfirm's 0.6 dims the window and its dismiss call of 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    private void uploadFile(RequestParams params, final int status, final Class classObj) {

        // The SSOID query parameter is added only when a ticket key exists.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        // 10 * 60 * 1000 = 600000 ms, a ten-minute connect timeout.
        params.setConnectTimeout(10 * 60 * 1000);
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void	onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void	onError(Throwable ex, boolean isOnCallback) {
                // Failures are printed and reported with a toast; no status is passed on, so
                // DealData is not called for them.
                ex.printStackTrace();
                ToastTools.show(RichEditActivity.this, "上传失败");
            }

            @Override
            public void	onFinished() {
                // Runs after success or error alike, so the shared progress view is hidden when
                // any upload ends.
                tasksCompletedView.setVisibility(View.GONE);
            }

            @Override
            public void	onSuccess(String result) {
                // The date format lets Gson read date fields in the reply; the parsed object,
                // typed by classObj, and the caller's status go to onReceiveMsg, which forwards
                // them to DealData.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Object o = gson.fromJson(result, classObj);
                onReceiveMsg(o, status);

            }

            @Override
            public void	onWaiting() {

            }

            @Override
            public void	onStarted()
            {
                tasksCompletedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void	onLoading(long total,
                                  long current,
                                  boolean isDownloading){
                // Percentage of bytes sent: current 512 of total 2048 gives 0.25 * 100 = 25.
                tasksCompletedView.setProgress((int) (((float) (int) current / total) * 100));
            }
        });
    }

    private void uploadMallImg(File file){
        // Sends one mall image through HttpUtils with a RichEditText.ImgMallEntity reply type;
        // this method does not add the SSOID parameter, timeout or progress view that uploadFile
        // applies.
        RequestParams params = new RequestParams(imageUrl);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("imgFile", file);
        params.addBodyParameter("code", UUID);
        params.addBodyParameter("localUrl", file.getAbsolutePath());
        PostEntity postEntity = new PostEntity(this, STATUS_UPLOAD_MALL_IMG, RichEditText.ImgMallEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);

    }

    /**************************************图片处理**************************************/
    /**
     * 图片选择完成后的回调，逐张上传所选图片。
     *
     * @param photos
     */
    @Override
    public void onProcessed(List<File> photos) {
        // Each picked file becomes its own upload with its own reply, so DealData inserts the
        // pictures one by one as their replies arrive.
        for (int i=0; i<= photos.size()-1; i++){
            File file = photos.get(i);
            // This local name hides the field of the same name, so the field is left untouched.
            String localPicurl = file.getAbsolutePath();
            // Mall uploads send the file as imgFile with the code field and expect a
            // ReleaseMallImgEntity; the other branch sends fileImg with fileType 3 and expects a
            // ReleaseUploadEntity.
            if ("mall".equals(type)) {
                RequestParams    params = new RequestParams(imageUrl);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("imgFile", file);
                params.addBodyParameter("code", UUID);
                params.addBodyParameter("localUrl", file.getAbsolutePath());
                params.setConnectTimeout(10 * 60 * 1000);
                uploadFile(params, STATUS_UPLOAD_MALL_IMG, ReleaseMallImgEntity.class);

            }else{
                // 上传图片
                RequestParams params = new RequestParams(imageUrl);
                params.setConnectTimeout(10 * 60 * 1000);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("fileImg", new File(localPicurl));
                params.addBodyParameter("fileType", "3");
                params.addBodyParameter("localUrl", localPicurl + "");

                uploadFile(params, STATUS_UPLOAD_IMAGE, ReleaseUploadEntity.class);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera and gallery results both go to the pick manager, whose pick callback leads to
            // onProcessed.
            case SELECT_PICTURE://来自照相机返回
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
            case SEND_PICTURE://来自相册返回
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_MEDIA://来自视频返回
                // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
                if (resultCode == RESULT_OK) {


                    List<MediaItem> mediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
                    // Only the first selected item is used, so a single video is uploaded per
                    // pick.
                    MediaItem mediaItem = mediaSelectedList.get(0);
                    final String localVideoUrl = mediaItem.getPathOrigin(this);
                    // The extension is the text after the last dot, compared without case, so
                    // "clip.MP4" passes; a path with no dot compares the whole path.
                    String s = localVideoUrl.substring(localVideoUrl.lastIndexOf(".") + 1, localVideoUrl.length());
                    if (!s.equalsIgnoreCase("mp4")) {
                        ToastTools.show(this, "只支持上传mp4文件哦");
                        return;
                    }
                    File file = new File(localVideoUrl);
                    // 31457280 is 30 × 1024 × 1024 bytes, the 30M limit named in the toast.
                    if (file.length() > 31457280) {
                        ToastTools.show(this, "文件太大，文件大小不应超过30M");
                        return;
                    }

                    // A MINI_KIND frame is taken from the video and cropped and scaled to 150 by
                    // 96 dp worth of pixels as the preview picture.
                    Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(localVideoUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                    Bitmap thumb = ThumbnailUtils.extractThumbnail(videoThumb, DiPUtils.dip2px(this, 150), DiPUtils.dip2px(this, 96));

                    // The thumb folder is created inside the app's external cache before the
                    // bitmap is saved there.
                    String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
                    SdcardTool.checkCacheDirectory(extDir + "/.acmeapp/");
                    SdcardTool.checkCacheDirectory(extDir + "/.acmeapp/" + "thumb/");

                    String thumPath = extDir + "/.acmeapp/" + "thumb";
                    final String thumPicPath = BitmapUtils.saveBitmap(thumb, thumPath, false);

                    // 上传到服务器，服务器返回url
                    RequestParams params = new RequestParams(videoUrl);
                    // Video and thumbnail go up in one multipart request with fileType 1; DealData
                    // tells the two results apart by their file type.
                    params.setMultipart(true);
                    params.setConnectTimeout(10 * 60 * 1000);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("fileVideo", new File(localVideoUrl));
                    params.addBodyParameter("fileType", "1");
                    params.addBodyParameter("localUrl", localVideoUrl + "");
                    // 添加缩略图
                    params.addBodyParameter("fileImg", new File(thumPicPath));
                    uploadFile(params, STATUS_UPLOAD_VIDEO, ReleaseUploadEntity.class);

                }
                break;
        }
    }

    /**
     * 编辑完成，返回编辑后的内容并关闭页面。
     *
     * @param text
     */
    @Override
    public void onShouldUnAbleListener(String text) {
        // Returns the text as RESULT_OK with the "tree" extra and closes the screen; this is the
        // only place the activity sets a result.
        textHtml = text;
        Intent intent = new Intent();
        intent.putExtra("tree", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPlayVideo(final String video) {
        // Work that touches views is posted to the UI thread, so this callback works from whatever
        // thread the editor calls it on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The two flags are cleared before the fullscreen player opens with the video URL
                // and an empty title.
                JCVideoPlayer.ACTION_BAR_EXIST = false;
                JCVideoPlayer.TOOL_BAR_EXIST = false;
                JCVideoPlayerStandard.startFullscreen(RichEditActivity.this, JCVideoPlayerStandard.class, video, "");
            }
        });

    }

    @Override
    public void onShowBigImg(final String bigImgSrc) {
        // Wraps the tapped image URL in a one-item list and opens the picture viewer at index 0,
        // anchored to the editor.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<PhotoEntity> list = new ArrayList<>();
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setUrl(bigImgSrc);
                list.add(photoEntity);
                PictureViewerUtils pictureViewerUtils = new PictureViewerUtils(RichEditActivity.this);
                pictureViewerUtils.showPv(0,list,mRichEditor);
            }
        });

    }

    @Override
    public void onPlayVoice(String voice) {

    }

    @Override
    public void onSelectVideo() {
        // READ_EXTERNAL_STORAGE is checked under PERMISSION_VIDEO; if it is not granted yet,
        // onRequestPermissionsResult opens the same video-only picker once permission is granted.
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_VIDEO);
        if (hasPermission) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            MediaOptions options = builder.selectVideo().build();
            MediaPickerActivity.open(this, REQUEST_MEDIA, options);
        }
    }

    @Override
    public void onSelectImage() {
        // CAMERA is checked under REQUEST_CAMERA; the camera option is turned on before the local
        // picker opens with the gallery, picture and send codes.
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, REQUEST_CAMERA);
        if (hasPermission) {
            pickManger.setShowCamera(true);
            SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, SEND_PICTURE, true);
        }
    }

    @Override
    public void onSelectVoice() {

    }

    @Override
    public void onBackPressed() {
        // The fullscreen video player gets the back press first; otherwise an open voice panel
        // closes, then an open face panel, and only then does the exit confirmation appear.
        if (!JCVideoPlayer.backPress()) {
            if (rl_audio.getVisibility() == View.VISIBLE) {
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
            } else if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
            } else {
                backConfirm();
            }
        }
    }

    protected void DealData(Object t, int status) {
        // Upload replies carry one entry per file, and getFileResult is either a code or the
        // uploaded URL: "0" opens LoginActivity, "1", "2" and "3" show the matching toast, and any
        // other value is taken as the URL.
        if (status == STATUS_UPLOAD_IMAGE && t instanceof ReleaseUploadEntity) {
            ReleaseUploadEntity releaseUploadEntity = (ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if (listRes == null) {
                ToastTools.show(this, "上传失败");
            } else {
                for (ReleaseUploadEntity.UploadVideo uploadVideo : listRes) {
                    // Each entry is checked separately, so one reply can both show an error toast
                    // and insert a picture.
                    if ("0".equals(uploadVideo.getFileResult())) {
                        Intent intent = new Intent(RichEditActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("1".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件不存在");
                    } else if ("2".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件格式不正确");
                    } else if ("3".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件不能大于30M");
                    } else {
                        String picUrl = uploadVideo.getFileResult();
                        mRichEditor.insertSourceImage(picUrl, releaseUploadEntity.getLocalUrl(), "");
                        Log.e("richActivity", "loacl:" + releaseUploadEntity.getLocalUrl());
                        Log.e("richActivity", "net:" + picUrl);
                    }
                }


            }
        } else if (status == STATUS_UPLOAD_VIDEO) {
            // The video reply holds entries of both file types: type 1 gives the video URL and any
            // other type gives the preview picture URL.
            ReleaseUploadEntity releaseUploadEntity = (ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if (listRes == null) {
                ToastTools.show(this, "上传失败");
            } else {
                String picUrl = "";
                String videoUrl = "";
                for (ReleaseUploadEntity.UploadVideo uploadVideo : listRes) {
                    if (1 == uploadVideo.getFileType()) {
                        if ("0".equals(uploadVideo.getFileResult())) {
                            Intent intent = new Intent(RichEditActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件不存在");
                        } else if ("2".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件格式不正确");
                        } else if ("3".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件不能大于30M");
                        } else {
                            videoUrl = uploadVideo.getFileResult();
                        }

                    } else {
                        if ("0".equals(uploadVideo.getFileResult())) {
                            Intent intent = new Intent(RichEditActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件不存在");
                        } else if ("2".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件格式不正确");
                        } else if ("3".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件不能大于30M");
                        } else {
                            picUrl = uploadVideo.getFileResult();
                        }
                    }
                }
                // insertVideo runs once after the loop with whatever URLs were found; a URL with
                // no successful entry stays the empty string.
                mRichEditor.insertVideo(picUrl, releaseUploadEntity.getLocalUrl(), videoUrl);

            }
        } else if (status == STATUS_UPLOAD_AUDIO) {
            ReleaseUploadEntity releaseUploadEntity = (ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if (listRes == null) {
                ToastTools.show(this, "上传失败");
            } else {
                // Each successful entry inserts one voice clip together with the reply's local
                // path.
                for (ReleaseUploadEntity.UploadVideo uploadVideo : listRes) {
                    if ("0".equals(uploadVideo.getFileResult())) {
                        Intent intent = new Intent(RichEditActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("1".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件不存在");
                    } else if ("2".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件格式不正确");
                    } else if ("3".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件不能大于30M");
                    } else {
                        String voiceUrl = uploadVideo.getFileResult();
                        mRichEditor.insertVoice(voiceUrl, releaseUploadEntity.getLocalUrl());
                    }
                }
            }
        } else if (status == STATUS_UPLOAD_MALL_IMG) {
            // Mall replies use a state code: 0 inserts the image with its returned and local URLs,
            // -1 shows the default toast, 1 shows the server's stateInfo, and any other state does
            // nothing.
            ReleaseMallImgEntity releaseMallImgEntity = (ReleaseMallImgEntity) t;
            int state = releaseMallImgEntity.getState();
            ReleaseMallImgResInfo releaseMallImgResInfo = releaseMallImgEntity.getResInfo();
            if (state == 0) {
                mRichEditor.insertSourceImage(releaseMallImgResInfo.getImgUrl(), releaseMallImgResInfo.getLocalUrl(), "");
            } else if (-1 == state) {
                ToastTools.show(this);
            } else if (1 == state) {
                ToastTools.show(this, releaseMallImgEntity.getStateInfo());
            }

        }
    }


    private void linkPopupWindow() {

        // 一个自定义的布局，作为显示的内容
        final View contentView = LayoutInflater.from(this).inflate(R.layout.richedit_link_input, null);

        final EditText mEditText = (EditText) contentView.findViewById(R.id.link_editor);
        Button mGetUrlButton = (Button) contentView.findViewById(R.id.link_button);
        Button mCancelButton = (Button) contentView.findViewById(R.id.cancel_button);
        final TextView http = (TextView) contentView.findViewById(R.id.id_http);
        final TextView https = (TextView) contentView.findViewById(R.id.id_https);
        final RadioButton blankButton = (RadioButton) contentView.findViewById(R.id.radioButton);
        final RadioButton parentButton = (RadioButton) contentView.findViewById(R.id.radioButton2);
        // 设置按钮的点击事件
        http.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Tapping the prefix label shows or hides the https choice and resets the prefix
                // to http.
                if (https.getVisibility() == View.GONE) {
                    https.setVisibility(View.VISIBLE);
                } else {
                    https.setVisibility(View.GONE);
                }

                http.setText("http://");

            }
        });

        https.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Choosing https sets the prefix and hides the choice again.
                https.setVisibility(View.GONE);
                http.setText("https://");

            }
        });

        mGetUrlButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The prefix is joined to the text as typed, so typed text that already holds a
                // scheme gets a second one.
                String myHttp = http.getText().toString();
                String url = mEditText.getText().toString();
                if (url == null || "".equals(url)) {
                    Toast.makeText(RichEditActivity.this, "输入的链接不能为空、", Toast.LENGTH_SHORT).show();
                } else {
                    // With neither radio button checked no link is inserted, yet the popup still
                    // closes.
                    if (blankButton.isChecked()) {
                        mRichEditor.insertLink(myHttp + url, "acmeapp", "_blank");
                    } else if (parentButton.isChecked()) {
                        mRichEditor.insertLink(myHttp + url, "acmeapp", "_parent");
                    }
                    insertUrlPopupWindow.dismiss();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insertUrlPopupWindow.dismiss();
            }
        });


        // 设置好参数之后再show
        insertUrlPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        insertUrlPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));

        // The window is dimmed by hand here instead of through backgroundAlpha; on dismiss the
        // alpha goes back to 1 and the link icon is reset.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);

        insertUrlPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);

                url.setImageResource(R.mipmap.url);
            }
        });
        insertUrlPopupWindow.showAtLocation(mRichEditor, Gravity.CENTER, 0, 0);

    }


    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each case checks only the first result; REQUEST_CAMERA and REQUEST_GALLERY reopen the
        // local picker on grant, and when the user has chosen not to be asked again, a popup
        // explains that the feature is unavailable.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickManger.setShowCamera(true);
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, STATUS_UPLOAD_IMAGE, true);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        PermissionDenyUtils.showDenyPermissionPop(this, "拍照功能不可用", "无法拍照！", mRichEditor);
                    }
                }
                break;

            case REQUEST_GALLERY:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickManger.setShowCamera(true);
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, STATUS_UPLOAD_IMAGE, true);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionDenyUtils.showDenyPermissionPop(this, "SD卡不可用", "SD卡不可用，传文件、图片相关等部分功能将不能正常使用！", mRichEditor);
                    }
                }
                break;
            // No case handles PERMISSION_VOICE, so granting audio starts nothing here, and
            // recording begins on the next play tap.
            case PERMISSION_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaOptions.Builder builder = new MediaOptions.Builder();
                    MediaOptions options = builder.selectVideo().build();
                    MediaPickerActivity.open(this, REQUEST_MEDIA, options);
                }
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in getDataFromBundle, so the code and current HTML come back after
        // recreation.
        outState.putString("uniqCode", UUID);
        outState.putString("html", mRichEditor.getHtml());
        Log.e(TAG, "savehtml:" + mRichEditor.getHtml());
    }


    /**
     * The WebView is detached from its clients before destroy. The player is released, and the
     * field is nulled afterwards. The timers are removed and a running recording is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRichEditor.stopLoading();
        mRichEditor.setWebChromeClient(null);
        mRichEditor.setWebViewClient(null);
        mRichEditor.destroy();
        player.release();
        player = null;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(playRunnable);
        // recorder is set whenever isRecording is true, because recording starts only from the
        // voice panel that the audio button opens after creating it.
        if (isRecording) {
            isRecording = false;
            recorder.stopRecording();
        }
    }

    /**
     * Scans one UTF-16 char at a time and returns true at the first char outside the ranges
     * accepted by isEmojiCharacter; an empty string returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD; a char is
        // at most 0xFFFF, so the last range never applies, and the surrogate halves of any
        // supplementary character fall outside every range and count as emoji.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}

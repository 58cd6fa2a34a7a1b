/*
 * Hosts a WebView-based rich text editor where the user writes HTML with formatting, faces, links,
 * and uploaded images, video and voice clips, then hands the HTML back to the calling activity.
 * Settings arrive as a RichEditEntity in the launching intent, and saved state can replace its
 * HTML and unique code after recreation. Each piece of media follows one path: a picker, the
 * camera or the built-in recorder produces a local file, uploadFile posts it as a multipart form,
 * and the JSON reply is parsed with Gson. The reply is then routed by a status code through
 * onReceiveMsg into DealData, which inserts the returned URL into the editor. The face panel, the
 * recording panel and the soft keyboard close one another, and closing with a result always goes
 * through the editor's onShouldUnAbleListener callback.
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
import android.os.Build;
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
 * Serves as the callback target for the photo manager, the editor's state and operation listeners,
 * keyboard visibility changes, every view click and JSON replies, so most behaviour enters through
 * the overridden methods below.
 */
public class RichEditActivity2 extends AppCompatActivity implements PhotoPickManger.OnProcessedPhotos, RichEditor.OnShouldUnAbleStateListener, RichEditor.OnOperationListener, KeyboardChangeListener.keyboardListener,
        View.OnClickListener,JsonInterface{
    private final static String TAG = "richEditActivity";

    /**
     * Request codes passed to pickers and permission requests; onActivityResult and
     * onRequestPermissionsResult switch on these same values, so a code changed here must be
     * changed in both places.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_MEDIA = 1;
    //选择图片
    private static final int SELECT_PICTURE = 4;
    /**
     * Status codes that tag each upload, so the shared reply path in DealData knows which entity
     * type it received and where to insert the result.
     */
    private static final int STATUS_UPLOAD_AUDIO = 8;
    private static final int STATUS_UPLOAD_IMAGE = 5;
    private static final int STATUS_UPLOAD_VIDEO = 6;
    //拍照
    private static final int REQUEST_CAMERA = 12;

    //选择图片、拍照回调
    private static final int SEND_PICTURE = 9;
    /**
     * Submit button; getDataFromIntent gives it the same background resource as the top bar.
     */
    private TextView mButton;
    /**
     * The WebView editor that every formatting, insert and HTML call goes through; onDestroy
     * destroys it.
     */
    private RichEditor mRichEditor;
    /**
     * HTML loaded into the editor, taken first from the intent entity and then from saved state
     * when the activity is recreated.
     */
    private String html; //修改重新赋值html
    /**
     * True between startRecording and stopRecording; the play, cancel and confirm buttons and
     * onDestroy all branch on it.
     */
    private boolean isRecording = false;//是否正在录音
    private RelativeLayout back;
    /**
     * Asset folder prefix for face images; initStaticFaces lists the same folder without the
     * trailing slash.
     */
    public static final String facePath = "face/png/";
    private View bottomView;
    /**
     * Exit confirmation popup, recreated by backConfirm each time; the cancel and confirm handlers
     * dismiss the latest instance.
     */
    private PopupWindow backConfirmPopupWindow;
    private TextView pop_title, delete_message;
    private Button cancle_delete, confirm_delete;
    private View popupWindow_view;
    /**
     * Toolbar buttons; getDataFromIntent hides the audio, picture and video buttons when their
     * upload URLs are empty.
     */
    private ImageButton audio, pic, emotion, font, url, release_video; //语音、图片、表情、字体、超链接、视频
    private LinearLayout chat_face_container, ll_botttom;
    /**
     * Face grid shape: 8 columns by 3 rows gives 24 cells per page, and getPagerCount and
     * viewPagerItem fill 23 of them with faces.
     */
    private int columns = 8;
    private int rows = 3;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    /**
     * One GridView per face page, handed to FaceVPAdapter in initViewPager.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Face image file names from the assets, without the delete icon; getPagerCount and
     * viewPagerItem page through it in slices of 23.
     */
    private ArrayList<String> staticFacesList;
    private int selectPosition = -1;
    /**
     * Both popups are built anew each time they open; the fields keep the latest instance so click
     * handlers can dismiss it.
     */
    private PopupWindow selectTextPopupWindow, insertUrlPopupWindow;
    private View textPopView;
    private TextView mTopText;
    //字体弹框
    private Button confirm_text_select;//完成
    private ImageView bold_text, lint_text, overdue_text, black_text, grey_text, red_text, yellow_text, green_text, blue_text, purple_text;//粗体等按钮
    private RelativeLayout big_title, small_title, body_text;//文字大小选择
    private ImageView img_bigtitle, img_smalltitle, img_bodytext;
    /**
     * Reports keyboard show and hide events to onKeyboardChange.
     */
    private KeyboardChangeListener keyboardChangeListener;
    private RelativeLayout edit_top, rl_audio, rl_voice_bottom;
    private PhotoPickManger pickManger;
    /**
     * Upload progress ring, shown when a request starts and hidden when it finishes.
     */
    private TasksCompletedView tasksCompletedView;
    private TextView audio_time;
    private Button play_audio, cancle_audio, confirm_audio;
    /**
     * Created again each time the audio panel is toggled while idle; the file returned by its
     * getRecordFile decides whether the play button plays back or records.
     */
    private RecorderUtil recorder;
    private File voicefile;
    private MediaPlayer player;//播放器
    /**
     * True from player.start until completion, cancel, confirm or a second tap; each path that
     * clears it first stops and resets the player, so the next setDataSource call is valid.
     */
    private boolean isPlayVoice;//是否正在播放
    /**
     * Seconds elapsed in the current recording, advanced by runnable and shown as mm:ss.
     */
    private int recLen = 0;//录音秒数
    private int playTime = 0;//播放秒数
    /**
     * Last editor text that passed the emoji check; it is put back into the editor when a later
     * change fails the check.
     */
    private String oldText;//上次不含emoji的文本
    /**
     * Unique code from the entity or from saved state; mall image uploads send it as the code
     * field.
     */
    private String UUID;//唯一id
    private String strCircleHtml;//图圈
    private String localPicurl;

    /**
     * Upload endpoints copied from the entity; an empty one hides its toolbar button, so that
     * media type cannot be added at all.
     */
    private String voiceUrl;
    private String videoUrl;
    private String imageUrl;
    /**
     * Compared with "mall" in onProcessed to choose the image form fields and the reply type.
     */
    private String type;//类型  mall为商城

    /**
     * Launch parameters; getDataFromIntent reads them without a null check, so the intent must
     * carry this extra.
     */
    private RichEditEntity richEditEntity;
    //录音计时
    private Runnable runnable;
    //播放计时
    private Runnable playRunnable;


    /**
     * Messages handled by handler that cancel the repeating timers.
     */
    private static final int STATUS_UPLOAD_MALL_IMG = 13;   //商城图片上传
    private static final int STOP_RECORDER_TIMER = 7;
    private static final int STOP_PLAY_TIMER = 14;

    //停止计时
    private Handler handler = new Handler() {
        // Removing the callback cancels the next scheduled tick; because each timer reposts itself
        // every second, this is the only way the displayed count stops.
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
     * HTML reported by the editor; submit seeds it from getHtml only while it is still null, and
     * onShouldUnAbleListener overwrites it.
     */
    private String textHtml;

    private ProgressDialog progressDialog;
    /**
     * Request codes for the audio recording permission and for the storage permission checked
     * before the video picker.
     */
    private static final int PERMISSION_VOICE = 10;
    private static final int PERMISSION_VIDEO = 11;


    /**
     * The order matters: views are bound before getDataFromIntent fills them, saved state is read
     * after the intent so its HTML and code win, and listeners are attached only after the initial
     * setHtml calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_edit2);
        initView();
        getDataFromIntent();
        if (savedInstanceState!=null){
            getDataFromBundle(savedInstanceState);
        }
        initListners();
        // The saved bundle goes to the pick manager as well as to getDataFromBundle.
        initPickManager(savedInstanceState);
        mRichEditor.focusEditor();
    }

    /**
     * Reads the keys written by onSaveInstanceState; a null html leaves the intent's HTML in
     * place, while UUID is replaced even when the saved value is null.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        UUID=savedInstanceState.getString("uniqCode");
        html=savedInstanceState.getString("html");
        Log.e(TAG,"html:"+html);
        if (html != null) {
            mRichEditor.setHtml(html);
        }
    }

    /**
     * Loads the entity's HTML, title and header background, stores the three upload URLs and hides
     * the toolbar button for any URL that is empty. A null URL makes checkUrlEmpty throw, so the
     * entity must supply all three, even if empty.
     */
    private void getDataFromIntent() {
        richEditEntity = (RichEditEntity) getIntent().getSerializableExtra("richEditEntity");
        html=richEditEntity.getHtml();
        if (html != null) {
            mRichEditor.setHtml(html);
        }
        UUID=richEditEntity.getUniqCode();
        String title=richEditEntity.getTitle();
        mTopText.setText(title);
        int topBg = richEditEntity.getTopBg();
        edit_top.setBackgroundResource(topBg);
        mButton.setBackgroundResource(topBg);
        voiceUrl=richEditEntity.getVoiceUrl();
        videoUrl=richEditEntity.getVideoUrl();
        imageUrl=richEditEntity.getImageUrl();
        checkUrlEmpty(voiceUrl,audio);
        checkUrlEmpty(imageUrl,pic);
        checkUrlEmpty(videoUrl,release_video);
        type=richEditEntity.getType();
    }

    /**
     * Starts the editor with the entity's own request code, so the caller's onActivityResult
     * receives that code, with the finished HTML under the "tree" extra on success.
     */
    public static void startForResult(Activity activity, RichEditEntity richEditEntity) {
        Intent intent=new Intent(activity,RichEditActivity2.class);
        intent.putExtra("richEditEntity",richEditEntity);
        activity.startActivityForResult(intent,richEditEntity.getRequestCode());
    }

    /**
     * When the manager reports picked files, doProcessedPhotos passes them on to onProcessed in
     * this activity, which uploads them; cropping is turned off.
     */
    private void initPickManager(Bundle savedInstanceState) {
        pickManger = new PhotoPickManger("pick", this, savedInstanceState, new PhotoPickManger.OnPhotoPickFinsh() {
            @Override
            public void onPhotoPick(List<File> files) {
                pickManger.doProcessedPhotos(RichEditActivity2.this);
            }
        });
        pickManger.setCut(false);
        pickManger.flushBundle();
    }

    /**
     * Binds the toolbar, font popup, recorder panel and face pager views, builds both timer
     * runnables and the media player, and prepares the exit popup content; getDataFromIntent and
     * initListners depend on these fields being set first.
     */
    private void initView() {
        mButton = (TextView) findViewById(R.id.submit);
        back= (RelativeLayout) findViewById(R.id.back);
        mRichEditor = (RichEditor) findViewById(R.id.editor);
        audio= (ImageButton) findViewById(R.id.audio);
        pic= (ImageButton) findViewById(R.id.pic);
        release_video= (ImageButton) findViewById(R.id.release_video);
        emotion= (ImageButton) findViewById(R.id.face);
        font= (ImageButton) findViewById(R.id.font);
        url= (ImageButton) findViewById(R.id.url);
        edit_top= (RelativeLayout) findViewById(R.id.edit_top);
        mTopText=(TextView)findViewById(R.id.id_top_tx);

        // Bottom bar, hidden while the font popup is open and shown again by that popup's dismiss
        // listener.
        bottomView=findViewById(com.yalantis.ucrop.R.id.bottom);
        mRichEditor.setPadding(10, 10, 10, 10);
        //添加文字
        textPopView= LayoutInflater.from(this).inflate(R.layout.pop_change_richedit_text,null);
        // The font popup's content view is inflated once and reused by every PopupWindow that
        // showTextPop creates, so its buttons keep their listeners and check marks between
        // openings.
        confirm_text_select= (Button) textPopView.findViewById(R.id.confirm_text_select);
        bold_text= (ImageView) textPopView.findViewById(R.id.bold_text);
        lint_text= (ImageView) textPopView.findViewById(R.id.lint_text);
        overdue_text= (ImageView) textPopView.findViewById(R.id.overdue_text);

        black_text= (ImageView) textPopView.findViewById(R.id.black_text);
        grey_text= (ImageView) textPopView.findViewById(R.id.grey_text);
        red_text= (ImageView) textPopView.findViewById(R.id.red_text);
        yellow_text= (ImageView) textPopView.findViewById(R.id.yellow_text);
        green_text= (ImageView) textPopView.findViewById(R.id.green_text);
        blue_text= (ImageView) textPopView.findViewById(R.id.blue_text);
        purple_text= (ImageView) textPopView.findViewById(R.id.purple_text);

        big_title= (RelativeLayout) textPopView.findViewById(R.id.big_title);
        small_title= (RelativeLayout) textPopView.findViewById(R.id.small_title);
        body_text= (RelativeLayout) textPopView.findViewById(R.id.body_text);
        img_bigtitle= (ImageView) textPopView.findViewById(R.id.img_bigtitle);
        img_smalltitle= (ImageView) textPopView.findViewById(R.id.img_smalltitle);
        img_bodytext= (ImageView) textPopView.findViewById(R.id.img_bodytext);
        tasksCompletedView = (TasksCompletedView) findViewById(R.id.tasksCompletedView);

        rl_audio= (RelativeLayout) findViewById(R.id.rl_audio);
        audio_time= (TextView) findViewById(R.id.audio_time);
        play_audio= (Button) findViewById(R.id.play_audio);
        cancle_audio= (Button) findViewById(R.id.cancle_audio);
        confirm_audio= (Button) findViewById(R.id.confirm_audio);
        ll_botttom = (LinearLayout) findViewById(R.id.ll_botttom);
        rl_voice_bottom = (RelativeLayout) findViewById(R.id.rl_voice_bottom);
        //录音计时
        runnable =new Runnable() {
            // Each tick adds one second and reposts itself after 1000 ms, running until a
            // STOP_RECORDER_TIMER message or onDestroy removes it. Example: recLen 75 becomes
            // 75000 ms, shown as 01:15 in a time zone whose offset is whole hours.
            public void run() {
                recLen++;
                audio_time.setText(getFormatDateTime("mm:ss", recLen * 1000));
                handler.postDelayed(this, 1000);
            }
        };
        //播放计时
        playRunnable=new Runnable(){
            // Playback ticker built the same way as the recording one; STOP_PLAY_TIMER ends it.
            public void run(){
                playTime++;
                audio_time.setText(getFormatDateTime("mm:ss", playTime * 1000));
                handler.postDelayed(this, 1000);
            }
        };

        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        // initStaticFaces must fill staticFacesList before initViewPager counts pages from it.
        initStaticFaces();
        initViewPager();
        //播放器
        player = new MediaPlayer();
        // On completion the player is stopped and reset so the next tap can call setDataSource
        // again, and the play icon and the timer return to their idle state.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
                player.reset();
                isPlayVoice=false;
                play_audio.setBackgroundResource(R.mipmap.play_audio);
                handler.sendEmptyMessage(STOP_PLAY_TIMER);
            }
        });

        // Registers this activity to hear keyboard show and hide events.
        keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyboardLisener(this);

        // The exit popup content is inflated and styled once; backConfirm wraps the same view in a
        // new popup on each call.
        popupWindow_view= getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);
        pop_title= (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setTextColor(getResources().getColor(R.color.news_bg));
        pop_title.setText("退出编辑");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确认退出编辑吗？已输入的内容将不会保存");
        delete_message.setTextColor (getResources().getColor(R.color.viewfinder_mask));
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        confirm_delete.setTextColor(getResources().getColor(R.color.popup_text_cancel_color));

    }

    /**
     * Shows a focusable popup, 260 dp wide and centred on the editor, and dims the window to 0.6
     * alpha; the dismiss listener restores full alpha whether the user cancels, taps outside or
     * confirms.
     */
    public  void backConfirm() {
        backConfirmPopupWindow = new PopupWindow(popupWindow_view,
                DiPUtils.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow on older Android versions closes on an outside touch or Back only when it
        // has a background, so an empty drawable is set.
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
        backConfirmPopupWindow.showAtLocation(mRichEditor, Gravity.CENTER, 0, 0);    }

    /**
     * Hides the given button when its URL is the empty string; the URL must not be null.
     */
    private void checkUrlEmpty(String url,View view){
        if (url.isEmpty()){
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 转换日期格式
     *
     * @param formatStr
     * @param longTime
     * @return
     */
    public static String getFormatDateTime(String formatStr, int longTime) {
        // The int is taken as milliseconds since the epoch and formatted in the default time zone,
        // so mm:ss shows minutes and seconds up to 59:59; at 3600 seconds it wraps back to 00:00.
        Date d = new Date(longTime);
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(d);
    }

    /**
     * Wires the editor callbacks and the emoji guard, then sends every button, including those in
     * both popups, to onClick.
     */
    private void initListners() {
        mRichEditor.setOnShouldUnAbleStateListener(this);
        mRichEditor.setOnOperationListener(this);
        // When a change holds a flagged character, the editor is reset to the last accepted text
        // and a toast is shown; otherwise the change becomes the new fallback. Until the first
        // change passes, oldText is still null.
        mRichEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if(containsEmoji(text)){
                    mRichEditor.setHtml(oldText);
                    Toast.makeText(RichEditActivity2.this, "不支持输入Emoji表情符号",
                            Toast.LENGTH_SHORT).show();
                }else{
                    oldText=text;
                }
            }
        });
        mButton.setOnClickListener(this);
        audio.setOnClickListener(this);
        pic.setOnClickListener(this);
        release_video.setOnClickListener(this);
        emotion.setOnClickListener(this);
        font.setOnClickListener(this);
        url.setOnClickListener(this);
        back.setOnClickListener(this);
        confirm_text_select.setOnClickListener(this);
        bold_text.setOnClickListener(this);
        lint_text.setOnClickListener(this);
        overdue_text.setOnClickListener(this);
        black_text.setOnClickListener(this);
        grey_text.setOnClickListener(this);
        red_text.setOnClickListener(this);
        yellow_text.setOnClickListener(this);
        green_text.setOnClickListener(this);
        blue_text.setOnClickListener(this);
        purple_text.setOnClickListener(this);
        big_title.setOnClickListener(this);
        small_title.setOnClickListener(this);
        body_text.setOnClickListener(this);
        play_audio.setOnClickListener(this);
        cancle_audio.setOnClickListener(this);
        confirm_audio.setOnClickListener(this);
        // Keeps the dot row in step with the visible face page.
        mViewPager.setOnPageChangeListener(new PageChange());

        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);

    }

    /**
     * When the keyboard appears and the input method is active, the face and audio panels close
     * and their icons reset, so no panel stays open beneath the keyboard; hiding the keyboard
     * changes nothing here.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        if (isShow){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()){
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

    /**
     * Only this variant does any work: uploadFile's success path calls it with the parsed reply
     * and the upload's status code.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        DealData(t, status);
    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int status) {

    }

    /**
     * Errors are only logged; the user sees no message.
     */
    @Override
    public void onError(Throwable ex) {
        ex.printStackTrace();
    }

    @Override
    public void onError(Throwable ex, int status) {
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Single click dispatcher for every button, including those inside the font popup and the exit
     * popup, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio://语音
                 // A new recorder with no file is made each time the panel is toggled while not
                 // recording. This means the play button starts a fresh recording instead of
                 // replaying an earlier one.
                 if (!isRecording) {
                    recorder = new RecorderUtil();
                    recorder.setRecordFile(null);
                    recLen = 0;
                    audio_time.setText("00:00");
                 }

                // The keyboard and face panel close first, then the audio panel and its icon
                // toggle between open and closed.
                hideSoftInputView();
                chat_face_container.setVisibility(View.GONE);
                if (rl_audio.getVisibility() == View.VISIBLE){
                    rl_audio.setVisibility(View.GONE);
                    audio.setImageResource(R.mipmap.audio);
                }else {
                    rl_audio.setVisibility(View.VISIBLE);
                    audio.setImageResource(R.mipmap.release_select_audio);

                }
                break;
            // Back in the title bar asks for confirmation instead of closing at once.
            case R.id.back:
                hideSoftInputView();
                backConfirm();
                break;
            // No result is set here; it is set in onShouldUnAbleListener, when the editor calls
            // back with its text.
            case R.id.submit://完成
                String tree = mRichEditor.getHtml();
                if (textHtml == null) {
                    textHtml = tree;
                }
                mRichEditor.getNewHtml();
                break;
            // Closes the keyboard and audio panel, then toggles the face panel; its icon shows the
            // selected state while the panel is open.
            case R.id.face:
                hideSoftInputView();
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                if (chat_face_container.getVisibility() == View.VISIBLE){
                    chat_face_container.setVisibility(View.GONE);
                    emotion.setImageResource(R.mipmap.face);
                }else if (chat_face_container.getVisibility() == View.GONE){
                    chat_face_container.setVisibility(View.VISIBLE);
                    emotion.setImageResource(R.mipmap.release_select_face);
                }
                break;
            // Closes both panels and the keyboard, hides the bottom bar and opens the font popup,
            // whose dismiss listener brings the bar back.
            case R.id.font:
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                bottomView.setVisibility(View.GONE);
                showTextPop();
                break;
            // Each colour button in the font popup applies one fixed hex colour to the editor's
            // text.
            case R.id.black_text:
                mRichEditor.setTextColor(Color.parseColor("#636363"));
                break;
            case R.id.grey_text:
                mRichEditor.setTextColor(Color.parseColor("#d0d0d0"));
                break;
            case R.id.red_text:
                mRichEditor.setTextColor(Color.parseColor("#ff583d"));
                break;
            case R.id.yellow_text:
                mRichEditor.setTextColor(Color.parseColor("#fdaa25"));
                break;
            case R.id.blue_text:
                mRichEditor.setTextColor(Color.parseColor("#14b2e0"));
                break;
            case R.id.purple_text:
                mRichEditor.setTextColor(Color.parseColor("#b065e2"));
                break;
            case R.id.green_text:
                mRichEditor.setTextColor(Color.parseColor("#44c67b"));
                break;
            // Bold, italic and strikethrough are forwarded to the editor unchanged.
            case R.id.bold_text:
                mRichEditor.setBold();
                break;
            case R.id.lint_text:
                mRichEditor.setItalic();
                break;
            case R.id.overdue_text:
                mRichEditor.setStrikeThrough();
                break;
            // The size buttons set heading level 1, heading level 2 or normal text, and show a
            // check mark beside the chosen size only.
            case R.id.big_title:
                mRichEditor.setHeading(1);
                img_bigtitle.setVisibility(View.VISIBLE);
                img_smalltitle.setVisibility(View.GONE);
                img_bodytext.setVisibility(View.GONE);
                break;
            case R.id.small_title:
                mRichEditor.setHeading(2);
                img_bigtitle.setVisibility(View.GONE);
                img_smalltitle.setVisibility(View.VISIBLE);
                img_bodytext.setVisibility(View.GONE);
                break;
            case R.id.body_text:
                mRichEditor.setNormal();
                img_bigtitle.setVisibility(View.GONE);
                img_smalltitle.setVisibility(View.GONE);
                img_bodytext.setVisibility(View.VISIBLE);
                break;
            // No picker opens here; the editor receives a command string, and image picking starts
            // in onSelectImage, a callback of the editor's operation listener.
            case R.id.pic:
                chat_face_container.setVisibility(View.GONE);
                rl_audio.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                mRichEditor.isFocus("image_cmd");
                break;
            // The link icon stays in its selected state until the link popup's dismiss listener
            // resets it.
            case R.id.url:
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                url.setImageResource(R.mipmap.release_select_url);
                linkPopupWindow();
                break;
            // Works like the picture button, but with the video command; the picker itself opens
            // in onSelectVideo.
            case R.id.release_video:
                chat_face_container.setVisibility(View.GONE);
                rl_audio.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                mRichEditor.isFocus("video_cmd");
                break;
            // With RECORD_AUDIO granted, this is a three-way switch: while recording, a tap stops
            // it and shows the cancel and confirm bar; when idle with a non-empty recorded file, a
            // tap toggles playback; otherwise a tap starts a new recording. Without the
            // permission, nothing happens beyond the hasPermission call.
            case R.id.play_audio:
                boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO,PERMISSION_VOICE);
                if (hasPermission){
                    if (isRecording) {
                        isRecording = false;
                        recorder.stopRecording();
                        play_audio.setBackgroundResource(R.mipmap.play_audio);
                        handler.sendEmptyMessage(STOP_RECORDER_TIMER);
                        ll_botttom.setVisibility(View.VISIBLE);
                        rl_voice_bottom.setVisibility(View.VISIBLE);
                    } else {
                        voicefile = recorder.getRecordFile();
                        // A null or zero-length file means nothing usable has been recorded yet,
                        // so the else branch records instead of playing.
                        if (voicefile != null && voicefile.length() != 0) {
                            Log.i("", "");
                            //播放录音
                            try {
                                if (isPlayVoice) {
                                    player.stop();
                                    player.reset();
                                    isPlayVoice = false;
                                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                                    handler.sendEmptyMessage(STOP_PLAY_TIMER);
                                } else {
                                    playTime = 0;
                                    // The stream is closed in finally, even when setDataSource
                                    // throws, before prepare and start run.
                                    FileInputStream fis = new FileInputStream(voicefile);
                                    try {
                                        player.setDataSource(fis.getFD());
                                    } finally {
                                        fis.close();
                                    }
                                    play_audio.setBackgroundResource(R.mipmap.stop_audio);
                                    player.prepare();
                                    player.start();
                                    isPlayVoice = true;
                                    // A zero delay runs the first tick at once, so the display
                                    // goes straight to 00:01.
                                    handler.postDelayed(playRunnable, 0);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //开始录音
                            recLen = 0;
                            // The state flag is set before recording starts, so a second tap takes
                            // the stop branch.
                            isRecording = true;
                            recorder.startRecording();
                            play_audio.setBackgroundResource(R.mipmap.stop_audio);
                            handler.postDelayed(runnable, 0);
                        }
                    }
                }
                break;
            // Closes the panel and discards the recording through cancelRecording, then stops
            // whichever of recording or playback is active, along with its timer.
            case R.id.cancle_audio:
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
            // Refused while recording. Otherwise playback stops, the panel closes and the file is
            // posted with fileType 2; when the recorder has no file, nothing is sent.
            case R.id.confirm_audio:
                if (isRecording) {
                    ToastTools.show(this,"请先停止录音");
                }else {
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
                    File file = recorder.getRecordFile();
                    if (file == null) {
                        break;
                    }
                    RequestParams params = new RequestParams(voiceUrl);
                    params.setMultipart(true);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("fileVoice", file);
                    params.addBodyParameter("fileType", "2");
                    String path = file.getAbsolutePath();
                    // The local path is sent with the file, and DealData passes the reply's local
                    // URL together with the remote URL to insertVoice.
                    params.addBodyParameter("localUrl", path + "");
                    uploadFile(params, STATUS_UPLOAD_AUDIO, ReleaseUploadEntity.class);
                }
                break;
            // The done button only closes the font popup; each style was already applied when its
            // button was tapped.
            case R.id.confirm_text_select:
                if (selectTextPopupWindow != null) {
                    selectTextPopupWindow.dismiss();
                }
                break;

            // Dismisses only when the exit popup exists and is showing, and the editor stays open.
            case R.id.cancle_delete:
                if (backConfirmPopupWindow != null && backConfirmPopupWindow.isShowing()) {
                    backConfirmPopupWindow.dismiss();
                }
                break;
            // Finishes without setResult, so the caller receives the default canceled result and
            // the typed content is dropped.
            case R.id.confirm_delete:
                backConfirmPopupWindow.dismiss();
                finish();
                break;

        }
    }

    /**
     * Builds one grid page and one 6 dp dot for each page, then marks the first dot as selected.
     */
    public void initViewPager() {
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(6),
                    DensityUtil.dip2px(6));
            mDotsLayout.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Only page selection matters here: every dot is cleared and then the dot at the new index is
     * selected, so exactly one is marked.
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
     * Inflates a single dot and uses its page index as its view id.
     */
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Each page holds columns * rows - 1 = 23 faces, and the count rounds up. Example: 50 faces
     * gives 50 / 23 = 2 with remainder 4, so 3 pages; 46 faces divide evenly into 2.
     */
    private int getPagerCount() {
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1)
                : count / (columns * rows - 1) + 1;
    }

    /**
     * Builds one grid page from its slice of face file names, wired so a tap inserts that face or
     * deletes backwards.
     */
    private View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        // Each page takes the slice [position * 23, min(23 * (position + 1), size)). With 50
        // faces, page 1 holds indexes 23 to 45 and page 2 holds 46 to 49.
        subList.addAll(staticFacesList
                .subList(position * (columns * rows - 1),
                        (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList
                                .size() : (columns * rows - 1) * (position + 1)));

        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The file name comes from the cell's second child TextView. A face has everything
            // from its first dot removed and is inserted as a GIF URL under HMT_HOST/eximages, so
            // face01.png becomes .../eximages/face01.gif. The delete icon sends a DEL key down and
            // up to the editor, and any failure, such as a cell laid out differently, is logged
            // and ignored.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    String png = ((TextView) ((LinearLayout) view).getChildAt(1))
                            .getText().toString();
                    if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
                        String s=png.split("\\.")[0];
                        mRichEditor.insertExpress(MyApplication.HMT_HOST+"/eximages/"+s+".gif");
                    } else {
                        try {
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

    /**
     * 初始化表情
     *
     */
    public void initStaticFaces() {
        try {
            staticFacesList = new ArrayList<String>();
            String[] faces = getAssets().list("face/png");
            for (int i = 0; i < faces.length; i++) {
                staticFacesList.add(faces[i]);
            }
            staticFacesList.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN exactly or
     * when no view has focus; otherwise it hides the keyboard for the focused view's window.
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * A new full-width popup around the shared font view slides in at the bottom each time;
     * ADJUST_RESIZE lets the popup resize when the keyboard shows, rather than be covered.
     */
    private void showTextPop() {
        selectTextPopupWindow = new PopupWindow(textPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectTextPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //针对发布页软键盘
        selectTextPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置动画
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
     * Sets the window alpha; at exactly 1 the dim flag is cleared, any other value adds it, and
     * setAttributes applies both changes together.
     */
    public  void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Adds the SSOID ticket when one exists, sets a 10-minute connect timeout (600000 ms) and
     * posts the form. On success the JSON is parsed into classObj with a fixed date format and
     * passed to onReceiveMsg with the status, so the status and the class must belong together.
     */
    private void uploadFile(RequestParams params, final int status, final Class classObj) {

        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        params.setConnectTimeout(10 * 60 * 1000);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Object o = gson.fromJson(result, classObj);
                onReceiveMsg(o, status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is only logged; onFinished still hides the progress ring.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // xUtils calls this after success, error or cancel, so the ring never stays on screen.
            @Override
            public void onFinished() {
                tasksCompletedView.setVisibility(View.GONE);
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                tasksCompletedView.setVisibility(View.VISIBLE);
            }

            // The percentage is computed in float to avoid integer division: 512000 of 2048000
            // bytes gives 0.25 * 100 = 25.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                int currentUp = (int) current;
                float i1 = currentUp;
                tasksCompletedView.setProgress((int) (i1 / total * 100));
            }
        });
    }

    /**
     * Uses the same form fields as the mall branch of onProcessed, but sends through HttpUtils
     * with this activity as the JsonInterface receiver and RichEditText.ImgMallEntity as the reply
     * type.
     */
    private void uploadMallImg(File file) {
        RequestParams params = new RequestParams(imageUrl);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("imgFile", file);
        params.addBodyParameter("code", UUID);
        params.addBodyParameter("localUrl", file.getAbsolutePath());
        PostEntity postEntity = new PostEntity(this, STATUS_UPLOAD_MALL_IMG, RichEditText.ImgMallEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Uploads each processed file as a separate request. Mall edits send imgFile with the unique
     * code and expect a ReleaseMallImgEntity; others send fileImg with fileType 3 and expect a
     * ReleaseUploadEntity. Each reply inserts its image when it arrives, so images appear in the
     * order replies come back.
     */
    @Override
    public void onProcessed(List<File> files) {
        for (int i = 0; i <= files.size() - 1; i++) {
            File file = files.get(i);
            String localPicurl = file.getAbsolutePath();
            //判断是商城还是新闻
            if ("mall".equals(type)){
                RequestParams params1 = new RequestParams(imageUrl);
                params1.setMultipart(true);
                params1.addQueryStringParameter("wd", "xUtils");
                params1.addBodyParameter("imgFile", file);
                params1.addBodyParameter("code", UUID);
                params1.addBodyParameter("localUrl", file.getAbsolutePath());
                params1.setConnectTimeout(10 * 60 * 1000);
                uploadFile(params1, STATUS_UPLOAD_MALL_IMG, ReleaseMallImgEntity.class);
            }else {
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

    /**
     * Video results are checked and uploaded here; both picture codes go to the pick manager,
     * which later reports to onProcessed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_MEDIA:
                if (resultCode == RESULT_OK) {
                    List<MediaItem> mediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
                    // Only the first selected item is used.
                    MediaItem mediaItem = mediaSelectedList.get(0);
                    String localVideoUrl = mediaItem.getPathOrigin(this);
                    // The extension is the text after the last dot, compared ignoring case, so
                    // clip.MP4 passes and clip.mov is rejected with a toast; a path with no dot
                    // yields the whole path and is rejected too.
                    String s = localVideoUrl.substring(localVideoUrl.lastIndexOf(".")+1,localVideoUrl.length());
                    if (!s.equalsIgnoreCase("mp4")) {
                        ToastTools.show(this, "只支持上传mp4文件哦");
                        return;
                    }
                    File file = new File(localVideoUrl);// 视频文件路径
                    // The limit is 30 * 1024 * 1024 = 31457280 bytes; a file one byte larger is
                    // rejected.
                    if (file.length() > 30 * 1024 * 1024) {
                        ToastTools.show(this,"文件太大，文件大小不应超过30M");
                        return;
                    }
                    // A mini-kind frame is cut down to 150 x 96 dp and saved in the thumb folder
                    // under the external cache directory, which is created first if missing; the
                    // saved file goes up as fileImg with the video.
                    Bitmap videoThumb  = ThumbnailUtils.createVideoThumbnail(localVideoUrl,MediaStore.Images.Thumbnails.MINI_KIND);
                    Bitmap thumb = ThumbnailUtils.extractThumbnail(videoThumb, DiPUtils.dip2px(this,150), DiPUtils.dip2px(this,96));

                    String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
                    SdcardTool.checkCacheDirectory(extDir+"/.examplebrand/");
                    SdcardTool.checkCacheDirectory(extDir+"/.examplebrand/"+"thumb/");
                    String thumPath = extDir+"/.examplebrand/"+"thumb";
                    String thumPicPath = BitmapUtils.saveBitmap(thumb, thumPath, false);
                    // fileType 1 marks the video; DealData then pairs the video URL and the
                    // thumbnail URL from the reply.
                    RequestParams params = new RequestParams(videoUrl);
                    params.setMultipart(true);
                    params.setConnectTimeout(10*60*1000);
                    params.addQueryStringParameter("wd", "xUtils");

                    params.addBodyParameter("fileVideo", new File(localVideoUrl));
                    params.addBodyParameter("fileType", "1");
                    params.addBodyParameter("localUrl", localVideoUrl + "");

                    params.addBodyParameter("fileImg",new File(thumPicPath));
                    //上传视频
                    uploadFile(params, STATUS_UPLOAD_VIDEO, ReleaseUploadEntity.class);

                }
                break;
            // Both picture request codes go to the pick manager, whose pick callback leads to
            // onProcessed.
            case SELECT_PICTURE:
                //选择图片
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
            case SEND_PICTURE:
                //选择图片
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The editor's reported text is taken as the final HTML: it is stored, returned under "tree"
     * with RESULT_OK, and the activity closes.
     */
    @Override
    public void onShouldUnAbleListener(String text) {
        textHtml = text;
        Intent intent = new Intent();
        intent.putExtra("tree", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the player's action and tool bars through static flags, then plays the URL full screen
     * on the main thread; onBackPressed gives this player the first chance to consume Back.
     */
    @Override
    public void onPlayVideo(final String videoUrl) {
        //播放视频
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JCVideoPlayer.ACTION_BAR_EXIST=false;
                JCVideoPlayer.TOOL_BAR_EXIST=false;
                JCVideoPlayerStandard.startFullscreen(RichEditActivity2.this, JCVideoPlayerStandard.class, videoUrl, "");
            }
        });
    }

    /**
     * Opens the viewer on the main thread with a single-image list, starting at index 0 and
     * anchored on the editor.
     */
    @Override
    public void onShowBigImg(final String imgUrl) {
        //点击跳转到查看大图界面并用左右滑
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<PhotoEntity> list = new ArrayList<>();
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setUrl(imgUrl);
                list.add(photoEntity);
                PictureViewerUtils pictureViewerUtils = new PictureViewerUtils(RichEditActivity2.this);
                pictureViewerUtils.showPv(0,list,mRichEditor);
            }
        });
    }

    /**
     * Voice playback and voice selection requests from the editor are ignored.
     */
    @Override
    public void onPlayVoice(String VoiceUrl) {
    }

    /**
     * Opens the video-only media picker once storage read permission is granted; otherwise the
     * PERMISSION_VIDEO case in onRequestPermissionsResult opens it after a grant.
     */
    @Override
    public void onSelectVideo() {
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_VIDEO);
        if (hasPermission){
            MediaOptions.Builder builder = new MediaOptions.Builder();
            MediaOptions options = builder.selectVideo().build();
            MediaPickerActivity.open(this, REQUEST_MEDIA, options);
        }
    }

    /**
     * Needs CAMERA; the picker is shown with the camera option and given SELECT_PICTURE and
     * SEND_PICTURE, the two codes onActivityResult forwards to the pick manager.
     */
    @Override
    public void onSelectImage() {
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA,REQUEST_CAMERA);
        if (hasPermission) {
            pickManger.setShowCamera(true);
            SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, SEND_PICTURE,true);
        }
    }

    @Override
    public void onSelectVoice() {

    }

    /**
     * Back closes one layer at a time: the full-screen video first, then the audio panel, then the
     * face panel, and only then the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()){
            return;
        }
        if (rl_audio.getVisibility() == View.VISIBLE){
            rl_audio.setVisibility(View.GONE);
            audio.setImageResource(R.mipmap.audio);
        }
        else if (chat_face_container.getVisibility() == View.VISIBLE){
            chat_face_container.setVisibility(View.GONE);
            emotion.setImageResource(R.mipmap.face);
        }else {
            backConfirm();
        }
    }

    /**
     * Routes each reply by its status. For upload entities, every entry's fileResult is either a
     * code or a URL: "0" opens the login screen, "1", "2" and "3" show error toasts, and any other
     * value is taken as the uploaded file's URL.
     */
    protected void DealData(Object t, int status) {
        // Only this branch checks the type; the others cast directly, relying on uploadFile having
        // parsed into the class that matches the status.
        if (status == STATUS_UPLOAD_IMAGE && t instanceof ReleaseUploadEntity) {
            ReleaseUploadEntity releaseUploadEntity = (ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if (listRes == null) {
                //上传失败
                ToastTools.show(this,"上传失败");
            } else {
                // Each entry holding a URL inserts its own image, all of them using the reply's
                // single local URL.
                for (ReleaseUploadEntity.UploadVideo uploadVideo : listRes) {
                    if ("0".equals(uploadVideo.getFileResult())) {
                        //状态码为0,跳转到登录页面
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("1".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this,"文件不存在");
                    } else if ("2".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this,"文件格式不正确");
                    } else if ("3".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this,"文件不能大于30M");
                    } else {
                        String picUrl = uploadVideo.getFileResult();
                        mRichEditor.insertSourceImage(picUrl, releaseUploadEntity.getLocalUrl(),"");
                        Log.e("richActivity","loacl:"+releaseUploadEntity.getLocalUrl());
                        Log.e("richActivity","net:"+picUrl);
                    }
                }
            }
        } else if (status == STATUS_UPLOAD_VIDEO) {

            // Entries with fileType 1 supply the video URL and all others the thumbnail URL, and a
            // missing one stays "". insertVideo runs once after the loop, even when an entry
            // carried an error code.
            ReleaseUploadEntity releaseUploadEntity = (ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if (listRes == null) {
                //上传失败
                ToastTools.show(this,"上传失败");
            } else {
                String picUrl = "";
                String videoUrl = "";
                for (ReleaseUploadEntity.UploadVideo uploadVideo : listRes) {
                    if (1 == uploadVideo.getFileType()) {
                        if ("0".equals(uploadVideo.getFileResult())) {
                            //状态码为0,跳转到登录页面
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this,"文件不存在");
                        } else if ("2".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this,"文件格式不正确");
                        } else if ("3".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this,"文件不能大于30M");
                        } else {
                            videoUrl = uploadVideo.getFileResult();
                        }
                    }else {
                        if ("0".equals(uploadVideo.getFileResult())) {
                            //状态码为0,跳转到登录页面
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this,"文件不存在");
                        } else if ("2".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this,"文件格式不正确");
                        } else if ("3".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this,"文件不能大于30M");
                        } else {
                            picUrl = uploadVideo.getFileResult();
                        }
                    }
                    }
                mRichEditor.insertVideo(picUrl, releaseUploadEntity.getLocalUrl(),videoUrl);
                }

        } else if (status == STATUS_UPLOAD_AUDIO) {

            // Each entry holding a URL inserts a voice clip, paired with the reply's local URL.
            ReleaseUploadEntity releaseUploadEntity = (ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if (listRes == null) {
                //上传失败
                ToastTools.show(this,"上传失败");
            } else {
                for (ReleaseUploadEntity.UploadVideo uploadVideo : listRes) {
                    if ("0".equals(uploadVideo.getFileResult())) {
                        //状态码为0,跳转到登录页面
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("1".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this,"文件不存在");
                    } else if ("2".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this,"文件格式不正确");
                    } else if ("3".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this,"文件不能大于30M");
                    } else {
                        String voiceUrl=uploadVideo.getFileResult();
                        mRichEditor.insertVoice(voiceUrl,releaseUploadEntity.getLocalUrl());
                    }
                }
            }

        }  else if (status == STATUS_UPLOAD_MALL_IMG) {
            // State 0 inserts the image from the reply's remote and local URLs, -1 shows the
            // default toast, 1 shows the server's message, and any other state does nothing.
            ReleaseMallImgEntity releaseMallImgEntity = (ReleaseMallImgEntity) t;
            int state = releaseMallImgEntity.getState();
            ReleaseMallImgResInfo releaseMallImgResInfo = releaseMallImgEntity.getResInfo();
            if (state == 0) {
                mRichEditor.insertSourceImage(releaseMallImgResInfo.getImgUrl(), releaseMallImgResInfo.getLocalUrl(), "");
            } else if (-1 == state) {
                ToastTools.show(this);
            } else if (1 == state) {
                ToastTools.show(this,releaseMallImgEntity.getStateInfo());
            }
        }

    }

    private void linkPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.richedit_link_input,null);
        final EditText mEditText = (EditText) contentView.findViewById(R.id.link_editor);
        Button mGetUrlButton = (Button) contentView.findViewById(R.id.link_button);
        Button mCancelButton = (Button) contentView.findViewById(R.id.cancel_button);
        final TextView http = (TextView) contentView.findViewById(R.id.id_http);
        final TextView https = (TextView) contentView.findViewById(R.id.id_https);
        final RadioButton blankButton = (RadioButton) contentView.findViewById(R.id.radioButton);
        final RadioButton parentButton = (RadioButton) contentView.findViewById(R.id.radioButton2);
        http.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (https.getVisibility() == View.GONE){
                            https.setVisibility(View.VISIBLE);
                        }else {
                            https.setVisibility(View.GONE);
                        }
                        http.setText("http://");
                    }
                }
        );
        https.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        https.setVisibility(View.GONE);
                        http.setText("https://");

                    }
                }
        );
        mGetUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myHttp = http.getText().toString();
                String url = mEditText.getText().toString();
                if ((url == null) || "".equals(url)) {
                    Toast.makeText(RichEditActivity2.this, "输入的链接不能为空、", Toast.LENGTH_SHORT).show();
                } else {
                    if (blankButton.isChecked()) {
                        mRichEditor.insertLink(myHttp+url, "examplebrand", "_blank");
                    } else if (parentButton.isChecked()) {
                        mRichEditor.insertLink(myHttp+url, "examplebrand", "_parent");
                    }
                    insertUrlPopupWindow.dismiss();
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertUrlPopupWindow.dismiss();
            }
        });
        insertUrlPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        insertUrlPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        // Dims the window directly; the dismiss listener puts alpha back to 1.0 and resets the
        // link icon.
        final WindowManager.LayoutParams  params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        insertUrlPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                url.setImageResource(R.mipmap.url);
            }
        });
        insertUrlPopupWindow.showAtLocation(mRichEditor,Gravity.CENTER,0,0);
    }

    /**
     * Camera and gallery grants open the same picker with the camera shown. A denial where no
     * rationale should be shown, which happens after the user chose not to be asked again, shows
     * an explanation popup. A video grant opens the video picker, and a video denial does nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){

            case REQUEST_GALLERY://相册
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //有了权限，你可以去打开相册
                    pickManger.setShowCamera(true);
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, STATUS_UPLOAD_IMAGE,true);
                }else {
                    //被拒绝
                    boolean rationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (!rationale){
                        PermissionDenyUtils.showDenyPermissionPop(this,"SD卡不可用","SD卡不可用，传文件、图片相关等部分功能将不能正常使用！",mRichEditor);
                    }
                }
                break;

            case REQUEST_CAMERA://拍照
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //有了权限，你可以去打开相册
                    pickManger.setShowCamera(true);
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, STATUS_UPLOAD_IMAGE,true);
                }else {
                    //被拒绝
                    boolean rationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                    if (!rationale){
                        PermissionDenyUtils.showDenyPermissionPop(this,"拍照功能不可用","无法拍照！",mRichEditor);
                    }
                }
                break;

            case PERMISSION_VIDEO://录像
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaOptions.Builder builder = new MediaOptions.Builder();
                    MediaOptions options = builder.selectVideo().build();
                    MediaPickerActivity.open(this, REQUEST_MEDIA, options);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Saves the unique code and the current editor HTML under the keys that getDataFromBundle
     * reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uniqCode",UUID);
        outState.putString("html",mRichEditor.getHtml());
        Log.e(TAG,"savehtml:"+mRichEditor.getHtml());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and both clients are detached before destroy, so no callback reaches
        // the activity after teardown. The player is released once and set to null. The timers
        // are removed and a running recording is stopped.
        mRichEditor.stopLoading();
        mRichEditor.setWebChromeClient(null);
        mRichEditor.setWebViewClient(null);
        mRichEditor.destroy();
        player.release();
        player = null;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(playRunnable);
        if (isRecording) {
            isRecording = false;
            recorder.stopRecording();
        }
    }

    /**
     * Scans UTF-16 chars and counts any char outside isEmojiCharacter's accepted ranges as emoji.
     * A character above U+FFFF, such as U+1F600, is stored as two surrogate chars in 0xD800 to
     * 0xDFFF, which no range covers, so it is caught at its first half; an empty string returns
     * false.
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

    /**
     * Returns true for accepted chars: NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD.
     * Other control chars and 0xFFFE or 0xFFFF are flagged like surrogates.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}

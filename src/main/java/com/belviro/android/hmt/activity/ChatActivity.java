/*
 * Base chat screen that wires up the message list, the text input, the emotion panel, the audio
 * recorder panel and the "+" tool panel, and supplies empty hooks that subclasses override for
 * sending, drafts and list positioning. onCreate inflates the layout, registers with EventBus and
 * runs initView, which finds the views and then attaches listeners, builds the long-press menu
 * popup and loads the stored custom expressions. The three bottom panels are opened and closed by
 * changing their layout height, and every visibility check reads that height back, so both sides
 * must keep the same convention. Red-packet actions send Call objects over Client.INSTANCE and
 * handle results in checkRedPacket and the receiveRedPaper methods. Permission requests carry a
 * request code that onRequestPermissionsResult uses to resume the action that asked.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.AppCompatBaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.PermissionDenyUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.base.ChatBaseAdapter;
import com.belviro.android.hmt.entity.AddMsgCustomEntity;
import com.belviro.android.hmt.entity.ChatHideEmotion;
import com.belviro.android.hmt.entity.DraftEntity;
import com.belviro.android.hmt.entity.DynamicEntity;
import com.belviro.android.hmt.entity.EmotionBottomEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.DownloadUtil;
import com.belviro.android.hmt.util.DraftDBUtils;
import com.belviro.android.hmt.util.DynamicDBUtils;
import com.belviro.android.hmt.util.ScreenManager;
import com.belviro.android.hmt.view.AudioRecordLayout;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.hmt.view.MyEmotionLayout;
import com.belviro.android.hmt.view.ShowRedPacketPopLayout;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.tools.Client;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lxz.photopicker.camera.PhotoPickManger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * @ClassName ChatActivity
 * @Description 聊天界面的父类，大部分聊天业务共用的都在这个类中
 */

public class ChatActivity extends AppCompatBaseActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher,
        XListView.IXListViewListener, AbsListView.OnScrollListener, ShareOperationInterface, PlatformActionListener,
        AudioRecordLayout.onRecordStatusListener {

    /**
     * Status and request codes; STATUS_UPLOAD_MAP tags upload results passed to DealData, and
     * ADD_CUSTOM_FROM_MSG tags the request built in addToMineCustom.
     */
    protected static final int SEND_CUSTOM = 100;
    protected static final int ADD_CUSTOM_FROM_MSG = 200;
    protected static final int STATUS_UPLOAD_VIDEO = 10;
    protected static final int STATUS_UPLOAD_MAP = 11;
    /**
     * PERMISSION_VIDEO is the permission request code used by onSelectVideo, and REQUEST_MEDIA is
     * the activity result code that onActivityResult handles for the chosen video.
     */
    private static final int PERMISSION_VIDEO = 21;
    private static final int REQUEST_MEDIA = 22;
    public static final int CODE_CAMERA_REQUEST = 0xa0;
    /**
     * RETURN_FLAG_ERROR is written into VideoUploadVo when the map upload fails;
     * processHttpVideoResult treats any result other than exactly "success" as an error.
     */
    public static final String RETURN_FLAG_ERROR = "error";
    public static final String RETURN_FLAG_SUCESS = "success";
    public static final String facePath = "face/png/";
    public static final int lineSize = 15;
    protected TextView revoke;
    protected static final String REVOKE = "撤回";

    /**
     * Created lazily by showCoverView; its touch listener returns true, so it absorbs every touch
     * that reaches it.
     */
    private View coverView;//遮盖层
    /**
     * Layout parameters for coverView, filled in initCoverView with a height of the display height
     * minus the height field.
     */
    private WindowManager.LayoutParams mParams; //窗口管理参数
    public TextView copy;
    public TextView delete;
    public TextView forward;
    public TextView share;
    private LinearLayout header;
    protected Context mContext;
    protected int screenHeight;
    protected long LONG_LAST_CLICK = 0;// 点击时间
    public View line_1, line_2, line_4, line_cut;
    public PopupWindow copyOrDeletePopupWindow;
    public PopupWindow switchAreaPopupWindow;
    public LinearLayout ll_send;// 发送消息的布局

    /**
     * These list request codes share the values 1 and 2 with REQUEST_CAMERA and
     * REQUEST_AUDIO_PERMISSION, but they belong to a separate set of codes.
     */
    protected final int REQUEST_REFRESH_LIST_WITH_SELF = 1;
    protected final int REQUEST_LOAD_MORE_LIST_WITHOUT_SELF = 2;
    // 请求录音权限
    protected static final int REQUEST_AUDIO_PERMISSION = 2;
    /**
     * Permission request codes passed to RequestPermissionUtils.hasPermission. REQUEST_GALLERY is
     * used by both selectPicLocal and openFileExploer, so isFileSelectPending records which of the
     * two asked. REQUEST_AUDIO_PERMISSION has no case in onRequestPermissionsResult and goes to
     * the superclass.
     */
    protected static final int REQUEST_CAMERA = 1;
    protected static final int REQUEST_GALLERY = 0;
    /**
     * True only while a storage permission request started by openFileExploer is waiting for an
     * answer; the REQUEST_GALLERY result then reopens the file chooser instead of the picture
     * picker.
     */
    private boolean isFileSelectPending = false;
    /**
     * Set to true when the unread banner is tapped.
     */
    public Boolean isClickLoading = false;
    /**
     * Guards showCoverView and hideCoverView so that repeated calls don't create the cover view
     * again.
     */
    private boolean isCoverShowing = false;

    public WindowManager windowManager; //窗口管理
    public LinearLayout bottom;
    public Button send;
    public SFProgrssDialog sfProgrssDialog;
    public EditText input;
    public RelativeLayout add_audio;
    private RelativeLayout select_pic;
    public RelativeLayout rl_chat_location;
    private RelativeLayout red_papper;
    public TextView friend_tv;
    public RelativeLayout rl_sendFile, rl_sendFile_below, rl_chat_transfer;
    public ImageView pic;
    public long allRecorders = 0;
    public PhotoPickManger pickManger;
    public XListView mListView;
    public long pageSize = 1;
    public TextView load;
    /**
     * Points to the most recently created instance; initView sets it, and it serves as the context
     * for the red-packet popup and for the PostEntity in addToMineCustom.
     */
    public static ChatActivity chatActivity;
    private LinearLayout back;
    public final int PRIVATE_TYPE = 10;
    /**
     * SEND_PICTURE is the activity result code for image picking. TYPE_EMOTION_FAVORITE is the
     * emotion-panel type index that favorite expressions are added to and removed from.
     */
    public final int SEND_PICTURE = 4;
    public final int SEND_LOCATION = 5;
    public final int TYPE_EMOTION_FAVORITE = 1;
    /**
     * Natural size of the long-press menu, measured once in initPopWindow and available for
     * positioning the popup.
     */
    public int popupWidth;
    public int popupHeight;
    public String sendContent;
    protected String sendCustomUrl;
    public String extDir;
    public static final String TMP_PATH = "clip_temp.jpg";
    protected static final String SHARE = "分享";
    protected static final String COLLECT = "收藏";
    protected static final String DELETE = "删除";
    protected static final String FORWARD = "转发";
    protected static final String SAVE = "保存";
    protected static final String COPY = "复制";

    protected static final int FILE_SELECT_CODE = 500;
    protected LinearLayout rl_send;

    /*** 表情 **/
    public MyEmotionLayout chat_face_container;

    protected final static int SEND_GIF = 600;

    /**
     * Panel height in dp that showOrHide converts with DiPUtils.dip2px. initCoverView subtracts it
     * as-is from the display height in pixels.
     */
    protected int height = 220;
    public DbManager dm;
    protected TextView tvPopNotTead;
    protected LinearLayout llNotReadMore;
    public boolean isJoin;

    public AudioRecordLayout chart_recoder_container;

    public ImageView iv_bottom_emotion;
    public ImageView iv_bottom_audio;
    public LinearLayout chat_bottom;
    private ImageView iv_send_add;// 发送+

    public RelativeLayout image_face, rl_camera;

    public ImageView joinGroup;

    protected TextView tv_send;
    protected TextView tv_cancle;
    protected LinearLayout ll_play_check;
    protected LinearLayout bottomTab;
    protected View line_forward;
    protected View line_3;
    protected ValueAnimator va;
    protected DraftDBUtils draftDBUtils;
    protected DraftEntity draftEntity;

    protected TextView collection_expression;

    protected ImageView ivNoDisturb;
    protected ImageView ivNoDisturbArea;


    public TextView noReadMessage_count;

    public LinearLayout rl_select_tool;

    /**
     * Main-thread handler: what 200 hides the unread-count label, and what 400 dismisses the
     * long-press menu popup; other codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    noReadMessage_count.setVisibility(View.GONE);
                    break;
                case 400:
                    copyOrDeletePopupWindow.isShowing();
                    if (copyOrDeletePopupWindow != null) {
                        copyOrDeletePopupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The default returns -1, which onScroll treats as "not in the list" and returns early, so the
     * unread banner is never hidden by scrolling unless a subclass maps the message id to a row.
     */
    protected int getPositionByNetId(int netId) {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time this window is shown, separate from the on/off
        // toggling that ScreenManager does during recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_privatechat);
        // Registration is needed for the hideEmotion subscriber and is undone in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }


    /**
     * The views must be found before initListener runs, because it attaches listeners to them, and
     * dm must be set before getCusExpreList queries it.
     */
    private void initView() {

        mContext = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        chatActivity = this;

        header = (LinearLayout) findViewById(R.id.header);
        rl_select_tool = (LinearLayout) findViewById(R.id.rl_select_tool);
        ll_send = (LinearLayout) findViewById(R.id.rl_select_tool);
        input = (EditText) findViewById(R.id.input_sms);
        // The emoji filter runs first, then a hard cap of 2000 characters on the input.
        InputFilter[] filters = {EmojiFilters.getFilters(this), new InputFilter.LengthFilter(2000)};
        input.setFilters(filters);
        friend_tv = (TextView) findViewById(R.id.top_tv);
        pic = (ImageView) findViewById(R.id.top_iv_right);
        back = (LinearLayout) findViewById(R.id.ly_back);
        ivNoDisturb = (ImageView) findViewById(R.id.iv_no_disturb);
        ivNoDisturbArea = (ImageView) findViewById(R.id.iv_no_disturb_area);


        mListView = (XListView) findViewById(R.id.message_chat_listview);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tv_cancle = (TextView) findViewById(R.id.tv_play_cancle);
        tv_send = (TextView) findViewById(R.id.tv_play_send);
        ll_play_check = (LinearLayout) findViewById(R.id.ll_play_check);
        iv_bottom_emotion = (ImageView) findViewById(R.id.iv_bottom_emotion);
        iv_bottom_audio = (ImageView) findViewById(R.id.iv_bottom_audio);
        image_face = (RelativeLayout) findViewById(R.id.image_face);
        chat_face_container = (MyEmotionLayout) findViewById(R.id.chat_face_container);
        send = (Button) findViewById(R.id.send_sms);
        rl_send = (LinearLayout) findViewById(R.id.rl_send);
        select_pic = (RelativeLayout) findViewById(R.id.send_pic);
        red_papper = (RelativeLayout) findViewById(R.id.red_papper);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        rl_sendFile = (RelativeLayout) findViewById(R.id.rl_sendFile);
        rl_sendFile_below = (RelativeLayout) findViewById(R.id.rl_sendFile_below);
        rl_chat_transfer = (RelativeLayout) findViewById(R.id.rl_chat_transfer);
        chat_bottom = (LinearLayout) findViewById(R.id.layout_chat_bottom_include);
        iv_send_add = (ImageView) findViewById(R.id.iv_send_add);
        bottomTab = (LinearLayout) findViewById(R.id.id_bottom_tab);
        dm = Dbutils.getInstance().getDM();
        draftDBUtils = new DraftDBUtils();
        chart_recoder_container = (AudioRecordLayout) findViewById(R.id.chart_recoder_container);
        joinGroup = (ImageView) findViewById(R.id.join_group);
        extDir = SdcardTool.getDiskCacheDir(this);
        noReadMessage_count = (TextView) findViewById(R.id.noReadMessage_count);
        rl_chat_location = (RelativeLayout) findViewById(R.id.rl_chat_location);
        add_audio = (RelativeLayout) findViewById(R.id.add_audio);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        // Makes sure the hidden folder exists, because openCamera writes TMP_PATH into it.
        SdcardTool.checkCacheDirectory(Environment.getExternalStorageDirectory() + "/.hongmeng");
        llNotReadMore = (LinearLayout) findViewById(R.id.include_not_read);
        tvPopNotTead = (TextView) findViewById(R.id.tv_pop_not_read);

        llNotReadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notReadPopClick();
            }
        });

        initListener();
    }

    /**
     * 检测是否有未读消息
     */
    protected void checkNotRead() {
        // A readedLastId of 0 means there is no read marker, so the banner stays hidden. Otherwise
        // the banner appears only above 10 offline messages, and the count is capped for display:
        // 42 shows "42", 150 shows "99+", and 10 keeps the banner hidden.
        if (readedLastId == 0) {
            llNotReadMore.setVisibility(View.GONE);
            return;
        }

        if (offlineCount <= 10) {
            llNotReadMore.setVisibility(View.GONE);
        } else {
            llNotReadMore.setVisibility(View.VISIBLE);
            tvPopNotTead.setText(offlineCount > 99 ? "99+" : offlineCount + "");
        }

    }

    /**
     * Order: listeners first, then the long-press menu popup, then the favorite expressions, which
     * are added after the bottom tab list that initListners set.
     */
    private void initListener() {
        initListners();
        initPopWindow();
        getCusExpreList();
    }

    /**
     * 展示pop
     */
    protected ConfigToShowPop showPop(View view) {
        // Builds a popup centered over the header. Callers keep the result, as createRedPopView
        // does in popRedPacketShow, so that it can be closed later.
        ConfigToShowPop popShowPop = new ConfigToShowPop.Builder(chatActivity).setPopView(view).setBaseOnView(header)
                .setGravity(Gravity.CENTER).build();
        return popShowPop;
    }

    protected void notReadPopClick() {

        // Records the tap for subclasses and hides the banner; subclasses extend this to load the
        // unread messages.
        isClickLoading = true;
        llNotReadMore.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the hide 50 ms later, on the list's message queue, so that it happens after the
        // resumed window has settled its focus.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInputView();

            }
        }, 50);
    }

    /**
     * Prepares a fully transparent, non-focusable sub-panel view that covers the screen width and
     * everything above the bottom area. It is only built here and is not added to the window
     * manager in this method.
     */
    private void initCoverView() {
        coverView = new View(chatActivity);
        mParams = new WindowManager.LayoutParams();
        // 设置窗口类型
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.alpha = 0f;

        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 组件宽度
        mParams.width = windowManager.getDefaultDisplay().getWidth();
        // 组件高度
        mParams.height = windowManager.getDefaultDisplay().getHeight() - height;
        // 左上坐标
        mParams.x = 0;
        mParams.y = 0;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("QWRE", "view.touch!!");
                return true;
            }

        }

        );
    }

    /**
     * 显示覆盖层
     */
    public void showCoverView() {
        // Creates the cover view once, on the first call, and marks it as showing; later calls
        // while the flag is set do nothing.
        if (!isCoverShowing) {
            isCoverShowing = true;
            if (this.coverView == null) {
                initCoverView();
            }
        }
    }

    /**
     * 隐藏覆盖层
     */
    public void hideCoverView() {
        // Only clears the flag; the view created earlier is kept and reused.
        if (isCoverShowing) {
            isCoverShowing = false;
        }
    }

    /**
     * 给Listview和表情添加监听
     */
    public void initListners() {
        // Pull-to-refresh is on and load-more is off, so older messages come through onRefresh.
        // The input and list touch listeners drive panel hiding in onTouch. The WAKE_LOCK check
        // uses code 100, which onRequestPermissionsResult passes to the superclass.
        input.setOnTouchListener(this);
        image_face.setOnClickListener(this);
        send.setOnClickListener(this);
        mListView.setOnTouchListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        select_pic.setOnClickListener(this);
        red_papper.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        rl_sendFile.setOnClickListener(this);
        rl_sendFile_below.setOnClickListener(this);
        rl_chat_transfer.setOnClickListener(this);
        iv_send_add.setOnClickListener(this);
        input.addTextChangedListener(this);
        back.setOnClickListener(this);
        joinGroup.setOnClickListener(this);

        ivNoDisturbArea.setOnClickListener(this);

        pic.setOnClickListener(this);
        add_audio.setOnClickListener(this);
        rl_chat_location.setOnClickListener(this);
        chart_recoder_container.setOnRecordStatusListener(this);
        tv_cancle.setOnClickListener(sendOrCancelAudioListener);
        tv_send.setOnClickListener(sendOrCancelAudioListener);
        chat_face_container.itemClickLitener(itemClick);
        // The tab list is set before getCusExpreList appends the favorite expressions in
        // initListener.
        chat_face_container.setBottomList(getBottomEmotionList());
        RequestPermissionUtils.hasPermission(this, Manifest.permission.WAKE_LOCK, 100);
    }

    /**
     * @Title: getBottomEmotionList
     * @Description (添加底部类型)
     */
    private List<EmotionBottomEntity> getBottomEmotionList() {
        // Two fixed tabs always come first, followed by the dynamic packs stored in the database;
        // the expressions of those packs are loaded in the background by getDyanmicList.
        List<EmotionBottomEntity> bottomEntities = new ArrayList<>();
        bottomEntities.add(new EmotionBottomEntity(R.mipmap.yellow_smile));
        bottomEntities.add(new EmotionBottomEntity(R.mipmap.little_stars));
        List<EmotionBottomEntity> bottomList = DynamicDBUtils.getBottomList();
        bottomEntities.addAll(bottomList);
        getDyanmicList(bottomList);
        return bottomEntities;
    }

    /**
     * @param mList
     * @Title: getDyanmicList
     * @Description 添加动态表情到表情列表
     */
    private void getDyanmicList(final List<EmotionBottomEntity> mList) {
        // The database reads run on a worker thread, one pack at a time. Each result goes through
        // toAppandDynamicBottom, which posts the panel update to the UI thread, because the views
        // can't be touched from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EmotionBottomEntity entity : mList) {
                    List<LocalCustomExpressions> localDynamic = DynamicDBUtils.
                            get2LocalDynamic(entity.getEmotionEntity().getId());
                    ChatActivity.this.toAppandDynamicBottom(
                            localDynamic, entity);
                }
            }
        }).start();
    }

    /**
     * Shared by the play-cancel and play-send buttons; it clears the cover flag and then lets the
     * subclass decide, from the view, whether to send or discard the recording.
     */
    private View.OnClickListener sendOrCancelAudioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideCoverView();
            sendOrCancelClick(v);
        }
    };

    protected void sendOrCancelClick(View v) {
    }

    public void SendCustom(LocalCustomExpressions local, boolean isGif) {
    }

    /**
     * Loads the favorite expressions saved for the current user id; a null result becomes an empty
     * list. A placeholder item flagged as an option is inserted at index 0, and favoriteClick
     * treats it as "open the collection page". For example, 3 saved items give 4 panel items, with
     * the option first. On a DbException the panel is not filled.
     */
    public void getCusExpreList() {
        if (MyApplication.instance == null || MyApplication.instance.hmtUser == null) {
            Toast.makeText(this, "当前用户为空", Toast.LENGTH_SHORT).show();
        } else {
            try {
                List<LocalCustomExpressions> customExpressions = dm.selector(LocalCustomExpressions.class).where("userName",
                        "=", MyApplication.instance.hmtUser.getUserid()).findAll();
                if (customExpressions == null) customExpressions = new ArrayList<>();
                LocalCustomExpressions option = new LocalCustomExpressions();
                option.setOption(true);
                customExpressions.add(0, option);
                chat_face_container.apandType(customExpressions);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles clicks inside the emotion panel and edits the input at the cursor.
     */
    MyEmotionLayout.setOnItemClick itemClick = new MyEmotionLayout.setOnItemClick() {
        @Override
        public void insert(CharSequence text) {
            // Any selected text is removed first, then the emotion text goes in at the resulting
            // cursor. For example, "abc" with "b" selected becomes "ac", and the text is inserted
            // at index 1.
            int iCursorStart = Selection.getSelectionStart(input.getText());
            int iCursorEnd = Selection.getSelectionEnd(input.getText());
            if (iCursorStart != iCursorEnd) {
                input.getText().replace(iCursorStart, iCursorEnd, "");
            }
            int iCursor = Selection.getSelectionEnd(input.getText());
            input.getText().insert(iCursor, text);
        }

        @Override
        public void delete() {
            // With an empty input nothing happens; with a cursor at 0 nothing is deleted. A
            // selection is removed whole. A bare cursor removes either the emotion token that ends
            // there or a single character.
            if (input.getText().length() != 0) {
                int iCursorEnd = Selection.getSelectionEnd(input.getText());
                int iCursorStart = Selection.getSelectionStart(input.getText());

                if (iCursorEnd > 0) {
                    if (iCursorEnd == iCursorStart) {

                        if (isDeletePng(iCursorEnd)) {

                            // The token is always taken as 8 characters long. For example,
                            // "hi#[ex12]#" with the cursor at 10 deletes the range 2 to 10 and
                            // leaves "hi".
                            String st = "#[ex00]#";
                            input.getText().delete(iCursorEnd - st.length(), iCursorEnd);
                        } else {
                            input.getText().delete(iCursorEnd - 1, iCursorEnd);
                        }
                    } else {
                        input.getText().delete(iCursorStart, iCursorEnd);
                    }
                }
            }
        }

        @Override
        public void favoriteClick(LocalCustomExpressions local, int type) {
            // GIFs are sent directly. The option placeholder opens the collection screen. Any
            // other item first stores its local URL in sendCustomUrl and is then sent as a static
            // image.
            if ("gif".equals(local.getType())) {
                SendCustom(local, true);
            } else {
                if (local.isOption()) {
                    Intent intent = new Intent(mContext, CustomExpressionCollcctActivity.class);
                    startActivity(intent);
                } else {
                    sendCustomUrl = local.getLocaUrl();
                    SendCustom(local, false);
                }

            }

        }

        @Override
        public void bottomAddImgClick() {
            // Opens the recommended-emotion screen from the panel's add button.
            startActivity(new Intent(ChatActivity.this.mContext, CommendEmotionActivity.class));
        }
    };


    /**
     * 如果点击的表情是最后一个，表情是追加的图片，不能删除多个， 低于或等于一个删除图片位置的字符
     *
     * @param cursor
     * @return 是否是图片
     */
    private boolean isDeletePng(int cursor) {

        // 下表情时原字符串
        String st = "#[ex00]#";

        // Only the text before the cursor matters, and only its last 8 characters are tested.
        String content = input.getText().toString().substring(0, cursor);

        if (content.length() >= st.length()) {

            // 检查最后一个匹配的是不是图片
            String checkStr = content.substring(content.length() - st.length(), content.length());
            // Because the window is exactly 8 characters long, only tokens with two digits can
            // match; "#[ex123]#" would fail here even though the pattern allows more digits.
            String regex = "\\#\\[ex\\d+\\]\\#";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(checkStr);

            return m.matches();
        }

        return false;
    }

    // 下拉刷新数据
    @Override
    public void onRefresh() {

    }

    // 加载更多
    @Override
    public void onLoadMore() {
        Log.e("onLoadMore", "========onLoadMore========");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrollState有三种状态，分别是SCROLL_STATE_IDLE（停滚状态）、
        // SCROLL_STATE_TOUCH_SCROLL（触摸滚动状态）和SCROLL_STATE_FLING（惯性滚动状态）
        // 如果停止滚轮，并且滚到底部（getLastVisiblePosition表示列表当前显示的最后一行是第多少行，
        // 从0开始）
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            updateTotalCount();
        }
    }

    public void updateTotalCount() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hides the unread banner once the row of the last-read message is on screen or above it.
        // For example, with that row at position 30, a first visible row of 25 hides the banner,
        // while 35 leaves it.
        int position = getPositionByNetId(readedLastId);

        if (position == -1) {
            return;
        }

        if (firstVisibleItem <= position) {
            // 如果包含未读取消息，则已经读取过的话，隐藏消息
            llNotReadMore.setVisibility(View.GONE);
        }

    }

    @Override
    public void process(String platformName, Object object) {

    }

    @Override
    public void processMore(String platformName, Object object) {

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors are matched by simple class name, so no share-platform exception classes have to
        // be referenced. The three client-missing cases show an install hint, a
        // NullPointerException shows a generic failure, and all other errors are silent.
        String expName = throwable.getClass().getSimpleName();
        if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {
            ToastTools.show(ChatActivity.this,
                    "分享失败，您尚未安装客户端");

        }
        if ("NullPointerException".equals(expName)) {
            ToastTools.show(ChatActivity.this, "分享失败");
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public void onRecordStart() {
        Log.e("TAG", "开始录音");
        // Any playing voice message is stopped before recording starts, and the screen stays on
        // until complete, cancel or too-short turns it off again.
        MediaManager.stopPlayMedia();
        ScreenManager.openKeepScreenOn(mContext);
    }

    @Override
    public void onRecordComplete(float second, String filepath) {
        Log.e("TAG", "完成录音");
        ScreenManager.openKeepScreenOff(mContext);
    }

    @Override
    public void onRecordCancle() {
        Log.e("TAG", "取消录音");
        ScreenManager.openKeepScreenOff(mContext);
    }

    @Override
    public void onAudition(float time, String filePath) {
        Log.e("TAG", "录音试听:" + filePath);
    }

    @Override
    public void onTimeTooShort() {
        Log.e("TAG", "录音时间太短！");
        ToastTools.show(this, "录音时间太短！");
        ScreenManager.openKeepScreenOff(mContext);
    }

    @Override
    public void onAudioPlaying() {
        ScreenManager.openKeepScreenOn(mContext);
    }

    @Override
    public void OnAudioStop() {
        ScreenManager.openKeepScreenOff(mContext);
    }


    public void initPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.chat_item_copy_delete_menu, null);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the natural size of the menu before
        // it is ever shown.
        popView.measure(0, 0);
        popupWidth = popView.getMeasuredWidth();
        popupHeight = popView.getMeasuredHeight();
        copy = (TextView) popView.findViewById(R.id.chat_copy_menu);
        delete = (TextView) popView.findViewById(R.id.chat_delete_menu);
        forward = (TextView) popView.findViewById(R.id.chat_forward_menu);
        collection_expression = (TextView) popView.findViewById(R.id.collection_expression);
        share = (TextView) popView.findViewById(R.id.chat_share_menu);
        load = (TextView) popView.findViewById(R.id.chat_load_menu);
        revoke = (TextView) popView.findViewById(R.id.chat_revoke_menu);
        line_cut = popView.findViewById(R.id.line_cut);
        // The cut divider starts hidden; the other dividers are kept in fields so callers can show
        // or hide them per message type.
        line_cut.setVisibility(View.GONE);
        line_1 = popView.findViewById(R.id.line_1);
        line_2 = popView.findViewById(R.id.line_2);
        line_3 = popView.findViewById(R.id.line_3);
        line_4 = popView.findViewById(R.id.line_4);
        line_forward = popView.findViewById(R.id.line_forward);

        copyOrDeletePopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        copyOrDeletePopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While recording or playing back a recording, touches on the input and the list are
        // consumed, so the keyboard and panels can't change underneath the recorder.
        if (chart_recoder_container.Status == AudioRecordLayout.RecordStatus.STARTE_RECORD || chart_recoder_container.Status == AudioRecordLayout.RecordStatus.STATUE_AUDIO) {
            return true;
        }

        switch (v.getId()) {
            case R.id.input_sms:
                // Touching the input closes the panels but passes false, so the keyboard, which
                // the input is about to raise, is left alone.
                changeListViewSelection();// 输入框获得焦点时，要滚动到列表的最下部
                hideAllBottomView(false);
                break;

            case R.id.message_chat_listview:
                hideSoftInputView();// 点击消息列表，要隐藏键盘
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 点击空白处按钮隐藏起来
                    hideAllBottomView(true);
                }
        }
        // Returning false lets the views handle the touch as usual, giving focus and scrolling.
        return false;
    }

    /**
     * Runs on the main thread for each ChatHideEmotion event. Because showOrHide first sets every
     * panel to 0, the animation goes from the full height back to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideEmotion(ChatHideEmotion chatHideAllBottom) {
        showOrHide(bottomTab, false, true, height);
    }

    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // The window token comes from the focused view, so nothing happens without focus; it is
        // also skipped when the soft input mode equals 2.
        if (getWindow().getAttributes().softInputMode != 2 && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs on the UI thread. For a password packet whose command screen is open, that screen is
     * told about the success; otherwise the waiting dialog is closed. Either way the details
     * screen opens next.
     */
    public void receiveRedPaperSuccess(RedPackets soruceRedPackets, Double money, Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (soruceRedPackets.getPackettype() == EnumPacketsType.RED_PACKETS_PASSWORD && RedPacketCommandReceiveActivity.redPacketCommandReceiveActivity != null) {
                    RedPacketCommandReceiveActivity.redPacketCommandReceiveActivity.receiveSuccess();
                } else {
                    hideWaiting();
                }
                jumpRedPacketDetails(soruceRedPackets.getId(), soruceRedPackets.getPackettype());
            }
        });
    }

    /**
     * For a password packet with the command screen open, receiveFail is called directly on the
     * calling thread. Otherwise the UI thread closes the dialog, shows a message chosen by the
     * result and closes the red-packet popup.
     */
    public void receiveRedPaperFailure(RedPackets soruceRedPackets, final EnumRedPacektsResult result, Context context) {
        if (soruceRedPackets.getPackettype() == EnumPacketsType.RED_PACKETS_PASSWORD && RedPacketCommandReceiveActivity.redPacketCommandReceiveActivity != null) {
            RedPacketCommandReceiveActivity.redPacketCommandReceiveActivity.receiveFail(result);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWaiting();
                    if (result == EnumRedPacektsResult.PACKETS_HAS_OVER) {
                        ToastTools.show(mContext, getString(R.string.red_packet_none));
                    } else if (EnumRedPacektsResult.PACKETS_HAS_TIMEOUT == result) {
                        ToastTools.show(mContext, getString(R.string.red_packet_over));
                    } else {
                        ToastTools.show(mContext, "领取失败");
                    }
                    hideRedPop();
                }
            });
        }
    }

    /**
     * The body text is the remark for normal and lucky packets and "口令：" plus the password for
     * password packets; any other type leaves it empty. A password type requires the object to be
     * a PasswordRedPackets for the cast.
     */
    protected void createRedPopView(String hide, boolean isSender, RedPackets redPackets,
                                    EnumRedPacektsResult result) {
        EnumPacketsType redPpperType = redPackets.getPackettype();
        boolean isDetailShow = isSender;
        String content = "";
        if (redPpperType == EnumPacketsType.RED_PACKETS_NORMAL || redPpperType == EnumPacketsType.RED_PACKETS_FOR_LUCKY) {
            content = redPackets.getRemark();
        } else if (redPpperType == EnumPacketsType.RED_PACKETS_PASSWORD) {
            PasswordRedPackets passwordRedPackets = (PasswordRedPackets) redPackets;
            content = "口令：" + passwordRedPackets.getPassword();
        }
        final ShowRedPacketPopLayout showRedPacketPopLayout = new ShowRedPacketPopLayout(mContext).
                setContent(content).
                setName(redPackets.getUserMarkName()).
                setHide(hide).
                loadHeadImage(MyApplication.LOGIN_HOST + redPackets.getUserHeadPic(), R.mipmap.head_default, R.mipmap.head_default).
                setDetailVisbility(isDetailShow).setClickListener(new ShowRedPacketPopLayout.OnPopClickListener() {
            @Override
            public void onFinish() {
                hideRedPop();
            }

            @Override
            public void onIvOpenClick() {
                hideRedPop();
                // A password packet leads to the command screen where the password must be
                // entered; the other types are claimed directly through receiveRedPacket.
                if (redPpperType == EnumPacketsType.RED_PACKETS_PASSWORD) {
                    jumpReceiveCommandPacket((PasswordRedPackets) redPackets);
                } else {
                    receiveRedPacket(redPackets.getId(), redPpperType);
                }
            }

            @Override
            public void onDetailClick() {
                jumpRedPacketDetails(redPackets.getId(), redPpperType);
            }
        });
        // An exhausted packet hides both the open button and the hint line; a timed-out one hides
        // only the open button.
        if (EnumRedPacektsResult.PACKETS_HAS_OVER == result) {
            showRedPacketPopLayout.setContent(getString(R.string.red_packet_none));
            showRedPacketPopLayout.setOpenIvVisbility(View.GONE);
            showRedPacketPopLayout.setHideVisbility(View.GONE);
        } else if (EnumRedPacektsResult.PACKETS_HAS_TIMEOUT == result) {
            showRedPacketPopLayout.setContent(getString(R.string.red_packet_over));
            showRedPacketPopLayout.setOpenIvVisbility(View.GONE);
        }
        // The sender of a normal packet can't open it, so the open button is removed regardless of
        // the result.
        if (isSender && redPpperType == EnumPacketsType.RED_PACKETS_NORMAL) {
            showRedPacketPopLayout.setOpenIvVisbility(View.GONE);
        }
        // Kept so that hideRedPop and jumpRedPacketDetails can close it.
        popRedPacketShow = showPop(showRedPacketPopLayout);
    }

    /**
     * Null until the first red-packet popup is shown; hideRedPop checks for that.
     */
    protected ConfigToShowPop popRedPacketShow = null;

    /**
     * Always switches to the UI thread and closes any progress dialog first. Depending on the
     * sender, the packet type and the result, it either opens the details screen or shows the
     * red-packet popup.
     */
    public void checkRedPacket(final RedPackets sourceRedPackets, final EnumRedPacektsResult result, final boolean isPrivate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                EnumPacketsType redPpperType = sourceRedPackets.getPackettype();
                // Assumes that a logged-in user exists; it compares the current user id with the
                // packet's owner.
                boolean isSender = MyApplication.instance.hmtUser.getUserid().equals(sourceRedPackets.getUsername());
                // Details open when the packet was already received, when the sender looks at a
                // normal packet that isn't exhausted, or when a private-chat sender looks at an
                // exhausted one. For example, a sender with a lucky packet and a SUCCESS result
                // gets the popup, because type != NORMAL makes the middle test false.
                if (EnumRedPacektsResult.PACKETS_HAS_RECEIVED == result
                        || (isSender && !(EnumRedPacektsResult.PACKETS_HAS_OVER == result || redPpperType !=
                        EnumPacketsType.RED_PACKETS_NORMAL))
                        || (isPrivate && isSender && EnumRedPacektsResult.PACKETS_HAS_OVER == result)) {
                    jumpRedPacketDetails(sourceRedPackets.getId(),
                            sourceRedPackets.getPackettype());
                } else {
                    createRedPopView(getRedPopHide(redPpperType, isPrivate),
                            isSender, sourceRedPackets, result);

                }

            }

        });

    }

    protected boolean isLoadingMsg = false;

    /**
     * @param redPpperType
     * @param isPrivate
     * @return
     * @Title: getRedPopHide
     */
    private String getRedPopHide(EnumPacketsType redPpperType, boolean isPrivate) {
        // In private chat the text is always the "sent you a packet" wording; in groups, lucky
        // packets add the note that the amount is random.
        String hide;
        if (isPrivate) {
            hide = "给你发了一个红包";
        } else if (redPpperType == EnumPacketsType.RED_PACKETS_FOR_LUCKY) {
            hide = "发了一个红包，金额随机";
        } else {
            hide = "发了一个红包";
        }
        return hide;
    }

    /**
     * Shows a progress dialog and sends a claim request that holds only the id and type. The
     * method name depends on the type, and a type other than normal or lucky leaves it empty. The
     * call goes out only while Client.INSTANCE reports a connection.
     */
    private void receiveRedPacket(Integer redPpperId, EnumPacketsType redPpperType) {
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        RedPackets redPackets = new RedPackets();
        redPackets.setId(redPpperId);
        redPackets.setPackettype(redPpperType);
        String methodName = "";
        if (redPpperType.equals(EnumPacketsType.RED_PACKETS_NORMAL)) {
            methodName = "receiveNormalPackets";
        } else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)) {
            methodName = "receiveLuckyPackets";
        }
        Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", methodName, new Class[]{RedPackets.class}, new Object[]{redPackets}, MyApplication.instance.getTicketKey());
        if (Client.INSTANCE.isConnecting() && call != null) {
            Client.INSTANCE.writeObject(call, false);
        }

    }

    /**
     * readedLastId is the id of the last read message, and 0 means none; offlineCount is the
     * number of unread messages. checkNotRead and onScroll read both, and subclasses fill them in.
     */
    protected Integer readedLastId = 0;
    protected int offlineCount = 0;
    /**
     * The length of the text before each edit; afterTextChanged compares against it to tell
     * whether the text grew.
     */
    private int beforeLength = 0;

    public void beforeChage(CharSequence s, int start, int count, int after) {
    }

    public void afterChange(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 重置长度
        this.beforeLength = s.length();
        beforeChage(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text gives a grey send button that can't be clicked and shows the "+" button; any
        // text swaps them around.
        if (input.getText().toString() == null || TextUtils.isEmpty(input.getText().toString())) {
            setSendBack("#D4D4D4", false);
        } else {
            setSendBack("#78C5F2", true);
        }
        // The draft is saved on every change, not only when the screen is left; subclasses decide
        // where it is stored.
        saveTextToCache(input.getText().toString());
        // Only the last character of the whole text is checked. Typing at the end, "hi" to "hi@",
        // calls goSelect, but "h@i" with "@" inserted in the middle does not. Changes that shrink
        // the text or keep its length go to afterChange.
        if (s.length() > beforeLength) {
            // 长度在增加
            String s1 = String.valueOf(s.charAt(s.length() - 1));
            if ("@".equals(s1)) {
                goSelect();
            }
        } else {
            // 长度在缩小或没变化
            afterChange(s);
        }
    }

    /**
     * 转到选择联系人
     */
    protected void goSelect() {
    }

    /**
     * 保存文本框草稿，子类重写
     *
     * @param value
     */
    protected void saveTextToCache(String value) {
    }

    /**
     * 设置发送按钮的样子
     */
    private void setSendBack(String color, boolean clickable) {
        // The corner radius is passed to GradientDrawable as-is, in pixels.
        int roundRadius = 5; // 圆角半径
        int fillColor = Color.parseColor(color);// 内部填充颜色

        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setColor(fillColor);

        send.setBackgroundDrawable(gd);
        send.setClickable(clickable);

        if (clickable) {
            send.setVisibility(View.VISIBLE);
            iv_send_add.setVisibility(View.GONE);
        } else {
            send.setVisibility(View.GONE);
            iv_send_add.setVisibility(View.VISIBLE);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void selectPicLocal() {

        boolean hasPermission;

        // If the permission is missing, the result comes back under REQUEST_GALLERY; with
        // isFileSelectPending false, onRequestPermissionsResult then opens SelectPicUtils' picker
        // with up to 9 images.
        hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY);
        if (hasPermission) {
            Intent intent;
            // Below API 19 a generic content picker for images is used; from API 19 on, the media
            // store image picker is used. Both deliver the result under SEND_PICTURE.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(intent, SEND_PICTURE);
        }

    }

    protected void openCamera() {
        boolean hasPermission;

        hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, REQUEST_CAMERA);

        if (hasPermission) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 存储照片文件
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/.hongmeng/", TMP_PATH)));
            // Starts the capture only when some app can handle it, so devices without a camera app
            // do nothing at all.
            if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void openFileExploer() {
        boolean hasPermission;
        hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY);
        // Set before checking, so that a missing permission leaves a marker telling the permission
        // result to reopen the file chooser.
        isFileSelectPending = !hasPermission;
        if (hasPermission) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // The chooser accepts any openable file type, and the result comes back under
                // FILE_SELECT_CODE; having no file manager only produces a toast.
                startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_SELECT_CODE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Asks the server whether the packet can be opened; the answer is expected to come back
     * through checkRedPacket. The dialog is shown even when no request is sent, because the client
     * isn't connected.
     */
    protected void openRedpper(Integer redPpperId, EnumPacketsType redPpperType) {
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        RedPackets redPackets = new RedPackets();
        redPackets.setId(redPpperId);
        redPackets.setPackettype(redPpperType);
        Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "getOpenPackets", new Class[]{RedPackets.class}, new Object[]{redPackets}, MyApplication.instance.getTicketKey());
        if (Client.INSTANCE.isConnecting()) {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    protected void onSelectVideo() {
        boolean hasPermission;
        // Without the permission, the video picker is opened from the PERMISSION_VIDEO case of
        // onRequestPermissionsResult instead.
        hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_VIDEO);
        if (hasPermission) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            MediaOptions options = builder.selectVideo()
                    .build();
            MediaPickerActivity.open(this, REQUEST_MEDIA, options);
        }

    }

    @Override

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case checks only the first entry of grantResults. When a permission is denied and
        // the system no longer wants a rationale, the settings popup is shown, anchored on the
        // send button; otherwise the denial is silent.
        switch (requestCode) {
            case REQUEST_GALLERY:
                // The flag is read and cleared before branching, so a later picture request is not
                // mistaken for a file request.
                boolean fileRequested = isFileSelectPending;
                isFileSelectPending = false;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fileRequested) {
                        openFileExploer();
                    } else {
                        SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SEND_PICTURE, pickManger, 9, false);
                    }
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionDenyUtils.showDenyPermissionPop(ChatActivity.this, "SD卡不可用", "SD卡不可用，传文件、图片相关等部分功能将不能正常使用！", send);

                    }
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        PermissionDenyUtils.showDenyPermissionPop(ChatActivity.this, "相机被禁用", "请前往设置中打开蝴蝶云的相机权限", send);
                    }
                }
                break;
            case PERMISSION_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaOptions.Builder builder = new MediaOptions.Builder();
                    MediaOptions options = builder.selectVideo()
                            .build();
                    MediaPickerActivity.open(this, REQUEST_MEDIA, options);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionDenyUtils.showDenyPermissionPop(ChatActivity.this, "SD卡不可用", "SD卡不可用，传文件、图片相关等部分功能将不能正常使用！", send);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only video picks are handled here; all other result codes do nothing in this class.
        switch (requestCode) {
            case REQUEST_MEDIA:
                if (resultCode == RESULT_OK) {
                    List<MediaItem> mediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
                    // Only the first selected video is used.
                    MediaItem mediaItem = mediaSelectedList.get(0);
                    // 视频的绝对路径
                    String localVideoUrl = mediaItem.getPathOrigin(this);
                    // The extension is the text after the last dot, compared without regard to
                    // case: "clip.MP4" passes, "clip.mov" is rejected.
                    String s = localVideoUrl.substring(localVideoUrl.lastIndexOf(".") + 1, localVideoUrl.length());
                    if (!s.equalsIgnoreCase("mp4")) {
                        ToastTools.show(this, "只支持上传mp4文件哦");
                        return;
                    }
                    // 获取视频大小
                    File file = new File(localVideoUrl);
                    // The limit is 30 * 1024 * 1024 = 31,457,280 bytes.
                    if (file.length() > 30 * 1024 * 1024) {
                        ToastTools.show(this, "文件太大，文件大小不应超过30M");
                        return;
                    }
                    Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(localVideoUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                    // The frame is cropped and scaled to 115 by 160 dp before it is saved as the
                    // thumbnail file.
                    Bitmap thumb = ThumbnailUtils.extractThumbnail(videoThumb, DiPUtils.dip2px(this, 115), DiPUtils.dip2px(this, 160));
                    // 创建图片目录
                    String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
                    SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
                    SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/" + "thumb/");

                    String thumPath = extDir + "/.hongmeng/" + "thumb";
                    String thumPicPath = BitmapUtils.saveBitmap(thumb, thumPath, false);

                    // The duration is read as a millisecond string, and the retriever is released
                    // in finally even if setDataSource throws.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    String duration;
                    try {
                        mmr.setDataSource(localVideoUrl);
                        duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        try {
                            mmr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Whole seconds, rounded down by integer division: 12,750 ms becomes 12.
                    sendVideo(Integer.parseInt(duration) / 1000, localVideoUrl, thumPicPath);
                }
                break;
            default:
                break;
        }

    }

    protected void processHttpVideoResult(VideoUploadVo videoUploadVo) {
        // A null result also shows the error toast, because equals is called on the literal.
        if (!"success".equals(videoUploadVo.getResult())) {
            Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
        }

    }


    protected void sendVideo(int second, String path, String videoImage) {
    }

    protected void sendMap(Coordinate coordinate, String pathName) {

    }


    @Override
    public void onBackPressed() {
        // Only the recorder and emotion panels are checked. If either has height, back closes the
        // panels. Otherwise the video player may use back, for example to leave full screen, and
        // only then does the activity handle it.
        if (!isContainerVisble(chart_recoder_container) && !isContainerVisble(bottomTab)) {
            if (!JCVideoPlayer.backPress()) {
                super.onBackPressed();
            }
        } else {
            hideAllBottomView(true);
        }
    }

    protected void getAudio() {
        // Without the permission nothing opens now; a later tap has to try again.
        boolean hasPermissionAudio = RequestPermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO_PERMISSION);

        if (hasPermissionAudio) {
            // Toggles the recorder. With no panel open it slides open; with the recorder open it
            // slides closed; with another panel open, everything is closed and the recorder
            // appears at once, without animation.
            if (!isBottomVisble()) {
                showOrHide(chart_recoder_container, true, true, height);
            } else {
                if (isContainerVisble(chart_recoder_container)) {
                    showOrHide(chart_recoder_container, false, true, height);
                } else {
                    hideAllBottomView(true);
                    showOrHide(chart_recoder_container, true, false, height);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // The video is paused before the superclass pause runs.
        pauseVidioPlayer();
        super.onPause();
    }

    /**
     * 显示或隐藏父容器
     *
     * @param v
     * @param toShow
     * @param isAnim
     * @param dh
     */
    public void showOrHide(final View v, boolean toShow, boolean isAnim, int dh) {
        // Every panel is first set to height 0, so at most the target stays open. As a result, a
        // hide animation briefly brings the view back to full height and then shrinks it to 0.
        hideAllBottomView(true);
        final int dip2px = DiPUtils.dip2px(this, dh);
        if (isAnim) {
            if (toShow) {
                va = ValueAnimator.ofInt(0, dip2px);
            } else {
                va = ValueAnimator.ofInt(dip2px, 0);
            }
            // Each frame writes the animated value into the layout height and asks for a new
            // layout; the whole animation takes 100 ms.
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.getLayoutParams().height = (int) animation.getAnimatedValue();
                    v.requestLayout();
                }
            });
            va.setDuration(100);
            va.start();
        } else {
            if (toShow) {
                v.getLayoutParams().height = dip2px;
            } else {
                v.getLayoutParams().height = 0;
            }
            v.requestLayout();
        }
    }

    // 底部布局是否可见
    protected boolean isBottomVisble() {
        // getHeight reflects the last completed layout, so directly after a height change, before
        // the next layout pass, this can still return the old state.
        return bottomTab.getHeight() > 0 || chart_recoder_container.getHeight() > 0 || chat_bottom.getHeight() > 0;
    }

    protected boolean isBottomMenuVisable() {
        return chat_bottom.getHeight() > 0;
    }

    // 从离开界面到返回本界面，隐藏键盘
    @Override
    protected void onRestart() {
        hideSoftInputView();
        super.onRestart();
    }

    protected void ivAddClick(int height) {
        hideSoftInputView();
        // The input loses focus and the panel takes it, so the keyboard doesn't come back while
        // the "+" panel is open.
        input.clearFocus();
        chat_bottom.requestFocus();
        // Same toggle rules as getAudio, but the height comes from the caller.
        if (!isBottomVisble()) {
            showOrHide(chat_bottom, true, true, height);
        } else {
            if (isContainerVisble(chat_bottom)) {
                showOrHide(chat_bottom, false, true, height);
            } else {
                hideAllBottomView(true);
                showOrHide(chat_bottom, true, false, height);
            }
        }
    }

    protected boolean isContainerVisble(View view) {
        // Only the laid-out height counts; a view with zero height and VISIBLE is treated as
        // closed.
        return view.getHeight() != 0;
    }

    /**
     * The icons go back to their idle images, because no panel stays open. isHideInput chooses
     * whether the keyboard is closed too.
     */
    protected void hideAllBottomView(boolean isHideInput) {
        if (isHideInput) hideSoftInputView();
        bottomTab.getLayoutParams().height = 0;
        chart_recoder_container.getLayoutParams().height = 0;
        bottomTab.requestLayout();
        chart_recoder_container.requestLayout();
        iv_bottom_emotion.setImageResource(R.mipmap.emotion_none);
        iv_bottom_audio.setImageResource(R.mipmap.mike_none);

        chat_bottom.getLayoutParams().height = 0;
        chat_bottom.requestLayout();
    }

    /**
     * 表情按钮被点击
     */
    protected void emotionClick() {
        hideSoftInputView();
        // 显示底部布局
        if (!isBottomVisble()) {
            showOrHide(bottomTab, true, true, height);
        } else {
            if (isContainerVisble(bottomTab)) {
                showOrHide(bottomTab, false, true, height);
            } else {
                hideAllBottomView(true);
                showOrHide(bottomTab, true, false, height);
            }

        }
    }

    @Override
    protected void DealData(Object object, int status) {
    }

    protected void uploadMapNetwork(RequestParams params) {
        // 600,000 ms is a 10-minute connect timeout, chosen for large uploads.
        params.setConnectTimeout(600000);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success and failure both reach DealData with STATUS_UPLOAD_MAP; on failure the
                // result field is set to RETURN_FLAG_ERROR so the subclass can tell the two apart.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                VideoUploadVo videoUploadVo = gson.fromJson(result, VideoUploadVo.class);
                DealData(videoUploadVo, STATUS_UPLOAD_MAP);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                VideoUploadVo videoUploadVo = new VideoUploadVo();
                videoUploadVo.setResult(RETURN_FLAG_ERROR);
                DealData(videoUploadVo, STATUS_UPLOAD_MAP);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });

    }

    /**
     * The JSON answer of the upload calls; only the result field is read.
     */
    public class VideoUploadVo {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * Posts the message id and type with a 10-minute timeout. The response is parsed as
     * AddMsgCustomEntity and tagged ADD_CUSTOM_FROM_MSG; saveCustom turns it into a local
     * favorite.
     */
    protected void addToMineCustom(String msgId, String type) {
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/addCustomExpressionByMessage.do");
        params.setConnectTimeout(10 * 60 * 1000);
        params.addBodyParameter("msgId", msgId);
        params.addBodyParameter("type", type);

        PostEntity postEntity = new PostEntity(chatActivity, ADD_CUSTOM_FROM_MSG, AddMsgCustomEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);

    }

    protected void saveCustom(Object object) {
        // The cast requires the object to be the AddMsgCustomEntity returned for addToMineCustom.
        // The item is added to the panel before the database save, so it appears even if the save
        // fails; the success toast only shows after the save.
        AddMsgCustomEntity msgCustomEntity = (AddMsgCustomEntity) object;
        CustomExpressions ex = msgCustomEntity.getResInfo().getEx();
        String url = ex.getUrl();
        LocalCustomExpressions addCus = new LocalCustomExpressions();
        addCus.setNetUrl(url);
        addCus.setNetId(ex.getId());
        addCus.setUserName(MyApplication.instance.hmtUser.getUserid());
        appandFavoriteCustom(addCus);
        try {
            dm.saveOrUpdate(addCus);
            ToastTools.show(mContext, "添加成功");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void appandFavoriteCustom(LocalCustomExpressions addCus) {
        chat_face_container.apandDataToType(addCus, TYPE_EMOTION_FAVORITE);
    }

    public void delFavoriteCustom(List<LocalCustomExpressions> addCus) {
        chat_face_container.DeleteData(addCus, TYPE_EMOTION_FAVORITE);
    }

    /**
     * 输入框获取焦点，选择消息滚到最后。子类重写
     */
    public void changeListViewSelection() {
    }

    /**
     * 显示等待
     */
    public void showWaiting() {
        // Each call creates a new dialog and replaces the reference, so hideWaiting closes only
        // the latest one.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("正在加载......");
    }

    /**
     * 隐藏等待
     */
    public void hideWaiting() {
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
    }

    public void hidePop() {
        if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {
            copyOrDeletePopupWindow.dismiss();
        }
    }

    /**
     * Wraps a DynamicEntity in an EmotionBottomEntity and delegates to the overload below.
     */
    public void toAppandDynamicBottom(final List<LocalCustomExpressions> path, final DynamicEntity dynamic) {
        toAppandDynamicBottom(path, new EmotionBottomEntity(dynamic));
    }

    public void toAppandDynamicBottom(final List<LocalCustomExpressions> path,
                                      final EmotionBottomEntity bottomEntity) {
        // Posted to the UI thread, because getDyanmicList calls this from a worker thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ChatActivity.this.chat_face_container.apandType(path);
                ChatActivity.this.chat_face_container.appandBottomData(bottomEntity);
            }
        });
    }


    public void toSavePic(String url) {
        // Downloads into the "/HM" folder. The success toast is posted to the UI thread, while the
        // failure toast is shown directly on whatever thread the listener uses.
        DownloadUtil.get().toSavePic(mContext, url, "/HM", new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(final String filePath) {
                BitmapUtils.sendPictursBroadcast(mContext, filePath);

                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "已经保存到：" + filePath, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {

                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();

            }

        });
        // The menu closes as soon as the download starts, not when it finishes.
        dismissTheHorDialog();
    }


    private void dismissTheHorDialog() {
        // Assumes that initPopWindow has already created the popup.
        if (copyOrDeletePopupWindow.isShowing()) {
            copyOrDeletePopupWindow.dismiss();
        }
    }

    /**
     * Closes any red-packet popup and opens the details screen with a minimal packet holding only
     * the id and type; the result passed is always SUCCESS, plus the current luckyMark.
     */
    protected void jumpRedPacketDetails(Integer redPpperId, EnumPacketsType redPpperType) {
        hideRedPop();
        Intent intent = new Intent(mContext, RedPacketReceiveActivity.class);
        RedPackets mRedPackets = new RedPackets();
        mRedPackets.setId(redPpperId);
        mRedPackets.setPackettype(redPpperType);
        intent.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
        intent.putExtra("redPackets", mRedPackets);
        intent.putExtra("luckyMark", luckyMark);
        startActivity(intent);
    }

    /**
     * Passed to the details screen; empty unless a subclass sets it.
     */
    protected String luckyMark = "";

    protected void jumpReceiveCommandPacket(PasswordRedPackets passwordRedPackets) {
        Intent intent = new Intent(mContext, RedPacketCommandReceiveActivity.class);
        intent.putExtra("passwordRedPackets", passwordRedPackets);
        startActivity(intent);
    }

    public void hideRedPop() {
        if (popRedPacketShow != null) {
            popRedPacketShow.hindPopView();
        }
    }

    @Override
    public void onError(Throwable ex) {
        hideWaiting();
        ToastTools.show(mContext, "网络错误，请检查网络！");
    }

    public void pauseVidioPlayer() {
        if (JCVideoPlayer.getInstance() != null) {
            JCVideoPlayer.getInstance().pauseVideo();
        }

    }

    /**
     * Posted so that it runs after the list has taken in the new adapter data. Selecting the row
     * at index count with a large negative top offset pushes the list as far down as it goes, so
     * the newest messages are in view.
     */
    public void moveToListViewBottom(final ChatBaseAdapter chatBaseAdapter) {
        mListView.post(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                mListView.setSelectionFromTop(chatBaseAdapter.getCount(), -100000);
            }
        });
    }


}

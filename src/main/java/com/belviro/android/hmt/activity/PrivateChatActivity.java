/*
 * Runs a one-to-one chat screen. It loads the newest page of the conversation from the local
 * database, sends text, voice, picture, file, map, video, share, transfer and expression messages,
 * and applies server results to the visible list. Each send built on getMyChatMessage follows the
 * same path. A fresh UUID and date go into an outgoing message, and ChatUtils turns it into a
 * typed row plus an index row. That row is shown and saved in the sending state, and a network
 * message carrying the same UUID is cached in messageCacheMap and sent through Client, CallUtils
 * or an HTTP upload. Callbacks such as ifMessageSendOk, ifRevokeSuccess and updateDownLoadFile
 * post their work to the UI thread and find rows by subId. privateMsgHistroy is the one list every
 * path mutates before notifying privateChatAdapter, and friendName, set in getDataFromIntent, must
 * be known before any query or send.
 */
package com.belviro.android.hmt.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bm.library.PhotoView;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.SaveApplicationUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.view.PopupList;
import com.belviro.android.hmt.adapter.PrivateChatAdapter;
import com.belviro.android.hmt.base.ChatBaseAdapter;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.DraftEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.entity.MessageUpdateResultEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatMap;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateChatTransferAccount;
import com.belviro.android.hmt.entity.PrivateChatVideo;
import com.belviro.android.hmt.entity.PrivateCustomSendEntity;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.tool.PrivateChatMessageTools;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AmountUtils;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.android.hmt.util.ScreenManager;
import com.belviro.android.hmt.util.ServiceGetMsgFromNet;
import com.belviro.android.hmt.util.SystemEmotionUtils;
import com.belviro.android.hmt.view.AudioRecordLayout;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumShareType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.TransferAccount;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.hmt.vo.ForwardVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.lxz.photopicker.camera.PhotoPickManger;
import me.lxz.photopicker.tools.SimpleImageLoader;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Extends ChatActivity and configures its inherited views and helpers, such as input, mListView,
 * dm and the popup items. As ChatBaseAdapter.OnClicked it receives long-press and share callbacks
 * from the list rows, and as OnProcessedPhotos it receives picked images in onProcessed.
 */
public class PrivateChatActivity extends ChatActivity implements ChatBaseAdapter.OnClicked, PhotoPickManger.OnProcessedPhotos {


    /**
     * The friend this conversation is with. It is read from the intent extra "contactPerson" or
     * from the saved state, and supplies friendName, markName, head_pic_url, the draft key and the
     * profile screens.
     */
    private ContactPersonFriend contactFriend;
    /**
     * Set in onCreate and cleared in finishThis or onDestroy. The video upload callback uses it for
     * its cancel toast.
     */
    public static PrivateChatActivity mPrivateActivity;

    private static final int REQUEST_GALLERY_MUL = 100;
    /**
     * Relative to MyApplication.HMT_HOST; sendMap posts the map snapshot and its coordinates here
     * as multipart form data.
     */
    private static final String MAP_UPLOAD_PATH_URL = "/sendPrivateMap.do";
    /**
     * Relative to MyApplication.HMT_HOST; sendVideo posts the video file and its preview image
     * here through uploadVideoNetwork.
     */
    private static final String VIDEO_UPLOAD_PATH_URL = "/sendPrivateVideo.do";
    private Handler handler =new Handler();

    // 大图查看视图
    private View mParent;
    /**
     * These views belong to the full-size picture viewer; onCreate finds them and they are only
     * handed out through getphoParent, getBg, getPhotView and getProgressBar.
     */
    private View mBg;
    private ProgressBar bigPicLoading;
    private PhotoView mPhotoView;

    /**
     * Starts true so the first tap on the emotion button fetches the custom expression list from
     * the server. It is then cleared, so later taps only open the panel.
     */
    private boolean customExpreUpdate = true;
    private ShareTools.ShareUrlModel model;

    private PrivateChatAdapter privateChatAdapter;
    /**
     * Rows currently in the chat list, oldest first. It is handed to privateChatAdapter in
     * getDataFromIntent, and every path that changes it notifies the adapter afterwards. Positions
     * given by popups and menus index into it.
     */
    private List<PrivateChatEntity> privateMsgHistroy;
    private PrivateChatEntity histroyPrivateChatEntity;
    /**
     * LOADING while a pull-to-refresh history request is outstanding, START otherwise. onRefresh
     * returns at once while it is LOADING, so only one history request runs at a time.
     */
    private int refreshState = 1;

    public static final int LOADING = 0;
    public static final int START = 1;

    public String friendName;
    public String markName;
    public String head_pic_url;
    private PopupWindow popupWindow;
    private List<PrivateChatEntity> databasePrivateList;

    /**
     * Set in onCreate. The first updateWhenLoadMessage call then accepts an empty batch without
     * the no-more toast and clears the flag.
     */
    private boolean isFirst;
    /**
     * Time of the last accepted tap on the profile button, used for the one-second throttle in
     * onClick.
     */
    private long lastClick = 0;
    /**
     * Incoming messages that arrived while the list was not scrolled to its end; shown in
     * noReadMessage_count and reset to 0 by updateTotalCount.
     */
    private int noReadPriCount;
    /**
     * True when the intent says the screen was opened from a message notification;
     * getDataFromIntent then clears the launcher badge.
     */
    private boolean isMessageNotify;

    /**
     * 分享图片或视频的微博、微信、朋友圈、QQ成功与否
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what 1 to 4 report a successful share to one of four targets, 5 a cancelled
            // share, and 6 and 7 a share that failed because the needed client app is not
            // installed. Any other code is ignored.
            switch (msg.what) {

                case 1:
                    Toast.makeText(getApplicationContext(), "微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "分享失败，您尚未安装微信客户端", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(getApplicationContext(), "分享失败，您尚未安装QQ客户端", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters here. The saved bundle is read first, then getDataFromIntent replaces model,
     * isJoin and contactFriend from the intent and sets friendName. Only after that can
     * checkNoSendMessage and initData query rows for this friend. The photo picker is created
     * last, from the same savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video upload's onCancelled callback reads this static for its toast context;
        // finishThis and onDestroy clear it.
        mPrivateActivity = this;

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        bigPicLoading = (ProgressBar) findViewById(R.id.progress);
        mPhotoView = (PhotoView) findViewById(R.id.img);

        // Only the lower file-send entry is shown; in onClick both ids open the file explorer.
        rl_sendFile.setVisibility(View.GONE);
        rl_sendFile_below.setVisibility(View.VISIBLE);

        if (null != savedInstanceState) {
            getDataFromBundle(savedInstanceState);
        }

        isFirst = true;
        ShareSDK.initSDK(this);
        // Clears the shared MessageListener hook; nothing in this class sets it again.
        MessageListener.messageListener = null;

        // 初始化数据
        getDataFromIntent();
        // Must follow getDataFromIntent because its queries filter on friendName. It must also
        // come before initData, so that rows left in the sending state are loaded as failed.
        checkNoSendMessage();
        try {
            initData();
        } catch (DbException e) {
            e.printStackTrace();
        }
        SimpleImageLoader.init(getApplicationContext());

        // When photos are picked they are passed to doProcessedPhotos with this activity as
        // receiver, and the results arrive in onProcessed. Cropping is turned off for this picker.
        pickManger = new PhotoPickManger("pick", this, savedInstanceState, new PhotoPickManger.OnPhotoPickFinsh() {

            @Override
            public void onPhotoPick(List<File> list) {


                pickManger.doProcessedPhotos(PrivateChatActivity.this);
            }
        });

        pickManger.setCut(false);
        pickManger.flushBundle();

        // Resets the network count stored on this friend's newest private event record, which
        // requires friendName from getDataFromIntent.
        NewestLocalEventUtils.resetNewestNetCount(NewestLocalEventUtils.getNewestPrivate(friendName));
    }

    /**
     * Restores application state through SaveApplicationUtils, then reads the share model, join
     * flag and friend that onSaveInstanceState stored under "model", "isJoin" and "contactFriend".
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        SaveApplicationUtils.getBundle(savedInstanceState);
        //分享菜单才启用的参数
        model = (ShareTools.ShareUrlModel) savedInstanceState.getSerializable("model");
        isJoin = savedInstanceState.getBoolean("isJoin");
        contactFriend = (ContactPersonFriend) savedInstanceState.getSerializable("contactFriend");
    }

    //初始化历史数据
    private void initData() throws DbException {
        // A non-null model means the screen was opened to deliver a share or a forward. The
        // message is sent at once, and no history or draft is loaded. Otherwise the newest 15
        // local rows fill the list and any saved draft is put back into the input.
        if (model != null) {
            //说明是分享
            try {
                // Only the types "share" and "forward" are handled; a model with any other type
                // sends nothing and loads no history.
                if ("share".equals(model.getType())) {
                    // 将收集的信息进行展示
                    //先刷新视图，再发信息
                    sendShareMessage(model);
                } else if ("forward".equals(model.getType())) {
                    ChatEntity detailModel = (ChatEntity) model.getDetailModel();
                    sendPrivateForward(detailModel);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            // Fills privateMsgHistroy as a side effect; the returned list is not used here.
            getPrivateAllItems(15);

            // Pull-up loading of newer messages stays off for a list built from the local
            // database.
            mListView.setPullLoadEnable(false);

            if (!privateMsgHistroy.isEmpty()) {
                // Only when more than 10 messages arrived offline does checkAddNRPosition place
                // the unread marker at readedLastId. For example, 12 offline messages get a marker
                // and 10 do not.
                if(offlineCount > 10) {
                    privateMsgHistroy = PrivateChatMessageTools.getInstance().checkAddNRPosition(privateMsgHistroy, readedLastId);
                }
                privateChatAdapter.notifyDataSetChanged();
                // Selecting size, one past the last index, scrolls the list to its end.
                mListView.setSelection(privateMsgHistroy.size());
            }


            // 展示草稿
            draftEntity = draftDBUtils.getPrivateDraftFromDB(contactFriend.getFriendName());
            // The draft is keyed by friend name. Its stored text is turned back into emotion spans
            // before it fills the input.
            if (null != draftEntity) {
                SpannableStringBuilder emotionFromDraft = SystemEmotionUtils
                        .getEmotionFromDraft(draftEntity.getContent(), mContext);
                input.setText(emotionFromDraft);
            }
        }
    }

    /**
     * 转发
     *
     * @param chatEntity
     */
    public void sendPrivateForward(ChatEntity chatEntity) {

        // The local subtype is mapped to a server message type. A subtype with no mapping gives
        // null, and then only a toast is shown and nothing is sent.
        EnumMessageType messageType = getForwardMessageType(chatEntity.getSubType());
        if (messageType == null) {
            ToastTools.show(PrivateChatActivity.this, "转发的消息类型不能为空");
        } else {
            // The server forwards by reference. It gets the old message's network id and type, the
            // new type, and friendName as the new target.
            ForwardVo vo = new ForwardVo();
            vo.setOldMessageId(chatEntity.getLocalNetMessageId());
            vo.setNewForwardToken(friendName);
            vo.setNewMessageType(messageType.name());
            vo.setOldMessageType(chatEntity.getMessageType());

            // The action depends on where the source message lives: group messages use
            // groupForwardPrivate and private ones privateForwardPrivate. Any other ChatEntity
            // class sends nothing but still finishes the share flow.
            if (chatEntity instanceof GroupChatEntity) {
                CallUtils.sendClient("forwardAction", "groupForwardPrivate", new Class[]{ForwardVo.class}, new Object[]{vo}, this);
            } else if (chatEntity instanceof PrivateChatEntity) {
                CallUtils.sendClient("forwardAction", "privateForwardPrivate", new Class[]{ForwardVo.class}, new Object[]{vo}, this);
            }
            ShareTools.shareFinish();
        }
    }

    /**
     * EnumLocalMessageType.valueOf throws IllegalArgumentException for a name outside that enum.
     * So callers only get null for enum values the switch does not list, such as REDPACKETS.
     */
    private EnumMessageType getForwardMessageType(String oldMessageType) {
        EnumMessageType newType = null;
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(oldMessageType);
        switch (oldType) {
            case TEXT:
                newType = EnumMessageType.PRIVATE_CHAT;
                break;
            case AUDIO:
                newType = EnumMessageType.SEND_VOICE_MESSAGE;
                break;
            case VIDEO:
                newType = EnumMessageType.SEND_PRIVATE_VIDEO;
                break;
            case MAP:
                newType = EnumMessageType.SEND_PRIVATE_MAP;
                break;
            case FILE:
                newType = EnumMessageType.SEND_PRIVATE_FILE;
                break;
            case SHARE:
                newType = EnumMessageType.SEND_PRIVATE_SHARE;
                break;
            case PIC:
                newType = EnumMessageType.SEND_PIC;
                break;
            default:
                break;
        }
        return newType;
    }

    /**
     * 接收从上个页面传递过来的数据
     */
    private void getDataFromIntent() {
        // 取聊天内容


        Intent intent = getIntent();

        String type = intent.getStringExtra("type");

        // getDataFromIntent runs after getDataFromBundle, so the model, join flag and friend read
        // here take precedence over the restored ones.
        model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
        isJoin = intent.getBooleanExtra("isNeedJoin", false);
        contactFriend = (ContactPersonFriend) intent.getSerializableExtra("contactPerson");
        // offlineCount and readedLastId drive the unread marker. initData checks the count against
        // 10, and notReadPopClick fetches from readedLastId.
        offlineCount = intent.getIntExtra("count", 0);
        readedLastId = intent.getIntExtra("readedLastId", 0);
        isMessageNotify = intent.getBooleanExtra("isMessageNotify",false);
        // Opening from a notification resets the launcher badge number to 0.
        if (isMessageNotify) {
            ShortcutBadger.removeCount(this);
            ShortcutBadger.setCount(0);
        }
        // contactFriend must be present at this point. friendName, markName and head_pic_url are
        // copied from it and used by every later send and query.
        friendName = contactFriend.getFriendName();
        markName = contactFriend.getMarkName();
        head_pic_url = contactFriend.getImgUrl();
        pic.setImageResource(R.mipmap.enter);

        // The title prefers the mark name and falls back to the friend name when the mark name is
        // null.
        if (markName != null) {
            friend_tv.setText(markName);
        } else {
            friend_tv.setText(friendName);
        }
        // The list is created only once and then given to the adapter, so later code mutates this
        // list and notifies the adapter.
        if (privateMsgHistroy == null) {
            privateMsgHistroy = new ArrayList<PrivateChatEntity>();
        }
        privateChatAdapter = new PrivateChatAdapter(this, privateMsgHistroy, contactFriend);
        privateChatAdapter.setOnClicked(this);
        mListView.setAdapter(privateChatAdapter);

        moveToListViewBottom(privateChatAdapter);

        checkNotRead();

        // Asks the server for this friend's personal center data as soon as the screen opens; no
        // reply is handled in this method.
        Call call = new Call(
                EnumClient.ANDRIOD,
                "friendAction",
                "displayPersonalCenter",
                new Class[]{String.class},
                new Object[]{contactFriend.getFriendName()},
                MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    /**
     * 点击顶部未读按钮
     */
    @Override
    protected void notReadPopClick() {
        // Tapping the unread banner shows the waiting indicator and fetches messages from
        // readedLastId. The status argument 1 matches the case in onReceiveMsg that replaces the
        // whole list with the result.
        super.notReadPopClick();

        showWaiting();
        ServiceGetMsgFromNet.getInstance().getPrivateMsgFromIdWithSelf(readedLastId, friendName, this, 1);

    }

    @Override
    protected int getPositionByNetId(int netId) {
        // Returns -1 for netId 0. For any other id it returns the position of the unread marker
        // found from readedLastId, not a position looked up from netId itself.
        if (netId == 0) {
            return -1;
        }
        return PrivateChatMessageTools.getInstance().getNRIdPosition(privateMsgHistroy, readedLastId.intValue());
    }

    /**
     * 将未发送成功(或未发送)的消息转为"已失败"状态
     */
    private void checkNoSendMessage() {
        // Runs only when messageCacheMap holds pending messages. Text, picture, audio and file
        // rows of this friend and user still marked IS_SEND_LOADING get IS_SEND_FAILURE and are
        // saved back. Other message types are left as they are.
        if (MyApplication.instance.messageCacheMap != null && !MyApplication.instance.messageCacheMap.isEmpty()) {
            try {
                List<PrivateChatText> notSendPrivateTextList = dm.selector(PrivateChatText.class).where("friendName", "=", friendName).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
                if (notSendPrivateTextList != null && !notSendPrivateTextList.isEmpty()) {
                    for (PrivateChatText privateChatText : notSendPrivateTextList) {
                        privateChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(privateChatText);
                    }
                }

                List<PrivateChatPic> notSendPrivatePicList = dm.selector(PrivateChatPic.class).where("friendName", "=", friendName).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();

                if (notSendPrivatePicList != null && !notSendPrivatePicList.isEmpty()) {
                    for (PrivateChatPic privateChatPic : notSendPrivatePicList) {
                        privateChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(privateChatPic);
                    }
                }

                List<PrivateChatAudio> notSendPrivateAudioList = dm.selector(PrivateChatAudio.class).where("friendName", "=", friendName).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();

                if (notSendPrivateAudioList != null && !notSendPrivateAudioList.isEmpty()) {
                    for (PrivateChatAudio privateChatAudio : notSendPrivateAudioList) {
                        privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(privateChatAudio);
                    }
                }

                List<PrivateChatFile> notSendPrivateFileList = dm.selector(PrivateChatFile.class).where("friendName", "=", friendName).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();

                if (notSendPrivateFileList != null && !notSendPrivateFileList.isEmpty()) {
                    for (PrivateChatFile privateChatFile : notSendPrivateFileList) {
                        privateChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(privateChatFile);
                    }
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets up the long-press window for the row at position. The private showPop picks the visible
     * items and shows the window, then each item gets a listener bound to that position. copy and
     * load cast the row to PrivateChatText and PrivateChatPic, matching the only types for which
     * showPop makes them visible.
     */
    @SuppressLint("SimpleDateFormat")
    public void showPop(View parent, final int x, final int y, final View view, final int position, final String fromOrTo,
                        final String type, final String picShare) {
        showPop(x, y, view, position, type, picShare, fromOrTo);

        // 显示窗口
        copyOrDeletePopupWindow.setFocusable(true);
        // Focusable and outside-touchable, so a tap outside the window dismisses it.
        copyOrDeletePopupWindow.setOutsideTouchable(true);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastTools.show(PrivateChatActivity.this,"copy");
                if(copyOrDeletePopupWindow.isShowing()){
                    copyOrDeletePopupWindow.dismiss();
                }
                // setText replaces the system clipboard content with the message text.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                PrivateChatText privateChatText = (PrivateChatText) privateMsgHistroy.get(position);
                cm.setText(privateChatText.getContent());
                if(copyOrDeletePopupWindow.isShowing()){
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSingleHistroy(position);
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }

            }

        });

        revoke.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Revocation is requested by subId. The row itself is removed later, when
               // ifRevokeSuccess reports the server result.
               CallUtils.sendClient("superPrivateMessageAction", "revoke", new Class[]{String.class}, new Object[]{privateMsgHistroy.get(position).getSubId()}, PrivateChatActivity.this);
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }

        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Share only acts on picture rows; for any other row the window just closes.
                if (privateMsgHistroy.get(position) instanceof PrivateChatPic) {
                    PrivateChatPic privateChatPic = (PrivateChatPic) privateMsgHistroy.get(position);
                    sharePopupWindow(privateChatPic);
                }
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }

        });

        collection_expression.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privateMsgHistroy.get(position) instanceof PrivateChatPic) {
                    PrivateChatPic privateChatPic = (PrivateChatPic) privateMsgHistroy.get(position);
                    CustomExpressions customExpressions = new CustomExpressions();
                    customExpressions.setMessageId(privateChatPic.getLocalNetMessageId());
                    // Only a private picture message gets SEND_PIC as its type. Otherwise the
                    // collect request carries the network id with no message type.
                    if ("MESSAGE_PRIVATE".equals(privateChatPic.getMessageType()) && "PIC".equals(privateChatPic.getSubType())) {
                        customExpressions.setMessageType(EnumMessageType.SEND_PIC.name());
                    }
                    // 通过收藏进入
                    Call call = new Call(
                            EnumClient.ANDRIOD,
                            "customExpressionAction",
                            "custom",
                            new Class[]{CustomExpressions.class},
                            new Object[]{customExpressions},
                            MyApplication.instance.getTicketKey());
                    Client.INSTANCE.writeObject(call, false);
                    if (copyOrDeletePopupWindow.isShowing()) {
                        copyOrDeletePopupWindow.dismiss();
                    }
                }

            }

        });
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                forward(privateMsgHistroy.get(position));
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }

        });
        load.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the picture from REAL_PICTURE_PATH into the HM folder on external storage
                // under its own file name; for example ".../real/abc.png" is saved as "abc.png".
                // When the bitmap cannot be read, only a toast is shown and the window stays open.
                PrivateChatPic chatPic = (PrivateChatPic) privateMsgHistroy.get(position);
                String loadUrl = chatPic.getREAL_PICTURE_PATH();
                int index = loadUrl.lastIndexOf("/");
                String name = loadUrl.substring(index + 1);

                Bitmap bitmap = BitmapUtils.getDiskBitmap(loadUrl);
                if (null != bitmap) {
                    String fileName = Environment.getExternalStorageDirectory() + "/HM/";
                    BitmapUtils.saveBitmap(bitmap, fileName, name, mContext);
                    if (copyOrDeletePopupWindow.isShowing()) {
                        copyOrDeletePopupWindow.dismiss();
                    }
                } else {
                    ToastTools.show(mContext, "保存图片异常！");
                }


            }
        });
        // Applies the focus and outside-touch settings to the window that showPop has already
        // shown.
        copyOrDeletePopupWindow.update();
    }


    /**
     * A null row does nothing. Otherwise the forward model goes to ShareToChooseActivity under
     * "transferObj", the same extra key that getDataFromIntent reads.
     */
    public void forward(PrivateChatEntity privateChatEntity) {
        if (null != privateChatEntity) {
            ShareTools.ShareUrlModel model = getForwardModel(privateChatEntity);
            Intent intent = new Intent(this, ShareToChooseActivity.class);
            intent.putExtra("transferObj", model);
            startActivity(intent);
        }
    }

    /**
     * Builds the preview for the chooser from the row's subtype. The model keeps the row as its
     * detail model, which initData casts to ChatEntity and passes to sendPrivateForward when the
     * type is "forward".
     */
    public ShareTools.ShareUrlModel getForwardModel(PrivateChatEntity privateChatEntity) {
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(privateChatEntity, "forward");
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(privateChatEntity.getSubType());

        switch (oldType) {
            case TEXT:
                PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;
                model.setContend(privateChatText.getContent());
                model.setFowradType("text");
                break;
            case VIDEO:
                PrivateChatVideo privateChatVideo = (PrivateChatVideo) privateChatEntity;
                String imageUrl = privateChatVideo.getVideoImageFilePath();
                // Thumbnails held on the server (isGetNet "NET" or "YES") get an absolute URL:
                // host + path +
                // "?type=PRIVATE&mark=<user>&friendMark=<friend>&ticketKey=<ticket>". Local ones
                // keep their file path.
                if (privateChatVideo.getIsGetNet().equals("NET") || privateChatVideo.getIsGetNet().equals("YES")) {
                    imageUrl = MyApplication.HMT_HOST + privateChatVideo.getVideoImageFilePath()
                            + "?type=PRIVATE&" + "mark=" + privateChatVideo.getUserName() + "&friendMark=" + privateChatVideo.getFriendName() + "&ticketKey="
                            + MyApplication.instance.getTicketKey();
                }

                model.setPicUrl(imageUrl);
                model.setUrl(privateChatVideo.getVideoFilePath());
                model.setFowradType("video");
                break;
            case FILE:
                PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
                model.setTitle(privateChatFile.getFile_title());
                // The extension is the lower-cased text after the last dot. For example
                // "Plan.DOCX" gives "docx" and the word icon, and an extension matching none of
                // the checks gets filetype_no.png.
                String fileType = privateChatFile.getFile_title().substring(privateChatFile.getFile_title().lastIndexOf(".") + 1).toLowerCase();
                if ("doc".equals(fileType) || "docx".equals(fileType)) {
                    // word
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_word.png");
                } else if ("rar".equals(fileType) | "zip".equals(fileType)) {
                    // rar
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_rar.png");
                } else if ("xls".equals(fileType)) {
                    // excel
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_excel.png");
                } else if ("txt".equals(fileType)) {
                    // txt
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_txt.png");
                } else if ("jpg".equals(fileType) || "png".equals(fileType) || "jpeg".equals(fileType)
                        || "gif".equals(fileType)) {
                    // png
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_png.png");
                } else {
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_no.png");
                }
                break;

            case SHARE:
                PrivateChatShare privateChatShare = (PrivateChatShare) privateChatEntity;
                model.setTitle(privateChatShare.getTitle());
                model.setPicUrl(privateChatShare.getImageurl());
                model.setContend(privateChatShare.getText());
                break;

            case PIC:
                PrivateChatPic privateChatPic = (PrivateChatPic) privateChatEntity;
                String imaUtl = privateChatPic.getPicture_path();
                if (privateChatPic.getIsGetNet().equals("NET") || privateChatPic.getIsGetNet().equals("YES")) {
                    String picPath;

                    if (privateChatPic.getPicture_path() == null) {
                        picPath = privateChatPic.getREAL_PICTURE_PATH();
                    } else {
                        picPath = privateChatPic.getPicture_path();
                    }
                    String endedStr = "?type=PRIVATE&"
                            + "mark=" + privateChatPic.getUserName() + "&ticketKey="
                            + MyApplication.instance.getTicketKey();
                    if (picPath.startsWith("http://")) {
                        imaUtl = picPath + endedStr;
                    } else {
                        imaUtl = MyApplication.HMT_HOST + "/" + picPath + endedStr;
                    }

                }
                model.setPicUrl(imaUtl);
                break;
            default:
                break;
        }
        return model;
    }

    private void sharePopupWindow(PrivateChatPic privateChatPic) {

        ShareTools.shareNoSelf(this, mListView, this, privateChatPic);

    }

    /**
     * process and processMore both cast transferObj to the picture row. They report the chosen
     * target type and the picture's network id to the server through sharePic.
     */
    @Override
    public void process(String type, Object transferObj) {
        PrivateChatPic privateChatPic = (PrivateChatPic) transferObj;
        CallUtils.sendClient("superPrivateMessageAction", "sharePic", new Class[]{String.class, Integer.class}, new Object[]{type, privateChatPic.getLocalNetMessageId()}, this);
    }

    @Override
    public void processMore(String type, Object transferObj) {
        PrivateChatPic privateChatPic = (PrivateChatPic) transferObj;
        CallUtils.sendClient("superPrivateMessageAction", "sharePic", new Class[]{String.class, Integer.class}, new Object[]{type, privateChatPic.getLocalNetMessageId()}, this);
    }

    /**
     * Removes one row locally. The index row with the same subId and the typed row are deleted,
     * and a RemoveMessageEntity with the network id is saved. Database errors are only logged; the
     * visible list is updated either way.
     */
    public void deleteSingleHistroy(int position) {
        if (copyOrDeletePopupWindow.isShowing()) {
            copyOrDeletePopupWindow.dismiss();
        }
        try {
            PrivateChatEntity privateChatEntity = dm.selector(PrivateChatEntity.class)
                    .where("subId", "=", privateMsgHistroy.get(position).getSubId()).findFirst();

            if (privateChatEntity != null) {
                dm.delete(privateChatEntity);
            }
            // The network id is read while the row is still in the list.
            Integer neId = privateMsgHistroy.get(position).getLocalNetMessageId();
            dm.delete(privateMsgHistroy.get(position));
            RemoveMessageEntity removeMessageEntity = new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid(), RemoveMessageEntity.PRIVATE_TYPE, neId);
            dm.save(removeMessageEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Deleting the last row changes the conversation's newest event. If rows remain, the new
        // last row becomes it; for example, deleting index 4 of 5 promotes index 3. If none
        // remain, this friend's newest record is deleted.
        if(position == privateMsgHistroy.size() - 1) {
            privateMsgHistroy.remove(position);
            if (privateMsgHistroy.size() > 0) {
                NewestLocalEventUtils.updateNewestPrivate(privateMsgHistroy.get(privateMsgHistroy.size() - 1));
            } else {
                NewestLocalEventUtils.deleteNewestPrivate(friendName);
            }
        } else {
            privateMsgHistroy.remove(position);
        }

        privateChatAdapter.setList(privateMsgHistroy);
        // Selects the old position, so the view stays near where the deleted row was.
        mListView.setSelection(position);
        privateChatAdapter.notifyDataSetChanged();
    }

    /**
     * Starts with forward, share, load and their dividers hidden, then enables items by type. Text
     * gets copy and forward; pictures, shares and files get forward; pictures also get share and
     * collect, plus save only when picShare is "YES". Revoke appears only on MESSAGE_SEND rows.
     * The window is shown above the touch point at y - popupHeight for text, share, picture, audio
     * and file rows; red packets and other types never show it.
     */
    private void showPop(int x, int y, View view, int position, String type, String picShare, String fromOrTo) {
        line_forward.setVisibility(View.GONE);
        forward.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
        line_1.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);
        if (type.equals(EnumLocalMessageType.TEXT.name())) {
            copy.setVisibility(View.VISIBLE);
            line_cut.setVisibility(View.VISIBLE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            load.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);

            if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
                revoke.setVisibility(View.VISIBLE);
                line_3.setVisibility(View.VISIBLE);
            } else {
                revoke.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
            }

            line_forward.setVisibility(View.VISIBLE);
            forward.setVisibility(View.VISIBLE);

            copyOrDeletePopupWindow.showAtLocation(view, 0,
                    x, y - popupHeight);
        } else if (type.equals(EnumLocalMessageType.REDPACKETS.name())) {
            copy.setVisibility(View.GONE);
            revoke.setVisibility(View.GONE);
            line_3.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            load.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
        }else if(type.equals(EnumLocalMessageType.SHARE.name())|| type.equals(EnumLocalMessageType.PIC.name())
        || type.equals(EnumLocalMessageType.AUDIO.name()) || type.equals(EnumLocalMessageType.FILE.name())){
            copy.setVisibility(View.GONE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);

            if(!type.equals(EnumLocalMessageType.AUDIO.name())){
                line_forward.setVisibility(View.VISIBLE);
                forward.setVisibility(View.VISIBLE);
            }
            if(type.equals(EnumLocalMessageType.PIC.name())){
                share.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.VISIBLE);
                collection_expression.setVisibility(View.VISIBLE);
                line_4.setVisibility(View.VISIBLE);
                if ("YES".equals(picShare)) {
                    load.setVisibility(View.VISIBLE);
                    line_2.setVisibility(View.VISIBLE);
                }
            }
            if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
                revoke.setVisibility(View.VISIBLE);
            }else {
                revoke.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
            }
            copyOrDeletePopupWindow.showAtLocation(view, 0,
                    x, y - popupHeight);
        }
    }


    /**
     * Hides the waiting indicator first. A friend opens FriendDetailActivity for request code 10,
     * handled in onActivityResult; anyone else opens the provider page with isFriend false.
     */
    public void userDetailJump(boolean isFriend) {
        hideWaiting();

        if (isFriend) {
            Intent friendDetail = new Intent(this, FriendDetailActivity.class);
            friendDetail.putExtra("contactPerson", contactFriend);
            startActivityForResult(friendDetail, 10);
        } else {
            Intent intent = new Intent(this, ServiceProviderActivity.class);
            intent.putExtra("user", contactFriend.getFriendName());
            intent.putExtra("isFriend", false);
            startActivity(intent);
        }
    }

    /**
     * Taps are ignored while the recorder is recording or previewing. A tap within 100 ms of
     * LONG_LAST_CLICK is dropped and moves that timestamp forward; any other tap is dispatched by
     * view id.
     */
    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        if (chart_recoder_container.Status != AudioRecordLayout.RecordStatus.STARTE_RECORD
                && chart_recoder_container.Status != AudioRecordLayout.RecordStatus.STATUE_AUDIO) {
            if (System.currentTimeMillis() - LONG_LAST_CLICK < 100) {
                LONG_LAST_CLICK = System.currentTimeMillis();
            } else {
                switch (arg0.getId()) {

                    // 显示更多
                    case R.id.iv_send_add:
                        ivAddClick(210);
                        break;
                    // 开始录音
                    case R.id.add_audio:
                        getAudio();
                        break;
                    // 选取录像
                    case R.id.rl_camera:
                        onSelectVideo();
                        break;
                    // 选择文件
                    case R.id.rl_sendFile:
                        openFileExploer();
                        break;
                    case R.id.rl_sendFile_below:
                        openFileExploer();
                        break;
                    // 选取地图
                    case R.id.rl_chat_location:
                        // Request code 5 brings the chosen location back to onActivityResult,
                        // which calls sendMap.
                        Intent mapIntent = new Intent(this, SelectLocationActivity.class);
                        startActivityForResult(mapIntent, 5);
                        break;
                    case R.id.ly_back:
                        finishThis();
                        break;
                    case R.id.send_pic:
                        SelectPicUtils.selectPicLocal(this, 0, 4, pickManger, 9, false);
                        break;
                    case R.id.send_sms:
                        // Empty input only gets a toast. Otherwise sendMessage sends the text and
                        // clears the input.
                        sendContent = input.getText().toString();
                        if(TextUtils.isEmpty(sendContent)){
                            Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
                        }else{
                            sendMessage(sendContent);

                        }
                        break;
                    case R.id.top_iv_right:
                        // Taps less than 1000 ms apart are ignored. An accepted tap shows the
                        // waiting indicator and asks the server whether this user is a friend.
                        if (System.currentTimeMillis() - lastClick >= 1000) {
                            lastClick = System.currentTimeMillis();

                            showWaiting();
                            Call call = new Call(
                                    EnumClient.ANDRIOD,
                                    "FriendAction",
                                    "checkIsFriend",
                                    new Class[]{String.class},
                                    new Object[]{contactFriend.getFriendName()},
                                    MyApplication.instance.getTicketKey());
                            Client.INSTANCE.writeObject(call, false);
                        }
                        break;
                    // 发红包
                    case R.id.red_papper:
                        // Without a payment password the user goes to the password setup screen
                        // with type 1 instead of the red packet screen.
                        boolean paypasswords = GloableVarShareprefrence.getPaypassword();
                        Intent intent = new Intent();
                        if (!paypasswords) {
                            intent.setClass(mContext, PayPassWordSetActivity.class);
                            intent.putExtra("type", 1);
                        } else {
                            intent.setClass(mContext, SendRedPacketActivity.class);
                            intent.putExtra("pageType", "SELF_SEND");
                            intent.putExtra("friendName", friendName);

                        }
                        startActivity(intent);

                        break;
                    // 转账
                    case R.id.rl_chat_transfer:
                        // Same gate as red packets: with no payment password, the password screen
                        // opens instead of the transfer screen.
                        boolean paypassword = GloableVarShareprefrence.getPaypassword();
                        Intent intent1 = new Intent();
                        if (!paypassword) {
                            intent1.setClass(mContext, PayPassWordSetActivity.class);
                            intent1.putExtra("type", 1);
                        } else {
                            intent1.setClass(mContext, SendTransferActivity.class);
                            intent1.putExtra("contactFriend", contactFriend);

                        }
                        startActivity(intent1);
                        break;
                    case R.id.image_face:
                        // The custom expression list is requested only on the first tap. Every tap
                        // opens the emotion panel and clears the unread counter.
                        if (customExpreUpdate) {
                            Call call2 = new Call(
                                    EnumClient.ANDRIOD,
                                    "customExpressionAction",
                                    "get",
                                    new Class[]{},
                                    new Object[]{},
                                    MyApplication.instance.getTicketKey());
                            Client.INSTANCE.writeObject(call2, false);
                            customExpreUpdate = false;
                        }
                        emotionClick();
                        updateTotalCount();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Handles the recording preview bar. Cancel discards the recording; send passes its length and
     * file path to sendAudio. Both hide the bar, reset the recorder view and restore the list's
     * audio state.
     */
    @Override
    protected void sendOrCancelClick(View v) {
        super.sendOrCancelClick(v);
        switch (v.getId()) {
            case R.id.tv_play_cancle:
                chart_recoder_container.Status = AudioRecordLayout.RecordStatus.CANCLE_RECORD;
                ll_play_check.setVisibility(View.GONE);
                chart_recoder_container.resetView();
                changeAdapterAnim(false);
                break;
            case R.id.tv_play_send:
                sendAudio(chart_recoder_container.getCurrentTime(), chart_recoder_container.getFilePath());
                chart_recoder_container.Status = AudioRecordLayout.RecordStatus.PREPARE_RECOIRD;
                ll_play_check.setVisibility(View.GONE);
                chart_recoder_container.resetView();
                changeAdapterAnim(false);
                break;

            default:
                break;
        }

    }

    /**
     * Back first leaves the audio preview, then lets JCVideoPlayer consume the press. Only when
     * neither applies are the draft saved and the screen finished through finishThis.
     */
    @Override
    public void onBackPressed() {
        if (chart_recoder_container.Status == AudioRecordLayout.RecordStatus.STATUE_AUDIO) {
            chart_recoder_container.Status = AudioRecordLayout.RecordStatus.CANCLE_RECORD;
            ll_play_check.setVisibility(View.GONE);
            chart_recoder_container.resetView();
            changeAdapterAnim(false);
            hideAllBottomView(true);
        } else if (JCVideoPlayer.backPress()) {

        } else {
            finishThis();
            super.onBackPressed();
        }
    }

    public void onRequestPermissionsResult() {

    }

    /**
     * Request codes 4, 5 and 10 are used in this class: 4 for the photo picker, 5 for
     * SelectLocationActivity and 10 for FriendDetailActivity. The camera and file chooser codes
     * are handled alongside them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 4:
                // Photo picker results are forwarded to pickManger, whose pick callback set up in
                // onCreate passes the photos on to doProcessedPhotos.
                pickManger.onActivityResult(requestCode, resultCode, intent);
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    String mapPath = intent.getStringExtra("mapPath");
                    String title = intent.getStringExtra("title");
                    Coordinate coordinate = (Coordinate) intent.getSerializableExtra("coordinate");
                    sendMap(coordinate, title, mapPath);
                }
                break;
            case 10:
                // For request 10, "contact" is returned as 1 when a friend object came back and 0
                // when it did not. A returned mark name replaces the title, and a self group name,
                // applied last, overrides it.
                if (resultCode == RESULT_OK) {
                    boolean isdelete = intent.getBooleanExtra("isdelete",
                            false);
                    Friend friend = (Friend) intent
                            .getSerializableExtra("friend");
                    String selfGroupName = intent
                            .getStringExtra("selfGroupName");
                    Intent intent1 = new Intent();
                    if (friend != null) {
                        contactFriend.setMarkName(friend.getMarkname());
                        if (friend.getMarkname() != null) {
                            friend_tv.setText(friend.getMarkname());
                        } else {
                            // With no mark name, the title shows the friend name.
                            friend_tv.setText(friendName);
                        }
                        intent1.putExtra("contact", 1);
                        setResult(RESULT_OK, intent1);
                    } else {
                        intent1.putExtra("contact", 0);
                        setResult(RESULT_OK, intent1);
                    }

                    // When the friend screen reports the history deleted, the visible list is
                    // emptied as well.
                    if (isdelete) {
                        privateMsgHistroy.clear();
                        privateChatAdapter.notifyDataSetChanged();
                    }
                    if (selfGroupName != null) {
                        friend_tv.setText(selfGroupName);
                    }
                }
                break;
            case CODE_CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (SdcardTool.sdCardMounted()) {
                        // sendPic reads the fixed camera output path .hongmeng/clip_temp.jpg on
                        // external storage; without mounted storage only a toast is shown.
                        String path = Environment.getExternalStorageDirectory() + "/.hongmeng/clip_temp.jpg";
                        sendPic(path);
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK && null != intent && null != intent.getData()) {
                    Uri uri = intent.getData();

                    // The Uri is turned into a file path, and the name is the text after the last
                    // slash; for example "/sdcard/Download/a.pdf" gives "a.pdf". A Uri that yields
                    // no path is ignored.
                    String url = GetPathFromUri4kitkat.getPath(this, uri);
                    if (url != null) {
                        String subString = url.substring(url
                                .lastIndexOf("/") + 1);
                        sendFile(url, subString);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Returns the live list itself. A caller that changes it must notify the adapter.
     */
    public List<PrivateChatEntity> getCurrentHistoryList() {
        return privateMsgHistroy;
    }

    // 发送分享消息
    private void sendShareMessage(ShareTools.ShareUrlModel model) throws DbException {
        // Sends the share card described by model. The card is shown and saved as sending, then a
        // SharePrivateMessage with the same UUID is cached and written to Client. A progress
        // dialog is opened at the start.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        UUID fileUuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage message = getMyChatMessage(fileUuid, date);
        message.setLocalMessageType(EnumLocalMessageType.SHARE);
        // 正在发送
        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        message.setTitle(model.getTitle());
        message.setText(model.getContend());
        message.setTitleurl(model.getUrl());
        message.setUrl(model.getUrl());
        message.setImageurl(model.getPicUrl());
        message.setSharetype(model.getShareType());
        PrivateChatShare privateChatShare = ChatUtils.getPrivateShare(message);
        privateChatShare.setIsGetNet("NO");
        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);
        // isClickLoading decides how a new row appears. refreshUI reloads the newest local page
        // and adds the row to it; otherwise the row is appended and the list scrolls to its end.
        if (isClickLoading) {
            refreshUI(privateChatShare);
        } else {
            privateMsgHistroy.add(privateChatShare);
            privateChatAdapter.notifyDataSetChanged();
            moveToListViewBottom(privateChatAdapter);
        }
        dm.save(privateChatShare);
        dm.saveOrUpdate(privateChatEntity);

        SharePrivateMessage sharePrivateMessage = new SharePrivateMessage();
        sharePrivateMessage.setFriendname(friendName);
        sharePrivateMessage.setUuid(fileUuid.toString());
        sharePrivateMessage.setType(EnumMessageType.SEND_PRIVATE_SHARE);
        sharePrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
        sharePrivateMessage.setTime(TimeUtils.getAllDateTime(date));
        sharePrivateMessage.setTitle(model.getTitle());
        sharePrivateMessage.setText(model.getContend());
        sharePrivateMessage.setTitleurl(model.getUrl());
        sharePrivateMessage.setUrl(model.getUrl());
        sharePrivateMessage.setImageurl(model.getPicUrl());
        sharePrivateMessage.setSharetype(EnumShareType.valueOf(model.getShareType()));

        initPrivateMessage(sharePrivateMessage);
        // 放进map中去，等待下次数据请求
        MyApplication.instance.messageCacheMap.put(fileUuid.toString(), sharePrivateMessage);
        Call call = new Call(
                EnumClient.ANDRIOD,
                "sharePrivateMessageAction",
                "inMessage",
                new Class[]{SuperMessage.class},
                new Object[]{sharePrivateMessage},
                MyApplication.instance.getTicketKey());
        // When the connection is down, the message stays cached in messageCacheMap and saved as
        // sending; only a toast is shown.
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Files over 20 MB (20 * 1024 * 1024 = 20,971,520 bytes) are refused with a toast. Smaller
     * ones are read fully into memory and sent inside FilePrivateMessage as bytes.
     */
    private void sendFile(String url, String originalname) {

        UUID fileUuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage message = getMyChatMessage(fileUuid, date);

        message.setFilePath(url);
        message.setLocalMessageType(EnumLocalMessageType.FILE);
        // 正在发送
        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);

        File file = new File(url);
        // The limit is checked against File.length() before any byte is read, so an oversized file
        // creates no row.
        if (file.length() > 20 * 1024 * 1024) {
            ToastTools.show(this, "文件太大了");
        } else {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int length = -1;
                byte[] b = new byte[1024];// 每次从输入流读1024个byte
                // Reads in 1024-byte chunks until read returns -1. For example, a 3,000-byte file
                // takes reads of 1024, 1024 and 952 bytes.
                while (-1 != (length = is.read(b))) {
                    baos.write(b, 0, length);
                }
                byte[] bytes = baos.toByteArray();// 文件的全部数据
                // The size recorded is the number of bytes actually read.
                message.setFile_size(bytes.length);
                message.setFile_title(originalname);
                message.setFile_status(EnumMessageStatus.HAS_READ.name());

                PrivateChatFile privateChatFile = ChatUtils.getPrivateChatFile(message);

                privateChatFile.setIsGetNet("NO");
                PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);
                if (isClickLoading) {
                    refreshUI(privateChatFile);
                } else {
                    privateMsgHistroy.add(privateChatFile);
                    privateChatAdapter.notifyDataSetChanged();
                    moveToListViewBottom(privateChatAdapter);
                }

                dm.save(privateChatFile);
                dm.saveOrUpdate(privateChatEntity);

                FilePrivateMessage filePrivateMessage = new FilePrivateMessage();
                filePrivateMessage.setBytes(bytes);
                filePrivateMessage.setFriendname(friendName);
                filePrivateMessage.setUuid(fileUuid.toString());
                filePrivateMessage.setType(EnumMessageType.SEND_PRIVATE_FILE);
                filePrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                filePrivateMessage.setTime(TimeUtils.getAllDateTime(date));
                filePrivateMessage.setOriginalname(originalname);
                // The server file name is the UUID plus the original extension; for example
                // "/sdcard/a/report.docx" becomes "<uuid>.docx", while originalname keeps the
                // display name.
                String fileName = fileUuid.toString() + "."
                        + url.substring(url.lastIndexOf(".") + 1);
                filePrivateMessage.setFilename(fileName);
                filePrivateMessage.setFilesize(bytes.length);

                initPrivateMessage(filePrivateMessage);
                // 放进map中去，等待下次数据请求
                MyApplication.instance.messageCacheMap.put(fileUuid.toString(), filePrivateMessage);
                Call call = new Call(
                        EnumClient.ANDRIOD,
                        "filePrivateMessageAction",
                        "inMessage",
                        new Class[]{SuperMessage.class},
                        new Object[]{filePrivateMessage},
                        MyApplication.instance.getTicketKey());
                if (!Client.INSTANCE.isConnecting()) {
                    Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Client.INSTANCE.writeObject(call, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BitmapUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Sends one picture from path, the camera result. The work runs on the UI thread. It writes a
     * thumbnail and a full copy under .hongmeng, then shows, saves and sends the picture as a
     * PicUploadMessage named <uuid>.png. A missing file sends nothing.
     */
    private void sendPic(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap sendBitmap = null;
                        if (file.exists()) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 uses 2 bytes per pixel, and inSampleSize 4 decodes a quarter
                            // of each side. For example, a 4000 x 3000 photo becomes 1000 x 750,
                            // about 1.5 MB, as the thumbnail source.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inSampleSize = 4;

                            sendBitmap = BitmapFactory.decodeFile(path, options);
                        }
                        int width2 = 115;
                        int height2 = 135;
                        // The thumbnail is cropped and scaled to 115 x 135 dp, converted to pixels
                        // for the screen density.
                        Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(sendBitmap,
                                DensityUtil.dip2px(width2), DensityUtil.dip2px(height2));
                        SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
                        SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/thumb/");
                        String thumPath = extDir + "/.hongmeng/thumb";
                        String thumPicPath = BitmapUtils.saveBitmap(thumBitmap,
                                thumPath, false);
                        // Each bitmap is recycled as soon as it has been written, before the
                        // full-size copy is decoded, which limits how many large bitmaps are held
                        // at once.
                        if (null != thumBitmap && !thumBitmap.isRecycled()) {
                            thumBitmap.recycle();
                        }
                        if (null != sendBitmap && !sendBitmap.isRecycled()) {
                            sendBitmap.recycle();
                        }
                        SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/real/");
                        String realPath = extDir + "/.hongmeng/real";
                        Bitmap realBitmap = BitmapUtils.createBitmap(path);
                        String realPicPicPath = BitmapUtils.saveBitmap(
                                realBitmap, realPath);
                        if (null != realBitmap && !realBitmap.isRecycled()) {
                            realBitmap.recycle();
                        }
                        UUID picUuid = UUID.randomUUID();
                        Date date = new Date();
                        MyChatMessage message = getMyChatMessage(picUuid, date);

                        message.setThum_picture_path(thumPicPath);
                        message.setReal_picture_path(realPicPicPath);
                        message.setLocalMessageType(EnumLocalMessageType.PIC);
                        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
                        PrivateChatPic privateChatPic = ChatUtils.getPrivateChatPic(message);
                        privateChatPic.setIsGetNet("NO");
                        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);

                        if (isClickLoading) {
                            refreshUI(privateChatPic);
                        } else {
                            privateMsgHistroy.add(privateChatPic);
                            privateChatAdapter.notifyDataSetChanged();
                            moveToListViewBottom(privateChatAdapter);
                        }

                        dm.save(privateChatPic);
                        dm.saveOrUpdate(privateChatEntity);

                        // The upload carries the full copy at realPicPicPath, under the name
                        // <uuid>.png.
                        PicUploadMessage picUploadMessage = FileSendTools.createPicUploadMessage(
                                picUuid + ".png", realPicPicPath);
                        picUploadMessage.setFriendname(friendName);
                        picUploadMessage.setUuid(picUuid.toString());
                        picUploadMessage.setType(EnumMessageType.SEND_PIC);
                        picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                        picUploadMessage.setTime(TimeUtils.getAllDateTime(date));
                        initPrivateMessage(picUploadMessage);
                        // 放进map中去，等待下次数据请求
                        MyApplication.instance.messageCacheMap.put(picUuid.toString(), picUploadMessage);
                        Call call = new Call(
                                EnumClient.ANDRIOD,
                                "PicMessageAction",
                                "inMessage",
                                new Class[]{SuperMessage.class},
                                new Object[]{picUploadMessage},
                                MyApplication.instance.getTicketKey());

                        if (!Client.INSTANCE.isConnecting()) {
                            Toast.makeText(PrivateChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();

                        } else {
                            Client.INSTANCE.writeObject(call, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Adds a transfer bubble for either side of a transfer, chosen by enumMessageType. For
     * SEND_TRANSFER_ACCOUNT the peer is the transfer's friendname; otherwise it is its username.
     * The same UUID keys the cached TransferAccountMessage, which is sent through CallUtils.
     */
    public void sendTransferAccount(final TransferAccount transferAccount, final EnumMessageType enumMessageType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    UUID uuid = UUID.randomUUID();
                    Date date = new Date();
                    MyChatMessage message = getMyChatMessage(uuid, date);

                    message.setTransferId(transferAccount.getId());
                    message.setTransferStatus(transferAccount.getStatus());
                    Double finance = 0d;
                    try {
                        // The amount goes through AmountUtils.get2Point after getMoney() is
                        // narrowed to an int. If that throws, 0 is recorded.
                        finance = AmountUtils.get2Point((long) transferAccount.getMoney().intValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    message.setTransferFiance(finance);
                    message.setRemark(transferAccount.getRemark());
                    // The local type decides which bubble is drawn: SEND_TRANSFER_ACCOUNt for the
                    // sender and RECEIVE_TRANSFER_ACCOUNt for the receiver.
                    TransferAccountMessage transferAccountMessage = new TransferAccountMessage();
                    //转账发送方
                    if (EnumMessageType.SEND_TRANSFER_ACCOUNT == enumMessageType) {

                        transferAccountMessage.setFriendname(transferAccount.getFriendname());
                        message.setLocalMessageType(EnumLocalMessageType.SEND_TRANSFER_ACCOUNt);

                    } else {
                        //转账接收方
                        transferAccountMessage.setFriendname(transferAccount.getUsername());
                        message.setLocalMessageType(EnumLocalMessageType.RECEIVE_TRANSFER_ACCOUNt);
                    }
                    message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);

                    PrivateChatTransferAccount privateChatTransferAccount = ChatUtils.getPrivateChatTransferAccount(message);
                    PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);

                    if (isClickLoading) {
                        refreshUI(privateChatTransferAccount);
                    } else {
                        privateMsgHistroy.add(privateChatTransferAccount);
                        privateChatAdapter.notifyDataSetChanged();
                        moveToListViewBottom(privateChatAdapter);
                    }
                    dm.save(privateChatTransferAccount);
                    dm.saveOrUpdate(privateChatEntity);
                    transferAccountMessage.setUuid(uuid.toString());
                    transferAccountMessage.setType(enumMessageType);
                    transferAccountMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                    transferAccountMessage.setTime(TimeUtils.getAllDateTime(date));

                    transferAccountMessage.setTransferStatus(transferAccount.getStatus());
                    transferAccountMessage.setFinance(message.getTransferFiance());

                    transferAccountMessage.setType(enumMessageType);

                    transferAccountMessage.setTransferId(transferAccount.getId());
                    transferAccountMessage.setRemark(transferAccount.getRemark());
                    initPrivateMessage(transferAccountMessage);

                    // 放进map中去，等待下次数据请求
                    MyApplication.instance.messageCacheMap.put(uuid.toString(),
                            transferAccountMessage);
                    CallUtils.sendClient("transferAccountMessageAction", "inMessage",
                            new Class[]{SuperMessage.class},
                            new Object[]{transferAccountMessage}, mContext);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Used while isClickLoading is set. The list is cleared and refilled with the newest 15 rows
     * from the database through getPrivateAllItems, and the new row is added at the end. It then
     * turns pull-up loading off, stops the load-more state and clears isLoadingMsg and
     * isClickLoading, so the next send appends normally.
     */
    private void refreshUI(final PrivateChatEntity privateChatEntity) {
        privateMsgHistroy.clear();
        // 在ArrayList中加入数据
        try {
            getPrivateAllItems(15);
        } catch (DbException e) {
            e.printStackTrace();
        }
        privateMsgHistroy.add(privateChatEntity);

        //不再需要上拉加载更多啦
        mListView.setPullLoadEnable(false);

        privateChatAdapter.notifyDataSetChanged();
        moveToListViewBottom(privateChatAdapter);
        isLoadingMsg = false;
        mListView.stopLoadMore();
        isClickLoading = false;
    }

    /**
     * 发送语音消息
     *
     * @param i        录音秒数
     * @param filePath 录音文件路径
     */
    private void sendAudio(int i, final String filePath) {
        ScreenManager.openKeepScreenOff(mContext);

        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage myChatMessage = getMyChatMessage(uuid, date);

        // Recordings shorter than one second are stored as 1 second; for example 0 becomes 1 and 7
        // stays 7. The same rule is applied to the network message below.
        if (i < 1) {
            myChatMessage.setAudioSeconds(1);
        } else {
            myChatMessage.setAudioSeconds(i);
        }
        myChatMessage.setAudioFilePath(filePath);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.AUDIO);
        myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);// 正在发送
        PrivateChatAudio privateChatAudio = ChatUtils.getPrivateChatAudio(myChatMessage);
        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);

        try {
            // saveBindingId writes the row and fills its generated id into the object before it is
            // shown.
            dm.saveBindingId(privateChatAudio);
            dm.saveOrUpdate(privateChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (isClickLoading) {
            refreshUI(privateChatAudio);
        } else {
            privateMsgHistroy.add(privateChatAudio);
            privateChatAdapter.notifyDataSetChanged();
            moveToListViewBottom(privateChatAdapter);
        }

        // fileName is the recording's name after the last slash and is used as the upload name.
        int index = filePath.lastIndexOf("/");
        String fileName = filePath.substring(index + 1);
        filePath.substring(0, index);

        try {
            RecoderVoiceMessage recoderVoiceMessage = FileSendTools.createVoiceMessage(fileName, filePath);
            recoderVoiceMessage.setFriendname(friendName);
            recoderVoiceMessage.setUuid(uuid.toString());
            recoderVoiceMessage.setType(EnumMessageType.SEND_VOICE_MESSAGE);
            recoderVoiceMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            recoderVoiceMessage.setTime(TimeUtils.getAllDateTime(date));
            initPrivateMessage(recoderVoiceMessage);
            if (i < 1) {
                recoderVoiceMessage.setSeconds(1);
            } else {
                recoderVoiceMessage.setSeconds(i);
            }

            // 放进map中去，等待下次数据请求
            MyApplication.instance.messageCacheMap.put(uuid.toString(), recoderVoiceMessage);
            Call call = new Call(
                    EnumClient.ANDRIOD,
                    "voiceMessageAction",
                    "inMessage",
                    new Class[]{SuperMessage.class},
                    new Object[]{recoderVoiceMessage},
                    MyApplication.instance.getTicketKey());
            if (!Client.INSTANCE.isConnecting()) {
                Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Client.INSTANCE.writeObject(call, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the sender id, head picture and mark name on an outgoing network message. Every send
     * built on getMyChatMessage calls it before caching the message.
     */
    private void initPrivateMessage(SuperPrivateMessage superPrivateMessage) {
        superPrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
        superPrivateMessage.setHeadPic(head_pic_url);
        superPrivateMessage.setMarkName(markName);
    }

    /**
     * Checks run before anything is stored. A lost connection, or a coordinate of exactly 0.0,
     * 0.0, which is reported as a location failure, only shows a toast. Otherwise the map row is
     * saved and shown, the message is cached, and the snapshot with its details is uploaded over
     * HTTP instead of through Client.
     */
    protected void sendMap(Coordinate coordinate, String detailAddr2, String mapLocalPath) {

        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else if (coordinate.getLongitude() == 0d && coordinate.getLatitude() == 0d) {
            Toast.makeText(this, "定位失败,请查看设置中的位置权限", Toast.LENGTH_SHORT).show();
        } else {
            UUID uuid = UUID.randomUUID();
            Date date = new Date();
            MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
            myChatMessage.setLatitude(coordinate.getLatitude());
            myChatMessage.setLongitude(coordinate.getLongitude());
            myChatMessage.setMapPath(mapLocalPath);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.MAP);
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);// 正在发送
            myChatMessage.setDetailAddr(detailAddr2);
            PrivateChatMap privateChatMap = ChatUtils.getPrivateChatMap(myChatMessage);
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);

            try {
                dm.saveBindingId(privateChatMap);
                dm.saveOrUpdate(privateChatEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (isClickLoading) {
                refreshUI(privateChatMap);
            } else {
                privateMsgHistroy.add(privateChatMap);
                privateChatAdapter.notifyDataSetChanged();
                moveToListViewBottom(privateChatAdapter);
            }

            // 消息放进Map中
            MapPrivateMessage mapPrivateMessage = new MapPrivateMessage();
            mapPrivateMessage.setFriendname(friendName);
            mapPrivateMessage.setUuid(uuid.toString());
            mapPrivateMessage.setType(EnumMessageType.SEND_PRIVATE_MAP);
            mapPrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            mapPrivateMessage.setTime(TimeUtils.getAllDateTime(date));
            mapPrivateMessage.setLongitude(coordinate.getLongitude());
            mapPrivateMessage.setLatitude(coordinate.getLatitude());
            mapPrivateMessage.setDetailAddr(detailAddr2);
            mapPrivateMessage.setMapPicUrl(mapLocalPath);
            initPrivateMessage(mapPrivateMessage);
            MyApplication.instance.messageCacheMap.put(uuid.toString(), mapPrivateMessage);

            // 上传地图图片
            RequestParams params = new RequestParams(MyApplication.HMT_HOST + MAP_UPLOAD_PATH_URL);
            // Multipart post to host + MAP_UPLOAD_PATH_URL. The snapshot file goes under picId,
            // and the message fields go as text parts carrying the same uuid as the cached
            // message.
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("picId", "picId");
            params.addBodyParameter("picId", new File(mapLocalPath));

            params.addBodyParameter("longitude", mapPrivateMessage.getLongitude() + "");
            params.addBodyParameter("latitude", mapPrivateMessage.getLatitude() + "");
            params.addBodyParameter("detailAddr", mapPrivateMessage.getDetailAddr());

            params.addBodyParameter("friendname", mapPrivateMessage.getFriendname());
            params.addBodyParameter("uuid", mapPrivateMessage.getUuid());
            params.addBodyParameter("type", mapPrivateMessage.getType().name());
            params.addBodyParameter("username", mapPrivateMessage.getUsername());
            params.addBodyParameter("time", mapPrivateMessage.getTime());
            // The ticket key is sent as the SSOID query parameter only when the user has one.
            if (MyApplication.instance.getTicketKey() != null) {
                params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
            }
            uploadMapNetwork(params);
        }
    }

    // 发送视频
    @Override
    protected void sendVideo(int seconds, String videoPath, String videoImagePath) {
        // Like sendMap, it refuses to start without a connection. The row is created with isFinish
        // false and shown, then the video file and its preview image are uploaded together with
        // the message fields.
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            UUID uuid = UUID.randomUUID();

            Date date = new Date();
            MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
            // Durations under one second become 1.
            if (seconds < 1) {
                myChatMessage.setVideoSeconds(1);
            } else {
                myChatMessage.setVideoSeconds(seconds);
            }
            myChatMessage.setVideoFilePath(videoPath);
            myChatMessage.setVideoImageFilePath(videoImagePath);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.VIDEO);
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);// 正在发送
            PrivateChatVideo privateChatVideo = ChatUtils.getPrivateChatVideo(myChatMessage);
            privateChatVideo.setIsFinish(false);
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                dm.saveBindingId(privateChatVideo);
                dm.saveOrUpdate(privateChatEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (isClickLoading) {
                refreshUI(privateChatVideo);
            } else {
                privateMsgHistroy.add(privateChatVideo);
                privateChatAdapter.notifyDataSetChanged();
                moveToListViewBottom(privateChatAdapter);
            }


            VideoPrivateMessage videoPrivateMessage = new VideoPrivateMessage();
            videoPrivateMessage.setFriendname(friendName);
            videoPrivateMessage.setUuid(uuid.toString());
            videoPrivateMessage.setType(EnumMessageType.SEND_PRIVATE_VIDEO);
            videoPrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            videoPrivateMessage.setTime(TimeUtils.getAllDateTime(date));
            if (seconds < 1) {
                videoPrivateMessage.setVideoSeconds(1);
            } else {
                videoPrivateMessage.setVideoSeconds(seconds);
            }
            initPrivateMessage(videoPrivateMessage);

            // 放进map中去，等待下次数据请求
            MyApplication.instance.messageCacheMap.put(uuid.toString(), videoPrivateMessage);

            // 上传视频
            RequestParams params = new RequestParams(MyApplication.HMT_HOST + VIDEO_UPLOAD_PATH_URL);
            // The video goes in the "video" part and the preview in "videoImage". The text fields
            // "videoId" and "picId" carry those part names.
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("videoId", "video");
            params.addBodyParameter("video", new File(videoPath));
            params.addBodyParameter("picId", "videoImage");
            params.addBodyParameter("videoImage", new File(videoImagePath));

            params.addBodyParameter("friendname", videoPrivateMessage.getFriendname());
            params.addBodyParameter("uuid", videoPrivateMessage.getUuid());
            params.addBodyParameter("type", videoPrivateMessage.getType().name());
            params.addBodyParameter("username", videoPrivateMessage.getUsername());
            params.addBodyParameter("time", videoPrivateMessage.getTime());


            params.addBodyParameter("videoSeconds", videoPrivateMessage.getVideoSeconds() + "");
            if (MyApplication.instance.getTicketKey() != null) {
                params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
            }

            uploadVideoNetwork(privateChatVideo, params);
        }
    }

    /**
     * Posts the multipart video and stores the returned Cancelable on the row, so the row can
     * cancel the upload while it runs. Each callback updates the row's upload state and refreshes
     * the adapter.
     */
    private void uploadVideoNetwork(final PrivateChatVideo privateChatVideo, RequestParams params) {

        // 有的时候视频比较大，所以尽量写长一点
        params.setConnectTimeout(600000);

        // The connect timeout set above is 600,000 ms, ten minutes.
        Callback.Cancelable cancelable = x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The row's Cancelable is dropped once the upload has a reply.
                privateChatVideo.setCancelable(null);
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // The reply is parsed with dates as "yyyy-MM-dd HH:mm:ss" and passed to DealData
                // with status STATUS_UPLOAD_VIDEO.
                VideoUploadVo res = gson.fromJson(result, VideoUploadVo.class);
                DealData(res, STATUS_UPLOAD_VIDEO);
            }

            @Override
            public void onStarted() {
                privateChatVideo.setIsFinish(false);
                privateChatAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFinished() {

                privateChatVideo.setCancelable(null);
                // In xUtils onFinished follows success, error and cancellation, so here the row
                // leaves the uploading state and loses its Cancelable.
                privateChatVideo.setIsFinish(true);
                privateChatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                arg0.printStackTrace();
                // A failed upload takes the row out of the visible list and shows a network error
                // toast.
                privateMsgHistroy.remove(privateChatVideo);
                privateChatAdapter.notifyDataSetChanged();
                ToastTools.show("网络异常，上传失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                ToastTools.show(mPrivateActivity, "取消成功");

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is a whole percentage; for example current 500,000 of total 2,000,000
                // gives 0.25 * 100 = 25.
                privateChatVideo.setUploadProgress((int) ((float) (int) current / total * 100));
                privateChatAdapter.notifyDataSetChanged();
            }
        });
        privateChatVideo.setCancelable(cancelable);

    }

    @Override
    protected void DealData(Object t, int status) {
        // Only STATUS_UPLOAD_VIDEO, the video upload result, is handled.
        if (status == STATUS_UPLOAD_VIDEO) {
            processHttpVideoResult((VideoUploadVo) t);
        }
    }

    /**
     * Sets the fields shared by every outgoing message: the UUID string, the friend's mark name
     * and head picture, HAS_READ status, MESSAGE_SEND direction, the friend name and the given
     * date. Callers reuse the same UUID and date for the network message, so both describe one
     * send.
     */
    @NonNull
    private MyChatMessage getMyChatMessage(UUID uuid, Date date) {
        MyChatMessage message = new MyChatMessage();
        message.setUuid(uuid.toString());
        message.setMarkName(markName);
        message.setHeadPic(head_pic_url);
        message.setStatus(EnumMessageStatus.HAS_READ);
        message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        message.setFriendname(friendName);
        message.setDate(date);
        return message;
    }

    /**
     * Sends typed text. The row is shown before it is saved, and the input is cleared at the end
     * even when the connection is down. In that case the database row stays in the sending state,
     * and checkNoSendMessage marks such rows failed on a later visit while messageCacheMap is not
     * empty.
     */
    private void sendMessage(String content) {

        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
        myChatMessage.setContend(content);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
        // 正在发送
        myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        PrivateChatText privateChatText = ChatUtils.getPrivateChatText(myChatMessage);
        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
        // The row is not saved yet, so refreshUI's reload does not contain it and it is added only
        // once.
        if (isClickLoading) {
            refreshUI(privateChatText);
        } else {
            privateMsgHistroy.add(privateChatText);
            privateChatAdapter.notifyDataSetChanged();
            moveToListViewBottom(privateChatAdapter);
        }
        try {
            dm.saveBindingId(privateChatText);
            dm.saveOrUpdate(privateChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // 消息放进Map中
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContend(content);
        chatMessage.setFriendname(friendName);
        chatMessage.setUuid(uuid.toString());
        chatMessage.setMarkName(markName);
        chatMessage.setTime(TimeUtils.getAllDateTime(date));
        initPrivateMessage(chatMessage);
        MyApplication.instance.messageCacheMap.put(uuid.toString(), chatMessage);

        Call call = new Call(
                EnumClient.ANDRIOD,
                "MessageAction",
                "inMessage",
                new Class[]{SuperMessage.class},
                new Object[]{chatMessage},
                MyApplication.instance.getTicketKey());

        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
        input.setText("");
    }


    /**
     * Adds an incoming row on the UI thread, except while isClickLoading is set. If the last
     * visible item is not the end of the list, say position 20 of 30, the unread counter goes up
     * by one and is shown.
     */
    public void updatePrivateMessage(final PrivateChatEntity privateChatEntity) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isClickLoading) {

                    privateMsgHistroy.add(privateChatEntity);
                    privateChatAdapter.setList(privateMsgHistroy);
                    privateChatAdapter.notifyDataSetChanged();
                }

                if (mListView.getLastVisiblePosition() != privateMsgHistroy.size() - 1) {
                    noReadPriCount++;
                    noReadMessage_count.setVisibility(View.VISIBLE);
                    noReadMessage_count.setText(noReadPriCount + "");
                }
            }
        });
    }

    //清除未读消息提示
    @Override
    public void updateTotalCount() {
        noReadMessage_count.setVisibility(View.GONE);
        noReadPriCount = 0;
    }

    @Override
    public void onRefresh() {
        if (refreshState == LOADING)
            return;
        // Audio playback in the list is stopped before older history is requested.
        changeAdapterAnim(true);
        getPrivateHistroy();

    }

    private void getPrivateHistroy() {
        PrivateChatMessageTools instance = PrivateChatMessageTools.getInstance();
        // getPrivateHistroy returns the id to page back from. A value of 1 or less means nothing
        // older exists, so a toast is shown and pull refresh is switched off.
        int msgId = instance.getPrivateHistroy(privateMsgHistroy, friendName);

        if(msgId > 1){

            // Requests 15 older messages before msgId. updateWhenLoadMessage sets refreshState
            // back to START after it applies a batch.
            instance.sendGetListCall(msgId, friendName, 15, mContext);
            refreshState = LOADING;
        } else {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            mListView.stopRefresh();
            mListView.setPullRefreshEnable(false);
            refreshState = START;
        }
    }



    //通过时间戳获得记录
    private List<PrivateChatEntity> getPrivateAllItems(int lineSize) throws DbException {

        // Reads up to lineSize index rows of this friend and user that carry a network message id,
        // newest first. Both orderBy calls pass true, which means descending in xUtils: by date,
        // then by id. getPrivateMessageFromList then inserts the matching typed rows into
        // privateMsgHistroy.
        List<PrivateChatEntity> privateList = dm.selector(PrivateChatEntity.class).where("friendName", "=", friendName)
                .and("localNetMessageId", "!=", null)
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .orderBy("date", true)
                .orderBy("id", true)
                .limit(lineSize).findAll();

        if (privateList != null && !privateList.isEmpty()) {
            getPrivateMessageFromList(privateList);
        }
        return privateList;
    }

    /**
     * 根据指定的集合获取数据库的页面消息
     *
     * @param privateList
     * @throws DbException
     */
    private void getPrivateMessageFromList(List<PrivateChatEntity> privateList) throws DbException {
        // Each index row is resolved to its typed row by subId, with the same user and non-null
        // network id filters. The typed row gets the friend's head picture and is inserted at
        // position 0. Because rows arrive newest first, this reverses them: index rows with ids 9,
        // 8, 7 end up in the list as 7, 8, 9. Other subtypes, and index rows with no typed row,
        // are skipped.
        for (PrivateChatEntity mPrivateChatEntity : privateList) {

            WhereBuilder mWhereBuilder = WhereBuilder.b("subId", "=", mPrivateChatEntity.getSubId()).and("localNetMessageId", "!=", null)
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                PrivateChatText privateChatText = dm.selector(PrivateChatText.class).where(mWhereBuilder).findFirst();


                if (privateChatText != null) {
                    // 设置头像
                    privateChatText.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatText);
                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                PrivateChatPic privateChatPic = dm.selector(PrivateChatPic.class).where(mWhereBuilder).findFirst();


                if (privateChatPic != null) {
                    // 设置头像
                    privateChatPic.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatPic);
                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())|| mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS.name())) {
                PrivateChatRedPackets privateChatRedPackets = dm.selector(PrivateChatRedPackets.class).where(mWhereBuilder).findFirst();


                if (privateChatRedPackets != null) {
                    // 设置头像
                    privateChatRedPackets.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatRedPackets);

                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                PrivateChatAudio privateChatAudio = dm.selector(PrivateChatAudio.class).where(mWhereBuilder).findFirst();


                if (privateChatAudio != null) {
                    // 设置头像
                    privateChatAudio.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatAudio);

                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())) {
                PrivateChatVideo privateChatVideo = dm.selector(PrivateChatVideo.class).where(mWhereBuilder).findFirst();


                if (privateChatVideo != null) {
                    // 设置头像
                    privateChatVideo.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatVideo);

                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())) {
                PrivateChatMap privateChatMap = dm.selector(PrivateChatMap.class).where(mWhereBuilder).findFirst();


                if (privateChatMap != null) {
                    // 设置头像
                    privateChatMap.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatMap);

                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.SEND_TRANSFER_ACCOUNt.name()) || mPrivateChatEntity.getSubType()
                    .equals(EnumLocalMessageType.RECEIVE_TRANSFER_ACCOUNt.name())) {
                PrivateChatTransferAccount privateChatTransferAccount = dm.selector(PrivateChatTransferAccount.class)
                        .where(mWhereBuilder).findFirst();


                if (privateChatTransferAccount != null) {
                    // 设置头像
                    privateChatTransferAccount.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatTransferAccount);

                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name()) || EnumLocalMessageType.RECEIEVE_FILE
                    .name().equals(mPrivateChatEntity.getSubType())) {
                PrivateChatFile privateChatFile = dm.selector(PrivateChatFile.class)
                        .where(mWhereBuilder).findFirst();
                if (privateChatFile != null) {
                    // 设置头像
                    privateChatFile.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatFile);
                }

            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                PrivateChatShare privateChatShare = dm.selector(PrivateChatShare.class)
                        .where(mWhereBuilder).findFirst();
                if (privateChatShare != null) {
                    // 设置头像
                    privateChatShare.setHead_pic(head_pic_url);
                    privateMsgHistroy.add(0, privateChatShare);
                }

            }

        }
    }

    /**
     * Fetches messages after the network id of the current last row. The status argument 2 matches
     * the case in onReceiveMsg that appends them.
     */
    @Override
    public void onLoadMore() {
        ServiceGetMsgFromNet.getInstance().getPrivateMsgFromIdWithOutSelf(privateMsgHistroy.get(privateMsgHistroy.size() - 1).getLocalNetMessageId(), friendName, this, 2);
    }

    /**
     * Applies a server batch. ProcessMessageUtils first stores the messages and returns the rows
     * to show. With isAppand_isMore true they are appended after the unread-marker check, and
     * fewer than 15 means the end was reached, so pull-up loading stops and isClickLoading is
     * cleared. With false, the list is replaced by a date header row built from the first message,
     * followed by the batch.
     */
    private void onRecievePrivateMsg(Object t, boolean isAppand_isMore) {
        if (isAppand_isMore) {
            isLoadingMsg = false;
            mListView.stopLoadMore();
        }

        // 消息处理
        MessageUpdateResultEntity resultEntity = (MessageUpdateResultEntity) t;
        if (resultEntity.getResInfo() != null) {
            List<PrivateChatEntity> privateChatEntities = ProcessMessageUtils
                    .saveOrUpdatePrivateMessageOnline(resultEntity.getResInfo().getMessages());

            if (privateChatEntities != null) {
                if (isAppand_isMore) {
                    // setAdapter resets the scroll, so the first visible position taken before it,
                    // plus one, is selected again afterwards.
                    int oldIndex = mListView.getFirstVisiblePosition() + 1;

                    privateChatEntities = PrivateChatMessageTools.getInstance().checkAddNRPosition(privateChatEntities, llNotReadMore, readedLastId);

                    privateMsgHistroy.addAll(privateChatEntities);

                    if (privateChatEntities.size() < 15) {
                        mListView.setPullLoadEnable(false);
                        isLoadingMsg = true;
                        isClickLoading = false;
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    mListView.setAdapter(privateChatAdapter);
                    mListView.setSelection(oldIndex);
                } else {

                    privateMsgHistroy.clear();
                    // The header row takes its date from the first message of the batch and sits
                    // at index 0.
                    PrivateChatEntity chatEntity = PrivateChatMessageTools.getInstance().getHistroyPrivateChatEntity(privateChatEntities.get(0).getDate());

                    privateMsgHistroy.add(0, chatEntity);
                    privateMsgHistroy.addAll(privateChatEntities);
                    // The header row counts toward the limit: 14 messages plus the header make 15
                    // and enable pull-up loading.
                    if (privateMsgHistroy.size() >= 15) {
                        mListView.setPullLoadEnable(true);
                    }
                    mListView.setAdapter(privateChatAdapter);
                    mListView.setSelection(0);
                }

            }
        }
    }

    /**
     * Long-press menu built by the adapter. list holds the labels and position picks the tapped
     * one. Titles are matched against the Chinese labels for copy, delete, revoke, share, collect,
     * forward and save. A titlePositon outside privateMsgHistroy does nothing.
     */
    @Override
    public void pop(View v, final List<String> list, final int titlePositon) {
        PopupList popupList = new PopupList();
        popupList.init(this, v, list, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {

                String title = list.get(position);

                if (titlePositon < privateMsgHistroy.size()) {
                    switch (title) {
                        case "复制":
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            PrivateChatText privateChatText = (PrivateChatText) privateMsgHistroy.get(titlePositon);
                            cm.setText(privateChatText.getContent());
                            break;
                        case "删除":
                            deleteSingleHistroy(titlePositon);
                            break;
                        case "撤回":
                            CallUtils.sendClient("superPrivateMessageAction", "revoke", new Class[]{String.class}, new Object[]{privateMsgHistroy.get(titlePositon).getSubId()}, PrivateChatActivity.this);
                            break;
                        case "分享":
                            if (privateMsgHistroy.get(titlePositon) instanceof PrivateChatPic) {
                                PrivateChatPic privateChatPic = (PrivateChatPic) privateMsgHistroy.get(titlePositon);
                                sharePopupWindow(privateChatPic);
                            }
                            break;
                        case "收藏":
                            // Collect adds the picture to the user's custom expressions, passing
                            // its network id as text and SEND_PIC as the type.
                            if (privateMsgHistroy.get(titlePositon) instanceof PrivateChatPic) {
                                // 通过收藏进入
                                addToMineCustom("" + privateMsgHistroy.get(titlePositon).getLocalNetMessageId(), EnumMessageType.SEND_PIC.name());

                            }
                            break;
                        case "转发":
                            forward(privateMsgHistroy.get(titlePositon));
                            if (copyOrDeletePopupWindow.isShowing()) {
                                copyOrDeletePopupWindow.dismiss();
                            }
                            break;
                        case "保存":
                            if (EnumLocalMessageType.VIDEO.name().equals(privateMsgHistroy.get(titlePositon).getSubType())) {
                                PrivateChatVideo privateChatVideo = (PrivateChatVideo) privateMsgHistroy.get(titlePositon);
                                if ("NO".equals(privateChatVideo.getIsVideoGetNet())) {
                                    String videoUrl = privateChatVideo.getVideoFilePath();
                                    ToastTools.show(mContext, "视频已保存到：" + videoUrl);
                                } else {
                                    ToastTools.show(mContext, "正在保存...");
                                    String videoUrl = MyApplication.HMT_HOST
                                            + privateChatVideo.getVideoFilePath()
                                            + "?type=PRIVATE&" + "mark="
                                            + privateChatVideo.getUserName() + "&friendMark="
                                            + privateChatVideo.getFriendName() + "&ticketKey="
                                            + MyApplication.instance.getTicketKey();
                                    downloadVideoNetwork(privateChatVideo, videoUrl);
                                }
                            } else {
                                PrivateChatPic chatPic = (PrivateChatPic) privateMsgHistroy.get(titlePositon);
                                String loadUrl = chatPic.getREAL_PICTURE_PATH();
                                if (loadUrl.startsWith("http://")) {
                                    loadUrl = loadUrl + "?type=PRIVATE&"
                                            + "mark=" + chatPic.getUserName() + "&ticketKey="
                                            + MyApplication.instance.getTicketKey();
                                }
                                toSavePic(loadUrl);
                            }
                            break;
                        default:
                            break;


                    }
                }
            }

            @Override
            public boolean beforeShowPop() {
                return true;
            }
        });

        popupList.setIndicatorView(popupList.getDefaultIndicatorView(DiPUtils.dip2px(this, 16), DiPUtils.dip2px(this, 8), Color.DKGRAY));
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE; without it nothing is downloaded here. The video is saved as a
     * random <uuid>.mp4 in .hmt_videos on external storage, with auto resume and a 60,000 ms
     * connect timeout.
     */
    private void downloadVideoNetwork(final PrivateChatVideo privateChatVideo, String url) {
        boolean writeHasPermission = RequestPermissionUtils.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 100);

        if (writeHasPermission) {

            String localDir = Environment.getExternalStorageDirectory() + "/.hmt_videos/";
            FileTools.createFolder(localDir);
            String pathName = localDir + UUID.randomUUID().toString() + ".mp4";
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(pathName);
            params.setAutoResume(true);
            params.setConnectTimeout(60000);
            x.http().post(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // The media scan broadcast makes the saved file visible to gallery apps. The
                    // row is then switched to the local file and saved, so a later save only shows
                    // the path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + result.getAbsolutePath())));
                    privateChatVideo.setIsVideoGetNet("NO");
                    privateChatVideo.setVideoFilePath(result.getAbsolutePath());
                    ToastTools.show(mContext, "视频已保存到：" + result.getAbsolutePath());
                    try {
                        dm.saveOrUpdate(privateChatVideo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    ToastTools.show(mContext, "保存失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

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
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        super.sendBroadcastAsUser(intent, user);
    }

    /**
     * The row at index must be a PrivateChatRedPackets. After the keyboard is hidden, its id and
     * its type string, converted with EnumPacketsType.valueOf, go to openRedpper.
     */
    public void OpenRedPapper(final int index) {
        hideSoftInputView();
        PrivateChatRedPackets chatRedPackets = (PrivateChatRedPackets) privateMsgHistroy.get(index);
        openRedpper(chatRedPackets.getRED_PAPPER_ID(), EnumPacketsType.valueOf(chatRedPackets.getRED_PAPPER_TYPE()));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //保存草稿箱
    private void saveDraft() {

        // Blank input deletes an existing draft. Otherwise the text, with emotions converted by
        // replaceDraftEmotion, is saved for this friend, reusing the loaded draft or creating a
        // new one for the current user.
        if ("".equals(input.getText().toString()) || input.getText().toString().isEmpty()) {
            //清空操作
            if (draftEntity != null) {

                draftDBUtils.delDraft(draftEntity);
            }
        } else {
            String content = input.getText().toString();

            if (draftEntity != null) {

            } else {
                draftEntity = new DraftEntity();
                draftEntity.setUsername(MyApplication.instance.hmtUser.getUserid());
            }

            String str = SystemEmotionUtils.replaceDraftEmotion(
                    content, mContext);
            draftEntity.setContent(str);
            draftEntity.setFriend(contactFriend.getFriendName());
            draftDBUtils.savePrivateDraft(draftEntity);
        }

    }


    //聊天信息发送结果
    public void ifMessageSendOk(final String muuid, String timeStr, final Integer netId, final boolean isSendOk) {
        // Applies a send result to each adapter row whose subId equals muuid. Success sets
        // IS_SEND_SUCCESS and stores netId as the network id; failure sets IS_SEND_FAILURE. Only
        // rows in memory change. Rows with a null subId, and subtypes other than text, picture,
        // audio, video, map, transfer, file and share, are left as they are.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (privateChatAdapter != null) {
                    List<PrivateChatEntity> mList = privateChatAdapter.getAdapterData();
                    for (PrivateChatEntity mChatEntity : mList) {
                        //找到对应的消息并更新UI
                        if (mChatEntity != null && mChatEntity.getSubId() != null) {
                            if (mChatEntity.getSubId().equals(muuid)) {
                                if (mChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                    PrivateChatText chatText = (PrivateChatText) mChatEntity;
                                    if (isSendOk) {
                                        chatText.setIsSendOk(
                                                EnumLocalMessageType.IS_SEND_SUCCESS
                                                        .name());
                                        chatText.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();

                                    } else {
                                        chatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE
                                                .name());
                                        privateChatAdapter.notifyDataSetChanged();
                                    }
                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                    PrivateChatPic chatPic = (PrivateChatPic) mChatEntity;
                                    if (isSendOk) {
                                        chatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        chatPic.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();

                                    } else {
                                        chatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        privateChatAdapter.notifyDataSetChanged();
                                    }

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                    PrivateChatAudio chatAudio = (PrivateChatAudio) mChatEntity;
                                    if (isSendOk) {
                                        chatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        chatAudio.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();

                                    } else {
                                        chatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        privateChatAdapter.notifyDataSetChanged();
                                    }

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())) {
                                    PrivateChatVideo chatVideo = (PrivateChatVideo) mChatEntity;
                                    if (isSendOk) {
                                        chatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        chatVideo.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();
                                    } else {
                                        chatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        privateChatAdapter.notifyDataSetChanged();
                                    }

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())) {
                                    PrivateChatMap chatMap = (PrivateChatMap) mChatEntity;
                                    if (isSendOk) {
                                        chatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        chatMap.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();
                                    } else {
                                        chatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        privateChatAdapter.notifyDataSetChanged();

                                    }
                                } else if (mChatEntity.getSubType().equals(
                                        EnumLocalMessageType.SEND_TRANSFER_ACCOUNt.name())
                                        || mChatEntity
                                        .getSubType()
                                        .equals(EnumLocalMessageType.RECEIVE_TRANSFER_ACCOUNt
                                                .name())) {
                                    PrivateChatTransferAccount chatTransferAccount = (PrivateChatTransferAccount) mChatEntity;
                                    if (isSendOk) {
                                        chatTransferAccount
                                                .setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS
                                                        .name());
                                        chatTransferAccount.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();
                                    } else {
                                        chatTransferAccount
                                                .setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE
                                                        .name());
                                        privateChatAdapter.notifyDataSetChanged();
                                    }
                                } else if (EnumLocalMessageType.FILE.name().equals(mChatEntity.getSubType())) {
                                    PrivateChatFile chatFile = (PrivateChatFile) mChatEntity;
                                    if (isSendOk) {
                                        chatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        chatFile.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();
                                    } else {
                                        chatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        privateChatAdapter.notifyDataSetChanged();
                                    }
                                } else if (EnumLocalMessageType.SHARE.name().equals(mChatEntity.getSubType())) {
                                    PrivateChatShare chatShare = (PrivateChatShare) mChatEntity;
                                    if (isSendOk) {
                                        chatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        chatShare.setLocalNetMessageId(netId);
                                            privateChatAdapter.notifyDataSetChanged();
                                    } else {
                                        chatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        privateChatAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    //更改转账状态
    public void changeTransferAccountUI(final Integer transferId, final Integer transferStatus) {
        // Sets the new status on each transfer row, sent or received, whose transferId equals the
        // given one, and refreshes the adapter for each match.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                List<PrivateChatEntity> mList = privateChatAdapter.getAdapterData();
                for (PrivateChatEntity mChatEntity : mList) {
                    if (mChatEntity.getSubType().equals(
                            EnumLocalMessageType.SEND_TRANSFER_ACCOUNt.name())
                            || mChatEntity
                            .getSubType()
                            .equals(EnumLocalMessageType.RECEIVE_TRANSFER_ACCOUNt
                                    .name())) {
                        PrivateChatTransferAccount chatTransferAccount = (PrivateChatTransferAccount) mChatEntity;
                        if (chatTransferAccount.getTransferId().equals(transferId)) {
                            chatTransferAccount.setTransferStatus(transferStatus);
                            privateChatAdapter.notifyDataSetChanged();
                        }
                    }


                }

            }
        });


    }


    /**
     * Prepends an older page from pull-to-refresh. The first call after onCreate is accepted even
     * when empty; later empty batches end the refresh with a toast. The batch is reversed in
     * place, which also changes the caller's list, then passed through the unread-marker check and
     * inserted at index 0.
     */
    public void updateWhenLoadMessage(final List<PrivateChatEntity> privateChatEntityList) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!isFirst) {
                    if (privateChatEntityList.isEmpty()) {
                        Toast.makeText(PrivateChatActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        mListView.stopRefresh();
                        refreshState = START;
                        return;
                    }
                } else {
                    isFirst = false;
                }
                if (privateMsgHistroy != null) {

                    // The batch is reversed so its rows run oldest first, matching the order of
                    // privateMsgHistroy.
                    Collections.reverse(privateChatEntityList);  //倒序排列

                    List<PrivateChatEntity> chatEntities = PrivateChatMessageTools.getInstance().checkAddNRPosition(privateChatEntityList, llNotReadMore, readedLastId);

                    privateMsgHistroy.addAll(0, chatEntities);
                    privateChatAdapter.notifyDataSetChanged();
                    int size = privateChatEntityList.size();

                    // 设置刷新至以所选项为基准的顶部
                    if (Build.VERSION.SDK_INT >= 21){
                        //解决每位于顶端的时候刷新会定位到挡住第一行
                        int flightHeight = 0;
                        // A time bar is assumed between the new and old rows when their dates are
                        // at most 150,000 ms apart, adding 20 dp. For example, rows 90,000 ms
                        // apart add 20 dp, and rows 200,000 ms apart add nothing.
                        if(size > 0 && privateMsgHistroy.size() > size) {
                            long startTime = privateMsgHistroy.get(size).getDate().getTime();
                            long endTime = privateMsgHistroy.get(size - 1).getDate().getTime();
                            long millionSecond = startTime - endTime;
                            //如果时间戳相差2分半则出现了时间栏
                            if(millionSecond <= 2.5 * 60 * 1000) {
                                flightHeight = DiPUtils.dip2px(PrivateChatActivity.this, 20);
                            }
                        }
                        // On API 21 and later, position size + 1 is placed at the header height
                        // plus that offset; for example, after 15 prepended rows position 16 is
                        // selected. Older versions only select position size.
                        mListView.setSelectionFromTop(size + 1, mListView.getXHeaderViewHeight() + flightHeight);
                    }else{
                     // 设置刷新至以所选项为基准的顶部
                        mListView.setSelection(size);
                    }
                    mListView.stopRefresh();
                    refreshState = START;

                }
            }
        });


    }

    //滚动到最底端
    @Override
    public void changeListViewSelection() {
        // Scrolls to the end and clears the unread counter, but only when the list has rows.
        if (privateMsgHistroy != null && !privateMsgHistroy.isEmpty()) {
            moveToListViewBottom(privateChatAdapter);
            updateTotalCount();
        }
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only while it still points at this instance, so a newer chat
        // screen that replaced it keeps its reference.
        if (mPrivateActivity == this) {
            mPrivateActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Saves the draft, releases MediaManager and clears mPrivateActivity before finishing. The
     * back button and the back arrow both go through here.
     */
    private void finishThis() {
        saveDraft();
        MediaManager.release();
        mPrivateActivity = null;
        finish();
    }

    /**
     * Accessors for the full-size picture viewer views that onCreate finds.
     */
    public View getphoParent() {
        return mParent;
    }

    public View getBg() {
        return mBg;
    }

    public PhotoView getPhotView() {
        return mPhotoView;
    }

    public ProgressBar getProgressBar() {
        return bigPicLoading;
    }

    //下载文件后更新
    public void updateDownLoadFile(final PrivateChatFile tempPrivateChatFile) {
        // After a file download, each adapter row with the same subId is cast to PrivateChatFile,
        // given the local path, marked local (isGetNet "NO") and marked read.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                List<PrivateChatEntity> mList = privateChatAdapter.getAdapterData();
                for (PrivateChatEntity mChatEntity : mList) {
                    if (mChatEntity.getSubId().equals(tempPrivateChatFile.getSubId())) {

                        PrivateChatFile chatFile = (PrivateChatFile) mChatEntity;
                        chatFile.setFILE_PATH(tempPrivateChatFile.getFILE_PATH());
                        chatFile.setIsGetNet("NO");
                        chatFile.setFile_status(EnumMessageStatus.HAS_READ.name());
                        privateChatAdapter.notifyDataSetChanged();

                    }
                }
            }
        });

    }


    /**
     * 收到撤回消息的返回
     *
     * @param result 返回的消息id
     */
    public void ifRevokeSuccess(final boolean isSuccess, final String result, final boolean isSend) {

        // Closes the popups first. On success it tells the user who revoked the message, then
        // removes the adapter row whose subId equals result through the iterator, which allows
        // removal during the loop. Rows of subtypes outside the listed ones stay. On failure,
        // result holds the text shown in the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivateChatActivity.this.hidePop();
                if (copyOrDeletePopupWindow.isShowing()) {

                }
                if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {

                    copyOrDeletePopupWindow.dismiss();
                }
                if (isSuccess) {
                    String content;
                    if (isSend) {
                        content = "你成功撤回了一条消息";
                    } else {
                        content = "对方撤回了一条消息";
                    }

                    ToastTools.show(PrivateChatActivity.this, content);
                    if (privateChatAdapter != null) {
                        List<PrivateChatEntity> mList = privateChatAdapter.getAdapterData();
                        for (Iterator<PrivateChatEntity> iterator = mList.iterator(); iterator.hasNext(); ) {
                            PrivateChatEntity mChatEntity = iterator.next();
                            if (mChatEntity.getSubId().equals(result)) {
                                if (mChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                    PrivateChatText chatText = (PrivateChatText) mChatEntity;
                                    iterator.remove();
                                        privateChatAdapter.notifyDataSetChanged();

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                    PrivateChatPic chatPic = (PrivateChatPic) mChatEntity;
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                    PrivateChatAudio chatAudio = (PrivateChatAudio) mChatEntity;
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())) {
                                    PrivateChatVideo chatVideo = (PrivateChatVideo) mChatEntity;
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())) {
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();
                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                                    PrivateChatFile chatFile = (PrivateChatFile) mChatEntity;
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();

                                } else if (mChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    ToastTools.show(PrivateChatActivity.this, result);
                }
            }
        });

    }

    /**
     * Empties the list and refreshes the adapter on the UI thread, so callers on other threads can
     * use it.
     */
    public void clearUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                privateMsgHistroy.clear();
                privateChatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onProcessed(List<File> list) {
        // Starts one thread per processed photo, so several pictures are prepared and sent in
        // parallel and may reach the list in any order.
        for(int i = 0; i <= list.size()-1; i++){
            MutliThread m = new MutliThread(list.get(i));
            Thread t = new Thread(m);
            t.start();

        }
    }

    /**
     * Prepares and sends one picked picture off the UI thread. List changes and the disconnected
     * toast are posted back with runOnUiThread.
     */
    public class MutliThread implements Runnable {
        private File file;
        /**
         * Kept as a field so the Runnable posted to the UI thread can read the finished row.
         */
        private PrivateChatPic privateChatPic;

        public MutliThread(File file) {
            this.file = file;

        }

        @Override
        public void run() {
            String path = file.getAbsolutePath();
            try {
                File file = new File(path);
                String realPicPicPath;
                String thumPicPath;
                if (file.exists()) {
                    //gif动图的不需要压缩并处理
                    if (path.endsWith(".gif") ) {
                        // GIFs are sent unchanged, so the same path serves as both thumbnail and
                        // full picture.
                        realPicPicPath = path;
                        thumPicPath = path;
                    } else {
                        Bitmap sendBitmap = null;
                        if (file.exists()) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inSampleSize = 4;

                            sendBitmap = BitmapFactory.decodeFile(path, options);
                        }
                        int width2 = 115;
                        int height2 = 135;
                        Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(sendBitmap,
                                DensityUtil.dip2px(width2), DensityUtil.dip2px(height2));
                        SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
                        SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/thumb/");
                        String thumPath = extDir + "/.hongmeng/thumb";
                        thumPicPath = BitmapUtils.saveBitmap(thumBitmap,
                                thumPath, false);
                        if (null != thumBitmap && !thumBitmap.isRecycled()) {
                            thumBitmap.recycle();
                        }
                        if (null != sendBitmap && !sendBitmap.isRecycled()) {
                            sendBitmap.recycle();
                        }
                        SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/real/");
                        String realPath = extDir + "/.hongmeng/real";
                        Bitmap realBitmap = BitmapUtils.createBitmap(path);

                        realPicPicPath = BitmapUtils.saveBitmap(
                                realBitmap, realPath);
                        if (null != realBitmap && !realBitmap.isRecycled()) {
                            realBitmap.recycle();
                        }
                    }
                    UUID picUuid = UUID.randomUUID();
                    Date date = new Date();
                    MyChatMessage message = getMyChatMessage(picUuid, date);
                    message.setThum_picture_path(thumPicPath);
                    message.setReal_picture_path(realPicPicPath);
                    message.setLocalMessageType(EnumLocalMessageType.PIC);
                    message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
                    privateChatPic = ChatUtils.getPrivateChatPic(message);
                    privateChatPic.setIsGetNet("NO");
                    PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);

                    dm.save(privateChatPic);
                    dm.saveOrUpdate(privateChatEntity);
                    String fileName = null;
                    // The upload name follows the stored path: ".gif" for animated pictures and
                    // ".png" for everything else, both prefixed with the UUID.
                    if (realPicPicPath.endsWith(".gif")) {
                        fileName = picUuid + ".gif";
                    } else {
                        fileName = picUuid + ".png";
                    }

                    PicUploadMessage picUploadMessage = FileSendTools.createPicUploadMessage(
                            fileName, realPicPicPath);
                    picUploadMessage.setFriendname(friendName);
                    picUploadMessage.setUuid(picUuid.toString());
                    picUploadMessage.setType(EnumMessageType.SEND_PIC);
                    picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                    picUploadMessage.setTime(TimeUtils.getAllDateTime(date));
                    initPrivateMessage(picUploadMessage);
                    // 放进map中去，等待下次数据请求
                    MyApplication.instance.messageCacheMap.put(picUuid.toString(), picUploadMessage);
                    // The row is saved before it is shown; the list change must run on the UI
                    // thread because this code runs on a worker thread.
                    PrivateChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (isClickLoading) {
                                refreshUI(privateChatPic);
                            } else {
                                privateMsgHistroy.add(privateChatPic);
                                privateChatAdapter.notifyDataSetChanged();
                                moveToListViewBottom(privateChatAdapter);
                            }

                        }
                    });

                    Call call = new Call(
                            EnumClient.ANDRIOD,
                            "PicMessageAction",
                            "inMessage",
                            new Class[]{SuperMessage.class},
                            new Object[]{picUploadMessage},
                            MyApplication.instance.getTicketKey());

                    if (!Client.INSTANCE.isConnecting()) {
                        PrivateChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PrivateChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        // The Call is written from this worker thread, after the UI update has
                        // been posted.
                        Client.INSTANCE.writeObject(call, false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the picker state, application state, share model, join flag, friend and offline count;
     * getDataFromBundle reads back the model, join flag and friend.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pickManger.onSaveInstanceState(outState);
        SaveApplicationUtils.saveBundle(outState);

        outState.putSerializable("model", model);
        outState.putBoolean("isJoin", isJoin);
        outState.putSerializable("contactFriend", contactFriend);
        outState.putInt("offlineCount", offlineCount);


    }

    @Override
    protected void onPause() {
        //音频如果正在播放，停止
        privateChatAdapter.resetAudioPlay();
        super.onPause();
    }

    /**
     * Passes the flag to the adapter's stopAudio and invalidates the list so every row is redrawn.
     * It is called with true when recording or a history refresh starts, and false when recording
     * ends or is cancelled.
     */
    private void changeAdapterAnim(boolean change) {
        privateChatAdapter.stopAudio(change);
        privateChatAdapter.notifyDataSetInvalidated();
    }

    /**
     * Stops list audio, shows the cover view and scrolls to the end while recording.
     */
    @Override
    public void onRecordStart() {
        super.onRecordStart();
        changeAdapterAnim(true);
        showCoverView();
        moveToListViewBottom(privateChatAdapter);

    }

    @Override
    public void onRecordComplete(float time, String filePath) {
        super.onRecordComplete(time, filePath);
        changeAdapterAnim(false);
        hideCoverView();
        // The float length is truncated, so 3.8 seconds becomes 3; sendAudio then raises 0 to 1.
        int ss = (int) time;
        sendAudio(ss, filePath);
        ll_play_check.setVisibility(View.GONE);
    }


    @Override
    public void onAudition(float time, String filePath) {
        super.onAudition(time, filePath);
        // Audition shows the preview bar, whose cancel and send buttons are handled in
        // sendOrCancelClick.
        ll_play_check.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordCancle() {
        super.onRecordCancle();
        hideCoverView();
        changeAdapterAnim(false);
    }

    @Override
    public void OnAudioStop() {
        super.OnAudioStop();
    }


    @Override
    public void onAudioPlaying() {
        super.onAudioPlaying();
    }

    @Override
    public void onTimeTooShort() {
        super.onTimeTooShort();

        changeAdapterAnim(false);
        hideCoverView();
    }

    /**
     * Sends a saved expression over HTTP instead of Client. A GIF uses status 600, the dynamic
     * expression path and its gif UUID; a static one uses SEND_CUSTOM, the custom expression path
     * and its network id. The connect timeout of 600 * 1000 ms is ten minutes.
     */
    @Override
    public void SendCustom(LocalCustomExpressions customExpressions, boolean isGif) {
        int status;
        String path;
        String exId;
        if (isGif) {
            status = 600;
            path = "/dynamic_expression/sendPrivate.do";
            exId = customExpressions.getGifUuId();
        } else {
            status = SEND_CUSTOM;
            path = "/sendPrivateCustomExpression.do";
            exId = customExpressions.getNetId() + "";
        }

        Log.e("SendCustom:", "exId:" + exId);
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + path);
        params.addBodyParameter("exId", exId);
        params.addBodyParameter("friendName", contactFriend.getFriendName());
        PostEntity postEntity = new PostEntity(PrivateChatActivity.this, status, PrivateCustomSendEntity.class, params);

        params.setConnectTimeout(600 * 1000);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Hides the waiting indicator for every status. 1 and 2 are the codes passed by
     * notReadPopClick and onLoadMore: 1 replaces the list and 2 appends. SEND_CUSTOM and 600 are
     * the two expression sends, ADD_CUSTOM_FROM_MSG stores a collected expression, and any other
     * status is ignored.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        hideWaiting();
        switch (status) {
            case 1:
                onRecievePrivateMsg(t, false);
                break;
            case 2:
                onRecievePrivateMsg(t, true);
                break;
            case SEND_CUSTOM:
                sendCusOrGif(t);
                break;
            case ADD_CUSTOM_FROM_MSG:
                saveCustom(t);
                break;
            case 600:
                sendCusOrGif(t);
                break;


        }
    }


    /**
     * State 0 means the server accepted the expression, and the returned message is stored and
     * shown. Any other state shows stateInfo. The list scrolls to the end either way.
     */
    private void sendCusOrGif(Object t) {
        PrivateCustomSendEntity sendGifEntity = (PrivateCustomSendEntity) t;
        if (sendGifEntity.getState() == 0) {
            savePrivateCusToDB(sendGifEntity.getResInfo().getMessage());
        } else {
            ToastTools.show(mContext, sendGifEntity.getStateInfo());
        }
        moveToListViewBottom(privateChatAdapter);
    }

    /**
     * sendCustomUrl, when set, supplies the picture bytes and is then cleared, so the next send
     * does not reuse it. The picture is stored through ChatUtils, marked read, added through
     * updatePrivateMessage, and the unread counter is reset before the message entity is saved.
     */
    private void savePrivateCusToDB(PicUploadMessage picUploadMessage) {

        try {
            if (!"".equals(sendCustomUrl) && null != sendCustomUrl) {
                picUploadMessage.setBytes(BitmapUtils.getBytes(sendCustomUrl));
                sendCustomUrl = null;
            }
            PrivateChatPic privateChatPic = ChatUtils.savePrivateChatPic(picUploadMessage);
            privateChatPic.setStatus(EnumMessageStatus.HAS_READ.name());
            updatePrivateMessage(privateChatPic);

            mHandler.sendEmptyMessage(200);

            noReadPriCount = 0;
            MessageUtils.savePrivateMessageEntity(privateChatPic,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

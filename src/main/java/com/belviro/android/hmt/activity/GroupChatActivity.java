/*
 * Drives one group conversation screen on top of ChatActivity, for either an area group or a
 * custom group as chosen by groupType. Startup reads the intent, creates groupMsgHistroy and its
 * GroupChatAdapter, marks stale loading messages as failed, then fills the list from stored
 * history or sends an incoming share or forward. Each send builds a MyChatMessage with
 * getMyChatMessage, shows and saves the typed entity in a loading state, caches the outgoing
 * message in messageCacheMap under its uuid, and then writes a Call or posts an HTTP upload.
 * Server results come back through public methods that move to the UI thread and edit
 * groupMsgHistroy, the list the adapter draws.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bm.library.PhotoView;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.ShareDialog;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.ShareTools.ShareUrlModel;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.SaveApplicationUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.view.PopupList;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.adapter.GroupChatAdapter;
import com.belviro.android.hmt.base.ChatBaseAdapter;
import com.belviro.android.hmt.entity.ATEntity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.DraftEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupAtEntity;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatMap;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupChatVideo;
import com.belviro.android.hmt.entity.GroupCustomSendEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.entity.MessageUpdateResultEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.tool.GroupChatMessageTools;
import com.belviro.android.hmt.tool.GroupShieldTools;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.CustomGroupEntivityUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.android.hmt.util.ScreenManager;
import com.belviro.android.hmt.util.ServiceGetMsgFromNet;
import com.belviro.android.hmt.util.SystemEmotionUtils;
import com.belviro.android.hmt.view.AudioRecordLayout.RecordStatus;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumShareType;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.MapGroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.hmt.vo.ForwardVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.FileTools;
import com.belviro.tools.NumberUtils;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import static com.belviro.android.common.activity.MyApplication.HMT_HOST;
import static com.belviro.android.hmt.entity.EnumLocalMessageType.IS_SEND_LOADING;
import static com.belviro.android.hmt.entity.EnumLocalMessageType.IS_SEND_SUCCESS;
import static com.belviro.android.hmt.entity.EnumLocalMessageType.MESSAGE_AREA_GROUP;
import static com.belviro.android.hmt.entity.EnumLocalMessageType.MESSAGE_CUSTOM_GROUP;

/**
 * Extends ChatActivity, so the input box, list view, popup buttons, draft helpers and flags such
 * as isJoin and isClickLoading used below are not declared here. As a
 * PhotoPickManger.OnProcessedPhotos it receives processed photos in onProcessed, and it registers
 * itself with GroupChatAdapter through setOnClicked.
 */
public class GroupChatActivity extends ChatActivity implements ChatBaseAdapter.OnClicked, PhotoPickManger.OnProcessedPhotos {

    public static final int LOADING = 0;
    public static final int START = 1;

    /**
     * Static handle on the live screen. It is set in onCreate and set back to null in finishThis.
     * The cancel callback of the video upload passes it to ToastTools as the context.
     */
    public static GroupChatActivity mGroupChatActivity;

    /**
     * The @-mentions for the current input. They are loaded from the saved draft in initData and
     * grow when a member is picked under REQUEST_SELECT_NICK. An entry is dropped in beforeChage
     * when its mention is partly deleted, and the list is pruned with cleanNone against the text
     * before a send or a draft save.
     */
    public List<ATEntity> atList;

    private List<GroupAtEntity> atEntityList;

    /**
     * Group key as a string. For custom groups it is the decimal form of selfGroupId, so 42 gives
     * "42" and a missing extra gives "0". For area groups it is the string extra. It keys drafts,
     * stored-message queries, the shield state and every outgoing message.
     */
    public String groupId;
    private PopupWindow popupWindow;
    /**
     * Request code for picking a member to mention. The chosen nick and user name come back in
     * onActivityResult.
     */
    private final int REQUEST_SELECT_NICK = 100;

    /**
     * Request code for the group detail page, whose result may clear the list or rename the title.
     * It is also passed to ivAddClick.
     */
    private final int GROUP_DETAIL = 120;

    /**
     * Backing list of GroupChatAdapter, ordered oldest first and changed in place, so adapter
     * positions index it directly. It is created in getDataFromIntent. The sticky event handlers
     * can run during register in onCreate before init, so they check it for null.
     */
    private List<GroupChatEntity> groupMsgHistroy;
    private List<GroupChatEntity> databaseGroupList;

    private GroupChatEntity histroyGroupChatEntity;
    public String groupName;
    /**
     * Holds the name of MESSAGE_AREA_GROUP or MESSAGE_CUSTOM_GROUP. Most branches compare against
     * these two names with equals, so a null value throws. Any other value leaves the
     * type-specific fields and message types unset.
     */
    private String groupType;

    private String groupPic;
    /**
     * Custom group avatar, attached to outgoing custom group messages with setGroupHeadPic. It is
     * set from the groupPic extra. When a stored CustomGroupEntivity exists, initDataFromDataBase
     * replaces it with that entity's picture.
     */
    private String head_pic_url;
    /**
     * Views of the full-size picture viewer. They are looked up in onCreate and handed out through
     * the getters near the end of the class.
     */
    private ProgressBar bigPicLoading;
    private String selfGroupPic;

    private GroupChatAdapter groupChatAdapter;
    private View mParent;
    private View mBg;
    private PhotoView mPhotoView;


    /**
     * The user's current area group as passed in. While it is null, the join button sends a plain
     * join request. Otherwise joining goes through switchGroupPopu, whose confirm text names this
     * area.
     */
    private AreaGroupCrowd areaCrowd;
    /**
     * The userLimits extra for custom groups, forwarded to the group detail page.
     */
    private String limit;
    /**
     * Integer id of a custom group; groupId holds its string form.
     */
    private int selfGroupId;

    private ShareDialog shareDialog;
    /**
     * Share or forward payload from the transferObj extra. When it is set, initData sends it at
     * once instead of loading history.
     */
    private ShareUrlModel model;

    @Override
    protected ConfigToShowPop showPop(View view) {
        return super.showPop(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        mGroupChatActivity = this;
        // Registration happens here, before init creates groupMsgHistroy, so sticky events
        // delivered during register meet a null list. ModifyNickName and ModifyPic guard against
        // that case.
        EventBusUtils.getInstance().register(this);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        bigPicLoading = (ProgressBar) findViewById(R.id.progress);
        mPhotoView = (PhotoView) findViewById(R.id.img);
        rl_chat_transfer.setVisibility(View.GONE);
        rl_sendFile.setVisibility(View.VISIBLE);
        rl_sendFile_below.setVisibility(View.GONE);
        // Restored values are read before init, but getDataFromIntent inside init reads the same
        // fields again from the intent and overwrites them.
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        }
        // offlineCount read here is reassigned from the "count" extra in getDataFromIntent.
        offlineCount = getIntent().getIntExtra("offlineCount", 0);
        readedLastId = getIntent().getIntExtra("readedLastId", 0);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification that was posted with id 1.
        mNotificationManager.cancel(1);
        MessageListener.messageListener = null;
        // isFirst must be true before any history reply arrives, because updateWhenLoadMessage
        // handles its first call differently.
        isFirst = true;
        init();
        SimpleImageLoader.init(getApplicationContext());
        // Photos picked through the picker go straight to doProcessedPhotos. That call reports
        // back through onProcessed, with this activity as the listener.
        pickManger = new PhotoPickManger("pick", this, savedInstanceState, new PhotoPickManger.OnPhotoPickFinsh() {

            @Override
            public void onPhotoPick(List<File> list) {
                pickManger.doProcessedPhotos(GroupChatActivity.this);
            }
        });
        pickManger.setCut(false);
        pickManger.flushBundle();
        checkNotRead();
        // Message 1 runs 200 ms later. It resets this group's unread count and @ mark in its
        // newest-message record.
        mHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Reloads the list starting at readedLastId. The reply arrives in onReceiveMsg with status 1
     * and replaces the list rather than appending to it. The showWaiting call here is closed by
     * hideWaiting at the top of onReceiveMsg.
     */
    @Override
    protected void notReadPopClick() {
        super.notReadPopClick();
        showWaiting();
        ServiceGetMsgFromNet.getInstance().getGroupMsgFromIdWithSelf(readedLastId, groupId, this, 1);
    }

    /**
     * A zero net id maps to -1. Any other id yields the unread marker position that
     * getNRIdPosition finds in the current list for readedLastId.
     */
    @Override
    protected int getPositionByNetId(int netId) {
        if (netId == 0) {
            return -1;
        }
        return GroupChatMessageTools.getInstance().getNRIdPosition(groupMsgHistroy, readedLastId);
    }

    /**
     * Keys mirror onSaveInstanceState. groupType must be present, because both branches call
     * equals on it. Fields of the other group kind stay unset.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        SaveApplicationUtils.getBundle(savedInstanceState);
        groupType = savedInstanceState.getString("groupType");
        groupName = savedInstanceState.getString("groupName");
        model = (ShareUrlModel) savedInstanceState.getSerializable("model");
        if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
            isJoin = savedInstanceState.getBoolean("isJoin");
            areaCrowd = (AreaGroupCrowd) savedInstanceState.getSerializable("areaCrowd");
            groupId = savedInstanceState.getString("groupId");
        } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
            head_pic_url = savedInstanceState.getString("head_pic_url");
            limit = savedInstanceState.getString("limit");
            selfGroupId = savedInstanceState.getInt("selfGroupId");
            groupId = savedInstanceState.getString("groupId");
        }
    }

    /**
     * The order matters. getDataFromIntent sets groupType and groupId and creates the list and
     * adapter, and checkNoSendMessage needs groupId. initData then fills the list or sends a
     * share. initDataFromDataBase runs last, restoring the draft and replacing groupName and
     * head_pic_url, so anything initData sends still carries the intent's values.
     */
    private void init() {
        getDataFromIntent();//获取传递过来的数据
        checkNoSendMessage();

        initData();

        initDataFromDataBase();

    }

    /**
     * toSelect works as a one-shot skip: when it is false, the call only sets it back to true.
     * initDataFromDataBase clears it when a restored draft ends with "@", so that first call opens
     * nothing. Otherwise the member picker opens, but only for non-area groups. Integer.valueOf
     * needs a numeric groupId, which custom groups have.
     */
    @Override
    protected void goSelect() {
        if(!toSelect){
            toSelect=true;
        }else {
            if (!groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                Intent intent = new Intent(this, GroupMemberActivity.class);
                intent.putExtra("groupId", Integer.valueOf(groupId));
                intent.putExtra("chat", true);
                startActivityForResult(intent, REQUEST_SELECT_NICK);
            }
        }
    }

    @Override
    public void beforeChage(CharSequence s, int start, int count, int after) {
        if(isDel){
            isDel=false;
        }else {
            if (count > 0) {
                String content = s.toString();
                Iterator<ATEntity> iterator = atList.iterator();
                while (iterator.hasNext()) {
                    ATEntity atEntity = iterator.next();
                    String str = "@" + atEntity.getAtNickName();
                    if (content.contains(str)) {
                        // indexOf finds the first occurrence, so a nick typed twice is checked
                        // only at its first place.
                        int startIndex = content.indexOf(str);
                        int endIndex = startIndex + str.length();
                        if (start > startIndex && start <= endIndex) {
                            isDel = true;
                            atEntity.setStartIndex(startIndex);
                            atEntity.setEndIndex(endIndex);
                            delAtEntity = atEntity;
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterChange(Editable s) {
        if(isDel) {
            String content = s.toString();
            if (delAtEntity != null) {
                String start = content.substring(0, delAtEntity.getStartIndex());
                String end = "";
                if (content.length() >= delAtEntity.getEndIndex()) {
                    end = content.substring(delAtEntity.getEndIndex());
                }
                setEtText(start + end);
            }
        }
    }

    /**
     * The cursor goes to length minus one, which is before the last character: "hi " puts it at 2.
     * An empty string leaves the selection untouched.
     */
    private void setEtText(String strs){
        input.setText(strs);
        if(strs.length()>0){
            input.setSelection(strs.length()-1);
        }
    }

    /**
     * Hand-off between beforeChage and afterChange. The flag says a mention is being removed, and
     * delAtEntity carries its start and end indices.
     */
    private boolean isDel=false;
    private ATEntity delAtEntity;
    /**
     * Counts messages that arrived while the list was not scrolled to its last row. The count is
     * shown on noReadMessage_count and reset by updateTotalCount and saveGroupCusToDB.
     */
    private int noReadGroCount;
    /**
     * True until updateWhenLoadMessage has run once; that first call skips the empty-page
     * handling.
     */
    private boolean isFirst;
    private boolean toSelect = true;
    /**
     * 1 when a pull-to-refresh may start and 0 while a history request is out. onRefresh does
     * nothing at 0, and the refresh handlers set it back to 1.
     */
    private int refreshState = 1;

    private void initData() {
        // A null result becomes an empty list, so the later add, iterator and cleanNone uses can
        // assume a list exists.
        atList = draftDBUtils.getGroupAtListFromDB(groupId);
        if (atList == null) {
            atList = new ArrayList<ATEntity>();
        }
        // An incoming share is sent as a share message, and a forward is relayed through
        // sendGroupForward. In both cases no history is read here, so the list holds only what the
        // send added.
        if (model != null) {
            if ("share".equals(model.getType())) {
                sendShareMessage(model);
            } else if ("forward".equals(model.getType())) {
                if (model.getDetailModel() != null) {
                    sendGroupForward((ChatEntity) model.getDetailModel());
                }
            }
        } else {
            try {
                // 从数据库中读取聊天历史
                getGroupAllItems(15);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Loading newer messages from the bottom is off for a list read from local storage.
            // onRecieveGroupMsg turns it on when a server page is full.
            mListView.setPullLoadEnable(false);
            if (!groupMsgHistroy.isEmpty()) {
                // With more than 10 offline messages, an unread marker entry is placed at
                // readedLastId. With 10 or fewer, the list is shown as it is.
                if (offlineCount > 10) {
                    groupMsgHistroy = GroupChatMessageTools.getInstance().checkAddNRPosition(groupMsgHistroy, readedLastId);
                }
                // Selecting the list size scrolls to the end of the list.
                mListView.setSelection(groupMsgHistroy.size());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Non-empty input is stored as a "group" draft for this groupId and user, with emoji spans
     * flattened by replaceDraftEmotion. The mentions that cleanNone keeps for that text are stored
     * with it. The DraftEntity is created once and reused on later saves. Empty input deletes any
     * saved draft and its mentions and empties atList; if no draft existed, atList is left as it
     * is.
     */
    private void saveDraft() {
        if (!"".equals(input.getText().toString()) && !input.getText().toString().isEmpty()) {
            String content = input.getText().toString();
            if (draftEntity == null) {
                draftEntity = new DraftEntity();
                draftEntity.setGroupId(groupId);
                draftEntity.setType("group");
                draftEntity.setUsername(MyApplication.instance.hmtUser.getUserid());
            }
            draftEntity.setContent(SystemEmotionUtils.replaceDraftEmotion(content, mContext));
            draftDBUtils.saveGroupDraft(draftEntity);
            if (atList != null) {
                draftDBUtils.saveAtList(draftDBUtils.cleanNone(atList, content));
            }
        } else {
            if (draftEntity != null) {
                draftDBUtils.delDraft(draftEntity);
                draftDBUtils.delAtList(atList);
                atList.clear();
            }
        }
    }

    /**
     * Only source kinds with a mapping in getForwardMessageType are relayed; for the rest the user
     * gets a toast. The server action depends on the source: a group message uses
     * groupForwardGroup and a private one uses privateForwardGroup. Other ChatEntity kinds send
     * nothing, though shareFinish still runs.
     */
    public void sendGroupForward(ChatEntity chatEntity) {
        EnumMessageType messageType = getForwardMessageType(chatEntity.getSubType());
        if (messageType == null) {
            ToastTools.show(this, "转发的消息类型不能为空");
        } else {
            ForwardVo forwardVo = new ForwardVo();
            // The source message is referenced by the net id stored on the local entity, and the
            // target is this group.
            forwardVo.setOldMessageId(chatEntity.getLocalNetMessageId());
            // 转发目标
            forwardVo.setNewForwardToken(groupId);
            // 消息类型
            forwardVo.setNewMessageType(messageType.name());
            // 源消息类型
            forwardVo.setOldMessageType(chatEntity.getMessageType());
            if (chatEntity instanceof GroupChatEntity) {
                CallUtils.sendClient("forwardAction", "groupForwardGroup", new Class[]{ForwardVo.class},
                        new Object[]{forwardVo}, this);
            } else if (chatEntity instanceof PrivateChatEntity) {
                CallUtils.sendClient("forwardAction", "privateForwardGroup", new Class[]{ForwardVo.class},
                        new Object[]{forwardVo}, this);
            }
            ShareTools.shareFinish();
        }
    }

    /**
     * 源消息类型
     *
     * @param oldMessageType
     * @return
     */
    private EnumMessageType getForwardMessageType(String oldMessageType) {
        // valueOf throws IllegalArgumentException for a name that is not an EnumLocalMessageType
        // constant. The target type depends on both the source kind and this group's kind. For
        // example, a PIC in a custom group gives SEND_CUSTOM_GROUP_PIC, and TEXT gives
        // AREA_GROUP_CHAT or GROUP_CHAT. Kinds without a case, such as REDPACKETS, and an
        // unrecognised groupType both leave null.
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(oldMessageType);
        EnumMessageType newType = null;
        switch (oldType) {
            case TEXT:
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.AREA_GROUP_CHAT;
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.GROUP_CHAT;
                }
                break;
            case AUDIO:
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_VOICE;
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_VOICE;
                }
                break;
            case VIDEO:
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_VIDEO;
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_VIDEO;
                }
                break;
            case MAP:
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_MAP;
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_MAP;
                }
                break;
            case FILE:
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_FILE;
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_FILE;
                }
                break;
            case SHARE:
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_SHARE;
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_SHARE;
                }
                break;
            case PIC:
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_PIC;
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_PIC;
                }
                break;
        }
        return newType;
    }

    // 语音
    private void sendAudio(int seconds, String filePath) {
        // The local entity is shown and saved before anything is sent. It therefore stays visible
        // in its loading state if the connection is down, and only a toast reports that case.
        // Recordings shorter than a second are stored and sent as 1 second, so 0 becomes 1.
        ScreenManager.openKeepScreenOff(mContext);
        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
        if (seconds < 1) {
            myChatMessage.setAudioSeconds(1);
        } else {
            myChatMessage.setAudioSeconds(seconds);
        }
        myChatMessage.setAudioFilePath(filePath);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.AUDIO);
        myChatMessage.setIsSendOk(IS_SEND_LOADING);
        GroupChatAudio groupChatAudio = ChatUtils.getGroupChatAudio(myChatMessage);
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
        if (isClickLoading) {
            refreshUI(groupChatAudio);
        } else {
            groupMsgHistroy.add(groupChatAudio);
            groupChatAdapter.notifyDataSetChanged();
            moveToListViewBottom(groupChatAdapter);
        }
        try {
            dm.saveBindingId(groupChatAudio);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // Splits the path at the last slash: "/sdcard/rec/a.amr" gives the file name "a.amr",
        // which is sent with the message.
        int index = filePath.lastIndexOf("/");
        String fileName = filePath.substring(index + 1);
        String realFilePath = filePath.substring(0, index);
        try {
            // 将录音文件上传到服务器
            VoiceGroupMessage voiceGroupMessage = FileSendTools.createVoiceGroupMessage(fileName, filePath);
            voiceGroupMessage.setGroupName(groupName);
            voiceGroupMessage.setGroupid(groupId);
            voiceGroupMessage.setUuid(uuid.toString());
            voiceGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            voiceGroupMessage.setTime(TimeUtils.getAllDateTime(date));
            if (seconds < 1) {
                voiceGroupMessage.setSenconds(1);
            } else {
                voiceGroupMessage.setSenconds(seconds);
            }
            if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                voiceGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_VOICE);
            } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                voiceGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_VOICE);
                voiceGroupMessage.setGroupHeadPic(head_pic_url);
            }
            // The outgoing message is cached under the same uuid string that was set on the local
            // message. It is stored even when the write below is skipped because the connection is
            // down.
            MyApplication.instance.messageCacheMap.put(uuid.toString(), voiceGroupMessage);
            // The Call names the server action and method, carries the message as a SuperMessage,
            // and includes the ticket key.
            Call call = new Call(EnumClient.ANDRIOD, "voiceGroupMessageAction", "inMessage",
                    new Class[]{SuperMessage.class}, new Object[]{voiceGroupMessage},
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
     * Unlike the audio path, nothing is shown or saved while the connection is down, or when both
     * coordinates are exactly 0. Otherwise the entity is shown and saved in a loading state. The
     * map picture and its fields then go to HMT_HOST plus MAP_UPLOAD_PATH_URL as one multipart
     * POST.
     */
    protected void sendMap(Coordinate coordinate, String detailAddr, String mapLocalPath) {
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            if (coordinate.getLongitude() == 0 && coordinate.getLatitude() == 0) {
                Toast.makeText(this, "定位失败,请查看设置中的位置权限", Toast.LENGTH_SHORT).show();
            } else {
                UUID uuid = UUID.randomUUID();
                Date date = new Date();
                MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
                myChatMessage.setLatitude(coordinate.getLatitude());
                myChatMessage.setLongitude(coordinate.getLongitude());
                myChatMessage.setMapPath(mapLocalPath);
                myChatMessage.setLocalMessageType(EnumLocalMessageType.MAP);
                myChatMessage.setIsSendOk(IS_SEND_LOADING);
                myChatMessage.setDetailAddr(detailAddr);
                GroupChatMap groupChatMap = ChatUtils.getGroupChatMap(myChatMessage);
                GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
                if (isClickLoading) {
                    refreshUI(groupChatMap);
                } else {
                    groupMsgHistroy.add(groupChatMap);
                    groupChatAdapter.notifyDataSetChanged();
                    moveToListViewBottom(groupChatAdapter);
                }
                try {
                    dm.saveBindingId(groupChatMap);
                    dm.saveOrUpdate(groupChatEntity);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
                try {
                    MapGroupMessage mapGroupMessage = new MapGroupMessage();
                    mapGroupMessage.setGroupName(groupName);
                    mapGroupMessage.setGroupid(groupId);
                    mapGroupMessage.setUuid(uuid.toString());
                    mapGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                    mapGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                    mapGroupMessage.setLongitude(coordinate.getLongitude());
                    mapGroupMessage.setLatitude(coordinate.getLatitude());
                    mapGroupMessage.setDetailAddr(detailAddr);
                    mapGroupMessage.setMapPicUrl(mapLocalPath);
                    if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                        mapGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_MAP);
                    } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                        mapGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_MAP);
                        mapGroupMessage.setGroupHeadPic(head_pic_url);
                    }
                    MyApplication.instance.messageCacheMap.put(uuid.toString(), mapGroupMessage);
                    // upload the map image to the server
                    RequestParams params = new RequestParams(HMT_HOST + MAP_UPLOAD_PATH_URL);
                    params.setMultipart(true);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("picId", "picId");
                    // The picId part is added twice: first as the text "picId", then as the map
                    // image file.
                    params.addBodyParameter("picId", new File(mapLocalPath));
                    params.addBodyParameter("longitude", mapGroupMessage.getLongitude() + "");
                    params.addBodyParameter("latitude", mapGroupMessage.getLatitude() + "");
                    params.addBodyParameter("detailAddr", mapGroupMessage.getDetailAddr());
                    params.addBodyParameter("groupid", mapGroupMessage.getGroupid());
                    params.addBodyParameter("type", mapGroupMessage.getType().name());
                    params.addBodyParameter("username", mapGroupMessage.getUsername());
                    params.addBodyParameter("uuid", mapGroupMessage.getUuid());
                    params.addBodyParameter("time", mapGroupMessage.getTime());
                    // The SSOID query parameter is added only when a ticket key exists.
                    if (MyApplication.instance.getTicketKey() != null) {
                        params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
                    }
                    uploadMapNetwork(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void sendVideo(int videoLength, String videoPath, String videoImagePath) {// 在聊天窗口显示发送的视频
        // A live connection is required before anything is shown. setIsFinish(false) marks the
        // upload as running until onFinished in uploadVideoNetwork sets it back. The video and its
        // preview image go up in one multipart POST with parts named video and videoImage; the
        // text fields videoId and picId carry those part names.
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            UUID uuid = UUID.randomUUID();
            Date date = new Date();
            MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
            // Lengths under a second are stored and sent as 1.
            if (videoLength < 1) {
                myChatMessage.setVideoSeconds(1);
            } else {
                myChatMessage.setVideoSeconds(videoLength);
            }
            myChatMessage.setVideoFilePath(videoPath);
            myChatMessage.setVideoImageFilePath(videoImagePath);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.VIDEO);
            myChatMessage.setIsSendOk(IS_SEND_LOADING);
            GroupChatVideo groupChatVideo = ChatUtils.getGroupChatVideo(myChatMessage);
            groupChatVideo.setIsFinish(false);
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
            if (isClickLoading) {
                refreshUI(groupChatVideo);
            } else {
                groupMsgHistroy.add(groupChatVideo);
                groupChatAdapter.notifyDataSetChanged();
                moveToListViewBottom(groupChatAdapter);
            }
            try {
                dm.saveBindingId(groupChatVideo);
                dm.saveOrUpdate(groupChatEntity);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
            try {
                VideoGroupMessage videoGroupMessage = new VideoGroupMessage();
                videoGroupMessage.setGroupName(groupName);
                videoGroupMessage.setGroupid(groupId);
                videoGroupMessage.setUuid(uuid.toString());
                videoGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                videoGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                if (videoLength < 1) {
                    videoGroupMessage.setVideoSeconds(1);
                } else {
                    videoGroupMessage.setVideoSeconds(videoLength);
                }
                if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                    videoGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_VIDEO);
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    videoGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_VIDEO);
                    videoGroupMessage.setGroupHeadPic(head_pic_url);
                }
                MyApplication.instance.messageCacheMap.put(uuid.toString(), videoGroupMessage);
                // upload the video and its preview image to the server
                RequestParams params = new RequestParams(HMT_HOST + VIDEO_UPLOAD_PATH_URL);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("videoId", "video");
                params.addBodyParameter("video", new File(videoPath));
                params.addBodyParameter("picId", "videoImage");
                params.addBodyParameter("videoImage", new File(videoImagePath));
                params.addBodyParameter("groupid", videoGroupMessage.getGroupid());
                params.addBodyParameter("uuid", videoGroupMessage.getUuid());
                params.addBodyParameter("type", videoGroupMessage.getType().name());
                params.addBodyParameter("username", videoGroupMessage.getUsername());
                params.addBodyParameter("time", videoGroupMessage.getTime());
                params.addBodyParameter("videoSeconds", videoGroupMessage.getVideoSeconds() + "");
                if (MyApplication.instance.getTicketKey() != null) {
                    params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
                }
                uploadVideoNetwork(groupChatVideo, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadVideoNetwork(final GroupChatVideo groupChatVideo, RequestParams params) {
        // The connect timeout is 10 * 60 * 1000 = 600000 ms. The returned Cancelable is stored on
        // the entity only after post returns. onSuccess and onFinished set it back to null.
        params.setConnectTimeout(10 * 60 * 1000);
        Cancelable cancelable = x.http().post(params, new ProgressCallback<String>() {

            @Override
            public void onSuccess(String result) {
                groupChatVideo.setCancelable(null);
                VideoUploadVo videoUploadVo = null;
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                videoUploadVo = gson.fromJson(result, VideoUploadVo.class);
                // 处理网络链接
                DealData(videoUploadVo, STATUS_UPLOAD_VIDEO);
            }

            @Override
            public void onFinished() {
                groupChatVideo.setCancelable(null);
                groupChatVideo.setIsFinish(true);
                groupChatAdapter.notifyDataSetChanged();
                groupChatVideo.setCancelable(null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                groupMsgHistroy.remove(groupChatVideo);
                groupChatAdapter.notifyDataSetChanged();
                ToastTools.show("网络异常，上传失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastTools.show(mGroupChatActivity,"取消成功");
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                groupChatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                int progress = (int) current;
                groupChatVideo.setUploadProgress((int) (((float) progress / (float) total) * 100));
                groupChatAdapter.notifyDataSetChanged();
            }

        });
        groupChatVideo.setCancelable(cancelable);
    }

    @Override
    protected void DealData(Object t, int status) {
        if (status == STATUS_UPLOAD_VIDEO) {
            VideoUploadVo videoUploadVo = (VideoUploadVo) t;
            processHttpVideoResult(videoUploadVo);
        }
    }

    @Override
    protected void sendMap(Coordinate coordinate, String mapLocalPath) {
        super.sendMap(coordinate, mapLocalPath);
    }


    public void getDataFromIntent() {// 从前面个页面中获取的数据，个人聊天与群聊处理的信息有些不同，需要根据不同的聊天窗口进行数据的初始化
        // Custom groups take their id from the int extra groupId, and area groups from the string
        // extra of the same name. Extras for the other group kind are ignored. offlineCount here
        // comes from the count extra.
        Intent intent = getIntent();
        groupType = intent.getStringExtra("groupType");
        groupPic = intent.getStringExtra("groupPic");
        offlineCount = intent.getIntExtra("count", 0);
        model= (ShareUrlModel) getIntent().getSerializableExtra("transferObj");
        if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
            isJoin = intent.getBooleanExtra("isNeedJoin", false);
            areaCrowd = (AreaGroupCrowd) intent.getSerializableExtra("areaCrowd");
            groupId = intent.getStringExtra("groupId");
        } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
            head_pic_url = intent.getStringExtra("groupPic");
            limit = intent.getStringExtra("userLimits");
            selfGroupId = intent.getIntExtra("groupId", 0);
            groupId = selfGroupId + "";
        }
        boolean isMessageNotify = intent.getBooleanExtra("isMessageNotify", false);
        // When the screen is opened from a notification, the launcher badge count is cleared.
        if (isMessageNotify) {
            ShortcutBadger.removeCount(this);
            ShortcutBadger.setCount(0);
        }
        groupName = intent.getStringExtra("groupName");
        friend_tv.setText(groupName);
        // 判断群聊是否屏蔽
        boolean isShield = GroupShieldTools.isGroupShielded(groupId);
        // An area group the user has not joined shows the join button and hides the input bar and
        // tool row. Both area states show the no-disturb toggle with its shielded or normal icon.
        // A custom group shows only the small no-disturb mark, and only while shielded.
        if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
            if (!isJoin) {
                pic.setVisibility(View.GONE);
                joinGroup.setVisibility(View.VISIBLE);
                ll_send.setVisibility(View.GONE);
                rl_select_tool.setVisibility(View.GONE);
            } else {
                pic.setVisibility(View.GONE);
            }
            ivNoDisturbArea.setVisibility(View.VISIBLE);
            if (isShield) {
                ivNoDisturbArea.setImageResource(R.mipmap.img_no_desturbe);
            } else {
                ivNoDisturbArea.setImageResource(R.mipmap.img_desturbe);
            }
        } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
            pic.setImageResource(R.mipmap.group);
            ivNoDisturbArea.setVisibility(View.GONE);
            if (isShield) {
                ivNoDisturb.setVisibility(View.VISIBLE);
            }
        }
        // A fresh list and adapter are made on each call, and the adapter holds this list
        // instance, which every later edit goes through.
        groupMsgHistroy = new ArrayList<GroupChatEntity>();
        groupChatAdapter = new GroupChatAdapter(this, groupMsgHistroy);
        groupChatAdapter.setOnClicked(this);
        mListView.setAdapter(groupChatAdapter);
        moveToListViewBottom(groupChatAdapter);
    }

    /**
     * True for custom groups and for area groups the user has joined. The beforeShowPop check in
     * pop uses the same rule.
     */
    public boolean isAllowAt() {
        return !groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name()) || isJoin;
    }

    /**
     * 检查未发消息的状态
     */
    private void checkNoSendMessage() {
        // Runs only when some outgoing message is cached. This user's entries in this group that
        // are still marked loading are rewritten as failed, so they reopen as failed instead of
        // loading. Four entity classes are checked: text, picture, audio and file.
        if (MyApplication.instance.messageCacheMap != null && !MyApplication.instance.messageCacheMap.isEmpty()) {
            try {
                List<GroupChatText> notSendGroupTextList = dm.selector(GroupChatText.class)
                        .where("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                        .and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
                if (notSendGroupTextList != null && !notSendGroupTextList.isEmpty()) {
                    for (GroupChatText groupChatText : notSendGroupTextList) {
                        groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(groupChatText);
                    }
                }
                List<GroupChatPic> notSendGroupPicList = dm.selector(GroupChatPic.class).where("groupId", "=", groupId)
                        .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                        .and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
                if (notSendGroupPicList != null && !notSendGroupPicList.isEmpty()) {
                    for (GroupChatPic groupChatPic : notSendGroupPicList) {
                        groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(groupChatPic);
                    }
                }
                List<GroupChatAudio> notSendGroupAudioList = dm.selector(GroupChatAudio.class)
                        .where("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                        .and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
                if (notSendGroupAudioList != null && !notSendGroupAudioList.isEmpty()) {
                    for (GroupChatAudio groupChatAudio : notSendGroupAudioList) {
                        groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(groupChatAudio);
                    }
                }
                List<GroupChatFile> notSendGroupFileList = dm.selector(GroupChatFile.class)
                        .where("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                        .and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
                if (notSendGroupFileList != null && !notSendGroupFileList.isEmpty()) {
                    for (GroupChatFile groupChatFile : notSendGroupFileList) {
                        groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                        dm.saveOrUpdate(groupChatFile);
                    }
                }
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
    }

    // 刷新历史数据
    @Override
    public void onRefresh() {
        // refreshState 0 means a history request is already out, so a second pull is ignored.
        if (refreshState != 0) {
            // 1.更新ListView数据
            changeAdapterAnim(true);
            getGroupHistroy();
        }
    }

    private void getGroupHistroy() {
        // 添加获取更多数据的显示
        GroupChatMessageTools instance = GroupChatMessageTools.getInstance();
        // getGroupHistroy yields a message id to page back from. Above 1, a request for 15 older
        // messages goes out, and refreshState blocks new pulls until a reply handler resets it.
        // Otherwise the user is told there is nothing more and pull-to-refresh is turned off.
        int groupMsgId = instance.getGroupHistroy(groupMsgHistroy, groupId);
        if (groupMsgId > 1) {
            // 向服务器请求更多历史消息
            instance.sendGetListCall(groupMsgId, groupId, 15, mContext);
            refreshState = 0;
        } else {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            mListView.stopRefresh();
            mListView.setPullRefreshEnable(false);
            // 完成刷新
            refreshState = 1;
        }
    }

    /**
     * 从数据库中获取聊天历史信息。
     *
     * @throws DbException
     */
    private void getGroupAllItems(int lineSize) throws DbException {
        // Picks this user's rows in this group that have a net id, newest first by date and then
        // by id, up to lineSize. getGroupMessageFromList inserts each one at index 0, so the list
        // ends oldest first: rows at 10:03, 10:02 and 10:01 end up as 10:01, 10:02, 10:03. A
        // DbException from the query or the lookups is caught here.
        try {
            List<GroupChatEntity> groupList = dm.selector(GroupChatEntity.class).where("groupId", "=", groupId)
                    .and("localNetMessageId", "!=", null)
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid()).orderBy("date", true)
                    .orderBy("id", true).limit(lineSize).findAll();
            if (groupList != null && !groupList.isEmpty()) {
                getGroupMessageFromList(groupList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private void getGroupMessageFromList(List<GroupChatEntity> groupList) throws DbException {
        // Each summary row names a subId and a subType, and the matching typed row is looked up by
        // subId and put at the front. REDPACKETS and PACEKTS_RECEIVE_SUCESS both resolve to
        // GroupChatRedPackets. Unlisted kinds, and summary rows whose typed row is gone, add
        // nothing, so the list can hold fewer than lineSize entries.
        for (GroupChatEntity mGroupChatEntity : groupList) {
            WhereBuilder mWhereBuilder = WhereBuilder.b("subId", "=", mGroupChatEntity.getSubId())
                    .and("localNetMessageId", "!=", null).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                GroupChatText groupChatText = dm.selector(GroupChatText.class).where(mWhereBuilder).findFirst();
                if (groupChatText != null) {
                    groupMsgHistroy.add(0, groupChatText);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                GroupChatPic groupChatPic = dm.selector(GroupChatPic.class).where(mWhereBuilder).findFirst();
                if (groupChatPic != null) {
                    groupMsgHistroy.add(0, groupChatPic);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())
                    || mGroupChatEntity.getSubType().equals(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS.name())) {
                GroupChatRedPackets groupChatRedPackets = dm.selector(GroupChatRedPackets.class).where(mWhereBuilder)
                        .findFirst();
                if (groupChatRedPackets != null) {
                    groupMsgHistroy.add(0, groupChatRedPackets);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                GroupChatAudio groupChatAudio = dm.selector(GroupChatAudio.class).where(mWhereBuilder).findFirst();
                if (groupChatAudio != null) {
                    groupMsgHistroy.add(0, groupChatAudio);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())) {
                GroupChatVideo groupChatVideo = dm.selector(GroupChatVideo.class).where(mWhereBuilder).findFirst();
                if (groupChatVideo != null) {
                    groupMsgHistroy.add(0, groupChatVideo);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())) {
                GroupChatMap groupChatMap = dm.selector(GroupChatMap.class).where(mWhereBuilder).findFirst();
                if (groupChatMap != null) {
                    groupMsgHistroy.add(0, groupChatMap);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                GroupChatFile groupChatFile = dm.selector(GroupChatFile.class).where(mWhereBuilder).findFirst();
                if (groupChatFile != null) {
                    groupMsgHistroy.add(0, groupChatFile);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                GroupChatShare groupChatShare = dm.selector(GroupChatShare.class).where(mWhereBuilder).findFirst();
                if (groupChatShare != null) {
                    groupMsgHistroy.add(0, groupChatShare);
                }
            }
        }
    }

    /**
     * 点击聊天的长按弹窗实现的方法
     */
    @Override
    public void pop(View v, final List<String> list, final int titlePositon){
        // Menu items are matched by their literal labels from list, so the case strings here must
        // equal the strings in list. Unlike showPop, this path acts only when titlePositon is
        // still inside the current list at click time.
        PopupList popupList=new PopupList();
        popupList.init(this, v, list, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                String title=list.get(position);
                if(groupMsgHistroy.size()>titlePositon) {
                    switch (title) {
                        case "复制": {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            if (groupMsgHistroy.get(titlePositon) instanceof GroupChatText) {
                                GroupChatText groupChatText = (GroupChatText) groupMsgHistroy.get(titlePositon);
                                cm.setText(groupChatText.getContent());
                            }
                            break;
                        }
                        case "删除":
                            deleteSingleGroupMessage(titlePositon);
                            break;
                        case "撤回": {
                            // Revoke sends only the entry's subId to the server.
                            CallUtils.sendClient("superGroupMessageAction", "revoke", new Class[]{String.class},
                                    new Object[]{groupMsgHistroy.get(titlePositon).getSubId()}, GroupChatActivity.this);
                            break;
                        }
                        case "分享":
                            if (groupMsgHistroy.get(titlePositon) instanceof GroupChatPic) {
                                GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(titlePositon);
                                ShareTools.shareNoSelf(GroupChatActivity.this, mListView, GroupChatActivity.this, groupChatPic);
                            }
                            break;
                        case "收藏": {
                            // The collect item sends the net id with a picture message type chosen
                            // by group kind. Non-picture entries send nothing.
                            String newType = "";
                            if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                                newType = EnumMessageType.SEND_AREA_GROUP_PIC.name();
                            } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                                newType = EnumMessageType.SEND_CUSTOM_GROUP_PIC.name();
                            }
                            if (groupMsgHistroy.get(titlePositon) instanceof GroupChatPic) {
                                addToMineCustom(groupMsgHistroy.get(titlePositon).getLocalNetMessageId() + "", newType);
                            }
                            break;
                        }
                        case "转发":
                            forward(groupMsgHistroy.get(titlePositon));
                            break;
                        case "保存": {
                            if (EnumLocalMessageType.VIDEO.name().equals(groupMsgHistroy.get(titlePositon).getSubType())) {
                                GroupChatVideo groupChatVideo = (GroupChatVideo) groupMsgHistroy.get(titlePositon);
                                toSaveVideo(groupChatVideo);
                            } else {
                                GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(titlePositon);
                                String loadUrl = groupChatPic.getREAL_PICTURE_PATH();
                                if (loadUrl.startsWith("http://") && isHmtHostUrl(loadUrl)) {
                                    String endedStr = "?type=GROUP&mark=" + groupChatPic.getGroupId() + "&ticketKey=" + MyApplication.instance.getTicketKey();
                                    loadUrl += endedStr;
                                }
                                toSavePic(loadUrl);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public boolean beforeShowPop() {
                // The menu opens only where isAllowAt would allow it.
                return !groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name()) ||isJoin;
            }
        });
        popupList.setIndicatorView(popupList.getDefaultIndicatorView(DiPUtils.dip2px(this,16),DiPUtils.dip2px(this,8), Color.DKGRAY));
    }

    private static boolean isHmtHostUrl(String url) {
        // Host names are compared without regard to case, schemes exactly, and ports as parsed,
        // where a URL without a port gives -1. So a URL on the same host but another port, or an
        // https URL against an http HMT_HOST, is rejected. Everything is rejected when HMT_HOST
        // has no host part.
        Uri target = Uri.parse(url);
        Uri host = Uri.parse(HMT_HOST);
        return host.getHost() != null && host.getHost().equalsIgnoreCase(target.getHost())
                && TextUtils.equals(host.getScheme(), target.getScheme())
                && host.getPort() == target.getPort();
    }

    private void showPopList(PopupList popupList){
        // Sets the same arrow indicator that the end of pop sets.
        popupList.setIndicatorView(popupList.getDefaultIndicatorView(DiPUtils.dip2px(this,16),DiPUtils.dip2px(this,8), Color.DKGRAY));
    }

    private void toSaveVideo(GroupChatVideo groupChatVideo) {
        // An isVideoGetNet of "NO" marks a local file, so only its path is shown. Otherwise the
        // stored path is relative to HMT_HOST. The download URL then gets the group type, the
        // group id as mark, and the ticket key as query parameters.
        if ("NO".equals(groupChatVideo.getIsVideoGetNet())) {
            String videoUrl = groupChatVideo.getVideoFilePath();
            ToastTools.show(mContext, "视频已保存到：" + videoUrl);
        } else {
            ToastTools.show(mContext, "正在保存...");
            String videoUrl = HMT_HOST + groupChatVideo.getVideoFilePath();
            videoUrl += ("?type=GROUP&mark=" + groupChatVideo.getGroupId() + "&ticketKey=" + MyApplication.instance.getTicketKey());
            downloadVideoNetwork(groupChatVideo, videoUrl);
        }
    }

    private void downloadVideoNetwork(final GroupChatVideo groupChatVideo, String url) {
        // The download starts only when hasPermission reports write access to external storage.
        boolean writeHasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100);
        if (writeHasPermission) {
            // Files go to a hidden .hmt_videos folder in external storage, named with a random
            // uuid and the mp4 extension. The connect timeout is 60000 ms.
            String localDir = Environment.getExternalStorageDirectory() + "/.hmt_videos/";
            FileTools.createFolder(localDir);
            String pathName = localDir + UUID.randomUUID().toString() + ".mp4";
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(pathName);
            params.setConnectTimeout(60000);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onSuccess(File result) {
                    // notify the media scanner about the saved file
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result.getAbsolutePath())));

                    // Once downloaded, the entry is switched to the local copy, so a later save
                    // only shows the path. The change is written back with saveOrUpdate.
                    groupChatVideo.setIsVideoGetNet("NO");
                    groupChatVideo.setVideoFilePath(result.getAbsolutePath());
                    ToastTools.show(mContext, "视频已保存到：" + result.getAbsolutePath());
                    try {
                        dm.saveOrUpdate(groupChatVideo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastTools.show(mContext, "保存失败");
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
            });
        }

    }

    public void showPop(View parent, int x, int y, View view, final int position, final String fromOrTo,
                        final String type, String picShare) {
        // 处理点击事件
        showPop(x, y, view, position, type, picShare, fromOrTo);
        copyOrDeletePopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        copyOrDeletePopupWindow.setOutsideTouchable(true);
        copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (groupMsgHistroy.get(position) instanceof GroupChatText) {
                    GroupChatText groupChatText = (GroupChatText) groupMsgHistroy.get(position);
                    cm.setText(groupChatText.getContent());
                }
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSingleGroupMessage(position);
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        revoke.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.sendClient("superGroupMessageAction", "revoke", new Class[]{String.class},
                        new Object[]{groupMsgHistroy.get(position).getSubId()}, GroupChatActivity.this);
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        load.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the decoded file to the HM folder in external storage under the last path
                // segment, so ".../img/p.png" is saved as "p.png". If decoding fails, a toast
                // reports it and the window stays open.
                GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(position);
                String loadUrl = groupChatPic.getREAL_PICTURE_PATH();
                int index = loadUrl.lastIndexOf("/");
                String name = loadUrl.substring(index + 1);
                Bitmap bitmap = BitmapUtils.getDiskBitmap(loadUrl);
                if (bitmap == null) {
                    ToastTools.show(mContext, "保存图片异常！");
                } else {
                    String fileName = Environment.getExternalStorageDirectory() + "/HM/";
                    BitmapUtils.saveBitmap(bitmap, fileName, name, mContext);
                    if (copyOrDeletePopupWindow.isShowing()) {
                        copyOrDeletePopupWindow.dismiss();
                    }
                }
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMsgHistroy.get(position) instanceof GroupChatPic) {
                    GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(position);
                    ShareTools.shareNoSelf(GroupChatActivity.this, mListView, GroupChatActivity.this, groupChatPic);
                }
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(groupMsgHistroy.get(position));
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });
        collection_expression.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the picture's net id and a type string chosen by group kind to
                // customExpressionAction.
                if (groupMsgHistroy.get(position) instanceof GroupChatPic) {
                    GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(position);
                    CustomExpressions customExpressions = new CustomExpressions();
                    customExpressions.setMessageId(groupChatPic.getLocalNetMessageId());
                    if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                        customExpressions.setMessageType("SEND_AREA_GROUP_PIC");
                    } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                        customExpressions.setMessageType("SEND_CUSTOM_GROUP_PIC");
                    }
                    Call call = new Call(EnumClient.ANDRIOD, "customExpressionAction", "custom",
                            new Class[]{CustomExpressions.class}, new Object[]{customExpressions},
                            MyApplication.instance.getTicketKey());
                    Client.INSTANCE.writeObject(call, false);
                }
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });
        copyOrDeletePopupWindow.update();
    }

    public void forward(GroupChatEntity groupChatEntity) {
        // The model goes to ShareToChooseActivity under transferObj, the same key that
        // getDataFromIntent reads.
        if (groupChatEntity != null) {
            ShareUrlModel model = getForwardModel(groupChatEntity);
            Intent intent = new Intent(this, ShareToChooseActivity.class);
            intent.putExtra("transferObj", model);
            startActivity(intent);
        }
    }

    public ShareUrlModel getForwardModel(GroupChatEntity groupChatEntity) {
        // Every model carries the entity itself with the type "forward", and the switch adds
        // display fields by kind. AUDIO, MAP and any kind without a case keep only those two.
        // valueOf throws for an unknown subType name.
        ShareUrlModel model = new ShareUrlModel(groupChatEntity, "forward");
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(groupChatEntity.getSubType());
        switch (oldType) {
            case TEXT:
                GroupChatText groupChatText = (GroupChatText) groupChatEntity;
                model.setContend(groupChatText.getContent());
                model.setFowradType("text");
                break;
            case VIDEO:
                GroupChatVideo groupChatVideo = (GroupChatVideo) groupChatEntity;
                String imageUrl = groupChatVideo.getVideoImageFilePath();
                // NET or YES in isGetNet marks a server copy. Its preview path is made absolute on
                // HMT_HOST with the group query and ticket key. Other values keep the local
                // preview path.
                if (groupChatVideo.getIsGetNet().equals("NET") || groupChatVideo.getIsGetNet().equals("YES")) {
                    imageUrl = HMT_HOST + groupChatVideo.getVideoImageFilePath() + "?type=GROUP&mark=" + groupChatVideo.getGroupId() + "&ticketKey=" + MyApplication.instance.getTicketKey();
                }
                model.setPicUrl(imageUrl);
                model.setUrl(groupChatVideo.getVideoFilePath());
                model.setFowradType("video");
                break;
            case FILE:
                GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                model.setTitle(groupChatFile.getFile_title());
                // The extension after the last dot, lower-cased, picks a server icon: "Plan.DOCX"
                // gives "docx" and the word icon. A title without a dot yields the whole title,
                // which matches nothing and falls to the generic icon.
                String fileType = groupChatFile.getFile_title()
                        .substring(groupChatFile.getFile_title().lastIndexOf(".") + 1).toLowerCase();
                if ("doc".equals(fileType) || "docx".equals(fileType)) {
                    model.setPicUrl(HMT_HOST + "/file_type/filetype_word.png");
                } else if ("rar".equals(fileType)|"zip".equals(fileType)) {
                    model.setPicUrl(HMT_HOST + "/file_type/filetype_rar.png");
                }else if ("xls".equals(fileType)) {
                    model.setPicUrl(HMT_HOST + "/file_type/filetype_excel.png");
                }else if ("txt".equals(fileType)) {
                    model.setPicUrl(HMT_HOST + "/file_type/filetype_txt.png");
                }else if ("jpg".equals(fileType)||"png".equals(fileType)||"jpeg".equals(fileType)||"gif".equals(fileType)) {
                    model.setPicUrl(HMT_HOST + "/file_type/filetype_png.png");
                }else {
                    model.setPicUrl(HMT_HOST + "/file_type/filetype_no.png");
                }
                break;
            case SHARE:
                GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
                model.setTitle(groupChatShare.getTitle());
                model.setPicUrl(groupChatShare.getImageurl());
                model.setContend(groupChatShare.getText());
                break;
            case PIC:
                GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
                String imaUtl = groupChatPic.getPicture_path();
                if (groupChatPic.getIsGetNet().equals("NET") || groupChatPic.getIsGetNet().equals("YES")) {
                    String picPath = groupChatPic.getPicture_path() == null ? groupChatPic.getREAL_PICTURE_PATH()
                            : groupChatPic.getPicture_path();
                    String endedStr = "?type=GROUP&mark=" + groupChatPic.getGroupId() + "&ticketKey=" + MyApplication.instance.getTicketKey();
                    if (picPath.startsWith("http://")) {
                        imaUtl = isHmtHostUrl(picPath) ? picPath + endedStr : picPath;
                    } else {
                        imaUtl = HMT_HOST + "/" + picPath + endedStr;
                    }
                }
                model.setPicUrl(imaUtl);
                break;
        }
        return model;
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        // transferObj must be a GroupChatPic. The chosen platform name and the picture's net id
        // are reported with sharePic, and processMore sends the same call.
        GroupChatPic groupChatPic = (GroupChatPic) transferObj;
        CallUtils.sendClient("superGroupMessageAction", "sharePic", new Class[]{String.class, String.class, Integer.class},
                new Object[]{groupChatPic.getGroupId(), platFormName, groupChatPic.getLocalNetMessageId()}, this);
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        GroupChatPic groupChatPic = (GroupChatPic) transferObj;
        CallUtils.sendClient("superGroupMessageAction", "sharePic", new Class[]{String.class, String.class, Integer.class},
                new Object[]{groupChatPic.getGroupId(), platFormName, groupChatPic.getLocalNetMessageId()}, this);
    }

    public void deleteSingleGroupMessage(int position) {
        // The summary row is found by subId and removed, then the typed entity itself is removed,
        // and a RemoveMessageEntity with the net id is saved. A DbException stops the rest of
        // those steps, but the list entry is still removed.
        if (copyOrDeletePopupWindow.isShowing()) {
            copyOrDeletePopupWindow.dismiss();
        }
        try {
            GroupChatEntity groupChatEntity = dm.selector(GroupChatEntity.class)
                    .where("subId", "=", groupMsgHistroy.get(position).getSubId()).findFirst();
            if (groupChatEntity != null) {
                dm.delete(groupChatEntity);
            }
            GroupChatEntity sonGroupChatEntity = groupMsgHistroy.get(position);
            dm.delete(sonGroupChatEntity);
            RemoveMessageEntity removeMessageEntity = new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid(),
                    RemoveMessageEntity.GROUP_TYPE, sonGroupChatEntity.getLocalNetMessageId());
            dm.save(removeMessageEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Removing the last entry changes the conversation's newest message. With five entries,
        // deleting index 4 makes index 3 the newest. If the list becomes empty, the newest-group
        // record is deleted instead.
        if (position == groupMsgHistroy.size() - 1) {
            groupMsgHistroy.remove(position);
            if (groupMsgHistroy.size() > 0) {
                NewestLocalEventUtils.updateNewestGroup(groupMsgHistroy.get(groupMsgHistroy.size() - 1));
            } else {
                NewestLocalEventUtils.deleteNewestGroup(groupId);
            }
        } else {
            groupMsgHistroy.remove(position);
        }
        groupChatAdapter.setList(groupMsgHistroy);
        mListView.setSelection(position);
        groupChatAdapter.notifyDataSetChanged();
    }

    /**
     * All buttons start hidden, and each kind turns its own on. Text allows copy and forward.
     * Media kinds allow forward, except audio, and pictures add share, collect and, when picShare
     * is "YES", save. Revoke shows only for messages this user sent. The window opens popupHeight
     * above the touch point. Red packets configure the buttons but do not open it, and unknown
     * kinds do nothing.
     */
    private void showPop(int x, int y, View view, int position, String type, String picShare,
                         final String fromOrTo) {
        line_forward.setVisibility(View.GONE);
        forward.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
        line_1.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);
        if (type.equals(EnumLocalMessageType.TEXT.name())) {
            copy.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            load.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);
            line_forward.setVisibility(View.VISIBLE);
            forward.setVisibility(View.VISIBLE);
            if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
                revoke.setVisibility(View.VISIBLE);
                line_3.setVisibility(View.VISIBLE);
            } else {
                revoke.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
            }
            if (groupMsgHistroy.get(position).getFromOrTo().equals(EnumLocalMessageType.MESSAGE_SEND.name())) {
                copyOrDeletePopupWindow.showAtLocation(view, 0, x, y - popupHeight);
            } else {
                copyOrDeletePopupWindow.showAtLocation(view, 0, x, y - popupHeight);
            }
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
        } else if (type.equals(EnumLocalMessageType.SHARE.name()) || type.equals(EnumLocalMessageType.PIC.name())
                || type.equals(EnumLocalMessageType.AUDIO.name()) || type.equals(EnumLocalMessageType.VIDEO.name())
                || type.equals(EnumLocalMessageType.MAP.name()) || type.equals(EnumLocalMessageType.FILE.name())) {
            copy.setVisibility(View.GONE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            if (!type.equals(EnumLocalMessageType.AUDIO.name())) {
                line_forward.setVisibility(View.VISIBLE);
                forward.setVisibility(View.VISIBLE);
            }
            if (type.equals(EnumLocalMessageType.PIC.name())) {
                share.setVisibility(View.VISIBLE);
                line_2.setVisibility(View.VISIBLE);
                if ("YES".equals(picShare)) {
                    load.setVisibility(View.VISIBLE);
                    line_2.setVisibility(View.VISIBLE);
                }
                collection_expression.setVisibility(View.VISIBLE);
                line_4.setVisibility(View.VISIBLE);
            }
            if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
                revoke.setVisibility(View.VISIBLE);
                line_3.setVisibility(View.VISIBLE);
                copyOrDeletePopupWindow.showAtLocation(view, 0, x, y - popupHeight);
            } else {
                revoke.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
                copyOrDeletePopupWindow.showAtLocation(view, 0, x, y - popupHeight);
            }
        }
    }

    public void OpenRedPapper(int position) {
        // 抢红包
        hideSoftInputView();
        // The entry at position must be a GroupChatRedPackets. For a RED_PACKETS_FOR_LUCKY packet,
        // its content is kept in luckyMark before opening. Other packet kinds open with the id and
        // type only.
        GroupChatRedPackets groupChatEntity = (GroupChatRedPackets) groupMsgHistroy.get(position);
        EnumPacketsType packetsType = EnumPacketsType.valueOf(groupChatEntity.getRED_PAPPER_TYPE());
        if (packetsType == EnumPacketsType.RED_PACKETS_FOR_LUCKY) {//口令红包
            luckyMark = groupChatEntity.getContent();
        }
        openRedpper(groupChatEntity.getRED_PAPPER_ID(), packetsType);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are ignored while a recording is running or being auditioned.
        if (chart_recoder_container.Status == RecordStatus.STARTE_RECORD || chart_recoder_container.Status == RecordStatus.STATUE_AUDIO) {
            return;
        }
        int keyCode = v.getId();
        // A click less than 100 ms after LONG_LAST_CLICK is dropped, and the stamp moves to now.
        // Within this method, that is the only place the stamp changes.
        if (System.currentTimeMillis() - LONG_LAST_CLICK < 100) {
            LONG_LAST_CLICK = System.currentTimeMillis();
            return;
        }
        switch (keyCode) {
            case R.id.ly_back:// 退出当前群聊
                finishThis();
                break;
            case R.id.top_iv_right:// 打开群聊详细信息页面
                // Area groups open the detail page by area number; custom groups open it by id and
                // user limits. The result returns under GROUP_DETAIL.
                Intent groupDetail = new Intent(this, GroupDetailActivity.class);
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    groupDetail.putExtra("areaNum", groupId);
                    groupDetail.putExtra("pageType", "areaGroup");
                } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                    groupDetail.putExtra("pageType", "customGroup");
                    groupDetail.putExtra("groupId", selfGroupId);
                    groupDetail.putExtra("userLimits", limit);
                }
                startActivityForResult(groupDetail, GROUP_DETAIL);
                break;
            case R.id.send_sms:// 发送消息按钮
                sendContent = input.getText().toString();
                // Empty text is refused with a toast. Anything else, including text of only
                // spaces, is sent.
                if (TextUtils.isEmpty(sendContent)) {
                    Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage(sendContent);
                }
                break;
            case R.id.image_face:// 显示表情按钮
                hideSoftInputView();
                emotionClick();
                updateTotalCount();
                break;
            case R.id.join_group:
                // Without a current area group, the join request goes out directly, and only while
                // connected. Otherwise the user first confirms a switch.
                if (areaCrowd == null) {
                    Call call = new Call(EnumClient.ANDRIOD, "areaCrowAction", "serverJoinAreaGroup",
                            new Class[]{String.class}, new Object[]{groupId}, MyApplication.instance.getTicketKey());
                    if (Client.INSTANCE.isConnecting()) {
                        Client.INSTANCE.writeObject(call, false);
                    }
                } else {
                    switchGroupPopu();
                }
                break;
            case R.id.add_audio:// 录音按钮
                getAudio();
                break;
            case R.id.red_papper:// 发送红包按钮
                // Without a pay password, the user is sent to set one first, with type 1.
                // Otherwise the red packet page gets the page type, id and name for this group
                // kind.
                boolean paypassword = GloableVarShareprefrence.getPaypassword();
                Intent intent = new Intent();
                if (!paypassword) {
                    intent.setClass(mContext, PayPassWordSetActivity.class);
                    intent.putExtra("type", 1);
                } else {
                    intent.setClass(this, SendRedPacketActivity.class);
                    if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                        intent.putExtra("pageType", "GROUP_SEND");
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("groupName", groupName);
                    } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                        intent.putExtra("pageType", "CUSTOM_GROUP_SEND");
                        intent.putExtra("groupId", selfGroupId + "");
                        intent.putExtra("groupName", groupName);
                    }
                }
                startActivity(intent);
                break;
            case R.id.send_pic:
                SelectPicUtils.selectPicLocal(this, 0, 4, pickManger, 9, false);
                break;
            case R.id.rl_camera:
                onSelectVideo();
                break;
            case R.id.iv_send_add:
                ivAddClick(GroupChatActivity.this.GROUP_DETAIL);
                break;
            case R.id.rl_chat_location:// 位置信息
                // Request code 5 returns the picked location to onActivityResult, which calls
                // sendMap.
                Intent mapIntent = new Intent(this, SelectLocationActivity.class);
                startActivityForResult(mapIntent, 5);
                break;
            case R.id.rl_sendFile:// 发送文件
                openFileExploer();
                break;
            case R.id.rl_sendFile_below:
                openFileExploer();
                break;
            case R.id.iv_no_disturb_area:
                // The waiting indicator stays up only when the request went out. onMsgEvent hides
                // it when the result arrives.
                showWaiting();
                if(!GroupShieldTools.sendGroupShield(mContext, groupId)){
                    hideWaiting();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendOrCancelClick(View v) {
        super.sendOrCancelClick(v);
        switch (v.getId()) {
            case R.id.tv_play_cancle:
                chart_recoder_container.Status = RecordStatus.CANCLE_RECORD;
                ll_play_check.setVisibility(View.GONE);
                chart_recoder_container.resetView();
                changeAdapterAnim(false);
                break;
            case R.id.tv_play_send:
                sendAudio(chart_recoder_container.getCurrentTime(), chart_recoder_container.getFilePath());

                chart_recoder_container.Status = RecordStatus.PREPARE_RECOIRD;
                ll_play_check.setVisibility(View.GONE);
                chart_recoder_container.resetView();
                changeAdapterAnim(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (chart_recoder_container.Status == RecordStatus.STATUE_AUDIO) {
            chart_recoder_container.Status = RecordStatus.CANCLE_RECORD;
            ll_play_check.setVisibility(View.GONE);
            chart_recoder_container.resetView();
            changeAdapterAnim(false);
            hideAllBottomView(true);
        } else if (!JCVideoPlayer.backPress()) {
            finishThis();
            super.onBackPressed();
        }
    }

    private void finishThis() {
        // The draft is saved from the input before finish, so leaving through this method keeps
        // unsent text. The static handle is cleared and the EventBus registration from onCreate is
        // removed.
        saveDraft();
        MediaManager.release();
        mGroupChatActivity = null;
        EventBusUtils.getInstance().unRegister(this);
        finish();
    }

    private void sendMessage(String content) {
        // Text follows the same show, save, cache and write order as the other senders;
        // getMyChatMessage already sets the loading state. Any saved draft is deleted because its
        // text is now being sent.
        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
        myChatMessage.setContend(content);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
        GroupChatText groupChatText = ChatUtils.getGroupChatText(myChatMessage);
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
        if (isClickLoading) {
            refreshUI(groupChatText);
        } else {
            groupMsgHistroy.add(groupChatText);
            groupChatAdapter.notifyDataSetChanged();
            moveToListViewBottom(groupChatAdapter);
        }
        try {
            dm.saveOrUpdate(groupChatText);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        GroupMessage groupMessage = new GroupMessage();
        groupMessage.setContend(content);
        groupMessage.setGroupName(groupName);
        groupMessage.setArea(groupId);
        groupMessage.setGroupid(groupId);
        if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
            groupMessage.setType(EnumMessageType.AREA_GROUP_CHAT);
        } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
            groupMessage.setType(EnumMessageType.GROUP_CHAT);
            groupMessage.setGroupHeadPic(head_pic_url);
        }
        groupMessage.setUuid(uuid.toString());
        groupMessage.setTime(TimeUtils.getAllDateTime(date));
        if (draftEntity != null) {
            draftDBUtils.delDraft(draftEntity);
            draftDBUtils.delAtList(atList);
        }
        // Mentions that cleanNone keeps for the content mark the message as an @ message carrying
        // their user names, and the list is then cleared. The input is emptied after the write.
        if (atList != null) {
            atList = draftDBUtils.cleanNone(atList, content);
            if (atList.size() > 0) {
                groupMessage.setIfAt(true);
                groupMessage.setAtUserNames(draftDBUtils.getAtList(atList));
                atList.clear();
            }
        }

        MyApplication.instance.messageCacheMap.put(uuid.toString(), groupMessage);
        Call call = new Call(EnumClient.ANDRIOD, "groupMessageAction", "inMessage", new Class[]{SuperMessage.class},
                new Object[]{groupMessage}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
        input.setText("");
    }

    // 分享消息
    private void sendShareMessage(ShareUrlModel model) {
        // A null model does nothing. The share type string must name an EnumShareType constant,
        // since valueOf throws otherwise. The progress dialog is stored in sfProgrssDialog. The
        // local share entry is shown and saved before the server message is written, and it is
        // kept even when the connection is down.
        if (model != null) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
            UUID uuid = UUID.randomUUID();
            Date date = new Date();
            MyChatMessage message = getMyChatMessage(uuid, date);
            message.setLocalMessageType(EnumLocalMessageType.SHARE);
            message.setIsSendOk(IS_SEND_LOADING);
            message.setTitle(model.getTitle());
            message.setText(model.getContend());
            message.setTitleurl(model.getUrl());
            message.setUrl(model.getUrl());
            message.setImageurl(model.getPicUrl());
            message.setSharetype(model.getShareType());
            GroupChatShare groupChatShare = ChatUtils.getGroupChatShare(message);
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
            if (isClickLoading) {
                refreshUI(groupChatShare);
            } else {
                groupMsgHistroy.add(groupChatShare);
                groupChatAdapter.notifyDataSetChanged();
                moveToListViewBottom(groupChatAdapter);
            }
            try {
                dm.saveOrUpdate(groupChatShare);
                dm.saveOrUpdate(groupChatEntity);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
            ShareGroupMessage shareGroupMessage = new ShareGroupMessage();
            shareGroupMessage.setTitle(model.getTitle());
            shareGroupMessage.setText(model.getContend());
            shareGroupMessage.setTitleurl(model.getUrl());
            shareGroupMessage.setUrl(model.getUrl());
            shareGroupMessage.setImageurl(model.getPicUrl());
            shareGroupMessage.setSharetype(EnumShareType.valueOf(model.getShareType()));
            shareGroupMessage.setGroupName(groupName);
            shareGroupMessage.setArea(groupId);
            shareGroupMessage.setGroupid(groupId);
            if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                shareGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_SHARE);
            } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                shareGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_SHARE);
                shareGroupMessage.setGroupHeadPic(head_pic_url);
            }
            shareGroupMessage.setUuid(uuid.toString());
            shareGroupMessage.setTime(TimeUtils.getAllDateTime(date));
            MyApplication.instance.messageCacheMap.put(uuid.toString(), shareGroupMessage);
            Call call = new Call(EnumClient.ANDRIOD, "shareGroupMessageAction", "inMessage",
                    new Class[]{SuperMessage.class}, new Object[]{shareGroupMessage},
                    MyApplication.instance.getTicketKey());
            if (!Client.INSTANCE.isConnecting()) {
                Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Client.INSTANCE.writeObject(call, false);
            }
            moveToListViewBottom(groupChatAdapter);
        }
    }

    public void joinGroupSuccess(final AreaGroupCrowd areaGroupCrowd) {
        // Runs on the UI thread. It marks the user as joined and shows the input bar and tool row
        // in place of the join button.
        runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(GroupChatActivity.this, "加群成功", Toast.LENGTH_SHORT).show();
                isJoin = true;
                pic.setVisibility(View.GONE);
                pic.setImageResource(R.mipmap.group);
                joinGroup.setVisibility(View.GONE);
                ll_send.setVisibility(View.VISIBLE);
                rl_select_tool.setVisibility(View.VISIBLE);
            }

        });
    }

    private void switchGroupPopu() {
        // Dims the window to 0.6 alpha while the confirm popup is open and restores full alpha on
        // dismiss. Confirm asks the server to switch the user's area group to groupId, only while
        // connected, and closes the popup either way.
        View view = LayoutInflater.from(this).inflate(R.layout.switch_group_popu_layout, null);
        switchAreaPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        switchAreaPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        final LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        switchAreaPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        switchAreaPopupWindow.showAtLocation(joinGroup, Gravity.CENTER, 0, 0);
        TextView change_area = (TextView) view.findViewById(R.id.sex_text);
        change_area.setText("您当前在" + areaCrowd.getAeraname() + ",确定要切换到" + groupName + "吗？");
        Button submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Call call = new Call(EnumClient.ANDRIOD, "areaCrowAction", "serverExChangeAreaGroup",
                        new Class[]{String.class}, new Object[]{groupId}, MyApplication.instance.getTicketKey());
                if (Client.INSTANCE.isConnecting()) {
                    Client.INSTANCE.writeObject(call, false);
                }
                switchAreaPopupWindow.dismiss();
            }
        });
        Button cancel = (Button) view.findViewById(me.lxz.photopicker.R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAreaPopupWindow.dismiss();
            }
        });
    }

    public void switchGroup(final AreaGroupCrowd areaGroupCrowd) {
        // The input becomes usable only if the new area group's arealayer equals this screen's
        // groupId; otherwise the join button comes back. Either way, groupName and the user's
        // stored area group are updated from the reply.
        runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(GroupChatActivity.this, "切换群成功", Toast.LENGTH_SHORT).show();
                pic.setVisibility(View.GONE);
                pic.setImageResource(R.mipmap.group);
                if (areaGroupCrowd.getArealayer().equals(groupId)) {
                    joinGroup.setVisibility(View.GONE);
                    ll_send.setVisibility(View.VISIBLE);
                    rl_select_tool.setVisibility(View.VISIBLE);
                    isJoin = true;
                } else {
                    joinGroup.setVisibility(View.VISIBLE);
                    ll_send.setVisibility(View.GONE);
                    rl_select_tool.setVisibility(View.GONE);
                }
                groupName = areaGroupCrowd.getAeraname();
                MyApplication.instance.hmtUser.setAreaCrowd(areaGroupCrowd);
            }
        });
    }

    // 更新当前群聊
    public void updateGroupMessage(final GroupChatEntity groupChatEntity) {
        // While isClickLoading is set, the new message is not added to the list. The unread badge
        // counts up whenever the last visible row is not the last entry. For example, with 20
        // entries and row 15 last visible, the count goes up by one.
        runOnUiThread(new Runnable() {

            public void run() {
                if(!isClickLoading) {
                    groupMsgHistroy.add(groupChatEntity);
                    groupChatAdapter.setList(groupMsgHistroy);
                    groupChatAdapter.notifyDataSetChanged();
                }
                if (mListView.getLastVisiblePosition() != groupMsgHistroy.size() - 1) {
                    noReadGroCount++;
                    noReadMessage_count.setVisibility(View.VISIBLE);
                    noReadMessage_count.setText(noReadGroCount + "");
                }
            }
        });

    }

    @Override
    public void updateTotalCount() {
        // Hides the unread badge and restarts its count.
        noReadMessage_count.setVisibility(View.GONE);
        noReadGroCount = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 4 and 5 are literals: 4 goes to the photo picker, and 5 carries a picked
        // location.
        switch (requestCode) {
            case 4:// 自定义表情
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // The location page returns the map image path, a title used as the address
                    // text, and the coordinate.
                    String mapPath = data.getStringExtra("mapPath");
                    String detail = data.getStringExtra("title");
                    Coordinate coordinate = (Coordinate) data.getSerializableExtra("coordinate");
                    sendMap(coordinate, detail, mapPath);
                }
                break;
            case REQUEST_SELECT_NICK:
                if (data != null) {
                    String str = data.getStringExtra("nick");
                    String userName = data.getStringExtra("userName");
                    // A member already present as "@nick" in the text is not added twice.
                    // Otherwise the nick and a space are appended without an "@", so input "hi @"
                    // with nick "sun" becomes "hi @sun ". The cursor moves to the end and the
                    // keyboard is forced open.
                    if (!input.getText().toString().contains("@" + str)) {
                        ATEntity atEntity = new ATEntity();
                        atEntity.setAtUserName(userName);
                        atEntity.setAtNickName(str);
                        atEntity.setGroupId(groupId);
                        atEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
                        atList.add(atEntity);
                        input.setText(input.getText().append(str + " "));
                        input.setSelection(input.getText().length());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
                    }
                }
                break;
            case GROUP_DETAIL:
                if (resultCode == RESULT_OK) {
                    // The detail page can report that history was deleted, which empties the list
                    // here. It can also report a new custom group name for the title.
                    boolean isDelete = data.getBooleanExtra("isdelete", false);
                    String selfGroupName = data.getStringExtra("selfGroupName");
                    if (isDelete) {
                        groupMsgHistroy.clear();
                        groupChatAdapter.notifyDataSetChanged();
                    }
                    if (selfGroupName != null) {
                        friend_tv.setText(selfGroupName);
                    }
                }
                break;
            case CODE_CAMERA_REQUEST:
                // 拍照
                if (resultCode == RESULT_OK) {
                    // The camera writes to clip_temp.jpg under the hidden .hongmeng folder. If no
                    // card is mounted, nothing is sent.
                    if (SdcardTool.sdCardMounted()) {
                        String path = Environment.getExternalStorageDirectory() + "/.hongmeng/clip_temp.jpg";
                        sendGroupPic(path);
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    // The picked URI is turned into a file path. A null path sends nothing, and
                    // the file name is the text after the last slash.
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        String url = GetPathFromUri4kitkat.getPath(this, uri);
                        if (url != null) {
                            String fileName = url.substring(url.lastIndexOf("/") + 1);
                            sendFile(url, fileName);
                        }
                    }
                }
                break;
        }
    }

    private void sendGroupPic(final String path) {
        // All decoding and saving in this method runs on the UI thread. The thumbnail is decoded
        // at inSampleSize 4 in RGB_565, so a 4000 by 3000 photo decodes to 1000 by 750 before
        // saveThumbPic stores it. The full image is re-saved under .hongmeng/real; if it cannot be
        // decoded, nothing is shown or sent. The upload name is the uuid with .png.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                File file = new File(path);
                if (file.exists()) {
                    Bitmap sendBitmap = null;
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = 4;
                        sendBitmap = BitmapFactory.decodeFile(path, options);
                    }
                    String thumPicPath = null;
                    if (sendBitmap != null) {
                        thumPicPath = ChatUtils.saveThumbPic(sendBitmap, extDir);
                        if (!sendBitmap.isRecycled()) {
                            sendBitmap.recycle();
                        }
                    }
                    SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/real/");
                    String realPath = extDir + "/.hongmeng/real";
                    Bitmap realBitmap = BitmapUtils.createBitmap(path);
                    if (realBitmap != null) {
                        String realPicPicPath = BitmapUtils.saveBitmap(realBitmap, realPath);
                        if (realBitmap != null && !realBitmap.isRecycled()) {
                            realBitmap.recycle();
                        }
                        UUID picUuid = UUID.randomUUID();
                        Date date = new Date();
                        MyChatMessage message = getMyChatMessage(picUuid, date);
                        message.setThum_picture_path(thumPicPath);
                        message.setReal_picture_path(realPicPicPath);
                        if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                            message.setHeadPic(head_pic_url);
                        }
                        message.setLocalMessageType(EnumLocalMessageType.PIC);
                        GroupChatPic groupChatPic = ChatUtils.getGroupChatPic(message);
                        groupChatPic.setIsGetNet("NO");
                        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
                        if (isClickLoading) {
                            refreshUI(groupChatPic);
                        } else {
                            groupMsgHistroy.add(groupChatPic);
                            groupChatAdapter.notifyDataSetChanged();
                            moveToListViewBottom(groupChatAdapter);
                        }
                        try {
                            dm.save(groupChatPic);
                            dm.saveOrUpdate(groupChatEntity);
                            // 将图片传输到服务器
                            PicGroupMessage picGroupMessage = FileSendTools
                                    .createPicGroupMessage(picUuid + ".png", realPicPicPath);
                            picGroupMessage.setGroupid(groupId);
                            if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                                picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
                            } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                                picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
                                picGroupMessage.setGroupHeadPic(head_pic_url);
                            }
                            picGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                            picGroupMessage.setGroupName(groupName);
                            picGroupMessage.setUuid(picUuid.toString());
                            picGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                            MyApplication.instance.messageCacheMap.put(picUuid.toString(), picGroupMessage);
                            Call call = new Call(EnumClient.ANDRIOD, "PicGroupMessageAction", "inMessage",
                                    new Class[]{SuperMessage.class}, new Object[]{picGroupMessage},
                                    MyApplication.instance.getTicketKey());
                            if (!Client.INSTANCE.isConnecting()) {
                                Toast.makeText(GroupChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                            } else {
                                Client.INSTANCE.writeObject(call, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void sendFile(String url, String originalname) {
        // Files over 20 * 1024 * 1024 = 20971520 bytes are refused before anything is shown. The
        // whole file is read in 1024-byte steps, and the length of the result is used as the size
        // in both the entry and the server message.
        UUID fileUuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage message = getMyChatMessage(fileUuid, date);
        message.setFilePath(url);
        message.setLocalMessageType(EnumLocalMessageType.FILE);
        message.setIsSendOk(IS_SEND_LOADING);
        // A missing file passes the size check with length 0. It then fails at FileInputStream,
        // which is caught below, and nothing is shown.
        File file = new File(url);
        if (file.length() > 20 * 1024 * 1024) {
            com.belviro.android.mall.utils.ToastTools.show(this, "文件太大了");
            return;
        }
        try {
            FileInputStream is = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int length1;
            byte[] mbytes = new byte[1024];
            try {
                while (-1 != (length1 = is.read(mbytes))) {
                    baos.write(mbytes, 0, length1);
                }
            } finally {
                is.close();
            }
            byte[] bytes = baos.toByteArray();
            message.setFile_size(bytes.length);
            message.setFile_title(originalname);
            message.setFile_status(EnumMessageStatus.HAS_READ.name());
            GroupChatFile groupChatFile = ChatUtils.getGroupChatFile(message);
            groupChatFile.setIsGetNet("NO");
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
            if (isClickLoading) {
                refreshUI(groupChatFile);
            } else {
                groupMsgHistroy.add(groupChatFile);
                groupChatAdapter.notifyDataSetChanged();
                moveToListViewBottom(groupChatAdapter);
            }
            dm.save(groupChatFile);
            dm.saveOrUpdate(groupChatEntity);
            // 将文件传输到服务器
            String fileName = fileUuid.toString() + "." + url.substring(url.lastIndexOf(".") + 1);
            FileGroupMessage fileGroupMessage = FileSendTools.createFileGroupMessage(fileName, url);
            fileGroupMessage.setGroupid(groupId);
            fileGroupMessage.setGroupName(groupName);
            fileGroupMessage.setUuid(fileUuid.toString());
            if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                fileGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_FILE);
            } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                fileGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_FILE);
                fileGroupMessage.setGroupHeadPic(head_pic_url);
            }
            fileGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            fileGroupMessage.setTime(TimeUtils.getAllDateTime(date));
            fileGroupMessage.setOriginalname(originalname);
            fileGroupMessage.setFilesize(bytes.length);
            MyApplication.instance.messageCacheMap.put(fileUuid.toString(), fileGroupMessage);
            Call call = new Call(EnumClient.ANDRIOD, "fileGroupMessageAction", "inMessage",
                    new Class[]{SuperMessage.class}, new Object[]{fileGroupMessage},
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
     * Sticky, so a rename posted before this screen registered is delivered at registration. That
     * happens in onCreate before the list exists, and the null check skips that case. Entries of
     * the named group and member get the new group nickname as their mark name.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ModifyNickName(EBMsgEvent.ModifyGroupNickName modifyGroupNickName) {
        if (groupMsgHistroy != null) {
            for (int i = 0; i < groupMsgHistroy.size(); i++) {
                if (groupMsgHistroy.get(i).getGroupId().equals(modifyGroupNickName.groupId) && groupMsgHistroy.get(i).getMemberName().equals(modifyGroupNickName.memberName)) {
                    groupMsgHistroy.get(i).setMarkName(modifyGroupNickName.groupNickName);
                }
            }
            groupChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as ModifyNickName, here applying a member's new head picture.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ModifyPic(EBChatMsgEvent.ModifyImag modifyImag) {
        if (groupMsgHistroy != null) {
            for (int i = 0; i < groupMsgHistroy.size(); i++) {
                if (groupMsgHistroy.get(i).getGroupId().equals(modifyImag.groupId) && groupMsgHistroy.get(i).getMemberName().equals(modifyImag.memberName)) {
                    groupMsgHistroy.get(i).setHead_pic(modifyImag.pic);
                }
            }
            groupChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化MyChatMessage
     *
     * @param uuid
     * @param date
     * @return
     */
    private MyChatMessage getMyChatMessage(UUID uuid, Date date) {
        // Sets the fields every outgoing message shares: direction MESSAGE_SEND, read status,
        // loading state, the given uuid and date, and the current user's name. It also records the
        // group name and id as they are at call time. The group kind comes from groupType, and
        // custom groups also get the head picture.
        MyChatMessage message = new MyChatMessage();
        message.setUuid(uuid.toString());
        message.setGroupName(groupName);
        message.setGroupId(groupId);

        message.setStatus(EnumMessageStatus.HAS_READ);
        message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        message.setIsSendOk(IS_SEND_LOADING);
        message.setDate(date);
        message.setFriendname(MyApplication.instance.getCurrentUser().getName());

        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            message.setGroupHeadPic(head_pic_url);
        }
        return message;
    }

    // 通过消息id判断当前消息是否发送成功
    public void ifMessageSendOk(final String muuid, final String time, final Integer netId, final boolean isSendOk) {
        // Finds list entries whose subId equals muuid. Success sets IS_SEND_SUCCESS and the
        // server's netId; failure sets IS_SEND_FAILURE and leaves the net id as it was. Text,
        // picture, audio, video, map, file and share entries are handled, and other kinds are left
        // alone. Only the in-memory entries change here.
        runOnUiThread(new Runnable() {

            public void run() {
                if (groupChatAdapter != null) {
                    List<GroupChatEntity> mList = groupChatAdapter.getAdapterData();
                    for (GroupChatEntity groupChatEntity : mList) {
                        if (groupChatEntity != null && groupChatEntity.getSubId() != null
                                && groupChatEntity.getSubId().equals(muuid)) {
                            if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                GroupChatText groupChatText = (GroupChatText) groupChatEntity;
                                if (isSendOk) {
                                    groupChatText.setIsSendOk(IS_SEND_SUCCESS.name());
                                    groupChatText.setLocalNetMessageId(netId);
                                    groupChatAdapter.notifyDataSetChanged();
                                } else {
                                    groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    groupChatAdapter.notifyDataSetChanged();
                                }
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
                                if (isSendOk) {
                                    groupChatPic.setIsSendOk(IS_SEND_SUCCESS.name());
                                    groupChatPic.setLocalNetMessageId(netId);
                                    groupChatAdapter.notifyDataSetChanged();
                                } else {
                                    groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    groupChatAdapter.notifyDataSetChanged();
                                }
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
                                if (isSendOk) {
                                    groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    groupChatAudio.setLocalNetMessageId(netId);
                                    groupChatAdapter.notifyDataSetChanged();
                                } else {
                                    groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    groupChatAdapter.notifyDataSetChanged();
                                }
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())) {
                                GroupChatVideo groupChatVideo = (GroupChatVideo) groupChatEntity;
                                if (isSendOk) {
                                    groupChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    groupChatVideo.setLocalNetMessageId(netId);
                                    groupChatAdapter.notifyDataSetChanged();
                                } else {
                                    groupChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    groupChatAdapter.notifyDataSetChanged();
                                }
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())) {
                                GroupChatMap groupChatMap = (GroupChatMap) groupChatEntity;
                                if (isSendOk) {
                                    groupChatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    groupChatMap.setLocalNetMessageId(netId);
                                    groupChatAdapter.notifyDataSetChanged();
                                } else {
                                    groupChatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    groupChatAdapter.notifyDataSetChanged();
                                }
                            } else if (EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())) {
                                GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                                if (isSendOk) {
                                    groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    groupChatFile.setLocalNetMessageId(netId);
                                    groupChatAdapter.notifyDataSetChanged();
                                } else {
                                    groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    groupChatAdapter.notifyDataSetChanged();
                                }
                            } else if (EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())) {
                                GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
                                if (isSendOk) {
                                    groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    groupChatShare.setLocalNetMessageId(netId);
                                    groupChatAdapter.notifyDataSetChanged();
                                } else {
                                    groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    groupChatAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void updateWhenLoadMessage(final List<GroupChatEntity> groupChatEntityList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the first call, an empty page ends refreshing with a no-more toast and
                // leaves the list alone. The first call goes on even when the page is empty.
                if (!isFirst) {
                    if (groupChatEntityList.isEmpty()) {
                        Toast.makeText(GroupChatActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        mListView.stopRefresh();
                        // 完成刷新
                        refreshState = 1;
                        return;
                    }
                } else {
                    isFirst = false;
                }
                if (groupMsgHistroy != null) {
                    // The page is reversed before it is put in front, so an incoming c, b, a
                    // becomes a, b, c ahead of the current entries.
                    Collections.reverse(groupChatEntityList);
                    List<GroupChatEntity> chatEntities = new ArrayList<>();
                    // More than 10 offline messages adds the unread marker inside the page.
                    if (offlineCount > 10) {
                        chatEntities = GroupChatMessageTools.getInstance().checkAddNRPosition(groupChatEntityList, llNotReadMore, readedLastId);
                    } else {
                        chatEntities = groupChatEntityList;
                    }
                    groupMsgHistroy.addAll(0, chatEntities);
                    groupChatAdapter.notifyDataSetChanged();
                    int size = groupChatEntityList.size();
                    // On API 21 and up, the list selects position size + 1, offset by the header
                    // height. It adds 20 dp when the first old entry is at most 150000 ms after
                    // the last new one. A 60 second gap of 60000 ms adds the 20 dp, but a 3 minute
                    // gap of 180000 ms does not.
                    if (Build.VERSION.SDK_INT >= 21) {
                        int flightHeight = 0;
                        if (size > 0 && (groupMsgHistroy.size() > size)) {
                            if ((groupMsgHistroy.get(size).getDate().getTime() - groupMsgHistroy.get(size - 1).getDate().getTime()) <= 150000) {
                                flightHeight = DiPUtils.dip2px(GroupChatActivity.this, 20);
                            }
                        }
                        mListView.setSelectionFromTop(size + 1, mListView.getXHeaderViewHeight() + flightHeight);
                    } else {
                        mListView.setSelection(size);
                    }

                    mListView.stopRefresh();
                    // 完成刷新
                    refreshState = 1;
                }
            }
        });

    }

    // 清空聊天列表
    public void clearUI() {
        // Empties the shared list on the UI thread and redraws.
        runOnUiThread(new Runnable() {
            public void run() {
                groupMsgHistroy.clear();
                groupChatAdapter.notifyDataSetChanged();
            }
        });
    }

    public List<GroupChatEntity> getCurrentHistoryList() {
        // Returns the list object the adapter draws from, so edits by callers show up in the
        // adapter on its next redraw.
        return groupMsgHistroy;
    }

    @Override
    public void changeListViewSelection() {
        // Scrolls to the end and clears the unread badge, but only when the list has entries.
        if (groupMsgHistroy != null && !groupMsgHistroy.isEmpty()) {
            moveToListViewBottom(groupChatAdapter);
            updateTotalCount();
        }
    }

    /**
     * 从数据库中读取草稿，并用本地保存的群信息更新群名和群头像
     */
    private void initDataFromDataBase() {
        // A draft ending with "@" over an empty input sets toSelect to false, so the next goSelect
        // does not open the member picker. The draft text is restored with its emoji spans. For an
        // all-digit groupId, the stored custom group's name and picture replace the intent values.
        // The title text set earlier is not changed here.
        draftEntity = draftDBUtils.getGroupDraftFromDB(groupId);
        if (draftEntity != null) {
            String oldDraft = draftEntity.getContent();
            if ("".equals(input.getText().toString()) && oldDraft.endsWith("@")) {
                toSelect=false;
            }
            SpannableStringBuilder builder = SystemEmotionUtils.getEmotionFromDraft(oldDraft, mContext);
            input.setText(builder);
        }
        if (NumberUtils.isDigits(groupId)) {
            CustomGroupEntivity customGroupEntivity = CustomGroupEntivityUtils
                    .get(Integer.parseInt(groupId));
            if (customGroupEntivity != null) {
                groupName = customGroupEntivity.getGroupName();
                head_pic_url = customGroupEntivity.getPicURL();
            }
        }
    }

    /**
     * Accessors for the picture viewer views found in onCreate.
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

    /**
     * 文件下载完成后更新列表中对应的文件消息
     *
     * @param tempGroupChatFile
     */
    public void updateDownLoadFile(final GroupChatFile tempGroupChatFile) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The entry with the same subId must be a GroupChatFile, since it is cast. It
                // takes the downloaded path and is marked local and read.
                List<GroupChatEntity> mList = groupChatAdapter.getAdapterData();
                for (GroupChatEntity groupChatEntity : mList) {
                    if (groupChatEntity.getSubId() != null
                            && groupChatEntity.getSubId().equals(tempGroupChatFile.getSubId())) {
                        GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                        groupChatFile.setFILE_PATH(tempGroupChatFile.getFILE_PATH());
                        groupChatFile.setIsGetNet("NO");
                        groupChatFile.setFile_status(EnumMessageStatus.HAS_READ.name());
                        groupChatAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    // 撤回成功后更新自己的UI
    public void ifRevokeSuccess(final boolean isSuccess, final String result, final boolean isSend) {
        // Popups are dismissed both before and after the update. On success, every entry whose
        // subId equals result is removed, and a toast names who revoked it: this user when isSend
        // is true, the system when the entry has no member name, and otherwise the member. Text,
        // picture, audio, video, map, file and share entries are removed; other kinds only get the
        // toast. On failure, result is the message shown.
        runOnUiThread(new Runnable() {

            public void run() {
                mHandler.sendEmptyMessage(400);
                if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
                new PopupList().hidePopupListWindow();
                if (isSuccess) {
                    if (groupChatAdapter == null) {
                        return;
                    }
                    List<GroupChatEntity> mList = groupChatAdapter.getAdapterData();
                    Iterator<GroupChatEntity> iterator = mList.iterator();
                    while (iterator.hasNext()) {
                        GroupChatEntity groupChatEntity = iterator.next();
                        if (groupChatEntity != null && groupChatEntity.getSubId() != null
                                && groupChatEntity.getSubId().equals(result)) {
                            String content;
                            if (isSend) {
                                content="你成功撤回了一条消息";
                            }else if(groupChatEntity.getMemberName() == null){
                                content="系统撤回了一条消息";
                            }else {
                                content=groupChatEntity.getMemberName() + "撤回了一条消息";
                            }
                            ToastTools.show(GroupChatActivity.this,content);
                            if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                GroupChatText text = (GroupChatText) groupChatEntity;
                                iterator.remove();
                                groupChatAdapter.notifyDataSetChanged();
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                GroupChatPic pic = (GroupChatPic) groupChatEntity;
                                iterator.remove();
                                groupChatAdapter.notifyDataSetChanged();
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                GroupChatAudio audio = (GroupChatAudio) groupChatEntity;
                                iterator.remove();
                                groupChatAdapter.notifyDataSetChanged();
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())) {
                                iterator.remove();
                                groupChatAdapter.notifyDataSetChanged();
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())) {
                                iterator.remove();
                                groupChatAdapter.notifyDataSetChanged();
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                                GroupChatFile file = (GroupChatFile) groupChatEntity;
                                iterator.remove();
                                groupChatAdapter.notifyDataSetChanged();
                            } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                                iterator.remove();
                                groupChatAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                } else {
                    ToastTools.show(GroupChatActivity.this,result);
                }
                if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }

        });
    }

    // 处理群聊图片
    public class MutliThread implements Runnable {
        /**
         * The picked file; run copies its path and works from that path.
         */
        private File file;
        /**
         * Kept as a field so the UI runnable posted in run can read it. Each file gets its own
         * instance, so threads do not share it.
         */
        private GroupChatPic groupChatPic;

        public MutliThread(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // GIF files keep their path as both thumbnail and full picture and upload as .gif.
            // Other files get a sampled thumbnail and a re-saved full image, as in sendGroupPic.
            // The entity is saved on this worker thread, then the list update is posted to the UI
            // thread before the Call is written.
            String path = file.getAbsolutePath();
            File file = new File(path);
            if (file.exists()) {
                String thumPicPath, realPicPicPath;
                if (path.endsWith(".gif")) {
                    realPicPicPath = thumPicPath = path;
                } else {
                    Bitmap sendBitmap = null;
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = 4;
                        sendBitmap = BitmapFactory.decodeFile(path, options);
                    }
                    thumPicPath = ChatUtils.saveThumbPic(sendBitmap, extDir);
                    if (sendBitmap != null && !sendBitmap.isRecycled()) {
                        sendBitmap.recycle();
                    }
                    SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/real/");
                    String realPath = extDir + "/.hongmeng/real";
                    Bitmap realBitmap = BitmapUtils.createBitmap(path);
                    realPicPicPath = BitmapUtils.saveBitmap(realBitmap, realPath);
                    if (realBitmap != null && !realBitmap.isRecycled()) {
                        realBitmap.recycle();
                    }
                }
                UUID picUuid = UUID.randomUUID();
                Date date = new Date();
                MyChatMessage message = getMyChatMessage(picUuid, date);
                message.setThum_picture_path(thumPicPath);
                message.setReal_picture_path(realPicPicPath);
                if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    message.setHeadPic(head_pic_url);
                }
                message.setLocalMessageType(EnumLocalMessageType.PIC);
                groupChatPic = ChatUtils.getGroupChatPic(message);
                groupChatPic.setIsGetNet("NO");
                GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
                try {
                    dm.save(groupChatPic);
                    dm.saveOrUpdate(groupChatEntity);
                    // 将图片传输到服务器
                    String fileName;
                    // The upload name follows the full picture's extension: a .gif path gives
                    // uuid.gif, and anything else gives uuid.png.
                    if (realPicPicPath.endsWith(".gif")) {
                        fileName = picUuid + ".gif";
                    } else {
                        fileName = picUuid + ".png";
                    }
                    PicGroupMessage picGroupMessage = FileSendTools
                            .createPicGroupMessage(fileName, realPicPicPath);
                    picGroupMessage.setGroupid(groupId);
                    if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
                        picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
                    } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
                        picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
                        picGroupMessage.setGroupHeadPic(head_pic_url);
                    }
                    picGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                    picGroupMessage.setGroupName(groupName);
                    picGroupMessage.setUuid(picUuid.toString());
                    picGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                    MyApplication.instance.messageCacheMap.put(picUuid.toString(), picGroupMessage);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isClickLoading) {
                                refreshUI(groupChatPic);
                            } else {
                                groupMsgHistroy.add(groupChatPic);
                                groupChatAdapter.notifyDataSetChanged();
                                moveToListViewBottom(groupChatAdapter);
                            }
                        }
                    });
                    Call call = null;
                    try {
                        call = new Call(EnumClient.ANDRIOD, "PicGroupMessageAction", "inMessage",
                                new Class[]{SuperMessage.class}, new Object[]{picGroupMessage},
                                MyApplication.instance.getTicketKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A GIF is copied to SyncImage in the external cache dir, named with the
                    // current time in ms. The stored row whose two picture paths both equal the
                    // picked path is then pointed at the copy. The entry posted to the list keeps
                    // the picked path.
                    if (path.endsWith(".gif")) {
                        String mLocalSavePath = mContext.getExternalCacheDir().getAbsolutePath() + "/SyncImage/" + System.currentTimeMillis() + path.substring(path.lastIndexOf("."));
                        BitmapUtils.copyFile(path, mLocalSavePath);
                        GroupChatPic chatPic = dm.selector(GroupChatPic.class).where(WhereBuilder.b("REAL_PICTURE_PATH", "=", path).and("PICTURE_PATH", "=", path)).findFirst();
                        if (chatPic != null) {
                            chatPic.setREAL_PICTURE_PATH(mLocalSavePath);
                            chatPic.setPicture_path(mLocalSavePath);
                            dm.saveOrUpdate(chatPic);
                        }
                    }
                    // The disconnected toast has to be posted to the UI thread from this worker
                    // thread.
                    if (!Client.INSTANCE.isConnecting()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GroupChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Client.INSTANCE.writeObject(call, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onProcessed(List<File> list) {
        // Starts one new thread per file. The threads run independently, so pictures can reach the
        // list in a different order than they were picked.
        for (int i = 0; i <= list.size() - 1; i++) {
            MutliThread m = new MutliThread(list.get(i));
            Thread t = new Thread(m);
            t.start();
        }
    }

    @Override
    protected void onPause() {
        // Audio playback in the list is reset before the activity pauses.
        groupChatAdapter.resetAudioPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match getDataFromBundle. offlineCount is stored too, although onCreate reads it
        // from the intent.
        super.onSaveInstanceState(outState);
        pickManger.onSaveInstanceState(outState);
        SaveApplicationUtils.saveBundle(outState);
        if (groupType.equals(MESSAGE_AREA_GROUP.name())) {
            outState.putBoolean("isJoin", isJoin);
            outState.putSerializable("areaCrowd", areaCrowd);
            outState.putString("groupId", groupId);
        } else if (groupType.equals(MESSAGE_CUSTOM_GROUP.name())) {
            outState.putString("head_pic_url", head_pic_url);
            outState.putString("limit", limit);
            outState.putInt("selfGroupId", selfGroupId);
            outState.putString("groupId", groupId);
        }
        outState.putSerializable("model", model);
        outState.putInt("offlineCount", offlineCount);
        outState.putString("groupName", groupName);
        outState.putString("groupType", groupType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EBChatMsgEvent.GroupShiedEvent groupShiedEvent) {
        hideWaiting();
        if (groupId.equals(groupShiedEvent.groupId)) {
            if (groupShiedEvent.isSuccess) {
                if (groupShiedEvent.shield == 0) {
                    ivNoDisturb.setVisibility(View.GONE);
                    ivNoDisturbArea.setImageResource(R.mipmap.img_desturbe);
                } else if (groupShiedEvent.shield == 1 && com.belviro.android.common.util.NumberUtils.isNumber(groupId)) {
                    ivNoDisturb.setVisibility(View.VISIBLE);
                } else {
                    ivNoDisturbArea.setImageResource(R.mipmap.img_no_desturbe);
                }
            } else {
                ToastTools.show(mContext, "操作失败！");
            }
        }
    }

    private void refreshUI(GroupChatEntity groupChatEntity) {
        // Clears the list, reads the 15 newest stored messages, and appends the new entry. Senders
        // such as sendMessage call it before saving that entry, so the reload does not contain it.
        // Load-more is turned off, isLoadingMsg is reset and isClickLoading is cleared.
        groupMsgHistroy.clear();
        try {
            getGroupAllItems(15);
        } catch (DbException e) {
            e.printStackTrace();
        }
        groupMsgHistroy.add(groupChatEntity);
        mListView.setPullLoadEnable(false);
        groupChatAdapter.notifyDataSetChanged();
        moveToListViewBottom(groupChatAdapter);
        isLoadingMsg = false;
        mListView.stopLoadMore();
        isClickLoading = false;
    }

    /**
     * Upload paths that sendVideo and sendMap append to HMT_HOST.
     */
    private static final String VIDEO_UPLOAD_PATH_URL = "/sendGroupVideo.do";
    private static final String MAP_UPLOAD_PATH_URL = "/sendGroupMap.do";

    private void changeAdapterAnim(boolean change) {
        // Passes the flag to the adapter's stopAudio and invalidates the list so every row view is
        // rebuilt. Recording start and playback pass true; complete, cancel and too-short pass
        // false.
        groupChatAdapter.stopAudio(change);
        groupChatAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // Scrolls to the bottom and shows the cover view for the length of the recording.
        changeAdapterAnim(true);
        moveToListViewBottom(groupChatAdapter);
        showCoverView();
    }

    @Override
    public void onRecordComplete(float seconds, String filePath) {
        super.onRecordComplete(seconds, filePath);
        changeAdapterAnim(false);
        hideCoverView();
        // The float length is truncated: 3.8 s becomes 3, and 0.6 s becomes 0, which sendAudio
        // raises to 1.
        int ss = (int) seconds;
        sendAudio(ss, filePath);
    }

    @Override
    public void onAudition(float seconds, String filePath) {
        super.onAudition(seconds, filePath);
        // Audition shows the send and cancel bar, which sendOrCancelClick handles.
        ll_play_check.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordCancle() {
        super.onRecordCancle();
        changeAdapterAnim(false);
        hideCoverView();
    }

    @Override
    public void onAudioPlaying() {
        super.onAudioPlaying();
        changeAdapterAnim(true);
    }

    @Override
    public void OnAudioStop() {
        super.OnAudioStop();
    }

    @Override
    public void onTimeTooShort() {
        super.onTimeTooShort();
        changeAdapterAnim(false);
        hideCoverView();
    }

    /**
     * GIF expressions use status 600 and their gif uuid, static ones SEND_CUSTOM and their net id;
     * both replies go to sendCusOrGif. The connect timeout is ten minutes.
     */
    @Override
    public void SendCustom(LocalCustomExpressions customExpressions, boolean isGif) {
        // onReceiveMsg calls hideWaiting for every status, which ends the wait shown here. The
        // expression id and groupId are the only body fields, and the reply is parsed as
        // GroupCustomSendEntity.
        showWaiting();
        int status;
        String path, exId;
        if (isGif) {
            status = 600;
            path = "/dynamic_expression/sendGroup.do";
            exId = customExpressions.getGifUuId();
        } else {
            status = SEND_CUSTOM;
            path = "/sendGroupCustomExpression.do";
            exId = customExpressions.getNetId() + "";
        }
        Log.e("SendCustom:", "exId:" + exId);
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + path);
        params.addBodyParameter("exId", exId);
        params.addBodyParameter("groupId", groupId);
        params.setConnectTimeout(10 * 60 * 1000);
        PostEntity postEntity = new PostEntity(this, status, GroupCustomSendEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onLoadMore() {
        // Needs a non-empty list, since it pages from the net id of the last entry. isLoadingMsg
        // blocks repeats until onRecieveGroupMsg clears it, and it stays set once a short page
        // shows the end was reached. Status 2 makes the reply append.
        if (!isLoadingMsg) {
            isLoadingMsg = true;
            ServiceGetMsgFromNet.getInstance().getGroupMsgFromIdWithOutSelf(groupMsgHistroy.get(groupMsgHistroy.size() - 1)
                    .getLocalNetMessageId(), groupId, this, 2);
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Routes replies by the status each request was sent with. Status 1 replaces the list from
        // the unread point and 2 appends newer messages. SEND_CUSTOM and 600 finish an expression
        // send, and ADD_CUSTOM_FROM_MSG saves a collected expression.
        hideWaiting();
        switch (status) {
            case 1:
                onRecieveGroupMsg(t, false);
                break;
            case 2:
                onRecieveGroupMsg(t, true);
                break;
            case SEND_CUSTOM:
            case 600:
                sendCusOrGif(t);
                break;
            case ADD_CUSTOM_FROM_MSG:
                saveCustom(t);
                break;
        }
    }

    private void sendCusOrGif(Object t) {
        // State 0 adds the returned picture message locally through saveGroupCusToDB; any other
        // state shows stateInfo in a toast.
        GroupCustomSendEntity sendEntity = (GroupCustomSendEntity) t;
        if (sendEntity.getState() == 0) {
            saveGroupCusToDB(sendEntity.getResInfo().getMessage());
        } else {
            com.belviro.android.mall.utils.ToastTools.show(mContext, sendEntity.getStateInfo());
        }
    }

    private void onRecieveGroupMsg(Object t, boolean isAppand) {
        if (isAppand) {
            isLoadingMsg = false;
            mListView.stopLoadMore();
        }
        MessageUpdateResultEntity groupAtMsgEntity = (MessageUpdateResultEntity) t;
        // Returned messages are first stored by saveOrUpdateGroupMessageOnline, which yields the
        // entities that are shown.
        if (groupAtMsgEntity.getResInfo() != null) {
            List<GroupChatEntity> groupChatEntities = ProcessMessageUtils
                    .saveOrUpdateGroupMessageOnline(groupAtMsgEntity.getResInfo().getMessages());
            if (groupChatEntities != null) {
                if (isAppand) {
                    // In append mode, oldIndex is one past the first visible row, and it is
                    // reselected after setAdapter resets the list view. A page shorter than 15
                    // turns load-more off and leaves isLoadingMsg set, so onLoadMore stops asking.
                    int oldIndex = mListView.getFirstVisiblePosition() + 1;
                    groupChatEntities = GroupChatMessageTools.getInstance().checkAddNRPosition(groupChatEntities, llNotReadMore, readedLastId);
                    groupMsgHistroy.addAll(groupChatEntities);
                    if (groupChatEntities.size() < 15) {
                        mListView.setPullLoadEnable(false);
                        isLoadingMsg = true;
                        isClickLoading = false;
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    mListView.setAdapter(groupChatAdapter);
                    mListView.setSelection(oldIndex);
                } else {
                    // Replace mode starts over. A history header entity built from the first
                    // message's date goes first, then the messages, and the view jumps to the top.
                    // groupChatEntities.get(0) needs at least one message. Load-more turns on once
                    // the list holds 15 or more entries, counting the header.
                    groupMsgHistroy.clear();
                    GroupChatEntity groupChatEntity = GroupChatMessageTools.getInstance()
                            .getHistroyGroupChatEntity(groupChatEntities.get(0).getDate());
                    groupMsgHistroy.add(0, groupChatEntity);
                    groupMsgHistroy.addAll(groupChatEntities);
                    if (groupMsgHistroy.size() >= 15) {
                        mListView.setPullLoadEnable(true);
                    }
                    mListView.setAdapter(groupChatAdapter);
                    mListView.setSelection(0);
                }
            }
        }
    }

    private void saveGroupCusToDB(PicGroupMessage picGroupMessage) {
        // A pending sendCustomUrl is read into the message's bytes once and then cleared. The
        // message becomes a read picture entry added through updateGroupMessage, and the unread
        // count is reset after it.
        try {
            if (StringUtils.isNotEmpty(sendCustomUrl)) {
                picGroupMessage.setBytes(BitmapUtils.getBytes(sendCustomUrl));
                sendCustomUrl = "";
            }
            GroupChatPic groupChatPic = ChatUtils.saveGroupChatPic(picGroupMessage);
            groupChatPic.setStatus(EnumMessageStatus.HAS_READ.name());
            updateGroupMessage(groupChatPic);
            mHandler.sendEmptyMessage(200);
            noReadGroCount = 0;
            MessageUtils.saveGroupMessageEntity(groupChatPic, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler();


    /**
     * Built with the no-argument constructor in a field initializer, so it is bound to the looper
     * of the thread that constructs the activity. Message 1, posted from onCreate, resets the
     * newest-group record for this groupId.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 清除该群最新消息记录中的未读数和@标记
                    NewestLocalEventUtils.groupResetCountAndAt(NewestLocalEventUtils.getNewestGroup(groupId));
                    break;
                default:
                    break;
            }
        }
    };
}

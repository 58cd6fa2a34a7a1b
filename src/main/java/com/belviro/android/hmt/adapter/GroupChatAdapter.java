/*
 * Binds group chat messages to row views. Each GroupChatEntity is drawn by the type code passed to
 * toSetData: received rows show the sender's nickname and avatar, and sent rows show their send
 * status. Taps open files, pictures, videos, maps, red packets and shares. Failure marks on sent
 * text, voice, file and picture rows rebuild a server message, cache it in messageCacheMap under
 * the row's subId, and write a Call to Client when connected. The Context must be a
 * GroupChatActivity, which supplies the photo viewer, input box and at-list. Downloaded pictures
 * and videos are switched to local paths in the database and the list.
 */
package com.belviro.android.hmt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.Interface.PicDownLoadListener;
import com.belviro.android.hmt.activity.DownLoadFileActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ServiceProviderActivity;
import com.belviro.android.hmt.activity.ShowLocationActivity;
import com.belviro.android.hmt.base.ChatBaseAdapter;
import com.belviro.android.hmt.entity.ATEntity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ChatHideEmotion;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatMap;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupChatVideo;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.tool.FileTypeTools;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.DensityUtil;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Adapter over the shared myList. It also receives finished picture downloads through the
 * PicDownLoadListener callback sucess, which shows the bitmap in the large viewer and makes the
 * entry local.
 */
public class GroupChatAdapter extends ChatBaseAdapter implements PicDownLoadListener {

    /**
     * Time in milliseconds of the last accepted tap on a received red packet. One value serves
     * every row, so a tap on any received packet blocks taps on all of them for 1000 ms.
     */
    private long lastClick = 0;

    /**
     * Takes the photo viewer, its parent and the progress bar from the activity once. A Context
     * that is not a GroupChatActivity fails here with ClassCastException.
     */
    public GroupChatAdapter(Context context, List<GroupChatEntity> list) {
        super(context);
        // The cast goes through the raw List because List<GroupChatEntity> is not assignable to
        // List<ChatEntity>. Only the reference is stored, so the adapter and the caller share one
        // list and see each other's changes.
        myList = (List<ChatEntity>) (List) list;
        mPhotoView = ((GroupChatActivity) mContext).getPhotView();
        mParent = ((GroupChatActivity) mContext).getphoParent();
        progressBar = ((GroupChatActivity) mContext).getProgressBar();
    }

    /**
     * Sets up the sender area of a row. For received messages it shows the nickname and wires
     * avatar tap and long-press. For sent messages it loads the current user's own head picture
     * into toIcon.
     */
    private void initNickAndFromIcon(final ViewHolder holder, final GroupChatEntity groupChatEntity,
            int type) {
        // fromOrTo is compared as a string against the enum name. A null fromOrTo throws
        // NullPointerException before any view is touched.
        if (groupChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
            // The null checks skip holders whose layout has no nickname or avatar view, so this
            // method can run for every row type.
            if (holder.nickName != null) {
                holder.nickName.setVisibility(View.VISIBLE);
                holder.nickName.setText(groupChatEntity.getMarkName());
            }
            if (holder.fromIcon != null) {
                // Tapping the avatar looks for a friend row whose userName is the current user id
                // and whose friendName is the sender. A match opens the private chat with that
                // friend. Otherwise the sender is opened in ServiceProviderActivity with isFriend
                // false.
                holder.fromIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ContactPersonFriend contactPersonFriend = dm
                                    .selector(ContactPersonFriend.class).where("userName", "=",
                                            MyApplication.instance.hmtUser.getUserid())
                                    .and("friendName", "=", groupChatEntity.getMemberName())
                                    .findFirst();

                            if (contactPersonFriend != null) {
                                Intent chatIntent = new Intent(mContext,
                                        PrivateChatActivity.class);
                                chatIntent.putExtra("contactPerson", contactPersonFriend);
                                mContext.startActivity(chatIntent);
                            } else {
                                Intent intent = new Intent(mContext,
                                        ServiceProviderActivity.class);
                                intent.putExtra("user", groupChatEntity.getMemberName());
                                intent.putExtra("isFriend", false);
                                mContext.startActivity(intent);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Long-pressing the avatar adds an @mention to the activity's input box, but only
                // when the activity's isAllowAt returns true.
                holder.fromIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (((GroupChatActivity) mContext).isAllowAt()) {
                            EditText input = ((GroupChatActivity) mContext).input;
                            // toggleSoftInput flips the keyboard's current state. HIDE_NOT_ALWAYS
                            // only affects how the keyboard is hidden if it was showing.
                            InputMethodManager inputMethodManager = (InputMethodManager) ((GroupChatActivity) mContext)
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            //隐藏表情面板
                            EventBus.getDefault().post(new ChatHideEmotion());

                            // For a nickname "Lee" this builds "@Lee ". The trailing space keeps
                            // the mention apart from text typed after it and is part of the
                            // duplicate check below.
                            String atStr = "@" + groupChatEntity.getMarkName() + " ";
                            // The mention is inserted only when the exact "@name " text is not
                            // already in the box, so a second long-press on the same sender
                            // neither inserts it again nor adds a second ATEntity.
                            if (input.getText() == null || !input.getText().toString()
                                    .contains(atStr)) {

                                // If a range is selected it is deleted first, so the mention
                                // replaces the selection. For example, with 3..7 selected those
                                // four characters are removed and the cursor collapses to 3.
                                int iCursorStart = Selection
                                        .getSelectionStart(input.getText());
                                int iCursorEnd = Selection.getSelectionEnd(input.getText());
                                if (iCursorStart != iCursorEnd) {
                                    input.getText().replace(iCursorStart, iCursorEnd, "");
                                }

                                // The cursor is read again after the optional delete, so the
                                // mention lands where the removed selection began or at the plain
                                // cursor.
                                int iCursor = Selection.getSelectionEnd(input.getText());
                                input.getText()
                                        .insert(iCursor, atStr);

                                // ATEntity records whom to notify: the member name, the nickname
                                // shown, the group and the current user. The activity keeps these
                                // in atList alongside the text.
                                ATEntity atEntity = new ATEntity();
                                atEntity.setAtUserName(groupChatEntity.getMemberName());
                                atEntity.setAtNickName(groupChatEntity.getMarkName());
                                atEntity.setGroupId(groupChatEntity.getGroupId());
                                atEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
                                //添加到集合中
                                ((GroupChatActivity) mContext).atList.add(atEntity);
                            }
                        }
                        // Returning true consumes the long-press, so the avatar's tap listener
                        // does not also fire and open a chat.
                        return true;
                    }
                });

            }
        } else {
            if (holder.toIcon != null) {
                loadUserHeadPic(holder);
            }
        }
    }

    /**
     * Binds one row for the given position. Type codes: 0 text in both directions, 1/2 received
     * and sent voice, 3/4 file, 5/6 picture, 7/8 red packet, 9 opened red packet notice, 10/11
     * share, 12/13 video, 14/15 map. Each case casts the entity to its subclass, so the type must
     * agree with the entity's class or a ClassCastException follows.
     */
    @Override
    protected void toSetData(final ViewHolder holder, final int position, final int type) {

        // The entity comes from getItem(position). The cases capture it as final so the click
        // listeners can use it after this method returns.
        final GroupChatEntity groupChatEntity = (GroupChatEntity) getItem(position);
        // Runs before the switch. Case 0 then hides nickName for sent text, which
        // initNickAndFromIcon leaves as it was.
        initNickAndFromIcon(holder, groupChatEntity, type);
        switch (type) {
            case 0:
                // Unlike the other message kinds, text uses one type code for both directions. The
                // branch below picks a side from fromOrTo and sets both sides' views explicitly,
                // because a recycled holder may still show the other side.
                final GroupChatText groupChatText = (GroupChatText) groupChatEntity;
                if (groupChatEntity.getFromOrTo()
                        .equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
                    holder.toIcon.setVisibility(View.GONE);
                    holder.toContent.setVisibility(View.GONE);
                    holder.red_mark_text.setVisibility(View.GONE);
                    holder.pb_text.setVisibility(View.GONE);
                    holder.fromIcon.setVisibility(android.view.View.VISIBLE);
                    holder.fromContent.setVisibility(android.view.View.VISIBLE);
                    final GroupChatText text = (GroupChatText) groupChatEntity;
                    // handleTextEmotion turns the raw text into a spannable with emotion images,
                    // reusing the drawables cached in animatedGifDrawableMap and
                    // staticDrawableMap.
                    SpannableStringBuilder sb = ChatUtils.handleTextEmotion(holder.fromContent,
                            text.getContent(), mContext, animatedGifDrawableMap, staticDrawableMap);
                    holder.fromContent.setText(sb);
                    jumpBigText(holder, holder.fromContent, groupChatText.getContent());
                    // The avatar URL is LOGIN_HOST followed by head_pic. The default head is shown
                    // while loading and on error, and the image is center-cropped into a circle.
                    Glide.with(mContext).load(MyApplication.LOGIN_HOST + text.getHead_pic())
                            .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                            .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                            .into(holder.fromIcon);
                } else {
                    // The failure mark is made visible here, and isSendOk then sets it for the
                    // three known statuses. Any other status leaves the mark showing.
                    holder.nickName.setVisibility(View.GONE);
                    holder.toIcon.setVisibility(android.view.View.VISIBLE);
                    holder.toContent.setVisibility(android.view.View.VISIBLE);
                    holder.red_mark_text.setVisibility(View.VISIBLE);
                    holder.fromIcon.setVisibility(android.view.View.GONE);
                    holder.fromContent.setVisibility(android.view.View.GONE);
                    isSendOk(holder, groupChatEntity);
                    SpannableStringBuilder sb = ChatUtils.handleTextEmotion(holder.fromContent,
                            groupChatText.getContent(), mContext, animatedGifDrawableMap,
                            staticDrawableMap);
                    holder.toContent.setText(sb);
                    jumpBigText(holder, holder.toContent, groupChatText.getContent());
                    // Resend for failed text. The failure mark becomes a progress bar, and a
                    // GroupMessage is rebuilt with the row's subId as uuid, so the cached message
                    // and the row share one key.
                    holder.red_mark_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupChatText text = (GroupChatText) groupChatEntity;
                            holder.red_mark_text.setVisibility(View.GONE);
                            holder.pb_text.setVisibility(View.VISIBLE);

                            GroupMessage groupMessage = new GroupMessage();
                            groupMessage.setContend(text.getContent());
                            // Both area and groupid are set to the group id.
                            groupMessage.setArea(text.getGroupId());
                            groupMessage.setGroupid(text.getGroupId());
                            // The local message type chooses the server type: area group gives
                            // AREA_GROUP_CHAT, custom group gives GROUP_CHAT. Any other value
                            // leaves the type unset.
                            if (text.getMessageType().equals(
                                    EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                                groupMessage.setType(EnumMessageType.AREA_GROUP_CHAT);
                            } else if (text.getMessageType().equals(
                                    EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                                groupMessage.setType(EnumMessageType.GROUP_CHAT);
                            }
                            groupMessage.setUuid(text.getSubId());
                            // The resent message carries the time of the resend, not the original
                            // send time.
                            Date date = new Date();
                            groupMessage.setTime(TimeUtils.getAllDateTime(date));

                            // The message is stored in messageCacheMap under subId before the
                            // write, whether or not the client is connected.
                            MyApplication.instance.messageCacheMap.put(text.getSubId(),
                                    groupMessage);

                            // The Call names the action "groupMessageAction", its method
                            // "inMessage" with one SuperMessage argument, and carries the login
                            // ticket key.
                            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                                    "groupMessageAction",
                                    "inMessage", new Class[]{SuperMessage.class},
                                    new Object[]{groupMessage}, MyApplication.instance
                                    .getTicketKey());

                            // When disconnected, the user only sees a toast saying the server
                            // connection is lost and to check the network. The progress bar shown
                            // above stays visible and nothing is sent.
                            if (!Client.INSTANCE.isConnecting()) {
                                Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Client.INSTANCE.writeObject(call, false);
                            }

                        }
                    });
                }
                break;
            case 1:
                // audioMsgInit from the base class sets up the voice row for code 1, after which
                // only the sender avatar is loaded here.
                audioMsgInit(position, holder, 1);
                GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
                Glide.with(mContext).load(MyApplication.LOGIN_HOST + groupChatAudio.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);

                break;
            case 2:
                // For sent voice, the status views are set from the entity before the shared voice
                // setup runs.
                isSendOk(holder, groupChatEntity);
                audioMsgInit(position, holder, 2);
                // Resend for failed voice. It hides the seconds label and failure icon, shows
                // progress, and rebuilds the voice message from the recorded file.
                holder.img_fail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupChatAudio audio = (GroupChatAudio) groupChatEntity;
                        holder.seconds.setVisibility(View.GONE);
                        holder.img_fail.setVisibility(View.GONE);
                        holder.pb_audio.setVisibility(View.VISIBLE);
                        //重新封装audio
                        String filePath = audio.getFilePath();

                        // The name is the text after the last slash, e.g. "/rec/ab12.amr" gives
                        // "ab12.amr". With no slash, lastIndexOf returns -1 and the whole path is
                        // used.
                        int index = filePath.lastIndexOf("/");
                        String s = filePath.substring(index + 1);

                        try {

                            // createVoiceGroupMessage builds the message from the file name and
                            // path. Any exception from it, or from the setters below, lands in the
                            // catch, which restores the failure icon.
                            VoiceGroupMessage voiceGroupMessage = FileSendTools
                                    .createVoiceGroupMessage(s, filePath);
                            voiceGroupMessage.setGroupName(audio.getGroupName());
                            voiceGroupMessage.setGroupid(audio.getGroupId());
                            voiceGroupMessage.setUuid(audio.getSubId());
                            voiceGroupMessage.setUsername(MyApplication.instance.hmtUser
                                    .getUserid());
                            Date date = new Date();
                            voiceGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                            // The length in seconds comes from the entity's stored time, not from
                            // re-reading the file.
                            voiceGroupMessage.setSenconds(audio.getTime());
                            // Area groups map to SEND_AREA_GROUP_VOICE and custom groups to
                            // SEND_CUSTOM_GROUP_VOICE. Other message types leave the type unset.
                            if (audio.getMessageType()
                                    .equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                                voiceGroupMessage
                                        .setType(EnumMessageType.SEND_AREA_GROUP_VOICE);
                            } else if (audio.getMessageType()
                                    .equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                                voiceGroupMessage
                                        .setType(EnumMessageType.SEND_CUSTOM_GROUP_VOICE);
                            }
                            // Cached under subId, the same key used for the uuid, as with text.
                            MyApplication.instance.messageCacheMap.put(audio.getSubId(),
                                    voiceGroupMessage);
                            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                                    "voiceGroupMessageAction", "inMessage",
                                    new Class[]{SuperMessage.class},
                                    new Object[]{voiceGroupMessage}, MyApplication.instance
                                    .getTicketKey());
                            // Same connection check as text: offline gives a toast and leaves the
                            // progress bar showing.
                            if (!Client.INSTANCE.isConnecting()) {
                                Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Client.INSTANCE.writeObject(call, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.pb_audio.setVisibility(View.GONE);
                            holder.img_fail.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            case 3:
                // Received file: avatar, title, formatted size, type icon and download status.
                GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                Glide.with(mContext).load(MyApplication.LOGIN_HOST + groupChatFile.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);
                holder.file_title_from.setText(groupChatFile.getFile_title());
                // fileSize, fileName and fileType are fields shared by all rows and overwritten on
                // every bind. The click listeners below read the entity instead, so they are not
                // affected.
                fileSize = groupChatFile.getFile_size();
                holder.file_size_from.setText(convertFileSize(fileSize));
                fileName = groupChatFile.getFile_title();
                // The extension is the text after the last dot, lowercased. "Report.DOCX" gives
                // "docx". A name with no dot, such as "README", gives "readme" and gets the
                // generic icon.
                fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();

                // Icon choice: doc/docx word, rar/zip archive, xls spreadsheet, txt text,
                // jpg/png/jpeg/gif image, anything else generic. "xlsx" is not in the list and so
                // gets the generic icon.
                if ("doc".equals(fileType) || "docx".equals(fileType)) {
                    holder.file_icon_from.setImageResource(R.mipmap.filetype_word);
                } else if ("rar".equals(fileType) | "zip".equals(fileType)) {
                    holder.file_icon_from.setImageResource(R.mipmap.filetype_rar);
                } else if ("xls".equals(fileType)) {
                    holder.file_icon_from.setImageResource(R.mipmap.filetype_excel);
                } else if ("txt".equals(fileType)) {
                    holder.file_icon_from.setImageResource(R.mipmap.filetype_txt);
                } else if ("jpg".equals(fileType) || "png".equals(fileType) || "jpeg"
                        .equals(fileType) || "gif".equals(fileType)) {
                    holder.file_icon_from.setImageResource(R.mipmap.filetype_png);
                } else {
                    holder.file_icon_from.setImageResource(R.mipmap.filetype_no);
                }

                // A HAS_READ file status shows "downloaded" (已下载). Any other value, including
                // null, shows "not downloaded" (未下载).
                if (EnumMessageStatus.HAS_READ.name().equals(groupChatFile.getFile_status())) {
                    holder.file_status_from.setText("已下载");
                } else {
                    holder.file_status_from.setText("未下载");
                }

                //打开文件
                holder.from_file_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dowmLoadFileIntent = new Intent(mContext,
                                DownLoadFileActivity.class);
                        // isGetNet "YES" passes the entity to DownLoadFileActivity with type
                        // "group". "NO" opens the local file at FILE_PATH directly. Any other
                        // value makes the tap do nothing.
                        if ("YES".equals(groupChatFile.getIsGetNet())) {
                            dowmLoadFileIntent.putExtra("groupChatFile", groupChatFile);
                            dowmLoadFileIntent.putExtra("type", "group");
                            mContext.startActivity(dowmLoadFileIntent);
                        } else if ("NO".equals(groupChatFile.getIsGetNet())) {
                            File file = new File(groupChatFile.getFILE_PATH());
                            FileTypeTools.openFile(mContext, file);
                        }
                    }
                });
                break;

            case 4:
                // Sent file: same title, size and icon logic as received. The status text is
                // always "sent" (已发送), and the failure mark allows a resend.
                final GroupChatFile groupChatFileSend = (GroupChatFile) groupChatEntity;
                isSendOk(holder, groupChatEntity);
                holder.file_title_to.setText(groupChatFileSend.getFile_title());
                fileSize = groupChatFileSend.getFile_size();
                holder.file_size_to.setText(convertFileSize(fileSize));
                fileName = groupChatFileSend.getFile_title();
                fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                if ("doc".equals(fileType) || "docx".equals(fileType)) {
                    holder.file_icon_to.setImageResource(R.mipmap.filetype_word);
                } else if ("rar".equals(fileType) | "zip".equals(fileType)) {
                    holder.file_icon_to.setImageResource(R.mipmap.filetype_rar);
                } else if ("xls".equals(fileType)) {
                    holder.file_icon_to.setImageResource(R.mipmap.filetype_excel);
                } else if ("txt".equals(fileType)) {
                    holder.file_icon_to.setImageResource(R.mipmap.filetype_txt);
                } else if ("jpg".equals(fileType) || "png".equals(fileType) || "jpeg"
                        .equals(fileType) || "gif".equals(fileType)) {
                    holder.file_icon_to.setImageResource(R.mipmap.filetype_png);
                } else {
                    holder.file_icon_to.setImageResource(R.mipmap.filetype_no);
                }

                // The status text does not depend on send state. Progress and failure are shown
                // only by pb_file and red_mark_file through isSendOk.
                holder.file_status_to.setText("已发送");

                holder.to_file_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dowmLoadFileIntent = new Intent(mContext,
                                DownLoadFileActivity.class);
                        // Same rule as received files: "YES" goes to the download screen, "NO"
                        // opens FILE_PATH locally, and anything else is ignored.
                        if ("YES".equals(groupChatFileSend.getIsGetNet())) {
                            dowmLoadFileIntent.putExtra("groupChatFile", groupChatFileSend);
                            dowmLoadFileIntent.putExtra("type", "group");
                            mContext.startActivity(dowmLoadFileIntent);
                        } else if ("NO".equals(groupChatFileSend.getIsGetNet())) {
                            File file = new File(groupChatFileSend.getFILE_PATH());
                            FileTypeTools.openFile(mContext, file);
                        }

                    }
                });
                // Resend for a failed file. The message is rebuilt from the title and local path,
                // typed by area or custom group, and cached under subId.
                holder.red_mark_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.red_mark_file.setVisibility(View.GONE);
                        holder.pb_file.setVisibility(View.VISIBLE);
                        FileGroupMessage fileGroupMessage = null;
                        try {
                            // If createFileGroupMessage throws, fileGroupMessage stays null and
                            // the catch restores the failure mark. No Call is sent in that case.
                            fileGroupMessage = FileSendTools
                                    .createFileGroupMessage(groupChatFileSend.getFile_title(),
                                            groupChatFileSend.getFILE_PATH());
                            fileGroupMessage.setGroupid(groupChatFileSend.getGroupId());
                            fileGroupMessage.setGroupName(groupChatFileSend.getGroupName());
                            fileGroupMessage.setUuid(groupChatFileSend.getSubId());
                            if (groupChatFileSend.getMessageType()
                                    .equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                                fileGroupMessage
                                        .setType(EnumMessageType.SEND_AREA_GROUP_FILE);
                            } else if (groupChatFileSend.getMessageType()
                                    .equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                                fileGroupMessage
                                        .setType(EnumMessageType.SEND_CUSTOM_GROUP_FILE);
                            }
                            fileGroupMessage
                                    .setUsername(MyApplication.instance.hmtUser.getUserid());
                            // Unlike the text, voice and picture resends, the file resend keeps
                            // the entity's original date as its time.
                            fileGroupMessage.setTime(
                                    TimeUtils.getAllDateTime(groupChatFileSend.getDate()));
                            fileGroupMessage.setOriginalname(groupChatFileSend.getFile_title());
                            // The empty-string prefix turns subId into a String key. The other
                            // resends store subId directly under the same map.
                            MyApplication.instance.messageCacheMap
                                    .put("" + groupChatFileSend.getSubId(), fileGroupMessage);
                            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                                    "fileGroupMessageAction",
                                    "inMessage", new Class[]{SuperMessage.class},
                                    new Object[]{fileGroupMessage}, MyApplication.instance
                                    .getTicketKey());
                            if (!Client.INSTANCE.isConnecting()) {
                                Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Client.INSTANCE.writeObject(call, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.pb_file.setVisibility(View.GONE);
                            holder.red_mark_file.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;

            case 5:
                // Received picture: avatar, then a thumbnail taken either from the server or from
                // the local thumbnail path.
                GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
                Glide.with(mContext).load(MyApplication.LOGIN_HOST + groupChatPic.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);

                String showPicUrl;
                // isGetNet "NET" builds a server URL from REAL_PICTURE_PATH plus the group query.
                // For example, "a.jpg" in group 42 becomes
                // "a.jpg?type=GROUP&mark=42&ticketKey=<key>". Every other value shows the local
                // picture_path.
                if ("NET".equals(groupChatPic.getIsGetNet())) {
                    showPicUrl = groupChatPic.getREAL_PICTURE_PATH()
                            + "?type=GROUP&mark=" + groupChatPic.getGroupId() + "&ticketKey="
                            + MyApplication.instance
                            .getTicketKey();
                } else {
                    showPicUrl = groupChatPic.getPicture_path();
                }

                // The ".gif" test matches anywhere in the string, including the query. GIFs are
                // loaded animated, fit-centered and disk-cached as source data. Other images are
                // center-cropped to 115×135 dp with corner radius 25 and margin 0.
                if (showPicUrl.contains(".gif")) {
                    Glide.with(mContext).load(showPicUrl).asGif().placeholder(R.mipmap.image_bg)
                            .error(R.mipmap.image_bg)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder.leftPhotoView);
                } else {
                    Glide.with(mContext).load(showPicUrl).placeholder(R.mipmap.image_bg)
                            .error(R.mipmap.image_bg)
                            .centerCrop()
                            .override(DensityUtil.dip2px(mContext, 115),
                                    DensityUtil.dip2px(mContext, 135))
                            .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                            .into(holder.leftPhotoView);
                }

                holder.leftPhotoView.disenable();
                // A tap opens the full viewer. For "NO" it opens only if the file at
                // REAL_PICTURE_PATH still exists. For "YES" or "NET" it always opens. Other values
                // do nothing.
                holder.leftPhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("NO".equals(groupChatPic.getIsGetNet())) {
                            String url = groupChatPic.getREAL_PICTURE_PATH();

                            File f = new File(url);
                            if (f.exists()) {
                                photoViewPopu(holder.leftPhotoView, groupChatPic, position);
                            }
                        }

                        if ("YES".equals(groupChatPic.getIsGetNet()) || "NET"
                                .equals(groupChatPic.getIsGetNet())) {
                            photoViewPopu(holder.leftPhotoView, groupChatPic, position);
                        }
                    }
                });
                break;


            case 6:
                // Sent picture: the same thumbnail rules as received, plus send status and a
                // resend on the failure mark.
                final GroupChatPic groupChatPicSend = (GroupChatPic) groupChatEntity;
                isSendOk(holder, groupChatEntity);
                String showSendPicUrl;
                if ("NET".equals(groupChatPicSend.getIsGetNet())) {
                    showSendPicUrl =
                            groupChatPicSend.getREAL_PICTURE_PATH() + "?type=GROUP&mark="
                                    + groupChatPicSend.getGroupId() + "&ticketKey="
                                    + MyApplication.instance
                                    .getTicketKey();
                } else {
                    showSendPicUrl = groupChatPicSend.getPicture_path();
                }

                if (showSendPicUrl.contains(".gif")) {
                    Glide.with(mContext).load(showSendPicUrl).asGif().placeholder(R.mipmap.image_bg)
                            .error(R.mipmap.image_bg)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder.rightPhotoView);
                } else {
                    Glide.with(mContext).load(showSendPicUrl).placeholder(R.mipmap.image_bg)
                            .error(R.mipmap.image_bg)
                            .centerCrop()
                            .override(DensityUtil.dip2px(mContext, 115),
                                    DensityUtil.dip2px(mContext, 135))
                            .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                            .into(holder.rightPhotoView);
                }
                // Resend for a failed picture. The upload name is the subId parsed as a UUID plus
                // ".png".
                holder.red_mark_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.red_mark_pic.setVisibility(View.GONE);
                        holder.pb_pic.setVisibility(View.VISIBLE);
                        PicGroupMessage picGroupMessage = null;
                        try {
                            // UUID.fromString throws IllegalArgumentException when subId is not in
                            // UUID form. The catch then restores the failure mark. Its toString is
                            // the lowercase canonical form, so "ABCDEF01-…" is sent as
                            // "abcdef01-….png".
                            picGroupMessage = FileSendTools
                                    .createPicGroupMessage(
                                            UUID.fromString(groupChatPicSend.getSubId()) + ".png",
                                            groupChatPicSend.getREAL_PICTURE_PATH());
                            picGroupMessage.setGroupid(groupChatPicSend.getGroupId());
                            picGroupMessage.setUuid(groupChatPicSend.getSubId());
                            picGroupMessage
                                    .setUsername(MyApplication.instance.hmtUser.getUserid());
                            // Area groups map to SEND_AREA_GROUP_PIC and custom groups to
                            // SEND_CUSTOM_GROUP_PIC. Other values leave the type unset.
                            if (groupChatPicSend.getMessageType()
                                    .equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                                picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
                            } else if (groupChatPicSend.getMessageType()
                                    .equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                                picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
                            }
                            Date date = new Date();
                            picGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                            // Cached under subId before the connection check, as with the other
                            // resends.
                            MyApplication.instance.messageCacheMap
                                    .put(groupChatPicSend.getSubId(), picGroupMessage);
                            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                                    "PicGroupMessageAction",
                                    "inMessage", new Class[]{SuperMessage.class},
                                    new Object[]{picGroupMessage}, MyApplication.instance
                                    .getTicketKey());
                            if (!Client.INSTANCE.isConnecting()) {
                                Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Client.INSTANCE.writeObject(call, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.pb_pic.setVisibility(View.GONE);
                            holder.red_mark_pic.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.rightPhotoView.disenable();
                holder.rightPhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same opening rule as received pictures: "NO" needs the local file to
                        // exist, while "YES" and "NET" always open the viewer.
                        if ("NO".equals(groupChatPicSend.getIsGetNet())) {
                            String url = groupChatPicSend.getREAL_PICTURE_PATH();

                            File f = new File(url);
                            if (f.exists()) {
                                photoViewPopu(holder.rightPhotoView, groupChatPicSend, position);
                            }
                        }
                        if ("YES".equals(groupChatPicSend.getIsGetNet()) || "NET"
                                .equals(groupChatPicSend.getIsGetNet())) {
                            photoViewPopu(holder.rightPhotoView, groupChatPicSend, position);
                        }

                    }
                });
                break;

            case 7:
                // Received red packet: avatar, then a title chosen by packet type.
                GroupChatRedPackets groupChatRedPackets = (GroupChatRedPackets) groupChatEntity;
                Glide.with(mContext).load(MyApplication.LOGIN_HOST + groupChatRedPackets.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);

                // redType is a shared field. A null packet type throws NullPointerException at the
                // equals call.
                redType = groupChatRedPackets.getRED_PAPPER_TYPE();
                // Password packets get the fixed title "password red packet" (口令红包). Other packets
                // show their content text.
                if (redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())) {
                    holder.packetTitleLeft.setText("口令红包");
                } else {
                    holder.packetTitleLeft.setText(groupChatRedPackets.getContent());
                }
                holder.rlPacketLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 1000 ms guard drops repeated taps. A tap at 5000 ms is accepted and
                        // stored, one at 5600 ms is ignored, and one at 6000 ms is accepted again.
                        if (System.currentTimeMillis() - lastClick >= 1000) {
                            lastClick = System.currentTimeMillis();
                            GroupChatActivity mGroupChatActivity = (GroupChatActivity) mContext;
                            // The activity opens the packet by position, so the position captured
                            // at bind time must still index this message.
                            mGroupChatActivity.OpenRedPapper(position);
                        }
                    }
                });
                break;

            case 8:
                GroupChatRedPackets groupChatRedPacketsSend = (GroupChatRedPackets) groupChatEntity;
                // Sent red packet: same title rule as received, with no avatar load.
                redType = groupChatRedPacketsSend.getRED_PAPPER_TYPE();
                if (redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())) {
                    holder.packetTitleRight.setText("口令红包");
                } else {
                    holder.packetTitleRight.setText(groupChatRedPacketsSend.getContent());
                }

                // Sent packets open on every tap, without the 1000 ms guard used for received
                // packets.
                holder.rlPacketRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupChatActivity mGroupChatActivity = (GroupChatActivity) mContext;
                        mGroupChatActivity.OpenRedPapper(position);
                    }
                });
                break;

            case 9:
                // Notice that a packet was opened: only the content text is shown, with no
                // listeners.
                GroupChatRedPackets groupChatRedPacketsOpen = (GroupChatRedPackets) groupChatEntity;
                holder.receieve_red_papper.setText(groupChatRedPacketsOpen.getContent());
                break;

            case 10://分享类型消息
                final GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
                holder.shareTitleFrom.setText(groupChatShare.getTitle());
                holder.shareTextFrom.setText(groupChatShare.getText());
                // The verification badge is hidden only for share type "NEWS" and shown for every
                // other type, including null.
                if ("NEWS".equals(groupChatShare.getSharetype())) {
                    holder.from_share_validate.setVisibility(View.GONE);
                } else {
                    holder.from_share_validate.setVisibility(View.VISIBLE);
                }
                // The share image URL is loaded as stored, while the avatar gets the LOGIN_HOST
                // prefix.
                Glide.with(mContext).load(groupChatShare.getImageurl())
                        .placeholder(R.mipmap.pic_load_loading).error(R.mipmap.pic_load_failue)
                        .centerCrop().into(holder.shareImgFrom);

                Glide.with(mContext).load(MyApplication.LOGIN_HOST + groupChatShare.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);

                holder.from_share_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a received share passes the whole entity to
                        // ShareTools.shareHMToGroup.
                        ShareTools.shareHMToGroup(mContext, groupChatShare);
                    }
                });
                break;

            case 11:    //分享类型消息
                final GroupChatShare groupChatShareSend = (GroupChatShare) groupChatEntity;
                holder.shareTitle.setText(groupChatShareSend.getTitle());
                holder.shareText.setText(groupChatShareSend.getText());
                // Same badge rule as received shares. Sent shares load no avatar.
                if ("NEWS".equals(groupChatShareSend.getSharetype())) {
                    holder.to_share_validate.setVisibility(View.GONE);
                } else {
                    holder.to_share_validate.setVisibility(View.VISIBLE);
                }
                Glide.with(mContext).load(groupChatShareSend.getImageurl())
                        .placeholder(R.mipmap.pic_load_loading).error(R.mipmap.pic_load_failue)
                        .centerCrop().into(holder.shareImg);
                holder.to_share_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareTools.shareHMToGroup(mContext, groupChatShareSend);
                    }
                });
                break;

            case 12: //接收视频
                // Received video. The thumbnail is local when isGetNet is "NO", and otherwise
                // comes from HMT_HOST plus the path and the group query. imageUrl is a shared
                // field, overwritten on each bind.
                final GroupChatVideo groupChatVideo = (GroupChatVideo) groupChatEntity;
                if (("NO").equals(groupChatVideo.getIsGetNet())) {
                    imageUrl = groupChatVideo.getVideoImageFilePath();
                } else {
                    imageUrl = MyApplication.HMT_HOST + groupChatVideo.getVideoImageFilePath() +
                            "?type=GROUP&mark=" + groupChatVideo.getGroupId() + "&ticketKey="
                            + MyApplication
                            .instance.getTicketKey();
                }

                // The thumbnail is center-cropped with corner radius 25, and the video placeholder
                // is used while loading and on error.
                Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.video_bg).error(R.mipmap
                        .video_bg).centerCrop()
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                        .into(holder.from_video_photoView);

                Glide.with(mContext).load(MyApplication.LOGIN_HOST + groupChatVideo.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);

                holder.from_video_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String videoUrl;
                        // The video itself follows isVideoGetNet, separate from the thumbnail's
                        // isGetNet, so a row can have a local thumbnail and a remote video.
                        if (("NO").equals(groupChatVideo.getIsVideoGetNet())) {
                            videoUrl = groupChatVideo.getVideoFilePath();
                        } else {
                            videoUrl = MyApplication.HMT_HOST + groupChatVideo.getVideoFilePath() +
                                    "?type=GROUP&mark=" + groupChatVideo.getGroupId() +
                                    "&ticketKey=" + MyApplication.instance.getTicketKey();
                            // A remote video plays from the server URL and is also downloaded in
                            // the background. A successful download switches the entity to the
                            // local file for later taps.
                            downloadVideoNetwork(groupChatVideo, videoUrl);
                        }

                        // The library's static action-bar and tool-bar flags are cleared before
                        // fullscreen playback. They are global and stay cleared for later players.
                        JCVideoPlayer.ACTION_BAR_EXIST = false;
                        JCVideoPlayer.TOOL_BAR_EXIST = false;
                        // backPress is called before startFullscreen so the library can release a
                        // fullscreen player it still holds before the new one opens.
                        JCVideoPlayer.backPress();
                        JCVideoPlayerStandard.startFullscreen(mContext,
                                JCVideoPlayerStandard.class, videoUrl, "");
                    }
                });
                break;

            case 13: //发送视频
                // Sent video: same thumbnail rule as received, plus upload progress and a delete
                // button.
                final GroupChatVideo groupChatVideoSend = (GroupChatVideo) groupChatEntity;
                isSendOk(holder, groupChatEntity);
                if (("NO").equals(groupChatVideoSend.getIsGetNet())) {
                    imageUrl = groupChatVideoSend.getVideoImageFilePath();
                } else {
                    imageUrl = MyApplication.HMT_HOST + groupChatVideoSend
                            .getVideoImageFilePath() +
                            "?type=GROUP&mark=" + groupChatVideoSend.getGroupId() + "&ticketKey="
                            + MyApplication
                            .instance.getTicketKey();
                }

                Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.video_bg).error(R.mipmap
                        .video_bg).centerCrop()
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                        .into(holder.to_video_photoView);

                // While the upload is unfinished, the progress view and delete button show and the
                // play button hides. Once finished, the reverse applies.
                if (!groupChatVideoSend.isFinish()) {
                    // A stored progress of 37 is shown as 37. A value of 0 or below, such as -1,
                    // is shown as 0.
                    if (groupChatVideoSend.getUploadProgress() > 0) {
                        holder.to_video_loadingView.setProgress(groupChatVideoSend.getUploadProgress());
                    } else {
                        holder.to_video_loadingView.setProgress(0);
                    }
                    holder.to_video_loadingView.setVisibility(View.VISIBLE);
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.to_video_play_button.setVisibility(View.GONE);
                } else {
                    holder.to_video_loadingView.setVisibility(View.GONE);
                    holder.ivDelete.setVisibility(View.GONE);
                    holder.to_video_play_button.setVisibility(View.VISIBLE);
                }
                holder.to_video_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String videoUrl;
                        // Playback follows the same local-or-server rule as received video,
                        // including the background download for server URLs.
                        if (("NO").equals(groupChatVideoSend.getIsVideoGetNet())) {
                            videoUrl = groupChatVideoSend.getVideoFilePath();
                        } else {
                            videoUrl = MyApplication.HMT_HOST + groupChatVideoSend.getVideoFilePath() +
                                    "?type=GROUP&mark=" + groupChatVideoSend.getGroupId() +
                                    "&ticketKey=" + MyApplication.instance.getTicketKey();
                            downloadVideoNetwork(groupChatVideoSend, videoUrl);
                        }

                        JCVideoPlayer.ACTION_BAR_EXIST = false;
                        JCVideoPlayer.TOOL_BAR_EXIST = false;
                        JCVideoPlayer.backPress();
                        JCVideoPlayerStandard.startFullscreen(mContext,
                                JCVideoPlayerStandard.class, videoUrl, "");
                    }
                });
                // Delete while uploading removes the row through the activity, then cancels the
                // upload if its Cancelable is set. The position is the one captured at bind time.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GroupChatActivity) mContext).deleteSingleGroupMessage(position);
                        Callback.Cancelable cancelable = groupChatVideoSend.getCancelable();
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });
                break;

            case 14://接收地图
                // Received map: title from the detail address and a map image, local when isGetNet
                // is "NO" and otherwise from the server with the group query.
                final GroupChatMap groupChatMapRe = (GroupChatMap) groupChatEntity;
                holder.tvMapTitle.setText(groupChatMapRe.getDetailAddr());
                String mapUrlRe;
                if (("NO").equals(groupChatMapRe.getIsGetNet())) {
                    mapUrlRe = groupChatMapRe.getMapPath();
                } else {
                    mapUrlRe = MyApplication.HMT_HOST + groupChatMapRe.getMapPath() + "?type=GROUP&mark="
                            + groupChatMapRe.getGroupId() + "&ticketKey=" + MyApplication
                            .instance.getTicketKey();
                }
                Glide.with(mContext).load(MyApplication.LOGIN_HOST + groupChatMapRe.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop().bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);
                // The map image is loaded with no placeholder or error image, so a recycled row
                // may show the old map until the new one arrives.
                Glide.with(mContext).load(mapUrlRe).into(holder.ivMap);
                // Tapping the map opens the location screen for this message.
                holder.ivMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLocationMap(groupChatMapRe);
                    }
                });
                break;

            case 15: //发送地图
                // Sent map: same title, image and tap rules as received, without avatar, send
                // status or resend.
                final GroupChatMap groupChatMap = (GroupChatMap) groupChatEntity;
                holder.tvMapTitle.setText(groupChatMap.getDetailAddr());
                String mapUrl;
                if (("NO").equals(groupChatMap.getIsGetNet())) {
                    mapUrl = groupChatMap.getMapPath();
                } else {
                    mapUrl = MyApplication.HMT_HOST + groupChatMap.getMapPath() + "?type=GROUP&mark="
                            + groupChatMap.getGroupId() + "&ticketKey=" + MyApplication
                            .instance.getTicketKey();
                }
                Glide.with(mContext).load(mapUrl).into(holder.ivMap);
                holder.ivMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLocationMap(groupChatMap);
                    }
                });
                break;
        }

        //长按弹出菜单
        setPopTitle(holder, groupChatEntity, position);
    }

    /**
     * Passes the message's latitude, longitude and detail address to ShowLocationActivity as the
     * extras "lat", "lon" and "title".
     */
    private void startLocationMap(GroupChatMap chatMap) {
        Intent intent = new Intent(mContext, ShowLocationActivity.class);
        intent.putExtra("lat", chatMap.getLatitude());
        intent.putExtra("lon", chatMap.getLongitude());
        intent.putExtra("title", chatMap.getDetailAddr());
        mContext.startActivity(intent);
    }

    /**
     * Maps send status to views for the TEXT, PIC, FILE and AUDIO subtypes. LOADING shows
     * progress, SUCCESS hides both, FAILURE shows the failure mark. Other subtypes and unknown
     * statuses leave the views unchanged. A null subType or null status throws
     * NullPointerException.
     */
    private void isSendOk(ViewHolder hodler, GroupChatEntity groupChatEntity) {
        if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
            GroupChatText groupChatText = (GroupChatText) groupChatEntity;
            if (groupChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
                hodler.red_mark_text.setVisibility(View.GONE);
                hodler.pb_text.setVisibility(View.VISIBLE);
            } else if (groupChatText.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                hodler.red_mark_text.setVisibility(View.GONE);
                hodler.pb_text.setVisibility(View.GONE);
            } else if (groupChatText.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
                hodler.pb_text.setVisibility(View.GONE);
                hodler.red_mark_text.setVisibility(View.VISIBLE);
            }
        } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
            GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
            if (groupChatPic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
                hodler.red_mark_pic.setVisibility(View.GONE);
                hodler.pb_pic.setVisibility(View.VISIBLE);
            } else if (groupChatPic.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                hodler.red_mark_pic.setVisibility(View.GONE);
                hodler.pb_pic.setVisibility(View.GONE);
            } else if (groupChatPic.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
                hodler.pb_pic.setVisibility(View.GONE);
                hodler.red_mark_pic.setVisibility(View.VISIBLE);
            }
        } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
            GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
            if (groupChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
                hodler.red_mark_file.setVisibility(View.GONE);
                hodler.pb_file.setVisibility(View.VISIBLE);
            } else if (groupChatFile.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                hodler.red_mark_file.setVisibility(View.GONE);
                hodler.pb_file.setVisibility(View.GONE);
            } else if (groupChatFile.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
                hodler.pb_file.setVisibility(View.GONE);
                hodler.red_mark_file.setVisibility(View.VISIBLE);
            }
        } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
            GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
            // For voice, the seconds label is hidden while loading and on failure, and shown only
            // on success.
            if (groupChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
                hodler.seconds.setVisibility(View.GONE);
                hodler.img_fail.setVisibility(View.GONE);
                hodler.pb_audio.setVisibility(View.VISIBLE);
            } else if (groupChatAudio.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                hodler.pb_audio.setVisibility(View.GONE);
                hodler.img_fail.setVisibility(View.GONE);
                hodler.seconds.setVisibility(View.VISIBLE);
            } else if (groupChatAudio.getIsSendOk()
                    .equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
                hodler.pb_audio.setVisibility(View.GONE);
                hodler.seconds.setVisibility(View.GONE);
                hodler.img_fail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 下载网络视频文件
     *
     * @param groupChatVideo 群视频
     * @param videoUrl       网络下载地址
     */
    private void downloadVideoNetwork(final GroupChatVideo groupChatVideo, String videoUrl) {
        // Downloads go to a hidden ".hmt_videos" folder under external storage. The folder is
        // created first, and each download gets a fresh random UUID name with ".mp4", so repeated
        // downloads of one video produce separate files.
        String filePath = Environment.getExternalStorageDirectory() + "/.hmt_videos/";
        FileTools.createFolder(filePath);
        final String pathName = filePath + UUID.randomUUID().toString() + ".mp4";

        // setSaveFilePath makes xUtils write the response body to pathName. The connect timeout is
        // 60000 ms, i.e. 60 seconds.
        RequestParams params = new RequestParams(videoUrl);
        params.setSaveFilePath(pathName);
        params.setConnectTimeout(60000);

        // Only onSuccess has any effect. The other callbacks are empty, so a failed or cancelled
        // download leaves the entity on its server URL and the next tap tries again.
        x.http().post(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                //更新本地的视频文件路径
                groupChatVideo.setIsVideoGetNet("NO");
                groupChatVideo.setVideoFilePath(result.getAbsolutePath());
                try {
                    dm.saveOrUpdate(groupChatVideo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Builds the long-press menu for a row and registers it with mOnClicked.pop on the view that
     * holds the content. Labels: 复制 copy, 删除 delete, 转发 forward, 撤回 recall, 分享 share, 保存 save, 收藏
     * favorite. Recall appears only on sent messages. Map and red packet subtypes get no menu
     * here.
     */
    private void setPopTitle(ViewHolder holder, GroupChatEntity groupChatEntity, final int position) {
        if (groupChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
            if (EnumLocalMessageType.TEXT.name().equals(groupChatEntity.getSubType())) {
                List<String> listFromContent = new ArrayList<>();
                listFromContent.add("复制");
                listFromContent.add("删除");
                listFromContent.add("转发");
                // Received text gets copy, delete and forward, in the order the labels are added.
                mOnClicked.pop(holder.fromContent, listFromContent, position);
            } else if (EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())) {
                List<String> fromFilelist = new ArrayList<>();
                fromFilelist.add("删除");
                fromFilelist.add("转发");
                mOnClicked.pop(holder.from_file_container, fromFilelist, position);
            } else if (EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())) {
                List<String> fromSharelist = new ArrayList<>();
                fromSharelist.add("删除");
                fromSharelist.add("转发");
                mOnClicked.pop(holder.from_share_container, fromSharelist, position);
            } else if (EnumLocalMessageType.PIC.name().equals(groupChatEntity.getSubType())) {
                // A received picture whose isGetNet is "YES" gets no save option. Every other
                // state also offers save, placed between share and favorite.
                GroupChatPic picNet = (GroupChatPic) myList.get(position);
                List<String> leftPhotolist = new ArrayList<>();
                if ("YES".equals(picNet.getIsGetNet())) {
                    leftPhotolist.add("删除");
                    leftPhotolist.add("转发");
                    leftPhotolist.add("分享");
                    leftPhotolist.add("收藏");
                } else {
                    leftPhotolist.add("删除");
                    leftPhotolist.add("转发");
                    leftPhotolist.add("分享");
                    leftPhotolist.add("保存");
                    leftPhotolist.add("收藏");
                }
                mOnClicked.pop(holder.leftPhotoView, leftPhotolist, position);
            } else if (EnumLocalMessageType.AUDIO.name().equals(groupChatEntity.getSubType())) {
                List<String> receiveAudiolist = new ArrayList<>();
                receiveAudiolist.add("删除");
                // Received voice offers only delete.
                mOnClicked.pop(holder.rl_receieve_audio, receiveAudiolist, position);
            } else if (EnumLocalMessageType.VIDEO.name().equals(groupChatEntity.getSubType())) {
                List<String> receiveVideolist = new ArrayList<>();
                receiveVideolist.add("删除");
                receiveVideolist.add("保存");
                receiveVideolist.add("转发");
                // Received video gets delete, save and forward, whatever its download state.
                mOnClicked.pop(holder.from_video_container, receiveVideolist, position);
            }
        } else {
            if (EnumLocalMessageType.TEXT.name().equals(groupChatEntity.getSubType())) {
                List<String> listToContent = new ArrayList<>();
                listToContent.add("复制");
                listToContent.add("删除");
                listToContent.add("撤回");
                listToContent.add("转发");
                // Sent text adds recall between delete and forward.
                mOnClicked.pop(holder.toContent, listToContent, position);
            } else if (EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())) {
                List<String> toFilelist = new ArrayList<>();
                toFilelist.add("删除");
                toFilelist.add("撤回");
                toFilelist.add("转发");
                mOnClicked.pop(holder.to_file_container, toFilelist, position);
            } else if (EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())) {
                List<String> toSharelist = new ArrayList<>();
                toSharelist.add("删除");
                toSharelist.add("转发");
                mOnClicked.pop(holder.to_share_container, toSharelist, position);
            } else if (EnumLocalMessageType.PIC.name().equals(groupChatEntity.getSubType())) {
                GroupChatPic picNet = (GroupChatPic) myList.get(position);
                // Sent pictures follow the same "YES" rule as received ones for save, and always
                // end with recall.
                if ("YES".equals(picNet.getIsGetNet())) {
                    List<String> photoViewlist = new ArrayList<>();
                    photoViewlist.add("删除");
                    photoViewlist.add("转发");
                    photoViewlist.add("分享");
                    photoViewlist.add("收藏");
                    photoViewlist.add("撤回");
                    mOnClicked.pop(holder.rightPhotoView, photoViewlist, position);
                } else {
                    List<String> photoViewlist = new ArrayList<>();
                    photoViewlist.add("删除");
                    photoViewlist.add("转发");
                    photoViewlist.add("分享");
                    photoViewlist.add("保存");
                    photoViewlist.add("收藏");
                    photoViewlist.add("撤回");
                    mOnClicked.pop(holder.rightPhotoView, photoViewlist, position);
                }
            } else if (EnumLocalMessageType.AUDIO.name().equals(groupChatEntity.getSubType())) {
                List<String> sendAudiolist = new ArrayList<>();
                sendAudiolist.add("删除");
                sendAudiolist.add("撤回");
                // Sent voice gets delete and recall only.
                mOnClicked.pop(holder.rl_send_audio, sendAudiolist, position);
            } else if (EnumLocalMessageType.VIDEO.name().equals(groupChatEntity.getSubType())) {
                GroupChatVideo groupChatVideo = (GroupChatVideo) myList.get(position);
                // A sent video gets its menu only after the upload finishes. While uploading, no
                // pop call is made for it here.
                if (groupChatVideo.isFinish()) {
                    List<String> sendVideoList = new ArrayList<>();
                    sendVideoList.add("删除");
                    sendVideoList.add("撤回");
                    sendVideoList.add("转发");
                    sendVideoList.add("保存");
                    mOnClicked.pop(holder.to_video_container, sendVideoList, position);
                }
            }
        }
    }

    /**
     * Opens the full-screen viewer over every picture of this group for the current user, starting
     * at the tapped one. A listener stores each downloaded full image locally and repoints the
     * record and the in-memory list at it.
     */
    private void photoViewPopu(PhotoView photoView, GroupChatPic groupChatPic, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View contentView = inflater.inflate(R.layout.chat_pic_layout, null);
        final com.bm.library.PhotoView view = (com.bm.library.PhotoView) contentView
                .findViewById(R.id.chatto_image1);


        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        setImgOption(opts);

        String picUrl = groupChatPic.getREAL_PICTURE_PATH();
        int index = picUrl.lastIndexOf("/");
        String fileName = picUrl.substring(index + 1);
        // mLocalSavePath is a shared field set to the SyncImage folder in the app's external
        // cache. getExternalCacheDir can be null when external storage is unavailable, which would
        // throw here.
        mLocalSavePath = mContext.getExternalCacheDir().getAbsolutePath() + "/SyncImage/";

        BitmapFactory.Options optsLocal = new BitmapFactory.Options();
        setImgOption(optsLocal);
        BitmapFactory.decodeFile(groupChatPic.getPicture_path(), optsLocal);
        mInfo = photoView.getInfo();

        List<GroupChatPic> mPCPicList = null;
        try {
            // The viewer list is every picture row with this group name and the current user, in
            // the order the database returns them. On a database error the list stays null and the
            // viewer opens with no pages.
            mPCPicList = dm.selector(GroupChatPic.class).where("groupName", "=",
                    groupChatPic.getGroupName()).and("userName", "=",
                    MyApplication.instance.hmtUser.getUserid()).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        int picPosition = 0;
        List<PhotoEntity> viewPageList = new ArrayList<>();
        if (mPCPicList != null) {
            for (int i = 0; i < mPCPicList.size(); i++) {
                // picPosition is the index of the row whose subId matches the tapped picture. If
                // several match, the last one wins. If none matches, it stays 0.
                if (mPCPicList.get(i).getSubId().equals(groupChatPic.getSubId())) {
                    picPosition = i;
                }
                String real_picture_path = mPCPicList.get(i).getREAL_PICTURE_PATH();
                String url;
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setUrl(real_picture_path);
                // Each page keeps the raw path, the local-or-net flag, the thumbnail path and the
                // subId. The listener below uses the subId to find the record again.
                photoEntity.setIsReal(mPCPicList.get(i).getIsGetNet());
                photoEntity.setThumbnailUrl(mPCPicList.get(i).getPicture_path());
                photoEntity.setSubId(mPCPicList.get(i).getSubId());
                if (real_picture_path.startsWith("http://")) {
                    url = real_picture_path + "?type=GROUP&mark=" + groupChatPic
                            .getGroupId() + "&ticketKey=" + MyApplication.instance
                            .getTicketKey();
                } else if (real_picture_path.startsWith(Environment
                        .getExternalStorageDirectory().getAbsolutePath())) {
                    url = real_picture_path;
                } else {
                    url = MyApplication.HMT_HOST + "/" + real_picture_path + "?type=GROUP&mark=" +
                            groupChatPic.getGroupId() + "&ticketKey=" + MyApplication
                            .instance.getTicketKey();
                }
                photoEntity.setNetUrl(url);
                viewPageList.add(photoEntity);
            }

        }
        pictureViewerUtils.setRefreshImageListener(new PictureViewerUtils.RefreshImageListener() {
            @Override
            public String loadImage(String url, int positon, Object object, byte[] resulte) {
                String subId = (String) object;
                GroupChatPic mPicObj = null;
                try {
                    mPicObj = dm.selector(GroupChatPic.class)
                            .where("groupId", "=", groupChatPic.getGroupId())
                            .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                            .and("subId", "=", subId)
                            .findFirst();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // With no matching record the viewer gets HMT_HOST + "/img/banvisit.png" instead
                // of the picture.
                if (mPicObj == null) {
                    return MyApplication.HMT_HOST + "/img/banvisit.png";
                } else {

                    // Every state except "NO" is treated as remote. The bytes are written to the
                    // cache folder under the last path segment, e.g. ".../x/ab.jpg" is saved as
                    // "<cache>/SyncImage/ab.jpg", and both paths are pointed at that file.
                    if (!"NO".equals(mPicObj.getIsGetNet())) {
                        //网络图片：保存到本地缓存目录
                        String picUrl = mPicObj.getREAL_PICTURE_PATH();
                        int index = picUrl.lastIndexOf("/");
                        String fileName = picUrl.substring(index + 1);
                        String mLocalSavePath = mContext.getExternalCacheDir().getAbsolutePath() + "/SyncImage/";
                        BitmapUtils.savaByteBitmap(mLocalSavePath, fileName, resulte);
                        mPicObj.setREAL_PICTURE_PATH(mLocalSavePath + fileName);
                        // Only "YES" deletes the old picture_path file before it is repointed.
                        // "NET" records keep whatever file their picture_path names.
                        if ("YES".equals(mPicObj.getIsGetNet())) {
                            //删除原来的图片文件
                            SdcardTool.deleteFile(mPicObj.getPicture_path());
                        }
                        mPicObj.setIsGetNet("NO");
                        //重新定向地址
                        mPicObj.setPicture_path(mLocalSavePath + fileName);
                        //保存到数据库
                        try {
                            dm.saveOrUpdate(mPicObj);

                        } catch (DbException e) {
                            e.printStackTrace();

                        }
                        //设置list对应值
                        for (GroupChatEntity group : (List<GroupChatEntity>) myList) {
                            if (group.getSubId()
                                    .equals(subId)) {
                                ((GroupChatPic) group).setIsGetNet("NO");
                                ((GroupChatPic) group)
                                        .setPicture_path(mLocalSavePath + fileName);
                                ((GroupChatPic) group)
                                        .setREAL_PICTURE_PATH(mLocalSavePath + fileName);
                                break;
                            }
                        }

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });

                        return mLocalSavePath + fileName;
                    } else {
                        // A record already marked "NO" returns its stored local path, and nothing
                        // is written.
                        return mPicObj.getREAL_PICTURE_PATH();
                    }
                }
            }
        });
        pictureViewerUtils.showPv(picPosition, viewPageList, photoView);
    }

    /**
     * Download callback: only GroupChatPic params are handled, and any other param is ignored. On
     * the main thread it shows the bitmap in the large viewer, then makes the picture local and
     * saves it.
     */
    @Override
    public void sucess(final Bitmap bitmap, Object param, final String localAddress) {
        if (param instanceof GroupChatPic) {
            final GroupChatPic groupChatPic = (GroupChatPic) param;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bitmap.getHeight();
                    bitmap.getWidth();
                    setmPhotoView(bitmap);
                    // The full image path becomes the downloaded file. The old thumbnail file is
                    // deleted before a new thumbnail is written from the bitmap into extDir, and
                    // picture_path is then pointed at that new file.
                    groupChatPic.setREAL_PICTURE_PATH(localAddress);//地址给上
                    SdcardTool.deleteFile(groupChatPic.getPicture_path());//原来的thumbnail删除
                    String thumbPicPathName = ChatUtils.saveThumbPic(bitmap, extDir);//保存新的thumbnail
                    groupChatPic.setIsGetNet("NO");//地址修改
                    groupChatPic.setPicture_path(thumbPicPathName);//地址
                    try {
                        // The record is saved before the refresh. On a database error only the
                        // in-memory entity carries the local paths.
                        dm.saveOrUpdate(groupChatPic);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The refresh lets the row rebind with isGetNet "NO", so it shows the local
                    // thumbnail.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Updates the large viewer only when it exists and its parent is not GONE, i.e. while the
     * viewer is open. It hides the progress bar and shows the bitmap fit to center.
     */
    public void setmPhotoView(Bitmap bitmap) {
        if (mPhotoView != null && mParent.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable drawable = new BitmapDrawable(bitmap);
            mPhotoView.setImageDrawable(drawable);
        }
    }
}

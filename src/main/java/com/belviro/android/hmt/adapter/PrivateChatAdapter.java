/*
 * Binds private one-to-one chat history rows to list views, picking a branch per view type to fill
 * avatars, bubbles, send-state markers, long-press menus and click actions for text, voice, file,
 * picture, red packet, share, video, map and transfer messages. The context must be a
 * PrivateChatActivity, which supplies the shared photo viewer and handles red packets and row
 * deletion. Retries rebuild the outgoing message, cache it in messageCacheMap under the row's
 * subId and write a Call through Client.INSTANCE when connected. After a picture or video
 * download, the row's isGetNet is set to "NO", the row is saved through dm and the list is
 * refreshed.
 */
package com.belviro.android.hmt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.Interface.PicDownLoadListener;
import com.belviro.android.hmt.activity.DownLoadFileActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShowLocationActivity;
import com.belviro.android.hmt.activity.TransferAccountInfoActivity;
import com.belviro.android.hmt.base.ChatBaseAdapter;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.PhotoEntity;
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
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements PicDownLoadListener so a finished original-picture download can update its row in
 * place, and PlatformActionListener for ShareSDK callbacks, whose three methods are empty here.
 */
public class PrivateChatAdapter extends ChatBaseAdapter implements PicDownLoadListener, PlatformActionListener {

    /**
     * The chat partner, used for the received-side avatar and as the display name for transfer
     * rows, where the mark name wins over the friend name when it is not null.
     */
    private ContactPersonFriend contactPersonFriend;
    /**
     * Time in milliseconds of the last accepted tap on a received red packet; a single field
     * serves every row, so an accepted tap on any packet blocks taps on all received packets for
     * one second.
     */
    private long lastClick = 0;

    /**
     * The list is cast through a raw List so the base adapter can hold it as List<ChatEntity>; a
     * cast does not copy, so the caller's list object is the one the adapter reads. mContext must
     * be a PrivateChatActivity, otherwise the three casts below throw ClassCastException.
     */
    public PrivateChatAdapter(Context context, List<PrivateChatEntity> list, ContactPersonFriend contactPersonFriend) {
        super(context);
        this.myList = (List<ChatEntity>)(List)list;
        // The photo view, its parent and the progress bar belong to the activity and are shared by
        // every row for full-size picture display.
        this.mPhotoView = ((PrivateChatActivity) mContext).getPhotView();
        this.mParent = ((PrivateChatActivity) mContext).getphoParent();
        this.progressBar = ((PrivateChatActivity) mContext).getProgressBar();
        this.contactPersonFriend = contactPersonFriend;
    }

    /**
     * Adds nothing to the ChatBaseAdapter implementation; all per-row binding in this class
     * happens in toSetData.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Binds one row in three steps: the avatar handling common to both directions, the branch for
     * the view type, then the long-press menu. Listeners are anonymous classes capturing the final
     * entity, holder and position of this bind, so each rebind of the holder replaces them with
     * ones for the new row.
     */
    @Override
    protected void toSetData(final ViewHolder holder, final int position, int type) {

        // Every branch below casts this entity to the subclass its type implies, so a type that
        // does not match the entity class throws ClassCastException.
        final PrivateChatEntity privateChatEntity = (PrivateChatEntity) getItem(position);
        
        //左侧头像设置
        if(privateChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {//左侧
            // The null checks guard view types whose layout has no nickname or avatar view.
            if(holder.nickName != null) {
                holder.nickName.setVisibility(View.GONE);
            }
            if(holder.fromIcon != null) {
                // Avatar addresses are stored relative and get LOGIN_HOST prepended; the default
                // head image shows while loading and on error, and the circle crop makes the
                // avatar round.
                Glide.with(mContext).load(MyApplication.LOGIN_HOST+contactPersonFriend.getImgUrl())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);
                // Tapping the partner's avatar sends a FriendAction.checkIsFriend request carrying
                // the friend name and the session ticket key; unlike the retries below, it writes
                // without checking Client.INSTANCE.isConnecting first.
                holder.fromIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "FriendAction",
                                "checkIsFriend", new Class[] { String.class },new Object[] { privateChatEntity.getFriendName() }, MyApplication.instance.getTicketKey());//发送消息
                        Client.INSTANCE.writeObject(call,false);
                    }
                });
            }
        } else {
            // Sent rows show the logged-in user's avatar through loadUserHeadPic from
            // ChatBaseAdapter.
            if(holder.toIcon != null) {
                loadUserHeadPic(holder);
            }
        }
        
        // The entity casts show how types pair up: 1/2 voice, 3/4 file, 5/6 picture, 7/8 red
        // packet, 10/11 share and 12/13 video (received first), 17/18 transfer (sent first), 14
        // and 15 maps bound the same way, 9 an opened red packet notice, 16 a file row using the
        // file_center views; type 0 handles both text directions itself.
        switch (type) {
        case 0:
            //文本
            final PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;
            // Text is the only case that checks direction again, hiding one side's views and
            // showing the other's, so both sides must exist in the type 0 layout.
            if(privateChatText.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
                holder.toIcon.setVisibility(View.GONE);
                holder.toContent.setVisibility(View.GONE);
                holder.red_mark_text.setVisibility(View.GONE);
                holder.pb_text.setVisibility(View.GONE);
                holder.fromIcon.setVisibility(View.VISIBLE);
                holder.fromContent.setVisibility(View.VISIBLE);
                // ChatUtils.handleTextEmotion builds the styled bubble text, sharing the animated
                // and static drawable maps across all rows.
                SpannableStringBuilder sb = ChatUtils.handleTextEmotion(holder.fromContent, privateChatText.getContent(), mContext, animatedGifDrawableMap, staticDrawableMap);
                holder.fromContent.setText(sb);

                jumpBigText(holder, holder.fromContent,privateChatText.getContent());

                // The received branch loads the avatar again from the entity's own head_pic into
                // the same view; Glide replaces the earlier request for that view, so this image
                // is the one that stays.
                Glide.with(mContext).load(MyApplication.LOGIN_HOST+privateChatText.getHead_pic())
                        .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.fromIcon);
            } else {
                // Sent text: isSendOk chooses between the spinner and the red failure mark from
                // the row's send state before the bubble text is set.
                holder.nickName.setVisibility(View.GONE);
                holder.toIcon.setVisibility(View.VISIBLE);
                holder.toContent.setVisibility(View.VISIBLE);
                holder.red_mark_text.setVisibility(View.VISIBLE);
                holder.fromIcon.setVisibility(View.GONE);
                holder.fromContent.setVisibility(View.GONE);
                isSendOk(holder, privateChatText);
                SpannableStringBuilder sb = ChatUtils.handleTextEmotion(holder.fromContent, privateChatText.getContent(), mContext,animatedGifDrawableMap,staticDrawableMap);
                holder.toContent.setText(sb);

                // Tapping the red mark resends this text with a fresh time stamp;
                // resendTextMessage also handles the disconnected case.
                holder.red_mark_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resendTextMessage(privateChatText, holder);
                    }
                });

                jumpBigText(holder, holder.toContent,privateChatText.getContent());
            }
            break;

        case 1:
            // Received voice; audioMsgInit from ChatBaseAdapter binds playback with the direction
            // flag 1.
            audioMsgInit(position,holder,1);
            break;
        case 2:
            // Sent voice: the send state is applied first, then playback is bound with flag 2, and
            // the failure icon retries the upload through reSendAudio.
            isSendOk(holder, privateChatEntity);
            audioMsgInit(position,holder,2);
            holder.img_fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSendAudio(((PrivateChatAudio) privateChatEntity), holder);
                }
            });
            break;

        case 3:
            //左侧是文件
            final PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
            Glide.with(mContext).load(MyApplication.LOGIN_HOST+privateChatFile.getHead_pic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.fromIcon);
            holder.file_title_from.setText(privateChatFile.getFile_title());
            // fileSize, fileName and fileType are fields inherited from ChatBaseAdapter,
            // overwritten on every file bind.
            fileSize = privateChatFile.getFile_size();
            holder.file_size_from.setText(convertFileSize(fileSize));

            fileName = privateChatFile.getFile_title();
            // The type is the text after the last dot, lower-cased: "Plan.DOCX" gives "docx" and
            // the Word icon. A title with no dot gives lastIndexOf -1, so the whole title becomes
            // the type, as in "readme", which falls to the generic icon; a null title throws here.
            fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            // Only these extensions get their own icons; "xlsx", "pdf" and any other type fall to
            // filetype_no.
            if("doc".equals(fileType) || "docx".equals(fileType)){
                holder.file_icon_from.setImageResource(R.mipmap.filetype_word);
            }else if("rar".equals(fileType) | "zip".equals(fileType)){
                holder.file_icon_from.setImageResource(R.mipmap.filetype_rar);
            }else if("xls".equals(fileType)){
                holder.file_icon_from.setImageResource(R.mipmap.filetype_excel);
            }else if("txt".equals(fileType)){
                holder.file_icon_from.setImageResource(R.mipmap.filetype_txt);
            }else if("jpg".equals(fileType) || "png".equals(fileType) 
                    || "jpeg".equals(fileType) || "gif".equals(fileType)){
                holder.file_icon_from.setImageResource(R.mipmap.filetype_png);
            }else {
                holder.file_icon_from.setImageResource(R.mipmap.filetype_no);
            }

            // A received file shows as downloaded only when its status equals HAS_READ; any other
            // status, null included, shows not downloaded.
            if(EnumMessageStatus.HAS_READ.name().equals(privateChatFile.getFile_status())) {
                holder.file_status_from.setText("已下载");
            } else {
                holder.file_status_from.setText("未下载");
            }
            
            //文件下载
            holder.from_file_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent dowmLoadFileIntent = new Intent(mContext, DownLoadFileActivity.class);
                    // YES means the file is still on the server, so DownLoadFileActivity gets the
                    // entity and the private type; NO means FILE_PATH holds a local copy that
                    // FileTypeTools opens. Any other value makes the tap do nothing.
                    if("YES".equals(privateChatFile.getIsGetNet())){
                        dowmLoadFileIntent.putExtra("privateChatFile",privateChatFile);
                        dowmLoadFileIntent.putExtra("type", "private");

                        mContext.startActivity(dowmLoadFileIntent);
                    } else if("NO".equals(privateChatFile.getIsGetNet())){
                        File file = new File(privateChatFile.getFILE_PATH());
                        FileTypeTools.openFile(mContext, file);
                    }
                }
            });
            break;

        case 4:
            //右侧是文件
            final PrivateChatFile PrivateChatFileSend = (PrivateChatFile) privateChatEntity;
            // Sent file: the spinner or red mark follows the send state through isSendOk.
            isSendOk(holder, privateChatEntity);
            holder.file_title_to.setText(PrivateChatFileSend.getFile_title());
            fileSize = PrivateChatFileSend.getFile_size();
            holder.file_size_to.setText(convertFileSize(fileSize));
            fileName = PrivateChatFileSend.getFile_title();
            fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            if("doc".equals(fileType) || "docx".equals(fileType)){
                holder.file_icon_to.setImageResource(R.mipmap.filetype_word);
            }else if("rar".equals(fileType) | "zip".equals(fileType)){
                holder.file_icon_to.setImageResource(R.mipmap.filetype_rar);
            }else if("xls".equals(fileType)){
                holder.file_icon_to.setImageResource(R.mipmap.filetype_excel);
            }else if("txt".equals(fileType)){
                holder.file_icon_to.setImageResource(R.mipmap.filetype_txt);
            }else if("jpg".equals(fileType) || "png".equals(fileType)
                    || "jpeg".equals(fileType) || "gif".equals(fileType)){
                holder.file_icon_to.setImageResource(R.mipmap.filetype_png);
            }else {
                holder.file_icon_to.setImageResource(R.mipmap.filetype_no);
            }

            // The label is fixed to sent even while the upload is pending or failed; failure shows
            // only through red_mark_file.
            holder.file_status_to.setText("已发送");

            //文件下载
            holder.to_file_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent dowmLoadFileIntent = new Intent(mContext, DownLoadFileActivity.class);
                    // Uses the entity captured at bind time, with the same YES and NO rule as the
                    // received file.
                    PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
                    if("YES".equals(privateChatFile.getIsGetNet())){ //网络文件
                        dowmLoadFileIntent.putExtra("privateChatFile",privateChatFile);
                        dowmLoadFileIntent.putExtra("type", "private");
                        mContext.startActivity(dowmLoadFileIntent);
                    } else if("NO".equals(privateChatFile.getIsGetNet())){ //本地文件
                        File file = new File(privateChatFile.getFILE_PATH());
                        FileTypeTools.openFile(mContext, file);
                    }
                }
            });

            // The retry switches to the spinner first; if building or sending the message throws,
            // the catch restores the red mark. When disconnected only a toast is shown and the
            // spinner stays visible.
            holder.red_mark_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.red_mark_file.setVisibility(View.GONE);
                    holder.pb_file.setVisibility(View.VISIBLE);
                    PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
                    try {// 发送文件---------------------------------------------
                        FilePrivateMessage filePrivateMessage = FileSendTools.createFilePrivateMessage(privateChatFile.getFile_title(), privateChatFile.getFILE_PATH());
                        filePrivateMessage.setFriendname(privateChatFile.getFriendName());// 聊天对方的名字
                        filePrivateMessage.setUuid(privateChatFile.getSubId());
                        filePrivateMessage.setType(EnumMessageType.SEND_PRIVATE_FILE);
                        filePrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                        // Unlike the text, voice and picture retries, the file retry keeps the
                        // row's original date instead of the current time.
                        String time = TimeUtils.getAllDateTime(privateChatFile.getDate());
                        filePrivateMessage.setTime(time);
                        filePrivateMessage.setOriginalname(privateChatFile.getFile_title());
                        // The filename is the title plus the extension of the local path: title
                        // "report" with path "/sdcard/docs/report.pdf" gives "report.pdf". A path
                        // with no dot gives lastIndexOf -1, so the whole path is used as the
                        // extension.
                        String fileName = privateChatFile.getFile_title() + "." + privateChatFile.getFILE_PATH().substring(privateChatFile.getFILE_PATH().lastIndexOf(".") + 1);
                        filePrivateMessage.setFilename(fileName);// 文件的名字
                        // Cached before the connection check, so the entry exists even when the
                        // write is skipped; the concatenation turns a null subId into the key
                        // "null".
                        MyApplication.instance.messageCacheMap.put(privateChatFile.getSubId() + "", filePrivateMessage);
                        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "filePrivateMessageAction", "inMessage", new Class[] { SuperMessage.class },
                                new Object[] { filePrivateMessage }, MyApplication.instance.getTicketKey());// 发送文件消息部分
                        // No connection: only a toast saying the server link is lost and the
                        // network should be checked; the cached message stays in messageCacheMap.
                        if (!Client.INSTANCE.isConnecting()) {
                            Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Client.INSTANCE.writeObject(call,false);// 向服务器发送文件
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
            //左侧是图片
            final PrivateChatPic privateChatPic = (PrivateChatPic) privateChatEntity;
            Glide.with(mContext).load(MyApplication.LOGIN_HOST+privateChatPic.getHead_pic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.fromIcon);
            
            String showPicUrl;
            // NET rows load the server original with the private-access query (type, the sender's
            // mark and the ticket key); YES and NO rows load the thumbnail or local path held in
            // picture_path.
            if("NET".equals(privateChatPic.getIsGetNet())){
                showPicUrl = privateChatPic.getREAL_PICTURE_PATH()
                        + "?type=PRIVATE" + "&mark=" + privateChatPic.getUserName()+ "&ticketKey=" + MyApplication.instance.getTicketKey();
            } else {
                showPicUrl = privateChatPic.getPicture_path();
            }
            // A GIF is detected by ".gif" anywhere in the address and loaded animated, cached from
            // source and fit-centred without resizing; other images are centre-cropped to 115 by
            // 135 dp converted to pixels, with corner radius 25 and margin 0.
            if(showPicUrl.contains(".gif")) {
                Glide.with(mContext).load(showPicUrl).asGif().placeholder(R.mipmap.image_bg).error(R.mipmap.image_bg)
                        .fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.leftPhotoView);
            } else {
                Glide.with(mContext).load(showPicUrl).placeholder(R.mipmap.image_bg).error(R.mipmap.image_bg)
                        .centerCrop()
                        .override(DensityUtil.dip2px(mContext, 115),DensityUtil.dip2px(mContext, 135))
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                        .into(holder.leftPhotoView);
            }
            
            holder.leftPhotoView.disenable();
            
            
            holder.leftPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("leftPhotoView click",
                            privateChatPic.getIsGetNet()+"--"+privateChatPic.getREAL_PICTURE_PATH());
                    // NO rows open the viewer only when REAL_PICTURE_PATH exists on disk, so a
                    // deleted local file makes the tap do nothing; YES and NET rows always open
                    // it. The two checks exclude each other, so at most one call runs per tap.
                    if ("NO".equals(privateChatPic.getIsGetNet())) {
                        String url = privateChatPic.getREAL_PICTURE_PATH();
                        File f = new File(url);
                        if(f.exists()){
                            photoViewPopu(holder.leftPhotoView,privateChatPic, position);
                        }
                    }
                    if("YES".equals(privateChatPic.getIsGetNet()) 
                            || "NET".equals(privateChatPic.getIsGetNet())){
                        photoViewPopu(holder.leftPhotoView,privateChatPic, position);
                    }
                }
            });
            break;

        case 6:
            //右侧是图片
            final PrivateChatPic privateChatPicSend = (PrivateChatPic) privateChatEntity;
            // Sent picture: the same loading and viewer rules as the received one, plus the
            // send-state marker.
            isSendOk(holder, privateChatEntity);
            
            String showSendPicUrl;
            if("NET".equals(privateChatPicSend.getIsGetNet())){
                showSendPicUrl = privateChatPicSend.getREAL_PICTURE_PATH()
                        + "?type=PRIVATE" + "&mark=" + privateChatPicSend.getUserName()+ "&ticketKey=" + MyApplication.instance.getTicketKey();
            } else {
                showSendPicUrl = privateChatPicSend.getPicture_path();
            }
            if (showSendPicUrl.contains(".gif")) {
                Glide.with(mContext).load(showSendPicUrl).asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_bg).error(R.mipmap.image_bg)
                        .fitCenter()
                        .into(holder.rightPhotoView);
            } else {
                Glide.with(mContext).load(showSendPicUrl).placeholder(R.mipmap.image_bg)
                        .error(R.mipmap.image_bg)
                        .centerCrop()
                        .override(DensityUtil.dip2px(mContext, 115),DensityUtil.dip2px(mContext, 135))
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                        .into(holder.rightPhotoView);
            }
            
            // The red mark retries the upload from REAL_PICTURE_PATH through resendPicMessage.
            holder.red_mark_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendPicMessage(holder, (PrivateChatPic) privateChatEntity);
                }
            });
            
            holder.rightPhotoView.disenable();
            
            holder.rightPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("setOnClickListener",
                            privateChatPicSend.getIsGetNet()+"--"+privateChatPicSend.getREAL_PICTURE_PATH());
                    if ("NO".equals(privateChatPicSend.getIsGetNet())) {
                        String url = privateChatPicSend.getREAL_PICTURE_PATH();
                        File f = new File(url);
                        if(f.exists()){
                            photoViewPopu(holder.rightPhotoView,privateChatPicSend, position);
                        }
                    }
                    if("YES".equals(privateChatPicSend.getIsGetNet()) 
                            || "NET".equals(privateChatPicSend.getIsGetNet())){
                        photoViewPopu(holder.rightPhotoView,privateChatPicSend, position);
                    }
                }
            });
            break;
            
        case 7:
            final PrivateChatRedPackets privateChatRedPackets = (PrivateChatRedPackets) privateChatEntity;

            Glide.with(mContext).load(MyApplication.LOGIN_HOST+privateChatRedPackets.getHead_pic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.fromIcon);

            // redType is an inherited field; a password packet shows a fixed password-packet label
            // instead of its content, and a null type throws on equals.
            redType = privateChatRedPackets.getRED_PAPPER_TYPE();
            if (redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())){
                holder.packetTitleLeft.setText("口令红包");
            } else {
                holder.packetTitleLeft.setText(privateChatRedPackets.getContent());
            }

            //这里处理是否领取红包
            holder.rlPacketLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepts a tap only when at least 1000 ms have passed since the last accepted
                    // one: two taps 400 ms apart open once, a tap 1200 ms after the accepted one
                    // opens again. The first tap always passes because lastClick starts at 0.
                    if ((System.currentTimeMillis() - lastClick) >= 1000){
                        lastClick = System.currentTimeMillis();
                        PrivateChatActivity mPrivateActivity = ((PrivateChatActivity) mContext);
                        // Opening is left to the activity, which receives only the row position.
                        mPrivateActivity.OpenRedPapper(position);
                    }
                }
            });
            break;
        case 8:
            final PrivateChatRedPackets PrivateChatRedPacketsSend = (PrivateChatRedPackets) privateChatEntity;

            redType = PrivateChatRedPacketsSend.getRED_PAPPER_TYPE();
            if (redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())){
                holder.packetTitleRight.setText("口令红包");
            } else {
                holder.packetTitleRight.setText(PrivateChatRedPacketsSend.getContent());
            }
            
            // The sent packet opens through the same activity method but without the one-second
            // guard.
            holder.rlPacketRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivateChatActivity mPrivateActivity = ((PrivateChatActivity) mContext);
                    mPrivateActivity.OpenRedPapper(position);
                }
            });
            break;
        case 9:
            PrivateChatRedPackets PrivateChatRedPacketsOpen = (PrivateChatRedPackets) privateChatEntity;
            // Type 9 only shows the packet entity's content text; no listener is set.
            holder.receieve_red_papper.setText(PrivateChatRedPacketsOpen.getContent());
            break;
            
        case 10:
            final PrivateChatShare privateChatShare = (PrivateChatShare) privateChatEntity;

            holder.shareTitleFrom.setText(privateChatShare.getTitle());
            holder.shareTextFrom.setText(privateChatShare.getText());
            String sharetype = privateChatShare.getSharetype();
            // Only NEWS shares hide the validation view; every other share type, null included,
            // shows it.
            if ("NEWS".equals(sharetype)){
                holder.from_share_validate.setVisibility(View.GONE);
            } else {
                holder.from_share_validate.setVisibility(View.VISIBLE);
            }
            // The share image address is used as stored, without the LOGIN_HOST prefix the avatar
            // gets.
            Glide.with(mContext).load(privateChatShare.getImageurl())
                    .placeholder(R.mipmap.pic_load_loading).error(R.mipmap.pic_load_failue)
                    .centerCrop()
                    .into(holder.shareImgFrom);
            Glide.with(mContext).load(MyApplication.LOGIN_HOST+privateChatShare.getHead_pic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.fromIcon);
            
            holder.from_share_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping hands the share entity to ShareTools.shareHMToPrivate, the same call
                    // for both directions.
                    ShareTools.shareHMToPrivate(mContext,privateChatShare);
                }
            });
            break;
            
        case 11:
            final PrivateChatShare privateChatShareSend = (PrivateChatShare) privateChatEntity;

            holder.shareTitle.setText(privateChatShareSend.getTitle());
            holder.shareText.setText(privateChatShareSend.getText());
            String sharetypeSend = privateChatShareSend.getSharetype();
            if ("NEWS".equals(sharetypeSend)){
                holder.to_share_validate.setVisibility(View.GONE);
            } else {
                holder.to_share_validate.setVisibility(View.VISIBLE);
            }

            Glide.with(mContext).load(privateChatShareSend.getImageurl())
                    .placeholder(R.mipmap.pic_load_loading).error(R.mipmap.pic_load_failue)
                    .centerCrop()
                    .into(holder.shareImg);
            
            holder.to_share_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareTools.shareHMToPrivate(mContext,privateChatShareSend);
                }
            });
            break;

        case 12:
            final PrivateChatVideo privateChatVideo = (PrivateChatVideo) privateChatEntity;
            if("NO".equals(privateChatVideo.getIsGetNet())){
                // This assigns the inherited imageUrl field: the local imageUrl declared in case
                // 13 is not in scope before its declaration, so types 12 and 13 write different
                // variables.
                imageUrl = privateChatVideo.getVideoImageFilePath();
            } else {
                // Remote thumbnails are HMT_HOST plus the stored path plus type, the sender mark,
                // the partner mark and the ticket key.
                imageUrl = MyApplication.HMT_HOST + privateChatVideo.getVideoImageFilePath()+"?type=PRIVATE" + "&mark="
                        + privateChatVideo.getUserName() + "&friendMark=" + privateChatVideo.getFriendName()
                        + "&ticketKey=" + MyApplication.instance.getTicketKey();
            }
            Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.video_bg).error(R.mipmap.video_bg)
                    .centerCrop()
                    .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                    .into(holder.from_video_photoView);
            
            holder.from_video_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String videoUrl;
                    // A local video plays from its file; a remote one streams from the
                    // authenticated address while downloadVideoNetwork saves a copy at the same
                    // time, after which the row is marked local.
                    if ("NO".equals(privateChatVideo.getIsVideoGetNet())) {
                        videoUrl = privateChatVideo.getVideoFilePath();
                    } else {
                        videoUrl = MyApplication.HMT_HOST + privateChatVideo.getVideoFilePath()+ "?type=PRIVATE" + "&mark="
                                + privateChatVideo.getUserName() + "&friendMark=" + privateChatVideo.getFriendName()
                                + "&ticketKey=" + MyApplication.instance.getTicketKey();
                        downloadVideoNetwork(privateChatVideo, videoUrl);
                    }
                    // The player flags are static on JCVideoPlayer, so they apply to every player;
                    // backPress is called before a new fullscreen player starts with an empty
                    // title.
                    JCVideoPlayer.ACTION_BAR_EXIST = false;
                    JCVideoPlayer.TOOL_BAR_EXIST = false;
                    JCVideoPlayer.backPress();
                    JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, 
                            videoUrl, "");
                }
            });

            break;
        case 13:
            final PrivateChatVideo privateChatVideoSend = (PrivateChatVideo) privateChatEntity;
            // isSendOk handles only the text, picture, file and voice subtypes, so it leaves a
            // video row's views as they are; upload state is shown below from isFinish and
            // uploadProgress.
            isSendOk(holder, privateChatVideoSend);

            // A local that shadows the inherited imageUrl field from here to the end of the
            // switch.
            String imageUrl;
            if("NO".equals(privateChatVideoSend.getIsGetNet())){
                imageUrl = privateChatVideoSend.getVideoImageFilePath();
            } else {
                imageUrl = MyApplication.HMT_HOST + privateChatVideoSend.getVideoImageFilePath()
                        + "?type=PRIVATE" + "&mark=" + privateChatVideoSend.getUserName() + "&friendMark="
                        + privateChatVideoSend.getFriendName() + "&ticketKey=" + MyApplication.instance.getTicketKey();
            }
            Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.video_bg)
                    .error(R.mipmap.video_bg)
                    .centerCrop()
                    .bitmapTransform(new RoundedCornersTransformation(mContext, 25, 0))
                    .into(holder.to_video_photoView);

            // Unfinished uploads show the progress ring, set to 0 when the stored progress is 0 or
            // negative, and the delete button instead of play; finished uploads show only the play
            // button.
            if(!privateChatVideoSend.isFinish()) {
                //显示上传进度
                if(privateChatVideoSend.getUploadProgress() > 0) {
                    holder.to_video_loadingView.setProgress(privateChatVideoSend.getUploadProgress());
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
                    PrivateChatVideo privateChatVideo = (PrivateChatVideo) privateChatEntity;
                    String videoUrl;
                    if("NO".equals(privateChatVideo.getIsVideoGetNet())){ //本地视频
                        videoUrl = privateChatVideo.getVideoFilePath();
                    } else { //网络视频
                        videoUrl = MyApplication.HMT_HOST + privateChatVideo.getVideoFilePath()
                                + "?type=PRIVATE" + "&mark=" + privateChatVideo.getUserName()+ "&friendMark="
                                + privateChatVideo.getFriendName() + "&ticketKey=" + MyApplication.instance.getTicketKey();
                        downloadVideoNetwork(privateChatVideo, videoUrl);
                    }
                    JCVideoPlayer.ACTION_BAR_EXIST = false;
                    JCVideoPlayer.TOOL_BAR_EXIST = false;
                    JCVideoPlayer.backPress();
                    JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, 
                            videoUrl, "");
                }
            });
            // The row is removed through the activity before the upload is cancelled, and only
            // when a Cancelable was stored; the position is the one captured at bind time.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //视频处于正在传输中，可删除传输；已输传成功发送信息即可
                    PrivateChatVideo privateChatVideo = (PrivateChatVideo) privateChatEntity;
                    ((PrivateChatActivity) mContext).deleteSingleHistroy(position);
                    Callback.Cancelable cancelable = privateChatVideo.getCancelable();
                    if(cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            break;
            
        case 14:
            final PrivateChatMap privateChatMapRe = (PrivateChatMap) privateChatEntity;
            // Map rows show the address and a snapshot image: NO means a local file, otherwise the
            // authenticated server address with the same query as videos; no placeholder or error
            // image is set.
            holder.tvMapTitle.setText(privateChatMapRe.getDetailAddr());
            String mapUrlRe;
            if ("NO".equals(privateChatMapRe.getIsGetNet())) {
                mapUrlRe = privateChatMapRe.getMapPath();
            } else {
                mapUrlRe = MyApplication.HMT_HOST + privateChatMapRe.getMapPath()+"?type=PRIVATE" + "&mark="
                        + privateChatMapRe.getUserName() + "&friendMark=" + privateChatMapRe.getFriendName()
                        + "&ticketKey=" + MyApplication.instance.getTicketKey();
            }
            Glide.with(mContext).load(mapUrlRe).into(holder.ivMap);
            holder.ivMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the snapshot opens the location screen through startLocationMap.
                    startLocationMap(privateChatMapRe);
                }
            });
            break;
        case 15:
            final PrivateChatMap privateChatMap = (PrivateChatMap) privateChatEntity;
            holder.tvMapTitle.setText(privateChatMap.getDetailAddr());
            String mapUrl;
            if ("NO".equals(privateChatMap.getIsGetNet())) {
                mapUrl = privateChatMap.getMapPath();
            } else {
                mapUrl = MyApplication.HMT_HOST + privateChatMap.getMapPath()+"?type=PRIVATE" +
                        "&mark=" + privateChatMap.getUserName() + "&friendMark=" + privateChatMap.getFriendName()
                        + "&ticketKey=" + MyApplication.instance.getTicketKey();
            }
            Glide.with(mContext).load(mapUrl).into(holder.ivMap);
            holder.ivMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLocationMap(privateChatMap);
                }
            });
            break;
        case 16:
            final PrivateChatFile privateChatFileCenter = (PrivateChatFile) privateChatEntity;
            holder.file_center_name.setText(privateChatFileCenter.getFile_title());
            // The size comes from convertFileSize and is wrapped in parentheses; no click listener
            // is set for this row.
            holder.file_center_size.setText("(" + convertFileSize(privateChatFileCenter.getFile_size()) + ")");
            break;
            
          case 17:
              final PrivateChatTransferAccount chatTransferAccount = (PrivateChatTransferAccount) privateChatEntity;
              // The status is an Integer unboxed at each comparison, so it must not be null: 0 is
              // not yet received, 1 received, and any other value is shown as refunded.
              Integer transferStatus = chatTransferAccount.getTransferStatus();

              if(transferStatus == 0) {
                  holder.ivTransferRight.setImageResource(R.mipmap.transfer_account);
                  holder.rlTransferSend.setBackgroundResource(R.mipmap.bg_transfer_right_not_recieve);
                  String mark = chatTransferAccount.getRemark();
                  // An empty or null remark becomes a transfer-to label followed by the partner's
                  // mark name, or the friend name when no mark name is set.
                  if(mark == null || "".equals(mark)) {
                      String s = contactPersonFriend.getMarkName() == null?contactPersonFriend.getFriendName():contactPersonFriend.getMarkName();
                      mark = "转账给" + s;
                  }
                  holder.tvTransferMarkRight.setText(mark);
              } else if(transferStatus == 1) {
                  // subType is compared with this exact string; a match shows the claimed label,
                  // anything else the money-received label.
                  if(chatTransferAccount.getSubType().equals("SEND_TRANSFER_ACCOUNt")) {
                    holder.tvTransferMarkRight.setText("已被领取");
                  } else {
                      holder.tvTransferMarkRight.setText("已收钱");
                  }
                  holder.ivTransferRight.setImageResource(R.mipmap.transfer_received);
                  holder.rlTransferSend.setBackgroundResource(R.mipmap.bg_transfer_right_recieved);

              } else {
                  holder.tvTransferMarkRight.setText("已退款");
                  holder.ivTransferRight.setImageResource(R.mipmap.transfer_received);
                  holder.rlTransferSend.setBackgroundResource(R.mipmap.bg_transfer_right_recieved);
              }
              // The amount comes from get2Point, so 12.5 shows as "12.5" and 3 as "3.0".
              holder.tvTransferMoneyRight.setText(get2Point(chatTransferAccount.getFinance()));
              holder.rlTransferSend.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      PrivateChatTransferAccount chatTransferAccount = (PrivateChatTransferAccount) privateChatEntity;
                      // Both transfer directions open TransferAccountInfoActivity with the
                      // transfer id and the partner's display name, mark name first.
                      Intent transferSend = new Intent(mContext, TransferAccountInfoActivity.class);
                      transferSend.putExtra("transferId", chatTransferAccount.getTransferId());
                      transferSend.putExtra("friendname", contactPersonFriend.getMarkName() == null ?
                              contactPersonFriend.getFriendName() : contactPersonFriend.getMarkName());
                      mContext.startActivity(transferSend);
                  }
              });
              break;
         case 18:
              final PrivateChatTransferAccount chatTransferReceive = (PrivateChatTransferAccount) privateChatEntity;
              Integer transferStatusReceive = chatTransferReceive.getTransferStatus();

              // Received side: the same three states with the left-hand images; an empty or null
              // remark defaults to a transfer-to-me label.
              if(transferStatusReceive == 0) {
                  holder.ivTransferLeft.setImageResource(R.mipmap.transfer_account);
                  holder.rlTransferReceive.setBackgroundResource(R.mipmap.bg_transfer_left_not_recieve);
                  String mark = chatTransferReceive.getRemark();
                  if(mark == null || "".equals(mark)) {
                      mark = "转账给我";
                  }
                  holder.tvTransferMarkLeft.setText(mark);
              } else if(transferStatusReceive == 1) {
                  if(chatTransferReceive.getSubType().equals("SEND_TRANSFER_ACCOUNt")) {
                      holder.tvTransferMarkLeft.setText("已领取");
                  } else {
                      holder.tvTransferMarkLeft.setText("已收钱");
                  }
                  holder.ivTransferLeft.setImageResource(R.mipmap.transfer_received);
                  holder.rlTransferReceive.setBackgroundResource(R.mipmap.bg_transfer_left_recieved);
              } else {
                   holder.tvTransferMarkLeft.setText("已退款");
                  holder.ivTransferLeft.setImageResource(R.mipmap.transfer_received);
                  holder.rlTransferReceive.setBackgroundResource(R.mipmap.bg_transfer_left_recieved);
              }
              holder.tvTransferMoneyLeft.setText(get2Point(chatTransferReceive.getFinance()));
              holder.rlTransferReceive.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      PrivateChatTransferAccount chatTransferReceive = (PrivateChatTransferAccount) privateChatEntity;
                      Intent transferSend = new Intent(mContext, TransferAccountInfoActivity.class);
                      transferSend.putExtra("transferId", chatTransferReceive.getTransferId());
                      transferSend.putExtra("friendname", contactPersonFriend.getMarkName() == null ?
                              contactPersonFriend.getFriendName() : contactPersonFriend.getMarkName());
                      mContext.startActivity(transferSend);
                  }
              });
              break;
        }
        //设置长按弹出菜单
        setPopTitle(holder, position);
    }
    
    /**
     * new BigDecimal(double) keeps the exact binary value, so 1.005, stored just below itself,
     * rounds half-up to 1.00. doubleValue then drops trailing zeros, so 1.00 prints as "1.0" and
     * 12.50 as "12.5".
     */
    private String get2Point(double money) {
        BigDecimal bigDecimal = new BigDecimal(money);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + ""; //保留两位小数（四舍五入）
    }
    
    /**
     * Both factors go through Double.toString, so the decimal text is multiplied instead of the
     * binary value: 1.125 times 3 gives 3.375, rounded half-up to 3.38, and 2.345 times 2 gives
     * 4.69. Dividing by one at scale 2 applies the rounding; null arguments throw on unboxing.
     */
    public static Double getByMutibyInteger(Double singleDouble,Integer num){
        BigDecimal a1 = new BigDecimal(Double.toString(singleDouble));
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal result = a1.multiply(b1);//乘
        BigDecimal one = new BigDecimal("1");
        return result.divide(one,2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Passes latitude, longitude and address to ShowLocationActivity as the extras lat, lon and
     * title.
     */
    private void startLocationMap(PrivateChatMap privateChatMap) {
        Intent intent = new Intent(mContext, ShowLocationActivity.class);
        intent.putExtra("lat", privateChatMap.getLatitude());
        intent.putExtra("lon", privateChatMap.getLongitude());
        intent.putExtra("title", privateChatMap.getDetailAddr());
        mContext.startActivity(intent);
    }

    /**
     * Rebuilds the text as a ChatMessage with the row's content, partner name and subId as uuid,
     * stamped with the current time, and sends it to MessageAction.inMessage.
     */
    private void resendTextMessage(PrivateChatText privateChatEntity, final ViewHolder holder) {
        final PrivateChatText privateChatText = privateChatEntity;
        holder.red_mark_text.setVisibility(View.GONE);
        holder.pb_text.setVisibility(View.VISIBLE);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContend(privateChatText.getContent());
        chatMessage.setFriendname(privateChatText.getFriendName());// 聊天对方的名字
        chatMessage.setUuid(privateChatText.getSubId());
        Date date = new Date();
        String time = TimeUtils.getAllDateTime(date);
        chatMessage.setTime(time);
        // Cached before the connection check, so the entry exists even when the send is skipped.
        MyApplication.instance.messageCacheMap.put(privateChatText.getSubId(), chatMessage);
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "MessageAction", "inMessage",
                new Class[] { SuperMessage.class }, new Object[] { chatMessage }, MyApplication.instance.getTicketKey());
        // Disconnected: the spinner is swapped back to the red mark and a toast shown; among the
        // retries, only the text retry restores the failure mark in this case.
        if (!Client.INSTANCE.isConnecting()) {
            holder.red_mark_text.setVisibility(View.VISIBLE);
            holder.pb_text.setVisibility(View.GONE);
            Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call,false);
        }
    }


    /**
     * Hides the seconds label and failure icon and shows the spinner, then rebuilds a voice
     * message from the file at getFilePath. The file name is the part after the last slash:
     * "/sdcard/rec/ab.amr" gives "ab.amr"; with no slash lastIndexOf returns -1 and the whole path
     * is used.
     */
    private void reSendAudio( PrivateChatAudio privateChatEntity, final ViewHolder hodler) {
        hodler.seconds.setVisibility(View.GONE);
        hodler.img_fail.setVisibility(View.GONE);
        hodler.pb_audio.setVisibility(View.VISIBLE);
        final PrivateChatAudio privateChatAudio = privateChatEntity;
        String filePath = privateChatAudio.getFilePath();
        int index = filePath.lastIndexOf("/");
        String fileName = filePath.substring(index+1);
        try {// 发送语音
            RecoderVoiceMessage recoderVoiceMessage;
            recoderVoiceMessage = FileSendTools.createVoiceMessage(fileName, filePath);
            recoderVoiceMessage.setFriendname(privateChatAudio.getFriendName());// 聊天对方的名字
            recoderVoiceMessage.setUuid(privateChatAudio.getSubId());
            recoderVoiceMessage.setType(EnumMessageType.SEND_VOICE_MESSAGE);
            recoderVoiceMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            Date date = new Date();
            String time = TimeUtils.getAllDateTime(date);
            recoderVoiceMessage.setTime(time);
            // The duration comes from the row's time field, while the message time is the current
            // moment.
            recoderVoiceMessage.setSeconds(privateChatAudio.getTime());
            MyApplication.instance.messageCacheMap.put(privateChatAudio.getSubId(), recoderVoiceMessage);

            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "voiceMessageAction", "inMessage", new Class[] { SuperMessage.class },
                    new Object[] { recoderVoiceMessage }, MyApplication.instance.getTicketKey());
            // When disconnected only a toast shows; the spinner stays until isSendOk sets the
            // views again on a later bind.
            if (!Client.INSTANCE.isConnecting()) {
                Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Client.INSTANCE.writeObject(call,false);// 向服务器发送语音
            }
        } catch (Exception e) {
            e.printStackTrace();
            hodler.pb_audio.setVisibility(View.GONE);
            hodler.img_fail.setVisibility(View.VISIBLE);
        }
      
    }

    /**
     * Retries a picture upload from REAL_PICTURE_PATH with the same spinner, cache and connection
     * steps as the other retries, sending to PicMessageAction.inMessage.
     */
    private void resendPicMessage(final ViewHolder holder, PrivateChatPic privateChatEntity) {
        holder.red_mark_pic.setVisibility(View.GONE);
        holder.pb_pic.setVisibility(View.VISIBLE);
        final PrivateChatPic privateChatPic = privateChatEntity;
        try {// 发送图片
            // subId must be a UUID string, since UUID.fromString throws IllegalArgumentException
            // otherwise and the catch below marks the picture failed again. UUID prints
            // lowercase, so an upper-case subId gives a lower-case file name.
            PicUploadMessage picUploadMessage = FileSendTools.createPicUploadMessage(UUID.fromString(privateChatPic.getSubId())
                    + ".png", privateChatPic.getREAL_PICTURE_PATH());
            picUploadMessage.setFriendname(privateChatPic.getFriendName());// 聊天对方的名字
            picUploadMessage.setUuid(privateChatPic.getSubId());
            picUploadMessage.setType(EnumMessageType.SEND_PIC);
            picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            Date date = new Date();
            String time = TimeUtils.getAllDateTime(date);
            picUploadMessage.setTime(time);
            MyApplication.instance.messageCacheMap.put(privateChatPic.getSubId(), picUploadMessage);
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "PicMessageAction", "inMessage", new Class[] { SuperMessage.class },
                    new Object[] { picUploadMessage }, MyApplication.instance.getTicketKey());
            if (!Client.INSTANCE.isConnecting()) {
                Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Client.INSTANCE.writeObject(call,false);// 向服务器发送图片
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.pb_pic.setVisibility(View.GONE);
            holder.red_mark_pic.setVisibility(View.VISIBLE);
        }
    }

    //图片查看
    private void photoViewPopu(PhotoView photoView,final PrivateChatPic privateChatPic, final int Pposition) {
        // mInfo keeps the tapped PhotoView's position info before the viewer opens; the page list
        // is built from every stored picture of this conversation, not only the rows in the
        // adapter.
        mInfo = photoView.getInfo();
        List<PrivateChatPic> mPCPicList = null;
        try {
            // A query failure leaves the list null, so the viewer opens with no pages at index 0.
            mPCPicList = dm.selector(PrivateChatPic.class).where("friendName", "=", privateChatPic.getFriendName())
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        int picPosition = 0;
        List<PhotoEntity> viewPageList = new ArrayList<PhotoEntity>();
        if (mPCPicList != null){
            for (int i = 0; i < mPCPicList.size(); i++ ) {
                // picPosition ends at the last row whose subId matches, counted in the order the
                // query returns rows.
                if (mPCPicList.get(i).getSubId().equals(privateChatPic.getSubId())) {
                    picPosition = i;
                }
                PhotoEntity photoEntity = new PhotoEntity();
                String real_picture_path = mPCPicList.get(i).getREAL_PICTURE_PATH();
                photoEntity.setUrl(real_picture_path);
                photoEntity.setIsReal(mPCPicList.get(i).getIsGetNet());
                photoEntity.setThumbnailUrl(mPCPicList.get(i).getPicture_path());
                photoEntity.setSubId(mPCPicList.get(i).getSubId());
                String url;
                // Addresses resolve three ways: absolute http addresses get the access query
                // appended, paths under external storage are used as files, and anything else is
                // treated as server-relative, so "img/a.png" becomes HMT_HOST plus "/img/a.png"
                // plus the query.
                if (real_picture_path.startsWith("http://")){
                    url = real_picture_path + "?type=PRIVATE&mark="
                            + privateChatPic.getUserName() + "&ticketKey=" + MyApplication.instance.getTicketKey();
                } else if (real_picture_path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())){
                    url = real_picture_path;
                } else {
                    url = MyApplication.HMT_HOST + "/" + real_picture_path + "?type=PRIVATE&mark="
                            + privateChatPic.getUserName() + "&ticketKey=" + MyApplication.instance.getTicketKey();
                }
                // Only the tapped page gets a network address; the other pages carry url,
                // thumbnail, isGetNet and subId.
                if (picPosition == i){
                    photoEntity.setNetUrl(url);
                }
                viewPageList.add(photoEntity);
            }
        }
        
        // The viewer calls back with the page's subId as object and the downloaded bytes; the
        // listener finds the stored row and returns the path to display.
        pictureViewerUtils.setRefreshImageListener(new PictureViewerUtils.RefreshImageListener() {
            @Override
            public String loadImage(String url, int positon, Object object, byte[] resulte) {
                String subId = (String) object;
                PrivateChatPic mPicObj = null;
                try {
                    mPicObj = dm.selector(PrivateChatPic.class).where("friendName", "=", privateChatPic.getFriendName())
                            .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                            .and("subId", "=", subId)
                            .findFirst();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // A row no longer in the database gets the server's banvisit image address instead
                // of a path.
                if (mPicObj == null){
                    return MyApplication.HMT_HOST+"/img/banvisit.png";
                }
                //网络图片
                if (!"NO".equals(mPicObj.getIsGetNet())) {
                    String picUrl = mPicObj.getREAL_PICTURE_PATH();
                    int index = picUrl.lastIndexOf("/");
                    String fileName = picUrl.substring(index + 1);
                    String mLocalSavePath = mContext.getExternalCacheDir().getAbsolutePath()+"/SyncImage/";//本地存放路径
                    BitmapUtils.savaByteBitmap(mLocalSavePath, fileName, resulte);
                    mPicObj.setREAL_PICTURE_PATH(mLocalSavePath + fileName);
                    // Only YES rows delete the file at their old picture_path before that field is
                    // replaced.
                    if("YES".equals(mPicObj.getIsGetNet())){
                        SdcardTool.deleteFile(mPicObj.getPicture_path()); //删除网络缩略图
                    }
                    mPicObj.setIsGetNet("NO");
                    mPicObj.setPicture_path(mLocalSavePath + fileName);
                    try {
                        dm.saveOrUpdate(mPicObj);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // The list entry with the same subId is updated too, so the next bind shows
                    // the local file; the loop stops at the first match.
                    for(int i=0; i < myList.size(); i++) {
                        PrivateChatEntity privateChatEntity = (PrivateChatEntity) myList.get(i);
                        if(privateChatEntity.getSubId().equals(subId)) {
                            ((PrivateChatPic) privateChatEntity).setPicture_path(mLocalSavePath + fileName);
                            ((PrivateChatPic) privateChatEntity).setIsGetNet("NO");
                            ((PrivateChatPic) privateChatEntity).setREAL_PICTURE_PATH(mLocalSavePath + fileName);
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
                }
                // Rows already marked NO return their stored local path unchanged.
                return mPicObj.getREAL_PICTURE_PATH();
            }
        });
        pictureViewerUtils.showPv(picPosition,viewPageList,photoView);


    }

    /**
     * Shows a downloaded bitmap only while the photo view exists and its parent is not GONE,
     * hiding the progress bar first; otherwise the bitmap is ignored.
     */
    public void setmPhotoView(Bitmap bitmap) {
        if (mPhotoView != null && mParent.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable drawable = new BitmapDrawable(bitmap);
            mPhotoView.setImageDrawable(drawable);
        }
    }

    /**
     * Receives the bitmap, the row passed as param and the local file address; only picture rows
     * are handled. Every change runs on the UI thread, as it touches views and calls
     * notifyDataSetChanged.
     */
    @Override
    public void sucess(final Bitmap bitmap, Object param , final String localAddress) {
        if (param instanceof PrivateChatPic){
            final PrivateChatPic privateChatPic = (PrivateChatPic) param;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setmPhotoView(bitmap);
                    privateChatPic.setREAL_PICTURE_PATH(localAddress);
                    // The old thumbnail is deleted before picture_path is overwritten, as the
                    // delete reads that field; a new thumbnail is then saved under extDir from the
                    // same bitmap.
                    SdcardTool.deleteFile(privateChatPic.getPicture_path());
                    String thumbPicPathName = ChatUtils.saveThumbPic(bitmap, extDir);
                    privateChatPic.setIsGetNet("NO");
                    privateChatPic.setPicture_path(thumbPicPathName);
                    try {
                        dm.saveOrUpdate(privateChatPic);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * ShareSDK completion callback, empty in this adapter.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    /**
     * ShareSDK error callback, empty in this adapter.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    /**
     * ShareSDK cancel callback, empty in this adapter.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }
    
    /**
     * Downloads a remote video into the .hmt_videos folder under external storage with a random
     * UUID file name, so each call writes a new file even for the same video. xUtils posts the
     * request with auto-resume on and a 60000 ms connect timeout.
     */
    private void downloadVideoNetwork(final PrivateChatVideo privateChatVideo, String url) {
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
                //下载成功
                privateChatVideo.setIsVideoGetNet("NO");
                // Marking the row local and saving it through dm means the next tap plays the
                // saved file instead of streaming.
                privateChatVideo.setVideoFilePath(result.getAbsolutePath());
                try {
                    dm.saveOrUpdate(privateChatVideo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Download errors are only printed; the row stays remote, so the next tap streams
                // and downloads again.
                ex.printStackTrace();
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
     * Looks up the contact whose friendName equals the entity's userName for the logged-in user;
     * when none is found, it falls back to the entity's mark name, or its friend name when the
     * mark name is null. A query failure counts as not found.
     */
    private String getFriendMark(PrivateChatEntity privateChatEntity) {
        ContactPersonFriend friend = null;
        String userName = "";
        try {
            friend = dm.selector(ContactPersonFriend.class).where("friendName", "=", privateChatEntity.getUserName())
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (friend == null){
            if (privateChatEntity.getMarkName() == null){
                userName = privateChatEntity.getFriendName();
            } else {
                userName = privateChatEntity.getMarkName();
            }
            
        }
        return userName;
    }
    
    /**
     * Maps the row's send state, loading, success or failure, to the spinner and failure marker of
     * its kind. Only text, picture, file and voice subtypes are handled; other subtypes and
     * unknown states leave the views as they are, and a null state throws on equals.
     */
    private void isSendOk(ViewHolder hodler , PrivateChatEntity privateChatEntity) {
        if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
            PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;
                if (privateChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {// 发送中显示进度条
                    hodler.red_mark_text.setVisibility(View.GONE);
                    hodler.pb_text.setVisibility(View.VISIBLE);
                } else if (privateChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                    hodler.red_mark_text.setVisibility(View.GONE);
                    hodler.pb_text.setVisibility(View.GONE);
                } else if (privateChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {// 发送失败显示红色警告
                    hodler.pb_text.setVisibility(View.GONE);
                    hodler.red_mark_text.setVisibility(View.VISIBLE);
                }
        } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {//图片
            PrivateChatPic privateChatpic = (PrivateChatPic) privateChatEntity;
            if (privateChatpic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
                hodler.red_mark_pic.setVisibility(View.GONE);
                hodler.pb_pic.setVisibility(View.VISIBLE);
            } else if (privateChatpic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                hodler.red_mark_pic.setVisibility(View.GONE);
                hodler.pb_pic.setVisibility(View.GONE);
            } else if (privateChatpic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
                hodler.pb_pic.setVisibility(View.GONE);
                hodler.red_mark_pic.setVisibility(View.VISIBLE);
            }
        }else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {//文件
            PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
            if (privateChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
                hodler.red_mark_file.setVisibility(View.GONE);
                hodler.pb_file.setVisibility(View.VISIBLE);
            } else if (privateChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                hodler.red_mark_file.setVisibility(View.GONE);
                hodler.pb_file.setVisibility(View.GONE);
            } else if (privateChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
                hodler.pb_file.setVisibility(View.GONE);
                hodler.red_mark_file.setVisibility(View.VISIBLE);
            }
        }else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {//语音
            PrivateChatAudio privateChatAudio = (PrivateChatAudio) privateChatEntity;
            if (privateChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
                // Voice hides the seconds label while loading or failed and shows it only on
                // success.
                hodler.seconds.setVisibility(View.GONE);
                hodler.img_fail.setVisibility(View.GONE);
                hodler.pb_audio.setVisibility(View.VISIBLE);
            } else if (privateChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
                hodler.pb_audio.setVisibility(View.GONE);
                hodler.img_fail.setVisibility(View.GONE);
                hodler.seconds.setVisibility(View.VISIBLE);
            } else if (privateChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
                hodler.pb_audio.setVisibility(View.GONE);
                hodler.seconds.setVisibility(View.GONE);
                hodler.img_fail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Attaches the long-press menu through mOnClicked.pop with the anchor view for the row's kind
     * and a list of action labels. The row is read again from myList by position, so the list must
     * not change between binding and this call.
     */
    private void setPopTitle(ViewHolder holder , int position) {
        PrivateChatEntity privateChatEntity = (PrivateChatEntity) myList.get(position);
        if (privateChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())){
            // Received text offers copy, delete and forward; files and shares delete and forward;
            // voice only delete; video delete, save and forward. Map, red packet and transfer rows
            // get no menu here.
            if (EnumLocalMessageType.TEXT.name().equals(privateChatEntity.getSubType())){
                List<String> listFromContent = new ArrayList<>();
                listFromContent.add("复制");
                listFromContent.add("删除");
                listFromContent.add("转发");
                mOnClicked.pop(holder.fromContent, listFromContent, position);
            } else if (EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())){
                List<String> fromFilelist = new ArrayList<>();
                fromFilelist.add("删除");
                fromFilelist.add("转发");
                mOnClicked.pop(holder.from_file_container, fromFilelist, position);
            } else if (EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())){
                List<String> fromSharelist = new ArrayList<>();
                fromSharelist.add("删除");
                fromSharelist.add("转发");
                mOnClicked.pop(holder.from_share_container, fromSharelist, position);
            } else if (EnumLocalMessageType.PIC.name().equals(privateChatEntity.getSubType())){
                // Received pictures still at YES get four items without save; any other state gets
                // five with save.
                if ("YES".equals(((PrivateChatPic) myList.get(position)).getIsGetNet())){
                    List<String> leftPhotolist = new ArrayList<>();
                    leftPhotolist.add("删除");
                    leftPhotolist.add("转发");
                    leftPhotolist.add("分享");
                    leftPhotolist.add("收藏");
                    mOnClicked.pop(holder.leftPhotoView, leftPhotolist, position);
                }else {
                    List<String> leftPhotolist = new ArrayList<>();
                    leftPhotolist.add("删除");
                    leftPhotolist.add("转发");
                    leftPhotolist.add("分享");
                    leftPhotolist.add("保存");
                    leftPhotolist.add("收藏");
                    mOnClicked.pop(holder.leftPhotoView, leftPhotolist, position);
                }
            } else if (EnumLocalMessageType.AUDIO.name().equals(privateChatEntity.getSubType())){
                List<String> receiveAudiolist = new ArrayList<>();
                receiveAudiolist.add("删除");
                mOnClicked.pop(holder.rl_receieve_audio, receiveAudiolist, position);
            } else if (EnumLocalMessageType.VIDEO.name().equals(privateChatEntity.getSubType())){
                List<String> receiveVideolist = new ArrayList<>();
                receiveVideolist.add("删除");
                receiveVideolist.add("保存");
                receiveVideolist.add("转发");
                mOnClicked.pop(holder.from_video_container, receiveVideolist, position);
            }
        } else { //右侧
            // Sent rows add recall to the text, file, share, picture and voice menus.
            if (EnumLocalMessageType.TEXT.name().equals(privateChatEntity.getSubType())){
                List<String> listToContent = new ArrayList<>();
                listToContent.add("复制");
                listToContent.add("删除");
                listToContent.add("撤回");
                listToContent.add("转发");
                mOnClicked.pop(holder.toContent, listToContent, position);
            } else if (EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())){
                List<String> toFilelist = new ArrayList<>();
                toFilelist.add("删除");
                toFilelist.add("撤回");
                toFilelist.add("转发");
                mOnClicked.pop(holder.to_file_container, toFilelist, position);
            } else if (EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())){
                List<String> toSharelist = new ArrayList<>();
                toSharelist.add("删除");
                toSharelist.add("转发");
                toSharelist.add("撤回");
                mOnClicked.pop(holder.to_share_container, toSharelist, position);
            } else if (EnumLocalMessageType.PIC.name().equals(privateChatEntity.getSubType())){
                // Both branches build the same six items, so the sent picture menu does not depend
                // on isGetNet.
                if ("YES".equals(((PrivateChatPic) myList.get(position)).getIsGetNet())){
                    List<String> photoViewlist = new ArrayList<>();
                    photoViewlist.add("删除");
                    photoViewlist.add("转发");
                    photoViewlist.add("分享");
                    photoViewlist.add("保存");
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
            } else if (EnumLocalMessageType.AUDIO.name().equals(privateChatEntity.getSubType())){
                List<String> sendAudiolist = new ArrayList<>();
                sendAudiolist.add("删除");
                sendAudiolist.add("撤回");
                mOnClicked.pop(holder.rl_send_audio, sendAudiolist, position);
            } else if (EnumLocalMessageType.VIDEO.name().equals(privateChatEntity.getSubType())){
                // A sent video gets a menu only after its upload finishes; while uploading, no
                // long-press menu is set here.
                PrivateChatVideo privateChatVideo = (PrivateChatVideo) myList.get(position);
                if(privateChatVideo.isFinish()) {
                    List<String> sendVideolist = new ArrayList<>();
                    sendVideolist.add("删除");
                    sendVideolist.add("撤回");
                    sendVideolist.add("转发");
                    mOnClicked.pop(holder.to_video_container, sendVideolist, position);
                }
            }
        }
    }

}

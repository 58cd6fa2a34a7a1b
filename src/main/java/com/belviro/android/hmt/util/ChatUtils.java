/*
 * Stores chat messages in the local xUtils database and turns emoticon tags in message text into
 * image spans. Static builders copy a MyChatMessage into a private or group row type. Save methods
 * map each incoming network message onto a MyChatMessage and store it; update, revoke and delete
 * methods change or remove stored rows. Each stored message is a pair of rows: a list-level entity
 * row (PrivateChatEntity or GroupChatEntity) and a typed row, linked by subId, which holds the
 * message uuid. The entity's subType names the typed table that holds the rest, and most save
 * methods look the uuid up first so that a message delivered twice is inserted once.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.hmt.entity.ChatEntity;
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
import com.belviro.android.hmt.gif.AnimatedGifDrawable;
import com.belviro.android.hmt.network.RedPacektsMessageProcessor;
import com.belviro.android.hmt.tool.DateUtils;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.MapGroupMessage;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 聊天消息的数据库操作工具
 */
public class ChatUtils {

	/**
	 * Shared xUtils DbManager taken from the Dbutils singleton when the class is loaded. Every
	 * query, save, update and delete in this class goes through it, so Dbutils must be able to
	 * supply it the first time ChatUtils is touched.
	 */
	private static DbManager dm = Dbutils.getInstance().getDM();
	/**
	 * Process-wide map from String to Bitmap. Because it is public and static, any caller can
	 * share entries through it, and a stored bitmap stays referenced until its entry is removed.
	 */
	public static Map<String,Bitmap> imgMap = new HashMap<String, Bitmap>();
    
    /**
     * 构建两人PrivateChatEntity,用来存储消息对象和消息列表
     * @param myChatMessage
     * @return PrivateChatEntity
     */
    public static PrivateChatEntity getPrivateChatEntity(MyChatMessage myChatMessage){
        // Builds the list-level row that points at the typed row. subId carries the uuid and
        // subType carries the local type name; the update and revoke methods later match that name
        // to choose the typed table. getLocalMessageType() and getIsFromOrTO() must be non-null,
        // since name() is called on each.
        PrivateChatEntity privateChatEntity=new PrivateChatEntity();
        privateChatEntity.setSubId(myChatMessage.getUuid());
        privateChatEntity.setSubType(myChatMessage.getLocalMessageType().name());
        privateChatEntity.setDate(myChatMessage.getDate());
        privateChatEntity.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        privateChatEntity.setFriendName(myChatMessage.getFriendname());
        // userName is always the logged-in user's id. This keeps rows from different accounts on
        // one device apart in the userName-filtered lookups and deletes below.
        privateChatEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
        // Private rows always get MESSAGE_PRIVATE, whatever getMesssageType() holds on the
        // message.
        privateChatEntity.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatEntity.setLocalNetMessageId(myChatMessage.getNetId());
        return privateChatEntity;
    }
    
    /**
     * 构建两人PrivateChatText
     * @param myChatMessage
     * @return PrivateChatText
     */
    public static PrivateChatText getPrivateChatText(MyChatMessage myChatMessage){
            
        // Copies a text message into its typed row. The subType is fixed to TEXT here, unlike the
        // builders that copy getLocalMessageType(). getIsFromOrTO(), getIsSendOk() and getStatus()
        // must all be non-null, because each one is stored by its enum name.
        PrivateChatText privateChatText=new PrivateChatText();
        privateChatText.setFriendName(myChatMessage.getFriendname());   
        privateChatText.setContent(myChatMessage.getContend());
        privateChatText.setDate(myChatMessage.getDate());
        privateChatText.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        privateChatText.setHead_pic(myChatMessage.getHeadPic());
        privateChatText.setSubType(EnumLocalMessageType.TEXT.name());
        privateChatText.setSubId(myChatMessage.getUuid());
        privateChatText.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatText.setIsSendOk(myChatMessage.getIsSendOk().name());
        privateChatText.setStatus(myChatMessage.getStatus().name());
        privateChatText.setMarkName(myChatMessage.getMarkName());
        privateChatText.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        // localNetMessageId carries the server id. updatePrivateChatDataBase overwrites it when a
        // send is reported as successful.
        privateChatText.setLocalNetMessageId(myChatMessage.getNetId());
        privateChatText.setPosition(myChatMessage.getPosition());
        return privateChatText;
    }
    
    /**
     * 构建两人图片消息
     * @param message
     * @return PrivateChatPic
     */
    public static PrivateChatPic getPrivateChatPic(MyChatMessage message){
        
        // Picture row: REAL_PICTURE_PATH takes the full-size image path and picture_path takes the
        // thumbnail path. subType is fixed to PIC. The save methods set isGetNet on the result
        // after this builder returns, based on where those two paths point.
        PrivateChatPic privateChatPic=new PrivateChatPic();
        privateChatPic.setFromOrTo(message.getIsFromOrTO().name());
        privateChatPic.setDate(message.getDate());
        privateChatPic.setFriendName(message.getFriendname());
        privateChatPic.setIsSendOk(message.getIsSendOk().name());
        privateChatPic.setREAL_PICTURE_PATH(message.getReal_picture_path());
        privateChatPic.setPicture_path(message.getThum_picture_path());
        privateChatPic.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatPic.setSubId(message.getUuid());
        privateChatPic.setSubType(EnumLocalMessageType.PIC.name());
        privateChatPic.setStatus(message.getStatus().name());
        privateChatPic.setHead_pic(message.getHeadPic());
        privateChatPic.setMarkName(message.getMarkName());
        privateChatPic.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatPic.setLocalNetMessageId(message.getNetId());
        privateChatPic.setPosition(message.getPosition());
        return privateChatPic;
    }
    
    
         /**
          * 私聊 转账消息
          * @param message
          */
         public static PrivateChatTransferAccount getPrivateChatTransferAccount(MyChatMessage message) {
        	 // Transfer row. subType comes from getLocalMessageType(), which
        	 // savePrivateChatTransferAccount sets to SEND_TRANSFER_ACCOUNt or
        	 // RECEIVE_TRANSFER_ACCOUNt; updatePrivateChatDataBase handles either name in one
        	 // branch. No isSendOk value is copied here, unlike the text and picture builders.
        	 PrivateChatTransferAccount privateChatTransferAccount = new PrivateChatTransferAccount();
        	 privateChatTransferAccount.setFromOrTo(message.getIsFromOrTO().name());
        	 privateChatTransferAccount.setDate(message.getDate());
        	 privateChatTransferAccount.setFriendName(message.getFriendname());
        	 privateChatTransferAccount.setUserName(MyApplication.instance.hmtUser.getUserid());
        	 privateChatTransferAccount.setSubId(message.getUuid());
        	 privateChatTransferAccount.setSubType(message.getLocalMessageType().name());   
        	 privateChatTransferAccount.setStatus(message.getStatus().name());
        	 privateChatTransferAccount.setHead_pic(message.getHeadPic());
        	 privateChatTransferAccount.setMarkName(message.getMarkName());
        	 privateChatTransferAccount.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        	 privateChatTransferAccount.setLocalNetMessageId(message.getNetId());
        	 privateChatTransferAccount.setPosition(message.getPosition());
        	 privateChatTransferAccount.setRemark(message.getRemark());
        	 // transferId is the key that updateTransferAccountMessage later uses to find every
        	 // row belonging to one transfer.
        	 privateChatTransferAccount.setTransferId(message.getTransferId());
        	 privateChatTransferAccount.setTransferStatus(message.getTransferStatus());
        	 privateChatTransferAccount.setFinance(message.getTransferFiance());
        	 return privateChatTransferAccount;
        	 
         }
         
        /**
         * 构建两人红包消息
         * @param myChatMessage
         * @return PrivateChatRedPackets
         */
        public static PrivateChatRedPackets getPrivateChatRedpackets(MyChatMessage myChatMessage){
            
            // Red-packet row for one friend. getPacketsType() must be non-null because its name is
            // stored as RED_PAPPER_TYPE. getLocalMessageType() supplies the subType, which is
            // REDPACKETS when this is called from saveChatRedPackets.
            PrivateChatRedPackets privateChatRedPackets=new PrivateChatRedPackets();
            privateChatRedPackets.setFriendName(myChatMessage.getFriendname());   
            privateChatRedPackets.setContent(myChatMessage.getContend());
            privateChatRedPackets.setDate(myChatMessage.getDate());
            privateChatRedPackets.setFromOrTo(myChatMessage.getIsFromOrTO().name());
            privateChatRedPackets.setHead_pic(myChatMessage.getHeadPic());
            privateChatRedPackets.setSubType(myChatMessage.getLocalMessageType().name());    //修改子消息类型
            privateChatRedPackets.setSubId(myChatMessage.getUuid());
            privateChatRedPackets.setUserName(MyApplication.instance.hmtUser.getUserid());
            privateChatRedPackets.setStatus(myChatMessage.getStatus().name());
            privateChatRedPackets.setMarkName(myChatMessage.getMarkName());
            privateChatRedPackets.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
            // RED_PAPPER_ID holds the packet id, which saveChatRedPackets takes from getPacektid()
            // on the network message.
            privateChatRedPackets.setRED_PAPPER_ID(myChatMessage.getRedPapper_id());
            privateChatRedPackets.setRED_PAPPER_TYPE(myChatMessage.getPacketsType().name());
            privateChatRedPackets.setLocalNetMessageId(myChatMessage.getNetId());
            privateChatRedPackets.setPosition(myChatMessage.getPosition());
            return privateChatRedPackets;
        }

        /**
         * 私发文件
         * @param message
         * @return
         */
        public static PrivateChatFile getPrivateChatFile(MyChatMessage message){

            // File row. subType follows getLocalMessageType(), so savePrivateChatFile stores
            // SEND_PRIVATE_FILE messages as FILE and RECEVICE_PRIVATE_FILE_SUCESS messages as
            // RECEIEVE_FILE. updatePrivateChatDataBase and revokePrivateMessageSuccess both branch
            // on the FILE name, so only rows with that subType are reached there.
            PrivateChatFile privateChatFile=new PrivateChatFile();
            privateChatFile.setFromOrTo(message.getIsFromOrTO().name());
            privateChatFile.setDate(message.getDate());
            privateChatFile.setFriendName(message.getFriendname());
            privateChatFile.setIsSendOk(message.getIsSendOk().name());
            privateChatFile.setUserName(MyApplication.instance.hmtUser.getUserid());
            privateChatFile.setSubId(message.getUuid());
            privateChatFile.setSubType(message.getLocalMessageType().name());
            privateChatFile.setStatus(message.getStatus().name());
            privateChatFile.setHead_pic(message.getHeadPic());
            privateChatFile.setMarkName(message.getMarkName());
            privateChatFile.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
            privateChatFile.setLocalNetMessageId(message.getNetId());
            privateChatFile.setPosition(message.getPosition());
            privateChatFile.setFile_size(message.getFile_size());
            privateChatFile.setFile_title(message.getFile_title());
            privateChatFile.setFile_status(message.getFile_status());
            // FILE_PATH is the value that revokePrivateMessageSuccess passes to
            // SdcardTool.deleteFile when a file message is recalled.
            privateChatFile.setFILE_PATH(message.getFilePath());
            return privateChatFile;
        }
        
        /**
         * Builds the typed row for a shared link. Besides the common private fields it copies url,
         * imageurl, title, titleurl, text and sharetype from the message. subType comes from
         * getLocalMessageType(), which savePrivateChatShare sets to SHARE, so the update and
         * revoke methods find the row through their SHARE branch.
         */
        public static PrivateChatShare getPrivateShare(MyChatMessage message){
        	
        	PrivateChatShare privateChatFile=new PrivateChatShare();
        	privateChatFile.setFromOrTo(message.getIsFromOrTO().name());
        	privateChatFile.setDate(message.getDate());
        	privateChatFile.setFriendName(message.getFriendname());
        	privateChatFile.setIsSendOk(message.getIsSendOk().name());
        	privateChatFile.setUserName(MyApplication.instance.hmtUser.getUserid());
        	privateChatFile.setSubId(message.getUuid());
        	privateChatFile.setSubType(message.getLocalMessageType().name());
        	privateChatFile.setStatus(message.getStatus().name());
        	privateChatFile.setHead_pic(message.getHeadPic());
        	privateChatFile.setMarkName(message.getMarkName());
        	privateChatFile.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        	privateChatFile.setLocalNetMessageId(message.getNetId());
        	privateChatFile.setPosition(message.getPosition());
        	// The six share fields are copied as given; savePrivateChatShare fills titleurl and
        	// url from the same message url.
        	privateChatFile.setUrl(message.getUrl());
        	privateChatFile.setImageurl(message.getImageurl());
        	privateChatFile.setTitle(message.getTitle());
        	privateChatFile.setTitleurl(message.getTitleurl());
        	privateChatFile.setText(message.getText());
        	privateChatFile.setSharetype(message.getSharetype());

        	return privateChatFile;
        }

    /**
     * Finds emoticon tags of the form #[exNN]# in spanString, which are exactly eight characters
     * with two digits, and lays an ImageSpan over each one. The image is loaded from the asset
     * face/png/exNN.png through cacheStaticEmotion. Example: "ok#[ex05]#" gets one span over
     * indices 2 to 10 using face/png/ex05.png. Null or empty input returns an empty builder
     * instead of throwing.
     */
    public static SpannableStringBuilder handleTextEmotion(TextView gifTextView, String spanString, Context context, Map<String, AnimatedGifDrawable> animatedGifDrawableMap, Map<String, Bitmap> staticDrawableMap) {
        SpannableStringBuilder sb = null;
        if(spanString != null && !spanString.isEmpty()){
            // The #, [ and ] characters are escaped, so only literal tags match; text such as
            // #[ex5]# or #[ex123]# stays plain.
            String regex = "\\#\\[ex\\d{2}\\]\\#";
            sb = new SpannableStringBuilder(spanString);
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(spanString);
            // find() walks the original string, and sb was built from that same string, so
            // m.start() and m.end() index sb directly and no offset bookkeeping is needed.
            while (m.find()) {
                String tempText = m.group();
                try {
                    // Takes the text between "#[" and "]#", for example ex05 from #[ex05]#, which
                    // is then prefixed with face/png/ and suffixed with .png to form the asset
                    // path.
                    String replaceConted = tempText.substring(tempText.indexOf("#[")
                            + 2, tempText.indexOf("]#"));
                    String temp = "|" + spanString + "|";
                    int i = temp.split(regex).length - 1;
                    String png = "face/png/"+replaceConted+".png";
                    // The span is set with or without staticDrawableMap, and the loop goes on to
                    // the next tag.
                    cacheStaticEmotion(context, staticDrawableMap, sb, m, png);
                } catch (Exception e) {
                    //表情修复
                    String png = tempText.substring("#[".length(), tempText.length() - "]#".length());
                    // Fallback used when the first attempt throws, for example because that asset
                    // is missing: the bare inner text (ex05) is tried as the asset path. If this
                    // also fails with an IOException, the tag stays as plain text and the loop
                    // moves on to the next match.
                    try {
                        cacheStaticEmotion(context, staticDrawableMap, sb, m, png);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }else {
            // Null or empty input gives an empty builder, so callers never receive null.
            sb = new SpannableStringBuilder("");
        }
             return sb;
    }

    /**
     * Same tag replacement as the overload above, but without a null check: spanString goes
     * straight into the SpannableStringBuilder and the matcher, so it must be non-null. A null
     * staticDrawableMap decodes the asset for every tag; a map lets later calls reuse bitmaps that
     * were already decoded.
     */
    public static SpannableStringBuilder handleTextEmotion(String spanString, Context context,Map<String, Bitmap> staticDrawableMap){
        String regex = "\\#\\[ex\\d{2}\\]\\#";
        SpannableStringBuilder sb = new SpannableStringBuilder(spanString);
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(spanString);
        while (m.find()) {
            String tempText = m.group();
            try {
                String replaceConted = tempText.substring(tempText.indexOf("#[")
                        + 2, tempText.indexOf("]#"));
                String png = "face/png/" + replaceConted + ".png";
                cacheStaticEmotion(context, staticDrawableMap, sb, m, png);
            } catch (Exception e) {
                // Same fallback as the first overload: the inner text alone is tried as the asset
                // path, and a second failure leaves the tag as text.
                String png = tempText.substring("#[".length(), tempText.length() - "]#".length());
                try {
                    cacheStaticEmotion(context, staticDrawableMap, sb, m, png);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * Replaces tags with no bitmap cache, decoding each asset through decodeAsset. It does not
     * read m.start(); it searches the unprocessed tail for the matched tag, adds oldLast (where
     * that tail begins in the original string) to get the span position, and then restarts the
     * matcher on the text after the span.
     */
    public static SpannableStringBuilder handleTextEmotion(String spanString, Context context){
        String regex = "\\#\\[ex\\d{2}\\]\\#";
        SpannableStringBuilder sb = new SpannableStringBuilder(spanString);
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(spanString);
        // tempContent is the unprocessed tail of spanString, and oldLast is the index in
        // spanString where that tail begins; both start at the whole string and 0.
        String tempContent = spanString;
        int oldLast = 0;
        while (m.find()) {
            String tempText = m.group();

            try {
                String replaceConted = tempText.substring(tempText.indexOf("#[")
                        + 2, tempText.indexOf("]#"));
                String png = "face/png/" + replaceConted + ".png";

                // Position of the tag inside the current tail. This equals the match start,
                // because the matcher always runs over that same tail.
                int start = tempContent.indexOf(tempText);
                Bitmap bitmap = decodeAsset(context, png);
                // A null bitmap, which decodeStream returns when it cannot read the asset, leaves
                // the tag as text. oldLast and the matcher are not moved, so later tags are still
                // found in the same tail.
                if (bitmap != null) {
                    if(start >=0 && oldLast <= sb.length()){
                        // 表情占8个字符, 匹配位置相对于剩余文本, 需加上已处理的偏移
                        sb.setSpan(new ImageSpan(context, bitmap),
                                (oldLast + start), (oldLast + start + 8),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Worked example for "a#[ex01]#b#[ex02]#". The first tag has start 1 in
                        // the whole string, so its span covers 1 to 9 and oldLast becomes 9. The
                        // tail is then "b#[ex02]#", where the second tag has start 1, so its span
                        // covers 10 to 18 and oldLast becomes 18.
                        oldLast += start + 8;
                        // When the last span ends exactly at the end of the string there is no
                        // tail left to scan. The current matcher is kept, and because its last
                        // match ended at the end of its own text, its next find() returns false.
                        if(oldLast < spanString.length()){
                            tempContent = spanString.substring(oldLast);
                            // A new matcher over the tail is needed because the old matcher still
                            // indexes the previous, longer string, and its positions would not
                            // line up with the new tempContent.
                            m = p.matcher(tempContent);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing asset, leaves that tag as text. oldLast and the
                // matcher stay where they were, so the loop simply continues with the next find().
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * Decodes an asset image and closes its stream.
     */
    public static Bitmap decodeAsset(Context context, String png) throws IOException {
        // AssetManager.open throws an IOException for a path that does not exist, and that
        // exception reaches the caller before any span is set.
        InputStream is = context.getAssets().open(png);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            // The stream is closed whether or not decoding succeeds. For data it cannot decode,
            // decodeStream returns null rather than throwing.
            is.close();
        }
    }

    /**
     * Sets an image span over the current match, from m.start() to m.end(). With a map, bitmaps
     * are looked up and stored by asset path, so each emoticon is decoded once per map. An
     * IOException from a missing asset goes up to the caller's fallback.
     */
    private static void cacheStaticEmotion(Context context, Map<String, Bitmap> staticDrawableMap, SpannableStringBuilder sb, Matcher m, String png) throws IOException {
        // With no cache, the asset is decoded on every call and the span is set directly.
        if(staticDrawableMap == null){
            Bitmap bitmap = decodeAsset(context, png);
            sb.setSpan(new ImageSpan(context, bitmap), m.start(),
                    m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        // The cache is keyed by asset path, for example face/png/ex05.png, so repeated tags in one
        // text or across calls share a single Bitmap.
        Bitmap bitmap = staticDrawableMap.get(png);
        if(bitmap != null){
            sb.setSpan(new ImageSpan(context, bitmap), m.start(),
                    m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            bitmap = decodeAsset(context, png);
            sb.setSpan(new ImageSpan(context, bitmap), m.start(),
                    m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bitmap is stored only after its span is set. An IOException from decodeAsset
            // skips both the span and the put, so a missing asset is never cached.
            staticDrawableMap.put(png, bitmap);
        }
    }

    /**
	 * 生成消息的显示时间
	 * @param date
	 * @return
	 */
	public static String getTime(Date date) {
	        // Chooses the label from the value returned by DateUtils.isYeaterday(date, now). A
	        // value of -1 gives TimeUtils.getSimTime(date) alone, 0 gives the same time with "昨天 "
	        // in front, and any other value gives TimeUtils.getAllDateTime(date). A ParseException
	        // is printed and the method returns null, so callers must handle a null label.
	        String time = null;
	        try {
	            int istoday = DateUtils.isYeaterday(date, new Date());
	            if (istoday == -1) {
	            	
	                time=TimeUtils.getSimTime(date);
	            } else {
	                // 昨天或者更早
	                if (istoday == 0) {
	                    time="昨天 "+TimeUtils.getSimTime(date);
	                } else {
	                    time=TimeUtils.getAllDateTime(date);
	                }
	            }
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	       
	  return time;
	    }

	
	/**
	 * 构建群GroupChatEntity,用来存储消息对象和消息列表
	 * @param myChatMessage
	 */
	public static GroupChatEntity getGroupChatEntity(MyChatMessage myChatMessage){
		// Group counterpart of getPrivateChatEntity. It also stores groupId, groupName, markName,
		// the head picture and memberName, where memberName is the message's friendname; the group
		// save methods set that to the sender's username. messageType is copied from the message,
		// so getMesssageType() must be non-null.
		GroupChatEntity groupChatEntity=new GroupChatEntity();
		groupChatEntity.setSubId(myChatMessage.getUuid());
		groupChatEntity.setSubType(myChatMessage.getLocalMessageType().name());
		groupChatEntity.setDate(myChatMessage.getDate());
		groupChatEntity.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		groupChatEntity.setGroupId(myChatMessage.getGroupId());
		groupChatEntity.setGroupName(myChatMessage.getGroupName());
		groupChatEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
		groupChatEntity.setMessageType(myChatMessage.getMesssageType().name());
		groupChatEntity.setLocalNetMessageId(myChatMessage.getNetId());
		groupChatEntity.setMarkName(myChatMessage.getMarkName());
		groupChatEntity.setHead_pic(myChatMessage.getHeadPic());
		// revokeGroupMessageSuccess reads memberName to name the sender in the recall notice when
		// markName is empty.
		groupChatEntity.setMemberName(myChatMessage.getFriendname());
		return groupChatEntity;
	}
	
	/**
	 * 构建群聊GroupChatText
	 * @param myChatMessage
	 * @return GroupChatText
	 */
	public static GroupChatText getGroupChatText(MyChatMessage myChatMessage){
		
		// Group text row. The group avatar is copied only for MESSAGE_CUSTOM_GROUP, so area-group
		// rows leave groupHeadPic unset. Like the entity row, it needs a non-null
		// getMesssageType().
		GroupChatText groupChatText=new GroupChatText();
		groupChatText.setGroupName(myChatMessage.getGroupName());
		groupChatText.setGroupId(myChatMessage.getGroupId());
		groupChatText.setContent(myChatMessage.getContend());
		groupChatText.setDate(myChatMessage.getDate());
		groupChatText.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		groupChatText.setHead_pic(myChatMessage.getHeadPic());
		// The check is an identity comparison on the enum constant, so any other group type, or a
		// null type, skips the avatar.
		if (myChatMessage.getMesssageType()==(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP)) {
			groupChatText.setGroupHeadPic(myChatMessage.getGroupHeadPic());
		}
		groupChatText.setSubType(EnumLocalMessageType.TEXT.name());
		groupChatText.setSubId(myChatMessage.getUuid());
		groupChatText.setUserName(MyApplication.instance.hmtUser.getUserid());
		groupChatText.setIsSendOk(myChatMessage.getIsSendOk().name());
		groupChatText.setStatus(myChatMessage.getStatus().name());
		groupChatText.setMessageType(myChatMessage.getMesssageType().name());
		groupChatText.setMarkName(myChatMessage.getMarkName());
		groupChatText.setLocalNetMessageId(myChatMessage.getNetId());
		// memberName records which group member sent the message; it is taken from friendname,
		// which saveGroupChatText sets to the sender's username.
		groupChatText.setMemberName(myChatMessage.getFriendname());
		return groupChatText;
	}
	/**
	 * 构建群聊第三方分享GroupChatShare
	 * @param myChatMessage
	 * @return GroupChatShare
	 */
	public static GroupChatShare getGroupChatShare(MyChatMessage myChatMessage){
		
		// Group share row with a fixed SHARE subType. The group avatar is copied only for custom
		// groups, as in the other group builders.
		GroupChatShare groupChatShare=new GroupChatShare();
		groupChatShare.setGroupName(myChatMessage.getGroupName());
		groupChatShare.setGroupId(myChatMessage.getGroupId());
		groupChatShare.setTitle(myChatMessage.getTitle());
		groupChatShare.setText(myChatMessage.getText());
		// titleurl is filled from getUrl(), the same value as url on the next line.
		groupChatShare.setTitleurl(myChatMessage.getUrl());
		groupChatShare.setUrl(myChatMessage.getUrl());
		groupChatShare.setImageurl(myChatMessage.getImageurl());
		groupChatShare.setSharetype(myChatMessage.getSharetype());
		groupChatShare.setDate(myChatMessage.getDate());
		groupChatShare.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		groupChatShare.setHead_pic(myChatMessage.getHeadPic());
		if (myChatMessage.getMesssageType()==(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP)) {
			groupChatShare.setGroupHeadPic(myChatMessage.getGroupHeadPic());
		}
		groupChatShare.setSubType(EnumLocalMessageType.SHARE.name());
		groupChatShare.setSubId(myChatMessage.getUuid());
		groupChatShare.setUserName(MyApplication.instance.hmtUser.getUserid());
		groupChatShare.setIsSendOk(myChatMessage.getIsSendOk().name());
		groupChatShare.setStatus(myChatMessage.getStatus().name());
		groupChatShare.setMessageType(myChatMessage.getMesssageType().name());
		groupChatShare.setMarkName(myChatMessage.getMarkName());
		groupChatShare.setLocalNetMessageId(myChatMessage.getNetId());
		groupChatShare.setMemberName(myChatMessage.getFriendname());
		return groupChatShare;
	}
	
	/**
	 * 构建群图片消息
	 * @param message
	 */
	public static GroupChatPic getGroupChatPic(MyChatMessage message){
		
		// Group picture row. It uses the same two path fields as the private picture row and keeps
		// the group avatar only for custom groups. saveGroupChatPic and saveGroupCusSend set
		// isGetNet on the result.
		GroupChatPic groupChatPic=new GroupChatPic();
		groupChatPic.setFromOrTo(message.getIsFromOrTO().name());
		groupChatPic.setDate(message.getDate());
		groupChatPic.setGroupName(message.getGroupName());
		groupChatPic.setGroupId(message.getGroupId());
		groupChatPic.setIsSendOk(message.getIsSendOk().name());
		groupChatPic.setREAL_PICTURE_PATH(message.getReal_picture_path());
		groupChatPic.setPicture_path(message.getThum_picture_path());
		groupChatPic.setUserName(MyApplication.instance.hmtUser.getUserid());
		groupChatPic.setSubId(message.getUuid());
		groupChatPic.setSubType(EnumLocalMessageType.PIC.name());
		groupChatPic.setStatus(message.getStatus().name());
		groupChatPic.setHead_pic(message.getHeadPic());
		if (message.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
			groupChatPic.setGroupHeadPic(message.getGroupHeadPic());
		}
		groupChatPic.setMarkName(message.getMarkName());
		groupChatPic.setMessageType(message.getMesssageType().name());
		groupChatPic.setLocalNetMessageId(message.getNetId());
		groupChatPic.setMemberName(message.getFriendname());
	        return groupChatPic;
	}

    /**
     * 群发文件给群
     * @param message
     * @return
     */
    public static GroupChatFile getGroupChatFile(MyChatMessage message){

        // Group file row. Unlike the private builder, its subType is always FILE whatever
        // getLocalMessageType() holds, so every group file row falls into the FILE branches of
        // updateGroupChatDataBase and revokeGroupMessageSuccess.
        GroupChatFile groupChatFile=new GroupChatFile();
        groupChatFile.setFromOrTo(message.getIsFromOrTO().name());
        groupChatFile.setDate(message.getDate());
        groupChatFile.setGroupName(message.getGroupName());
        groupChatFile.setGroupId(message.getGroupId());
        groupChatFile.setIsSendOk(message.getIsSendOk().name());
        groupChatFile.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatFile.setSubId(message.getUuid());
        groupChatFile.setSubType(EnumLocalMessageType.FILE.name());
        groupChatFile.setStatus(message.getStatus().name());
        groupChatFile.setHead_pic(message.getHeadPic());
        if (message.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
            groupChatFile.setGroupHeadPic(message.getGroupHeadPic());
        }
        groupChatFile.setMarkName(message.getMarkName());
        groupChatFile.setMessageType(message.getMesssageType().name());
        groupChatFile.setLocalNetMessageId(message.getNetId());
        groupChatFile.setMemberName(message.getFriendname());
        groupChatFile.setFile_size(message.getFile_size());
        groupChatFile.setFile_title(message.getFile_title());
        groupChatFile.setFile_status(message.getFile_status());
        // FILE_PATH is what revokeGroupMessageSuccess passes to SdcardTool.deleteFile when the
        // message is recalled.
        groupChatFile.setFILE_PATH(message.getFilePath());
        return groupChatFile;
    }
	
	/**
     * 构建群红包消息
     * @param myChatMessage
     * @return GroupChatRedPackets
     */
    public static GroupChatRedPackets getGroupChatRedpackets(MyChatMessage myChatMessage){
        
        // Group red-packet row. subType comes from getLocalMessageType(), and getPacketsType()
        // must be non-null because its name is stored. The group avatar is copied only when the
        // group is a custom group.
        GroupChatRedPackets groupChatRedPackets=new GroupChatRedPackets();
        groupChatRedPackets.setGroupName(myChatMessage.getGroupName());   
        groupChatRedPackets.setGroupId(myChatMessage.getGroupId());
        groupChatRedPackets.setContent(myChatMessage.getContend());
        groupChatRedPackets.setDate(myChatMessage.getDate());
        groupChatRedPackets.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        groupChatRedPackets.setHead_pic(myChatMessage.getHeadPic());
        groupChatRedPackets.setSubType(myChatMessage.getLocalMessageType().name());    //修改子消息类型
        groupChatRedPackets.setSubId(myChatMessage.getUuid());
        groupChatRedPackets.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatRedPackets.setStatus(myChatMessage.getStatus().name());
        groupChatRedPackets.setMarkName(myChatMessage.getMarkName());
        groupChatRedPackets.setMessageType(myChatMessage.getMesssageType().name());
        groupChatRedPackets.setHead_pic(myChatMessage.getHeadPic());
        if(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP == myChatMessage.getMesssageType()){
            groupChatRedPackets.setGroupHeadPic(myChatMessage.getGroupHeadPic());
        }
        // RED_PAPPER_ID holds the packet id, which saveChatRedPackets takes from getPacektid().
        groupChatRedPackets.setRED_PAPPER_ID(myChatMessage.getRedPapper_id());
        groupChatRedPackets.setRED_PAPPER_TYPE(myChatMessage.getPacketsType().name());
        groupChatRedPackets.setLocalNetMessageId(myChatMessage.getNetId());
        groupChatRedPackets.setMemberName(myChatMessage.getFriendname());
        return groupChatRedPackets;
    }

    /**
     * 接收到文本消息时调用此方法将文本消息存入数据库
     * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
     * 通过uuid判断消息是否已存入数据库
     */
    public static PrivateChatText savePrivateChatText(ChatMessage message) throws ParseException {
        // The uuid lookup is limited to this friend and this user, so the same uuid stored under
        // another account or friend counts as new.
        WhereBuilder whereBuilder = WhereBuilder.
                b("friendName", "=", message.getFriendname()).
                and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                and("subId", "=", message.getUuid());

        PrivateChatText privateChatText = null;

        try {
            privateChatText = dm.selector(PrivateChatText.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Already stored, for example when a push and an unread fetch both delivered it: the
        // returned row gets the server id, and nothing new is inserted.
        if(privateChatText!=null){
        	//数据库已存在,更新netId
            privateChatText.setLocalNetMessageId(message.getId());
        }else{
            //privateChatText == null,数据库不存在
            MyChatMessage  myChatMessage=new MyChatMessage();
            myChatMessage.setUuid(message.getUuid());
            myChatMessage.setContend(message.getContend());
            // parseAllDateTime can throw a ParseException, which the method declares; it leaves
            // the method before anything is saved.
            myChatMessage.setDate(TimeUtils.parseAllDateTime(message.getTime()));
            myChatMessage.setFriendname(message.getFriendname());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            // A message whose username equals the current user id was sent from this account and
            // is marked MESSAGE_SEND; every other message is MESSAGE_RECEIEVE.
            if(!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }else{
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ); //消息状态:默认未读
            myChatMessage.setMarkName(message.getMarkName());
            myChatMessage.setHeadPic(message.getHeadPic());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
            myChatMessage.setPosition(message.getPosition());

            myChatMessage.setNetId(message.getId());

            privateChatText = ChatUtils.getPrivateChatText(myChatMessage);

            // The entity row is saved before the text row, inside one try. If the first save
            // throws, the second is skipped and the error is only printed, while the unsaved text
            // row is still returned to the caller.
            PrivateChatEntity  privateChatEntity=ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatText);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return privateChatText;
    }

    /**
     * 接收到分享消息时调用此方法将分享消息存入数据库
     * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
     * 通过uuid判断消息是否已存入数据库
     */
    public static PrivateChatShare savePrivateChatShare(SharePrivateMessage message) throws ParseException {
    	// The duplicate check works the same way as for text: friend, current user and uuid.
    	WhereBuilder whereBuilder = WhereBuilder.
    			b("friendName", "=", message.getFriendname()).
    			and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
    			and("subId", "=", message.getUuid());
    	
    	PrivateChatShare privateChatshare = null;
    	
    	try {
    		privateChatshare = dm.selector(PrivateChatShare.class).where(whereBuilder).findFirst();
    	} catch (DbException e) {
    		e.printStackTrace();
    	}
    	
    	// Already stored: the returned share row gets the server id, and no new rows are written.
    	if(privateChatshare!=null){
    		//数据库已存在,更新netId
    		privateChatshare.setLocalNetMessageId(message.getId());
    	}else{
    		//privateChatshare == null,数据库不存在
    		MyChatMessage  myChatMessage=new MyChatMessage();
    		// SHARE becomes the typed row's subType through getPrivateShare, which the SHARE
    		// branches of the update and revoke methods match.
    		myChatMessage.setLocalMessageType(EnumLocalMessageType.SHARE);
    		myChatMessage.setTitle(message.getTitle());
    		myChatMessage.setText(message.getText());
    		myChatMessage.setTitleurl(message.getUrl());
    		myChatMessage.setUrl(message.getUrl());
    		myChatMessage.setImageurl(message.getImageurl());
    		// The share type enum is stored by name, so SharePrivateMessage must carry a non-null
    		// sharetype.
    		myChatMessage.setSharetype(message.getSharetype().name());
    		myChatMessage.setUuid(message.getUuid());
    		myChatMessage.setDate(TimeUtils.parseAllDateTime(message.getTime()));
    		myChatMessage.setFriendname(message.getFriendname());
    		myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
    		if(!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
    			myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
    		}else{
    			myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
    		}
    		myChatMessage.setStatus(EnumMessageStatus.NOT_READ); //消息状态:默认未读
    		myChatMessage.setMarkName(message.getMarkName());
    		myChatMessage.setHeadPic(message.getHeadPic());
    		myChatMessage.setPosition(message.getPosition());
    		
    		myChatMessage.setNetId(message.getId());
    		
    		privateChatshare = ChatUtils.getPrivateShare(myChatMessage);
    		
    		PrivateChatEntity  privateChatEntity=ChatUtils.getPrivateChatEntity(myChatMessage);
    		try {
    		    dm.saveOrUpdate(privateChatEntity);
    			dm.saveOrUpdate(privateChatshare);
    		} catch (DbException e) {
    			e.printStackTrace();
    		}
    	}
    	return privateChatshare;
    }
    
    /**
     * 接收到图片消息时调用此方法将图片信息存入数据库
     * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
     * 通过uuid判断消息是否已存入数据库
     */
    public static PrivateChatPic savePrivateChatPic(PicUploadMessage picUploadMessage) throws ParseException {
        
        // Receives a private picture. The stored uuid check comes first; for a new message, a
        // thumbnail is written to the external cache when the push carried image bytes, and a
        // local GIF copy replaces both paths when one exists. isGetNet then records whether both
        // images are already local.
        WhereBuilder whereBuilder=WhereBuilder.b("friendName", "=", picUploadMessage.getFriendname()).
                and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                and("subId", "=", picUploadMessage.getUuid());
        PrivateChatPic privateChatPic = null;

        try {
            privateChatPic = dm.selector(PrivateChatPic.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Already stored: only the server id is refreshed on the returned row.
        if(privateChatPic!=null){
            privateChatPic.setLocalNetMessageId(picUploadMessage.getId());
        }else{
            //privateChatPic == null,数据库不存在
            //接收时,先存一条记录在数据库,存储push过来的缩略图
            String thumPicPath = null;
            String picUploadMessageUrl = picUploadMessage.getUrl();
            // A local thumbnail is written only when the push carried non-empty image bytes and
            // the url does not end in .gif. GIFs and messages without bytes keep thumPicPath null
            // at this point. The url must be non-null, since endsWith is called on it.
            if(picUploadMessage.getBytes() != null && picUploadMessage.getBytes().length > 0 && !picUploadMessageUrl.endsWith(".gif")){
                // getExternalCacheDir() returns null when shared storage is unavailable, in which
                // case this line throws before any row is built.
                String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
                SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
                Bitmap thumReceieveBitmap = BitmapUtils.Bytes2Bimap(picUploadMessage.getBytes());
                //收到消息时保存的缩略图
                thumPicPath = BitmapUtils.saveThumPicwhenReceieve(thumReceieveBitmap, extDir);
                // Recycles the decoded full-size bitmap once the thumbnail file has been written,
                // releasing its pixel memory.
                if (!thumReceieveBitmap.isRecycled()) {
                    thumReceieveBitmap.recycle();
                }
            }

            // By default the full-size image is the server host plus the relative url; a local GIF
            // copy can replace it below.
            String picRealPath = MyApplication.instance.HMT_HOST + picUploadMessageUrl;

            if(picUploadMessageUrl.endsWith(".gif")){
                // Worked example: for the url "/a/b/x.gif" the last slash is at index 4, so
                // gifName is "x.gif".
                int index = picUploadMessageUrl.lastIndexOf("/") + 1;
                String gifName = picUploadMessageUrl.substring(index);
                String gifLocalPath = DynamicDBUtils.getGifLocalPath(gifName);
                // With a local GIF copy, both the thumbnail path and the full-size path point at
                // that local file.
                if(gifLocalPath != null && !"".equals(gifLocalPath)){
                    picRealPath = thumPicPath = gifLocalPath;
                }
            }

            MyChatMessage myChatMessage=new MyChatMessage();
            myChatMessage.setUuid(picUploadMessage.getUuid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(picUploadMessage.getTime()));
            myChatMessage.setFriendname(picUploadMessage.getFriendname());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if(!picUploadMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }else{
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(picUploadMessage.getMarkName());
            myChatMessage.setHeadPic(picUploadMessage.getHeadPic());
            myChatMessage.setThum_picture_path(thumPicPath);
            myChatMessage.setReal_picture_path(picRealPath);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
            myChatMessage.setPosition(picUploadMessage.getPosition());

            myChatMessage.setNetId(picUploadMessage.getId());
            privateChatPic=ChatUtils.getPrivateChatPic(myChatMessage);

            if(thumPicPath != null && !picRealPath.startsWith("http://")){
                privateChatPic.setIsGetNet("NO");
            }else{
                privateChatPic.setIsGetNet("NET");
            }

            PrivateChatEntity  privateChatEntity=ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                // Entity first, then picture row. A DbException on the first save skips the
                // second, and the error is only printed.
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatPic);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return privateChatPic;
    }

    /**
     * 接收到红包时存储数据库
     */
    public static ChatEntity saveChatRedPackets(RedPacketsMessage redPacketsMessage) throws ParseException {
        // Unlike the other save methods, there is no uuid lookup first, so a repeated delivery
        // goes straight to saveOrUpdate. Every packet is marked MESSAGE_RECEIEVE and NOT_READ.
        // Only DbException is caught here; a ParseException from the time string propagates to the
        // caller.
        PrivateChatRedPackets privateChatRedPackets=null;
        GroupChatRedPackets groupChatRedPackets=null;
        ChatEntity returnChatEntity=null;
        try {
            MyChatMessage myChatMessage=new MyChatMessage();
            myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
            myChatMessage.setUuid(redPacketsMessage.getUuid());
            myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
            myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
            myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(redPacketsMessage.getMarkName());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);

            // RedPacektsMessageProcessor.setContent receives both objects after the shared fields
            // are filled and before the private or group branch adds its own fields.
            RedPacektsMessageProcessor.setContent(redPacketsMessage, myChatMessage);

            myChatMessage.setNetId(redPacketsMessage.getId());
            // SELF_SEND goes to the friend's private conversation. GROUP_SEND and
            // CUSTOM_GROUP_SEND go to the group. Any other send type saves nothing and returns
            // null.
            if(redPacketsMessage.getSendtype()==EnumSendtype.SELF_SEND){
                //个人发红包
                myChatMessage.setFriendname(redPacketsMessage.getFriendname());
                myChatMessage.setNetId(redPacketsMessage.getId());
                privateChatRedPackets=ChatUtils.getPrivateChatRedpackets(myChatMessage);

                PrivateChatEntity  privateChatEntity=ChatUtils.getPrivateChatEntity(myChatMessage);
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatRedPackets);
                returnChatEntity=privateChatRedPackets;

            }else if(redPacketsMessage.getSendtype()==EnumSendtype.GROUP_SEND||redPacketsMessage.getSendtype()==EnumSendtype.CUSTOM_GROUP_SEND){
                //群发红包
                myChatMessage.setGroupName(redPacketsMessage.getGroupareaname());
                myChatMessage.setGroupId(redPacketsMessage.getGrouparea());
                if(redPacketsMessage.getSendtype()==EnumSendtype.GROUP_SEND){
                    myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
                }else if(redPacketsMessage.getSendtype()==EnumSendtype.CUSTOM_GROUP_SEND){
                    myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
                }
                // In a group, the sender's username becomes friendname, which getGroupChatEntity
                // and getGroupChatRedpackets store as memberName.
                myChatMessage.setFriendname(redPacketsMessage.getUsername());
                groupChatRedPackets=ChatUtils.getGroupChatRedpackets(myChatMessage);

                GroupChatEntity  groupChatEntity=ChatUtils.getGroupChatEntity(myChatMessage);
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatRedPackets);
                // The caller gets the saved typed row as a ChatEntity. The result is null if a
                // DbException was thrown before this assignment.
                returnChatEntity=groupChatRedPackets;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return returnChatEntity;
    }

	/**
	 * 接收到文件消息时调用此方法将文件消息存入数据库
	 * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
	 * 通过uuid判断消息是否已存入数据库
	 */
	public static PrivateChatFile savePrivateChatFile(FilePrivateMessage filePrivateMessage) throws ParseException {
        // Same duplicate check as the other private saves: friend, current user and uuid.
        WhereBuilder whereBuilder=WhereBuilder.b("friendName", "=", filePrivateMessage.getFriendname()).
                and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                and("subId", "=", filePrivateMessage.getUuid());
        PrivateChatFile privateChatFile = null;

        try {
            privateChatFile = dm.selector(PrivateChatFile.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Already stored: only the server id is refreshed on the returned row.
        if(privateChatFile!=null){
            privateChatFile.setLocalNetMessageId(filePrivateMessage.getId());
        }else{
            MyChatMessage myChatMessage=new MyChatMessage();
            myChatMessage.setUuid(filePrivateMessage.getUuid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(filePrivateMessage.getTime()));
            myChatMessage.setFriendname(filePrivateMessage.getFriendname());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if(!filePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }else{
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(filePrivateMessage.getMarkName());
            myChatMessage.setHeadPic(filePrivateMessage.getHeadPic());
            // filePath is the server location, HMT_HOST followed by the relative url.
            // revokePrivateMessageSuccess later passes this value to SdcardTool.deleteFile.
            myChatMessage.setFilePath(MyApplication.instance.HMT_HOST+filePrivateMessage.getUrl());
            // SEND_PRIVATE_FILE maps to FILE and RECEVICE_PRIVATE_FILE_SUCESS maps to
            // RECEIEVE_FILE. Any other type leaves the local type unset, and getPrivateChatFile
            // calls name() on it.
            if(EnumMessageType.SEND_PRIVATE_FILE == filePrivateMessage.getType()){
                myChatMessage.setLocalMessageType(EnumLocalMessageType.FILE);
            }else if(EnumMessageType.RECEVICE_PRIVATE_FILE_SUCESS == filePrivateMessage.getType()){
                myChatMessage.setLocalMessageType(EnumLocalMessageType.RECEIEVE_FILE);
            }

            myChatMessage.setPosition(filePrivateMessage.getPosition());

            myChatMessage.setNetId(filePrivateMessage.getId());

            myChatMessage.setFile_size(filePrivateMessage.getFilesize());
            myChatMessage.setFile_title(filePrivateMessage.getOriginalname());
            // A new file row starts with file_status set to the name of NOT_READ.
            myChatMessage.setFile_status(EnumMessageStatus.NOT_READ.name());

            privateChatFile=ChatUtils.getPrivateChatFile(myChatMessage);
            // netUUid repeats the message uuid on the file row.
            privateChatFile.setNetUUid(filePrivateMessage.getUuid());

            // Every private file row stored here gets isGetNet "YES", in line with filePath
            // pointing at the server.
            privateChatFile.setIsGetNet("YES");

            PrivateChatEntity  privateChatEntity=ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return privateChatFile;
	}

    /**
     * 将字节码b转换为文件保存为filename
     * @param b 字节数组
     * @param outputFile 输出文件
     * @return File
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        // Writes all of b to outputFile, replacing any existing content, and returns the File.
        // Errors are printed, not thrown. The File is returned even when the write fails, so a
        // non-null result does not prove the bytes were written; only a failure in new File
        // itself, such as a null path, gives null.
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and also closes the FileOutputStream
            // underneath.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
	
    /**
     * 接收到群聊文字消息时调用此方法将文本消息存入数据库,
     * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
     * 必须通过uuid判断消息是否已存入数据库
     * @param message
     * @return GroupChatText
     * @throws ParseException
     */
    public static GroupChatText saveGroupChatText(GroupMessage message) throws ParseException{
        // Group lookups use user, group id and uuid instead of friend name.
        WhereBuilder whereBuilder = WhereBuilder.
                b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                and("groupId", "=", message.getGroupid()).
                and("subId", "=", message.getUuid());
        GroupChatText groupChatText = null;

        try {
            groupChatText = dm.selector(GroupChatText.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        //查询到群聊信息
        if(groupChatText != null){
            // Already stored: the server id and the member's mark name are refreshed and written
            // back with saveOrUpdate.
            groupChatText.setLocalNetMessageId(message.getId());
            groupChatText.setMarkName(message.getMarkName());

            try {
                dm.saveOrUpdate(groupChatText);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            MyChatMessage myChatMessage =new MyChatMessage();
            myChatMessage.setUuid(message.getUuid());
            myChatMessage.setContend(message.getContend());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(message.getTime()));
            myChatMessage.setGroupName(message.getGroupName());
            // The new row's groupId comes from getArea() on the group message.
            myChatMessage.setGroupId(message.getArea());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if(!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }else{
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(message.getMarkName());
            myChatMessage.setHeadPic(message.getHeadPic());
            // GROUP_CHAT is stored as a custom group and also keeps the group avatar;
            // AREA_GROUP_CHAT is stored as an area group. Any other type leaves messsageType
            // unset, and the builders below call name() on it.
            if (message.getType()==EnumMessageType.GROUP_CHAT) {
                //自定义群
                myChatMessage.setGroupHeadPic(message.getGroupHeadPic());
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            }else if (message.getType()==EnumMessageType.AREA_GROUP_CHAT) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            }
            myChatMessage.setNetId(message.getId());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);

            //保存真实发送者
            myChatMessage.setFriendname(message.getUsername());
            // Text row and entity row are built from the same MyChatMessage, so they share uuid,
            // date and group fields.
            groupChatText = ChatUtils.getGroupChatText(myChatMessage);
            GroupChatEntity  groupChatEntity=ChatUtils.getGroupChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatText);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return groupChatText;
    }
    
    /**
     * 接收到群聊分享消息时调用此方法将分享消息存入数据库,
     * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
     * 必须通过uuid判断消息是否已存入数据库
     * @param shareGroupMessage
     * @return GroupChatShare
     * @throws ParseException
     */
    public static GroupChatShare saveGroupChatShare(ShareGroupMessage shareGroupMessage) throws ParseException{
        // Group share save: same lookup and update-or-insert flow as saveGroupChatText.
        WhereBuilder whereBuilder = WhereBuilder.
        		b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
        		and("groupId", "=", shareGroupMessage.getGroupid()).
        		and("subId", "=", shareGroupMessage.getUuid());
        GroupChatShare groupChatShare = null;
        
        try {
            groupChatShare = dm.selector(GroupChatShare.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        //查询到群聊信息
        if(groupChatShare != null){
            // Already stored: server id and mark name are refreshed and saved.
            groupChatShare.setLocalNetMessageId(shareGroupMessage.getId());
            groupChatShare.setMarkName(shareGroupMessage.getMarkName());
            
            try {
                dm.saveOrUpdate(groupChatShare);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            MyChatMessage myChatMessage =new MyChatMessage();
            myChatMessage.setUuid(shareGroupMessage.getUuid());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.SHARE);
            myChatMessage.setTitle(shareGroupMessage.getTitle());
            myChatMessage.setText(shareGroupMessage.getText());
            // titleurl and url both take the message url.
            myChatMessage.setTitleurl(shareGroupMessage.getUrl());
            myChatMessage.setUrl(shareGroupMessage.getUrl());
            myChatMessage.setImageurl(shareGroupMessage.getImageurl());
            // The share type enum is stored by name, so ShareGroupMessage must carry a non-null
            // sharetype.
            myChatMessage.setSharetype(shareGroupMessage.getSharetype().name());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(shareGroupMessage.getTime()));
            myChatMessage.setGroupName(shareGroupMessage.getGroupName());
            myChatMessage.setGroupId(shareGroupMessage.getArea());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            // The comparison is written the other way round from the private saves but gives the
            // same result: the current user's own messages are MESSAGE_SEND.
            if(shareGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }else{
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(shareGroupMessage.getMarkName());
            myChatMessage.setHeadPic(shareGroupMessage.getHeadPic());
            // SEND_CUSTOM_GROUP_SHARE becomes a custom group with its avatar, and
            // SEND_AREA_GROUP_SHARE becomes an area group. Other types leave messsageType unset
            // before the builders read its name.
            if (shareGroupMessage.getType()==EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
                //自定义群
                myChatMessage.setGroupHeadPic(shareGroupMessage.getGroupHeadPic());
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            }else if (shareGroupMessage.getType()==EnumMessageType.SEND_AREA_GROUP_SHARE) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            }
            myChatMessage.setNetId(shareGroupMessage.getId());
            
            //保存真实发送者
            myChatMessage.setFriendname(shareGroupMessage.getUsername());
            // getGroupChatShare fixes the subType to SHARE regardless of the local type set above.
            groupChatShare = ChatUtils.getGroupChatShare(myChatMessage);
            GroupChatEntity  groupChatEntity=ChatUtils.getGroupChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatShare);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        
        return groupChatShare;
    }
    
    /**
     * 接收到群图片消息时调用此方法将图片信息存入数据库,
     * 根据uuid判断消息是否已存入数据库.
     * 有推送的缩略图字节时先保存本地缩略图, 原图地址为服务器地址
     * @param picGroupMessage
     * @return GroupChatPic
     * @throws ParseException
     */
    public static GroupChatPic saveGroupChatPic(PicGroupMessage picGroupMessage) throws ParseException{
    	
        // Group picture save: same thumbnail, GIF and isGetNet rules as savePrivateChatPic, keyed
        // by user, group id and uuid.
        WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
        		and("groupId", "=", picGroupMessage.getGroupid()).
        		and("subId", "=", picGroupMessage.getUuid());
        GroupChatPic groupChatPic = null;
        try {
        	groupChatPic = dm.selector(GroupChatPic.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        // Already stored: server id and mark name are refreshed and written back.
        if(groupChatPic!=null){
        	groupChatPic.setLocalNetMessageId(picGroupMessage.getId());
        	groupChatPic.setMarkName(picGroupMessage.getMarkName());
        	try {
        		dm.saveOrUpdate(groupChatPic);
        	} catch (DbException e) {
        		e.printStackTrace();
        	}
        }else{
        	String thumPicPath = null;
            String picUploadMessageUrl = picGroupMessage.getUrl();
        	// The thumbnail is written only for non-empty bytes and non-GIF urls. It is saved
        	// through this class's own saveThumPicwhenReceieve rather than the BitmapUtils method
        	// used for private pictures.
        	if(picGroupMessage.getBytes() != null && picGroupMessage.getBytes().length > 0 && !picUploadMessageUrl.endsWith(".gif")){
        		String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
        		SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
        		Bitmap thumReceieveBitmap = BitmapUtils.Bytes2Bimap(picGroupMessage.getBytes());
        		//收到消息时保存的缩略图
        		thumPicPath = saveThumPicwhenReceieve(thumReceieveBitmap, extDir);
        		if (!thumReceieveBitmap.isRecycled()) {
        			thumReceieveBitmap.recycle();
        		}
        	}
        	
        	// Server host plus relative url, unless a local GIF copy replaces it below.
        	String picRealPath = MyApplication.instance.HMT_HOST+picGroupMessage.getUrl();
            if(picUploadMessageUrl.endsWith(".gif")){
                int index = picUploadMessageUrl.lastIndexOf("/") + 1;
                String gifName = picUploadMessageUrl.substring(index);
                String gifLocalPath = DynamicDBUtils.getGifLocalPath(gifName);
                if(gifLocalPath != null && !"".equals(gifLocalPath)){
                    picRealPath = thumPicPath = gifLocalPath;
                }
            }
        	
        	MyChatMessage myChatMessage=new MyChatMessage();
        	myChatMessage.setUuid(picGroupMessage.getUuid());
        	myChatMessage.setGroupName(picGroupMessage.getGroupName());
        	myChatMessage.setGroupId(picGroupMessage.getGroupid());
        	myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
        	myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
        	if(picGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
        		myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        	}else{
        		myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
        	}
        	myChatMessage.setDate(TimeUtils.parseAllDateTime(picGroupMessage.getTime()));
        	myChatMessage.setHeadPic(picGroupMessage.getHeadPic());
        	myChatMessage.setMarkName(picGroupMessage.getMarkName());
        	// SEND_AREA_GROUP_PIC maps to an area group and SEND_CUSTOM_GROUP_PIC to a custom
        	// group with avatar; other types leave messsageType unset.
        	if (picGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC) {
        		myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
        	}else if (picGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
        		myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
        		myChatMessage.setGroupHeadPic(picGroupMessage.getGroupHeadPic());
        	}
        	myChatMessage.setThum_picture_path(thumPicPath);
        	myChatMessage.setReal_picture_path(picRealPath);
        	myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
        	myChatMessage.setNetId(picGroupMessage.getId());
        	// The group avatar is set on the message for every group type here, but
        	// getGroupChatPic copies it only for custom groups.
        	myChatMessage.setGroupHeadPic(picGroupMessage.getGroupHeadPic());
            myChatMessage.setFriendname(picGroupMessage.getUsername());
        	groupChatPic =ChatUtils.getGroupChatPic(myChatMessage);
        	
            if(thumPicPath != null && !picRealPath.startsWith("http://")){
                groupChatPic.setIsGetNet("NO");
            }else{
                groupChatPic.setIsGetNet("NET");
            }

        	GroupChatEntity  groupChatEntity=ChatUtils.getGroupChatEntity(myChatMessage);
        	try {
        		dm.saveOrUpdate(groupChatEntity);
        		dm.saveOrUpdate(groupChatPic);
        	} catch (DbException e) {
        		e.printStackTrace();
        	}
        }
        
        return groupChatPic;
    }
    
    /**
     * 保存接收时的缩略图到本地缓存目录
     * @param thumReceieveBitmap
     * @param extDir
     * @return 缩略图文件路径
     */
    private static String saveThumPicwhenReceieve(Bitmap thumReceieveBitmap,String extDir){
    	// Center-crops the decoded picture to a fixed 115 × 135 dp thumbnail; at a screen density
    	// of 2 that is about 230 × 270 pixels.
    	Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(thumReceieveBitmap, org.xutils.common.util.DensityUtil.dip2px(115.0F), org.xutils.common.util.DensityUtil.dip2px(135.0F));
    	// Both folder levels are checked so that .hongmeng/thumb exists before the thumbnail file
    	// is written into it.
    	SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
    	SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/thumb/");
    	String thumPath = extDir+"/.hongmeng/thumb";
    	
    	// BitmapUtils.saveBitmap writes the thumbnail into the thumb folder and returns its path,
    	// which becomes picture_path on the row.
    	String thumPicPath = BitmapUtils.saveBitmap(thumBitmap, thumPath, false);
    	
    	return thumPicPath;
    }
    
    /**
	 * 接收到群文件消息时调用此方法将文件消息存入数据库
	 * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
	 * 通过uuid判断消息是否已存入数据库
	 */
	public static GroupChatFile saveGroupChatFile(FileGroupMessage fileGroupMessage) throws ParseException {
        // Group file save: same lookup and update-or-insert flow as the other group saves.
        WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                and("groupId", "=", fileGroupMessage.getGroupid()).
                and("subId", "=", fileGroupMessage.getUuid());

        GroupChatFile groupChatFile = null;
        try {
            groupChatFile = dm.selector(GroupChatFile.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Already stored: server id and mark name are refreshed and written back.
        if(groupChatFile!=null){
            groupChatFile.setLocalNetMessageId(fileGroupMessage.getId());
            groupChatFile.setMarkName(fileGroupMessage.getMarkName());
            try {
                dm.saveOrUpdate(groupChatFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            //groupChatFile == null,数据库不存在
            MyChatMessage myChatMessage=new MyChatMessage();
            myChatMessage.setUuid(fileGroupMessage.getUuid());
            myChatMessage.setGroupName(fileGroupMessage.getGroupName());
            myChatMessage.setGroupId(fileGroupMessage.getGroupid());
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if(fileGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }else{
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            myChatMessage.setDate(TimeUtils.parseAllDateTime(fileGroupMessage.getTime()));
            myChatMessage.setHeadPic(fileGroupMessage.getHeadPic());
            myChatMessage.setMarkName(fileGroupMessage.getMarkName());
            // SEND_AREA_GROUP_FILE maps to an area group and SEND_CUSTOM_GROUP_FILE to a custom
            // group with avatar; other types leave messsageType unset.
            if (fileGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            }else if (fileGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
                myChatMessage.setGroupHeadPic(fileGroupMessage.getGroupHeadPic());
            }

            myChatMessage.setLocalMessageType(EnumLocalMessageType.FILE);
            myChatMessage.setNetId(fileGroupMessage.getId());

            myChatMessage.setFile_size(fileGroupMessage.getFilesize());
            myChatMessage.setFile_title(fileGroupMessage.getOriginalname());
            myChatMessage.setFile_status(EnumMessageStatus.NOT_READ.name());
            // Server location of the file: HMT_HOST plus the relative url.
            // revokeGroupMessageSuccess later passes it to SdcardTool.deleteFile.
            myChatMessage.setFilePath(MyApplication.instance.HMT_HOST+fileGroupMessage.getUrl());
            myChatMessage.setFriendname(fileGroupMessage.getUsername());

            groupChatFile = getGroupChatFile(myChatMessage);
            // Every new group file row is marked isGetNet "YES", matching a filePath on the
            // server.
            groupChatFile.setIsGetNet("YES");

            GroupChatEntity  groupChatEntity=ChatUtils.getGroupChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return groupChatFile;
	}

    /**
     * 根据自己的用户名和群组id，清空本地数据库中对应的记录
     */
    public static void deleteMessageIfExit(String groupId) {
        // Clears one group's history for the current user. The newest-list entry goes first, then
        // every matching row in five tables: entity, text, picture, red packet and file. All five
        // lists are fetched before any delete. Any exception is logged and stops the remaining
        // steps, so a failure part-way can leave some tables cleared and others not.
        try {
            WhereBuilder whereBuilder = WhereBuilder.
                    b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                    and("groupId", "=", groupId);

            // The newest-list entry is removed before any chat rows, so it goes even if a later
            // query fails.
            NewestLocalEventUtils.deleteNewestGroup(groupId);

            List<GroupChatEntity> groupChatEntityList=dm.selector(GroupChatEntity.class).where(whereBuilder).findAll();
            List<GroupChatText> groupChatTextList = dm.selector(GroupChatText.class).where(whereBuilder).findAll();
            List<GroupChatPic> groupChatPicList = dm.selector(GroupChatPic.class).where(whereBuilder).findAll();
            List<GroupChatRedPackets> groupChatRedPacketsList=dm.selector(GroupChatRedPackets.class).where(whereBuilder).findAll();
            List<GroupChatFile> groupChatFileList=dm.selector(GroupChatFile.class).where(whereBuilder).findAll();


            // Each list is checked for null before it is passed to delete, so a query that returns
            // nothing skips its delete.
            if(groupChatEntityList!=null){
                dm.delete(groupChatEntityList);
            }

            if(groupChatTextList!=null){
                dm.delete(groupChatTextList);
            }

            if(groupChatPicList!=null){
                dm.delete(groupChatPicList);
            }

            if(groupChatRedPacketsList!=null){
                dm.delete(groupChatRedPacketsList);
            }

            if(groupChatFileList!=null){
                dm.delete(groupChatFileList);
            }
        } catch (Exception e) {
            Log.e("exception" , ""+e);
        }
    }

    /**
     * Private counterpart of deleteMessageIfExit. It removes the friend from the newest list and
     * then this friend's rows for the current user from the same five kinds of table. A null
     * friend fails inside the try and is only logged.
     */
    public static void deleteMessageIfdelete(Friend friend){
        try{
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("friendName", "=", friend.getFriendname());

            // The newest-list entry is removed first, before any query that might throw.
            NewestLocalEventUtils.deleteNewestPrivate(friend.getFriendname());

            List<PrivateChatEntity> privateChatEntityList = dm.selector(PrivateChatEntity.class).where(whereBuilder).findAll();
            List<PrivateChatText> privateChatTextList = dm.selector(PrivateChatText.class).where(whereBuilder).findAll();
            List<PrivateChatPic> PrivateChatPicList = dm.selector(PrivateChatPic.class).where(whereBuilder).findAll();
            List<PrivateChatRedPackets> privateChatRedPacketsList=dm.selector(PrivateChatRedPackets.class).where(whereBuilder).findAll();
            List<PrivateChatFile> privateChatFileList=dm.selector(PrivateChatFile.class).where(whereBuilder).findAll();

            if(privateChatEntityList!=null){
                dm.delete(privateChatEntityList);
            }

            if(privateChatTextList!=null){
                dm.delete(privateChatTextList);
            }

            if(PrivateChatPicList!=null){
                dm.delete(PrivateChatPicList);
            }

            if(privateChatRedPacketsList!=null){
                dm.delete(privateChatRedPacketsList);
            }

            if(privateChatFileList!=null){
                dm.delete(privateChatFileList);
            }
        }catch (Exception e){
            Log.e("exception" , ""+e);
        }
    }


	/**
	 * 更新私聊消息的发送结果、时间和netId
	 * @param uuid
	 * @param time
	 * @param netId
	 * @param isSendOk
	 */
	public static void  updatePrivateChatDataBase(String uuid,String time,Integer netId,boolean isSendOk) {
		// Looks up the entity by uuid alone, with no user filter. The entity's time and server id
		// are updated whether or not the send worked. Its subType then selects the typed table:
		// that row always gets the new time, is marked IS_SEND_SUCCESS with the server id on
		// success, and is marked IS_SEND_FAILURE while keeping its old id on failure.
		try {
			PrivateChatEntity privateChatEntity=dm.selector(PrivateChatEntity.class).where("subId", "=", uuid).findFirst();
			if(privateChatEntity!=null){
				// A ParseException from the time string lands in the catch-all at the end before
				// anything is written.
				privateChatEntity.setDate(TimeUtils.parseAllDateTime(time));
				privateChatEntity.setLocalNetMessageId(netId);
				dm.update(privateChatEntity);

				// subType must be non-null, or the equals call throws into the catch-all after the
				// entity is already updated. SubTypes with no branch, such as REDPACKETS or
				// RECEIEVE_FILE, change the entity only.
				if(privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())){
					PrivateChatText privateChatText=dm.selector(PrivateChatText.class).where("subId", "=", uuid).findFirst();
					if(privateChatText!=null){
						privateChatText.setDate(TimeUtils.parseAllDateTime(time));

						// Only a successful send records the server id on the typed row.
						if(isSendOk){
							privateChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
							privateChatText.setLocalNetMessageId(netId);
							dm.update(privateChatText);
						}else{
							privateChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
							dm.update(privateChatText);
						}

					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())){
					PrivateChatPic privateChatPic=dm.selector(PrivateChatPic.class).where("subId", "=", uuid).findFirst();
					if(privateChatPic!=null){
						privateChatPic.setDate(TimeUtils.parseAllDateTime(time));
						if(isSendOk){
							privateChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
							privateChatPic.setLocalNetMessageId(netId);
							dm.update(privateChatPic);
						}else{
							privateChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
							dm.update(privateChatPic);
						}
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())){
					PrivateChatAudio privateChatAudio=dm.selector(PrivateChatAudio.class).where("subId", "=", uuid).findFirst();
					if(privateChatAudio!=null){
						privateChatAudio.setDate(TimeUtils.parseAllDateTime(time));
						if(isSendOk){
							privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
							privateChatAudio.setLocalNetMessageId(netId);
							dm.update(privateChatAudio);
						}else{
							privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
							dm.update(privateChatAudio);
						}
					}

				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())){
					PrivateChatVideo privateChatVideo=dm.selector(PrivateChatVideo.class).where("subId", "=", uuid).findFirst();
					if(privateChatVideo!=null){
						privateChatVideo.setDate(TimeUtils.parseAllDateTime(time));
						if(isSendOk){
							privateChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
							privateChatVideo.setLocalNetMessageId(netId);
							dm.update(privateChatVideo);
						}else{
							privateChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
							dm.update(privateChatVideo);
						}
					}

				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())){
					PrivateChatMap privateChatMap=dm.selector(PrivateChatMap.class).where("subId", "=", uuid).findFirst();
					if(privateChatMap!=null){
						privateChatMap.setDate(TimeUtils.parseAllDateTime(time));
						if(isSendOk){
							privateChatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
							privateChatMap.setLocalNetMessageId(netId);
							dm.update(privateChatMap);
						}else{
							privateChatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
							dm.update(privateChatMap);
						}
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())){
					PrivateChatVideo privateChatVideo=dm.selector(PrivateChatVideo.class).where("subId", "=", uuid).findFirst();
					if(privateChatVideo!=null){
						privateChatVideo.setDate(TimeUtils.parseAllDateTime(time));
						if(isSendOk){
							privateChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
							privateChatVideo.setLocalNetMessageId(netId);
							dm.update(privateChatVideo);
						}else{
							privateChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
							dm.update(privateChatVideo);
						}
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.SEND_TRANSFER_ACCOUNt.name())||privateChatEntity.getSubType().equals(EnumLocalMessageType.RECEIVE_TRANSFER_ACCOUNt.name())){
					//私聊 转账动作
					PrivateChatTransferAccount privateChatTransferAccount = dm.selector(PrivateChatTransferAccount.class).where("subId", "=", uuid).findFirst();
					// Sent and received transfer subTypes share this branch and update the same
					// table.
					if(privateChatTransferAccount != null){
						privateChatTransferAccount.setDate(TimeUtils.parseAllDateTime(time));
						if(isSendOk){
							privateChatTransferAccount.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
							privateChatTransferAccount.setLocalNetMessageId(netId);
							dm.update(privateChatTransferAccount);						
						}else{
							privateChatTransferAccount.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
							dm.update(privateChatTransferAccount);			
						}
					}
				}else if(EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())){//私聊文件类型
                    PrivateChatFile privateChatFile = dm.selector(PrivateChatFile.class).where("subId", "=", uuid).findFirst();
                    if(privateChatFile != null){
                        privateChatFile.setDate(TimeUtils.parseAllDateTime(time));
                        if(isSendOk){
                            privateChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            privateChatFile.setLocalNetMessageId(netId);
                            dm.update(privateChatFile);
                        }else{
                            privateChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(privateChatFile);
                        }
                    }
                }else if(EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())){//第三方分享
                	PrivateChatShare privateChatShare = dm.selector(PrivateChatShare.class).where("subId", "=", uuid).findFirst();
                	if(privateChatShare != null){
                		privateChatShare.setDate(TimeUtils.parseAllDateTime(time));
                		if(isSendOk){
                			privateChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                			privateChatShare.setLocalNetMessageId(netId);
                			dm.update(privateChatShare);
                		}else{
                			privateChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                			dm.update(privateChatShare);
                		}
                	}
                }
			}
		} catch (Exception e) {
			// Every failure, whether from the database or from parsing, is only printed; the
			// caller gets no signal that the update did not happen.
			e.printStackTrace();
		}

	}


    /**
     * 更新群聊消息的发送结果、时间和netId
     * @param uuid
     * @param time
     * @param netId
     * @param isSendOk
     */
    public static void  updateGroupChatDataBase(String uuid,String time,Integer netId,boolean isSendOk) {
        try {
            // Same flow as updatePrivateChatDataBase over the group tables, also keyed by uuid
            // alone with no user or group filter.
            GroupChatEntity groupChatEntity=dm.selector(GroupChatEntity.class).where("subId", "=", uuid).findFirst();
            if(groupChatEntity!=null){
                groupChatEntity.setDate(TimeUtils.parseAllDateTime(time));
                groupChatEntity.setLocalNetMessageId(netId);
                dm.update(groupChatEntity);

                // The entity's time and id are already saved before this subType dispatch; a typed
                // row that is missing leaves only the entity changed.
                if(groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())){
                    GroupChatText groupChatText=dm.selector(GroupChatText.class).where("subId", "=", uuid).findFirst();
                    if(groupChatText!=null){
                        groupChatText.setDate(TimeUtils.parseAllDateTime(time));

                        if(isSendOk){
                            groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatText.setLocalNetMessageId(netId);
                            dm.update(groupChatText);
                        }else{
                            groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatText);
                        }

                    }
                }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())){
                    GroupChatPic groupChatPic=dm.selector(GroupChatPic.class).where("subId", "=", uuid).findFirst();
                    if(groupChatPic!=null){
                        groupChatPic.setDate(TimeUtils.parseAllDateTime(time));
                        if(isSendOk){
                            groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatPic.setLocalNetMessageId(netId);
                            dm.update(groupChatPic);
                        }else{
                            groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatPic);
                        }
                    }
                }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())){
                    GroupChatVideo groupChatVideo=dm.selector(GroupChatVideo.class).where("subId", "=", uuid).findFirst();
                    if(groupChatVideo!=null){
                        groupChatVideo.setDate(TimeUtils.parseAllDateTime(time));
                        if(isSendOk){
                            groupChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatVideo.setLocalNetMessageId(netId);
                            dm.update(groupChatVideo);
                        }else{
                            groupChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatVideo);
                        }
                    }

                }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())){
                    GroupChatMap groupChatMap=dm.selector(GroupChatMap.class).where("subId", "=", uuid).findFirst();
                    if(groupChatMap!=null){
                        groupChatMap.setDate(TimeUtils.parseAllDateTime(time));
                        if(isSendOk){
                            groupChatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatMap.setLocalNetMessageId(netId);
                            dm.update(groupChatMap);
                        }else{
                            groupChatMap.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatMap);
                        }
                    }
                }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())){
                    GroupChatAudio groupChatAudio=dm.selector(GroupChatAudio.class).where("subId", "=", uuid).findFirst();
                    if(groupChatAudio!=null){
                        groupChatAudio.setDate(TimeUtils.parseAllDateTime(time));
                        if(isSendOk){
                            groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatAudio.setLocalNetMessageId(netId);
                            dm.update(groupChatAudio);
                        }else{
                            groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatAudio);
                        }
                    }
                }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())){
                    GroupChatVideo groupChatVideo=dm.selector(GroupChatVideo.class).where("subId", "=", uuid).findFirst();
                    if(groupChatVideo!=null){
                        groupChatVideo.setDate(TimeUtils.parseAllDateTime(time));
                        if(isSendOk){
                            groupChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatVideo.setLocalNetMessageId(netId);
                            dm.update(groupChatVideo);
                        }else{
                            groupChatVideo.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatVideo);
                        }
                    }
                }else if(EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())){
                    GroupChatFile groupChatFile = dm.selector(GroupChatFile.class).where("subId", "=", uuid).findFirst();
                    if(groupChatFile != null){
                        groupChatFile.setDate(TimeUtils.parseAllDateTime(time));
                        if(isSendOk){
                            groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatFile.setLocalNetMessageId(netId);
                            dm.update(groupChatFile);
                        }else{
                            groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatFile);
                        }
                    }
                }else if(EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())){
                	GroupChatShare groupChatShare =dm.selector(GroupChatShare.class).where("subId", "=", uuid).findFirst();
                	if(groupChatShare != null){
                		groupChatShare.setDate(TimeUtils.parseAllDateTime(time));
                		if(isSendOk){
                			groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                			groupChatShare.setLocalNetMessageId(netId);
                			dm.update(groupChatShare);
                		}else{
                			groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                			dm.update(groupChatShare);
                		}
                	}
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, as in the private version.
            e.printStackTrace();
        }

    }




	/**
	 * 构建PrivateChatAudio,一对一,语音消息
	 * @param myChatMessage
	 */
	public static PrivateChatAudio getPrivateChatAudio(MyChatMessage myChatMessage) {
		// Private voice row. time holds the length in seconds from getAudioSeconds(), and filePath
		// is either the local recording or the server url, as chosen by savePrivateChatAudio.
		PrivateChatAudio privateChatAudio=new PrivateChatAudio();
		privateChatAudio.setFriendName(myChatMessage.getFriendname());
		privateChatAudio.setDate(myChatMessage.getDate());
		privateChatAudio.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		privateChatAudio.setHead_pic(myChatMessage.getHeadPic());

		privateChatAudio.setSubType(EnumLocalMessageType.AUDIO.name());
		privateChatAudio.setSubId(myChatMessage.getUuid());
		privateChatAudio.setUserName(MyApplication.instance.hmtUser.getUserid());
		privateChatAudio.setIsSendOk(myChatMessage.getIsSendOk().name());
		privateChatAudio.setStatus(myChatMessage.getStatus().name());
		privateChatAudio.setMarkName(myChatMessage.getMarkName());
		privateChatAudio.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
		privateChatAudio.setLocalNetMessageId(myChatMessage.getNetId());
		// The audio length is stored in the row's time field, separate from the message date.
		privateChatAudio.setTime(myChatMessage.getAudioSeconds());
		privateChatAudio.setFilePath(myChatMessage.getAudioFilePath());
		privateChatAudio.setPosition(myChatMessage.getPosition());

		return privateChatAudio;
	}

	/**
	 * 构建PrivateChatVideo,一对一,视频消息
	 * @param myChatMessage
	 */
	public static PrivateChatVideo getPrivateChatVideo(MyChatMessage myChatMessage) {
		// Private video row. time holds the video length from getVideoSeconds(); both the video
		// path and the cover-image path are copied as given, which savePrivateChatVideo fills with
		// server urls.
		PrivateChatVideo privateChatVideo=new PrivateChatVideo();
		privateChatVideo.setFriendName(myChatMessage.getFriendname());
		privateChatVideo.setDate(myChatMessage.getDate());
		privateChatVideo.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		privateChatVideo.setHead_pic(myChatMessage.getHeadPic());

		privateChatVideo.setSubType(EnumLocalMessageType.VIDEO.name());
		privateChatVideo.setSubId(myChatMessage.getUuid());
		privateChatVideo.setUserName(MyApplication.instance.hmtUser.getUserid());
		privateChatVideo.setIsSendOk(myChatMessage.getIsSendOk().name());
		privateChatVideo.setStatus(myChatMessage.getStatus().name());
		privateChatVideo.setMarkName(myChatMessage.getMarkName());
		privateChatVideo.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
		privateChatVideo.setLocalNetMessageId(myChatMessage.getNetId());
		// Video length in seconds goes into time; the message date is stored separately in date.
		privateChatVideo.setTime(myChatMessage.getVideoSeconds());
		privateChatVideo.setVideoImageFilePath(myChatMessage.getVideoImageFilePath());
		privateChatVideo.setVideoFilePath(myChatMessage.getVideoFilePath());
		privateChatVideo.setPosition(myChatMessage.getPosition());

		return privateChatVideo;
	}

	/**
	 * 构建PrivateChatMap,一对一,位置消息
	 * @param myChatMessage
	 */
	public static PrivateChatMap getPrivateChatMap(MyChatMessage myChatMessage) {
		// Private location row. Longitude, latitude, the map picture path and the detailed address
		// are copied unchanged from the message.
		PrivateChatMap privateChatMap=new PrivateChatMap();
		privateChatMap.setFriendName(myChatMessage.getFriendname());
		privateChatMap.setDate(myChatMessage.getDate());
		privateChatMap.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		privateChatMap.setHead_pic(myChatMessage.getHeadPic());

		privateChatMap.setSubType(EnumLocalMessageType.MAP.name());
		privateChatMap.setSubId(myChatMessage.getUuid());
		privateChatMap.setUserName(MyApplication.instance.hmtUser.getUserid());
		privateChatMap.setIsSendOk(myChatMessage.getIsSendOk().name());
		privateChatMap.setStatus(myChatMessage.getStatus().name());
		privateChatMap.setMarkName(myChatMessage.getMarkName());
		privateChatMap.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
		privateChatMap.setLocalNetMessageId(myChatMessage.getNetId());
		// Coordinates are copied as they are, with no conversion or range check.
		privateChatMap.setLongitude(myChatMessage.getLongitude());
		privateChatMap.setLatitude(myChatMessage.getLatitude());
		privateChatMap.setMapPath(myChatMessage.getMapPath());
		privateChatMap.setDetailAddr(myChatMessage.getDetailAddr());
		privateChatMap.setPosition(myChatMessage.getPosition());
		return privateChatMap;
	}

	/**
	 * 接收到语音消息时调用此方法将语音信息存入数据库
	 * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
	 * 通过uuid判断消息是否已存入数据库
	 */
	public static PrivateChatAudio savePrivateChatAudio(
			RecoderVoiceMessage voiceMessage) {

		// Stores a private voice message. If the uuid is already stored, only the server id is
		// refreshed on the returned row. Otherwise any audio bytes are written under
		// .hmt_recorder_audios on external storage and the row points at that file; without bytes
		// it points at the server url. A bad time string is printed and the date left unset,
		// rather than thrown.
		WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", voiceMessage.getFriendname()).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("subId", "=", voiceMessage.getUuid());
		PrivateChatAudio privateChatAudio = null;
		try {
			privateChatAudio = dm.selector(PrivateChatAudio.class).where(whereBuilder).findFirst();
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// Already stored: the returned row gets the new server id.
		if(privateChatAudio != null){
			privateChatAudio.setLocalNetMessageId(voiceMessage.getId());
		}else{
			String audioPath = null;
			// Bytes are written only when the payload is non-empty and its file name stays inside
			// the recordings folder.
			if (voiceMessage.getBytes()!=null&&voiceMessage.getBytes().length>0) {
				String strFileName = voiceMessage.getFileName();

				//audioPath 录音文件的存储路径
				String dir = Environment.getExternalStorageDirectory()
						+ "/.hmt_recorder_audios/";
				FileTools.createFolder(dir);
				// Rejects names that resolve outside the folder. For example "../x.amr" resolves
				// one level up, so nothing is written and the server url is used instead.
				if (isInsideDir(dir, strFileName)) {
					// audioPath is assigned before saveAudio runs, and saveAudio reports write
					// errors only by printing them, so the row records the local path once the
					// name check passes.
					audioPath = dir + strFileName;

					saveAudio(voiceMessage.getBytes(), dir, strFileName);
				}
			}

			//构建MyChatMessage对象
			MyChatMessage message = new MyChatMessage();
			message.setUuid(voiceMessage.getUuid());
			message.setMarkName(voiceMessage.getMarkName());
			message.setHeadPic(voiceMessage.getHeadPic());
			message.setStatus(EnumMessageStatus.NOT_READ);
			message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);

			// The current user's own voice messages are marked MESSAGE_SEND; all others are
			// MESSAGE_RECEIEVE.
			if (!voiceMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			} else {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			}

			message.setFriendname(voiceMessage.getFriendname());
			try {
				// A ParseException here is caught and printed, so the message is still stored,
				// with no date set.
				message.setDate(TimeUtils.parseAllDateTime(voiceMessage.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			message.setPosition(voiceMessage.getPosition());
			message.setAudioSeconds(voiceMessage.getSeconds());

			// With no local copy, the row plays from the server url; otherwise it uses the saved
			// file.
			if(audioPath == null){
				message.setAudioFilePath(voiceMessage.getUrl());
			}else{
				message.setAudioFilePath(audioPath);
			}
			message.setLocalMessageType(EnumLocalMessageType.AUDIO);
			message.setNetId(voiceMessage.getId());

			//构建PrivateChatAudio对象
			privateChatAudio = getPrivateChatAudio(message);
			// isGetNet "YES" pairs with a server url and "NO" with a local file, following the
			// same null test as the path above.
			if(audioPath == null){
				privateChatAudio.setIsGetNet("YES");
			}else{
				privateChatAudio.setIsGetNet("NO");
			}

			PrivateChatEntity privateChatEntity=getPrivateChatEntity(message);
			try {
				dm.saveOrUpdate(privateChatEntity);
				dm.saveOrUpdate(privateChatAudio);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return privateChatAudio;
	}


	/**
    * 接收到视频消息时调用此方法将视频信息存入数据库
    * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
    * 通过uuid判断消息是否已存入数据库
    */
	public static PrivateChatVideo savePrivateChatVideo(
	    VideoPrivateMessage videoPrivateMessage) {

	    // Stores a private video message. No video data is written here: both the video and its
	    // cover image stay as server urls, and both net flags are set to "YES".
	    WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", videoPrivateMessage.getFriendname()).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("subId", "=", videoPrivateMessage.getUuid());
	    PrivateChatVideo privateChatVideo = null;
	    try {
	        privateChatVideo = dm.selector(PrivateChatVideo.class).where(whereBuilder).findFirst();
	    } catch (DbException e1) {
	        e1.printStackTrace();
	    }

	    // Already stored: only the server id is refreshed on the returned row.
	    if(privateChatVideo != null){
	        privateChatVideo.setLocalNetMessageId(videoPrivateMessage.getId());
	    }else{
	        //构建MyChatMessage对象
	        MyChatMessage message = new MyChatMessage();
	        message.setUuid(videoPrivateMessage.getUuid());
	        message.setMarkName(videoPrivateMessage.getMarkName());
	        message.setHeadPic(videoPrivateMessage.getHeadPic());
	        message.setStatus(EnumMessageStatus.NOT_READ);
	        message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);

	        if (!videoPrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
	            message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
	        } else {
	            message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
	        }

	        message.setFriendname(videoPrivateMessage.getFriendname());
	        try {
	            message.setDate(TimeUtils.parseAllDateTime(videoPrivateMessage.getTime()));
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }

	        message.setPosition(videoPrivateMessage.getPosition());

	        // The length is copied only when present, so a missing length leaves whatever
	        // MyChatMessage holds by default.
	        if(videoPrivateMessage.getVideoSeconds() != null ) message.setVideoSeconds(videoPrivateMessage.getVideoSeconds());
	        message.setLocalMessageType(EnumLocalMessageType.VIDEO);
	        message.setNetId(videoPrivateMessage.getId());

	        // Both paths are the urls from the message, used as they are without a host prefix.
	        message.setVideoFilePath(videoPrivateMessage.getVideoUrl());
	        message.setVideoImageFilePath(videoPrivateMessage.getVideoPicUrl());

	        //构建PrivateChatVideo对象
	        privateChatVideo = getPrivateChatVideo(message);
	        // Every new private video row marks both the cover image and the video as coming from
	        // the network.
	        privateChatVideo.setIsGetNet("YES");//视频缩略图网络获取
	        privateChatVideo.setIsVideoGetNet("YES");//视频网络获取

	        PrivateChatEntity privateChatEntity=getPrivateChatEntity(message);
	        try {
	            dm.saveOrUpdate(privateChatEntity);
	            dm.saveOrUpdate(privateChatVideo);
	        } catch (DbException e) {
	            e.printStackTrace();
	        }
	    }
	    return privateChatVideo;
	}

	/**
    * 接收到地图位置消息时调用此方法将地图位置信息存入数据库
    * 有同过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
    * 通过uuid判断消息是否已存入数据库
    */
	public static PrivateChatMap savePrivateChatMap(
	    MapPrivateMessage mapPrivateMessage) {

	    // Stores a private location message using the same lookup and insert flow as
	    // savePrivateChatVideo.
	    WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", mapPrivateMessage.getFriendname()).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("subId", "=", mapPrivateMessage.getUuid());
	    PrivateChatMap privateChatMap = null;

	    try {
	        privateChatMap = dm.selector(PrivateChatMap.class).where(whereBuilder).findFirst();
	    } catch (DbException e1) {
	        e1.printStackTrace();
	    }

	    // Already stored: only the server id is refreshed on the returned row.
	    if(privateChatMap != null){
	        privateChatMap.setLocalNetMessageId(mapPrivateMessage.getId());
	    }else{
	        //构建MyChatMessage对象
	        MyChatMessage message = new MyChatMessage();
	        message.setUuid(mapPrivateMessage.getUuid());
	        message.setMarkName(mapPrivateMessage.getMarkName());
	        message.setHeadPic(mapPrivateMessage.getHeadPic());

	        message.setStatus(EnumMessageStatus.NOT_READ);
	        message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);

	        if (!mapPrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
	            message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
	        } else {
	            message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
	        }

	        message.setFriendname(mapPrivateMessage.getFriendname());
	        try {
	            message.setDate(TimeUtils.parseAllDateTime(mapPrivateMessage.getTime()));
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }

	        message.setPosition(mapPrivateMessage.getPosition());
	        message.setDetailAddr(mapPrivateMessage.getDetailAddr());
	        message.setLongitude(mapPrivateMessage.getLongitude());
	        // mapPath is the map picture url taken from the message.
	        message.setMapPath(mapPrivateMessage.getMapPicUrl());
	        message.setLatitude(mapPrivateMessage.getLatitude());
	        message.setLocalMessageType(EnumLocalMessageType.MAP);
	        message.setNetId(mapPrivateMessage.getId());

	        //构建PrivateChatMap对象
	        privateChatMap = getPrivateChatMap(message);
	        // The map picture is always marked as coming from the network.
	        privateChatMap.setIsGetNet("YES");

	        PrivateChatEntity privateChatEntity=getPrivateChatEntity(message);
	        try {
	            dm.saveOrUpdate(privateChatEntity);
	            dm.saveOrUpdate(privateChatMap);
	        } catch (DbException e) {
	            e.printStackTrace();
	        }
	    }
	    return privateChatMap;
	}

	
	/**
     * 接收到私聊转账消息时调用此方法将转账信息存入数据库
     * 有通过网络获取未读消息和接受服务器推送过来的消息两种不同的调用方式
     * 通过uuid判断消息是否已存入数据库
     */
	public static PrivateChatTransferAccount savePrivateChatTransferAccount(TransferAccountMessage transferAccountMessage){
		
		// Unlike the other saves, an existing transfer row is updated in place with the latest
		// status, remark, amount and server id, then written back before returning early. Repeated
		// deliveries of one transfer therefore refresh its stored state.
		WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", transferAccountMessage.getFriendname()).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("subId", "=", transferAccountMessage.getUuid());
		PrivateChatTransferAccount privateChatTransferAccount = null;
		
		// If the lookup or the save of an existing row throws a DbException, the error is printed
		// and control falls through to building a new row for the same uuid.
		try{
			privateChatTransferAccount = dm.selector(PrivateChatTransferAccount.class).where(whereBuilder).findFirst();
			if(privateChatTransferAccount != null){
				privateChatTransferAccount.setLocalNetMessageId(transferAccountMessage.getId());
				privateChatTransferAccount.setTransferStatus(transferAccountMessage.getTransferStatus());
				privateChatTransferAccount.setRemark(transferAccountMessage.getRemark());
				privateChatTransferAccount.setFinance(transferAccountMessage.getFinance());
		        // The early return skips the entity row, which stays as it was first stored.
		        dm.saveOrUpdate(privateChatTransferAccount);
		        return privateChatTransferAccount;
			}
		}catch (DbException e1) {
	        e1.printStackTrace();
	    }
		
		
	    //构建MyChatMessage对象
	    MyChatMessage message = new MyChatMessage();
	    // New transfer: the message is built from the network fields and stored as an entity row
	    // plus a transfer row.
	    message.setUuid(transferAccountMessage.getUuid());
	    message.setMarkName(transferAccountMessage.getMarkName());
	    message.setHeadPic(transferAccountMessage.getHeadPic());

	    message.setStatus(EnumMessageStatus.NOT_READ);
	    message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);

	    if (!transferAccountMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
	        message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
	    } else {
	        message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
	    }

	    message.setFriendname(transferAccountMessage.getFriendname());
	    try {
	        message.setDate(TimeUtils.parseAllDateTime(transferAccountMessage.getTime()));
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }

	    message.setPosition(transferAccountMessage.getPosition());
	    message.setTransferId(transferAccountMessage.getTransferId());
	    message.setTransferStatus(transferAccountMessage.getTransferStatus());
	    message.setTransferFiance(transferAccountMessage.getFinance());
	    message.setRemark(transferAccountMessage.getRemark());
	    // SEND_TRANSFER_ACCOUNT and RECEIVE_TRANSFER_ACCOUNT select the two transfer subTypes that
	    // updatePrivateChatDataBase handles together. Any other type leaves the local type unset,
	    // and getPrivateChatTransferAccount calls name() on it.
	    if(EnumMessageType.SEND_TRANSFER_ACCOUNT == transferAccountMessage.getType()){
	    	  message.setLocalMessageType(EnumLocalMessageType.SEND_TRANSFER_ACCOUNt);
	    }else if(EnumMessageType.RECEIVE_TRANSFER_ACCOUNT == transferAccountMessage.getType()){
	    	  message.setLocalMessageType(EnumLocalMessageType.RECEIVE_TRANSFER_ACCOUNt);
	    }
	    
	    message.setNetId(transferAccountMessage.getId());

	    //构建PrivateChatTransferAccount对象
	    privateChatTransferAccount = getPrivateChatTransferAccount(message);

	    // Both rows share one try; an entity save failure skips the transfer row and is only
	    // printed.
	    PrivateChatEntity privateChatEntity=getPrivateChatEntity(message);
	    try {
	        dm.saveOrUpdate(privateChatEntity);
	        dm.saveOrUpdate(privateChatTransferAccount);
	    } catch (DbException e) {
	        e.printStackTrace();
	    }
	
		return privateChatTransferAccount;
		
	}
	
	public static void updateTransferAccountMessage(Integer transferId,Integer transferStatus){
		
		 // Sets a new status on every stored row that carries this transfer id for the current
		 // user, then saves the whole list in one saveOrUpdate call.
		 WhereBuilder whereBuilder = WhereBuilder.b("transferId", "=", transferId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());

		 try{
			 List<PrivateChatTransferAccount> privateChatTransferAccounts = dm.selector(PrivateChatTransferAccount.class).where(whereBuilder).findAll();
			  // A null or empty result means no row matches, and nothing is written.
			  if(privateChatTransferAccounts!=null&&!privateChatTransferAccounts.isEmpty()){
				  for(PrivateChatTransferAccount privateChatTransferAccount : privateChatTransferAccounts){
					  privateChatTransferAccount.setTransferStatus(transferStatus);
				  }
				  // The list is saved as a whole after every element has been changed in memory.
				  dm.saveOrUpdate(privateChatTransferAccounts);
			  }
			  
		 }catch(DbException d){
			 d.printStackTrace();
		 }
		
		
	}

	/**
	 * 将语音字节码保存为文件dir + filename
	 * @param file		语音文件的字节码数据
	 * @param dir		保存目录
	 * @param filename	文件名
	 * @return
	 */
	public static String saveAudio(byte[] file, String dir, String filename) {
		// Writes the bytes to dir + filename through FileTools.createFile, so dir must end with a
		// separator, as the callers' ".../.hmt_recorder_audios/" does. An IOException is printed,
		// not thrown.
		try {
			FileTools.createFile(file, dir + filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The returned string is empty whether or not the write succeeded.
		return "";
	}

	/**
	 * 判断文件名是否位于目录dir之内
	 */
	private static boolean isInsideDir(String dir, String fileName) {
		// Null or empty names are refused before any path work is done.
		if (fileName == null || fileName.isEmpty()) {
			return false;
		}
		try {
			// Canonical paths resolve ".." and symbolic links, so the check compares real
			// locations. Example: with dir /x/a/ and fileName "../b" the target is /x/b, which
			// does not start with /x/a/, so the result is false; "v1.amr" gives /x/a/v1.amr and
			// true.
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, fileName).getCanonicalPath();
			// Appending the separator stops a sibling such as /x/ab from passing for /x/a, and
			// also rejects a fileName that resolves to the folder itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 创建缩略图并保存, 保存后释放缩略图bitmap占用的内存
	 * @return 缩略图文件路径thumPicPath
	 */
	public static String saveThumbPic(Bitmap realBitmap,String extDir){
		  //缩略图,固定像素(w:115dp h:135dp),缩略图直接可被渲染在布局上,
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(realBitmap, org.xutils.common.util.DensityUtil.dip2px(115.0F), org.xutils.common.util.DensityUtil.dip2px(135.0F));
		// Makes sure both folder levels exist before the thumbnail is written into
		// .hongmeng/thumb.
		SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
		SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/thumb/");
		String thumPath = extDir+"/.hongmeng/thumb";

		String thumPicPath = BitmapUtils.saveBitmap(thumBitmap, thumPath, false);
		// Only the thumbnail is recycled; realBitmap still belongs to the caller.
		if (!thumBitmap.isRecycled()) {
			thumBitmap.recycle();
		}

		return thumPicPath;
	}

	/**
	 * 构建GroupChatAudio,群组,语音消息
	 * @param myChatMessage
	 */
	public static GroupChatAudio getGroupChatAudio(MyChatMessage myChatMessage) {
		// Group voice row. The audio length goes into time and the file path comes from
		// savePrivateChatAudio's group counterpart, saveGroupChatAudio. getMesssageType() must be
		// non-null since its name is stored.
		GroupChatAudio groupChatAudio=new GroupChatAudio();
		groupChatAudio.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		groupChatAudio.setDate(myChatMessage.getDate());
		groupChatAudio.setGroupName(myChatMessage.getGroupName());
		groupChatAudio.setGroupId(myChatMessage.getGroupId());
		groupChatAudio.setIsSendOk(myChatMessage.getIsSendOk().name());
		groupChatAudio.setUserName(MyApplication.instance.hmtUser.getUserid());

		groupChatAudio.setSubType(EnumLocalMessageType.AUDIO.name());
		groupChatAudio.setSubId(myChatMessage.getUuid());
		groupChatAudio.setHead_pic(myChatMessage.getHeadPic());

		groupChatAudio.setStatus(myChatMessage.getStatus().name());
		groupChatAudio.setMarkName(myChatMessage.getMarkName());
		groupChatAudio.setLocalNetMessageId(myChatMessage.getNetId());
		groupChatAudio.setMessageType(myChatMessage.getMesssageType().name());
		groupChatAudio.setFilePath(myChatMessage.getAudioFilePath());
		// The group avatar is kept only for custom groups.
		if (myChatMessage.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
			groupChatAudio.setGroupHeadPic(myChatMessage.getGroupHeadPic());
		}
		groupChatAudio.setTime(myChatMessage.getAudioSeconds());
		groupChatAudio.setMemberName(myChatMessage.getFriendname());
		return groupChatAudio;
	}

	/**
	 * 构建GroupChatVideo,群组,视频消息
	 * @param myChatMessage
	 */
	public static GroupChatVideo getGroupChatVideo(MyChatMessage myChatMessage) {
		// Group video row. Both paths are copied as given, and the group avatar is kept only for
		// custom groups.
		GroupChatVideo groupChatVideo=new GroupChatVideo();
		groupChatVideo.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		groupChatVideo.setDate(myChatMessage.getDate());
		groupChatVideo.setGroupName(myChatMessage.getGroupName());
		groupChatVideo.setGroupId(myChatMessage.getGroupId());
		groupChatVideo.setIsSendOk(myChatMessage.getIsSendOk().name());
		groupChatVideo.setUserName(MyApplication.instance.hmtUser.getUserid());

		groupChatVideo.setSubType(EnumLocalMessageType.VIDEO.name());
		groupChatVideo.setSubId(myChatMessage.getUuid());
		groupChatVideo.setHead_pic(myChatMessage.getHeadPic());

		groupChatVideo.setStatus(myChatMessage.getStatus().name());
		groupChatVideo.setMarkName(myChatMessage.getMarkName());
		groupChatVideo.setLocalNetMessageId(myChatMessage.getNetId());
		groupChatVideo.setMessageType(myChatMessage.getMesssageType().name());
		groupChatVideo.setVideoFilePath(myChatMessage.getVideoFilePath());
		groupChatVideo.setVideoImageFilePath(myChatMessage.getVideoImageFilePath());
		if (myChatMessage.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
			groupChatVideo.setGroupHeadPic(myChatMessage.getGroupHeadPic());
		}
		// Video length in seconds from getVideoSeconds().
		groupChatVideo.setTime(myChatMessage.getVideoSeconds());
		groupChatVideo.setMemberName(myChatMessage.getFriendname());
		return groupChatVideo;
	}

	/**
	 * 构建GroupChatMap,群组,位置消息
	 * @param myChatMessage
	 */
	public static GroupChatMap getGroupChatMap(MyChatMessage myChatMessage) {
		// Group location row. Address, latitude, longitude and map picture path are copied
		// unchanged.
		GroupChatMap groupChatMap=new GroupChatMap();
		groupChatMap.setFromOrTo(myChatMessage.getIsFromOrTO().name());
		groupChatMap.setDate(myChatMessage.getDate());
		groupChatMap.setGroupName(myChatMessage.getGroupName());
		groupChatMap.setGroupId(myChatMessage.getGroupId());
		groupChatMap.setIsSendOk(myChatMessage.getIsSendOk().name());
		groupChatMap.setUserName(MyApplication.instance.hmtUser.getUserid());

		groupChatMap.setSubType(EnumLocalMessageType.MAP.name());
		groupChatMap.setSubId(myChatMessage.getUuid());
		groupChatMap.setHead_pic(myChatMessage.getHeadPic());

		groupChatMap.setStatus(myChatMessage.getStatus().name());
		groupChatMap.setMarkName(myChatMessage.getMarkName());
		groupChatMap.setLocalNetMessageId(myChatMessage.getNetId());
		groupChatMap.setMessageType(myChatMessage.getMesssageType().name());

		groupChatMap.setDetailAddr(myChatMessage.getDetailAddr());
		groupChatMap.setLatitude(myChatMessage.getLatitude());
		groupChatMap.setLongitude(myChatMessage.getLongitude());
		groupChatMap.setMapPath(myChatMessage.getMapPath());

		// The group avatar is kept only for custom groups.
		if (myChatMessage.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
			groupChatMap.setGroupHeadPic(myChatMessage.getGroupHeadPic());
		}
		groupChatMap.setMemberName(myChatMessage.getFriendname());
		return groupChatMap;
	}

	/**
	 * 群语音消息
	 * @param voiceGroupMessage
	 * @return
	 */
	public static GroupChatAudio saveGroupChatAudio(VoiceGroupMessage voiceGroupMessage){
		// Group voice message. The existing-row branch refreshes the server id and mark name and
		// saves, like the other group saves. For a new row, the payload is written under
		// .hmt_recorder_audios when its name passes isInsideDir, and ifGetNet follows the same
		// YES/NO rule as the private audio path.
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
				and("groupId", "=", voiceGroupMessage.getGroupid()).
				and("subId", "=", voiceGroupMessage.getUuid());
		GroupChatAudio groupChatAudio = null;
		try {
			groupChatAudio = dm.selector(GroupChatAudio.class).where(whereBuilder).findFirst();
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// Already stored: server id and mark name are refreshed and written back.
		if(groupChatAudio != null){
			groupChatAudio.setLocalNetMessageId(voiceGroupMessage.getId());
			groupChatAudio.setMarkName(voiceGroupMessage.getMarkName());
			try {
				dm.saveOrUpdate(groupChatAudio);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{

			//构建MyChatMessage对象
			MyChatMessage message = new MyChatMessage();
			message.setUuid(voiceGroupMessage.getUuid());
			message.setMarkName(voiceGroupMessage.getMarkName());
			message.setHeadPic(voiceGroupMessage.getHeadPic());
			message.setStatus(EnumMessageStatus.NOT_READ);
			message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);

			if (voiceGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			} else {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}

			try {
				message.setDate(TimeUtils.parseAllDateTime(voiceGroupMessage.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			message.setPosition(voiceGroupMessage.getPosition());
			// The voice length comes from getSenconds() on the group message.
			message.setAudioSeconds(voiceGroupMessage.getSenconds());

			String audioPath = null;
			// Same rule as the private voice save: bytes are written only when the payload is
			// non-empty and the name stays inside the folder.
			if (voiceGroupMessage.getBytes()!=null&&voiceGroupMessage.getBytes().length>0) {
				String strFileName = voiceGroupMessage.getFilename();

				//audioPath 录音文件的存储路径
				String dir = Environment.getExternalStorageDirectory() + "/.hmt_recorder_audios/";
				FileTools.createFolder(dir);

				// A name that resolves outside the folder leaves audioPath null, so the row falls
				// back to the server url.
				if (isInsideDir(dir, strFileName)) {
					audioPath = dir + strFileName;
					saveAudio(voiceGroupMessage.getBytes(), dir, strFileName);
				}
			}
			message.setLocalMessageType(EnumLocalMessageType.AUDIO);
			// SEND_AREA_GROUP_VOICE maps to an area group and SEND_CUSTOM_GROUP_VOICE to a custom
			// group with avatar; other types leave messsageType unset before getGroupChatAudio
			// reads its name.
			if (voiceGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE) {
				message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			}else if (voiceGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE) {
				message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
				message.setGroupHeadPic(voiceGroupMessage.getGroupHeadPic());
			}
			message.setGroupId(voiceGroupMessage.getGroupid());
			message.setGroupName(voiceGroupMessage.getGroupName());
            message.setFriendname(voiceGroupMessage.getUsername());
			message.setNetId(voiceGroupMessage.getId());

			// Local file when one was saved, server url otherwise.
			if(audioPath == null){
				message.setAudioFilePath(voiceGroupMessage.getUrl());
			}else{
				message.setAudioFilePath(audioPath);
			}

			groupChatAudio = getGroupChatAudio(message);

			// The group audio row uses setIfGetNet, with "YES" for a server url and "NO" for a
			// local file.
			if(audioPath == null){
				groupChatAudio.setIfGetNet("YES");
			}else{
				groupChatAudio.setIfGetNet("NO");
			}
			GroupChatEntity groupChatEntity = getGroupChatEntity(message);
			try {
				dm.saveOrUpdate(groupChatEntity);
				dm.saveOrUpdate(groupChatAudio);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return groupChatAudio;
	}

	/**
	 * 群视频消息
	 * @param videoGroupMessage
	 * @return
	 */
	public static GroupChatVideo saveGroupChatVideo(VideoGroupMessage videoGroupMessage){

		// Group video message: same lookup and update flow as saveGroupChatAudio, with no data
		// written to storage.
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
				and("groupId", "=", videoGroupMessage.getGroupid()).
				and("subId", "=", videoGroupMessage.getUuid());
		GroupChatVideo groupChatVideo = null;
		try {
			groupChatVideo = dm.selector(GroupChatVideo.class).where(whereBuilder).findFirst();
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		if(groupChatVideo != null){
			groupChatVideo.setLocalNetMessageId(videoGroupMessage.getId());
			groupChatVideo.setMarkName(videoGroupMessage.getMarkName());
			try {
				dm.saveOrUpdate(groupChatVideo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{

			//构建MyChatMessage对象
			MyChatMessage message = new MyChatMessage();
			message.setUuid(videoGroupMessage.getUuid());
			message.setMarkName(videoGroupMessage.getMarkName());
			message.setHeadPic(videoGroupMessage.getHeadPic());
			message.setStatus(EnumMessageStatus.NOT_READ);
			message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);

			if (videoGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			} else {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}

			try {
				message.setDate(TimeUtils.parseAllDateTime(videoGroupMessage.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			message.setPosition(videoGroupMessage.getPosition());

			// The length is copied only when present.
			if(videoGroupMessage.getVideoSeconds() != null ) message.setVideoSeconds(videoGroupMessage.getVideoSeconds());
			message.setLocalMessageType(EnumLocalMessageType.VIDEO);

			message.setVideoFilePath(videoGroupMessage.getVideoUrl());
			message.setVideoImageFilePath(videoGroupMessage.getVideoPicUrl());

			// SEND_AREA_GROUP_VIDEO maps to an area group and SEND_CUSTOM_GROUP_VIDEO to a custom
			// group with avatar.
			if (videoGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VIDEO) {
				message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			}else if (videoGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VIDEO) {
				message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
				message.setGroupHeadPic(videoGroupMessage.getGroupHeadPic());
			}
			message.setGroupId(videoGroupMessage.getGroupid());
			message.setGroupName(videoGroupMessage.getGroupName());
			message.setFriendname(videoGroupMessage.getUsername());
			message.setNetId(videoGroupMessage.getId());

			groupChatVideo = getGroupChatVideo(message);
			// Cover image and video are both marked as coming from the network.
			groupChatVideo.setIsGetNet("YES");

			groupChatVideo.setIsVideoGetNet("YES");

			GroupChatEntity groupChatEntity = getGroupChatEntity(message);
			try {
				dm.saveOrUpdate(groupChatEntity);
				// This save catches any Exception, not only DbException, so runtime failures in
				// the two saves are printed too.
				dm.saveOrUpdate(groupChatVideo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return groupChatVideo;
	}

	/**
	 * 群地图消息
	 * @param mapGroupMessage
	 * @return
	 */
	public static GroupChatMap saveGroupChatMap(MapGroupMessage mapGroupMessage){
		// Group location message: same lookup and update flow as the other group saves.
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
				and("groupId", "=", mapGroupMessage.getGroupid()).
				and("subId", "=", mapGroupMessage.getUuid());
		GroupChatMap groupChatMap = null;
		try {
			groupChatMap = dm.selector(GroupChatMap.class).where(whereBuilder).findFirst();
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// Already stored: server id and mark name are refreshed and written back.
		if(groupChatMap != null){
			groupChatMap.setLocalNetMessageId(mapGroupMessage.getId());
			groupChatMap.setMarkName(mapGroupMessage.getMarkName());
			try {
				dm.saveOrUpdate(groupChatMap);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{

			//构建MyChatMessage对象
			MyChatMessage message = new MyChatMessage();
			message.setUuid(mapGroupMessage.getUuid());
			message.setMarkName(mapGroupMessage.getMarkName());
			message.setHeadPic(mapGroupMessage.getHeadPic());
			message.setStatus(EnumMessageStatus.NOT_READ);
			message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);

			if (mapGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			} else {
				message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}

			try {
				message.setDate(TimeUtils.parseAllDateTime(mapGroupMessage.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			message.setPosition(mapGroupMessage.getPosition());
			message.setDetailAddr(mapGroupMessage.getDetailAddr());
			message.setLongitude(mapGroupMessage.getLongitude());
			message.setMapPath(mapGroupMessage.getMapPicUrl());
			message.setLatitude(mapGroupMessage.getLatitude());
			message.setLocalMessageType(EnumLocalMessageType.MAP);

			// SEND_AREA_GROUP_MAP maps to an area group and SEND_CUSTOM_GROUP_MAP to a custom
			// group with avatar.
			if (mapGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_MAP) {
				message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			}else if (mapGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_MAP) {
				message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
				message.setGroupHeadPic(mapGroupMessage.getGroupHeadPic());
			}
			message.setGroupId(mapGroupMessage.getGroupid());
			message.setGroupName(mapGroupMessage.getGroupName());
			message.setFriendname(mapGroupMessage.getUsername());
			message.setNetId(mapGroupMessage.getId());

			groupChatMap = getGroupChatMap(message);
			// The map picture is always marked as coming from the network.
			groupChatMap.setIsGetNet("YES");

			GroupChatEntity groupChatEntity = getGroupChatEntity(message);
			try {
				dm.saveOrUpdate(groupChatEntity);
				dm.saveOrUpdate(groupChatMap);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return groupChatMap;
	}

	/**
	 * 撤回私聊消息成功
	 */
	public static void revokePrivateMessageSuccess(String uuid, boolean isSend){
		// Removes a recalled private message. The friend's newest-list entry is updated first,
		// then the entity and the typed row chosen by its subType are deleted, and for FILE rows
		// the file at FILE_PATH as well. Lookups use the uuid alone, and an unknown uuid does
		// nothing.
		try {
			// Lookup by uuid only, with no user or friend filter.
			PrivateChatEntity privateChatEntity = dm.selector(PrivateChatEntity.class).where("subId", "=", uuid).findFirst();
			if(privateChatEntity!=null){
				// The newest-list entry is updated before any delete, using the friend name from
				// the entity.
				NewestLocalEventUtils.updateNewestPrivateRevoke(privateChatEntity.getFriendName(), isSend);
				// The entity row is deleted before its subType is read; the in-memory object still
				// holds the value used below.
				dm.delete(privateChatEntity);
				if(privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())){
					PrivateChatText privateChatText = dm.selector(PrivateChatText.class).where("subId", "=", uuid).findFirst();
					if(privateChatText!=null){
						dm.delete(privateChatText);
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())){
					PrivateChatPic privateChatPic = dm.selector(PrivateChatPic.class).where("subId", "=", uuid).findFirst();
					if(privateChatPic!=null){
						dm.delete(privateChatPic);
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())){
					PrivateChatAudio privateChatAudio = dm.selector(PrivateChatAudio.class).where("subId", "=", uuid).findFirst();
					if(privateChatAudio!=null){
						dm.delete(privateChatAudio);
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())){
					PrivateChatVideo privateChatVideo = dm.selector(PrivateChatVideo.class).where("subId", "=", uuid).findFirst();
					if(privateChatVideo!=null){
						dm.delete(privateChatVideo);
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.MAP.name())){
					PrivateChatMap privateChatMap = dm.selector(PrivateChatMap.class).where("subId", "=", uuid).findFirst();
					if(privateChatMap!=null){
						dm.delete(privateChatMap);
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())){
					PrivateChatFile privateChatFile = dm.selector(PrivateChatFile.class).where("subId", "=", uuid).findFirst();
					if(privateChatFile!=null){
						dm.delete(privateChatFile);
						// The path is read from the row's in-memory copy after the row itself has
						// been deleted.
						String path = privateChatFile.getFILE_PATH();
						SdcardTool.deleteFile(path);
					}
				}else if(privateChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())){
					PrivateChatShare privateChatShare = dm.selector(PrivateChatShare.class).where("subId", "=", uuid).findFirst();
					if(privateChatShare!=null){
						dm.delete(privateChatShare);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 撤回群聊消息成功
	 */
	public static void revokeGroupMessageSuccess(String uuid, boolean isSend){
		try {
			// Lookup by uuid only; an unknown uuid does nothing.
			GroupChatEntity groupChatEntity = dm.selector(GroupChatEntity.class).where("subId", "=", uuid).findFirst();
			if(groupChatEntity!=null){
				String content;
				// The user's own recall reads "你撤回了一条消息". Otherwise the member's mark name, or
				// memberName when the mark name is empty, goes before "撤回了一条消息"; for example
				// memberName m1 with no mark name gives "m1撤回了一条消息".
				if(isSend){
					content = "你撤回了一条消息";
				}else{
					String userName = groupChatEntity.getMarkName();
					if(StringUtils.isEmpty(userName)){
						userName = groupChatEntity.getMemberName();
					}
					content = userName+"撤回了一条消息";
				}
				// The newest-list entry gets this notice before the rows are deleted.
				NewestLocalEventUtils.updateNewestGroupContentRevoke(groupChatEntity, content);
				dm.delete(groupChatEntity);
				if(groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())){
					GroupChatText groupChatText = dm.selector(GroupChatText.class).where("subId", "=", uuid).findFirst();
					if(groupChatText!=null){
						dm.delete(groupChatText);
					}
				}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())){
					GroupChatPic groupChatPic = dm.selector(GroupChatPic.class).where("subId", "=", uuid).findFirst();
					if(groupChatPic!=null){
						dm.delete(groupChatPic);
					}
				}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())){
					GroupChatAudio groupChatAudio = dm.selector(GroupChatAudio.class).where("subId", "=", uuid).findFirst();
					if(groupChatAudio!=null){
						dm.delete(groupChatAudio);
					}
				}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.VIDEO.name())){
					GroupChatVideo groupChatVideo = dm.selector(GroupChatVideo.class).where("subId", "=", uuid).findFirst();
					if(groupChatVideo!=null){
						dm.delete(groupChatVideo);
					}
				}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())){
					GroupChatFile groupChatFile = dm.selector(GroupChatFile.class).where("subId", "=", uuid).findFirst();
					if(groupChatFile!=null){
						dm.delete(groupChatFile);
						String path = groupChatFile.getFILE_PATH();
						SdcardTool.deleteFile(path);
					}
				}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())){
					GroupChatShare groupChatShare = dm.selector(GroupChatShare.class).where("subId", "=", uuid).findFirst();
					if(groupChatShare!=null){
						dm.delete(groupChatShare);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群自定义接收图片
	 */
	public static GroupChatPic saveGroupCusSend(PicGroupMessage picGroupMessage) throws ParseException {
		// Stores a group picture whose url is used as is for both thumbnail and full image, with
		// no HMT_HOST prefix and no local thumbnail. The row is marked HAS_READ and isGetNet
		// "NET". An existing uuid only gets its server id refreshed on the returned row.
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).
				and("groupId", "=", picGroupMessage.getGroupid()).
				and("subId", "=", picGroupMessage.getUuid());
		GroupChatPic groupChatPic = null;
		try {
			groupChatPic = dm.selector(GroupChatPic.class).where(whereBuilder).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Already stored: nothing new is inserted.
		if(groupChatPic!=null){
			//数据库已存在,更新netId
			groupChatPic.setLocalNetMessageId(picGroupMessage.getId());
		}else{
			//groupChatPic == null,数据库不存在, 图片地址使用消息中的url
			String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
			// The cache directory check runs for every new row, like the other picture saves,
			// although no file is written here.
			SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
			MyChatMessage myChatMessage=new MyChatMessage();

			myChatMessage.setUuid(picGroupMessage.getUuid());
			myChatMessage.setGroupName(picGroupMessage.getGroupName());
			myChatMessage.setGroupId(picGroupMessage.getGroupid());
			// HAS_READ, unlike the NOT_READ default of the ordinary receive paths.
			myChatMessage.setStatus(EnumMessageStatus.HAS_READ);
			myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
			if(picGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			}else{
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}
			myChatMessage.setDate(TimeUtils.parseAllDateTime(picGroupMessage.getTime()));
			myChatMessage.setHeadPic(picGroupMessage.getHeadPic());
			myChatMessage.setMarkName(picGroupMessage.getMarkName());
			if (picGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC) {
				myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			}else if (picGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
				myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
				myChatMessage.setGroupHeadPic(picGroupMessage.getGroupHeadPic());
			}
			// Both paths are the message url exactly as received.
			myChatMessage.setThum_picture_path(picGroupMessage.getUrl());
			myChatMessage.setReal_picture_path(picGroupMessage.getUrl());
			myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);

			myChatMessage.setNetId(picGroupMessage.getId());
            myChatMessage.setFriendname(picGroupMessage.getUsername());

			groupChatPic = getGroupChatPic(myChatMessage);
			// "NET" matches both paths being remote urls.
			groupChatPic.setIsGetNet("NET");

			GroupChatEntity  groupChatEntity=ChatUtils.getGroupChatEntity(myChatMessage);
			try {
				dm.saveOrUpdate(groupChatEntity);
				dm.saveOrUpdate(groupChatPic);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return groupChatPic;
	}

	/**
	 * 私聊自定义接收图片
	 */
	public static PrivateChatPic savePirvateCusSend(PicUploadMessage picUploadMessage) throws ParseException {
		// Private counterpart of saveGroupCusSend: the message url is used unchanged for both
		// images, the row is marked HAS_READ and isGetNet "NET", and an existing uuid only gets
		// its server id refreshed.
		WhereBuilder whereBuilder=WhereBuilder.b("friendName", "=", picUploadMessage.getFriendname()).
				and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
				and("subId", "=", picUploadMessage.getUuid());
		PrivateChatPic privateChatPic = null;

		try {
			privateChatPic = dm.selector(PrivateChatPic.class).where(whereBuilder).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}

		if(privateChatPic!=null){
			privateChatPic.setLocalNetMessageId(picUploadMessage.getId());
		}else{
			//privateChatPic == null,数据库不存在, 图片地址使用消息中的url
			MyChatMessage  myChatMessage = new MyChatMessage();

			myChatMessage.setUuid(picUploadMessage.getUuid());
			myChatMessage.setDate(TimeUtils.parseAllDateTime(picUploadMessage.getTime()));
			myChatMessage.setFriendname(picUploadMessage.getFriendname());
			myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
			if(!picUploadMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}else{
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			}

			// HAS_READ, unlike the NOT_READ default of savePrivateChatPic.
			myChatMessage.setStatus(EnumMessageStatus.HAS_READ);
			myChatMessage.setMarkName(picUploadMessage.getMarkName());
			myChatMessage.setHeadPic(picUploadMessage.getHeadPic());

			// Both paths are the url from the message, with no host prefix and no local thumbnail.
			myChatMessage.setThum_picture_path(picUploadMessage.getUrl());
			myChatMessage.setReal_picture_path(picUploadMessage.getUrl());
			myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
			myChatMessage.setPosition(picUploadMessage.getPosition());

			myChatMessage.setNetId(picUploadMessage.getId());
			privateChatPic = getPrivateChatPic(myChatMessage);
			privateChatPic.setIsGetNet("NET");

			PrivateChatEntity privateChatEntity=getPrivateChatEntity(myChatMessage);
			try {
				dm.saveOrUpdate(privateChatEntity);
				dm.saveOrUpdate(privateChatPic);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return privateChatPic;
	}
}

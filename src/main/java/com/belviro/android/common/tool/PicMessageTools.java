/*
 * Builds picture chat messages for friends or groups, records each one on the device, and sends it
 * to the server over the shared Client connection. Each public send method asks a private builder
 * for an upload message. The builder makes a thumbnail with saveThumbPicPath, saves a chat-picture
 * row and a chat-entity row through the xUtils DbManager, adds the picture to MessageUtils'
 * in-memory store, and puts the outgoing message into MyApplication.instance.messageCacheMap under
 * its uuid. The send method then wraps the message, or a list of them, in a Call and writes it
 * only while the client is connecting; otherwise it shows a toast. Because recording comes first,
 * a send made while disconnected still leaves the message stored and cached.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;

public class PicMessageTools extends SendMessageTools{

	public static final String PIC = "pic";
	/**
	 * Sends one picture to one friend. The picture is copied into the app cache, or kept as is for
	 * a GIF, before it is uploaded.
	 */
	public static void sendPrivateMessage(ShareActivity activity,String picUrl,ContactPersonFriend contactPersonFriend) {
		// Inherited from SendMessageTools; only the two single-target sends call it, the batch
		// sends do not.
		sendMessageInit(activity);
		PicUploadMessage privateMessage = getPrivateMessage(activity, picUrl, contactPersonFriend);
		// A null result means the file did not exist or the upload message could not be created,
		// so nothing is written and no toast is shown.
		if (privateMessage == null) {
			return;
		}
		// Names the remote action "PicMessageAction" and its method "inMessage", declares the
		// argument as a SuperMessage and attaches the application's ticket key.
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "PicMessageAction",
				"inMessage", new Class<?>[] { SuperMessage.class },
				new Object[] { privateMessage }, MyApplication.instance.getTicketKey());
		// Checked only after the builder has already saved and cached the message, so the toast is
		// the only thing a disconnected send skips.
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
	}

	/**
	 * Batch form for several friends: the caller's path is used directly, with no copy and no
	 * existence check. All messages travel in one Call whose parameter type is List. Builders that
	 * return null are dropped, so 3 friends with one failure send a list of 2, and an empty list
	 * is still written when every builder fails.
	 */
	public static void sendPriateMessages(ShareActivity activity,String contend, Collection<ContactPersonFriend> contactPersonFriends) {
		List<PicUploadMessage> lists = new ArrayList<>();
		for (ContactPersonFriend contactPersonFriend : contactPersonFriends) {
			PicUploadMessage privateMessage = getPrivateMessageWithRealPath(activity, contend, contactPersonFriend);
			if (privateMessage != null) {
				lists.add(privateMessage);
			}
		}
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "PicMessageAction",
				"inMessage", new Class<?>[] { List.class }, new Object[] { lists },MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
	}

	/**
	 * Group counterpart of sendPrivateMessage; the Call targets "PicGroupMessageAction" instead.
	 */
	public static void sendGroupMessage(ShareActivity activity,String path, GroupEntivity groupEntivity) {
		sendMessageInit(activity);
		PicGroupMessage groupMessage = getGroupMessage(activity, path, groupEntivity);
		if (groupMessage == null) {
			return;
		}
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "PicGroupMessageAction",
				"inMessage", new Class<?>[] { SuperMessage.class },
				new Object[] { groupMessage }, MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
	}

	/**
	 * Batch form for several groups, built on getGroupMessageWithRealPath. Like the friend batch,
	 * it drops null results and sends a single List-typed Call.
	 */
	public static void sendGroupMessages(ShareActivity activity,String path, Collection<GroupEntivity> groupEntivitys) {
		List<PicGroupMessage> lists = new ArrayList<>();
		for (GroupEntivity groupEntivity : groupEntivitys) {
			PicGroupMessage groupMessage = getGroupMessageWithRealPath(activity ,path,groupEntivity);
			if (groupMessage != null) {
				lists.add( groupMessage);
			}
		}
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "PicGroupMessageAction",
				"inMessage", new Class<?>[] { List.class },
				new Object[] { lists }, MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
	}
	
	
	
	/**
	 * 先保存图片和消息到数据库和内存，再生成待发送的消息
	 * @param realPicPicPath 真实图片路径
	 * @return
	 */
	private static PicGroupMessage getGroupMessage(Activity activity, String realPicPicPath, GroupEntivity groupEntivity) {
		// Returns null before anything is decoded or saved if the path does not exist.
		File file = new File(realPicPicPath);
		if(!file.exists()){
			return null;
		}
		PicGroupMessage picGroupMessage = null;
		DbManager dm = Dbutils.getInstance().getDM();
		String thum_picture_path;
		String real_picture_path;
		//判断是否是gif
		if(realPicPicPath.endsWith(".gif")){
			// A GIF keeps its own path as both thumbnail and full picture, so it is never decoded
			// or re-encoded and its frames survive. The check is case-sensitive, so a name ending
			// in ".GIF" takes the other branch.
			real_picture_path = realPicPicPath;
			thum_picture_path = realPicPicPath;
		}else{
			// Any other image is decoded again and saved under .hongmeng/real in the cache
			// directory, and that saved copy, not the caller's file, becomes the uploaded picture.
			String sdcardPath = SdcardTool.getDiskCacheDir(activity);
			thum_picture_path = saveThumbPicPath(realPicPicPath , sdcardPath);
			SdcardTool.checkCacheDirectory(sdcardPath+"/.hongmeng/real/");
			String dirReal = sdcardPath + "/.hongmeng/real";
			Bitmap realBitmap = BitmapUtils.createBitmap(realPicPicPath);
			real_picture_path = BitmapUtils.saveBitmap(realBitmap, dirReal);
			// The bitmap is recycled only after saveBitmap has written it out, which frees the
			// full-size pixels at once.
			if(realBitmap != null && !realBitmap.isRecycled()){
				realBitmap.recycle();
			}
		}
		// The uuid and date of this message later become the upload file name, the cache key and
		// the sent time, which ties the local records to the outgoing message.
		MyChatMessage message = getMyChatMessage(groupEntivity);
		message.setThum_picture_path(thum_picture_path);
		message.setReal_picture_path(real_picture_path);
		// Group types are compared by enum name string; only custom groups carry the group picture
		// as the message's head picture.
		if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
			message.setHeadPic(groupEntivity.getGroupPic());
		}
		message.setLocalMessageType(EnumLocalMessageType.PIC);
		GroupChatPic groupChatPic = ChatUtils.getGroupChatPic(message);
		groupChatPic.setIsGetNet("NO");
		GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
		
		// Any exception is printed and whatever picGroupMessage holds is returned: null if the
		// failure came before createPicGroupMessage, otherwise a partly filled message.
		try {
			//缓存到本地
			dm.save(groupChatPic);
			dm.saveOrUpdate(groupChatEntity);
			
			
			//缓存到内存
			MessageUtils.saveGroupMessageEntity(groupChatPic,0);
			
			// The upload name is always the uuid plus ".png", whatever the real format is, so uuid
			// "a1" gives "a1.png" even for a GIF.
			picGroupMessage = FileSendTools.createPicGroupMessage(
					message.getUuid() + ".png", real_picture_path);
			picGroupMessage.setGroupid(groupEntivity.getGroupId());
			// Only area and custom groups get a send type here; any other group type keeps
			// whatever type FileSendTools gave it.
			if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
				picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
			}else if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
				picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
			}
			picGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
			picGroupMessage.setGroupName(groupEntivity.getGroupName());
			picGroupMessage.setUuid(message.getUuid());
			picGroupMessage.setTime(TimeUtils.getAllDateTime(message.getDate()));
			// The pending message stays reachable by uuid after this method returns; nothing in
			// this class removes it.
			MyApplication.instance.messageCacheMap.put(picGroupMessage.getUuid(), picGroupMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return picGroupMessage;
	}
	
	/**
	 * 直接使用真实图片路径生成消息，只生成缩略图
	 * 
	 * @param realPicPicPath
	 *            真实图片路径
	 * @return
	 */
	private static PicGroupMessage getGroupMessageWithRealPath(Activity activity, String realPicPicPath, GroupEntivity groupEntivity) {
		// Unlike getGroupMessage, this has no existence check and no GIF branch. The caller's path
		// becomes the real picture, and only a thumbnail is written, decoded even for a GIF.
		PicGroupMessage picGroupMessage = null;
		DbManager dm = Dbutils.getInstance().getDM();
		
		MyChatMessage message = getMyChatMessage(groupEntivity);
		//生成缩略图
		String dir = SdcardTool.getDiskCacheDir(activity);
		String thum_picture_path = saveThumbPicPath(realPicPicPath , dir);
		message.setThum_picture_path(thum_picture_path);
		message.setReal_picture_path(realPicPicPath);
		if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
			message.setHeadPic(groupEntivity.getGroupPic());
		}
		message.setLocalMessageType(EnumLocalMessageType.PIC);
		GroupChatPic groupChatPic = ChatUtils.getGroupChatPic(message);
		groupChatPic.setIsGetNet("NO");
		GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
		
		try {
			//缓存到本地
			dm.save(groupChatPic);
			dm.saveOrUpdate(groupChatEntity);			
			//缓存到内存
			MessageUtils.saveGroupMessageEntity(groupChatPic,0);
			
			picGroupMessage = FileSendTools.createPicGroupMessage(
					message.getUuid() + ".png", realPicPicPath);
			picGroupMessage.setGroupid(groupEntivity.getGroupId());
			if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
				picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
			}else if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
				picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
			}
			picGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
			picGroupMessage.setGroupName(groupEntivity.getGroupName());
			picGroupMessage.setUuid(message.getUuid());
			picGroupMessage.setTime(TimeUtils.getAllDateTime(message.getDate()));
			MyApplication.instance.messageCacheMap.put(picGroupMessage.getUuid(), picGroupMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return picGroupMessage;
	}
	
	
	/**
	 * 
	 * @param activity
	 * @param realPicPicPath 图片的本地地址
	 * @param contactPersonFriend
	 * @return
	 */
	private static PicUploadMessage getPrivateMessage(Activity activity, String realPicPicPath,
			ContactPersonFriend contactPersonFriend){
		// Builds the single-friend upload message; the file and GIF handling matches
		// getGroupMessage.
		DbManager dm = Dbutils.getInstance().getDM();
		PicUploadMessage picUploadMessage = null;
		String sdcardPath = SdcardTool.getDiskCacheDir(activity);
		String thum_picture_path;
		String real_picture_path;
		File file = new File(realPicPicPath);
		if(!file.exists()){
			return null;
		}
		
		//判断是否是gif
		if(realPicPicPath.endsWith(".gif")){
			real_picture_path = realPicPicPath;
			thum_picture_path = realPicPicPath;
		}else{
			thum_picture_path = saveThumbPicPath(realPicPicPath , sdcardPath);
			SdcardTool.checkCacheDirectory(sdcardPath+"/.hongmeng/real/");
			String dirReal = sdcardPath + "/.hongmeng/real";
			Bitmap realBitmap = BitmapUtils.createBitmap(realPicPicPath);
			real_picture_path = BitmapUtils.saveBitmap(realBitmap, dirReal);
			if(realBitmap != null && !realBitmap.isRecycled()){
				realBitmap.recycle();
			}
		}
		
		MyChatMessage myChatMessage = getMyChatMessage(contactPersonFriend);
		myChatMessage.setReal_picture_path(real_picture_path);
		myChatMessage.setThum_picture_path(thum_picture_path);
		myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
		PrivateChatPic privateChatPic = ChatUtils.getPrivateChatPic(myChatMessage);
		privateChatPic.setIsGetNet("NO");
		PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
		//缓存到本地
		try {
			dm.save(privateChatPic);
			dm.saveOrUpdate(privateChatEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		//缓存到内存
		MessageUtils.savePrivateMessageEntity(privateChatPic,0);
		
		// A failure here returns null even though the database rows and the in-memory entry
		// already exist.
		try {
			picUploadMessage = FileSendTools.createPicUploadMessage(
					myChatMessage.getUuid() + ".png", real_picture_path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		picUploadMessage.setFriendname(contactPersonFriend.getFriendName());
		picUploadMessage.setUuid(myChatMessage.getUuid());
		picUploadMessage.setType(EnumMessageType.SEND_PIC);
		picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
		picUploadMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
		// Head picture and mark name come straight from the contact.
		picUploadMessage.setHeadPic(contactPersonFriend.getImgUrl());
		picUploadMessage.setMarkName(contactPersonFriend.getMarkName());
		//缓存待发送的实体类
		MyApplication.instance.messageCacheMap.put(picUploadMessage.getUuid(), picUploadMessage);
		return picUploadMessage;
	
	}



	/**
	 * Decodes the image at reduced size, crops it to a thumbnail, saves it under .hongmeng/thumb
	 * in the given cache directory and returns the saved path.
	 */
	private static String saveThumbPicPath(String realPicPicPath,
			String sdcardPath) {
		String thum_picture_path;
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		factoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// A sample size of 4 divides each side by 4, so a 4000x3000 photo decodes as 1000x750.
		// RGB_565 stores 2 bytes per pixel, which keeps that bitmap near 1.5 MB.
		factoryOptions.inSampleSize  = 4; 
		Bitmap sendBitmap = BitmapFactory.decodeFile(realPicPicPath, factoryOptions);
		

		// extractThumbnail scales and center-crops to 115x135 dp; at a density of 2.0 that is
		// 230x270 pixels.
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(sendBitmap,
				DensityUtil.dip2px(115), DensityUtil.dip2px(135));
		// The parent directory is created before its thumb subdirectory.
		SdcardTool.checkCacheDirectory(sdcardPath+"/.hongmeng/");
		SdcardTool.checkCacheDirectory(sdcardPath+"/.hongmeng/thumb/");
		String dirThum = sdcardPath + "/.hongmeng/thumb";
		thum_picture_path = BitmapUtils.saveBitmap(thumBitmap,dirThum,false);
		// Both the crop and the decoded source are recycled once the file is saved, because only
		// the returned path is used afterwards.
		if(thumBitmap != null && !thumBitmap.isRecycled()){
			thumBitmap.recycle();
		}
		if(sendBitmap != null && !sendBitmap.isRecycled()){
			sendBitmap.recycle();
		}
		return thum_picture_path;
	}
	/**
	 * 
	 * @param realPicPicPath 图片的真实地址
	 * @param contactPersonFriend
	 * @return
	 */
	private static PicUploadMessage getPrivateMessageWithRealPath(Activity activity, String realPicPicPath,
			ContactPersonFriend contactPersonFriend){
		// Private counterpart of getGroupMessageWithRealPath: it uses the caller's path as the
		// real picture, makes only a thumbnail and does no existence check.
		DbManager dm = Dbutils.getInstance().getDM();
		
		MyChatMessage myChatMessage = getMyChatMessage(contactPersonFriend);
		//生成缩略图
		String sdcardPath = SdcardTool.getDiskCacheDir(activity);
		String thum_picture_path = saveThumbPicPath(realPicPicPath ,sdcardPath);
		
		myChatMessage.setThum_picture_path(thum_picture_path);
		myChatMessage.setReal_picture_path(realPicPicPath);
		myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
		PrivateChatPic privateChatPic = ChatUtils.getPrivateChatPic(myChatMessage);
		privateChatPic.setIsGetNet("NO");
		PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
		
		//缓存到本地
		try {
			dm.save(privateChatPic);
			dm.saveOrUpdate(privateChatEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		//缓存到内存
		MessageUtils.savePrivateMessageEntity(privateChatPic,0);
		
		PicUploadMessage picUploadMessage = null;
		try {
			picUploadMessage = FileSendTools.createPicUploadMessage(
					myChatMessage.getUuid() + ".png", realPicPicPath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		picUploadMessage.setFriendname(contactPersonFriend.getFriendName());
		picUploadMessage.setUuid(myChatMessage.getUuid());
		picUploadMessage.setType(EnumMessageType.SEND_PIC);
		picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
		picUploadMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
		// Mark name and head picture are read from the PrivateChatPic that ChatUtils built, not
		// from the contact as getPrivateMessage does.
		picUploadMessage.setMarkName(privateChatPic.getMarkName());
		picUploadMessage.setHeadPic(privateChatPic.getHead_pic());
		MyApplication.instance.messageCacheMap.put(picUploadMessage.getUuid(), picUploadMessage);
		return picUploadMessage;
		
	}

}

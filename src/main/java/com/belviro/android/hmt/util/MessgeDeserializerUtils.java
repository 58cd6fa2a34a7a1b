/*
 * Turns a JSON array of chat messages into a list of SuperMessage objects. For each element it
 * reads the "type" string as an EnumMessageType and parses the element into the matching class.
 * Group kinds pair an area and a custom variant on one class; most private kinds map one type to
 * one class. Refund notices are parsed into RefundNoticeLocal and converted. Output keeps input
 * order but leaves out elements whose type matches no branch.
 */
package com.belviro.android.hmt.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belviro.android.hmt.entity.RefundNoticeLocal;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.MapGroupMessage;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsGroupMessage;
import com.belviro.hmt.domain.RedPacketsPrivateMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;

import java.util.ArrayList;
import java.util.List;

public class MessgeDeserializerUtils {

	/**
	 * An empty array gives an empty list. The same gson parses every element.
	 */
	public static List<SuperMessage> getMessages(JsonArray listMessageJson , Gson gson){
		List<SuperMessage> listMessage = new ArrayList<>();
		for (int i = 0; i < listMessageJson.size(); i++) {
			// Each element must be a JSON object with a string "type" field. A non-object element
			// throws in getAsJsonObject, and a missing "type" gives a NullPointerException.
			JsonObject jsonOb = listMessageJson.get(i).getAsJsonObject();
			// valueOf throws IllegalArgumentException for a name that is not in EnumMessageType,
			// which ends the whole call with no list returned. Known but unhandled types are
			// skipped instead.
			EnumMessageType type = EnumMessageType.valueOf(jsonOb.get("type").getAsString());
			// Area-group and general group text chats share GroupMessage.
			if (type == EnumMessageType.AREA_GROUP_CHAT || type == EnumMessageType.GROUP_CHAT) {
				GroupMessage groupMessage = gson.fromJson(jsonOb, GroupMessage.class);
				listMessage.add(groupMessage);
			} else if (type == EnumMessageType.SEND_AREA_GROUP_PIC
					|| type == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
				PicGroupMessage picGroupMessage = gson.fromJson(jsonOb, PicGroupMessage.class);
				listMessage.add(picGroupMessage);
			} else if (type == EnumMessageType.AREA_GROUP_RED_PACEKTS || type == EnumMessageType.CUSTOM_GROUP_RED_PACEKTS) {
				RedPacketsGroupMessage redPacketsMessage = gson.fromJson(jsonOb, RedPacketsGroupMessage.class);
				listMessage.add(redPacketsMessage);
			} else if (type == EnumMessageType.SEND_AREA_GROUP_VOICE
					|| type == EnumMessageType.SEND_CUSTOM_GROUP_VOICE) {
				VoiceGroupMessage voiceGroupMessage = gson.fromJson(jsonOb, VoiceGroupMessage.class);
				listMessage.add(voiceGroupMessage);
			} else if (type == EnumMessageType.SEND_AREA_GROUP_VIDEO
					|| type == EnumMessageType.SEND_CUSTOM_GROUP_VIDEO) {
				VideoGroupMessage videoGroupMessage = gson.fromJson(jsonOb, VideoGroupMessage.class);
				listMessage.add(videoGroupMessage);
			} else if (type == EnumMessageType.SEND_AREA_GROUP_MAP
					|| type == EnumMessageType.SEND_CUSTOM_GROUP_MAP) {
				MapGroupMessage mapGroupMessage = gson.fromJson(jsonOb, MapGroupMessage.class);
				listMessage.add(mapGroupMessage);
			} else if (type == EnumMessageType.SEND_AREA_GROUP_FILE
					|| type == EnumMessageType.SEND_CUSTOM_GROUP_FILE) {
				FileGroupMessage fileGroupMessage = gson.fromJson(jsonOb, FileGroupMessage.class);
				listMessage.add(fileGroupMessage);
			} else if (type == EnumMessageType.SEND_AREA_GROUP_SHARE
					|| type == EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
				ShareGroupMessage shareGroupMessage = gson.fromJson(jsonOb, ShareGroupMessage.class);
				listMessage.add(shareGroupMessage);
			} else if (type == EnumMessageType.PRIVATE_CHAT) {
				ChatMessage chatMessage = gson.fromJson(jsonOb, ChatMessage.class);
				listMessage.add(chatMessage);
			} else if (type == EnumMessageType.SEND_PIC) {
				PicUploadMessage picUploadMessage = gson.fromJson(jsonOb, PicUploadMessage.class);
				listMessage.add(picUploadMessage);
			} else if (type == EnumMessageType.SEND_VOICE_MESSAGE) {
				RecoderVoiceMessage voiceMessage = gson.fromJson(jsonOb, RecoderVoiceMessage.class);
				listMessage.add(voiceMessage);
			} else if (type == EnumMessageType.SEND_PRIVATE_FILE) {
				FilePrivateMessage filePrivateMessage = gson.fromJson(jsonOb, FilePrivateMessage.class);
				listMessage.add(filePrivateMessage);
			} else if (type == EnumMessageType.SEND_PRIVATE_SHARE) {
				SharePrivateMessage sharePrivateMessage = gson.fromJson(jsonOb, SharePrivateMessage.class);
				listMessage.add(sharePrivateMessage);
			} else if (type == EnumMessageType.SEND_PRIVATE_VIDEO) {
				VideoPrivateMessage videoMessage = gson.fromJson(jsonOb, VideoPrivateMessage.class);
				listMessage.add(videoMessage);
			} else if (type == EnumMessageType.SEND_PRIVATE_MAP) {
				MapPrivateMessage mapMessage = gson.fromJson(jsonOb, MapPrivateMessage.class);
				listMessage.add(mapMessage);
			} else if (type == EnumMessageType.RED_PACEKTS) {
				// Private red packets use a separate class from the group red packets above.
				RedPacketsPrivateMessage redPacketsMessage = gson.fromJson(jsonOb, RedPacketsPrivateMessage.class);
				listMessage.add(redPacketsMessage);
			} else if (type == EnumMessageType.REFUND_NOTICE) {
				// The JSON is read as RefundNoticeLocal, and the object it converts to is what
				// goes in the list.
				RefundNoticeLocal refundNotice = gson.fromJson(jsonOb, RefundNoticeLocal.class);
				listMessage.add(refundNotice.changeToRefundNotice());
			} else if (type == EnumMessageType.REQUEST_FRIEND) {
				AddFriendNewMessage addFriendNewMessage = gson.fromJson(jsonOb, AddFriendNewMessage.class);
				listMessage.add(addFriendNewMessage);
			} else if (type == EnumMessageType.GROUP_NOTICE) {
				GroupNotice groupNotice = gson.fromJson(jsonOb, GroupNotice.class);
				listMessage.add(groupNotice);
			} else if (type == EnumMessageType.RECEIVE_TRANSFER_ACCOUNT
					||type == EnumMessageType.SEND_TRANSFER_ACCOUNT){
				TransferAccountMessage accountMessage = gson.fromJson(jsonOb,TransferAccountMessage.class);
				listMessage.add(accountMessage);
			}
		}
		return listMessage;
	}


}

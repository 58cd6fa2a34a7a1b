/*
 * Gson deserializer for MessageUpdateResultEntity. It first maps the whole object with a plain
 * Gson, then rebuilds resInfo.messages as concrete SuperMessage subclasses.
 * MessgeDeserializerUtils chooses each subclass from the element's type field, since plain Gson
 * can only build the list's declared element type.
 */
package com.belviro.android.hmt.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belviro.android.hmt.entity.MessageUpdateResultEntity;
import com.belviro.android.hmt.entity.MessageUpdateResultInfoEntity;
import com.belviro.hmt.vo.SuperMessage;

import java.lang.reflect.Type;
import java.util.List;

public class MessageUpdateResultDeserializer implements JsonDeserializer<MessageUpdateResultEntity>{

	@Override
	public MessageUpdateResultEntity deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject obj =json.getAsJsonObject();
		// A new Gson without this deserializer registered keeps the call below from recursing back
		// into deserialize.
		Gson gson = new Gson();
		MessageUpdateResultEntity groupAtMsgEntity = gson.fromJson(obj, MessageUpdateResultEntity.class);
		MessageUpdateResultInfoEntity resInfoEntity = groupAtMsgEntity.getResInfo();
		// This branch is skipped when resInfo or its message list is absent, and the entity is
		// returned as Gson mapped it.
		if (resInfoEntity!=null && resInfoEntity.getMessages()!=null){//群有消息更新
			JsonElement listNestJsonSource = obj.get("resInfo").getAsJsonObject().get("messages");
			// If messages is not a JSON array, the list built by plain Gson is kept.
			if (listNestJsonSource.isJsonArray()){
				JsonArray asJsonArray = listNestJsonSource.getAsJsonArray();
				List<SuperMessage> messages = MessgeDeserializerUtils.getMessages(asJsonArray , gson);
				resInfoEntity.setMessages(messages);
			}
		}

		return groupAtMsgEntity;
	}



}

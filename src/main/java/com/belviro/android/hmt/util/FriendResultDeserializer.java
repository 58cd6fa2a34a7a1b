/*
 * Gson deserializer for the incremental friend-list response: the whole object is first parsed
 * normally, then each friend's nested friendInfo is re-parsed into the extended user-info type and
 * put back. It also holds private helpers that build a Newest with its messages and at-records
 * parsed separately.
 */
package com.belviro.android.hmt.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belviro.android.hmt.entity.FriendVoAbstracIncreateEntity;
import com.belviro.android.hmt.entity.FriendVoIncreateEntity;
import com.belviro.hmt.domain.AtRecorder;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.pojo.IncrementUpdateFriendVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.UserInfoVoExtend;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendResultDeserializer  implements JsonDeserializer<FriendVoAbstracIncreateEntity> {

    @Override
    public FriendVoAbstracIncreateEntity deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        // A new Gson with this date format is used instead of the context, so nested dates must
        // come as "yyyy-MM-dd HH:mm:ss", and registering this deserializer does not make the inner
        // parse recurse into it.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        FriendVoAbstracIncreateEntity friendVoAbstracIncreateEntity = gson.fromJson(obj,  FriendVoAbstracIncreateEntity.class);
        FriendVoIncreateEntity friendVoIncreateEntity = friendVoAbstracIncreateEntity.getResInfo();
        if (friendVoIncreateEntity != null && friendVoIncreateEntity.getListFs() != null && !friendVoIncreateEntity.getListFs().isEmpty()) {
            List<IncrementUpdateFriendVo> listNest = friendVoIncreateEntity.getListFs();
            // The i-th JSON element is assumed to match the i-th item of the already parsed list,
            // and both come from the same "listFs" array.
            JsonElement listNestJsonSource = obj.get("resInfo").getAsJsonObject().get("listFs");
            if (listNestJsonSource.isJsonArray()) {
                JsonArray listNestJson = listNestJsonSource.getAsJsonArray();
                for (int i = 0; i < listNestJson.size(); i++) {
                    JsonElement friendVoJsonStr = listNestJson.get(i).getAsJsonObject().get("friendVo");
                    if (friendVoJsonStr != null && friendVoJsonStr.isJsonObject()) {
                        JsonElement friendInfoJsonStr = friendVoJsonStr.getAsJsonObject().get("friendInfo");
                        if (friendInfoJsonStr != null && friendInfoJsonStr.isJsonObject()) {
                            JsonObject friendInfoJson = friendInfoJsonStr.getAsJsonObject();
                            UserInfoVoExtend userInfoVoExtend = gson.fromJson(friendInfoJson, UserInfoVoExtend.class);
                            userInfoVoExtend.setIfOnline(userInfoVoExtend.isIfOnline());
                            // Replaces the friendInfo that the plain parse produced with the
                            // richer UserInfoVoExtend. Entries without an object-valued friendVo
                            // or friendInfo keep what the first parse gave them.
                            listNest.get(i).getFriendVo().setFriendInfo(userInfoVoExtend);
                        }
                    }
                }
            }
        }

        return friendVoAbstracIncreateEntity;
    }

    /**
     * Messages go through MessgeDeserializerUtils and at-records through getAtRecorders, but only
     * when the field is a JSON array. A missing field returns null from get, so calling
     * isJsonArray on it throws.
     */
    private Newest getNewest(JsonObject newestJson, Gson gson){
        Newest newest = gson.fromJson(newestJson, Newest.class);
        JsonElement messagesJson = newestJson.get("messages");
        if (newest != null && messagesJson.isJsonArray()) {
            List<SuperMessage> messages = MessgeDeserializerUtils.getMessages(newestJson.get("messages").getAsJsonArray(), gson);
            newest.setMessages(messages);
        }

        JsonElement atRecordersJson = newestJson.get("atRecorders");
        if (newest != null && atRecordersJson.isJsonArray()) {
            List<AtRecorder> atRecorders = getAtRecorders(newestJson.get("atRecorders").getAsJsonArray(), gson);
            newest.setAtRecorders(atRecorders);
        }
        return newest;
    }

    /**
     * Each array element must be a JSON object, or getAsJsonObject throws. The output keeps the
     * input order.
     */
    private List<AtRecorder> getAtRecorders(JsonArray listAtJson, Gson gson){
        List<AtRecorder> listAtRecorder = new ArrayList<>();
        for (int i = 0; i < listAtJson.size(); i++) {
            JsonObject jsonOb = listAtJson.get(i).getAsJsonObject();
            AtRecorder atRecorder = gson.fromJson(jsonOb, AtRecorder.class);
            listAtRecorder.add(atRecorder);
        }
        return listAtRecorder;
    }
}

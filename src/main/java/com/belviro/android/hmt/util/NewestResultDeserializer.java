/*
 * Deserializes a NewestAbstractEntity in two passes. First it reflects the whole object with a
 * plain date-formatted Gson. Then, for each listNest entry that holds a "newest" object, it
 * rebuilds that Newest from the raw JSON. In the rebuilt Newest, messages go through
 * MessgeDeserializerUtils and atRecorders are parsed element by element. Patched values are
 * written back into the list by index.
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
import com.belviro.android.hmt.entity.NewestAbstractEntity;
import com.belviro.android.hmt.entity.NewestEntity;
import com.belviro.hmt.domain.AtRecorder;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.pojo.IncrementUpdateNewestVo;
import com.belviro.hmt.vo.SuperMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewestResultDeserializer implements JsonDeserializer<NewestAbstractEntity> {
    @Override
    public NewestAbstractEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        // A plain Gson without this deserializer registered, so fromJson on NewestAbstractEntity
        // below uses reflection and does not call back into this class.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        NewestAbstractEntity newestAbstractEntity = gson.fromJson(obj,NewestAbstractEntity.class);
        NewestEntity newestEntity= newestAbstractEntity.getResInfo();
        // When resInfo or its listNest is null or empty there is nothing to patch, and the
        // first-pass result is returned as is.
        if(newestEntity!=null && newestEntity.getListNest()!=null && !newestEntity.getListNest().isEmpty()){
            List<IncrementUpdateNewestVo> listNest = newestEntity.getListNest();
            JsonElement listNestJsonSource = obj.get("resInfo").getAsJsonObject().get("listNest");
            if (listNestJsonSource.isJsonArray()){
                JsonArray listNestJson = listNestJsonSource.getAsJsonArray();
                // Walks the JSON array and listNest together, relying on the first pass having
                // built one list element per array element in the same order.
                for (int i=0;i<listNestJson.size();i++){
                    JsonElement newestStrJson= listNestJson.get(i).getAsJsonObject().get("newest");
                    // Entries whose newest is missing or not an object keep what the first pass
                    // produced.
                    if (newestStrJson != null && newestStrJson.isJsonObject()){
                        JsonObject newestJson = newestStrJson.getAsJsonObject();
                        Newest newest = getNewest(newestJson, gson);
                        listNest.get(i).setNewest(newest);
                    }
                }
            }
        }
        return newestAbstractEntity;
    }

    /**
     * Parses the object normally, then replaces messages and atRecorders only when the JSON holds
     * arrays for them; a null parse result is returned unchanged.
     */
    private Newest getNewest(JsonObject newestJson, Gson gson) {
        Newest newest = gson.fromJson(newestJson,Newest.class);

        JsonElement messagesJson = newestJson.get("messages");
        if (newest != null && messagesJson != null && messagesJson.isJsonArray()){
            List<SuperMessage> messages = MessgeDeserializerUtils.getMessages(newestJson.get("messages").getAsJsonArray(), gson);
            newest.setMessages(messages);
        }
        JsonElement atRecordersJson = newestJson.get("atRecorders");
        if (newest != null && atRecordersJson != null && atRecordersJson.isJsonArray()){
            List<AtRecorder> atRecorders = getAtRecorders(newestJson.get("atRecorders").getAsJsonArray(), gson);
            newest.setAtRecorders(atRecorders);
        }


        return newest;
    }

    /**
     * Builds one AtRecorder per element, keeping array order; an empty array gives an empty list,
     * and a non-object element makes getAsJsonObject throw.
     */
    private List<AtRecorder> getAtRecorders(JsonArray listAtJson, Gson gson) {
        List<AtRecorder> listAtRecorder = new ArrayList<>();
        for (int i = 0 ; i<listAtJson.size();i++ ) {
            JsonObject jsonOb = listAtJson.get(i).getAsJsonObject();
            AtRecorder atRecorder = gson.fromJson(jsonOb, AtRecorder.class);
            listAtRecorder.add(atRecorder);
        }
        return listAtRecorder;
    }
}

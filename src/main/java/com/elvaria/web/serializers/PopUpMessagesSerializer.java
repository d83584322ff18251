/*
 * Maps a pop-up message JSON object onto PopUpMessageItem with a fresh Gson, field by field and
 * without unwrapping. A root that is not an object makes getAsJsonObject throw.
 */
package com.elvaria.web.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvaria.ds.PopUpMessageItem;

import java.lang.reflect.Type;

public class PopUpMessagesSerializer implements JsonDeserializer<PopUpMessageItem> {
    @Override
    public PopUpMessageItem deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject fileObject =json.getAsJsonObject();
        Gson gson = new Gson();

        return gson.fromJson(fileObject, PopUpMessageItem.class);
    }

}

/*
 * Builds Settings from an "archive" object by mapping its "@attributes" together with the sibling
 * "Buttons" object. For input {"archive":{"@attributes":{...},"Buttons":{...}}}, Gson maps both
 * the flat attributes and the Buttons subtree in one pass.
 */
package com.elvaria.web.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvaria.ds.Settings;

import java.lang.reflect.Type;

public class SettingsSerializer implements JsonDeserializer<Settings> {
    @Override
    public Settings deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject fileObject = json.getAsJsonObject();
        JsonObject archive = fileObject.get("archive").getAsJsonObject();
        JsonObject attributes = archive.get("@attributes").getAsJsonObject();
        JsonObject nestedObject = archive.get("Buttons").getAsJsonObject();
        // add writes "Buttons" into the attributes object inside the input tree itself, so the
        // parsed JSON is changed as a side effect.
        attributes.add("Buttons", nestedObject);
        Gson gson = new Gson();

        return gson.fromJson(attributes, Settings.class);
    }
}

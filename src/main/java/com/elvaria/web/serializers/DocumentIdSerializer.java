/*
 * Returns the whole JSON object re-serialized as a compact string instead of extracting a field,
 * so {"id":"42"} comes back as the text {"id":"42"}. Input that is not an object makes
 * getAsJsonObject throw.
 */
package com.elvaria.web.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class DocumentIdSerializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        return object.toString();
    }
}

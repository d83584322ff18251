/*
 * Unwraps a response whose payload sits under a "library" object and maps that inner object onto
 * RLMCombinedPDF. A missing "library" key makes get return null and the getAsJsonObject call
 * throw.
 */
package com.elvaria.web.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvaria.ds.realm.RLMCombinedPDF;

import java.lang.reflect.Type;

public class CombinedDocumentSerializer implements JsonDeserializer<RLMCombinedPDF> {

    @Override
    public RLMCombinedPDF deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject fileObject =json.getAsJsonObject();
        JsonObject libraryObject = fileObject.get("library").getAsJsonObject();

        // A fresh Gson is used instead of context, so this registered deserializer is not
        // re-entered for the inner object.
        return new Gson().fromJson(libraryObject, RLMCombinedPDF.class);
    }
}

/*
 * Splits a page's link data into two RealmLists stored in a map under "links" (RLMLink) and
 * "videos" (RLMVideoLink). The input is either an object holding a "links" wrapper or the wrapper
 * itself. In both cases it must contain "link" and "video" arrays whose items carry their fields
 * under "@attributes".
 */
package com.elvaria.web.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvaria.core.AppConstants;
import com.elvaria.ds.realm.RLMLink;
import com.elvaria.ds.realm.RLMVideoLink;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PageLinksSerializer implements JsonDeserializer<Map<String, RealmList>> {

    @Override
    public Map<String, RealmList> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonObject jsonObject = json.getAsJsonObject();
        JsonObject pageObject;
        // Accepts both {"links":{"link":[...],"video":[...]}} and {"link":[...],"video":[...]}, so
        // one deserializer handles both response shapes.
        if (jsonObject.has("links")) {

            pageObject = jsonObject.get("links").getAsJsonObject();
        }else{
              pageObject = jsonObject;
        }
        // Both arrays are required. A missing key makes get return null and the call throw, so a
        // page without videos still needs an empty "video" array.
        JsonArray linksJsonArray = pageObject.get("link").getAsJsonArray();
        JsonArray videosJsonArray = pageObject.get("video").getAsJsonArray();


        RealmList<RLMLink> links = new RealmList<RLMLink>();
        Gson gson = new Gson();
        // Only each item's "@attributes" object is mapped, and items that Gson maps to null are
        // skipped.
        for (final JsonElement linkJsonElement : linksJsonArray) {
            JsonObject linkJsonObject = linkJsonElement.getAsJsonObject();
            JsonObject attributes = linkJsonObject.get("@attributes").getAsJsonObject();
            AppConstants.longInfo("linkJsonObject: " + linkJsonObject);
            RLMLink link = gson.fromJson(attributes, RLMLink.class);
            if (link != null) {
                links.add(link);
            }
        }
        AppConstants.longInfo("allLinksvideos: " + videosJsonArray.size());

        RealmList<RLMVideoLink> videos = new RealmList<RLMVideoLink>();
        for (final JsonElement videoJsonElement : videosJsonArray) {
            JsonObject videoJsonObject = videoJsonElement.getAsJsonObject();
            JsonObject attributes = videoJsonObject.get("@attributes").getAsJsonObject();

            RLMVideoLink link = gson.fromJson(attributes, RLMVideoLink.class);
            if (link != null) {
                videos.add(link);
            }
        }

        // The values are raw RealmLists whose element type is known only from the key: "videos"
        // holds RLMVideoLink and "links" holds RLMLink.
        Map<String, RealmList> map = new HashMap<String, RealmList>();
        map.put("videos", videos);
        map.put("links", links);

        return map;
    }
}

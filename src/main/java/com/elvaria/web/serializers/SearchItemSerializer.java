/*
 * Maps a search response of the shape document → searchresults → item[] onto a list of SearchItem.
 * A JSON null "searchresults" yields an empty list instead of an exception, and items that Gson
 * maps to null are skipped, so the method never returns null.
 */
package com.elvaria.web.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvaria.core.AppConstants;
import com.elvaria.ds.SearchItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchItemSerializer implements JsonDeserializer<ArrayList<SearchItem>> {
    @Override
    public ArrayList<SearchItem> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {


        ArrayList<SearchItem> results = new ArrayList<>();
        JsonObject jsonObject = json.getAsJsonObject();

        AppConstants.longInfo("jsonObject" + jsonObject);

        JsonObject document = jsonObject.get("document").getAsJsonObject();
        AppConstants.longInfo("document" + document);

        // Example: {"document":{"searchresults":null}} returns []. The "searchresults" key must
        // still be present, because a missing key makes get return null.
        if(document.get("searchresults").isJsonNull()){
            return results;
        }

        JsonObject searchresults = document.get("searchresults").getAsJsonObject();
        AppConstants.longInfo("searchresults" + searchresults);
        // "item" must be an array, and the results keep its order.
        JsonArray items = searchresults.get("item").getAsJsonArray();
        Gson gson = new Gson();
        for (final JsonElement itemJsonElement : items) {
            SearchItem item = gson.fromJson(itemJsonElement.getAsJsonObject(), SearchItem.class);
            if (item != null) {
                results.add(item);
            }
        }

        return results;
    }
}

/*
 * Turns an issue JSON payload into RLMDocumentDetails. deserialize maps the issue's "@attributes"
 * onto the details object, then attaches the table of contents and the page list when their keys
 * are present. parseTOCItemsFromJsonArray walks the top-level TOC entries, and parseTOCItem
 * recurses into each "children" array. parsePagesFromJsonArray maps each page's attributes and
 * stamps the page with the document's ID. Both lists are built as RealmLists so they can be set
 * directly on the Realm model.
 */
package com.elvaria.web.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvaria.core.AppConstants;
import com.elvaria.ds.realm.RLMDocumentDetails;
import com.elvaria.ds.realm.RLMPage;
import com.elvaria.ds.realm.RLMTOCItem;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class DocumentDetailsSerializer implements JsonDeserializer<RLMDocumentDetails> {

    /**
     * Works depth-first: Gson maps the node itself, then setChildren receives the recursively
     * parsed "children" list. Example: A with children [B, C], where B has child D, gives
     * A.children = [B, C] and B.children = [D]. A node without a "children" key keeps only what
     * Gson mapped, and the recursion depth equals the nesting depth of the TOC.
     */
    private RLMTOCItem parseTOCItem(JsonObject tocItemJsonObject) {
        Gson gson = new Gson();
        RealmList<RLMTOCItem> children = new RealmList<RLMTOCItem>();
        RLMTOCItem rlmtocItem = gson.fromJson(tocItemJsonObject, RLMTOCItem.class);

        if (tocItemJsonObject.keySet().contains("children")) {
            JsonArray childrenJsonArray = tocItemJsonObject.get("children").getAsJsonArray();
            if (childrenJsonArray != null) {
                for (final JsonElement childItemJsonElement : childrenJsonArray) {

                    RLMTOCItem childTOCItem = parseTOCItem(childItemJsonElement.getAsJsonObject());
                    children.add(childTOCItem);
                }
                rlmtocItem.setChildren(children);
            }
        }
        return rlmtocItem;
    }




    private RealmList<RLMPage> parsePagesFromJsonArray(JsonArray pageJsonArray, String documentID) {
        RealmList<RLMPage> pages = new RealmList<RLMPage>();
        Gson gson = new Gson();

        for (final JsonElement pageJsonElement : pageJsonArray) {
            JsonObject pageJsonObject = pageJsonElement.getAsJsonObject();
            JsonObject attributes = pageJsonObject.get("@attributes").getAsJsonObject();
            RLMPage page = gson.fromJson(attributes, RLMPage.class);
            page.initLocalPaths();
            page.setDocID(documentID);
            pages.add(page);
        }
        return pages;
    }

    /**
     * Keeps the order of the input array, so the top-level TOC entries appear in the same order as
     * in the response.
     */
    private RealmList<RLMTOCItem> parseTOCItemsFromJsonArray(JsonArray tocJsonArray) {
        RealmList<RLMTOCItem> tocItems = new RealmList<RLMTOCItem>();

        for (final JsonElement tocItemJsonElement : tocJsonArray) {
            AppConstants.longInfo("tocItem: " + tocItemJsonElement);
            RLMTOCItem rlmtocItem = parseTOCItem(tocItemJsonElement.getAsJsonObject());
            tocItems.add(rlmtocItem);
        }
        return tocItems;
    }

    @Override
    public RLMDocumentDetails deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject =json.getAsJsonObject();
        JsonObject issueObject = jsonObject.get("issue").getAsJsonObject();
        JsonObject attributes = issueObject.get("@attributes").getAsJsonObject();
        AppConstants.longInfo("attributes: " + attributes);
        RLMDocumentDetails documentDetails = null;
        if (attributes != null) {
            Gson gson = new Gson();
            documentDetails = gson.fromJson(attributes, RLMDocumentDetails.class);
            AppConstants.longInfo("documentDetails: " + documentDetails);
            if (issueObject.keySet().contains("TOC")) {
                JsonArray tocJsonArray = issueObject.get("TOC").getAsJsonArray();
                if (tocJsonArray != null) {
                    RealmList<RLMTOCItem> tocItems = parseTOCItemsFromJsonArray(tocJsonArray);
                    documentDetails.setTOCItems(tocItems);
                }
            }
            AppConstants.longInfo("documentDetails.toItems: " + documentDetails.getTOCItems());
            if (issueObject.keySet().contains("page")) {
                JsonArray pageJsonArray = issueObject.get("page").getAsJsonArray();
                if (pageJsonArray != null) {
                    // The document ID is read from the details already mapped above, which is why
                    // pages are parsed only after the details object exists.
                    RealmList<RLMPage> pages = parsePagesFromJsonArray(pageJsonArray,
                            documentDetails.getDocumentID());
                    documentDetails.setPages(pages);
                    AppConstants.longInfo("documentDetails.pages: " + documentDetails.getPages().size());
                }
            }
        }
        return documentDetails;
    }
}

/*
 * Reads a local JSON file of header buttons grouped by locale and builds a HeaderModel whose
 * buttonsByLocale maps each locale key to its list of HeaderButtonModel. getModelFrom first checks
 * that the file opens, then reads its text through loadJSONFromLocalPath and walks "buttons" →
 * "locales". If the file cannot be opened, getModelFrom returns null.
 */
package com.elvaria.web.serializers;

import android.util.JsonReader;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elvaria.ds.HeaderButtonModel;
import com.elvaria.ds.HeaderModel;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeaderButtonsSerializer {

    /**
     * Expects the shape {"buttons":{"locales":{"en":[{...},{...}],"fr":[...]}}}. With that input,
     * "en" maps to a list of two buttons.
     */
    public HeaderModel getModelFrom(String filePath) {
        Gson gson = new Gson();

        try {
            // The IOException caught below can only come from this FileReader, because
            // loadJSONFromLocalPath handles its own IOException.
            new JsonReader(new FileReader(filePath)).close();

            HashMap<String,  ArrayList<HeaderButtonModel>> buttonsMap = new HashMap<>();
            String jsonString = loadJSONFromLocalPath(filePath);
            JsonObject rootObject = new JsonParser().parse(jsonString).getAsJsonObject();
            JsonObject buttonsObject = rootObject.get("buttons").getAsJsonObject();

            JsonObject locales = buttonsObject.get("locales").getAsJsonObject();

            // Each locale key in the file becomes one map entry, and an empty array gives an empty
            // list rather than no entry.
            for (Map.Entry<String, JsonElement> entry : locales.entrySet()) {

                String key = entry.getKey();
                System.out.println(entry.getKey());
                System.out.println(entry.getValue());
                JsonArray value = entry.getValue().getAsJsonArray();
                ArrayList<HeaderButtonModel> buttons = new ArrayList<>();
                for (JsonElement item : value) {
                    HeaderButtonModel headerButtonModel = gson.fromJson(item, HeaderButtonModel.class);
                    // Array items that Gson maps to null, such as JSON null entries, are dropped
                    // from the locale's list.
                    if (headerButtonModel != null) {
                        buttons.add(headerButtonModel);
                    }
                }
                buttonsMap.put(key, buttons);

            }
            HeaderModel headerModel = new HeaderModel();
            headerModel.buttonsByLocale = buttonsMap;
            return headerModel;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Reads the file into a single buffer sized by available() and decodes it as UTF-8. Any
     * IOException makes it return null.
     */
    public String loadJSONFromLocalPath(String path) {

        String json = null;
        try {

            FileInputStream inputStream = new FileInputStream(path);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
}

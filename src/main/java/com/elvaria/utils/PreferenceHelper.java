package com.elvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored choices: the region the user picked ("US_REGION" or "CA_REGION").
 */
public class PreferenceHelper {
    private static final String APP_REGION = "app_region";

    public static SharedPreferences defaultPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Empty, never null, until a region is chosen.
     */
    public static String getAppRegion(SharedPreferences preferences) {
        return preferences.getString(APP_REGION, "");
    }

    public static void setAppRegion(SharedPreferences preferences, String region) {
        preferences.edit().putString(APP_REGION, region).apply();
    }
}

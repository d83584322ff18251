/*
 * Logs the local and remote paths it is given at debug level and keeps neither.
 */
package com.elvaria.ds.localStorage;

import android.util.Log;

public class PDFDocument {
    private static final String TAG = "ContentValues";

    public PDFDocument(String localPath, String remotePath) {
        Log.d(TAG, "localPath" + localPath);
        Log.d(TAG, "remotePath" + remotePath);
    }

}

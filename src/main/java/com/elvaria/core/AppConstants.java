/*
 * Holds shared string and numeric keys plus static helpers for folder deletion, URL and file-name
 * handling, density conversion, chunked logging and PNG encoding. None of the helpers keep state;
 * each works only on its arguments, so they can be called in any order.
 */
package com.elvaria.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * This public class contains the app constants and useful functions.
 */
@SuppressLint("DefaultLocale")
public class AppConstants {

    public static final String BASE_SERVER_URL = "http://apiv1.dcatalog.com/";
    public static final String CONVENIENT_SERVER_URL = "https://dc-docs.dcatalog.com/";

    public static final String APP_KEY_ID = "YOUR_APP_KEY_ID";

    public static final int REQUEST_CODE_VIEWER = 1;
    public static final String APP_FOLDER_NAME = ".ShadeCatalog/";
    public static final String ALERT_TITLE  = "Shade Catalog";
    public static final String US_REGION  = "US_REGION";
    public static final String CA_REGION  = "CA_REGION";
    public static final String TOC_ID = "tocID";
    public static final String CHILD_ID = "childID";
    public static final String DOCUMENT_ID = "document_id";
    public static final String SELECTED_PAGE = "selectedPage";


    public static final String COMBINED_PDF_KEY = "kirsch";
    public static final String COMBINED_MARKETING_PDF_KEY = "kirsch-marketing-collateral";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_FRENCH = "fr";



    public static final String POPUP_MESSAGE_ITEM = "popUpMessageItem";
    public static final String POPUP_FRAGMENT_TAG = "popUp";


    public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    public static final String PUBLICATION_ID = "YOUR_PUBLICATION_ID";


    public static final String PINTEREST_ID = "YOUR_PINTEREST_ID";


    /**
     * Deletes depth-first, removing children before the folder itself, since a non-empty folder
     * cannot be deleted. Results of the child deletes are ignored; only the final delete of path
     * decides the return value.
     */
    public static boolean deleteDirectory(File path) {

        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles gives null when path is a plain file or cannot be listed, so it is deleted
            // directly.
            if (files == null) {
                return path.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }


    /**
     * Returns the text after the last slash, e.g. "a/b/c.pdf" gives "c.pdf". split drops trailing
     * empty strings, so "a/b/" gives "b", and a string made only of slashes splits to an empty
     * array, hence the null branch.
     */
    public static String getFileNameFromURL(String url) {
        if (url == null) {
            return null;
        } else {
            String[] urlParts = url.split("/");
            if (urlParts.length == 0) {
                return null;
            } else {
                return urlParts[urlParts.length - 1];
            }
        }
    }

    /**
     * The suffix is matched case-insensitively and only the last four characters are replaced,
     * e.g. "Page1.SWF" becomes "Page1.jpg"; other names pass through unchanged.
     */
    public static String swfToJpg(String fileName) {
        if (fileName.toLowerCase().endsWith(".swf"))
            fileName = fileName.substring(0, fileName.length() - 4) + ".jpg";
        return fileName;
    }


    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,

                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Logs in 4000-character pieces by recursion, e.g. a 9000-character string logs 4000, 4000,
     * then 1000, so long text is split across entries rather than sent as one.
     */
    public static void longInfo(String str) {
        if(str.length() > 4000) {
            Log.e("DEBUG", str.substring(0, 4000));
            longInfo(str.substring(4000));
        } else
            Log.e("DEBUG", str);
    }


    public static byte[] getBlobFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole bitmap is encoded
        // into memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}

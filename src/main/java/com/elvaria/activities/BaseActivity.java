/*
 * Shared base for the app's screens. On creation it records orientation, usable screen size and a
 * thumbnail size in static AppContext fields. It also supplies helpers for opening links in the
 * app or in another app, restarting, alert and progress dialogs, hiding the keyboard and checking
 * connectivity. The progress dialog is held in one field, so show, update, hide and
 * isProgressShowing all act on the latest one, and onDestroy hides it. Subclasses such as
 * AppWebViewActivity call showProgressDialog, hideProgressDialog and showDismissiveAlerts.
 */
package com.elvaria.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.elvaria.core.AppContext;
import com.elvaria.ds.Size;

public class BaseActivity extends AppCompatActivity{
    private ProgressDialog mProgressDialog;
    protected AlertDialog alertDialog;
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize; when the theme lacks it the height stays 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is not found, which leaves the result
        // at 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public Size returnScreenSize() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int actionBarHeight = getActionBarHeight();
        // Reads AppContext.mIsPortrait, so onCreate sets it before calling this. In landscape,
        // width and height swap and the bars come off the width. Portrait example: 1080x1920
        // pixels with an action bar of 168 and a status bar of 63 gives Size(1080, 1689).
        if (AppContext.mIsPortrait) {
            return new Size(
                    displaymetrics.widthPixels,
                    displaymetrics.heightPixels - actionBarHeight - getStatusBarHeight()
            );
        } else {
            return new Size(
                    displaymetrics.heightPixels - actionBarHeight - getStatusBarHeight() ,
                    displaymetrics.widthPixels
            );
        }
    }

    public void gotoLink(String url) {
        // Opens the in-app AppWebViewActivity, which reads the "url" extra.
        Intent intent = new Intent(this, AppWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void openLink(String url) {
        try {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void restartCurrentActivity() {
        Intent i = getIntent();
        // Reuses the current intent, so the relaunched instance gets the same extras.
        finish();
        startActivity(i);
    }

    @SuppressLint("InflateParams")
    public void setTitleView() {
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }
    }

    public interface Callback
    {
        public void onAlertDialogAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Set display property and screen size
         */
        AppContext.mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Must follow the orientation assignment above, since returnScreenSize reads it.
        AppContext.mScreenSize = returnScreenSize();
        // Continuing the 1080x1689 example, the ratio is about 0.639, so the thumbnail height is
        // (int)(1689*0.18)=304 and its width is (int)(304*0.639)=194. The thumbnail keeps the
        // screen's aspect ratio.
        double screenSizeRatio = (double) AppContext.mScreenSize.getWidth() /AppContext.mScreenSize.getHeight();
        int thumbSizeHeight = (int) (AppContext.mScreenSize.getHeight() * 0.18);
        AppContext.mThumbSize = new Size((int)(thumbSizeHeight * screenSizeRatio), thumbSizeHeight);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The callback runs when OK is tapped, so it must be non-null; the dialog is kept in
     * alertDialog.
     */
    public void showAlert(String message, String detailedMessage, final Callback callback) {
        alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(message);
        alertDialog.setMessage(detailedMessage);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAlertDialogAction();
                    }
                });

        alertDialog.show();
    }


    public void showDialogMessage(String title, String body){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(body)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try{
                            // Dismisses whatever dialog alertDialog holds when OK is tapped; any
                            // exception is logged rather than thrown.
                            alertDialog.dismiss();

                        }catch(Exception e){
                            Log.e("", "Dialog failure", e);
                        }
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void showDismissiveAlerts(String detailedMessage, final boolean finishOnDismiss) {
        // A local dialog, so it does not replace alertDialog.
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setTitle("Hunter Douglas");
        dialog.setMessage(detailedMessage);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(finishOnDismiss) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });

        dialog.show();
    }

    public void showProgressDialog(String message) {
        // Indeterminate and not cancelable, so the user cannot dismiss it and only
        // hideProgressDialog closes it. Each call replaces the stored reference.
        mProgressDialog = ProgressDialog.show(this, "Hunter Douglas", message, true, false);
    }

    public void updateProgressMessage(String message) {
        // Changes nothing unless a progress dialog is currently showing.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return (mProgressDialog != null && mProgressDialog.isShowing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open progress dialog as the activity goes away.
        hideProgressDialog();
    }

    public void hideSoftKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard unconditionally, using the window token of the given view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when a default network exists and is connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}

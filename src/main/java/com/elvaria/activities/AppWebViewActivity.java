/*
 * Shows one URL, passed in the "url" intent extra, inside an in-app WebView with JavaScript on. A
 * blocking progress dialog opens during setup and closes when loading reaches 100 percent, when a
 * page finishes, or when a load error is reported. A load error also shows an alert that finishes
 * the activity when OK is tapped.
 */
package com.elvaria.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvaria.R;

public class AppWebViewActivity extends BaseActivity{
    WebView webView;
    String url;

    /**
     * Needs setContentView to have run first, or findViewById returns null.
     */
    private void setupWebView(){
        webView = findViewById(R.id.id_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        showProgressDialog("Loading");
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    hideProgressDialog();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                Log.i("filLoad error",url);
                Log.i("filLoad error",""+webView.getProgress());
                hideProgressDialog();
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("filLoad error",url);

            }
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("filLoad error",description);
                // Passing true makes the alert's OK button set RESULT_OK and close this screen.
                showDismissiveAlerts(description, true);
                hideProgressDialog();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links are loaded into this same WebView instead of leaving the app.
                view.loadUrl(url);
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_web_view_layout);
        setupWebView();
        setTitleView();
        // Expected to be put by BaseActivity.gotoLink; a missing extra gives null.
        url = getIntent().getStringExtra("url");
        Log.e("url","url"+url);
        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving this screen discards it, so coming back needs a new
        // launch.
        finish();
    }
}

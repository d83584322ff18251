// Stand-in for the Pinterest PinIt SDK: hands the pin to Pinterest's create-pin page by an ACTION_VIEW intent.
package com.pinterest.pinit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PinIt {
    private String imageUrl;
    private String description;
    private String url;
    private PinItListener listener = new PinItListener();

    /** The web create-pin page takes no partner id. */
    public static void setPartnerId(String id) {
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(PinItListener listener) {
        this.listener = listener;
    }

    public void doPinIt(Context context) {
        listener.onStart();
        Uri uri = Uri.parse("https://www.pinterest.com/pin/create/button/").buildUpon()
                .appendQueryParameter("url", url)
                .appendQueryParameter("media", imageUrl)
                .appendQueryParameter("description", description)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            listener.onComplete(true);
        } catch (ActivityNotFoundException e) {
            listener.onException(e);
        }
    }
}

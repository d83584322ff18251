// Stand-in for the YouTube player library's view: a black box with a full-screen button; a tap plays the video.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {
    private final YouTubePlayer player = new YouTubePlayer();
    private final PlayerUiController playerUiController;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextView fullScreenButton = new TextView(context);
        fullScreenButton.setText("Full screen");
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setPadding(16, 8, 16, 8);
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        playerUiController = new PlayerUiController(fullScreenButton);
        setOnClickListener(v -> player.play());
    }

    public void addYouTubePlayerListener(AbstractYouTubePlayerListener listener) {
        player.addListener(listener);
    }

    public void getYouTubePlayerWhenReady(YouTubePlayerCallback callback) {
        // This stub hands over the player at once, while the library calls back only after its web
        // player has loaded.
        callback.onYouTubePlayer(player);
    }

    public PlayerUiController getPlayerUiController() {
        return playerUiController;
    }

    public void release() {
        player.release();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            player.pause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }
}

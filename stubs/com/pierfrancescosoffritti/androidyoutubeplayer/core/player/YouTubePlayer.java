// Stand-in for the YouTube player library's player: plays nothing, keeps the video id and reports state changes.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private boolean released;

    /** The player is ready at once, so a listener hears onReady when added. */
    public void addListener(AbstractYouTubePlayerListener listener) {
        if (released) return;
        listeners.add(listener);
        listener.onReady(this);
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        report(PlayerConstants.PlayerState.PLAYING);
    }

    public void cueVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        report(PlayerConstants.PlayerState.VIDEO_CUED);
    }

    /** Without a loaded or cued video there is nothing to play. */
    public void play() {
        if (videoId != null) report(PlayerConstants.PlayerState.PLAYING);
    }

    public void pause() {
        if (videoId != null) report(PlayerConstants.PlayerState.PAUSED);
    }

    public void release() {
        released = true;
        listeners.clear();
    }

    private void report(PlayerConstants.PlayerState state) {
        if (released) return;
        // A listener may change the state (e.g. pause) while being told of it.
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStateChange(this, state);
        }
    }
}

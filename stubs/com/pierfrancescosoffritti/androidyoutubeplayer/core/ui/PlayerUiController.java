// Stand-in for the YouTube player library's UI controller: only a full-screen button; no seek bar or buffering spinner exists.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.view.View;

public class PlayerUiController {
    private final View fullScreenButton;

    public PlayerUiController(View fullScreenButton) {
        this.fullScreenButton = fullScreenButton;
    }

    public PlayerUiController showSeekBar(boolean show) {
        return this;
    }

    public PlayerUiController showBufferingProgress(boolean show) {
        return this;
    }

    public PlayerUiController setFullScreenButtonClickListener(View.OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
        return this;
    }
}

// Stand-in for the YouTube player library's constants: the player states reported to listeners.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public class PlayerConstants {
    public enum PlayerState {
        VIDEO_CUED, PLAYING, PAUSED
    }
}

/*
 * Plays one YouTube video in an activity with the action bar hidden. The player view follows the
 * activity lifecycle, and once the player reports ready it loads and starts the video id passed in
 * the intent. Pressing the player's full-screen button pauses playback, releases the view and
 * closes the activity.
 */
package com.elvaria.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elvaria.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class FullScreenYoutubePlayer : AppCompatActivity() {
    /**
     * Stays null until onReady runs, so a full-screen press before then skips the pause.
     */
    var player: YouTubePlayer? = null

    private fun setTitleView() {
        supportActionBar?.let {
            if (it.isShowing) {
                it.hide()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_youtube_player)
        setTitleView()

        val videoId = intent.getStringExtra("videoID")
        val playerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        lifecycle.addObserver(playerView)

        playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // If the "videoID" extra is missing, nothing is loaded but play() is still called;
                // loading starts at 0 seconds.
                videoId?.let { youTubePlayer.loadVideo(it, 0f) }
                player = youTubePlayer
                youTubePlayer.play()
            }
        })
        playerView.playerUiController.setFullScreenButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                player?.pause()
                playerView.release()
                finish()
            }
        })
    }
}

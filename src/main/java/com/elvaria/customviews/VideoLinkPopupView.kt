package com.elvaria.customviews

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.PopupWindow
import android.widget.VideoView

import com.elvaria.R
import com.elvaria.activities.FullScreenYoutubePlayer
import com.elvaria.fragments.DocumentFragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * Video twin of ImageLinkPopup: plays the link in a full-window popup with a close button. A
 * YouTube link plays in the YouTube view, whose full-screen button moves it to
 * FullScreenYoutubePlayer; any other link plays in a VideoView.
 */
class VideoLinkPopupView {
    fun showPopupWindow(view: View, link: String, activity: Activity) {
        val popupView = LayoutInflater.from(view.context).inflate(R.layout.video_link_popup, null)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.MATCH_PARENT
        // Focusable, so back and taps outside close it, as for the image popup.
        val popupWindow = PopupWindow(popupView, width, height, true)
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

        val playerView: YouTubePlayerView = popupView.findViewById(R.id.youtube_player_view)
        val videoId = DocumentFragment().getYouTubeId(link)
        if (videoId != null) {
            playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    youTubePlayer.loadVideo(videoId, 0f)
                }
            })
            playerView.playerUiController.setFullScreenButtonClickListener(View.OnClickListener {
                val intent = Intent(activity, FullScreenYoutubePlayer::class.java)
                intent.putExtra("videoID", videoId)
                activity.startActivity(intent)
                popupWindow.dismiss()
            })
        } else {
            playerView.visibility = View.GONE
            val videoView: VideoView = popupView.findViewById(R.id.videoView)
            videoView.visibility = View.VISIBLE
            videoView.setMediaController(MediaController(activity))
            videoView.setVideoURI(Uri.parse(link))
            videoView.start()
        }
        // The player is released however the popup closes.
        popupWindow.setOnDismissListener { playerView.release() }

        val closeButton: ImageButton = popupView.findViewById(R.id.closeButton)
        closeButton.setOnClickListener { popupWindow.dismiss() }
    }
}

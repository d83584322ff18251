/*
 * Shows a full-screen popup that loads an image from a link into a zoomable view, with a progress
 * spinner while the image loads. A PopupWindow is built from the inflated layout and shown
 * centred, and only then does Glide start loading the link into the ZoomageView. A listener hides
 * the spinner when the load succeeds or fails. On failure it also shows an alert whose OK button
 * closes the popup. The close button dismisses the popup as soon as it is touched.
 */
package com.elvaria.customviews

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elvaria.R
import com.jsibbold.zoomage.ZoomageView

import org.jetbrains.anko.sdk27.coroutines.onTouch

class ImageLinkPopup {
    @SuppressLint("SetJavaScriptEnabled")
    fun showPopupWindow(view: View, link: String, activity: Activity) {

        // inflate the layout of the popup window
        val inflater = LayoutInflater.from(view.context)
        // With a null parent, the root layout parameters from the XML are not applied; the popup's
        // size comes from the PopupWindow constructor instead.
        val popupView = inflater.inflate(R.layout.image_link_popup, null)

        // create the popup window
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.MATCH_PARENT
        val focusable = true // lets taps outside the popup also dismiss it
        // MATCH_PARENT in both directions makes the popup cover the whole window. Because it is
        // focusable, it also takes key events such as Back.
        val popupWindow = PopupWindow(popupView, width, height, focusable)

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

        val progressBar:ProgressBar = popupView.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        val zoomageView:ZoomageView = popupView.findViewById(R.id.imageView)

        progressBar.visibility = View.VISIBLE

        // Glide.with(activity) ties the request to the activity's lifecycle.
        // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache, so each time the popup
        // opens the image is loaded from the link again unless Glide's memory cache still holds
        // it.
        Glide.with(activity).load(link).diskCacheStrategy(DiskCacheStrategy.NONE).listener(
            object : RequestListener<String, GlideDrawable> {
                override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                    progressBar.visibility = View.GONE
                    val builder = AlertDialog.Builder(activity)
                    // If e is null, the message is null and the dialog shows only its title and
                    // the OK button.
                    builder.setTitle("Error")
                        .setMessage(e?.localizedMessage)
                        .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, id ->
                            popupWindow.dismiss()
                        })
                    builder.show()
                    // Returning false lets Glide carry on with its default handling of the failure
                    // on the target.
                    return false
                }
                override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean,
                                             isFirstResource: Boolean): Boolean {
                    progressBar.visibility = View.GONE
                    // Returning false lets Glide put the loaded drawable into zoomageView itself.
                    return false
                }
            }
        ).into(zoomageView)

        // dismiss the popup window when the close button is touched
        val closeButton:ImageButton = popupView.findViewById(R.id.closeButton)
        // onTouch runs on every touch event, starting with the first press, so the popup closes on
        // touch down rather than waiting for a full click.
        closeButton.onTouch { v, event ->
            popupWindow.dismiss()
        }

    }
}

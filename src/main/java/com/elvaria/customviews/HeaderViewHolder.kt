/*
 * Holds the views of a RecyclerView header row: search fields with clear buttons, action and
 * language buttons, view and preview switches, progress bars and a static message banner.
 * Construction binds every view by id, hides the clear buttons, fills the preview title with the
 * current year and wires the clear buttons. The public setters then change the labels, the preview
 * controls and the banner.
 */
package com.elvaria.customviews

import android.graphics.Color
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.elvaria.R
import com.elvaria.ds.ModelInterfaces.Document
import java.util.Calendar

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @JvmField var generalInfoButton: Button = itemView.findViewById(R.id.generalInfoButton)
    @JvmField var powerviewButton: Button = itemView.findViewById(R.id.powerviewButton)
    @JvmField var wholeHouseButton: Button = itemView.findViewById(R.id.wholehouseButton)
    @JvmField var feedbackButton: Button = itemView.findViewById(R.id.feedbackButton)
    @JvmField var switchView: Switch = itemView.findViewById(R.id.switchView)
    @JvmField var previewSwitchView: Switch = itemView.findViewById(R.id.previewSwitchView)
    @JvmField var switchViewTitle: TextView = itemView.findViewById(R.id.textView4)
    @JvmField var previewSwitchTitle: TextView = itemView.findViewById(R.id.previewSwitchTitle)
    @JvmField var searchByNameView: EditText = itemView.findViewById(R.id.searchByNameView)
    @JvmField var searchByContentView: EditText = itemView.findViewById(R.id.searchByContentView)
    @JvmField var image: ImageView = itemView.findViewById(R.id.imageView)
    /**
     * Looks up the same id as searchByNameView, so both fields refer to one view.
     */
    @JvmField var name: TextView = itemView.findViewById(R.id.searchByNameView)
    @JvmField var searchContentClear: ImageButton = itemView.findViewById(R.id.searchContentClear)
    @JvmField var searchNameClear: ImageButton = itemView.findViewById(R.id.searchNameClear)
    @JvmField var enLanguageButton: Button = itemView.findViewById(R.id.enButton)
    @JvmField var frLanguageButton: Button = itemView.findViewById(R.id.frButton)
    @JvmField var helpButton: TextView = itemView.findViewById(R.id.helpButton)
    @JvmField var downloadAllButton: Button = itemView.findViewById(R.id.downloadAllDocuments)
    @JvmField var compoundPDFButton: Button = itemView.findViewById(R.id.combinedPDF)
    @JvmField var printButton: Button = itemView.findViewById(R.id.printButton)
    @JvmField var downloadAllProgressBar: ProgressBar = itemView.findViewById(R.id.downloadAllProgress)
    @JvmField var compoundPDFProgressBar: ProgressBar = itemView.findViewById(R.id.conpoundPDFProgress)
    @JvmField var staticMessageText: TextView = itemView.findViewById(R.id.static_message_text)
    @JvmField var staticMessageLayout: ConstraintLayout = itemView.findViewById(R.id.static_message_layout)

    private fun setupListeners() {
        searchContentClear.setOnClickListener { searchByContentView.text.clear() }
        searchNameClear.setOnClickListener { searchByNameView.text.clear() }
    }


    init {
        // The clear buttons start hidden, and nothing in this class shows them again.
        searchNameClear.visibility = View.GONE
        searchContentClear.visibility = View.GONE
        // The year is read once at construction, so a holder kept across a year change still shows
        // the old year.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        previewSwitchTitle.text = itemView.context.getString(R.string.home_header_previews_title, currentYear)
        setupListeners()
    }


    fun configureTitle() {
        // Blanks all six labels, including the year-formatted preview title set in init.
        generalInfoButton.text = ""
        powerviewButton.text = ""
        wholeHouseButton.text = ""
        feedbackButton.text = ""
        switchViewTitle.text = ""
        previewSwitchTitle.text = ""
    }

    fun configureWith(document: Document) {
    }

    fun setPreviewEnabled(enabled: Boolean) {
        previewSwitchView.visibility = if (enabled) View.VISIBLE else View.GONE
        // The switch and its title are shown together when enabled is true and hidden together
        // with GONE otherwise, so they take no layout space.
        previewSwitchTitle.visibility = if (!enabled) View.GONE else View.VISIBLE
    }

    fun setStaticBg(bg: String) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it cannot parse; for example, "#00FF00" gives
        // opaque green.
        staticMessageLayout.setBackgroundColor(Color.parseColor(bg))
    }

    fun setStaticText(text: Spanned) {
        // LinkMovementMethod is what lets URL spans in the Spanned respond to taps; without it the
        // links render but do nothing.
        staticMessageText.linksClickable = true
        staticMessageText.text = text
        staticMessageText.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setStaticVisibility(visibility: Boolean) {
        // GONE rather than INVISIBLE collapses the banner, so the header shrinks while the banner
        // is hidden.
        staticMessageLayout.visibility = if (visibility) View.VISIBLE else View.GONE
    }
}

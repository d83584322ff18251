/*
 * Holds the views of one list header row: filter switches, action buttons, language and help
 * controls, two progress bars, name and content search fields and a static message banner. Every
 * view is looked up by id once, when the holder is constructed, and kept in a public field that
 * other code reads and wires directly. The init block then hides both search clear buttons, puts
 * the current year into the preview switch title and makes each clear button empty its own field.
 * The remaining methods only set label text, visibility, colour and banner content, so they can be
 * called in any order after construction.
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

import kotlin.jvm.JvmField

class HeaderViewHolderUS(itemView: View) : RecyclerView.ViewHolder(itemView) {

    //home list header
    @JvmField val switchView : Switch = itemView.findViewById<View>(R.id.switchView) as Switch
    @JvmField val switchViewTitle = itemView.findViewById<View>(R.id.textView4) as TextView

    @JvmField val image = itemView.findViewById<View>(R.id.imageView) as ImageView
    /**
     * This and searchByNameView look up the same id, so both refer to the same EditText.
     */
    @JvmField var name = itemView.findViewById<View>(R.id.searchByNameView) as EditText

    @JvmField val previewSwitchView : Switch = itemView.findViewById<View>(R.id.previewSwitchView) as Switch
    @JvmField val previewSwitchTitle = itemView.findViewById<View>(R.id.previewSwitchTitle) as TextView


    @JvmField val eiocsSwitchTitle = itemView.findViewById(R.id.eiocsSwitchTitle) as TextView
    @JvmField val eiocsSwitchView = itemView.findViewById(R.id.eiocsSwitchView) as Switch

    @JvmField val generalInfoButton: Button = itemView.findViewById<Button>(R.id.generalInfoButton)
    @JvmField val powerviewButton: Button = itemView.findViewById<Button>(R.id.powerviewButton)
    @JvmField val wholeHouseButton: Button = itemView.findViewById<Button>(R.id.wholehouseButton)
    @JvmField val feedbackButton: Button = itemView.findViewById<Button>(R.id.feedbackButton)
    @JvmField val downloadAllButton: Button = itemView.findViewById<Button>(R.id.downloadAllDocuments)
    @JvmField val compoundPDFButton: Button = itemView.findViewById<Button>(R.id.combinedPDF)
    @JvmField val printButton: Button = itemView.findViewById<Button>(R.id.printButton)


    @JvmField val enLanguageButton: ImageButton = itemView.findViewById<ImageButton>(R.id.enButton)
    @JvmField val frLanguageButton: Button = itemView.findViewById<Button>(R.id.frButton)
    @JvmField val helpButton: TextView = itemView.findViewById<TextView>(R.id.helpButton)


    @JvmField val downloadAllProgressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.downloadAllProgress)
    @JvmField val compoundPDFProgressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.conpoundPDFProgress)


    //filter -- name and content for search
    @JvmField val searchNameClear: ImageButton = itemView.findViewById<ImageButton>(R.id.searchNameClear)
    @JvmField val searchContentClear: ImageButton = itemView.findViewById<ImageButton>(R.id.searchContentClear)
    @JvmField val searchByNameView: EditText = itemView.findViewById<EditText>(R.id.searchByNameView)
    @JvmField val searchByContentView: EditText = itemView.findViewById<EditText>(R.id.searchByContentView)


    //static message
    @JvmField val staticMessageText: TextView = itemView.findViewById<TextView>(R.id.static_message_text)
    @JvmField val staticMessageLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.static_message_layout)
    /**
     * Both clear buttons start as GONE, so they take no space in the layout until some other code
     * shows them.
     */
    init {
        searchNameClear.visibility = View.GONE
        searchContentClear.visibility = View.GONE

        // The year comes from the device's default calendar and time zone when the holder is
        // created, and is passed to the format string as a decimal string, such as a four-digit
        // year.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        previewSwitchTitle.text = itemView.context.getString(R.string.home_header_previews_title, currentYear)

        setupListeners()
    }

    private fun setupListeners() {
        // Clearing the field's Editable in place empties it, and any text watchers on the field
        // see the change just as if the user had deleted the text.
        searchContentClear.setOnClickListener { searchByContentView.text.clear() }
        searchNameClear.setOnClickListener { searchByNameView.text.clear() }
    }



    /**
     * Sets six labels to empty strings, and this includes previewSwitchTitle, so it replaces the
     * year text that init wrote there.
     */
    fun configureTitle() {
        generalInfoButton.text = ""
        powerviewButton.text = ""
        wholeHouseButton.text = ""
        feedbackButton.text = ""
        switchViewTitle.text = ""
        previewSwitchTitle.text = ""
    }

    fun configureWith(document: Document) {
    }


    /**
     * GONE rather than INVISIBLE, so a hidden switch and its title give up their layout space; the
     * pair always changes together.
     */
    fun setEiocsEnabled(enabled: Boolean){
        eiocsSwitchView.visibility = if (enabled) View.VISIBLE else View.GONE
        eiocsSwitchTitle.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setPreviewEnabled(enabled: Boolean){
        previewSwitchView.visibility = if (enabled) View.VISIBLE else View.GONE
        previewSwitchTitle.visibility = if (enabled) View.VISIBLE else View.GONE
    }



    //static message
    fun setStaticBg(bg:String){
        staticMessageLayout.setBackgroundColor(Color.parseColor(bg))
    }
    /**
     * Spans in the text, such as URLSpan, only respond to taps once LinkMovementMethod is
     * installed as the movement method.
     */
    fun setStaticText(text: Spanned) {
        staticMessageText.setLinksClickable(true)
        staticMessageText.text = text
        staticMessageText.movementMethod = LinkMovementMethod.getInstance()
    }
    fun setStaticVisibility(visibility: Boolean) {
        staticMessageLayout.visibility = if (visibility) View.VISIBLE else View.GONE
    }


}

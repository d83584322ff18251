/*
 * Holds the views of a list header row: two search fields with clear buttons, a switch, language,
 * info, feedback, print and download buttons, and two progress bars. The constructor looks up each
 * view once by id and wires only the clear buttons; the caller binds text and click behaviour for
 * the rest. Each clear button empties its own field, and both start hidden, so whatever shows them
 * lives outside this holder.
 */
package com.elvaria.customviews;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;

public class HeaderViewHolder2 extends RecyclerView.ViewHolder {
    public TextView name;
    public ImageView image;
    public  EditText searchByNameView, searchByContentView;
    public Switch switchView;
    public ImageButton searchNameClear,searchContentClear;
    public ProgressBar downloadAllProgressBar, compoundPDFProgressBar;
    public Button generalInfoButton, wholeHouseButton, powerviewButton, feedbackButton,enLanguageButton,
            frLanguageButton,downloadAllButton,compoundPDFButton,printButton;
    public HeaderViewHolder2(View itemView) {


        // Every lookup assumes the row layout contains all these ids; a missing id leaves its
        // field null, and the later setVisibility or setOnClickListener call on it throws.
        super(itemView);
        name               = (TextView) itemView.findViewById(R.id.name);
        image              = (ImageView) itemView.findViewById(R.id.image);
        searchByNameView   = (EditText) itemView.findViewById(R.id.search_name);
        searchByContentView= (EditText) itemView.findViewById(R.id.search_content);
        switchView         = (Switch) itemView.findViewById(R.id.switch1);
        searchContentClear = (ImageButton) itemView.findViewById (R.id.search_content_clear);
        searchNameClear = (ImageButton)itemView.findViewById (R.id.search_name_clear);
        generalInfoButton=(Button)itemView.findViewById(R.id.generalInfoButton);
        wholeHouseButton=(Button)itemView.findViewById(R.id.wholeHouseButton);
        powerviewButton=(Button)itemView.findViewById(R.id.powerViewButton);
        feedbackButton=(Button)itemView.findViewById(R.id.feedBackButton);
        enLanguageButton=(Button)itemView.findViewById(R.id.languageEn_button);
        frLanguageButton=(Button)itemView.findViewById(R.id.languageFr_button);
        downloadAllButton = (Button)itemView.findViewById(R.id.bulk_download);
        compoundPDFButton = (Button)itemView.findViewById(R.id.compound_pdf_download);
        printButton = (Button)itemView.findViewById(R.id.printButton);
        downloadAllProgressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
        compoundPDFProgressBar = (ProgressBar)itemView.findViewById(R.id.compoundpdf_progressBar);

        // Hidden with GONE rather than INVISIBLE, so they take no space beside the empty fields.
        searchNameClear.setVisibility(View.GONE);
        searchContentClear.setVisibility(View.GONE);

        searchContentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ){
                // Clears the Editable in place rather than setting new text, so the same text
                // object is kept and any watchers attached elsewhere see the change.
                searchByContentView.getText().clear();
            }
        });
        searchNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ){
                searchByNameView.getText().clear();
            }
        });

            searchByContentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                }
            });
            searchByNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                }
            });

    }
}

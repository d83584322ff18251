/*
 * Shows a styled message dialog built from a PopUpMessageItem stored in the fragment arguments
 * under "popUpMessageItem". The item is read in onCreate, and onCreateDialog then fills the
 * button, title and HTML body text and colours from it. Without an item, the layout's own defaults
 * are shown. The accept button dismisses the dialog. The window spans the screen width with a gray
 * inset background.
 */
package com.elvaria.fragments;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import com.elvaria.R;
import com.elvaria.ds.PopUpMessageItem;

public class PopUpDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Read during onCreate, which runs before onCreateDialog uses it, and null when the arguments
     * carry no item under the key.
     */
    PopUpMessageItem messageItem;

    @Override
    public void onClick(View v) {
        // The accept button is the only view wired to this listener, so any click here closes the
        // dialog.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, or getArguments returns null and
        // this line throws NullPointerException.
        messageItem = (PopUpMessageItem) getArguments().getSerializable("popUpMessageItem");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A null parent is used because the dialog window becomes the container. Layout parameters
        // on the layout's root are therefore not applied.
        View view = inflater.inflate(R.layout.popup_message, null);
        Button button = view.findViewById(R.id.accept_button);
        TextView textView = view.findViewById(R.id.main_text);
        TextView title = view.findViewById(R.id.title);
        button.setOnClickListener(this);
        if (messageItem != null) {
            button.setText(messageItem.getPopBtnTx());
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // each colour field must be in a form such as "#RRGGBB", "#AARRGGBB" or a supported
            // colour name.
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(messageItem.getPopBtnColorBG())));
            button.setTextColor(Color.parseColor(messageItem.getPopBtnColorTx()));
            title.setText(messageItem.getPopHeadTx());
            title.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(messageItem.getPopHeadColorBG())));
            title.setTextColor(Color.parseColor(messageItem.getPopHeadColorTx()));
            // Legacy mode separates block-level HTML elements with blank lines.
            textView.setText(HtmlCompat.fromHtml(messageItem.getPopBodyHtml(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        Dialog dialog = new Dialog(getContext(),
                R.style.ThemeOverlay_AppCompat_Dialog);
        dialog.setContentView(view);
        // Setting the layout after setContentView makes the dialog fill the screen width while its
        // height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable back = new ColorDrawable(Color.GRAY);
        // The insets are raw pixels, not dp, so the 32-pixel side margins look narrower on denser
        // screens.
        InsetDrawable inset = new InsetDrawable(back, 32, 0, 32, 0);
        dialog.getWindow().setBackgroundDrawable(inset);
        return dialog;
    }
}

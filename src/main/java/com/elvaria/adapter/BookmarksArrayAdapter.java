/*
 * Fills one list row per Bookmark with its text, document title and page number. The adapter keeps
 * the same list reference it hands to ArrayAdapter, and getView reads rows from it by position. A
 * tap on a row's cancel image is logged and then passed as that row's position to a single
 * optional BookmarksDeleteButtonListener, set through addDeleteButtonListener.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.R;
import com.elvaria.ds.Bookmark;

import java.util.ArrayList;

/**
 *
 * Custom array adapter to populate bookmarks
 *
 */
public class BookmarksArrayAdapter extends ArrayAdapter<Bookmark> {

    private final Context context;
    /**
     * Stays null until addDeleteButtonListener is called, and a later call replaces the earlier
     * listener; until one is set, taps are only logged.
     */
    private BookmarksDeleteButtonListener deleteListener;
    private ArrayList<Bookmark> bookmarks;

    public BookmarksArrayAdapter(Context context, ArrayList<Bookmark> bookmarks) {
        super(context, R.layout.list_bookmarks, bookmarks);
        this.context = context;
        // getView indexes this list, so a row's position is an index into the list passed here.
        this.bookmarks = bookmarks;
    }

    /**
     * Method to add bookmarks delete button listener
     *
     * @param deleteListener
     */
    public void addDeleteButtonListener(BookmarksDeleteButtonListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is never reused; attachToRoot is
        // false because the list view attaches the row itself.
        View rowView = inflater.inflate(R.layout.list_bookmarks, parent, false);

        TextView bookmarkNameTextView = (TextView) rowView.findViewById(R.id.text_row);
        TextView docTitleTextView = (TextView) rowView.findViewById(R.id.doc_title_row);
        TextView docPageNumberTextView = (TextView) rowView.findViewById(R.id.doc_page_number_row);
        ImageView deleteImageview = (ImageView) rowView.findViewById(R.id.cancel_button_row);

        Bookmark bookmark = bookmarks.get(position);

        bookmarkNameTextView.setText(bookmark.getText());
        docTitleTextView.setText(bookmark.getDocTitle());
        // The page number is shown with a label, so a bookmark on page 12 reads "Page: 12".
        docPageNumberTextView.setText("Page: " + String.valueOf(bookmark.getDocPage()));
        deleteImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position logged and reported is the one this row was bound with, captured
                // from the final parameter.
                Log.i("", "Delete row " + position);
                if (deleteListener != null) {
                    deleteListener.onClick(position);
                }
            }
        });

        return rowView;
    }
}

package com.elvaria.adapter;

/**
 *
 * custom on delete bookmarks
 *
 */
public interface BookmarksDeleteButtonListener {

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    void onClick(int position);
}

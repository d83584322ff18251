/*
 * Holds one bookmark on a document page and moves it to and from the bookmark table of the shared
 * SQLite database in AppContext. Callers fill the fields with the setters; insertBookmark then
 * writes them as one row and returns the new row ID. readAllBookmarksForUser builds fresh Bookmark
 * objects from one user's rows, and delete removes the row whose _id equals getID. Nothing here
 * stores the returned row ID in mID, so delete only targets a row once mID has come from a read or
 * from setID.
 */
package com.elvaria.ds;

import app.util.AppHelpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.elvaria.core.AppContext;

import java.util.ArrayList;

public class Bookmark {

	private String mText, mDocID, mDocTitle, mUserID;
	/**
	 * mID mirrors the table's _id column; mAddedDate is stored as a plain long in added_date.
	 */
	private long mID, mAddedDate;
	private int mDocPage;

	public Bookmark() {
		
	}

	public void delete() {
		// The ID is a long appended to the SQL text, so no quoting is needed; an ID that matches
		// no row leaves the table unchanged.
		String deleteQuery = AppHelpers.concatWithLong("DELETE FROM bookmark where _id=", getID());
		AppContext.mSharedDB.execSQL(deleteQuery);
	}

	public long getAddedDate() {
		return mAddedDate;
	}

	public String getDocID() {
		return mDocID;
	}
	
	public int getDocPage() {
		return mDocPage;
	}

	public String getDocTitle() {
		return mDocTitle;
	}

	public long getID() {
		return mID;
	}

	public String getText() {
		return mText;
	}

	public String getUserID() {
		return mUserID;
	}

	public long insertBookmark() {

		ContentValues values = new ContentValues();
		values.put("user_id", getUserID());
		values.put("doc_id", getDocID());
		values.put("doc_title", getDocTitle());
		values.put("doc_page", getDocPage());
		values.put("text", getText());
		values.put("added_date", getAddedDate());

		// -1 stays the result when insertOrThrow throws SQLException, for example on a constraint
		// failure; the exception is only printed, so callers must check for -1.
		long rowID = -1;

		try {
			rowID = AppContext.mSharedDB.insertOrThrow("bookmark", null, values);
		}
		catch(SQLException e) {
			e.printStackTrace();
		}

		return rowID;
	}

	/**
	 * Uses no state of this instance; returns an empty list when no row matches.
	 */
	public ArrayList <Bookmark> readAllBookmarksForUser(String userID) {

		String query = "SELECT * FROM bookmark WHERE user_id=?";
		ArrayList <Bookmark> ResultArrayList = new ArrayList <>();

		// Bound argument; String.valueOf turns a null user ID into "null"
		Cursor cursor = AppContext.mSharedDB.rawQuery(query, new String[] {String.valueOf(userID)});
		if(cursor.moveToFirst()) {
			do {

				Bookmark bookmark = new Bookmark();

				// Columns are read by position, so the table must list _id, user_id, doc_id,
				// doc_title, doc_page, text, added_date in that order; reordering them would shift
				// every value.
				bookmark.setID(cursor.getLong(0));
				bookmark.setUserID(cursor.getString(1));
				bookmark.setDocID(cursor.getString(2));
				bookmark.setDocTitle(cursor.getString(3));
				bookmark.setDocPage(cursor.getInt(4));
				bookmark.setText(cursor.getString(5));
				bookmark.setAddedDate(cursor.getLong(6));

				ResultArrayList.add(bookmark);

			} while(cursor.moveToNext());
		}

		if(!cursor.isClosed())
			cursor.close();

		return ResultArrayList;
	}

	public void setAddedDate(long addedDate) {
		mAddedDate = addedDate;
	}

	public void setDocID(String docID) {
		mDocID = docID;
	}

	public void setDocPage(int docPage) {
		mDocPage = docPage;
	}

	public void setDocTitle(String docTitle) {
		mDocTitle = docTitle;
	}

	public void setID(long ID) {
		mID = ID;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUserID(String userID) {
		mUserID = userID;
	}
}

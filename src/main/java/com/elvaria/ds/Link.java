/*
 * Maps one clickable rectangle on a page to and from rows of the "link" table in the shared
 * database held by AppContext.mSharedDB. Each instance carries the rectangle's position and size,
 * its opacity, color, type and URL. insertLinkForPage writes the current fields, readLinksForPage
 * builds fresh instances from stored rows, and deleteLinksForPage removes rows. The read and
 * delete methods ignore the fields of the instance they are called on, so any throwaway Link can
 * serve as the entry point.
 */
package com.elvaria.ds;

import app.util.AppHelpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.elvaria.core.AppContext;

import java.util.ArrayList;

public class Link {

	private long mID;
	private double mOpacity;
	private int mStartX, mStartY, mWidth, mHeight;
	private short mLinkType;
	private String mColor;
	private String mURL;

	/**
	 * Removes every link row whose page_id equals pageID; a page with no links is simply a no-op.
	 */
	public void deleteLinksForPage(long pageID) {
		String linkQry = AppHelpers.concatWithLong("DELETE FROM link WHERE page_id=", pageID);
		AppContext.mSharedDB.execSQL(linkQry);
	}

	public String getColor() {
		return mColor;
	}

	public int getHeight() {
		return mHeight;
	}

	public long getID() {
		return mID;
	}

	public short getLinkType() {
		return mLinkType;
	}

	public double getOpacity() {
		return mOpacity;
	}

	public int getStartX() {
		return mStartX;
	}

	public int getStartY() {
		return mStartY;
	}

	public String getURL() {
		return mURL;
	}

	public int getWidth() {
		return mWidth;
	}

	/**
	 * The page's database row ID becomes page_id, so the page must be inserted first or it will be
	 * 0.
	 */
	public long insertLinkForPage(Page aPage) {
		ContentValues linkvalues = new ContentValues();
		linkvalues.put("page_id", aPage.getID());
		linkvalues.put("start_x", getStartX());
		linkvalues.put("start_y", getStartY());
		linkvalues.put("width", getWidth());
		linkvalues.put("height", getHeight());
		linkvalues.put("opacity", getOpacity());
		linkvalues.put("color", getColor());
		linkvalues.put("link_type", getLinkType());
		linkvalues.put("url", getURL());
		// Stays 0 when insertOrThrow throws, so callers see 0 instead of an exception; otherwise
		// it holds the new row ID.
		long linkID = 0;
		try {
			linkID = AppContext.mSharedDB.insertOrThrow("link", null, linkvalues);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return linkID;
	}

	/**
	 * Returns an empty list, never null, when the page has no links.
	 */
	public ArrayList<Link> readLinksForPage(long pageID) {
		String linkQry = AppHelpers.concatWithLong("\u0010SELECT * FROM link where page_id=", pageID);
		Cursor cursor = AppContext.mSharedDB.rawQuery(linkQry, null);
		ArrayList<Link> aLinkList = new ArrayList<Link>();
		if (cursor.moveToFirst()) {
			do {
				Link aLink = new Link();
				// Columns are read by position, so the table's column order must match: 0 is the
				// row ID, 1 is skipped, and 2 to 9 follow the same order that insertLinkForPage
				// writes.
				aLink.setID(cursor.getLong(0));
				aLink.setStartX(cursor.getInt(2));
				aLink.setStartY(cursor.getInt(3));
				aLink.setWidth(cursor.getInt(4));
				aLink.setHeight(cursor.getInt(5));
				aLink.setOpacity(cursor.getDouble(6));
				aLink.setColor(cursor.getString(7));
				aLink.setLinkType(cursor.getShort(8));
				aLink.setURL(cursor.getString(9));
				aLinkList.add(aLink);
			} while (cursor.moveToNext());
		}

		// The cursor is closed once all rows have been copied out.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return aLinkList;
	}

	public void setColor(String mColor) {
		this.mColor = mColor;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public void setID(long mID) {
		this.mID = mID;
	}

	public void setLinkType(short mLinkType) {
		this.mLinkType = mLinkType;
	}

	public void setOpacity(double mOpacity) {
		this.mOpacity = mOpacity;
	}

	public void setStartX(int mStartX) {
		this.mStartX = mStartX;
	}

	public void setStartY(int mStartY) {
		this.mStartY = mStartY;
	}

	public void setURL(String mURL) {
		this.mURL = mURL;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}
}

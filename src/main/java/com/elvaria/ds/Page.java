/*
 * Holds one page of a document, filled either by Gson from the keys named in @SerializedName or
 * from rows of the "page" table in AppContext.mSharedDB. The database methods write the current
 * fields, read rows into new instances by column position, and delete pages together with their
 * links through Link. Download states for the thumbnail, full image and links live only in memory
 * and are not stored. Row IDs tie things together: a page's mID becomes page_id for its links, and
 * updateLinkState finds its row by the same ID.
 */
package com.elvaria.ds;

import app.util.AppHelpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.annotations.SerializedName;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;

import java.util.ArrayList;

public class Page {

	/**
	 * Local database row ID, kept apart from mPageID, which is the "id" string from JSON.
	 */
	private long mID;
	@SerializedName("id")
	private String mPageID;

	/**
	 * Gson uses this no-arg constructor when one exists, so deserialized pages also start with all
	 * three states at not_downloaded.
	 */
	public Page() {
		mThumbStatus = DownloadStatus.not_downloaded;
		mFullStatus = DownloadStatus.not_downloaded;
		mLinkStatus = DownloadStatus.not_downloaded;
	}
	
	public String getPageID() {
		return mPageID;
	}

	public int getPageIndex() {
		return mPageIndex;
	}
	
	public String getThumbImageName() {
		return mThumbImageName;
	}

	public String getNormalImageName() {
		return mNormalImageName;
	}

	public String getHiResImageName() {
		return mHiResImageName;
	}

	public String getThumbImagePath() {
		return mThumbImagePath;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public String getFullImagePath() {
		return mFullImagePath;
	}

	public boolean getHasLinks() {
		return hasLinks;
	}

	public void setPageID(String mPageID) {
		this.mPageID = mPageID;
	}

	public void setPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}
	
	public void setThumbImageName(String aThumbImageName) {
		mThumbImageName = aThumbImageName;
	}

	public void setNormalImageName(String aNormalImageName) {
		mNormalImageName = aNormalImageName;
	}

	public void setHiResImageName(String aHiresImageName) {
		mHiResImageName = aHiresImageName;
	}

	public void setThumbImagePath(String aThumbImagePath) {
		mThumbImagePath = aThumbImagePath;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public void setFullImagePath(String aFullPath) {
		this.mFullImagePath = aFullPath;
	}

	public void setHasLinks(boolean haslink) {
		this.hasLinks = haslink;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setVersion(int version) {
		this.mVersion = version;
	}

	public long getID() {
		return mID;
	}

	public void setID(long mID) {
		this.mID = mID;
	}

	@SerializedName("thumb")
	private String mThumbImageName;

	private String mThumbImagePath;

	@SerializedName("sequence")
	private int mPageIndex;

	@SerializedName("width")
	private int mWidth;

	@SerializedName("height")
	private int mHeight;
	@SerializedName("iphoneImage")
	private String mNormalImageName;
	@SerializedName("svgimg")
	private String mHiResImageName;
	private String mFullImagePath;

	@SerializedName("version")
	private int mVersion;

	/**
	 * Has no JSON key; it is stored in the table as 1 or 0.
	 */
	private boolean hasLinks;

	private DownloadStatus mThumbStatus, mFullStatus, mLinkStatus;

	public boolean getThumbShown() {
		return mIsThumbShown;
	}

	public void setThumbShown(boolean aIsThumbShown) {
		this.mIsThumbShown = aIsThumbShown;
	}

	/**
	 * Only ever held in memory; no database method reads or writes it.
	 */
	private boolean mIsThumbShown;

	public DownloadStatus getThumbStatus() {
		return mThumbStatus;
	}

	public void setThumbStatus(DownloadStatus mThumbStatus) {
		this.mThumbStatus = mThumbStatus;
	}

	public DownloadStatus getFullStatus() {
		return mFullStatus;
	}

	public void setFullStatus(DownloadStatus mFullStatus) {
		this.mFullStatus = mFullStatus;
	}

	public DownloadStatus getLinkStatus() {
		return mLinkStatus;
	}

	public void setLinkStatus(DownloadStatus mLinkStatus) {
		this.mLinkStatus = mLinkStatus;
	}

	/**
	 * Link rows are found through page IDs, so they are deleted first while those IDs can still be
	 * read from the page rows.
	 */
	public void deletePagesForDocument(long aDocumentID) {
		String pageQry = AppHelpers.concatWithLong("SELECT _id FROM page WHERE document_id=", aDocumentID);
		Cursor pageCursor = AppContext.mSharedDB.rawQuery(pageQry, null);
		if (pageCursor.moveToFirst()) {
			do {
				long pageID = pageCursor.getLong(0);
				Link aLinkObj = new Link();
				aLinkObj.deleteLinksForPage(pageID);
			} while (pageCursor.moveToNext());
		}
		if (!pageCursor.isClosed()) {
			pageCursor.close();
		}
		// Runs only after the cursor is closed, so the page rows are still present while the loop
		// reads their IDs.
		pageQry = AppHelpers.concatWithLong("DELETE FROM page WHERE document_id=", aDocumentID);
		AppContext.mSharedDB.execSQL(pageQry);
	}

	public long insertPageForDocumentID(long documentID) {
		ContentValues pagevalues = new ContentValues();
		pagevalues.put("page_id", getPageID());
		pagevalues.put("page_index", getPageIndex());
		pagevalues.put("thumb_image_name",
				getThumbImageName());
		pagevalues.put("normal_image_name",
				getNormalImageName());
		pagevalues.put("hires_image_name",
				getHiResImageName());
		pagevalues.put("thumb_image_path",
				getThumbImagePath());
		pagevalues.put("full_image_path", getFullImagePath());
		pagevalues.put("width", getWidth());
		pagevalues.put("height", getHeight());
		pagevalues.put("has_links",
				getHasLinks() ? 1 : 0);
		pagevalues.put("document_id", documentID);
		pagevalues.put("version", getVersion());
		// Stays 0 if the insert throws; otherwise it is the new row ID, which
		// Link.insertLinkForPage later needs through getID.
		long pageID = 0;
		try {
			pageID = AppContext.mSharedDB.insertOrThrow("page",
					null, pagevalues);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return pageID;
	}

	public ArrayList<Page> readPagesForDocumentID(long documentID) {
		String pageQry = AppHelpers.concatWithLong("\u0010SELECT * FROM page where document_id=", documentID);
		Cursor cursor = AppContext.mSharedDB.rawQuery(pageQry, null);
		ArrayList<Page> aPageList = new ArrayList<Page>();
		if (cursor.moveToFirst()) {
			do {
				Page aPage = new Page();
				// Columns are read by position: column 3 is not read, and page_index goes through
				// getShort, so its values must fit the range -32768 to 32767.
				aPage.setID(cursor.getLong(0));
				aPage.setPageID(cursor.getString(1));
				aPage.setPageIndex(cursor.getShort(2));
				
				aPage.setThumbImageName(cursor.getString(4));
				aPage.setNormalImageName(cursor.getString(5));
				aPage.setHiResImageName(cursor.getString(6));
				
				aPage.setThumbImagePath(cursor.getString(7));
				aPage.setFullImagePath(cursor.getString(8));
				aPage.setWidth(cursor.getInt(9));
				aPage.setHeight(cursor.getInt(10));
				// true only when the stored value is exactly 1, matching the 1 or 0 that the
				// insert writes.
				aPage.setHasLinks(cursor.getShort(11) == 1);
				aPage.setVersion(cursor.getInt(12));
				aPageList.add(aPage);
			} while (cursor.moveToNext());
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return aPageList;
	}

	/**
	 * The query has no document filter, and each row overwrites aPage, so with two matching rows
	 * the second one is returned; with none the result is null.
	 */
	public Page readPageForPageIndex(int index) {
		String pageQry = AppHelpers.concatWithInt("\u0010SELECT * FROM page where page_index=", index);
		Cursor cursor = AppContext.mSharedDB.rawQuery(pageQry, null);

		Page aPage = null;
		if (cursor.moveToFirst()) {
			do {
				aPage = new Page();
				aPage.setID(cursor.getLong(0));
				aPage.setPageID(cursor.getString(1));
				aPage.setPageIndex(cursor.getShort(2));
				aPage.setThumbImageName(cursor.getString(4));
				aPage.setNormalImageName(cursor.getString(5));
				aPage.setHiResImageName(cursor.getString(6));
				aPage.setThumbImagePath(cursor.getString(7));
				aPage.setFullImagePath(cursor.getString(8));
				aPage.setWidth(cursor.getInt(9));
				aPage.setHeight(cursor.getInt(10));
				aPage.setHasLinks(cursor.getShort(11) == 1);
				aPage.setVersion(cursor.getInt(12));
			} while (cursor.moveToNext());
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}
		return aPage;
	}

	/*
	 * Stores the current has-links flag of this page in the database.
	 */
	public void updateLinkState() {
		ContentValues values = new ContentValues();
		values.put("has_links", getHasLinks() ? 1 : 0);

		try {
			// The row is matched by getID, so mID must come from an insert or a read; with mID
			// still 0 the clause is _id=0.
			AppContext.mSharedDB.update("page", values, "_id="
					+ this.getID(), null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Document is both a Gson target for a document's JSON and one row of the document table in the
 * shared SQLite database. insertDocument first looks up doc_id and returns an existing row instead
 * of adding a duplicate. The read methods map columns by position and attach pages loaded through
 * Page into details. Deleting runs in a fixed order: page rows, then the document row when asked,
 * then the files in the app folder named with the doc ID prefix. The two path columns are only
 * filled on insert if initLocalPaths or the path setters ran first.
 */
package com.elvaria.ds;

import app.util.AppHelpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;

import java.io.File;
import java.util.ArrayList;

public class Document {

	/**
	 * These fields carry no SerializedName and are filled by setters, initLocalPaths or the read
	 * methods.
	 */
	private String Type, mPageHighResURL, mFullImagePath, mThumbImagePath;
	/**
	 * Black at zero opacity is what a new document keeps until setters or a read replace it.
	 */
	private String mDefaultLinkColor = "#000000";
	@SerializedName("Title")
	private String mTitle;
	@SerializedName("id")
	private String mDocID;
	@SerializedName("baseUrl")
	private String mBaseURL;
	@SerializedName("thumbUrl")
	private String mThumpURL;
	@SerializedName("pageURL")
	private String mPageURL;
	@SerializedName("PDFFileName")
	private String mPDFFileName;
	@SerializedName("PublishDate")
	public String mPublishDate ;

	/**
	 * mID is the SQLite _id, separate from the JSON "id" that lands in mDocID.
	 */
	private long mID;
	@SerializedName("NumberOfPages")
	private int mPageCount;
	/**
	 * All three statuses start as not_downloaded; only mDownloadStatus is written to the table,
	 * while the thumb and full statuses live only in memory.
	 */
	private com.elvaria.core.Enum.DownloadStatus mDownloadStatus = com.elvaria.core.Enum.DownloadStatus.not_downloaded, mThumbStatus = com.elvaria.core.Enum.DownloadStatus.not_downloaded, mFullStatus = com.elvaria.core.Enum.DownloadStatus.not_downloaded;
	private double mDefaultLinkOpacity = 0;
	/**
	 * These counters and the progress value are never written to the table by this class.
	 */
	private short mLinkCount, mThumbCount, mFullCount, mDownloadProgress;


	/**
	 * Every row whose download_status differs from the downloaded code is removed, together with
	 * its pages and files, because viaClick is passed as true.
	 */
	public void deleteAllNonDownloadedDocument() {
		String query = AppHelpers.newStringBuilderWith("SELECT _id,doc_id FROM document WHERE download_status !=").append(DownloadStatus.downloaded.toShort()).toString();
		Cursor cursor = AppContext.mSharedDB.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				long documentID = cursor.getLong(0);
				String docID = cursor.getString(1);
				deleteDocument(documentID, docID, true);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Pages and files are always removed; the document row itself is deleted only when viaClick is
	 * true, so with false the row remains without its pages.
	 */
	public void deleteDocument(long documentID, String docID, boolean viaClick) {
		new com.elvaria.ds.Page().deletePagesForDocument(documentID);
		if (viaClick) {
			String query = AppHelpers.concatWithLong("DELETE FROM document where _id=", documentID);
			AppContext.mSharedDB.execSQL(query);
		}
		deleteFiles(docID);
	}

	/**
	 * Matches by name prefix, following the naming in initLocalPaths. With docID "12", "12_t.jpg"
	 * is deleted and "123_t.jpg" stays.
	 */
	public void deleteFiles(String docID) {
		// initLocalPaths appends the doc ID directly to mFolderPath, so files it names match the
		// prefix test below only when mFolderPath ends with a path separator.
		File folder = new File(AppContext.mFolderPath);
		if (folder.exists()) {
			File[] listOfFiles = folder.listFiles();
			for (File file : listOfFiles) {
				if (file.getName().startsWith(docID + "_")) {
					file.delete();
				}
			}
		}
	}

	public String getBaseURL() {
		return mBaseURL;
	}

	public String getDefaultLinkColor() {
		return mDefaultLinkColor;
	}

	public double getDefaultLinkOpacity() {
		return mDefaultLinkOpacity;
	}

	public String getDocID() {
		return mDocID;
	}

	public short getDownloadProgress() {
		return mDownloadProgress;
	}

	public com.elvaria.core.Enum.DownloadStatus getDownloadStatus() {
		return mDownloadStatus;
	}

	public short getFullCount() {
		return mFullCount;
	}

	public String getFullImagePath() {
		return mFullImagePath;
	}

	public com.elvaria.core.Enum.DownloadStatus getFullStatus() {
		return mFullStatus;
	}

	public long getID()
	{
		return mID;
	}

	public short getLinkCount()
	{
		return mLinkCount;
	}

	public String getPDFFileName() {
		return mPDFFileName;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public String getPageHighResURL() {
		return mPageHighResURL;
	}

	public String getPageURL() {
		return mPageURL;
	}

	/**
	 * Created with the object, so getPages works on an empty list at once; the read methods fill
	 * that list.
	 */
	public DocumentDetails details = new DocumentDetails();

	/**
	 * The returned list belongs to details, so additions land there.
	 */
	public ArrayList<Page> getPages() {
		return details.getPages();
	}

	public String getPublishDate() {
		return mPublishDate;
	}

	public short getThumbCount() {
		return mThumbCount;
	}

	public String getThumbImagePath() {
		return mThumbImagePath;
	}

	public DownloadStatus getThumbStatus() {
		return mThumbStatus;
	}

	public String getThumpURL() {
		return mThumpURL;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getType() {
		return Type;
	}

	/**
	 * Returns the _id of the last matching row, or -1 when none matches; with duplicate doc_id
	 * rows the last one read wins.
	 */
	public long hasDocumentForDocID(String docID)
	{
		String query = "SELECT _id FROM document WHERE doc_id=?";

		Cursor cursor = AppContext.mSharedDB.rawQuery(query, new String[] {String.valueOf(docID)});

		long rowID = -1;
		if(cursor.moveToFirst()) {
			do {
				rowID = cursor.getLong(0);
			} while (cursor.moveToNext());
		}

		if(!cursor.isClosed())
			cursor.close();

		return rowID;
	}

	public void initLocalPaths(){
		// With mFolderPath "/f/", doc ID "12" and getFileNameFromURL returning "t.jpg", the path
		// is "/f/12_t.jpg", which deleteFiles("12") later removes.
		this.setThumbImagePath(AppContext.mFolderPath + getDocID() + "_" + AppConstants.getFileNameFromURL(getThumpURL()));
		this.setFullImagePath(AppContext.mFolderPath + getDocID() + "_" + AppConstants.getFileNameFromURL(getPageHighResURL()));
	}

	/**
	 * Returns the existing row ID when doc_id is already stored, without updating that row;
	 * otherwise inserts and returns the new ID, or -1 on SQLException.
	 */
	public long insertDocument() {

		long rowID = this.hasDocumentForDocID(this.getDocID());
		// SQLite row IDs start at 1, so the -1 "not found" result falls through to the insert.
		if(rowID > 0)
			return rowID;

		ContentValues values = new ContentValues();
		values.put("doc_id", getDocID());
		values.put("title", getTitle());
		values.put("page_count", getPageCount());
		values.put("base_url", getBaseURL());
		values.put("thump_url", getThumpURL());
		values.put("page_url", getPageURL());
		values.put("page_hires_url", getPageHighResURL());
		values.put("thumb_image_path", getThumbImagePath());
		values.put("full_image_path", getFullImagePath());
		// The enum is stored as its short code, and the read methods turn it back with fromShort.
		values.put("download_status", getDownloadStatus().toShort());
		values.put("default_link_color", getDefaultLinkColor());
		values.put("default_link_opacity", getDefaultLinkOpacity());
		values.put("publishdate", getPublishDate());

		try {
			rowID = AppContext.mSharedDB.insertOrThrow("document", null, values);
		} catch(SQLException e) {
			e.printStackTrace();
		}

		return rowID;
	}

	/**
	 * Reads the is_downloaded column, not the download_status column written by insertDocument and
	 * updateDownloadStatus; true only when the last matching row holds 1, false when no row
	 * matches.
	 */
	public boolean isDownloaded(String id) {

		boolean isDownloaded = false;

		String query = "SELECT is_downloaded FROM document WHERE doc_id=?";

		Log.e("--download id is--", AppHelpers.newStringBuilderWith("isDownloaded: ").append(this.getDocID()).toString());

		Cursor cursor = AppContext.mSharedDB.rawQuery(query, new String[] {String.valueOf(id)});
		if(cursor.moveToFirst()) {
			do {
				short downloaded = cursor.getShort(0);

				isDownloaded = downloaded == 1;
			}
			while (cursor.moveToNext());
		}

		if(!cursor.isClosed())
			cursor.close();

		return isDownloaded;
	}

	/**
	 * Each document row triggers its own page query, so the work grows with the number of
	 * documents.
	 */
	public ArrayList <com.elvaria.ds.Document> readAllDocuments() {

		ArrayList <com.elvaria.ds.Document> ResultArrayList = new ArrayList <>();

		Cursor cursor = AppContext.mSharedDB.rawQuery("SELECT * FROM document", null);
		if(cursor.moveToFirst()) {
			do {
				com.elvaria.ds.Document doc = new com.elvaria.ds.Document();

				// Positions follow the table's column order: indexes 0 to 13, with 8 read as the
				// full image path and 9 as the thumb path.
				doc.setID(cursor.getLong(0));
				doc.setDocID(cursor.getString(1));
				doc.setTitle(cursor.getString(2));
				doc.setPageCount(cursor.getInt(3));
				doc.setBaseURL(cursor.getString(4));
				doc.setThumpURL(cursor.getString(5));
				doc.setPageURL(cursor.getString(6));
				doc.setPageHighResURL(cursor.getString(7));
				doc.setFullImagePath(cursor.getString(8));
				doc.setThumbImagePath(cursor.getString(9));

				doc.setDownloadStatus(DownloadStatus.fromShort(cursor.getShort(10)));
				doc.setDefaultLinkColor(cursor.getString(11));
				doc.setDefaultLinkOpacity(cursor.getDouble(12));
				doc.setPublishDate(cursor.getString(13));

				// Pages are looked up by the row's _id and added to the list owned by details.
				doc.getPages().addAll(new Page().readPagesForDocumentID(doc.getID()));


				ResultArrayList.add(doc);
			} while (cursor.moveToNext());
		}

		if(!cursor.isClosed())
			cursor.close();

		return ResultArrayList;
	}

	public ArrayList <com.elvaria.ds.Document> readAllDownloadedDocuments() {
		// Same mapping as readAllDocuments, limited to rows whose status equals the downloaded
		// code.
		String query = AppHelpers.newStringBuilderWith("SELECT * FROM document where download_status=").append(DownloadStatus.downloaded.toShort()).toString();
		ArrayList <com.elvaria.ds.Document> ResultArrayList = new ArrayList <>();

		Cursor cursor = AppContext.mSharedDB.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				com.elvaria.ds.Document doc = new com.elvaria.ds.Document();

				doc.setID(cursor.getLong(0));
				doc.setDocID(cursor.getString(1));
				doc.setTitle(cursor.getString(2));
				doc.setPageCount(cursor.getInt(3));
				doc.setBaseURL(cursor.getString(4));
				doc.setThumpURL(cursor.getString(5));
				doc.setPageURL(cursor.getString(6));
				doc.setPageHighResURL(cursor.getString(7));
				doc.setFullImagePath(cursor.getString(8));
				doc.setThumbImagePath(cursor.getString(9));

				doc.setDownloadStatus(DownloadStatus.fromShort(cursor.getShort(10)));
				doc.setDefaultLinkColor(cursor.getString(11));
				doc.setDefaultLinkOpacity(cursor.getDouble(12));
				doc.setPublishDate(cursor.getString(13));

				doc.getPages().addAll(new Page().readPagesForDocumentID(doc.getID()));


				ResultArrayList.add(doc);
			} while (cursor.moveToNext());
		}

		if(!cursor.isClosed())
			cursor.close();

		return ResultArrayList;
	}

	public com.elvaria.ds.Document readDocumentForID(long documentID) {

		String query = AppHelpers.concatWithLong("\u0010SELECT * FROM document where _id=", documentID);
		// Stays null when no row has this _id, so callers must check for null.
		com.elvaria.ds.Document doc = null;

		Cursor cursor = AppContext.mSharedDB.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				doc = new com.elvaria.ds.Document();

				doc.setID(cursor.getLong(0));
				doc.setDocID(cursor.getString(1));
				doc.setTitle(cursor.getString(2));
				doc.setPageCount(cursor.getInt(3));
				doc.setBaseURL(cursor.getString(4));
				doc.setThumpURL(cursor.getString(5));
				doc.setPageURL(cursor.getString(6));
				doc.setPageHighResURL(cursor.getString(7));
				doc.setFullImagePath(cursor.getString(8));
				doc.setThumbImagePath(cursor.getString(9));

				doc.setDownloadStatus(DownloadStatus.fromShort(cursor.getShort(10)));
				doc.setDefaultLinkColor(cursor.getString(11));
				doc.setDefaultLinkOpacity(cursor.getDouble(12));
				doc.setPublishDate(cursor.getString(13));

				doc.getPages().addAll(new Page().readPagesForDocumentID(documentID));

			} while(cursor.moveToNext());
		}

		if(!cursor.isClosed())
			cursor.close();
		return doc;
	}

	public void setBaseURL(String baseURL) {
		mBaseURL = baseURL;
	}

	public void setDefaultLinkColor(String color) {
		mDefaultLinkColor = color;
	}

	public void setDefaultLinkOpacity(double opacity) {
		mDefaultLinkOpacity = opacity;
	}

	public void setDocID(String docID) {
		mDocID = docID;
	}

	public void setDownloadProgress(short downloadProgress) {
		mDownloadProgress = downloadProgress;
	}

	public void setDownloadStatus(com.elvaria.core.Enum.DownloadStatus downloadStatus) {
		mDownloadStatus = downloadStatus;
	}

	public void setFullCount(short fullcount) {
		mFullCount = fullcount;
	}

	public void setFullImagePath(String fullImagePath) {
		mFullImagePath = fullImagePath;
	}

	public void setFullStatus(com.elvaria.core.Enum.DownloadStatus fullStatus) {
		mFullStatus = fullStatus;
	}

	public void setID(long id) {
		mID = id;
	}

	public void setLinkCount(short linkCount) {
		mLinkCount = linkCount;
	}

	public void setPDFFileName(String PDFFileName) {
		mPDFFileName = PDFFileName;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public void setPageHighResURL(String highResImageURL) {
		mPageHighResURL = highResImageURL;
	}

	public void setPageURL(String pageURL) {
		mPageURL = pageURL;
	}

	public void setPages(ArrayList <com.elvaria.ds.Page> pages) {
	}

	public void setPublishDate(String publishDate) {
		mPublishDate = publishDate;
	}

	public void setThumbCount(short thumbCount) {
		mThumbCount = thumbCount;
	}

	public void setThumbImagePath(String thumbImagePath) {
		mThumbImagePath = thumbImagePath;
	}

	public void setThumbStatus(com.elvaria.core.Enum.DownloadStatus thumbStatus) {
		mThumbStatus = thumbStatus;
	}

	public void setThumpURL(String thumpURL) {
		mThumpURL = thumpURL;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * Writes only these two columns, to the row whose _id equals getID, so mID must come from a
	 * read or from setID.
	 */
	public void updateDefaultLinkColorAndOpacity() {

		ContentValues values = new ContentValues();
		values.put("default_link_color", getDefaultLinkColor());
		values.put("default_link_opacity", getDefaultLinkOpacity());

		String whereClause = AppHelpers.newStringBuilderWith("_id=").append(getID()).toString();
		AppContext.mSharedDB.update("document", values, whereClause, null);
	}

	/**
	 * Persists only the status; the thumb and full statuses and the progress are not written.
	 */
	public void updateDownloadStatus() {

		ContentValues values = new ContentValues();
		values.put("download_status", getDownloadStatus().toShort());

		String whereClause = AppHelpers.newStringBuilderWith("_id=").append(getID()).toString();
		AppContext.mSharedDB.update("document", values, whereClause, null);
	}

	/**
	 * The returned value is the update count from the database, not a row ID.
	 */
	public long updateImageForDocument(Bitmap image, com.elvaria.core.Enum.SizeType size) {

		byte[] blob = AppConstants.getBlobFromBitmap(image);

		ContentValues values = new ContentValues();

		// When size is neither thumb nor full, values stays empty and no image column is set.
		if(size.equals(com.elvaria.core.Enum.SizeType.thumb)) {
			values.put("thumb_image", blob);
		}
		else if(size.equals(com.elvaria.core.Enum.SizeType.full)) {
			values.put("full_image", blob);
		}

		// Stays 0 when update throws SQLException, the same value as "no row matched".
		long rowID = 0;

		try {
			rowID = AppContext.mSharedDB.update("document", values, "_id=" + getID(), null);
		}
		catch(SQLException e) {
			e.printStackTrace();
		}

		return rowID;
	}
}

/*
 * Holds one search hit read from JSON: the document ID, title, page number, matching text and a
 * thumbnail URL. initLocalPaths turns that URL into a local file path, and the thumbnail's
 * download state is tracked beside it, starting at not_downloaded.
 */
package com.elvaria.ds;

import app.util.AppHelpers;

import com.google.gson.annotations.SerializedName;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;

public class SearchItem {

	public String getDocID() {
		return mDocID;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public String getResultText() {
		return mResultText;
	}

	public String getThumbFullPath() {
		return mThumbFullPath;
	}

	public DownloadStatus getThumbStatus() {
		return mThumbStatus;
	}

	public String getThumbURL() {
		return mThumbURL;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setDocID(String mDocID) {
		this.mDocID = mDocID;
	}

	public void setPageNumber(int mPageNumber) {
		this.mPageNumber = mPageNumber;
	}

	public void setResultText(String aResultText) {
		this.mResultText = aResultText;
	}

	public void setThumbFullPath(String aThumbFullPath) {
		this.mThumbFullPath = aThumbFullPath;
	}

	public void setThumbStatus(DownloadStatus mThumbStatus) {
		this.mThumbStatus = mThumbStatus;
	}

	public void setThumbURL(String aThumbURL) {
		this.mThumbURL = aThumbURL;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	@SerializedName("documentid")
	private String mDocID;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("pagenum")
	private int mPageNumber;
	@SerializedName("resulttext")
	private String mResultText;
	@SerializedName("thumbnail")
	private String mThumbURL;

	/**
	 * Builds the path from AppContext.mFolderPath, the document ID, the page number and the last
	 * URL segment; for ID "d7", page 3 and a URL ending "/img/t.jpg" it yields the folder path
	 * followed by "d7_3_t.jpg". The thumbnail URL must be set first, and split drops trailing
	 * empty pieces, so a URL ending in "/" uses the segment before that slash.
	 */
	public void initLocalPaths() {
		String urlParts[] = getThumbURL().split("/");
		setThumbFullPath(AppHelpers
				.newStringBuilderWith(
						AppContext.mFolderPath + getDocID() + "_"
								+ getPageNumber() + "_")
				.append(urlParts[urlParts.length - 1]).toString());
	}

	/**
	 * Neither field has a JSON key; both are filled locally once the item has been parsed.
	 */
	private DownloadStatus mThumbStatus = DownloadStatus.not_downloaded;
	private String mThumbFullPath;
}

/*
 * Realm-stored record of one document, keyed by mDocID and filled from JSON through Gson names
 * such as "id", "Title", "thumbUrl" and "baseUrl". Persisted fields are reached through
 * realmGet$/realmSet$ methods so Realm's proxy can serve managed objects, while the @Ignore
 * progress and counters live only on the Java instance. initLocalPaths and deleteFiles share one
 * naming rule: files in AppContext.mFolderPath are prefixed with the document ID and "_", so
 * changing one requires changing the other. The URL getters pass stored URLs through
 * StringHelpers.customURL, and isDocumentUpdated compares the server's last-modified string with a
 * saved copy.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;
import com.elvaria.core.StringHelpers;
import com.elvaria.ds.ModelInterfaces.Document;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMDocumentRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.File;

public class RLMDocument extends RealmObject implements Document,
		com_elvaria_ds_realm_RLMDocumentRealmProxyInterface {
	/**
	 * Equal the field names mDocID, title and mPublisherID, for code that names those fields as
	 * strings; renaming a field means changing its constant.
	 */
	static final public String PROPERTY_DOCUMENT_ID = "mDocID";
	static final public String PROPERTY_TITLE = "title";
	static final public String PROPERTY_NAME_PUBLISHER_ID = "mPublisherID";

	/**
	 * Public fields bypass Realm's proxy, so a managed instance must be accessed through the
	 * methods below rather than these fields.
	 */
	@SerializedName("PublishDate")
	public String mPublishDate;
	@SerializedName("id")
	@PrimaryKey
	private String mDocID;
	@SerializedName("Title")
	public String title;
	@SerializedName("NumberOfPages")
	private int mPageCount;
	/**
	 * Stores DownloadStatus.getValue(), decoded by getDownloadStatus through
	 * DownloadStatus.fromShort.
	 */
	private short mDownloadStatus;
	/**
	 * Filled by initLocalPaths rather than from JSON.
	 */
	public  String mThumbImagePath;
	@SerializedName("thumbUrl")
	private String mThumpURL;
	@SerializedName("pageURL")
	private String mPageURL;
	@SerializedName("baseUrl")
	private String mBaseURL;
	private String mPublisherID;
	@SerializedName("LastModifiedDate")
	public  String mLastModifiedDate;
	@SerializedName("PDFFileName")
	private String mPDFFileName;
	/**
	 * Filled by initLocalPaths from mPageHighResURL.
	 */
	private String mFullImagePath;
	private String mPageHighResURL;
	private String Type;

	@Ignore
	private short mDownloadProgress;
	@Ignore
	private short mThumbCount;
	@Ignore
	private short mLinkCount;
	@Ignore
	private short mFullCount;
	public RLMDocumentDetails details;
	/**
	 * Compared with mLastModifiedDate by isDocumentUpdated; this class writes it only through
	 * realmSet$savedPublishDate.
	 */
	public  String savedPublishDate;

	public RLMDocument() {
		// Realm proxies need their object context injected on construction
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Builds both cache paths as mFolderPath + docID + "_" + the file name taken from the raw URL,
	 * not the customURL form. For example, ID "42" and a thumbnail file name "t.jpg" give
	 * mFolderPath + "42_t.jpg". The concatenation adds no separator, so mFolderPath must end with
	 * one. mDocID, mThumpURL and mPageHighResURL must be set first, and on a managed object the
	 * call needs a Realm write transaction because it uses setters.
	 */
	public void initLocalPaths() {
		setThumbImagePath(AppContext.mFolderPath + realmGet$mDocID() + "_" + AppConstants.getFileNameFromURL(realmGet$mThumpURL()));
		setFullImagePath(AppContext.mFolderPath + realmGet$mDocID() + "_" + AppConstants.getFileNameFromURL(realmGet$mPageHighResURL()));
	}
	/**
	 * Removes every file in mFolderPath whose name begins with this document's ID and "_", the
	 * prefix initLocalPaths gives the cached images. It does nothing when the folder does not exist.
	 */
	public void deleteFiles() {
		File folder = new File(AppContext.mFolderPath);
		if(folder.exists()){
			File[] files = folder.listFiles();
			for(File f : files){
				// The prefix includes "_", so ID "4" matches "4_t.jpg" but not "42_t.jpg", which
				// belongs to another document.
				if(f.getName().startsWith(realmGet$mDocID() + "_")){
					f.delete();
				}
			}
		}

	}

	 @Override
	 public String getTitle() {
		 return realmGet$title();
	 }

	 public String getPublishDate() {
		 return realmGet$mPublishDate();
	 }

	 public String getPDFFileName() {
		 return realmGet$mPDFFileName();
	 }

	 public int getPageCount() {
		 return realmGet$mPageCount();
	 }

	 /**
	  * The stored value is left unchanged; only the returned copy is passed through
	  * StringHelpers.customURL.
	  */
	 public String getPageURL() {
		 return StringHelpers.customURL(realmGet$mPageURL());
	 }


	 public String getCatalogName() {
		 int lastSlash = realmGet$mBaseURL().lastIndexOf('/');

		 String justBase = realmGet$mBaseURL().substring(0, lastSlash);

		 int newLast = justBase.lastIndexOf('/');
		 newLast += 1;

		 // Slicing mBaseURL with justBase's length gives the same text as slicing justBase, since
		 // justBase is its prefix.
		 return realmGet$mBaseURL().substring(newLast, justBase.length());
	 }

	 public String getPageHighResURL() {
		 return realmGet$mPageHighResURL();
	 }

	 /**
	  * True only when both strings are present, they differ, and the last-modified value is not
	  * the literal "01/01/0001 00:00:00". The comparison is exact string equality, so the same
	  * moment written in another format counts as an update.
	  */
	 public Boolean isDocumentUpdated(){
	 	if (realmGet$savedPublishDate() == null || realmGet$mLastModifiedDate() ==null){
	 		return false;
		}
	 	if (realmGet$mLastModifiedDate().equals(realmGet$savedPublishDate())){
	 		return false;
		}
	 	if(realmGet$mLastModifiedDate().equals("01/01/0001 00:00:00")) {
	 		return false;
		}

	 		return true;
	 }

	 public String getDocID() {
		 return realmGet$mDocID();
	 }

	 public String getBaseURL() {
		 return StringHelpers.customURL(realmGet$mBaseURL());
	 }

	 public String getPublisherID() {
		 return realmGet$mPublisherID();
	 }

	 public String getThumpURL() {
		 return StringHelpers.customURL(realmGet$mThumpURL());
	 }

	 public String getThumbImagePath() {
		 return realmGet$mThumbImagePath();
	 }

	 @Override
	 public DownloadStatus getDownloadStatus() {
		 return DownloadStatus.fromShort(realmGet$mDownloadStatus());
	 }


	 public short getDownloadProgress() {
		 return mDownloadProgress;
	 }

	 public short getThumbCount() {
		 return mThumbCount;
	 }

	 public short getLinkCount() {
		 return mLinkCount;
	 }

	 public short getFullCount() {
		 return mFullCount;
	 }

	 public String getLastModifiedDate() {
		 return realmGet$mLastModifiedDate();
	 }

	 public void setTitle(String title) {
		 realmSet$title(title);
	 }

	public void setPDFFileName(String filename) {
		realmSet$mPDFFileName(filename);
	}


	public void setPublishDate(String date) {
		realmSet$mPublishDate(date);
	}

	public void setPageCount(int pageCount) {
		realmSet$mPageCount(pageCount);
	}

	/**
	 * Passing null throws NullPointerException from getValue before anything is written.
	 */
	public void setDownloadStatus(DownloadStatus downloadStatus) {
		realmSet$mDownloadStatus(downloadStatus.getValue());
	}

	public void setThumbImagePath(String thumbImagePath) {
		realmSet$mThumbImagePath(thumbImagePath);
	}

	public void setThumpURL(String thumpURL) {
		realmSet$mThumpURL(thumpURL);
	}

	public void setPageURL(String pageURL) {
		realmSet$mPageURL(pageURL);
	}

	public void setBaseURL(String baseURL) {
		realmSet$mBaseURL(baseURL);
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		realmSet$mLastModifiedDate(lastModifiedDate);
	}

	public void setPublisherID(String publisherID) {
		realmSet$mPublisherID(publisherID);
	}

	public void setDocID(String docID) {
		realmSet$mDocID(docID);
	}

	public void setFullImagePath(String fullImagePath) {
		realmSet$mFullImagePath(fullImagePath);
	}

	public void setDownloadProgress(short downloadProgress) {
		this.mDownloadProgress = downloadProgress;
	}

	public void setPageHighResURL(String pageHighResURL) {
		realmSet$mPageHighResURL(pageHighResURL);
	}

	public void setThumbCount(short thumbCount) {
		this.mThumbCount = thumbCount;
	}

	public void setFullCount(short fullCount) {
		this.mFullCount = fullCount;
	}

	public void setLinkCount(short linkCount) {
		this.mLinkCount = linkCount;
	}

	/**
	 * Realm proxy accessors: on an unmanaged object each reads or writes one field; for a managed
	 * object Realm's proxy overrides them to reach the database.
	 */
	@Override
	public String realmGet$Type() {
		return Type;
	}

	public RLMDocumentDetails getDetails() {
		return realmGet$details();
	}

	public void setDetails(RLMDocumentDetails details) {
		realmSet$details(details);
	}

	@Override
	public RLMDocumentDetails realmGet$details() {
		return details;
	}

	@Override
	public String realmGet$mBaseURL() {
		return mBaseURL;
	}

	@Override
	public String realmGet$mDocID() {
		return mDocID;
	}

	@Override
	public short realmGet$mDownloadStatus() {
		return mDownloadStatus;
	}

	@Override
	public String realmGet$mFullImagePath() {
		return mFullImagePath;
	}

	@Override
	public String realmGet$mLastModifiedDate() {
		return mLastModifiedDate;
	}

	@Override
	public String realmGet$mPDFFileName() {
		return mPDFFileName;
	}

	@Override
	public int realmGet$mPageCount() {
		return mPageCount;
	}

	@Override
	public String realmGet$mPageHighResURL() {
		return mPageHighResURL;
	}

	@Override
	public String realmGet$mPageURL() {
		return mPageURL;
	}

	@Override
	public String realmGet$mPublishDate() {
		return mPublishDate;
	}

	@Override
	public String realmGet$mPublisherID() {
		return mPublisherID;
	}

	@Override
	public String realmGet$mThumbImagePath() {
		return mThumbImagePath;
	}

	@Override
	public String realmGet$mThumpURL() {
		return mThumpURL;
	}

	@Override
	public String realmGet$savedPublishDate() {
		return savedPublishDate;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public void realmSet$Type(String type) {
		this.Type = type;
	}

	@Override
	public void realmSet$details(RLMDocumentDetails details) {
		this.details = details;
	}

	@Override
	public void realmSet$mBaseURL(String mBaseURL) {
		this.mBaseURL = mBaseURL;
	}

	@Override
	public void realmSet$mDocID(String mDocID) {
		this.mDocID = mDocID;
	}

	@Override
	public void realmSet$mDownloadStatus(short mDownloadStatus) {
		this.mDownloadStatus = mDownloadStatus;
	}

	@Override
	public void realmSet$mFullImagePath(String mFullImagePath) {
		this.mFullImagePath = mFullImagePath;
	}

	@Override
	public void realmSet$mLastModifiedDate(String mLastModifiedDate) {
		this.mLastModifiedDate = mLastModifiedDate;
	}

	@Override
	public void realmSet$mPDFFileName(String mPDFFileName) {
		this.mPDFFileName = mPDFFileName;
	}

	@Override
	public void realmSet$mPageCount(int mPageCount) {
		this.mPageCount = mPageCount;
	}

	@Override
	public void realmSet$mPageHighResURL(String mPageHighResURL) {
		this.mPageHighResURL = mPageHighResURL;
	}

	@Override
	public void realmSet$mPageURL(String mPageURL) {
		this.mPageURL = mPageURL;
	}

	@Override
	public void realmSet$mPublishDate(String mPublishDate) {
		this.mPublishDate = mPublishDate;
	}

	@Override
	public void realmSet$mPublisherID(String mPublisherID) {
		this.mPublisherID = mPublisherID;
	}

	@Override
	public void realmSet$mThumbImagePath(String mThumbImagePath) {
		this.mThumbImagePath = mThumbImagePath;
	}

	@Override
	public void realmSet$mThumpURL(String mThumpURL) {
		this.mThumpURL = mThumpURL;
	}

	@Override
	public void realmSet$savedPublishDate(String savedPublishDate) {
		this.savedPublishDate = savedPublishDate;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}
}

/*
 * Describes one page of a document as a Realm record. Gson fills it from JSON, and it also carries
 * local download state. Image names, size, version and the docid come from JSON. The three Realm
 * lists hold the page's image links, links and videos. The three download statuses are stored as
 * shorts and exposed as DownloadStatus values through paired conversions. The local image paths
 * are built from a shared folder path plus docid and page id, either by initLocalPaths or lazily
 * on the first getFullImagePath call. Every getter and setter goes through the realmGet$/realmSet$
 * accessors, so it works on both unmanaged and managed instances.
 */
package com.elvaria.ds.realm;

import app.util.AppHelpers;

import com.google.gson.annotations.SerializedName;
import com.elvaria.core.AppContext;
import com.elvaria.core.Enum.DownloadStatus;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_elvaria_ds_realm_RLMPageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RLMPage extends RealmObject implements com_elvaria_ds_realm_RLMPageRealmProxyInterface
{
    /**
     * This constant names the Java field, not the JSON key id, because Realm queries address
     * fields by their persisted property names. Renaming mPageID means changing this constant too.
     */
    public static final String PROPERTY_PAGE_ID = "mPageID";

	/**
	 * Gson fills the annotated fields from JSON keys that differ from the field names. For
	 * example, sequence goes into mPageIndex and svgimg into mNormalImageName.
	 */
	@SerializedName("sequence")
	private int mPageIndex;
	
	@SerializedName("id")
	private String mPageID;

	@SerializedName("version")
	private String mVersion;
	
	@SerializedName("width")
	private int mWidth;
	
	@SerializedName("height")
	private int mHeight;
	
	@SerializedName("svgimg")
	private String mNormalImageName;
	
	@SerializedName("thumb")
	private String mThumbImageName;
	
	@SerializedName("iphoneImage")
	private String mHiResImageName;
	
	@SerializedName("docid")
	private String mDocid; // docid, used for local file path
	
	/**
	 * These are the child records of the page. An unmanaged instance leaves each list null until
	 * it is parsed or set.
	 */
	public RealmList<RLMImageLink> mImages;
	public RealmList<RLMLink> mLinks;
	public RealmList<RLMVideoLink> mVideos;

	private String mThumbImagePath; // local file path
	private String mFullImagePath; // local file path
	
	/**
	 * Each status holds DownloadStatus.getValue() as a short, and the getters convert it back with
	 * DownloadStatus.fromShort. Any new enum value must round-trip through both conversions.
	 */
	private short/*DownloadStatus*/ mFullStatus;
	private short/*DownloadStatus*/ mThumbStatus;
	private short/*DownloadStatus*/ mLinkStatus;
	private boolean hasLinks;
	
	private boolean mIsThumbShown;

	public RLMPage()
	{
		super();
		// Injection comes first because the status writes below go through the accessors, which
		// need the Realm context on a proxy.
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// Every new page starts with all three statuses at not_downloaded. Link status is written
		// with realmSet$ directly, which stores the same short that setLinkStatus would.
		setThumbStatus(DownloadStatus.not_downloaded);
		setFullStatus(DownloadStatus.not_downloaded);
		realmSet$mLinkStatus(DownloadStatus.not_downloaded.getValue());
	}
	
	public String getDocID()
	{
		return realmGet$mDocid();
	}
	
	/**
	 * The path is built on first use when it is still null. Building it also overwrites the
	 * thumbnail path. After that call the result is never null, because string concatenation turns
	 * null parts into the text null.
	 */
	public String getFullImagePath()
	{
		if (realmGet$mFullImagePath() == null)
		{
			initLocalPaths();
		}
		
		return realmGet$mFullImagePath();
	}
	
	public DownloadStatus getFullStatus()
	{
		// fromShort converts the stored short back into the enum, so the value here is only as
		// valid as the short last written by setFullStatus or the constructor.
		return DownloadStatus.fromShort(realmGet$mFullStatus());
	}
	
	public boolean getHasLinks()
	{
		return realmGet$hasLinks();
	}
	
	public int getHeight()
	{
		return realmGet$mHeight();
	}
	
	public String getHiResImageName()
	{
		return realmGet$mHiResImageName();
	}
	
	public RealmList<RLMImageLink> getImages()
	{
		return realmGet$mImages();
	}
	
	public DownloadStatus getLinkStatus()
	{
		return DownloadStatus.fromShort(realmGet$mLinkStatus());
	}
	
	public String getNormalImageName()
	{
		return realmGet$mNormalImageName();
	}
	
	public String getPageID()
	{
		return realmGet$mPageID();
	}
	
	public int getPageIndex()
	{
		return realmGet$mPageIndex();
	}
	
	public String getThumbImageName()
	{
		return realmGet$mThumbImageName();
	}
	
	/**
	 * Unlike getFullImagePath, this getter does not build the path on demand. It stays null until
	 * initLocalPaths, setThumbImagePath or getFullImagePath has run.
	 */
	public String getThumbImagePath()
	{
		return realmGet$mThumbImagePath();
	}
	
	public boolean getThumbShown()
	{
		return realmGet$mIsThumbShown();
	}

	public DownloadStatus getThumbStatus()
	{
		return DownloadStatus.fromShort(realmGet$mThumbStatus());
	}
	
	public String getVersion()
	{
		return realmGet$mVersion();
	}
	
	public RealmList<RLMVideoLink> getVideos()
	{
		return realmGet$mVideos();
	}
	
	public int getWidth()
	{
		return realmGet$mWidth();
	}
	
	/**
	 * Both paths share one prefix: folder path, docid, underscore, page id, underscore. With
	 * folder F/, docid d7, page p3, thumb t.png and hi-res h.png, the paths are F/d7_p3_t.png and
	 * F/d7_p3_h.png. The full path uses the hi-res name, not the normal image name. Each call
	 * overwrites both stored paths.
	 */
	public void initLocalPaths()
	{
		String filePathPrefix = AppContext.mFolderPath + realmGet$mDocid() + "_" + realmGet$mPageID() + "_";
		
		setThumbImagePath(
				AppHelpers
						.newStringBuilderWith(filePathPrefix)
						.append(getThumbImageName())
						.toString()); // document id, page id, image name

		// A null hi-res name still produces a path, ending in the text null.
		setFullImagePath(filePathPrefix + getHiResImageName());
	}

	public void setDocID(String docID)
	{
		realmSet$mDocid(docID);
	}
	
	public void setFullImagePath(String fullImagePath)
	{
		realmSet$mFullImagePath(fullImagePath);
	}
	
	/**
	 * Stores the enum as its short value. A null status throws a NullPointerException before
	 * anything is written.
	 */
	public void setFullStatus(DownloadStatus status)
	{
		realmSet$mFullStatus(status.getValue());
	}
	
	public void setHasLinks(boolean hasLinks)
	{
		realmSet$hasLinks(hasLinks);
	}
	
	public void setHeight(int height)
	{
		realmSet$mHeight(height);
	}
	
	public void setHiResImageName(String hiResImageName)
	{
		realmSet$mHiResImageName(hiResImageName);
	}
	
	public void setImages(RealmList<RLMImageLink> images)
	{
		realmSet$mImages(images);
	}
	
	public RealmList<RLMLink> getLinks()
	{
		return realmGet$mLinks();
	}
	
	public void setLinkStatus(DownloadStatus status)
	{
		// Uses the same short encoding as the other two statuses, so getLinkStatus decodes it with
		// the same fromShort.
		realmSet$mLinkStatus(status.getValue());
	}
	
	public void setLinks(RealmList<RLMLink> links)
	{
		realmSet$mLinks(links);
	}
	
	public void setNormalImageName(String normalImageName)
	{
		realmSet$mNormalImageName(normalImageName);
	}
	
	public void setPageID(String pageID)
	{
		realmSet$mPageID(pageID);
	}
	
	public void setPageIndex(int pageIndex)
	{
		realmSet$mPageIndex(pageIndex);
	}
	
	public void setThumbImageName(String thumbImageName)
	{
		realmSet$mThumbImageName(thumbImageName);
	}
	
	public void setThumbImagePath(String thumbImagePath)
	{
		realmSet$mThumbImagePath(thumbImagePath);
	}
	
	public void setThumbShown(boolean thumbShown)
	{
		realmSet$mIsThumbShown(thumbShown);
	}
	
	public void setThumbStatus(DownloadStatus status)
	{
		realmSet$mThumbStatus(status.getValue());
	}
	
	public void setVersion(String version)
	{
		realmSet$mVersion(version);
	}
	
	public void setVideos(RealmList<RLMVideoLink> videos)
	{
		realmSet$mVideos(videos);
	}
	
	public void setWidth(int width)
	{
		realmSet$mWidth(width);
	}

	@Override
	public String realmGet$mFullImagePath()
	{
		return mFullImagePath;
	}

	@Override
	public short realmGet$mFullStatus()
	{
		return mFullStatus;
	}

	@Override
	public boolean realmGet$hasLinks()
	{
		return hasLinks;
	}

	@Override
	public int realmGet$mHeight()
	{
		return mHeight;
	}

	@Override
	public String realmGet$mHiResImageName()
	{
		return mHiResImageName;
	}

	@Override
	public RealmList realmGet$mImages()
	{
		return mImages;
	}

	@Override
	public short realmGet$mLinkStatus()
	{
		return mLinkStatus;
	}

	@Override
	public String realmGet$mNormalImageName()
	{
		return mNormalImageName;
	}

	@Override
	public String realmGet$mPageID()
	{
		return mPageID;
	}

	@Override
	public int realmGet$mPageIndex()
	{
		return mPageIndex;
	}

	@Override
	public String realmGet$mThumbImageName()
	{
		return mThumbImageName;
	}

	@Override
	public String realmGet$mThumbImagePath()
	{
		return mThumbImagePath;
	}

	@Override
	public short realmGet$mThumbStatus()
	{
		return mThumbStatus;
	}

	@Override
	public String realmGet$mVersion()
	{
		return mVersion;
	}

	@Override
	public int realmGet$mWidth()
	{
		return mWidth;
	}

    @Override
    public RealmList realmGet$mLinks()
	{
		return mLinks;
	}

	@Override
	public RealmList realmGet$mVideos()
	{
		return mVideos;
	}

	@Override
	public boolean realmGet$mIsThumbShown()
	{
		return mIsThumbShown;
	}

	@Override
	public String realmGet$mDocid()
	{
		return mDocid;
	}

	@Override
	public void realmSet$mFullImagePath(String mFullImagePath)
	{
		this.mFullImagePath = mFullImagePath;
	}

	@Override
	public void realmSet$mFullStatus(short mFullStatus)
	{
		this.mFullStatus = mFullStatus;
	}

	@Override
	public void realmSet$hasLinks(boolean hasLinks)
	{
		this.hasLinks = hasLinks;
	}

	@Override
	public void realmSet$mHeight(int mHeight)
	{
		this.mHeight = mHeight;
	}

	@Override
	public void realmSet$mHiResImageName(String mHiResImageName)
	{
		this.mHiResImageName = mHiResImageName;
	}

	@Override
	public void realmSet$mImages(RealmList mImages)
	{
		this.mImages = mImages;
	}

	@Override
	public void realmSet$mLinks(RealmList mLinks)
	{
		this.mLinks = mLinks;
	}

	@Override
	public void realmSet$mLinkStatus(short mLinkStatus)
	{
		this.mLinkStatus = mLinkStatus;
	}

	@Override
	public void realmSet$mNormalImageName(String mNormalImageName)
	{
		this.mNormalImageName = mNormalImageName;
	}

	@Override
	public void realmSet$mPageID(String mPageID)
	{
		this.mPageID = mPageID;
	}

	@Override
	public void realmSet$mPageIndex(int mPageIndex)
	{
		this.mPageIndex = mPageIndex;
	}

	@Override
	public void realmSet$mThumbImageName(String mThumbImageName)
	{
		this.mThumbImageName = mThumbImageName;
	}

	@Override
	public void realmSet$mThumbImagePath(String mThumbImagePath)
	{
		this.mThumbImagePath = mThumbImagePath;
	}

	@Override
	public void realmSet$mThumbStatus(short mThumbStatus)
	{
		this.mThumbStatus = mThumbStatus;
	}

	@Override
	public void realmSet$mVersion(String mVersion)
	{
		this.mVersion = mVersion;
	}

	@Override
	public void realmSet$mWidth(int mWidth)
	{
		this.mWidth = mWidth;
	}

	@Override
	public void realmSet$mVideos(RealmList mVideos)
	{
		this.mVideos = mVideos;
	}

	@Override
	public void realmSet$mIsThumbShown(boolean mIsThumbShown)
	{
		this.mIsThumbShown = mIsThumbShown;
	}

	@Override
	public void realmSet$mDocid(String mDocid)
	{
		this.mDocid = mDocid;
	}
}

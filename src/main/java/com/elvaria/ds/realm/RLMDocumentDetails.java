/*
 * Realm-stored detail record for one document, keyed by the JSON "docid" and parsed with Gson
 * names such as "issueName", "pdfURL", "toc_page" and "v". Besides scalar settings it owns two
 * RealmLists, table-of-contents items and pages, which Gson or setTOCItems/setPages fill. Every
 * public getter and setter goes through the realmGet$/realmSet$ pair of its field, which Realm's
 * proxy overrides for managed objects.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMDocumentDetailsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Class used for loading all required details
 */
public class RLMDocumentDetails extends RealmObject
		implements com_elvaria_ds_realm_RLMDocumentDetailsRealmProxyInterface {

	/**
	 * Same value as RLMDocument.PROPERTY_DOCUMENT_ID, because both classes name their key field
	 * mDocID.
	 */
	static final public String PROPERTY_DOCUMENT_ID = "mDocID";
	@SerializedName("docid")
	@PrimaryKey
	private String mDocID;
	private long mID;
	@SerializedName("issueName")
	private String mIssueName;
	@SerializedName("pdfURL")
	private String mpdfURL;
	/**
	 * Boxed, so it stays null when the JSON omits "enablePageLinks"; getIsEnabledPageLinks returns
	 * that null, and unboxing it throws NullPointerException.
	 */
	@SerializedName("enablePageLinks")
	private Boolean mEnablePageLinks;
	/**
	 * Ints left out of the JSON stay 0, since Gson keeps a field's default when its key is
	 * missing.
	 */
	@SerializedName("toc_page")
	private int mToc;
	@SerializedName("toc_type")
	private int mTocType;
	@SerializedName("v")
	private int mVersion;
	/**
	 * Public fields bypass Realm's proxy, so use getImagesHeight and getImagesWidth on a managed
	 * instance.
	 */
	@SerializedName("images_height")
	public int mImagesHeight;
	@SerializedName("images_width")
	public  int mImagesWidth;
    /**
     * On an unmanaged object these are null until Gson or a setter fills them; a setter replaces
     * the whole list rather than adding to it.
     */
    private RealmList<RLMTOCItem> mTOCItems;
	private RealmList<RLMPage> mPages;

	public RLMDocumentDetails() {
		// Realm proxies need their object context injected on construction
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getDocumentID() {
		return realmGet$mDocID();
	}

	public String getIssueName() {
		return realmGet$mIssueName();
	}

	public String getPDFURL() {
		return realmGet$mpdfURL();
	}

	public Boolean getIsEnabledPageLinks() {
		return realmGet$mEnablePageLinks();
	}

	public int getTocPage() {
		return realmGet$mToc();
	}

	public void setTocPage(int numberPage) {
		 realmSet$mToc(numberPage);
	}

	public int getTocType() {
		return realmGet$mTocType();
	}

	public void setTocType(int tocType) {
		realmSet$mTocType(tocType);
	}

    /**
     * Returns the list itself, not a copy, so changes made to it change this record's list.
     */
    public RealmList<RLMTOCItem> getTOCItems() {
		return realmGet$mTOCItems();
	}

	public RealmList<RLMPage> getPages() {
		return realmGet$mPages();
	}

	public int getVersion() {
		return realmGet$mVersion();
	}

	public void setDocumentID(String docid) {
		realmSet$mDocID(docid);
	}

	public void setIssueName(String issueName) {
		realmSet$mIssueName(issueName);
	}

    public void setTOCItems(RealmList<RLMTOCItem> tocItems){
		realmSet$mTOCItems(tocItems);
	}

	public void setPages(RealmList<RLMPage> pages){
		realmSet$mPages(pages);
	}

	public void setVersion(int version) {
		realmSet$mVersion(version);
	}

	public void setIsEnabledPageLinks(Boolean enablePageLinks) {
		realmSet$mEnablePageLinks(enablePageLinks);
	}

	public void setPDFURL(String pdfURL) {
		realmSet$mpdfURL(pdfURL);
	}

	public void setImagesHeight(int imagesH) {
		realmSet$mImagesHeight(imagesH);
	}

	public int getImagesHeight() {
		return realmGet$mImagesHeight();
	}

	public void setImagesWidth(int imagesW) {
		realmSet$mImagesWidth(imagesW);
	}

	public int getImagesWidth() {
		return realmGet$mImagesWidth();
	}

	/**
	 * Proxy accessors: each reads or writes one field on an unmanaged object and is overridden by
	 * Realm's proxy on a managed one.
	 */
	@Override
	public String realmGet$mDocID() {
		return mDocID;
	}

	@Override
	public Boolean realmGet$mEnablePageLinks() {
		return mEnablePageLinks;
	}

	@Override
	public long realmGet$mID() {
		return mID;
	}

	@Override
	public int realmGet$mImagesHeight() {
		return mImagesHeight;
	}

	@Override
	public int realmGet$mImagesWidth() {
		return mImagesWidth;
	}

	@Override
	public String realmGet$mIssueName() {
		return mIssueName;
	}

	@Override
	public RealmList<RLMPage> realmGet$mPages() {
		return mPages;
	}

	@Override
	public RealmList<RLMTOCItem> realmGet$mTOCItems() {
		return mTOCItems;
	}

	@Override
	public int realmGet$mToc() {
		return mToc;
	}

	@Override
	public int realmGet$mTocType() {
		return mTocType;
	}

	@Override
	public int realmGet$mVersion() {
		return mVersion;
	}

	@Override
	public String realmGet$mpdfURL() {
		return mpdfURL;
	}

	@Override
	public void realmSet$mDocID(String mDocID) {
		this.mDocID = mDocID;
	}

	@Override
	public void realmSet$mEnablePageLinks(Boolean mEnablePageLinks) {
		this.mEnablePageLinks = mEnablePageLinks;
	}

	@Override
	public void realmSet$mID(long mID) {
		this.mID = mID;
	}

	@Override
	public void realmSet$mImagesHeight(int mImagesHeight) {
		this.mImagesHeight = mImagesHeight;
	}

	@Override
	public void realmSet$mImagesWidth(int mImagesWidth) {
		this.mImagesWidth = mImagesWidth;
	}

	@Override
	public void realmSet$mIssueName(String mIssueName) {
		this.mIssueName = mIssueName;
	}

	@Override
	public void realmSet$mPages(RealmList<RLMPage> mPages) {
		this.mPages = mPages;
	}

	@Override
	public void realmSet$mTOCItems(RealmList<RLMTOCItem> mTOCItems) {
		this.mTOCItems = mTOCItems;
	}

	@Override
	public void realmSet$mToc(int mToc) {
		this.mToc = mToc;
	}

	@Override
	public void realmSet$mTocType(int mTocType) {
		this.mTocType = mTocType;
	}

	@Override
	public void realmSet$mVersion(int mVersion) {
		this.mVersion = mVersion;
	}

	@Override
	public void realmSet$mpdfURL(String mpdfURL) {
		this.mpdfURL = mpdfURL;
	}
}

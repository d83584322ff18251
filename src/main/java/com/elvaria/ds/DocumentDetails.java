/*
 * Gson target for a document's detail JSON: issue name, page-link switch, image size,
 * table-of-contents page, version and PDF URL. It also owns the page list that Document.getPages
 * hands out, so pages added through Document land here. The table-of-contents list has no initial
 * value and is null until it is set.
 */
package com.elvaria.ds;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DocumentDetails {

    @SerializedName("docid")
    private String mDocID;

    @SerializedName("enablePageLinks")
    private Boolean mEnablePageLinks;

    /**
     * Image height and width are public and stay 0 when the JSON lacks them.
     */
    @SerializedName("images_height")
    public int mImagesHeight;

    @SerializedName("images_width")
    public int mImagesWidth;

    @SerializedName("issueName")
    private String mIssueName;

    @SerializedName("toc_page")
    private int mToc;

    @SerializedName("v")
    private int mVersion;

    @SerializedName("pdfURL")
    private String mpdfURL;


    private long mID;

    /**
     * getTOCItems returns null unless setTOCItems ran or deserialization filled this field.
     */
    ArrayList <com.elvaria.ds.TOCItem> tocItems;
    ArrayList < Page> pages = new ArrayList<>();

    public String getDocumentID() {
        return mDocID;
    }

    public Boolean getIsEnabledPageLinks() {
        return mEnablePageLinks;
    }

    public String getIssueName() {
        return mIssueName;
    }

    public String getPDFURL() {
        return mpdfURL;
    }

    /**
     * Empty unless the JSON carries "pages" or setPages was called.
     */
    public ArrayList<Page> getPages() {
        return pages;
    }

    public ArrayList<TOCItem> getTOCItems() {
        return tocItems;
    }

    public int getTocPage() {
        return mToc;
    }

    public void setTocPage(int Toc) {
        mToc = Toc;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getImagesHeight() {
        return mImagesHeight;
    }

    public int getImagesWidth() {
        return mImagesWidth;
    }

    public void setDocumentID(String documentID) {
        mDocID = documentID;
    }

    public void setIsEnabledPageLinks(Boolean enablePageLinks) {
        mEnablePageLinks = enablePageLinks;
    }

    public void setIssueName(String issueName) {
        mIssueName = issueName;
    }

    public void setPDFURL(String pdfURL) {
        mpdfURL = pdfURL;
    }

    /**
     * Replaces the list object itself; a list obtained earlier from getPages, including through
     * Document.getPages, no longer reflects later changes here.
     */
    public void setPages(ArrayList < com.elvaria.ds.Page> pages) {
        this.pages = pages;
    }

    public void setTOCItems(ArrayList < com.elvaria.ds.TOCItem> TOCItems) {
        tocItems = TOCItems;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setImagesHeight(int imagesHeight) {
        mImagesHeight = imagesHeight;
    }

    public void setImagesWidth(int imagesWidth) {

        mImagesWidth = imagesWidth;
    }
}

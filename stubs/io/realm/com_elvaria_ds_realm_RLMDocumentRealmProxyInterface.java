// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

import com.elvaria.ds.realm.RLMDocumentDetails;

public interface com_elvaria_ds_realm_RLMDocumentRealmProxyInterface {
    String realmGet$Type();
    RLMDocumentDetails realmGet$details();
    String realmGet$mBaseURL();
    String realmGet$mDocID();
    short realmGet$mDownloadStatus();
    String realmGet$mFullImagePath();
    String realmGet$mLastModifiedDate();
    String realmGet$mPDFFileName();
    int realmGet$mPageCount();
    String realmGet$mPageHighResURL();
    String realmGet$mPageURL();
    String realmGet$mPublishDate();
    String realmGet$mPublisherID();
    String realmGet$mThumbImagePath();
    String realmGet$mThumpURL();
    String realmGet$savedPublishDate();
    String realmGet$title();
    void realmSet$Type(String type);
    void realmSet$details(RLMDocumentDetails details);
    void realmSet$mBaseURL(String mBaseURL);
    void realmSet$mDocID(String mDocID);
    void realmSet$mDownloadStatus(short mDownloadStatus);
    void realmSet$mFullImagePath(String mFullImagePath);
    void realmSet$mLastModifiedDate(String mLastModifiedDate);
    void realmSet$mPDFFileName(String mPDFFileName);
    void realmSet$mPageCount(int mPageCount);
    void realmSet$mPageHighResURL(String mPageHighResURL);
    void realmSet$mPageURL(String mPageURL);
    void realmSet$mPublishDate(String mPublishDate);
    void realmSet$mPublisherID(String mPublisherID);
    void realmSet$mThumbImagePath(String mThumbImagePath);
    void realmSet$mThumpURL(String mThumpURL);
    void realmSet$savedPublishDate(String savedPublishDate);
    void realmSet$title(String title);
}

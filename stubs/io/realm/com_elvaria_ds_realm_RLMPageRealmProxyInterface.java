// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMPageRealmProxyInterface {
    String realmGet$mFullImagePath();
    short realmGet$mFullStatus();
    boolean realmGet$hasLinks();
    int realmGet$mHeight();
    String realmGet$mHiResImageName();
    RealmList realmGet$mImages();
    short realmGet$mLinkStatus();
    String realmGet$mNormalImageName();
    String realmGet$mPageID();
    int realmGet$mPageIndex();
    String realmGet$mThumbImageName();
    String realmGet$mThumbImagePath();
    short realmGet$mThumbStatus();
    String realmGet$mVersion();
    int realmGet$mWidth();
    RealmList realmGet$mLinks();
    RealmList realmGet$mVideos();
    boolean realmGet$mIsThumbShown();
    String realmGet$mDocid();
    void realmSet$mFullImagePath(String mFullImagePath);
    void realmSet$mFullStatus(short mFullStatus);
    void realmSet$hasLinks(boolean hasLinks);
    void realmSet$mHeight(int mHeight);
    void realmSet$mHiResImageName(String mHiResImageName);
    void realmSet$mImages(RealmList mImages);
    void realmSet$mLinks(RealmList mLinks);
    void realmSet$mLinkStatus(short mLinkStatus);
    void realmSet$mNormalImageName(String mNormalImageName);
    void realmSet$mPageID(String mPageID);
    void realmSet$mPageIndex(int mPageIndex);
    void realmSet$mThumbImageName(String mThumbImageName);
    void realmSet$mThumbImagePath(String mThumbImagePath);
    void realmSet$mThumbStatus(short mThumbStatus);
    void realmSet$mVersion(String mVersion);
    void realmSet$mWidth(int mWidth);
    void realmSet$mVideos(RealmList mVideos);
    void realmSet$mIsThumbShown(boolean mIsThumbShown);
    void realmSet$mDocid(String mDocid);
}

// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

import com.elvaria.ds.realm.RLMPage;
import com.elvaria.ds.realm.RLMTOCItem;

public interface com_elvaria_ds_realm_RLMDocumentDetailsRealmProxyInterface {
    String realmGet$mDocID();
    Boolean realmGet$mEnablePageLinks();
    long realmGet$mID();
    int realmGet$mImagesHeight();
    int realmGet$mImagesWidth();
    String realmGet$mIssueName();
    RealmList<RLMPage> realmGet$mPages();
    RealmList<RLMTOCItem> realmGet$mTOCItems();
    int realmGet$mToc();
    int realmGet$mTocType();
    int realmGet$mVersion();
    String realmGet$mpdfURL();
    void realmSet$mDocID(String mDocID);
    void realmSet$mEnablePageLinks(Boolean mEnablePageLinks);
    void realmSet$mID(long mID);
    void realmSet$mImagesHeight(int mImagesHeight);
    void realmSet$mImagesWidth(int mImagesWidth);
    void realmSet$mIssueName(String mIssueName);
    void realmSet$mPages(RealmList<RLMPage> mPages);
    void realmSet$mTOCItems(RealmList<RLMTOCItem> mTOCItems);
    void realmSet$mToc(int mToc);
    void realmSet$mTocType(int mTocType);
    void realmSet$mVersion(int mVersion);
    void realmSet$mpdfURL(String mpdfURL);
}

// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMCombinedPDFRealmProxyInterface {
    String realmGet$libraryID();
    short realmGet$mDownloadStatus();
    String realmGet$mLocalPath();
    String realmGet$mPublishDate();
    String realmGet$mRemotePath();
    String realmGet$title();
    void realmSet$libraryID(String libraryID);
    void realmSet$mDownloadStatus(short mDownloadStatus);
    void realmSet$mLocalPath(String mLocalPath);
    void realmSet$mPublishDate(String mPublishDate);
    void realmSet$mRemotePath(String mRemotePath);
    void realmSet$title(String title);
}

/*
 * Realm-stored record of a library's combined PDF, keyed by its title and filled from JSON through
 * Gson names such as "@libraryname", "@lastmodified" and "@pdfurl". Every public getter and setter
 * of a persisted field goes through the matching realmGet$ or realmSet$ method. On an unmanaged
 * object that method just touches the field; on a managed object Realm's proxy overrides it to
 * reach the database. Download status is stored as a short and converted through DownloadStatus,
 * while download progress is not persisted at all.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;
import com.elvaria.core.Enum.DownloadStatus;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMCombinedPDFRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RLMCombinedPDF extends RealmObject
        implements com_elvaria_ds_realm_RLMCombinedPDFRealmProxyInterface {
    /**
     * Equals the primary-key field name title, for code that must name that field as a string.
     */
    static final public String LIBRARY_NAME_KEY = "title";

    /**
     * Public fields bypass Realm's proxy, so a managed instance must be read and written through
     * the accessor methods, not through these fields.
     */
    @SerializedName("@libraryname")
    @PrimaryKey
    public   String title;
    @SerializedName("@lastmodified")
    public  String mPublishDate;
    /**
     * Holds DownloadStatus.getValue(); getDownloadStatus turns it back with
     * DownloadStatus.fromShort, and isDownloaded and isDownloading compare it directly.
     */
    private short mDownloadStatus;
    public  String mLocalPath;
    @SerializedName("@pdfurl")
    public  String mRemotePath;
    @Ignore
    private short mDownloadProgress;
    /**
     * Equals the field name libraryID, for code that must name that field as a string.
     */
    static final public String LIBRARY_ID_KEY = "libraryID";
    @SerializedName("@libraryid")
    private String libraryID;

    public RLMCombinedPDF() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setTitle(final String title) {
        realmSet$title(title);
    }

    public void setPublicationDate(final String publicationDate) {
        realmSet$mPublishDate(publicationDate);
    }

    /**
     * Stores the enum's short code; passing null throws NullPointerException before anything is
     * written.
     */
    public void setDownloadStatus(final DownloadStatus downloadStatus) {
        realmSet$mDownloadStatus(downloadStatus.getValue());
    }

    public void setLocalPath(final String localPath) {
        realmSet$mLocalPath(localPath);
    }

    public void setRemotePath(final String remotePath) {
        realmSet$mRemotePath(remotePath);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getPublicationDate() {
        return realmGet$mPublishDate();
    }

    public DownloadStatus getDownloadStatus() {
        return DownloadStatus.fromShort(realmGet$mDownloadStatus());
    }

    public String getLocalPath() {
        return realmGet$mLocalPath();
    }

    public String getRemotePath() {
        return realmGet$mRemotePath();
    }


    /**
     * Returns a boxed Boolean that is never null, true only when the stored code equals
     * downloaded's code.
     */
    public Boolean isDownloaded(){
        return realmGet$mDownloadStatus() == DownloadStatus.downloaded.getValue();
    }

    public Boolean isDownloading(){
        return (realmGet$mDownloadStatus() == DownloadStatus.downloading.getValue());
    }

    public void setDownloadProgress(short progress) {
        this.mDownloadProgress = progress;
    }

    public short getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setLibraryID(String libraryID) {
        realmSet$libraryID(libraryID);
    }
    public String getLibraryID() {
        return realmGet$libraryID();
    }

    /**
     * Realm proxy accessors: each only reads or writes one field on an unmanaged object, and
     * Realm's proxy overrides them for a managed one.
     */
    @Override
    public String realmGet$libraryID() {
        return libraryID;
    }

    @Override
    public short realmGet$mDownloadStatus() {
        return mDownloadStatus;
    }

    @Override
    public String realmGet$mLocalPath() {
        return mLocalPath;
    }

    @Override
    public String realmGet$mPublishDate() {
        return mPublishDate;
    }

    @Override
    public String realmGet$mRemotePath() {
        return mRemotePath;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$libraryID(String libraryID) {
        this.libraryID = libraryID;
    }

    @Override
    public void realmSet$mDownloadStatus(short mDownloadStatus) {
        this.mDownloadStatus = mDownloadStatus;
    }

    @Override
    public void realmSet$mLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    @Override
    public void realmSet$mPublishDate(String mPublishDate) {
        this.mPublishDate = mPublishDate;
    }

    @Override
    public void realmSet$mRemotePath(String mRemotePath) {
        this.mRemotePath = mRemotePath;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}

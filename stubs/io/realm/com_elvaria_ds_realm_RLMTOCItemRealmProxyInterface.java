// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMTOCItemRealmProxyInterface {
    String realmGet$id();
    RealmList realmGet$mChildren();
    String realmGet$mImage();
    String realmGet$mLabel();
    int realmGet$mPageNumber();
    void realmSet$id(String id);
    void realmSet$mChildren(RealmList mChildren);
    void realmSet$mImage(String mImage);
    void realmSet$mLabel(String mLabel);
    void realmSet$mPageNumber(int mPageNumber);
}

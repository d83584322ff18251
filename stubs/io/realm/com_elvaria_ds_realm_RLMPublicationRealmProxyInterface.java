// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMPublicationRealmProxyInterface {
    String realmGet$mPublicationid();
    String realmGet$mPublicationname();
    void realmSet$mPublicationid(String mPublicationid);
    void realmSet$mPublicationname(String mPublicationname);
}

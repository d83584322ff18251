// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMUserInfoRealmProxyInterface {
    String realmGet$description();
    String realmGet$familyName();
    String realmGet$givenName();
    String realmGet$idToken();
    String realmGet$locale();
    String realmGet$name();
    String realmGet$prefferedUserName();
    String realmGet$sub();
    String realmGet$updateAt();
    String realmGet$userType();
    String realmGet$zoneInfo();
    void realmSet$description(String description);
    void realmSet$familyName(String familyName);
    void realmSet$givenName(String givenName);
    void realmSet$idToken(String idToken);
    void realmSet$locale(String locale);
    void realmSet$name(String name);
    void realmSet$prefferedUserName(String prefferedUserName);
    void realmSet$sub(String sub);
    void realmSet$updateAt(String updateAt);
    void realmSet$userType(String userType);
    void realmSet$zoneInfo(String zoneInfo);
}

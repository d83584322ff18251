// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMImageLinkRealmProxyInterface {
    String realmGet$description();
    String realmGet$imageurl();
    String realmGet$linkID();
    String realmGet$type();
    String realmGet$url();
    String realmGet$x1();
    String realmGet$x2();
    String realmGet$y1();
    String realmGet$y2();
    int realmGet$z();
    void realmSet$description(String description);
    void realmSet$imageurl(String imageurl);
    void realmSet$linkID(String linkID);
    void realmSet$type(String type);
    void realmSet$url(String url);
    void realmSet$x1(String x1);
    void realmSet$x2(String x2);
    void realmSet$y1(String y1);
    void realmSet$y2(String y2);
    void realmSet$z(int z);
}

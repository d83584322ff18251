// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMLinkRealmProxyInterface {
    String realmGet$color();
    String realmGet$coordinates();
    String realmGet$description();
    String realmGet$linkID();
    double realmGet$opacity();
    String realmGet$type();
    String realmGet$url();
    String realmGet$x1();
    String realmGet$x2();
    String realmGet$y1();
    String realmGet$y2();
    void realmSet$color(String color);
    void realmSet$coordinates(String coordinates);
    void realmSet$description(String description);
    void realmSet$linkID(String linkID);
    void realmSet$opacity(double opacity);
    void realmSet$type(String type);
    void realmSet$url(String url);
    void realmSet$x1(String x1);
    void realmSet$x2(String x2);
    void realmSet$y1(String y1);
    void realmSet$y2(String y2);
}

// Stand-in for Realm (in-memory): the accessor interface the model class implements.
package io.realm;

public interface com_elvaria_ds_realm_RLMVideoLinkRealmProxyInterface {
    String realmGet$autoPopin();
    String realmGet$autostart();
    String realmGet$linkID();
    String realmGet$mp4Url();
    String realmGet$playloop();
    String realmGet$url();
    String realmGet$x1();
    String realmGet$x2();
    String realmGet$y1();
    String realmGet$y2();
    void realmSet$autoPopin(String autoPopin);
    void realmSet$autostart(String autostart);
    void realmSet$linkID(String linkID);
    void realmSet$mp4Url(String mp4Url);
    void realmSet$playloop(String playloop);
    void realmSet$url(String url);
    void realmSet$x1(String x1);
    void realmSet$x2(String x2);
    void realmSet$y1(String y1);
    void realmSet$y2(String y2);
}

// Stand-in for the Okta OIDC client's key-value store where a session's tokens are kept.
package com.okta.oidc.storage;

public interface OktaStorage {
    void save(String key, String value);

    String get(String key);

    void delete(String key);
}

// Stand-in for the Okta OIDC session client: the session's tokens, kept in the given OktaStorage.
package com.okta.oidc.clients.sessions;

import com.okta.oidc.Tokens;
import com.okta.oidc.storage.OktaStorage;

public class SessionClient {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ID_TOKEN = "id_token";
    private final OktaStorage storage;

    public SessionClient(OktaStorage storage) {
        this.storage = storage;
    }

    public void save(String accessToken, String idToken) {
        storage.save(ACCESS_TOKEN, accessToken);
        storage.save(ID_TOKEN, idToken);
    }

    public boolean isAuthenticated() {
        return storage.get(ACCESS_TOKEN) != null;
    }

    /** Null when no session is stored. */
    public Tokens getTokens() {
        return isAuthenticated() ? new Tokens(storage.get(ACCESS_TOKEN), storage.get(ID_TOKEN)) : null;
    }

    public void clear() {
        storage.delete(ACCESS_TOKEN);
        storage.delete(ID_TOKEN);
    }
}

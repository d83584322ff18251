// Stand-in for the Okta OIDC client's token set of a session.
package com.okta.oidc;

public class Tokens {
    private final String accessToken;
    private final String idToken;

    public Tokens(String accessToken, String idToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }
}

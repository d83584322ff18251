// Stand-in for the Okta OIDC web sign-in client: signs in at once with locally made tokens, no browser.
package com.okta.oidc.clients.web;

import android.app.Activity;
import android.util.Base64;

import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.OIDCConfig;
import com.okta.oidc.RequestCallback;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.storage.OktaStorage;
import com.okta.oidc.util.AuthorizationException;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

public class WebAuthClient {
    private final OIDCConfig config;
    private final SessionClient sessionClient;
    private ResultCallback<AuthorizationStatus, AuthorizationException> callback;

    public WebAuthClient(OIDCConfig config, OktaStorage storage) {
        this.config = config;
        this.sessionClient = new SessionClient(storage);
    }

    public void registerCallback(ResultCallback<AuthorizationStatus, AuthorizationException> callback, Activity activity) {
        this.callback = callback;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    /** Makes an opaque access token and a JWT-shaped, unsigned id token, stores them, reports AUTHORIZED. */
    public void signIn(Activity activity, Object payload) {
        long now = System.currentTimeMillis() / 1000;
        String claims;
        try {
            claims = new JSONObject().put("iss", config.issuer).put("aud", config.clientId)
                    .put("sub", UUID.randomUUID().toString()).put("iat", now).put("exp", now + 3600).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes()) + "." + encode(claims.getBytes()) + ".";
        byte[] access = new byte[32];
        new SecureRandom().nextBytes(access);
        sessionClient.save(encode(access), idToken);
        if (callback != null) {
            callback.onSuccess(AuthorizationStatus.AUTHORIZED);
        }
    }

    /** Nothing is held at a server, so signing out always succeeds; the caller clears the session. */
    public void signOut(Activity activity, int flags, RequestCallback<Integer, AuthorizationException> callback) {
        callback.onSuccess(flags);
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

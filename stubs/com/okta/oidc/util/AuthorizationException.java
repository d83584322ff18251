// Stand-in for the Okta OIDC client's error, with its error type and code.
package com.okta.oidc.util;

public class AuthorizationException extends Exception {
    public final int type;
    public final int code;

    public AuthorizationException(int type, int code, String message) {
        super(message);
        this.type = type;
        this.code = code;
    }
}

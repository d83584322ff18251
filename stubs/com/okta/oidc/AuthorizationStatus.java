// Stand-in for the Okta OIDC client's sign-in result status.
package com.okta.oidc;

public enum AuthorizationStatus {
    AUTHORIZED, SIGNED_OUT, CANCELED
}

// Stand-in for the Okta OIDC client's user profile; the app only holds it as a type.
package com.okta.oidc.net.response;

public class UserInfo {
}

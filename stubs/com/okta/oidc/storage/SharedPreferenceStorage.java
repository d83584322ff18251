// Stand-in for the Okta OIDC client's default store; the app uses its class name as a preferences file name.
package com.okta.oidc.storage;

public class SharedPreferenceStorage {
}

// Stand-in for the Okta OIDC client's callback for sign-in and sign-out results.
package com.okta.oidc;

public interface ResultCallback<T, U extends Exception> {
    void onSuccess(T result);

    void onCancel();

    void onError(String msg, U exception);
}

/*
 * Callbacks AWSAuthService forwards: an error message, or a sign-in state change.
 */
package com.elvaria.aws;

public abstract class AWSCognitoAuthServiceListener {
    protected abstract void onError(String message);
    protected abstract void onStateChanged();
}

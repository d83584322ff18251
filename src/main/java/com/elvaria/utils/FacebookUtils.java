/*
 * Declares Facebook posting operations. postFacebookMessage calls connectFacebookAccount without
 * reading its arguments, and the remaining methods have empty bodies.
 */
package com.elvaria.utils;

public class FacebookUtils {

    public void postFacebookMessage(String message, String url, FacebookConnectHandler postHandler) {
        connectFacebookAccount();
    }

    private void connectFacebookAccount() {

    }

    private void getPermission() {
    }

    private void postToWall() {

    }

    private void publishFeedDialog(String message) {

    }

    public void shareToFacebook(String caption) {
    }

    public abstract class FacebookConnectHandler {
    }
}

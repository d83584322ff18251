/*
 * Holds the fixed settings for Cognito sign-in, the identity pool and the S3 bucket, read by
 * AWSAuthService and AWSFileTransferService.
 */
package com.elvaria.aws;

public class AWSConstants {

    // Cognito
    public static final String COGNITO_CLIENT_SECRET = "YOUR_APP_CLIENT_SECRET";
    public static final String COGNITO_CLIENT_ID = "YOUR_APP_CLIENT_ID";
    public static final String COGNITO_WEB_DOMAIN = "signin.app.example";
    /**
     * Used as both the sign-in and the sign-out redirect; its host is compared in
     * onResumeActivity.
     */
    public static final String COGNITO_APP_REDIRECT = "exampleapp://";
    public static final String SIGN_IN_REDIRECT = "https://login.partner.example/";
    public static final String COGNITO_USER_POOL_ID = "YOUR_USER_POOL_ID";
    public static final String COGNITO_IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    public static final String COGNITO_IDENTITY_POOL_REGION = "us-east-1";

    public static final String APP_ACCESS_TOKEN = "access_token";
    public static final String APP_ID_TOKEN = "us-app_id_token-1";

    // S3
    public static final String S3_BUCKET_REGION = "us-east-1";

    /**
     * Given to TransferUtility as its default bucket.
     */
    public static final String S3_BUCKET_NAME = "/dc-docs/Catalog";

}

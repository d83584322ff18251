/*
 * Handles sign-in to a Cognito user pool through the hosted web page, using a single shared
 * instance built on the first getInstance. getSession, logout and updateListener store the
 * listener that the inner callback then tells about success, sign-out or failure, and onSuccess
 * keeps the session that getIdToken reads. onResumeActivity hands the sign-in redirect back to
 * Auth to finish the exchange. getCredProvider turns the held ID token into a cached identity-pool
 * credentials provider, so it needs a completed sign-in.
 */
package com.elvaria.aws;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoauth.Auth;
import com.amazonaws.mobileconnectors.cognitoauth.AuthUserSession;
import com.amazonaws.mobileconnectors.cognitoauth.handlers.AuthHandler;
import com.amazonaws.mobileconnectors.cognitoauth.tokens.IdToken;
import com.amazonaws.mobileconnectors.cognitoauth.util.LocalDataManager;
import com.amazonaws.regions.Regions;
import com.elvaria.core.AppContext;

import java.util.HashMap;
import java.util.HashSet;

public class AWSAuthService {


    private Context applicationContext;
    private static AWSAuthService instance = null;
    private CognitoCachingCredentialsProvider credentialsProvider;
    private AWSCognitoAuthServiceListener mListener;
    private AuthUserSession authSession;

    private Auth auth;
    private Uri appRedirect;

    private AWSAuthService(){
        // AppContext.mcontext must be set before the first getInstance, since Auth is built from
        // it here.
        applicationContext = AppContext.mcontext;
        initCognito();
    }

    private void initCognito() {
        // Creating a Cognito OAuth object

        auth = new Auth.Builder()
                .setAppClientId(AWSConstants.COGNITO_CLIENT_ID)
                .setAppClientSecret(AWSConstants.COGNITO_CLIENT_SECRET)
                .setAppCognitoWebDomain(AWSConstants.COGNITO_WEB_DOMAIN)
                .setApplicationContext(applicationContext)
                .setAuthHandler(new CognitoAuthenticationCallback())
                .setUserPoolId(AWSConstants.COGNITO_USER_POOL_ID)
                .setSignInRedirect(AWSConstants.COGNITO_APP_REDIRECT)
                .setSignOutRedirect(AWSConstants.COGNITO_APP_REDIRECT)
                .build();

        // Kept for the host check in onResumeActivity.
        appRedirect = Uri.parse(AWSConstants.COGNITO_APP_REDIRECT);

    }

    /**
     * Every callback calls mListener, so a listener must have been given before any sign-in or
     * sign-out result arrives.
     */
    class CognitoAuthenticationCallback implements AuthHandler {
        @Override
        public void onSuccess(AuthUserSession cognitoUserSession) {
            // The session is stored before the listener runs, so the listener can already call
            // getIdToken.
            authSession = cognitoUserSession;
            mListener.onStateChanged();
            backupSession();
        }

        @Override
        public void onSignout() {
            clearBackupSession();
            mListener.onStateChanged();

        }

        @Override
        public void onFailure(Exception e) {
            if(e.getCause()!=null){
                e.getCause().getMessage();
                Log.i("Logout Exeption","cancelled");
            }

            clearBackupSession();
            String error = e.getMessage();
            // no browser available to open the hosted sign-in page
            if (error != null && error.contains("No Activity found to handle Intent")
                    && error.contains(AWSConstants.SIGN_IN_REDIRECT)){

                mListener.onError("Please install Chrome to be able to sign-in");
            } else {

                mListener.onError(e.toString());
            }
        }
    }

    private void backupSession(){
    }

    private void clearBackupSession(){
    }


    public static AWSAuthService getInstance(){
        if(instance == null){
            instance = new AWSAuthService();
        }
        return instance;
    }

    /**
     * Rebuilds Auth from AppContext.mcontext, replacing the object and handler built by the
     * constructor.
     */
    public void setupWithContext(Context context) {

        applicationContext = AppContext.mcontext;

       initCognito();
    }

    /**
     * True only when there is a current user and its cached session, looked up with an empty scope
     * set, is valid for the threshold.
     */
    public boolean isAuthenticated(){
        Auth currentUser = auth.getCurrentUser();
        if(currentUser != null) {
            HashSet<String> scopes = new HashSet<>();
            AuthUserSession session = LocalDataManager.getCachedSession(AppContext.mcontext, AWSConstants.COGNITO_CLIENT_ID, currentUser.getUsername(), scopes);
            if (session.isValidForThreshold()) {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public CognitoCachingCredentialsProvider getCredProvider(){
        // Built once, on the first call, with the ID token held at that time; later calls return
        // the same provider.
        if(credentialsProvider == null){
            String jwt = getInstance().getIdToken().getJWTToken();
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    applicationContext,
                    AWSConstants.COGNITO_IDENTITY_POOL_ID, // Identity Pool ID
                    Regions.fromName(AWSConstants.COGNITO_IDENTITY_POOL_REGION) // Region
            );

            HashMap<String, String> logins = new HashMap<>();
            // The logins key names the user pool by its region and pool id, mapped to the ID
            // token.
            logins.put("cognito-idp." + AWSConstants.COGNITO_IDENTITY_POOL_REGION + ".amazonaws.com/" + AWSConstants.COGNITO_USER_POOL_ID, jwt);



            credentialsProvider.setLogins(logins);

        }
        return credentialsProvider;
    }

    public void logout(AWSCognitoAuthServiceListener listener){
        mListener = listener;
        auth.signOut();
    }

    public void getSession(AWSCognitoAuthServiceListener listener){
        mListener = listener;
        auth.getSession();
    }

    public IdToken getIdToken() {
        return authSession.getIdToken();
    }

    public String getUsername(){
        return auth.getUsername();
    }


    /**
     * Only redirects whose host equals that of the app redirect are passed on; other URIs are
     * ignored.
     */
    public void onResumeActivity(Uri intent) {
        if(appRedirect.getHost().equals(intent.getHost())) {
            auth.getTokens(intent);
        }
    }

    public void updateListener(AWSCognitoAuthServiceListener listener) {
        mListener = listener;
    }
}

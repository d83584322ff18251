/*
 * Performs an HTTP GET on a fixed URL with the Apache HttpClient and delivers the body or error
 * text to a handler. getRequest stores the handler and runs GetTask, which calls webGet on a
 * background thread. webGet encodes the outcome as one string whose first character is '1' for
 * success or '0' for failure. onPostExecute splits that string back into status and text for
 * sendWebserviceResult. webGet can also be called directly, with optional basic credentials.
 */
package com.elvaria.web;

import app.util.AppHelpers;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebService {
    private String mURL;
    private WebResultsHandler mWebResultsHandler;

    public WebService() {

    }

    public WebService(String url) {
        this();
        this.mURL = url;
    }

    public void setWebResultsHandler(WebResultsHandler handler) {
        this.mWebResultsHandler = handler;
    }

    /**
     * With no handler set, the result is dropped; any status other than '1' counts as failure.
     */
    private void sendWebserviceResult(char status, String webserviceResults) {
        if (mWebResultsHandler == null)
            return;
        if (status == '1')
            mWebResultsHandler.onSuccess(webserviceResults);
        else
            mWebResultsHandler.onFailure(webserviceResults);
    }

    public void getRequest(WebResultsHandler handler) {
        this.mWebResultsHandler=handler;
        new GetTask().execute();
    }

    private class GetTask extends AsyncTask<Void, Void, String> {
        protected String fetch() {
            return webGet(null, null);
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetch();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. For example, "1{...}" becomes onSuccess("{...}"), and "0Not
            // Found" becomes onFailure("Not Found").
            sendWebserviceResult(result.charAt(0), result.substring(1));
        }
    }

    public abstract class WebResultsHandler {
        protected abstract void onSuccess(String results);

        protected abstract void onFailure(String errorMessage);
    }

    // Returns "1" followed by the response body, or "0" followed by the error message or error reply
    public String webGet(String username, String password) {

        // Create a new HttpClient and GET request
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // Credentials are applied only when both values are non-null, and then for any host and
        // port.
        if (username != null && password != null) {
            UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
            httpclient.getCredentialsProvider().setCredentials(
                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), creds);
        }
        HttpGet httpGet = new HttpGet(this.mURL);
        try {
            HttpResponse response = null;
            try {
                // A protocol error returns early here, but the finally block below still shuts the
                // client down.
                response = httpclient.execute(httpGet);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return "0" + e.getLocalizedMessage();
            }
            try {
                // The whole response entity is read into one string; the leading status character is
                // '0' for an error status (400 and up), else '1'.
                return AppHelpers.newStringBuilderWith(response.getStatusLine().getStatusCode() >= 400 ? "0" : "1").append(EntityUtils.toString(response.getEntity())).toString();
            } catch (ParseException e) {
                e.printStackTrace();
                return "0" + e.getLocalizedMessage();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return "0" + e.getLocalizedMessage();
        } finally {
            // Runs on every return path, releasing the connections of the client created for this
            // call.
            httpclient.getConnectionManager().shutdown();
        }


    }
}

/*
 * Sends a push notification token to the server and logs the outcome. executeAPI puts the token
 * and device type 1 into the query string and issues the GET request. A successful reply is parsed
 * in a ParseTask with DefaultResponseParser, which copies fields into a DefaultAPIResponse.
 * Neither results nor errors reach the listener: failures are only logged, and onPostExecute only
 * calls the empty onParseComplete hook.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.core.AppConstants;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class APIRegisterPushToken {
    /**
     * Declares no methods, so the stored listener is never called back.
     */
    public abstract class GetRegisterPushTokenListener {
    }

    private GetRegisterPushTokenListener mListener;

    public void executeAPI(String token, GetRegisterPushTokenListener listener) {
        mListener = listener;
        // The token is appended to the query as given, without URL encoding.
        String requestPath = "http://apiv1.dcatalog.com/AglService.ashx?method=register_push_notification&app_id=YOUR_APP_KEY_ID&device_id=" + token + "&device_type=" + 1;
        AppConstants.longInfo("requestPath: " + requestPath);
        WebService apiService = new WebService(requestPath);
        apiService.getRequest(apiService.new WebResultsHandler() {

            @Override
            protected void onSuccess(String response) {
                AppConstants.longInfo("Push Notifications response: " + response);
                // Each reply is parsed into a fresh response object that nothing reads after the
                // task.
                new ParseTask(new DefaultAPIResponse()).execute(response);
            }

            @Override
            protected void onFailure(String error) {
                // The failure text from WebService is not passed on.
                AppConstants.longInfo("Application failed to send push notification token");
            }
        });
    }

    private class DefaultResponseParser extends DefaultHandler {
        private DefaultAPIResponse mResponseObject;

        public DefaultResponseParser(DefaultAPIResponse responseObject) {
            this.mResponseObject = responseObject;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Logs every element's names before any matching is done.
            AppConstants.longInfo("localName " + localName);
            AppConstants.longInfo("qName " + qName);
            // A message element's message attribute goes into message, and an errorcode element's
            // message attribute goes into errorCode. All other elements are only logged.
            if (qName.equals("message")) {
                mResponseObject.message = attributes.getValue("message");
            }
            if (qName.equals("errorcode")) {
                mResponseObject.errorCode = attributes.getValue("message");
            }
        }
    }

    class ParseTask extends AsyncTask<String, Void, String> {
        private DefaultAPIResponse mResponseObject;

        public ParseTask(DefaultAPIResponse responseObject) {
            this.mResponseObject = responseObject;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = params[0];
            String errorMessage = null;
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp;
            try {
                sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                DefaultResponseParser responseParser = new DefaultResponseParser(mResponseObject);
                xr.setContentHandler(responseParser);
                xr.parse(new InputSource(new StringReader(response)));
                // Logged only when the parse returns normally; every catch logs the failure line
                // instead.
                AppConstants.longInfo("Application sent push notification token");
            } catch (BreakParsingException bpe) {
                AppConstants.longInfo("Application failed to send push notification token");
            } catch (ParserConfigurationException pce) {
                AppConstants.longInfo("Application failed to send push notification token");
                pce.printStackTrace();
                errorMessage = pce.getLocalizedMessage();
            } catch (SAXException saxe) {
                AppConstants.longInfo("Application failed to send push notification token");
                saxe.printStackTrace();
                errorMessage = saxe.getLocalizedMessage();
            } catch (IOException ioe) {
                AppConstants.longInfo("Application failed to send push notification token");
                ioe.printStackTrace();
                errorMessage = ioe.getLocalizedMessage();
            }
            // The returned message is ignored by onPostExecute.
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            onParseComplete();
        }

        /**
         * Empty hook that subclasses can override; it runs once per reply, after parsing.
         */
        protected void onParseComplete() {

        }
    }

    public GetRegisterPushTokenListener getListener() {
        return mListener;
    }
}

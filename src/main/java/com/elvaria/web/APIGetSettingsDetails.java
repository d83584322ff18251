/*
 * Fetches the mobile app settings and fills a new Settings object with them. executeAPI sends the
 * request, and on success a ParseTask parses the XML in the background with SettingsParser. The
 * parser copies the app name from any element that carries it, and the publication id and link
 * defaults from the publication element. onPostExecute hands the Settings or an error string to
 * the listener, then calls the onParseComplete hook.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.ds.Settings;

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

public class APIGetSettingsDetails {
    public abstract class GetSettingsListener {
        protected abstract void onSettingsLoaded(Settings settings);
        protected abstract void onError(String error);
    }

    /**
     * Set by executeAPI and read by both the network failure callback and onPostExecute without a
     * null check, so it must be non-null by then.
     */
    private GetSettingsListener mListener;

    public void executeAPI(GetSettingsListener listener) {
        mListener = listener;
        String requestPath = "http://apiv1.dcatalog.com/?method=get_settings_mobile&app_key_id=YOUR_APP_KEY_ID";

        WebService apiService = new WebService(requestPath);
        apiService.getRequest(apiService.new WebResultsHandler() {

            @Override
            protected void onSuccess(String response) {
                new ParseTask().execute(response);
            }

            @Override
            protected void onFailure(String error) {
                mListener.onError(error);
            }
        });
    }

    private class SettingsParser extends DefaultHandler {

        /**
         * Filled in place; ParseTask keeps the same object and passes it to the listener.
         */
        private Settings mSettings;

        public SettingsParser(Settings settings) {
            super();
            this.mSettings = settings;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Checked on every element, not only publication, so the last element carrying appname
            // wins.
            if(attributes.getValue("appname")!= null) {
                mSettings.setAppName(attributes.getValue("appname"));
            }
            if(qName.equals("publication")) {
                if(attributes.getValue("publicationid")!= null) {
                    mSettings.setPublicationId(attributes.getValue("publicationid"));
                }
                if(attributes.getValue("publicationid") != null) {
                    mSettings.setPublicationId(attributes.getValue("publicationid"));
                }
                if(attributes.getValue("defaultlinkcolor") != null) {
                    // "0x"-prefixed hex becomes "#" hex, so "0x3366CC" gives "#3366CC". Absent
                    // attributes leave the matching Settings fields as constructed.
                    mSettings.setDefaultLinkColor("#" + attributes.getValue("defaultlinkcolor").replace("0x", ""));
                }
                if(attributes.getValue("defaultlinkopacity") != null) {
                    mSettings.setDefaultLinkOpacity(Double.parseDouble(attributes.getValue("defaultlinkopacity")));
                }
            }

        }
    }

    class ParseTask extends AsyncTask<String, Void, String> {
        /**
         * Created per task, so each request fills a fresh Settings object.
         */
        private Settings settings;

        public ParseTask() {
            this.settings = new Settings();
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
                SettingsParser mySettingsParser = new SettingsParser(settings);
                xr.setContentHandler(mySettingsParser);
                // SettingsParser throws no early stop, so the whole reply is read. A malformed
                // reply ends as a SAXException message.
                xr.parse(new InputSource(new StringReader(response)));
            } catch (BreakParsingException bpe) {
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
                errorMessage = pce.getLocalizedMessage();
            } catch (SAXException saxe) {
                saxe.printStackTrace();
                errorMessage = saxe.getLocalizedMessage();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                errorMessage = ioe.getLocalizedMessage();
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            if(errorMessage == null) {
                mListener.onSettingsLoaded(settings);
            } else {
                mListener.onError(errorMessage);
            }
            // Runs after the listener in both the success and the error case.
            onParseComplete();
        }

        /**
         * Empty hook that subclasses can override; it is called once, after the result has been
         * reported.
         */
        protected void onParseComplete() {

        }
    }

    public GetSettingsListener getListener() {
        return mListener;
    }
}

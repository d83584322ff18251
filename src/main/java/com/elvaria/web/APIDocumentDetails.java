/*
 * Fetches a document's page list from the remote API and turns it into Page objects stored on the
 * given Document. executeAPI issues the GET request, and on success a ParseTask parses the XML off
 * the UI thread with DocumentDetailsParser. The parser clears the document's pages, builds one
 * Page per non-intro page element, checks that its image paths stay inside the app folder, inserts
 * it into the database and appends it. The listener then receives either the document's page list
 * or an error string. The listener field is shared by every callback, so a second call replaces it
 * for any request still running.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.ds.Document;
import com.elvaria.ds.Page;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class APIDocumentDetails {
    public abstract class DocumentDetailsListener {
        protected abstract void onPagesLoaded(ArrayList<Page> pages);
        protected abstract void onError(String error);
    }

    /**
     * Set by each executeAPI call and read later by the network and parse callbacks, so it must be
     * in place before the request starts.
     */
    private DocumentDetailsListener mListener;

    public void executeAPI(Document openedDocument, DocumentDetailsListener listener) {
        mListener = listener;
        // The document id is appended to the query string exactly as getDocID returns it.
        String requestPath = "http://apiv1.dcatalog.com/?method=get_document&doc_id="+openedDocument.getDocID();
        WebService apiService = new WebService(requestPath);
        apiService.getRequest(apiService.new WebResultsHandler() {
            @Override
            protected void onSuccess(String response) {
                AppConstants.longInfo("response : "+response);
                // The Document passed in is changed from the task's background thread while
                // parsing runs.
                new ParseTask(openedDocument).execute(response);
            }

            @Override
            protected void onFailure(String error) {
                // Network failures skip parsing and pass the WebService error text on unchanged.
                mListener.onError(error);
            }
        });
    }

    /**
     * mPage is the page being built between its start and end tags. The four size fields hold the
     * dimensions seen in that page's normal and hiimage children and are reset at each page start.
     */
    private class DocumentDetailsParser extends DefaultHandler {

        private Page mPage;
        private Document mDocument;
        private int mNormalWidth = 0;
        private int mNormalHeight = 0;
        private int mHiWidth = 0;
        private int mHiHeight = 0;

        /**
         * Clearing here means each parse replaces the document's pages rather than adding to them.
         */
        public DocumentDetailsParser(Document document) {
            this.mDocument = document;
            document.getPages().clear();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // mPage is null after an intro page starts, so an intro page's closing tag adds
            // nothing.
            if(mPage != null && qName.equals("page")) {
                // Local file names are built as folder + docID + "_" + pageID + "_" + image name.
                // For example, doc "D7", page "p3" and thumbnail "t.jpg" give
                // "<folder>D7_p3_t.jpg".
                String imagePathPrefix = AppContext.mFolderPath+mDocument.getDocID()+"_"+mPage.getPageID()+"_";
                mPage.setThumbImagePath(pathInFolder(imagePathPrefix + mPage.getThumbImageName()));
                // Tablets with a hi-res image use the hiimage dimensions. Every other case uses
                // the normal dimensions, which stay at 0 when no normal element was seen.
                if (AppContext.mIsTablet && mPage.getHiResImageName() != null) {
                    mPage.setFullImagePath(pathInFolder(imagePathPrefix + mPage.getHiResImageName()));
                    mPage.setWidth(mHiWidth);
                    mPage.setHeight(mHiHeight);
                } else {
                    mPage.setFullImagePath(pathInFolder(imagePathPrefix + mPage.getHiResImageName()));
                    mPage.setWidth(mNormalWidth);
                    mPage.setHeight(mNormalHeight);
                }
                // A missing hi-res name is filled from the normal image name after the paths have
                // been built, so the stored page always carries a name.
                if (mPage.getHiResImageName() == null) {
                    mPage.setHiResImageName(mPage.getNormalImageName());
                }
                mDocument.getPages().add(mPage);
                // The insert returns a row id, and only a positive id is copied onto the page.
                long pageID = mPage.insertPageForDocumentID(mDocument.getID());
                if(pageID > 0) {
                    mPage.setID(pageID);
                }
                // Clearing mPage keeps later thumbnail, normal or hiimage elements outside a page
                // from changing this one.
                mPage = null;
            } else if(qName.equals("pages")) {
                // Closing the pages list aborts the parse with BreakParsingException, which
                // ParseTask treats as success, so nothing after the first pages element is read.
                throw new BreakParsingException();
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if(qName.equals("page")) {
                // A page with intro="1" is not turned into a Page; instead it lowers the
                // document's page count by one, for example from 12 to 11.
                if(attributes.getValue("intro") != null && Integer.parseInt(attributes.getValue("intro")) == 1) {
                    mDocument.setPageCount(mDocument.getPageCount()-1);
                    return;
                } else {
                    mPage = new Page();
                }

                mPage.setPageID(attributes.getValue("id"));
                // A missing or non-numeric num throws NumberFormatException out of the handler.
                mPage.setPageIndex(Integer.parseInt(attributes.getValue("num")));
                mNormalHeight = mNormalWidth = mHiWidth = mHiHeight = 0;
            } else {

                if (qName.equals("thumbnail")) {

                    if(mPage != null) {
                        mPage.setThumbImageName(AppConstants.swfToJpg(attributes.getValue("file")));
                    }
                } else if(qName.equals("normal")) {

                    if(mPage != null) {
                        // The normal dimensions are held in fields until the page ends, when the
                        // tablet check decides which pair the page gets.
                        mNormalWidth = Integer.parseInt(attributes.getValue("width"));
                        mNormalHeight = Integer.parseInt(attributes.getValue("height"));
                        mPage.setNormalImageName(AppConstants.swfToJpg(attributes.getValue("file")));
                    }
                } else if(qName.equals("hiimage")) {

                    if(mPage != null) {
                        mHiWidth = Integer.parseInt(attributes.getValue("width"));
                        mHiHeight = Integer.parseInt(attributes.getValue("height"));
                        mPage.setHiResImageName(AppConstants.swfToJpg(attributes.getValue("file")));
                    }
                }
            }
        }
    }

    /**
     * Returns null on success or the exception's message on failure, and onPostExecute reports the
     * result on the UI thread.
     */
    class ParseTask extends AsyncTask<String, Void, String> {
        private Document mDocument;

        public ParseTask(Document document) {
            this.mDocument = document;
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
                DocumentDetailsParser myDocumentDetailsParser = new DocumentDetailsParser(mDocument);
                xr.setContentHandler(myDocumentDetailsParser);
                // A BreakParsingException from the end of the pages list lands in the first catch
                // and leaves errorMessage null, so an early stop counts as success.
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
                // The listener receives the document's own page list, filled during
                // doInBackground.
                mListener.onPagesLoaded(mDocument.getPages());
            } else {
                mListener.onError(errorMessage);
            }
        }
    }

    public DocumentDetailsListener getListener() {
        return mListener;
    }

    /**
     * Throws SAXException when a path does not resolve inside the app folder, which ends the parse
     * and reaches the listener as an error. The folder is the canonical parent of mFolderPath +
     * "_", so "/x/files/" gives "/x/files". A path like "/x/files/../other/a.jpg" canonicalises to
     * "/x/other/a.jpg", fails the prefix check and is rejected. Appending the separator stops
     * "/x/files2/a.jpg" from passing. The path is returned as given, not in canonical form.
     */
    private static String pathInFolder(String path) throws SAXException {
        try {
            File folder = new File(AppContext.mFolderPath + "_").getCanonicalFile().getParentFile();
            File file = new File(path).getCanonicalFile();
            if (folder == null || !file.getPath().startsWith(folder.getPath().endsWith(File.separator) ? folder.getPath() : folder.getPath() + File.separator)) {
                throw new SAXException("Invalid file path: " + path);
            }
        } catch (IOException e) {
            throw new SAXException(e);
        }
        return path;
    }
}

/*
 * Downloads the publication's document list, parses it with SAX and stores each document.
 * executeAPI sends the GET request and parses the reply inside the success callback instead of a
 * background task. GetDocumentParser builds a Document for each doc element, checks its image
 * paths, writes it to the database and to shared preferences, and collects it. The listener gets
 * the list when the archive element closes, or an error string from the request or the parser.
 */
package com.elvaria.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.ds.Document;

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

public class APIGetDocuments {
    /**
     * Shared by the request callbacks and the parser, and replaced by each executeAPI call.
     */
    private GetDocumentListener mListener;

    public void executeAPI(GetDocumentListener listener) {
        mListener = listener;
        WebService apiService = new WebService("http://apiv1.dcatalog.com/?method=get_documents&publication_id=YOUR_PUBLICATION_ID");
        apiService.getRequest(apiService.new WebResultsHandler() {

            @Override
            protected void onSuccess(String response) {
                AppConstants.longInfo("response is : "+response);
                // Parsing runs on whichever thread calls onSuccess, since no AsyncTask is used
                // here.
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp;
                try {
                    sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    GetDocumentParser myGetDocumentParser = new GetDocumentParser();
                    xr.setContentHandler(myGetDocumentParser);

                    // Documents reach the listener from inside this call, when archive closes. A
                    // reply with no archive element produces neither a list nor an error.
                    xr.parse(new InputSource(new StringReader(response)));
                } catch (ParserConfigurationException pce) {
                    pce.printStackTrace();
                    APIGetDocuments.this.mListener.onError(pce.getLocalizedMessage());
                } catch (SAXException saxe) {
                    saxe.printStackTrace();
                    APIGetDocuments.this.mListener.onError(saxe.getLocalizedMessage());
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    APIGetDocuments.this.mListener.onError(ioe.getLocalizedMessage());
                }
            }

            @Override
            protected void onFailure(String error) {
                mListener.onError(error);
            }
        });
    }

    public GetDocumentListener getListener(){
        return mListener;
    }

    /**
     * Applies the same containment check as APIDocumentDetails: the canonical path must start with
     * the canonical app folder plus a separator. Otherwise a SAXException ends the parse and
     * onError receives its message. The original path is returned.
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

    private class GetDocumentParser extends DefaultHandler {

        /**
         * Grows by one Document per doc element, and this same list is handed to the listener.
         */
        private ArrayList<Document> mDocuments;
        public GetDocumentParser() {
            mDocuments = new ArrayList<Document>();
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if(qName.equals("archive")) {
                // Delivery happens at archive's end tag, not at the end of the whole reply.
                mListener.onDocumentsLoaded(mDocuments);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if(qName.equals("doc")) {
                Document doc = new Document();
                doc.setDocID(attributes.getValue("docid"));
                doc.setTitle(attributes.getValue("title"));
                // An empty NumberOfPages gives 0 pages; any other value must be an integer.
                doc.setPageCount(attributes.getValue("NumberOfPages").length() > 0 ? Integer.parseInt(attributes.getValue("NumberOfPages")) : 0);
                doc.setBaseURL(attributes.getValue("baseUrl"));
                doc.setThumpURL(attributes.getValue("thumbUrl"));
                doc.setPageURL(attributes.getValue("pageUrl"));
                doc.setPageHighResURL(attributes.getValue("pageHiResUrl"));
                // Local names are folder + docID + "_" + the file name taken from the URL. For
                // example, docID "42" with a thumbUrl ending "cover.jpg" gives
                // "<folder>42_cover.jpg". A name that resolves outside the folder aborts parsing.
                doc.setThumbImagePath(pathInFolder(AppContext.mFolderPath+doc.getDocID()+"_"+AppConstants.getFileNameFromURL(doc.getThumpURL())));
                doc.setFullImagePath(pathInFolder(AppContext.mFolderPath+doc.getDocID()+"_"+AppConstants.getFileNameFromURL(doc.getPageHighResURL())));
                doc.setPublishDate(attributes.getValue("publishdate"));


                // Every doc element overwrites the same two keys, so after parsing they hold the
                // last document's id and publish date. commit writes synchronously.
                SharedPreferences pref = AppContext.mcontext.getSharedPreferences("ShapePreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("documentId", doc.getDocID());
                editor.putString("publicationDate", attributes.getValue("publishdate"));
                editor.commit();

                // Only a positive row id from the insert is stored on the document.
                long documentID = doc.insertDocument();
                if(documentID > 0) {
                    doc.setID(documentID);
                }
                mDocuments.add(doc);
            }
        }
    }


    /**
     * Each request ends in onDocumentsLoaded when archive closes, or in onError on a request or
     * parse failure.
     */
    public abstract class GetDocumentListener {
        protected abstract void onDocumentsLoaded(ArrayList<Document> documentsList);

        protected abstract void onError(String error);
    }
}

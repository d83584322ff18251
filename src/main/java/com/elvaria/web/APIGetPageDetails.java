/*
 * Loads the links of one page of a document and stores them against that page. executeAPI requests
 * the page by document id and 1-based page number, and a ParseTask parses the reply in the
 * background with PageDetailsParser. The parser turns each link element into a Link and inserts it
 * into the database for the page, then marks the page as having links when the links element
 * closes. The listener, if not null, then gets onPageLoaded or the error text. The document's
 * pages must already be loaded, because the page is looked up in that list by number.
 */
package com.elvaria.web;

import android.os.AsyncTask;

import com.elvaria.ds.Document;
import com.elvaria.ds.Link;
import com.elvaria.ds.Page;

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

public class APIGetPageDetails {

    public abstract class PageDetailsListener {
        protected abstract void onPageLoaded();
        protected abstract void onError(String error);
    }

    /**
     * May be null. Every callback checks it before use, so a request can run with no listener.
     */
    private PageDetailsListener mListener;

    public void executeAPI(Document currentDoc, int currentPage, PageDetailsListener listener) {
        mListener = listener;
        // currentPage is 1-based here and in ParseTask.
        String requestPath = "http://apiv1.dcatalog.com/?method=get_page&doc_id="+currentDoc.getDocID()+"&page_num="+currentPage;

        WebService apiService = new WebService(requestPath);
        apiService.getRequest(apiService.new WebResultsHandler() {
            @Override
            protected void onSuccess(String response) {
                new ParseTask(currentDoc,currentPage).execute(response);
            }

            @Override
            protected void onFailure(String error) {
                if (mListener != null) {
                    mListener.onError(error);
                }

            }
        });
    }

    private class PageDetailsParser extends DefaultHandler {

        /**
         * The existing Page taken from the document; links are stored against it and its link flag
         * is set here.
         */
        private Page mPage;
        Document mDocument;

        public PageDetailsParser(Document doc,Page page) {
            this.mPage = page;
            this.mDocument = doc;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // Closing links sets the flag, lets the page update its stored link state, then aborts
            // the parse, which ParseTask counts as success. A reply with no links element parses
            // to the end without setting the flag.
            if(qName.equals("links")) {
                this.mPage.setHasLinks(true);
                this.mPage.updateLinkState();
                throw new BreakParsingException();
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if(qName.equals("link")) {
                Link link = new Link();
                String rect = attributes.getValue("loc");
                if(rect != null) {
                    // loc holds four space-separated numbers: x, y, width and height. Removing
                    // each dot and the digits after it truncates them, so "12.5 40.75 100 200.3"
                    // becomes "12 40 100 200". Any other token count leaves the link's geometry
                    // unset.
                    rect = rect.replaceAll("\\.\\d*", "");
                    String coords[] = rect.split(" ");
                    if(coords.length == 4) {
                        link.setStartX(Integer.parseInt(coords[0]));
                        link.setStartY(Integer.parseInt(coords[1]));
                        link.setWidth(Integer.parseInt(coords[2]));
                        link.setHeight(Integer.parseInt(coords[3]));
                    }
                }
                if(attributes.getValue("color") != null) {
                    // Colours arrive as "0x" hex and are stored as "#" hex, so "0xFF0000" gives
                    // "#FF0000". A missing colour or opacity falls back to the document's
                    // defaults.
                    link.setColor("#"+attributes.getValue("color").replace("0x", ""));
                } else {
                    link.setColor(mDocument.getDefaultLinkColor());
                }
                if(attributes.getValue("linktype") != null) {
                    // linktype must fit in a short.
                    link.setLinkType(Short.parseShort(attributes.getValue("linktype")));
                }
                if(attributes.getValue("url") != null) {
                    link.setURL(attributes.getValue("url"));
                }
                if(attributes.getValue("opacity") != null) {
                    link.setOpacity(Double.parseDouble(attributes.getValue("opacity")));
                } else {
                    link.setOpacity(mDocument.getDefaultLinkOpacity());
                }

                // The link is written to the database for mPage, and only a positive id is kept.
                long linkID = link.insertLinkForPage(mPage);
                if(linkID > 0) {
                    link.setID(linkID);
                }
            }
        }
    }

    class ParseTask extends AsyncTask<String, Void, String> {

        private Document mDocument;
        private int mPageNo;

        public ParseTask(Document document,int pageNo) {
            this.mDocument = document;
            this.mPageNo = pageNo;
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
                // Converts the 1-based page number to a list index, so page 3 reads index 2. The
                // document's page list must hold at least that many entries.
                PageDetailsParser myPageDetailsParser = new PageDetailsParser(mDocument,mDocument.getPages().get(mPageNo-1));
                xr.setContentHandler(myPageDetailsParser);
                // A BreakParsingException from the links end tag is caught first and leaves
                // errorMessage null.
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
            // Results are dropped when no listener was given.
            if(mListener != null) {
                if(errorMessage == null) {
                    mListener.onPageLoaded();
                } else {
                    mListener.onError(errorMessage);
                }
            }

        }
    }
}

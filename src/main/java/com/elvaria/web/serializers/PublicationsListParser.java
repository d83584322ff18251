/*
 * Builds a list of publications from an XML listing as a SAX handler. Each "publication" start tag
 * that has both the "publicationid" and "publicationname" attributes becomes one RLMPublication,
 * appended in document order to the public publications list. The caller sets the handler on a
 * reader, runs parse, then reads publications; the other callbacks only log. The list accumulates
 * across parses, so each document needs a new instance.
 */
package com.elvaria.web.serializers;

import com.elvaria.core.AppConstants;
import com.elvaria.ds.realm.RLMPublication;

import io.realm.RealmList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PublicationsListParser extends DefaultHandler {
    private PublicationsListListener mListener = null;
    /**
     * Filled only while parse runs, so it should be read after parse returns.
     */
    public RealmList<RLMPublication> publications = new RealmList<RLMPublication>();

    public PublicationsListParser(PublicationsListListener listener) {
        this.mListener = listener;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        AppConstants.longInfo("endElement localName : " + localName);
        AppConstants.longInfo("endElement qName : " + qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        AppConstants.longInfo("start localName : " + localName);
        AppConstants.longInfo("start qName : " + qName);
        AppConstants.longInfo("start uri : " + uri);
        AppConstants.longInfo("start attributes : " + attributes);
        AppConstants.longInfo("start getLength : " + attributes.getLength());

        // Matches on qName, the tag as written. For example, <publication publicationid="7"
        // publicationname="Spring"/> adds one item, while a tag missing either attribute is
        // skipped.
        if (qName.equals("publication")) {
            String publicationid = attributes.getValue("publicationid");
            String publicationname = attributes.getValue("publicationname");
            if (publicationid != null && publicationname != null) {
                RLMPublication publication = new RLMPublication();
                publication.setPublicationID(publicationid);
                publication.setPublicationName(publicationname);
                this.publications.add(publication);
            }
        }
    }

    /**
     * Callers subclass this and receive either the parsed list or an error message.
     */
    public static abstract class PublicationsListListener {
        public abstract void onSuccess(RealmList<RLMPublication> publications);

        public abstract void onFailure(String errorMessage);
    }
}

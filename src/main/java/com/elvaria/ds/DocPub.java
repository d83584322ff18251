/*
 * Gson data holder that pairs a document ID with a publication ID, filled from the JSON keys docid
 * and publicationid.
 */
package com.elvaria.ds;

import com.google.gson.annotations.SerializedName;

public class DocPub {

    @SerializedName("docid")
    private String docID;

    @SerializedName("publicationid")
    private String publicationID;

    ////////////////////////// GETTERS /////////////////////

    public String getDocID() { return this.docID; }

    public String getPublicationID() { return this.publicationID; }

    ///////////////////////// SETTERS //////////////////////

    public void setDocID(String docID) { this.docID = docID; }

    public void setPublicationID(String publicationID) { this.publicationID = publicationID; }

}

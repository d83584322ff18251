/*
 * Gson holder for one header button, read from the JSON keys identifier, docid and publication.
 */
package com.elvaria.ds;

import com.google.gson.annotations.SerializedName;

public class HeaderButtonModel {
    @SerializedName("identifier") public String identifier;
    @SerializedName("docid") public String documentID;
    @SerializedName("publication") public String publication;
}

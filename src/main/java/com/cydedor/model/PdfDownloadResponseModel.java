/*
 * Serializable holder of a mock name and its URL with getters only; neither field has a
 * @SerializedName mapping, so the field names themselves are the keys.
 */
package com.cydedor.model;

import java.io.Serializable;

public class PdfDownloadResponseModel implements Serializable {

    private String mockName;
    private String URL;

    public String getMockName() {
        return mockName;
    }

    public String getURL() {
        return URL;
    }
}

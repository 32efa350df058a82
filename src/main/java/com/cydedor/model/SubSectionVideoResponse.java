/*
 * Reply model for sub-section videos: the status fields and rows kept as string-to-string maps
 * keyed as the server sends them.
 */
package com.cydedor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SubSectionVideoResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public ArrayList<HashMap<String, String>> data;
}

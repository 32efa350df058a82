/*
 * Holds the Gson-parsed folder listing, keeping each data entry as a string map keyed by its JSON
 * names. FolderList maps "folder_name" and "id" into typed fields, but data is declared with plain
 * maps, so values are read by key.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GetMotivationalFolderResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public ArrayList<HashMap<String, String>> data;

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public class FolderList {
        @SerializedName("folder_name")
        @Expose
        private String folderName;
        @SerializedName("id")
        @Expose
        private String folderId;

        public String getFolderName() {
            return folderName;
        }

        public String getFolderId() {
            return folderId;
        }
    }
}

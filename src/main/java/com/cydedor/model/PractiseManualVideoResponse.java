/*
 * Holds the Gson-parsed manual listing, keeping each data entry as a string map. Its VideoList
 * class reads "manual_name" and "manual_url" into fields named videoName and videoUrl, so the Java
 * names differ from the keys they carry; "id" fills videoId.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PractiseManualVideoResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public ArrayList<HashMap<String, String>> data;

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public class VideoList {
        @SerializedName("manual_name")
        @Expose
        private String videoName;
        @SerializedName("manual_url")
        @Expose
        private String videoUrl;
        @SerializedName("id")
        @Expose
        private String videoId;

        public String getVideoName() {
            return videoName;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}

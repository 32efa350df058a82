/*
 * Holds the Gson-parsed content of one motivational folder, keeping each data entry as a string
 * map keyed by its JSON names. VideoList maps "video_name", "video_url" and "id" into typed
 * fields; data itself uses plain maps, so values are read by key.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MotivationalFolderContentResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public ArrayList<HashMap<String, String>> data;

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public class VideoList {
        @SerializedName("video_name")
        @Expose
        private String videoName;
        @SerializedName("video_url")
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

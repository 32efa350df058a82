/*
 * Holds the Gson-parsed topic reply. Its data is a map from a string key to a list of string maps,
 * so each group of items stays untyped. The nested class named data shares its name with the field
 * without clashing, because Java keeps field and type names apart. It groups four item shapes, for
 * folders, videos, quiz questions and content, and each maps its JSON keys through
 * @SerializedName.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GetTopicDataResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    /**
     * get returns null for a key the reply did not send, and the whole map is null when the data
     * object is absent.
     */
    public HashMap<String, ArrayList<HashMap<String,String>>> data;

    public HashMap<String, ArrayList<HashMap<String,String>>> getData() {
        return data;
    }

    public class data {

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

        /**
         * Maps only the "question" key; Gson skips any other keys of an entry bound to this class.
         */
        public class QuizList {
            @SerializedName("question")
            @Expose
            private String questionName;

            public String getQuestionName() {
                return questionName;
            }
        }

        /**
         * Content items carry a name, an id and a URL, all as strings under "content_name", "id"
         * and "content_url".
         */
        public class ContentList {
            @SerializedName("content_name")
            @Expose
            private String contentName;
            @SerializedName("id")
            @Expose
            private String contentId;
            @SerializedName("content_url")
            @Expose
            private String contentUrl;

            public String getContentName() {
                return contentName;
            }

            public String getContentId() {
                return contentId;
            }

            public String getContentUrl() {
                return contentUrl;
            }
        }
    }
}

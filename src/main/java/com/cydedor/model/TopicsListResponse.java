/*
 * Gson model of the topic list reply: the status fields, slider image strings, and entries that
 * map topic_name and id to a name and an identifier.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicsListResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    /**
     * Named after its JSON key, so Gson fills it without an annotation; it is read through
     * getSliderImages.
     */
    private List<String> slider_images;
    public List<TopicsListResponse.TopicList> data;

    public List<String> getSliderImages() {
        return slider_images;
    }

    public static class TopicList implements Serializable {
        @SerializedName("topic_name")
        @Expose
        private String topic;
        @SerializedName("id")
        @Expose
        private String topicId;

        public String getTopic() {
            return topic;
        }

        public String getTopicId() {
            return topicId;
        }
    }
}

/*
 * Gson model of the subject list reply: the status fields, slider image strings, and entries that
 * map subject_name and id to a name and an identifier.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubjectListResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    /**
     * Named after its JSON key, slider_images, so Gson fills it without an annotation; it is read
     * through getSliderImages.
     */
    private List<String> slider_images;
    public List<SubjectListResponse.SubjectList> data;

    public List<String> getSliderImages() {
        return slider_images;
    }

    public static class SubjectList implements Serializable {
        @SerializedName("subject_name")
        @Expose
        private String subject;
        @SerializedName("id")
        @Expose
        private String subjectId;

        public String getSubject() {
            return subject;
        }

        public String getSubjectId() {
            return subjectId;
        }
    }
}

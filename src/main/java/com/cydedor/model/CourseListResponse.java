/*
 * Holds the Gson-parsed course listing: top-level status fields, a video_url string, a list of
 * slider image strings and one CourseList per course. Field names with underscores bind JSON keys
 * of the same spelling, while CourseList maps "course_name" and "id" through @SerializedName. Its
 * setters let callers change a parsed entry in place.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseListResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public String video_url;
    private List<String> slider_images;
    public List<CourseListResponse.CourseList> data;

    public List<String> getSliderImages() {
        return slider_images;
    }

    public List<CourseList> getData() {
        return data;
    }

    public class CourseList {
        @SerializedName("course_name")
        @Expose
        private String course;
        @SerializedName("id")
        @Expose
        private String courseId;

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    }
}

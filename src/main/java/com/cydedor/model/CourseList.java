/*
 * Gson model of one course, mapping the JSON course_name field to course, read through getCourse.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseList implements Serializable {
    @SerializedName("course_name")
    @Expose
    private String course;

    public String getCourse() {
        return course;
    }
}

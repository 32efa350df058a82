/*
 * Mutable holder for a service reply: status and message strings, a response code, and lists of
 * course and notification entries.
 */
package com.cydedor.webservices;

import com.cydedor.model.CourseList;
import com.cydedor.model.Information;

import java.io.Serializable;
import java.util.List;

public class ServiceResponse implements Serializable {

    public String status;

    public String message;

    public String responseMessage;

    public String responseCode;

    public List<CourseList> data;

    public List<Information> notificationList;

}

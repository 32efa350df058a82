/*
 * Collects string keys for page number, page size, uid, type, notification id and push value as
 * shared compile-time constants.
 */
package com.cydedor.webservices;

import java.io.Serializable;

public class ServiceRequestConstants implements Serializable {

    public static final String PAGE_NUMBER = "pageNumber";
    public static final String PAGE_SIZE = "pageSize";
    public static final String UID = "uid";
    public static final String TYPE = "type";
    public static final String NOTI_ID = "noti_id";
    public static final String PUSH_VALUE = "pushValue";

}

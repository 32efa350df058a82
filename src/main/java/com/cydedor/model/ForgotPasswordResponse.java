/*
 * Holds the Gson-parsed reply of a forgot-password request; its data arrives as a single string.
 */
package com.cydedor.model;

import java.io.Serializable;

public class ForgotPasswordResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String data;
}

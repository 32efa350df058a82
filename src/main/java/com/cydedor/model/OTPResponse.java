/*
 * Holds the Gson-parsed reply of an OTP request, with the payload in data as one string returned
 * by getData.
 */
package com.cydedor.model;

import java.io.Serializable;

public class OTPResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public String data;

    public String getData() {
        return data;
    }
}

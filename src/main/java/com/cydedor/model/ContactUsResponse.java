/*
 * Holds the Gson-parsed contact reply. phone, email and contact_email arrive as top-level strings,
 * and data lists entries whose "sms" and "email" keys bind to mobileNumber and emailId.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactUsResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public String phone;
    public String email;
    public String contact_email;

    public List<ContactUsResponse.ContactUsList> data;

    public List<ContactUsResponse.ContactUsList> getData() {
        return data;
    }

    public class ContactUsList {
        /**
         * The JSON key "sms" fills mobileNumber. The field can be renamed freely, but the
         * annotation must keep the server's key.
         */
        @SerializedName("sms")
        @Expose
        private String mobileNumber;
        @SerializedName("email")
        @Expose
        private String emailId;

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getEmailId() {
            return emailId;
        }
    }
}

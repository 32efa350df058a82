/*
 * Gson model of the profile reply: the four status fields and a list of ProfileData entries. Each
 * entry maps the server's short or snake-case JSON keys to descriptive field and getter names.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProfileDetailsResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public List<ProfileDetailsResponse.ProfileData> data;

    /**
     * Every profile value is a plain string with no setter, so the values come from
     * deserialization and no type conversion happens here.
     */
    public static class ProfileData implements Serializable {
        @SerializedName("username")
        @Expose
        private String userName;
        @SerializedName("email")
        @Expose
        private String emailId;
        @SerializedName("phone")
        @Expose
        private String phoneNumber;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("password")
        @Expose
        private String password;
        /**
         * dob stays a raw string; nothing parses it, so its format is whatever the server sends.
         */
        @SerializedName("dob")
        @Expose
        private String dateOfBirth;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("user_image")
        @Expose
        private String userImage;

        public String getUserName() {
            return userName;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getPassword() {
            return password;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getGender() {
            return gender;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}

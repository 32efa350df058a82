/*
 * Holds the login reply that Gson fills from the response body: a status, a message and a list of
 * LoginInfo entries under data. Each LoginInfo maps snake_case JSON keys to fields through
 * @SerializedName, which the getters then expose.
 */
package com.cydedor.webservices.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable {

    public String status;
    public String message;
    /**
     * Null when the reply has no data key, so callers should check before indexing, for example
     * with getData().get(0).
     */
    public List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }

    public class LoginInfo {
        @SerializedName("user_image")
        @Expose
        private String userImage;

        public String getUserImage() {
            return userImage;
        }

        @SerializedName("username")
        @Expose
        private String userName;
        @SerializedName("id")
        @Expose
        private String userId;
        @SerializedName("wallet")
        @Expose
        private String wallet;
        @SerializedName("user_referral_code")
        @Expose
        private String userReferralCode;

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getWallet() {
            return wallet;
        }

        /**
         * The getter name differs from the field, which is read from user_referral_code.
         */
        public String getReferralCode() {
            return userReferralCode;
        }
    }
}

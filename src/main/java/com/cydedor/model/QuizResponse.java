/*
 * Holds the Gson-parsed quiz listing, keeping each data entry as a string map keyed by its JSON
 * names. The nested VideoList class maps "quiz_name" and "id" into quizName and quizId.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class QuizResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public ArrayList<HashMap<String, String>> data;

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public class VideoList {
        @SerializedName("quiz_name")
        @Expose
        private String quizName;
        @SerializedName("id")
        @Expose
        private String quizId;

        public String getQuizName() {
            return quizName;
        }

        public String getQuizId() {
            return quizId;
        }
    }
}

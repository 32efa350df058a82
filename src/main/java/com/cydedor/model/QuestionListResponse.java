/*
 * Gson model of a question list reply: the four status fields plus entries that each hold the
 * question text, four option strings and the answer.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionListResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public List<QuestionListResponse.QuestionList> data;

    /**
     * Fixed at four options; a question sent with fewer leaves the extra fields null.
     */
    public static class QuestionList implements Serializable {
        @SerializedName("question")
        @Expose
        private String questionName;
        @SerializedName("option1")
        @Expose
        private String option1;
        @SerializedName("option2")
        @Expose
        private String option2;
        @SerializedName("option3")
        @Expose
        private String option3;
        @SerializedName("option4")
        @Expose
        private String option4;
        /**
         * Nothing here ties the answer to one of option1 to option4, so its form is whatever the
         * server sends.
         */
        @SerializedName("answer")
        @Expose
        private String answer;

        public String getQuestionName() {
            return questionName;
        }

        public String getOption1() {
            return option1;
        }

        public String getOption2() {
            return option2;
        }

        public String getOption3() {
            return option3;
        }

        public String getOption4() {
            return option4;
        }

        public String getAnswer() {
            return answer;
        }
    }
}

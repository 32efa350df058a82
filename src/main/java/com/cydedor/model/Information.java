/*
 * Acts as a broad data holder whose public fields Gson binds to JSON keys of the same name. Only
 * accountBalance is renamed, from "account_balance". Any field whose key is absent stays null, or
 * 0 for the two int purchase statuses. subSubjects nests further Information objects of the same
 * shape.
 */
package com.cydedor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Information implements Serializable {

    public String id;
    public String image;
    public String mobile;

    public String emailID;
    public String created;
    public String uid;
    public String subjectName;
    public String testName;
    public String title;
    public String name;

    public String address;
    public String totalTest;

    public String totalVideo;
    public String testID;
    public String videoID;
    public String filelink;
    public String subjectImage;
    public String videoName;
    public String videoDescription;
    public String subjectDescription;
    public String videoId;
    public String courseName;
    public List<Information> subSubjects;

    public String videothumbnail;
    public String purchaseId;
    public String orderId;
    public String subjectID;


    public String totalLikes;
    public String testthumbnail;
    public String subjectPriceStatus;
    public String testPrice;
    public String testDescription;
    public String subjectsampleVideo;
    public String testId;
    /**
     * A JSON number binds here directly. A missing key leaves 0, which cannot be told apart from a
     * sent 0.
     */
    public int testPurchaseStatus;

    public String videolink;
    public String videoPrice;
    public int videoPurchaseStatus;

    @SerializedName("account_balance")
    public String accountBalance;

    public String questionId;
    public String question;
    public String answer;
    public String noti_id;
    public String price;
    public String subjectMarks;
    public String subjectPrice;
    public String referral_code;

    /**
     * Leaves every field at its default, so an object built here directly holds nulls and zeros
     * until filled.
     */
    public Information() {

    }

}

/*
 * Holds the Gson-parsed reply of a chapter listing, together with a list of slider image strings.
 * Top-level fields bind JSON keys of the same spelling, so slider_images keeps its underscore to
 * match "slider_images" and is read through getSliderImages. Each ChapterList entry renames its
 * keys through @SerializedName and keeps prices and marks as strings.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChaptersListResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    /**
     * Private, but Gson still fills it because it sets fields directly. It is null when the key is
     * missing.
     */
    private List<String> slider_images;
    public List<ChaptersListResponse.ChapterList> data;

    public List<String> getSliderImages() {
        return slider_images;
    }

    public List<ChapterList> getData() {
        return data;
    }

    public class ChapterList {
        @SerializedName("chapter_name")
        @Expose
        private String chapter;
        @SerializedName("id")
        @Expose
        private String chapterId;
        @SerializedName("chapter_image")
        @Expose
        private String chapterImage;
        @SerializedName("chapter_price")
        @Expose
        private String chapterPrice;
        /**
         * "marks" and "chapter_price" bind to strings, so a JSON number is read as its text, for
         * example 50 becomes "50".
         */
        @SerializedName("marks")
        @Expose
        private String chapterMarks;
        @SerializedName("purchase_type")
        @Expose
        private String purchaseType;

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public String getChapterImage() {
            return chapterImage;
        }

        public String getChapterPrice() {
            return chapterPrice;
        }

        public String getChapterMarks() {
            return chapterMarks;
        }

        public String getPurchaseType() {
            return purchaseType;
        }
    }
}

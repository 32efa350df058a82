/*
 * Holds the Gson-parsed reply of a book listing. The status and message strings sit at the top
 * level under their own field names, and data carries one BookList per book. BookList renames the
 * JSON keys through @SerializedName and keeps every value as a string, price and marks included,
 * so callers must parse numbers themselves.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BooksListResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    /**
     * Stays null when the reply has no data key; an empty JSON array gives an empty list.
     */
    public List<BooksListResponse.BookList> data;

    public List<BooksListResponse.BookList> getData() {
        return data;
    }

    public class BookList {
        @SerializedName("book_name")
        @Expose
        private String book;
        @SerializedName("id")
        @Expose
        private String bookId;
        @SerializedName("book_image")
        @Expose
        private String bookImage;
        @SerializedName("book_price")
        @Expose
        private String bookPrice;
        @SerializedName("marks")
        @Expose
        private String bookMarks;
        @SerializedName("purchase_type")
        @Expose
        private String purchaseType;

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getBookImage() {
            return bookImage;
        }

        public String getBookPrice() {
            return bookPrice;
        }

        public String getBookMarks() {
            return bookMarks;
        }

        public String getPurchaseType() {
            return purchaseType;
        }

    }
}

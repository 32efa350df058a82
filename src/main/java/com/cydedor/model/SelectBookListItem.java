/*
 * Holds one selectable book for a list, with its name, id, price, marks, image URL, purchase type
 * and a selection flag, and passes between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor move six strings in one fixed order, and CREATOR rebuilds items
 * and arrays. The flag is a boxed Boolean, so it can hold null as well as true or false.
 */
package com.cydedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectBookListItem implements Parcelable {

    private String bookName, bookId, bookPrice, bookMarks;
    private String bookImageUrl, purchaseType;
    /**
     * Only the six strings go into the parcel. This flag is set only through the public
     * constructor or setSelected.
     */
    private Boolean isSelected;

    public SelectBookListItem(String bookName, String bookId, String bookPrice, String bookMarks, String bookImageUrl, String purchaseType, Boolean isSelected) {

        this.bookName = bookName;
        this.bookId = bookId;
        this.bookPrice = bookPrice;
        this.bookMarks = bookMarks;
        this.bookImageUrl = bookImageUrl;
        this.purchaseType = purchaseType;
        this.isSelected = isSelected;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes name, id, price, marks, image URL, then purchase type. The Parcel constructor
        // must read in the same order, or values land in the wrong fields.
        out.writeString(this.bookName);
        out.writeString(this.bookId);
        out.writeString(this.bookPrice);
        out.writeString(this.bookMarks);
        out.writeString(this.bookImageUrl);
        out.writeString(this.purchaseType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** recreate object from parcel */
    private SelectBookListItem(Parcel in) {
        this.bookName = in.readString();
        this.bookId = in.readString();
        this.bookPrice = in.readString();
        this.bookMarks = in.readString();
        this.bookImageUrl = in.readString();
        this.purchaseType = in.readString();
    }

    /** Static field used to regenerate object, individually or as arrays */
    public static final Creator<SelectBookListItem> CREATOR = new Creator<SelectBookListItem>() {
        @Override
        public SelectBookListItem createFromParcel(Parcel in) {
            return new SelectBookListItem(in);
        }

        @Override
        public SelectBookListItem[] newArray(int size) {
            return new SelectBookListItem[size];
        }
    };

    public String getBookName() {
        return this.bookName;
    }

    public String getBookImageUrl() {
        return this.bookImageUrl;
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getBookPrice() {
        return this.bookPrice;
    }

    public String getBookMarks() {
        return this.bookMarks;
    }

    public String getPurchaseType() {
        return this.purchaseType;
    }


    /**
     * Returns the boxed value. Using it directly in a condition unboxes it and throws if it holds
     * null.
     */
    public Boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}

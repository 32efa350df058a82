/*
 * Holds one selectable chapter for a list, with its name, id, price, marks, image URL, purchase
 * type and a selection flag, and passes between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor move six strings in one fixed order, and CREATOR rebuilds
 * items and arrays. The flag is a boxed Boolean, so it can hold null as well as true or false.
 */
package com.cydedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectChapterItem implements Parcelable {
    private String chapterName, chapterId, chapterPrice, chapterMarks;
    private String chapterImageUrl, purchaseType;
    /**
     * Only the six strings go into the parcel. This flag is set only through the public
     * constructor or setSelected.
     */
    private Boolean isSelected;

    public SelectChapterItem(String chapterName, String chapterId, String chapterPrice, String chapterMarks, String chapterImageUrl, String purchaseType, Boolean isSelected) {

        this.chapterName = chapterName;
        this.chapterId = chapterId;
        this.chapterPrice = chapterPrice;
        this.chapterMarks = chapterMarks;
        this.chapterImageUrl = chapterImageUrl;
        this.purchaseType = purchaseType;
        this.isSelected = isSelected;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes purchaseType before chapterImageUrl, unlike the constructor's argument order. The
        // Parcel constructor reads them in this same order, so any change must be made on both
        // sides together.
        out.writeString(this.chapterName);
        out.writeString(this.chapterId);
        out.writeString(this.chapterPrice);
        out.writeString(this.chapterMarks);
        out.writeString(this.purchaseType);
        out.writeString(this.chapterImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** recreate object from parcel */
    private SelectChapterItem(Parcel in) {
        this.chapterName = in.readString();
        this.chapterId = in.readString();
        this.chapterPrice = in.readString();
        this.chapterMarks = in.readString();
        this.purchaseType = in.readString();
        this.chapterImageUrl = in.readString();
    }

    /** Static field used to regenerate object, individually or as arrays */
    public static final Creator<SelectChapterItem> CREATOR = new Creator<SelectChapterItem>() {
        @Override
        public SelectChapterItem createFromParcel(Parcel in) {
            return new SelectChapterItem(in);
        }

        @Override
        public SelectChapterItem[] newArray(int size) {
            return new SelectChapterItem[size];
        }
    };

    public String getChapterName() {
        return this.chapterName;
    }

    public String getChapterImageUrl() {
        return this.chapterImageUrl;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public String getChapterPrice() {
        return this.chapterPrice;
    }

    public String getChapterMarks() {
        return this.chapterMarks;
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

/*
 * Flattens one purchase into five strings for a history list and passes it between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor handle the fields
 * in one fixed order. CREATOR rebuilds single items and arrays from a parcel. Price and date stay
 * strings exactly as given.
 */
package com.cydedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseHistoryItem implements Parcelable {

    private String itemName, itemPrice, purchaseDate;
    private String itemImageURL, purchaseType;

    public PurchaseHistoryItem(String itemName, String itemPrice, String purchaseDate, String itemImageURL, String purchaseType) {
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.purchaseDate = purchaseDate;
        this.itemImageURL = itemImageURL;
        this.purchaseType = purchaseType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes name, price, date, image URL, then type. The Parcel constructor reads in exactly
        // this order, so a new field must go at the same position in both places.
        out.writeString(this.itemName);
        out.writeString(this.itemPrice);
        out.writeString(this.purchaseDate);
        out.writeString(this.itemImageURL);
        out.writeString(this.purchaseType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /** recreate object from parcel */
    private PurchaseHistoryItem(Parcel in) {
        this.itemName = in.readString();
        this.itemPrice = in.readString();
        this.purchaseDate = in.readString();
        this.itemImageURL = in.readString();
        this.purchaseType = in.readString();
    }

    /** Static field used to regenerate object, individually or as arrays */
    public static final Creator<PurchaseHistoryItem> CREATOR = new Creator<PurchaseHistoryItem>() {
        @Override
        public PurchaseHistoryItem createFromParcel(Parcel in) {
            return new PurchaseHistoryItem(in);
        }

        @Override
        public PurchaseHistoryItem[] newArray(int size) {
            return new PurchaseHistoryItem[size];
        }
    };

    public String getItemName() {
        return this.itemName;
    }

    public String getItemImageURL() {
        return this.itemImageURL;
    }

    public String getPurchaseDate() {
        return this.purchaseDate;
    }

    public String getItemPrice() {
        return this.itemPrice;
    }

    public String getPurchaseType() {
        return this.purchaseType;
    }
}

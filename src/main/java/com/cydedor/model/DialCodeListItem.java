/*
 * Carries one country entry for a dial-code list and passes it between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the three strings and
 * the index in the same order. CREATOR is the hook Android uses to rebuild items and arrays. The
 * selection flag lives only in memory.
 */
package com.cydedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DialCodeListItem implements Parcelable {

    /**
     * The public constructor takes dialCode before countryCode, which differs from both this field
     * order and the parcel order.
     */
    private String countryCode, dialCode, countryName;
    private int index;
    /**
     * This flag is transient and is absent from the parcel, so both constructors leave it false
     * and a rebuilt item starts unselected.
     */
    private transient boolean isSelected;

    public DialCodeListItem(String dialCode, String countryCode, String countryName, int index) {

        this.countryCode = countryCode;
        this.dialCode = dialCode;
        this.countryName = countryName;
        this.index = index;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order countryCode, dialCode, countryName, index must match the reads in the Parcel
        // constructor. Swapping two writes would silently swap the values on the other side.
        out.writeString(this.countryCode);
        out.writeString(this.dialCode);
        out.writeString(this.countryName);
        out.writeInt(this.index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** recreate object from parcel */
    private DialCodeListItem(Parcel in) {
        this.countryCode = in.readString();
        this.dialCode = in.readString();
        this.countryName = in.readString();
        this.index = in.readInt();
    }

    /** Static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator<DialCodeListItem> CREATOR = new Parcelable.Creator<DialCodeListItem>() {
        @Override
        public DialCodeListItem createFromParcel(Parcel in) {
            return new DialCodeListItem(in);
        }

        @Override
        public DialCodeListItem[] newArray(int size) {
            return new DialCodeListItem[size];
        }
    };

    public String getCountryName() {
        return this.countryName;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getDialCode() {
        return this.dialCode;
    }

    public int getCountryIndex() {
        return this.index;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

/*
 * Holds the Gson-parsed purchase history as two separate lists: data gives the type, amount and
 * date of each purchase, and purchase_data gives a name and an image. Only data has a getter;
 * purchase_data is read as a public field. Nothing in the class links an entry of one list to an
 * entry of the other.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetPurchaseHistoryResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public List<GetPurchaseHistoryResponse.DataList> data;
    public List<GetPurchaseHistoryResponse.PurchaseData> purchase_data;

    public List<GetPurchaseHistoryResponse.DataList> getData() {
        return data;
    }

    public class DataList {
        @SerializedName("purchase_type")
        @Expose
        private String purchaseType;
        /**
         * Amount and date stay strings exactly as sent, so any formatting or arithmetic falls to
         * the caller.
         */
        @SerializedName("amount")
        @Expose
        private String itemAmount;
        @SerializedName("date")
        @Expose
        private String purchaseDate;

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public String getItemAmount() {
            return itemAmount;
        }

        public String getPurchaseType() {
            return purchaseType;
        }
    }

    public class PurchaseData {
        @SerializedName("name")
        @Expose
        private String itemName;
        @SerializedName("image")
        @Expose
        private String itemImageUrl;

        public String getItemName() {
            return itemName;
        }

        public String getItemImageUrl() {
            return itemImageUrl;
        }
    }
}

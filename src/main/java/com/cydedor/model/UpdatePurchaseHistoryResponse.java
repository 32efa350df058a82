/*
 * Reply model holding only the four status fields, with no data payload.
 */
package com.cydedor.model;

import java.io.Serializable;

public class UpdatePurchaseHistoryResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
}

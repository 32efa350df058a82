/*
 * Holds the Gson-parsed checksum reply. The uppercase field names bind JSON keys of exactly that
 * spelling.
 */
package com.cydedor.model;

import java.io.Serializable;

public class GetChecksumResponse implements Serializable {
    public String CHECKSUMHASH;
    public String ORDER_ID;
    public String payment_status;
    public String responseCode;
    public String responseMessage;
}

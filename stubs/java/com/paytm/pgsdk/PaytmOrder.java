// Small stand-in written for this project, replacing the Paytm payment SDK (com.paytm.pgsdk). It never takes a payment.
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> mRequestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        mRequestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return mRequestParamMap;
    }
}

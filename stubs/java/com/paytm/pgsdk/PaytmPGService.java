// Small stand-in written for this project, replacing the Paytm payment SDK (com.paytm.pgsdk). It never takes a payment.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Every transaction ends unpaid: the callback gets STATUS "TXN_FAILURE" on the main thread.
 */
public class PaytmPGService {

    private PaytmOrder mOrder;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        mOrder = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Payment service not available");
        if (mOrder != null && mOrder.getRequestParamMap() != null) {
            response.putString("ORDERID", mOrder.getRequestParamMap().get("ORDER_ID"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}

/*
 * Runs one ServiceCall request in the background and hands the parsed
 * UpdatePurchaseHistoryResponse to a ServiceStatus callback on the main thread. onPreExecute can
 * show a progress dialog, doInBackground fetches and parses the body with Gson, and onPostExecute
 * dismisses the dialog and routes the result by its status field. For status "0" and unknown
 * values the server's message is copied into responseMessage, so callbacks can read one field for
 * the text. When no body arrives or parsing fails, onFailed gets a new object with responseCode
 * "0" and a fixed message.
 */
package com.cydedor.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydedor.model.UpdatePurchaseHistoryResponse;
import com.google.gson.Gson;

public class UpdatePurchaseHistoryAsync extends AsyncTask<Void, Void, Object> {

    private ProgressDialog ringProgressDialog;
    private ServiceStatus serviceStatus;
    private String url;
    private String methodName;
    /**
     * When false no dialog is created, and onPostExecute checks both this flag and the field
     * before dismissing.
     */
    private boolean isProgress;
    private Context context;
    private String request;

    public UpdatePurchaseHistoryAsync(Context context, String request, String url, String methodName, boolean isProgress, ServiceStatus serviceStatus) {
        this.request = request;
        this.serviceStatus = serviceStatus;
        this.url = url;
        this.methodName = methodName;
        this.context = context;
        this.isProgress = isProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("URL", " URL == " + url);

        if (isProgress) {
            ringProgressDialog = ProgressDialog.show(context, "", "Please wait ...", true);
            // Cancelable lets the back key close the dialog, but the task keeps running and still
            // calls the callback.
            ringProgressDialog.setCancelable(true);
            ringProgressDialog.setCanceledOnTouchOutside(false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    @Override
    protected Object doInBackground(Void... parameter) {
        // A null here means the request threw; error-status bodies still arrive as strings and are
        // parsed like success bodies.
        String response = new ServiceCall().getServiceResponse(url, request, methodName);
        Log.e("Request", "" + request);

        if (response != null) {
            try {
                Log.e("response", "response==" + response);
                // Malformed JSON throws and an empty body gives null from Gson; both reach
                // onPostExecute as null.
                return new Gson().fromJson(response, UpdatePurchaseHistoryResponse.class);

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        // The dialog is dismissed before the callback runs, so the callback can show its own UI.
        if (ringProgressDialog != null && isProgress) {
            try {
                ringProgressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            if (object != null) {
                UpdatePurchaseHistoryResponse serviceResponse = (UpdatePurchaseHistoryResponse) object;
                // A null status throws inside the switch and ends in the catch below. "0" and "1"
                // both call onSuccess, told apart by responseCode: "404" versus "200".
                switch (serviceResponse.status) {
                    case "0":
                        serviceResponse.responseCode = "404";
                        // Copying message into responseMessage gives this "404" success the same
                        // message field that the local failure objects fill.
                        serviceResponse.responseMessage = serviceResponse.message;
                        serviceStatus.onSuccess(serviceResponse);
                        break;
                    case "1":
                        serviceResponse.responseCode = "200";
                        // responseMessage is left as Gson parsed it here, so it may be null if the
                        // server sent only message.
                        serviceStatus.onSuccess(serviceResponse);
                        break;
                    default:
                        // Other status values fail with the server's message moved into
                        // responseMessage; responseCode keeps whatever Gson parsed.
                        serviceResponse.responseMessage = serviceResponse.message;
                        serviceStatus.onFailed(serviceResponse);
                        break;
                }
            } else {
                // Reached when the request failed or the body could not be parsed; responseCode
                // "0" marks this local failure for the callback.
                UpdatePurchaseHistoryResponse dataServiceResponse = new UpdatePurchaseHistoryResponse();
                dataServiceResponse.responseCode = "0";
                dataServiceResponse.responseMessage = "Server not responding, please try later";
                serviceStatus.onFailed(dataServiceResponse);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Built from scratch because the server object may be the cause of the exception, for
            // example through a null status.
            UpdatePurchaseHistoryResponse dataServiceResponse = new UpdatePurchaseHistoryResponse();
            dataServiceResponse.responseCode = "0";
            dataServiceResponse.responseMessage = "Server not responding, please try later";
            serviceStatus.onFailed(dataServiceResponse);
        }
    }
}

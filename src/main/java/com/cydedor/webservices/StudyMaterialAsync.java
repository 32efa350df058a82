/*
 * Runs one ServiceCall request in the background and hands the parsed StudyMaterialResponse to a
 * ServiceStatus callback on the main thread. onPreExecute can show a progress dialog,
 * doInBackground fetches and parses the body with Gson, and onPostExecute dismisses the dialog and
 * routes the result by its status field. A status of "0" is still passed to onSuccess, marked with
 * responseCode "404". When no body arrives or parsing fails, onFailed gets a new object with
 * responseCode "0" and a fixed message.
 */
package com.cydedor.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydedor.model.StudyMaterialResponse;
import com.google.gson.Gson;

public class StudyMaterialAsync extends AsyncTask<Void, Void, Object> {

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

    public StudyMaterialAsync(Context context, String request, String url, String methodName, boolean isProgress, ServiceStatus serviceStatus) {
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
                return new Gson().fromJson(response, StudyMaterialResponse.class);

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
                StudyMaterialResponse serviceResponse = (StudyMaterialResponse) object;
                // A null status throws inside the switch and ends in the catch below. "0" and "1"
                // both call onSuccess, so callbacks must tell them apart by responseCode: "404"
                // versus "200". Only other values reach onFailed.
                switch (serviceResponse.status) {
                    case "0":
                        serviceResponse.responseCode = "404";
                        serviceStatus.onSuccess(serviceResponse);
                        break;
                    case "1":
                        serviceResponse.responseCode = "200";
                        serviceStatus.onSuccess(serviceResponse);
                        break;
                    default:
                        serviceStatus.onFailed(serviceResponse);
                        break;
                }
            } else {
                // Reached when the request failed or the body could not be parsed; responseCode
                // "0" marks this local failure for the callback.
                StudyMaterialResponse dataServiceResponse = new StudyMaterialResponse();
                dataServiceResponse.responseCode = "0";
                dataServiceResponse.responseMessage = "Server not responding, please try later";
                serviceStatus.onFailed(dataServiceResponse);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Built from scratch because the server object may be the cause of the exception, for
            // example through a null status.
            StudyMaterialResponse dataServiceResponse = new StudyMaterialResponse();
            dataServiceResponse.responseCode = "0";
            dataServiceResponse.responseMessage = "Server not responding, please try later";
            serviceStatus.onFailed(dataServiceResponse);
        }
    }
}

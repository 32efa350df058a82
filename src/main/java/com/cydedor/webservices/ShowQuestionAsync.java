/*
 * Runs one ServiceCall request in the background and hands the parsed QuestionListResponse to a
 * ServiceStatus callback on the main thread. onPreExecute can show a progress dialog,
 * doInBackground fetches the body and parses it with Gson, and onPostExecute dismisses the dialog
 * and routes the result by its status field. When no body arrives or parsing fails, the callback
 * gets a new response object with responseCode "0" and a fixed message. onFailed therefore never
 * receives null.
 */
package com.cydedor.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydedor.model.QuestionListResponse;
import com.google.gson.Gson;

public class ShowQuestionAsync extends AsyncTask<Void, Void, Object> {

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

    public ShowQuestionAsync(Context context, String request, String url, String methodName, boolean isProgress, ServiceStatus serviceStatus) {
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
            // onPreExecute runs on the main thread, so showing the dialog here is allowed; the
            // context must be able to host a dialog.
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
        // A null here means the request threw. Error-status bodies still arrive as strings and are
        // parsed exactly like success bodies.
        String response = new ServiceCall().getServiceResponse(url, request, methodName);
        Log.e("Request", "" + request);

        if (response != null) {
            try {
                Log.e("response", "response==" + response);
                // Malformed JSON throws and ends in null below. Gson also returns null for an
                // empty body, so either case reaches onPostExecute as null.
                return new Gson().fromJson(response, QuestionListResponse.class);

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

        // The dialog is dismissed before the callback runs, so the callback can show its own UI
        // without the dialog on top.
        if (ringProgressDialog != null && isProgress) {
            try {
                ringProgressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            if (object != null) {
                QuestionListResponse serviceResponse = (QuestionListResponse) object;
                // A missing status field makes the switch throw a NullPointerException, which the
                // catch below turns into the generic failure. "1" is a success with responseCode
                // "200". "0" and any other value go to onFailed with the server's object
                // unchanged.
                switch (serviceResponse.status) {
                    case "0":
                        serviceStatus.onFailed(serviceResponse);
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
                QuestionListResponse dataServiceResponse = new QuestionListResponse();
                dataServiceResponse.responseCode = "0";
                dataServiceResponse.responseMessage = "Server not responding, please try later";
                serviceStatus.onFailed(dataServiceResponse);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Built from scratch because the server object may be the cause of the exception, for
            // example through a null status.
            QuestionListResponse dataServiceResponse = new QuestionListResponse();
            dataServiceResponse.responseCode = "0";
            dataServiceResponse.responseMessage = "Server not responding, please try later";
            serviceStatus.onFailed(dataServiceResponse);
        }
    }
}

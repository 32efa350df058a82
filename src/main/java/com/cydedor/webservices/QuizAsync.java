/*
 * Retrieves quiz questions without blocking the UI, parses the reply into a QuizResponse and
 * passes the result to a ServiceStatus callback. AsyncTask runs onPreExecute first, to log the URL
 * and optionally show a dialog. Next it runs doInBackground, to call ServiceCall and parse with
 * Gson. Last it runs onPostExecute, to close the dialog and map the status to a responseCode. A
 * null from the worker step, meaning no reply or unparsable JSON, is turned into a response built
 * here that goes to onFailed.
 */
package com.cydedor.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydedor.model.QuizResponse;
import com.google.gson.Gson;

public class QuizAsync extends AsyncTask<Void, Void, Object> {

    private String request;
    private ServiceStatus serviceStatus;
    /**
     * Assigned only when isProgress is true, and otherwise null.
     */
    private ProgressDialog ringProgressDialog;
    private boolean isProgress;
    /**
     * Kept solely for the progress dialog, so it must be a context that can display one when
     * requested.
     */
    private Context context;
    private String url;
    private String methodName;

    public QuizAsync(Context context, String request, String url, String methodName, boolean isProgress, ServiceStatus serviceStatus) {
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
            // The dialog is modal and indeterminate. The back key cancels it, while touches
            // outside it are ignored.
            ringProgressDialog = ProgressDialog.show(context, "", "Please wait ...", true);
            ringProgressDialog.setCancelable(true);
            ringProgressDialog.setCanceledOnTouchOutside(false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);

                    } catch (Exception e) {

                    }
                }
            });

            thread.start();
        }
    }

    @Override
    protected Object doInBackground(Void... voids) {
        String response = null;
        Gson gson = null;
        ServiceCall serviceCall = new ServiceCall();
        // This runs on the worker thread and waits for the reply, which may be null.
        response = serviceCall.getServiceResponse(url, request, methodName);
        Log.e("Request", "" + request);

        if (response != null) {
            try {
                Log.e("response", "response==" + response);
                gson = new Gson();
                // A Gson exception is caught and turned into null, which onPostExecute reports as
                // "Server not responding".
                return gson.fromJson(response, QuizResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object ob) {
        super.onPostExecute(ob);

        if (ringProgressDialog != null && isProgress) {
            try {
                // Dismiss may throw if the window has gone. Catching it keeps the result handling
                // below running.
                ringProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {

            if (ob != null) {
                QuizResponse response = (QuizResponse) ob;
                // A null status throws at this switch and is handled by the outer catch as the
                // generic failure.
                switch (response.status) {

                    // For example, status "1" sets code "200" and status "0" sets code "404", and
                    // both call onSuccess. Any other status reaches onFailed as parsed.
                    case "1":
                        response.responseCode = "200";
                        serviceStatus.onSuccess(response);
                        break;

                    case "0":
                        response.responseCode = "404";
                        serviceStatus.onSuccess(response);
                        break;

                    default:
                        serviceStatus.onFailed(response);
                        break;

                }
            } else {
                // Builds a response with code "0" so that the failure path never passes null.
                QuizResponse response = new QuizResponse();
                response.responseCode = "0";
                response.responseMessage = "Server not responding, please try later";
                serviceStatus.onFailed(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            QuizResponse response = new QuizResponse();
            response.responseCode = "0";
            response.responseMessage = "Server not responding, please try later";
            serviceStatus.onFailed(response);
        }
    }
}

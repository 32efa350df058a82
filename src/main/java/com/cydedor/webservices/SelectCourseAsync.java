/*
 * Retrieves a course list in the background and passes the result to a ServiceStatus listener.
 * doInBackground sends the request via ServiceCall and converts the JSON reply into a
 * CourseListResponse with Gson; onPostExecute, on the main thread, dismisses the progress dialog
 * if one was shown and then chooses the callback. Only status "1" reaches onSuccess; every other
 * outcome, including no reply or a parse error, ends in onFailed.
 */
package com.cydedor.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydedor.model.CourseListResponse;
import com.google.gson.Gson;

public class SelectCourseAsync extends AsyncTask<Void, Void, Object> {

    private String request;
    private String url;
    private Context context;
    /**
     * Non-null only when isProgress was true at onPreExecute.
     */
    private ProgressDialog ringProgressDialog;
    private ServiceStatus serviceStatus;
    private boolean isProgress;
    private String methodName;

    public SelectCourseAsync(Context context, String request, String url, String methodName, boolean isProgress, ServiceStatus serviceStatus) {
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
        Log.e("URL", " URL == " + this.url);

        if (this.isProgress) {
            ringProgressDialog = ProgressDialog.show(context, "", "Please wait ...", true);
            ringProgressDialog.setCancelable(true);
            // Back may cancel the dialog, touches outside it may not; either way the background
            // request carries on.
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
    protected Object doInBackground(Void... params) {

        Object sObj = null;

        ServiceCall service = new ServiceCall();
        // A null reply returns null without parsing.
        String response = service.getServiceResponse(url, request, methodName);
        Log.e("Request", "" + request);

        if (response != null) {
            try {

                Log.e("response", "response==" + response);

                Gson gs = new Gson();

                sObj = gs.fromJson(response, CourseListResponse.class);

                return sObj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Closed first, and inside its own try, so an exception from dismiss cannot keep the
        // listener from being called.
        if (ringProgressDialog != null && isProgress) {
            try {
                ringProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            CourseListResponse response = null;

            if (result != null) {
                response = (CourseListResponse) result;

                // Example: status "1" sets responseCode "200" then calls onSuccess.
                switch (response.status) {
                    case "1":
                        response.responseCode = "200";
                        serviceStatus.onSuccess(response);
                        break;
                    // Status "0" is sent to onFailed with responseCode left as parsed, just like
                    // any unknown status.
                    case "0":
                        serviceStatus.onFailed(response);
                        break;
                    default:
                        serviceStatus.onFailed(response);
                        break;
                }


            } else {
                //Create custom response model with response code as zero and some custom message "Server not responding, please try later"
                response = new CourseListResponse();

                response.responseCode = "0";
                response.responseMessage = "Server not responding, please try later";

                serviceStatus.onFailed(response);
            }
        } catch (Exception e) {
            // Reached when routing throws, for example when status is null and the switch raises
            // NullPointerException, or when a listener callback throws; the listener then gets
            // onFailed with a new response.
            e.printStackTrace();

            CourseListResponse response = new CourseListResponse();

            response.responseCode = "0";
            response.responseMessage = "Server not responding, please try later";

            serviceStatus.onFailed(response);
        }
    }
}

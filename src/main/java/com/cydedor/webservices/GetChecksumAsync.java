/*
 * Runs one service call in the background and passes the Gson-parsed GetChecksumResponse to a
 * ServiceStatus listener. onPreExecute can show a progress dialog, and doInBackground performs the
 * call through ServiceCall. onPostExecute closes the dialog and chooses the callback from
 * payment_status rather than a status field.
 */
package com.cydedor.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydedor.model.GetChecksumResponse;
import com.google.gson.Gson;

public class GetChecksumAsync extends AsyncTask<Void, Void,Object> {
    private String request;
    private ServiceStatus serviceStatus;
    private String url, methodName;
    private Context context;
    private ProgressDialog ringProgressDialog;
    /**
     * Read in onPreExecute to decide on the dialog, and again in onPostExecute before dismissing
     * it.
     */
    private boolean isProgress;

    public GetChecksumAsync(Context context, String request, String url, String methodName, boolean isProgress, ServiceStatus serviceStatus) {
        this.request = request;
        this.serviceStatus = serviceStatus;
        this.url = url;
        this.methodName = methodName;
        this.context = context;
        this.isProgress = isProgress;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Log.e("URL", " URL == " + url);
        if (isProgress) {
            ringProgressDialog = ProgressDialog.show(context, "", "Please wait ...",
                    true);
            // Cancelling via back only hides the dialog; doInBackground and the callback still
            // run.
            ringProgressDialog.setCancelable(true);
            ringProgressDialog.setCanceledOnTouchOutside(false);
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e){}
                }
            }).start();
        }
    }

    @Override
    protected Object doInBackground(Void... params)
    {
        String result;
        ServiceCall sh;
        sh = new ServiceCall();
        // Executes on the worker thread and may yield null, in which case Gson is not called.
        result = sh.getServiceResponse(url, request,methodName);
        Log.e("Request",""+request);
        if (result != null)
        {
            try
            {
                Log.e("response", "response==" + result);
                return new Gson().fromJson(result, GetChecksumResponse.class);
            }
            catch (Exception e)
            {
                // Malformed JSON is logged and turned into a null result, handled like a missing
                // reply.
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        // The try lets the callbacks run even if dismiss fails, such as when the activity window
        // is gone.
        if(ringProgressDialog != null && isProgress){
            try
            {
                ringProgressDialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try {
            if (result != null) {
                GetChecksumResponse resources = (GetChecksumResponse) result;
                // The decision uses payment_status; if it is null, the switch throws
                // NullPointerException and the outer catch sends the generic failure.
                switch (resources.payment_status)
                {
                    case "1":
                        resources.responseCode = "200";
                        serviceStatus.onSuccess(resources);
                        break;
                    // payment_status "0" maps to responseCode "404" yet is passed to onSuccess, so
                    // the listener must branch on responseCode to tell it from "1" (code "200").
                    case "0":
                        resources.responseCode = "404";
                        serviceStatus.onSuccess(resources);
                        break;
                    // Any other value reaches onFailed with the parsed object as is.
                    default:
                        serviceStatus.onFailed(resources);
                        break;
                }
            } else {
                // No parsed object exists here, so a new one carries code "0" and the fixed
                // message.
                GetChecksumResponse resources = new GetChecksumResponse();
                resources.responseCode = "0";
                resources.responseMessage = "Server not responding, please try later";
                serviceStatus.onFailed(resources);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GetChecksumResponse resources = new GetChecksumResponse();
            resources.responseCode = "0";
            resources.responseMessage = "Server not responding, please try later";
            serviceStatus.onFailed(resources);
        }
    }

}

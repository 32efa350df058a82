/*
 * Fetches a GetBannerVideoResponse on a background thread and reports it through ServiceStatus.
 * The url, request and method name go to ServiceCall, and Gson parses the reply. After closing any
 * progress dialog, onPostExecute calls onSuccess only for status "1"; any other status, a null
 * reply or a parse error goes to onFailed.
 */
package com.cydedor.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydedor.model.GetBannerVideoResponse;
import com.google.gson.Gson;

public class GetBannerVideoAsync extends AsyncTask<Void, Void,Object> {
    private String request;
    private ServiceStatus serviceStatus;
    private String url, methodName;
    private Context context;
    private ProgressDialog ringProgressDialog;
    /**
     * When false, no dialog is created and ringProgressDialog stays null.
     */
    private boolean isProgress;

    public GetBannerVideoAsync(Context context, String request, String url, String methodName, boolean isProgress, ServiceStatus serviceStatus) {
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
            // Back can dismiss the dialog without cancelling the task; outside touches cannot.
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
        // Blocking network work runs here on the worker thread; the string may be null, which
        // bypasses Gson.
        result = sh.getServiceResponse(url, request,methodName);
        Log.e("Request",""+request);
        if (result != null)
        {
            try
            {
                Log.e("response", "response==" + result);
                return new Gson().fromJson(result, GetBannerVideoResponse.class);
            }
            catch (Exception e)
            {
                // A parse exception is logged and the task yields null, which onPostExecute
                // reports with the not-responding message.
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        // Guarded so a dismiss that throws, for instance when the host window has gone, cannot
        // stop the callback.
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
                GetBannerVideoResponse resources = (GetBannerVideoResponse) result;
                switch (resources.status)
                {
                    // Only "1" counts as success and gets responseCode "200".
                    case "1":
                        resources.responseCode = "200";
                        serviceStatus.onSuccess(resources);
                        break;
                    // For "0", responseCode is not set here, unlike the success branch; the
                    // listener receives whatever the JSON held.
                    case "0":
                        serviceStatus.onFailed(resources);
                        break;
                    default:
                        serviceStatus.onFailed(resources);
                        break;
                }
            } else {
                // A null result, from no reply or bad JSON, is replaced by a new object with code
                // "0" and a fixed message.
                GetBannerVideoResponse resources = new GetBannerVideoResponse();
                resources.responseCode = "0";
                resources.responseMessage = "Server not responding, please try later";
                serviceStatus.onFailed(resources);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when status is null (the switch throws) or when a callback throws.
            GetBannerVideoResponse resources = new GetBannerVideoResponse();
            resources.responseCode = "0";
            resources.responseMessage = "Server not responding, please try later";
            serviceStatus.onFailed(resources);
        }
    }

}

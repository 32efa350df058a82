/*
 * Sends a registration call built from a JSON request string and reports the result to the
 * CompleterYourProfileActivity that created it. The constructor stores the context and the string
 * and sends at once, so building the object starts the request. Thirteen fields are read from the
 * string and passed as separate arguments to register. The reply is kept as a Gson JsonObject and
 * handed back as its JSON text, so the activity does its own parsing; failures and empty bodies
 * share one message.
 */
package com.cydedor.webservices.request;

import android.content.Context;
import android.util.Log;

import com.cydedor.activity.CompleterYourProfileActivity;
import com.cydedor.interfaces.APIListener;
import com.cydedor.webservices.RequestURL;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RegistrationRequest {

    private String requestString;
    private Context context;

    public RegistrationRequest(Context context, String request) {
        this.context = context;
        this.requestString = request;
        // Runs after both fields are assigned, because the send reads them.
        sendRegistrationRequest();
    }

    private void sendRegistrationRequest() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Request logging stays off so the password is never written to the log
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RequestURL.BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIListener apiService = retrofit.create(APIListener.class);
        try {
            JSONObject jsonObject = new JSONObject(requestString);

            // Every key must be present, including referral and user_image, or getString throws
            // and control goes to the catch with no callback. The values go to register in this
            // fixed order, so the order here must match that method's parameters.
            Call<JsonObject> call = apiService.register(jsonObject.getString("email"),
                    jsonObject.getString("password"), jsonObject.getString("confirm_password"),
                    jsonObject.getString("dob"), jsonObject.getString("phone"),
                    jsonObject.getString("address"), jsonObject.getString("course_duration"),
                    jsonObject.getString("referral"), jsonObject.getString("agree"),
                    jsonObject.getString("username"), jsonObject.getString("gender"),
                    jsonObject.getString("user_image"), jsonObject.getString("device_id"));

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // toString turns the JsonObject back into JSON text, so the activity receives
                    // a String rather than the Gson tree.
                    JsonObject registerResponse = response.body();
                    // A null body, as on a non-2xx status, is reported like a failed connection.
                    if(registerResponse != null)
                    ((CompleterYourProfileActivity) context).onSuccessResponse(registerResponse.toString());
                    else
                    ((CompleterYourProfileActivity) context).onFailureResponse("Fail to connect server. Please try after some time.");
                }

                // Fires on network or conversion errors, which the activity sees as a failed
                // connection.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ((CompleterYourProfileActivity) context).onFailureResponse("Fail to connect server. Please try after some time.");

                }
            });

        } catch (Exception e) {
            // Only logs the error, so a malformed request string never produces a callback.
            Log.d("Error", e.getLocalizedMessage());
        }

    }

}

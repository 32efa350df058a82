/*
 * Sends a login call built from a JSON request string and hands the outcome to the LoginActivity
 * that created it. The constructor stores the context and the string and then sends at once, so
 * making the object is what fires the request. The string must hold email, password and device_id;
 * the parsed LoginResponse goes to onSuccessResponse, and any transport failure or empty body goes
 * to onFailureResponse. The context must be a LoginActivity, since both callbacks cast to it.
 */
package com.cydedor.webservices.request;

import android.content.Context;
import android.util.Log;

import com.cydedor.activity.LoginActivity;
import com.cydedor.interfaces.APIListener;
import com.cydedor.webservices.response.LoginResponse;
import com.cydedor.webservices.RequestURL;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LoginRequest {

    private String requestString;
    private Context context;

    public LoginRequest(Context context, String request) {
        this.context = context;
        this.requestString = request;
        // Called last so both fields are set before the send reads them.
        sendLoginRequest();
    }

    private void sendLoginRequest() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Request logging stays off so the password is never written to the log
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(logging);

        // Retrofit uses the first converter that accepts a type, so plain String types go to the
        // scalars converter while LoginResponse falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RequestURL.BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIListener apiService = retrofit.create(APIListener.class);
        try {
            // getString throws when a key is missing; for example, a request without device_id
            // lands in the catch below, and no callback ever reaches the activity.
            JSONObject jsonObject = new JSONObject(requestString);

            Call<LoginResponse> call = apiService.login(jsonObject.getString("email"),
                    jsonObject.getString("password"), jsonObject.getString("device_id"));

            // enqueue returns at once and Retrofit delivers the callback on the Android main
            // thread, so the activity methods can update the UI.
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse loginResponse = response.body();
                    // A null body, as on a non-2xx status, is reported like a failed connection.
                    if(loginResponse != null)
                    ((LoginActivity) context).onSuccessResponse(loginResponse);
                    else
                    ((LoginActivity) context).onFailureResponse("Fail to connect server. Please try after some time.");
                }

                // Reached on network errors or when the body cannot be converted to LoginResponse,
                // with the same message as an empty body.
                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    ((LoginActivity) context).onFailureResponse("Fail to connect server. Please try after some time.");

                }
            });

        } catch (Exception e) {
            // Only logs the error, so the activity is never told that the request failed.
            Log.d("Error", e.getLocalizedMessage());
        }

    }

}

/*
 * Declares the Retrofit endpoints for login and registration. Each method sends a form-encoded
 * POST to a path relative to the Retrofit base URL and returns a Call that runs only when executed
 * or enqueued. Login parses the reply into LoginResponse, while register hands back the raw JSON
 * object for the caller to inspect.
 */
package com.cydedor.interfaces;

import com.cydedor.webservices.response.LoginResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIListener {
    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> login(@Field("email") String email,
                                       @Field("password") String password,
                                       @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("user_register.php")
    Call<JsonObject> register(@Field("email") String email,
                              @Field("password") String password,
                              @Field("confirm_password") String confirmpassword,
                              @Field("dob") String dob,
                              @Field("phone") String phone,
                              @Field("address") String address,
                              @Field("course_duration") String course_duration,
                              @Field("referral") String referral,
                              @Field("agree") String agree,
                              @Field("username") String full_name,
                              @Field("gender") String gender,
                              @Field("user_image") String imagetovalidate,
                              @Field("device_id") String deviceid);

}

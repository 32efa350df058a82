/*
 * Collects an email and password, checks them locally, and sends them with the device's ANDROID_ID
 * through LoginRequest. The outcome is handled by onSuccessResponse and onFailureResponse, which
 * first close the progress dialog. Status "1" stores the user's details in preferences and opens
 * HomeActivity with the "login" extra set to "login". Status "0" or a failure shows the message in
 * showDialog. Typing in either field hides the inline error texts.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.request.LoginRequest;
import com.cydedor.webservices.response.LoginResponse;
import com.atc.R;
import com.google.gson.JsonObject;

/**
 * @desc activity used to update login page
 */

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout llSignUp;
    private Context context;
    private EditText etEmail;
    private EditText etPassword;
    private TextView tvLogin;
    private TextView tvForgotPassword;
    private TextView tvPasswordError;
    private TextView tvEmailError;
    private View vBelowEmail;
    private View vBelowPassword;
    private ProgressDialog ringProgressDialog;
    /**
     * Only "close" is ever assigned on this screen, so the dialog's OK never finishes the
     * activity.
     */
    private String alertType = "close";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content view
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        // FLAG_SECURE is set both before and after setContentView. Either call keeps the screen
        // out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        //create common instance
        context = this;

        //find ID's
        findIds();

        //set listeners
        setListeners();

    }

    //=============================================set listeners====================================
    private void setListeners() {

        //set click listeners
        llSignUp.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);

        //add text change listener
        etEmail.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
    }

    //===============================================find ID's======================================
    private void findIds() {

        //find ID's
        llSignUp = (LinearLayout) findViewById(R.id.llSignUp);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);

        tvPasswordError = (TextView) findViewById(R.id.tvPasswordError);
        tvEmailError = (TextView) findViewById(R.id.tvEmailError);

        vBelowEmail = findViewById(R.id.vBelowEmail);
        vBelowPassword = findViewById(R.id.vBelowPassword);
    }
    //================================================= end =========================================


    //========================================= on click listeners ==================================
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.llSignUp:
                startActivity(new Intent(context, SignUpWithEmailActivity.class));
                // Sign-up takes this screen's place, and finish removes login from the back stack.
                // Forgot password, by contrast, stays on top of login.
                finish();
                break;

            case R.id.tvForgotPassword:
                startActivity(new Intent(context, ForgotPasswordActivity.class));
                break;

            case R.id.tvLogin:
                // Validation runs before the network check, so field errors show even when
                // offline.
                if (checkValidation()) {
                    if (CommonUtils.isOnline(context)) {
                        callLoginApi();
                    } else {
                        alertType = "close";
                        if (!LoginActivity.this.isFinishing()) {
                            showDialog("Network Error", this.getString(R.string.please_check_your_internet_connection));
                        }
                    }
                }
                break;
        }
    }
    //================================================= end ========================================

    //==============================validation checking============================================
    private boolean checkValidation() {

        //get email and password
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // The checks run in order and stop at the first failure, so at most one error is raised
        // per tap. For example, an empty email and an empty password together show only the email
        // error, with a red line under the email field.
        if (email.equalsIgnoreCase("")) {
            tvEmailError.setText(R.string.please_enter_email);
            tvEmailError.setVisibility(View.VISIBLE);

            vBelowEmail.setBackgroundResource(R.color.dark_red);
            etEmail.requestFocus();
            return false;
        } else if (!CommonUtils.isValidEmail(etEmail.getText().toString().trim())) {
            tvEmailError.setText(R.string.please_enter_valid_email);
            tvEmailError.setVisibility(View.VISIBLE);

            vBelowEmail.setBackgroundResource(R.color.dark_red);
            etEmail.requestFocus();
            return false;
        } else if (password.equalsIgnoreCase("")) {
            tvPasswordError.setText(R.string.please_enter_password);
            tvPasswordError.setVisibility(View.VISIBLE);

            vBelowPassword.setBackgroundResource(R.color.dark_red);
            etPassword.requestFocus();
            return false;
        } else if (etPassword.length() < 6) {
            tvPasswordError.setText(R.string.please_enter_minimum_8_characters_password);
            tvPasswordError.setVisibility(View.VISIBLE);
            etPassword.requestFocus();
            return false;
        }
        return true;
    }
    //================================================= end ========================================

    //=================================== login api call =============================================
    private void callLoginApi() {

        //======================= progress dialog show ======================================
        ringProgressDialog = ProgressDialog.show(context, "", "Please wait ...", true);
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
        //================================= end =============================================

        //get device id
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //make login request
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("email", etEmail.getText().toString().trim());
        jsonParams.addProperty("password", etPassword.getText().toString().trim());
        jsonParams.addProperty("device_id", android_id);
        // The request object is not kept in a field. Its outcome is handled by the two methods
        // below.
        new LoginRequest(this, jsonParams.toString());
    }

    public void onSuccessResponse(LoginResponse response) {

        // The isShowing check and the try/catch keep a dismiss on a window that is already gone
        // from breaking the rest of the handler.
        if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
            try {
                ringProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Only response.data.get(0) is read. "user_id" stores the typed email, while "USER_ID"
            // stores the server's id. An empty or null image, name or id falls back to "", "Hello"
            // or "0". A null status or an empty data list throws, and the catch below logs it,
            // leaving the screen open with no message. A status other than "1" or "0" does
            // nothing.
            if (response.status.equalsIgnoreCase("1")) {
                CommonUtils.savePreferences(context, "user_id", etEmail.getText().toString().trim());

                if (response.data.get(0).getUserImage() != null && !response.data.get(0).getUserImage().equalsIgnoreCase("")) {
                    CommonUtils.savePreferences(this, "User_Image_String", response.data.get(0).getUserImage());
                } else {
                    CommonUtils.savePreferences(this, "User_Image_String", "");
                }

                if (response.data.get(0).getUserName() != null && !response.data.get(0).getUserName().equalsIgnoreCase("")) {
                    CommonUtils.savePreferences(this, "User_Name", response.data.get(0).getUserName());
                } else {
                    CommonUtils.savePreferences(this, "User_Name", "Hello");
                }

                if (response.data.get(0).getUserId() != null && !response.data.get(0).getUserId().equalsIgnoreCase("")) {
                    CommonUtils.savePreferences(this, "USER_ID", response.data.get(0).getUserId());
                } else {
                    CommonUtils.savePreferences(this, "USER_ID", "0");
                }

                CommonUtils.savePreferences(context, "wallet_amount", response.data.get(0).getWallet());
                CommonUtils.savePreferences(context, "referral_code", response.data.get(0).getReferralCode());
                // HomeActivity reads this extra to mark the user as logged in and show the
                // logged-in message. finish keeps back from returning to login.
                startActivity(new Intent(context, HomeActivity.class).putExtra("login", "login"));
                finish();
            } else if (response.status.equalsIgnoreCase("0")) {
                if (!isFinishing()) {
                    showDialog("Error Alert", response.message);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailureResponse(String message) {

        if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
            try {
                ringProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shown with alertType unchanged, which is "close" on this screen, so OK only dismisses
        // the dialog.
        showDialog("Error Alert", message);
    }
    //================================= end ==========================================================

    //============================================== text changed listeners ====================================

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same watcher is attached to both fields. Any non-empty change in either field hides
        // both error texts and sets both underlines to white. Clearing a field to empty leaves the
        // errors as they are.
        if (s.length() != 0) {

            tvEmailError.setVisibility(View.GONE);
            vBelowPassword.setBackgroundResource(R.color.white);

            tvPasswordError.setVisibility(View.GONE);
            vBelowEmail.setBackgroundResource(R.color.white);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //================================================= end =========================================

    //==================================custom alert dialog=======================================
    public void showDialog(String title, String message) {
        // Builds the same dimmed, non-cancellable card used elsewhere, so OK is the only way to
        // dismiss it.
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog
                .findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog
                .findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(message);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // alertType is read at tap time, and it is "close" here, so OK only dismisses the
                // dialog and the user stays on the login form.
                if (alertType.equalsIgnoreCase("finish")) {
                    LoginActivity.this.finish();
                }

            }
        });

        mDialog.show();
    }
    //================================================= end ========================================
}

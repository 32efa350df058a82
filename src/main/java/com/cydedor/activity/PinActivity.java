/*
 * Verifies a phone number by one-time code. It requests a code from the web service for dialCode
 * plus mobile, keeps the six-digit run found in the response, and compares it with what the user
 * types. The result goes back to the caller through setResult: RESULT_OK only on a match, and
 * RESULT_CANCELED on back, on the toolbar back icon, or after OK on an alert tagged "finish".
 * Resend repeats the request and overwrites the stored code. The TextWatcher clears the error
 * state on every edit, so isValid's red marking lasts only until the next keystroke.
 */
package com.cydedor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedor.model.OTPResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.GetOTPAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinActivity extends Activity implements View.OnClickListener, TextWatcher {

    private EditText etPin;
    private TextView tvSubmit, tvResendOtp, tvPinError;
    private ImageView ivToolbarLeft;
    private View vPin;
    /**
     * otpFromResponse starts as "" and holds the most recently extracted code; because isValid
     * demands at least six characters, an entry can never match the empty default before a code
     * arrives.
     */
    private String dialCode, mobile, otpFromResponse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the OTP screen out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pin);

        Intent firstIntent = getIntent();

        // Both extras are later joined into the request number and the on-screen message, so the
        // caller must supply "mobile" and "DialCode".
        if (firstIntent != null) {
            mobile = firstIntent.getStringExtra("mobile");
            dialCode = firstIntent.getStringExtra("DialCode");
        }
        findId();
        setListeners();

        // Offline at start, the alert uses the "finish" tag, so OK returns RESULT_CANCELED and
        // closes.
        if (CommonUtils.isOnline(getApplicationContext())) {
            callApiToGetOTP();
        } else {
            if (!isFinishing())
                showAlertMessage("Alert", getString(R.string.please_check_your_internet_connection), "finish");
        }
    }

    private void findId() {
        etPin = (EditText) findViewById(R.id.etPin);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvResendOtp = (TextView) findViewById(R.id.tvResendOtp);
        tvPinError = (TextView) findViewById(R.id.tvPinError);
        ivToolbarLeft = (ImageView) findViewById(R.id.ivToolbarLeft);
        vPin = findViewById(R.id.vPin);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.verify_otp);
        ((TextView) findViewById(R.id.txtMessage)).setText("Waiting to automatically detect an OTP sent to" +
                "  " + dialCode + " " + mobile);
    }

    private void setListeners() {
        etPin.addTextChangedListener(this);
        tvSubmit.setOnClickListener(this);
        ivToolbarLeft.setOnClickListener(this);
        tvResendOtp.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any edit hides the error text and resets the underline to white, undoing what isValid
     * marked.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        tvPinError.setVisibility(View.GONE);
        vPin.setBackgroundResource(R.color.white);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivToolbarLeft:
                CommonUtils.hide_keyboard(this);
                // The launching Intent is handed back unchanged as the result data, with the
                // cancelled code.
                setResult(Activity.RESULT_CANCELED, getIntent());
                finish();
                break;

            case R.id.tvResendOtp:
                // Resend while offline uses the "close" tag, so the user stays on the screen to
                // retry.
                if (CommonUtils.isOnline(this)) {
                    callApiToGetOTP();
                } else {
                    if (!isFinishing())
                        showAlertMessage("Alert", getString(R.string.please_check_your_internet_connection), "close");
                }
                break;

            case R.id.tvSubmit:
                CommonUtils.hide_keyboard(this);
                if (isValid()) {
                    // The entry is trimmed and compared case-insensitively with the stored code;
                    // for a stored "482913", typing "482913" gives RESULT_OK.
                    if (etPin.getText().toString().trim().equalsIgnoreCase(otpFromResponse)) {
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        if (!isFinishing()) {
                            showAlertMessage("Alert", "Please enter correct OTP", "close");
                        }
                    }
                }
        }
    }

    private void callApiToGetOTP() {
        JsonObject jsonElements = new JsonObject();
        // The number is plain string concatenation; dialCode "+1" and mobile "5550100" give
        // "+15550100".
        jsonElements.addProperty("mobile_no", dialCode + mobile);
        GetOTPAsync getOTPAsync = new GetOTPAsync(
                PinActivity.this, jsonElements.toString(),
                "http://api.lessons.example/verifyOtp.php", RequestURL.POST, true, new ServiceStatus() {

            OTPResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {

                servicesResponse = (OTPResponse) object;

                // A missing response code leaves the stored OTP unchanged and shows nothing.
                if (null != servicesResponse.responseCode) {

                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {

                        // Status "1" stores the code and status "0" shows the server's message;
                        // any other status is ignored.
                        if (servicesResponse.status.equalsIgnoreCase("1")) {
                            // With null data the previous code is kept, so an earlier code still
                            // verifies after a resend.
                            if (servicesResponse.data != null)
                                otpFromResponse = extractDigits(servicesResponse.data);
                        } else if (servicesResponse.status.equalsIgnoreCase("0")) {
                            showAlertMessage("Alert Message", servicesResponse.message, "close");
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                servicesResponse = (OTPResponse) object;
                // Failures show responseMessage, a different field from the message used on status
                // "0", and keep the screen open.
                showAlertMessage("Alert Message", servicesResponse.responseMessage, "close");
            }
        });
        getOTPAsync.execute();
    }

    /**
     * Checks in order and stops at the first failure: empty input, fewer than six characters, then
     * exactly "000000". Each failure sets its text, shows it and turns the underline dark red.
     * Input longer than six passes, so "1234567" is valid here but cannot equal a six-digit code.
     */
    private boolean isValid() {

        if (etPin.getText().toString().length() == 0) {
            tvPinError.setText(R.string.please_enter_otp);
            tvPinError.setVisibility(View.VISIBLE);
            vPin.setBackgroundResource(R.color.dark_red);
            return false;
        }

        if (etPin.getText().toString().length() < 6) {
            tvPinError.setText(R.string.please_enter_valid_otp);
            tvPinError.setVisibility(View.VISIBLE);
            vPin.setBackgroundResource(R.color.dark_red);
            return false;
        }

        if (etPin.getText().toString().equalsIgnoreCase("000000")) {
            tvPinError.setText(R.string.please_enter_valid_otp);
            tvPinError.setVisibility(View.VISIBLE);
            vPin.setBackgroundResource(R.color.dark_red);
            return false;
        }

        return true;
    }

    //dialog for alert
    public void showAlertMessage(String titleText, String subTitle, final String tag) {

        final Dialog mDialog = new Dialog(PinActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView titleTextView = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView subtextTextView = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView okTextView = (TextView) mDialog.findViewById(R.id.tvOk);

        //set text to dialog views
        titleTextView.setText(titleText);
        subtextTextView.setText(subTitle);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (tag.equalsIgnoreCase("finish")) {
                    Intent intent = getIntent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Returns the first run of six consecutive digits, or "" if there is none. "Code is 482913."
     * gives "482913", and "12345678" gives "123456", the leftmost six of the longer run. group(0)
     * equals the single capture group here.
     */
    public static String extractDigits(final String in) {
        final Pattern p = Pattern.compile("(\\d{6})");
        final Matcher m = p.matcher(in);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

    /**
     * Back always reports RESULT_CANCELED with the launching Intent before closing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}

/*
 * Lets a user ask for a password reset by email. Submit trims the address, checks that it is
 * non-empty and well formed, checks connectivity, then sends a JSON body holding only that address
 * to the forgot-password endpoint through ForgotPasswordServiceAsync. Replies arrive at an
 * anonymous ServiceStatus. Codes 200 and 404 show a dialog whose OK closes the screen, while a
 * failure shows a dialog whose OK only closes the dialog. Validation errors appear inline under
 * the field and clear as soon as the user types, and the overridden finish adds a slide-down exit.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.model.ForgotPasswordResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.ForgotPasswordServiceAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher{

    //Forgot password activity class
    private TextView tvSubmit, tvToolbarTitle, tvEmailError;
    private ImageView ivToolbarLeft, ivToolbarRight;
    private EditText etEmail;
    private Context context;
    private View vBelowEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        // findIds runs first because setListeners and updateToolbarUi use the views it assigns.
        findIds();
        setListeners();
        updateToolbarUi();
    }

    //Function to update toolbar ui
    private void updateToolbarUi() {
        CommonUtils.setBreeSerifFont(context, tvToolbarTitle);
        tvToolbarTitle.setText(R.string.forgot_password);
        // INVISIBLE keeps the right icon's space, so the title does not shift.
        ivToolbarRight.setVisibility(View.INVISIBLE);
        ivToolbarLeft.setVisibility(View.VISIBLE);
    }

    //function to set on click listeners to view
    private void setListeners() {
        tvSubmit.setOnClickListener(this);
        etEmail.addTextChangedListener(this);
        ivToolbarLeft.setOnClickListener(this);
    }

    //Function to find Ids of views.
    private void findIds() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvEmailError = (TextView) findViewById(R.id.tvEmailError);
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        ivToolbarRight = (ImageView) findViewById(R.id.ivToolbarRight);
        ivToolbarLeft = (ImageView) findViewById(R.id.ivToolbarLeft);
        vBelowEmail = findViewById(R.id.vBelowEmail);
    }

    //override onclick method for view clicks
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivToolbarLeft:
                finish();
                break;

            //On submit click function

            case R.id.tvSubmit:
                // Validation runs first and shows its own inline errors. Connectivity is tested
                // only for a valid address, so an offline user with a bad email sees the inline
                // error, not the network dialog.
                if(checkValidation()) {
                    if (CommonUtils.isOnline(context))
                        callForgotPasswordApi();
                    else
                    {
                        if (!isFinishing())
                            showDialog("Network Error", getString(R.string.please_check_your_internet_connection), "close");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a trimmed, non-empty address that CommonUtils.isValidEmail accepts. On
     * failure it shows the matching message, turns the underline dark red and moves focus to the
     * field. For example, "  " trims to empty and gets the enter-email message rather than the
     * valid-email one.
     */
    private boolean checkValidation() {
        //if no email present display message
        if (etEmail.getText().toString().trim().equalsIgnoreCase("")) {
            tvEmailError.setText(R.string.please_enter_email);
            tvEmailError.setVisibility(View.VISIBLE);
            vBelowEmail.setBackgroundResource(R.color.dark_red);
            etEmail.requestFocus();
            return false;
        }
        else if(!CommonUtils.isValidEmail(etEmail.getText().toString().trim()))
        {
            tvEmailError.setText(R.string.please_enter_valid_email);
            tvEmailError.setVisibility(View.VISIBLE);
            vBelowEmail.setBackgroundResource(R.color.dark_red);
            etEmail.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after super.finish so that it applies to this
        // exit: no enter animation (0) and a slide down for this screen.
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text hides the error, and the address is checked again only on the next
        // submit.
        if (s.length() != 0) {
            tvEmailError.setVisibility(View.GONE);
            vBelowEmail.setBackgroundResource(R.color.white);
        }
    }


    private void callForgotPasswordApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",etEmail.getText().toString().trim());
        // The request carries the body, the forgot-password URL and the POST method, and results
        // come back to the anonymous listener below.
        new ForgotPasswordServiceAsync(context,jsonObject.toString(), RequestURL.FORGOT_PASSWORD, RequestURL.POST, true, new ServiceStatus() {
            // One field shared by both callbacks of this listener, and each callback overwrites it
            // with its own cast response.
            ForgotPasswordResponse servicesResponse;

            @Override
            public void onSuccess(Object response) {
                servicesResponse = (ForgotPasswordResponse) response;
                // A null responseCode, or any code other than 200 or 404, shows nothing.
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        // 200 shows the fixed reset-link text and 404 the server's data text. Both
                        // pass "finish", so OK closes the screen.
                        showDialog("Alert Message",getString(R.string.reset_link),"finish");
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")) {
                        showDialog("Alert Message",servicesResponse.data,"finish");
                    }
                }

            }
            @Override
            public void onFailed(Object response) {
                servicesResponse = (ForgotPasswordResponse) response;
                // The failure response is cast but its contents are not shown. A fixed not-exist
                // message appears with "close", so the screen stays open.
                showDialog("Alert Message",getString(R.string.id_not_exist),"close");
            }
        }).execute();
    }

    //Function or method to show dialogue to user if some warning or success event needs to be informed.
    public void showDialog(String tittle, String subtitle,final String tag) {
        // The tag decides what OK does: "finish" in any letter case also closes the activity, and
        // any other value only dismisses the dialog. tag must not be null, since it is compared
        // when OK is tapped.
        final Dialog mDialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature has to precede setContentView, or the framework throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);
        tvTitle.setText(tittle);
        tvSubText.setText(subtitle);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if(tag.equalsIgnoreCase("finish"))
                    finish();
            }
        });
        mDialog.show();
    }
}

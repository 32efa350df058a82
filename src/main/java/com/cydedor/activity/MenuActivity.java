/*
 * Shows a full-screen menu, launched for a result, that reports the chosen item back to its caller
 * as a numeric string in the "result" extra and then closes with a slide-down animation. onCreate
 * binds the views, wires every item to the single onClick switch and sets up the toolbar, in that
 * order. Logout is the exception: it stays on this screen, asks for confirmation, posts the stored
 * user id to a logout service and, on a "200" reply, clears the login preferences and restarts at
 * LoginActivity. Sharing opens a system chooser instead of returning a result.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.LogoutAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceResponse;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvToolbarTitle;
    private ImageView ivToolbarLeft, ivToolbarRight;
    private Context context;
    private TextView tvAboutUs, tvTermsAndCondition, tvQuestionForum,
            tvMyProfile, tvLogout, tvSetting, tvNotifications, tvHome,
            tvName, tvPrivacyPolicy, tvPurchaseHistory, tvContactUs, tvShareApp;
    /**
     * Rebuilt on every navigation click, so no extras carry over from an earlier choice.
     */
    private Intent returnIntent;
    /**
     * The caller's "Response" extra, held only so the Home choice can hand it back; null when the
     * launching intent has no such extra.
     */
    private String responseString;
    private ImageView ivProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_menu);
        context = this;
        if (getIntent() != null) {
            responseString = getIntent().getStringExtra("Response");
        }
        // Views must be bound after setContentView and before setListeners and updateToolbarUi,
        // which both dereference these fields.
        findIds();
        setListeners();
        updateToolbarUi();
    }

    private void updateToolbarUi() {
        ivToolbarRight.setImageResource(R.mipmap.n4);
        ivToolbarRight.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the left slot's space so the title keeps its position.
        ivToolbarLeft.setVisibility(View.INVISIBLE);
        CommonUtils.setBreeSerifFont(context, tvToolbarTitle);
        tvToolbarTitle.setText(R.string.menu);
    }

    private void setListeners() {
        tvAboutUs.setOnClickListener(this);
        tvQuestionForum.setOnClickListener(this);
        tvTermsAndCondition.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvNotifications.setOnClickListener(this);
        tvHome.setOnClickListener(this);
        ivToolbarRight.setOnClickListener(this);
        tvMyProfile.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvPurchaseHistory.setOnClickListener(this);
        tvShareApp.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);
    }

    private void findIds() {
        tvAboutUs = (TextView) findViewById(R.id.tvAboutUs);
        tvTermsAndCondition = (TextView) findViewById(R.id.tvTermsAndCondition);
        tvQuestionForum = (TextView) findViewById(R.id.tvQuestionForum);
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        tvSetting = (TextView) findViewById(R.id.tvSetting);
        tvNotifications = (TextView) findViewById(R.id.tvNotifications);
        tvHome = (TextView) findViewById(R.id.tvHome);
        tvName = (TextView) findViewById(R.id.tvName);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        ivToolbarLeft = (ImageView) findViewById(R.id.ivToolbarLeft);
        ivToolbarRight = (ImageView) findViewById(R.id.ivToolbarRight);
        tvMyProfile = (TextView) findViewById(R.id.tvMyProfile);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tvPurchaseHistory = (TextView) findViewById(R.id.tvPurchaseHistory);
        // The share item's field name differs from its layout id; onClick matches on
        // R.id.tvSharedApp.
        tvShareApp = (TextView) findViewById(R.id.tvSharedApp);
        tvContactUs = (TextView) findViewById(R.id.tvContactUs);
    }

    /**
     * Every exit, whichever branch calls finish, uses no enter animation and slides this screen
     * down.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }

    /**
     * Result codes sent to the caller: close icon "0" with RESULT_CANCELED, Home "0" with the
     * saved Response, profile "1", notifications "2", settings "4", purchase history "5", contact
     * "6", about "7", terms "8", privacy "9", forum "10"; all but the close icon use RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The caller can tell the close icon from Home by the result code, since both send
            // "0".
            case R.id.ivToolbarRight:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "0");
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                break;
            case R.id.tvHome:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "0");
                returnIntent.putExtra("Response", responseString);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvNotifications:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "2");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvSetting:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "4");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvAboutUs:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "7");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvTermsAndCondition:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "8");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvPrivacyPolicy:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "9");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvQuestionForum:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "10");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvMyProfile:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "1");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvPurchaseHistory:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "5");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvLogout:
                // Opening a dialog on an activity that is already finishing can fail, so the
                // dialog is only shown while this screen is alive.
                if (!isFinishing()) {
                    logoutDialog();
                }
                break;
            case R.id.tvContactUs:
                returnIntent = new Intent();
                returnIntent.putExtra("result", "6");
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvSharedApp:
                // Any exception while building or starting the chooser is printed and the menu
                // stays open.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ATC-ANYTIMECLASS");
                    String shareBody = "\nWe recommend you one of the best learning application\n\nhttps://play.google.com/store/apps/details?id=com.atc\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // Wrapping the send intent in a chooser lets the user pick the target app each
                    // time; no result is set and the menu is not finished.
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Tapping outside does not close this confirmation, but the back key still can, because
     * setCancelable is left at its default.
     */
    private void logoutDialog() {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature must run before setContentView on the next line, or the platform
        // rejects it.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(inflater.inflate(R.layout.dialog_logout, null));
        mDialog.show();

        // These lookups work after show because the content view was already set on the dialog.
        TextView tvNo = (TextView) mDialog.findViewById(R.id.tvNo);
        TextView tvYes = (TextView) mDialog.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before the dialog is dismissed; when offline, an alert is
                // shown on top and the confirmation stays open so the user can retry.
                if (CommonUtils.isOnline(context)) {
                    callLogoutApi();
                    mDialog.dismiss();
                } else {
                    if (!isFinishing()) {
                        showDialog("Alert Message", getString(R.string.connection));
                    }
                }
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Sends {"user_email": <the "user_id" preference>} by POST; the result arrives later through
     * the ServiceStatus callbacks below.
     */
    private void callLogoutApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_email", CommonUtils.getPreferences(context, "user_id"));
        LogoutAsync logoutAsync = new LogoutAsync(context, jsonObject.toString(), "http://api.example/logout.php", RequestURL.POST, true, new ServiceStatus() {
            ServiceResponse servicesResponse;

            @Override
            public void onSuccess(Object response) {
                servicesResponse = (ServiceResponse) response;
                // Only a "200" code, compared ignoring case, logs out; a null code or any other
                // value, such as "401", leaves the user on the menu with no message.
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        Toast.makeText(context, servicesResponse.responseMessage, Toast.LENGTH_SHORT).show();
                        // Resets the stored login flag, image and display name before leaving, so
                        // later screens see a logged-out user.
                        CommonUtils.savePreferencesBoolean(context, "pre_is_logged_in", false);
                        CommonUtils.savePreferences(context, "User_Image_String", "");
                        CommonUtils.savePreferences(context, "User_Name", "Hello");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity, so back from LoginActivity does not return to the
                        // menu.
                        finishAffinity();
                    }
                }
            }

            @Override
            public void onFailed(Object response) {
                // The failure payload is cast the same way as success; its message is shown only
                // while this screen is still alive.
                servicesResponse = (ServiceResponse) response;
                if (!isFinishing()) {
                    showDialog("Error Message", servicesResponse.responseMessage);
                }

            }
        });
        logoutAsync.execute();
    }


    /**
     * Shows a centred, dimmed message box that only its Ok button can close: both outside taps and
     * the back key are disabled.
     */
    public void showDialog(String title, String message) {
        final Dialog mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Reapplies FLAG_SECURE to this activity's window, not to the dialog's.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Unlike logoutDialog, the layout is set by resource id, and the views are looked up
        // before show.
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);
        tvTitle.setText(title);
        tvSubText.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();

            }
        });
        mDialog.show();
    }
}
